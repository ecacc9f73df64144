/*
 * Read-only item for a detail screen; only type is a nested object.
 */
package com.alnonor.haikoupolice.bean;

/**
 * A news item or police reminder; contents is HTML, createDate epoch ms.
 */
public class NewDetailBean {

    private int id;
    private String title;
    private String imageOuterPath;
    private String contents;
    /**
     * Epoch ms as a long, so it can go straight into new Date(...).
     */
    private long createDate;
    private NewsType type;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageOuterPath() {
        return imageOuterPath;
    }

    /**
     * HTML markup, not plain text.
     */
    public String getContents() {
        return contents;
    }

    public long getCreateDate() {
        return createDate;
    }

    public NewsType getType() {
        return type;
    }
}
