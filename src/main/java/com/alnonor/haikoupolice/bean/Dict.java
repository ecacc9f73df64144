package com.alnonor.haikoupolice.bean;

/**
 * A dictionary entry: type is the dictionary (e.g. "renthouse_purpose"), code the stored value.
 */
public class Dict {

    private String type;
    private String code;
    private String name;

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
