/*
 * Wraps a service reply: a success flag, an AuditResultValue payload and an errors string. Each is
 * set and read through plain accessors.
 */
package com.alnonor.haikoupolice.bean;

public class AuditResult {

    private boolean success;

    public void setSuccess(boolean success) {
        this.success = success;
    }
    public boolean getSuccess() {
        return success;
    }

    private AuditResultValue value;

    public void setValue(AuditResultValue value) {
        this.value = value;
    }
    public AuditResultValue getValue() {
        return value;
    }

    private String errors;

    public void setErrors(String errors) {
        this.errors = errors;
    }
    public String getErrors() {
        return errors;
    }

}
