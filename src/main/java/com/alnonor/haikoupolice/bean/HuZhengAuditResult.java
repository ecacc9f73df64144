package com.alnonor.haikoupolice.bean;

/**
 * Answer of submitApply: id -1 means the chosen slot is full.
 */
public class HuZhengAuditResult {

    private int id;
    private String dealDate;
    private String dealTimeName;
    private String departName;

    public int getId() {
        return id;
    }

    public String getDealDate() {
        return dealDate;
    }

    public String getDealTimeName() {
        return dealTimeName;
    }

    public String getDepartName() {
        return departName;
    }
}
