package com.alnonor.haikoupolice.bean;

/**
 * A required material of an appointment; fileUrl is null until uploaded.
 */
public class AppointmentMaterialFile {

    private String fileName;
    private String fileUrl;

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
