/*
 * A district given as a code and a display name, both read-only.
 */
package com.alnonor.haikoupolice.bean;

public class District {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
