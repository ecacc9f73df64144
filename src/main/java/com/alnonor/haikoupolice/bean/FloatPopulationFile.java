/*
 * A file reference pairing a display name with its URL; both read-only.
 */
package com.alnonor.haikoupolice.bean;

public class FloatPopulationFile {

    private String fileName;
    private String fileUrl;

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
