/*
 * A single stored file known only by its path.
 */
package com.alnonor.haikoupolice.bean;

public class StamperFiles {

    private String path;

    public String getPath() {
        return path;
    }
}
