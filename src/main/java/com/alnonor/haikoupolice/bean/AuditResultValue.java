/*
 * Read-only holder of three texts, serial number, reason and remark, that nothing in the class
 * assigns.
 */
package com.alnonor.haikoupolice.bean;

public class AuditResultValue {

    private String serialNum;
    private String reason;
    private String remark;

    public String getSerialNum() {
        return serialNum;
    }

    public String getReason() {
        return reason;
    }

    public String getRemark() {
        return remark;
    }
}
