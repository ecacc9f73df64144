/*
 * Read-only holder of an application's audit outcome: a numeric status plus appointment number,
 * department name, date, time-slot name, reason, remark and serial number as text. Nothing in the
 * class assigns the fields, so all values come from outside and the getters return them unchanged.
 */
package com.alnonor.haikoupolice.bean;

/**
 * Audit state of an application: status 90 submitted, 91 passed, 92 rejected.
 */
public class AuditResultBean {

    /**
     * Plain int, so an unset value reads as 0, which matches none of the documented codes.
     */
    private int status;
    private String appointNum;
    private String departName;
    private String dealDate;
    private String dealTimeName;
    private String reason;
    private String remark;
    private String serialNum;

    public int getStatus() {
        return status;
    }

    public String getAppointNum() {
        return appointNum;
    }

    public String getDepartName() {
        return departName;
    }

    public String getDealDate() {
        return dealDate;
    }

    public String getDealTimeName() {
        return dealTimeName;
    }

    public String getReason() {
        return reason;
    }

    public String getRemark() {
        return remark;
    }

    public String getSerialNum() {
        return serialNum;
    }
}
