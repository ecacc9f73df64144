package com.alnonor.haikoupolice.bean;

import java.io.Serializable;

/**
 * A stored file of the user: type is a FileTypeConst code.
 */
public class FileBean implements Serializable {

    private int type;
    private String url;
    private String name;

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
