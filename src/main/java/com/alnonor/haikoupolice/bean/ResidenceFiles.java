package com.alnonor.haikoupolice.bean;

/**
 * A stored file of a residence application: fileType is a FileTypeConst code.
 */
public class ResidenceFiles {

    private int fileType;
    private String fileUrl;

    public int getFileType() {
        return fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
