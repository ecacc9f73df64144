/*
 * Read-only row of one application's progress, with booking, audit and numbering details.
 */
package com.alnonor.haikoupolice.bean;

/**
 * One application in the progress query.
 */
public class ScheduleQueryRows {

    private int id;
    private String departName;
    /**
     * Progress stage as an int; its meanings are not defined in this class.
     */
    private int schedule;
    /**
     * auditDate and dealDate stay as strings; nothing here parses them.
     */
    private String auditDate;
    private String remark;
    private String reason;
    private String dealTimeName;
    private String name;
    private String dealDate;
    /**
     * appointNum and serialNum are text, so any leading zeros are kept.
     */
    private String appointNum;
    private String serialNum;
    /**
     * functionKind and firTypeId are int codes whose values are not defined here.
     */
    private int functionKind;
    private int firTypeId;

    public int getId() {
        return id;
    }

    public String getDepartName() {
        return departName;
    }

    public int getSchedule() {
        return schedule;
    }

    public String getAuditDate() {
        return auditDate;
    }

    public String getRemark() {
        return remark;
    }

    public String getReason() {
        return reason;
    }

    public String getDealTimeName() {
        return dealTimeName;
    }

    public String getName() {
        return name;
    }

    public String getDealDate() {
        return dealDate;
    }

    public String getAppointNum() {
        return appointNum;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public int getFunctionKind() {
        return functionKind;
    }

    public int getFirTypeId() {
        return firTypeId;
    }
}
