/*
 * Pairs a phone number with a record name; both are set by the constructor and can be changed
 * later.
 */
package com.alnonor.haikoupolice.bean;

public class TelRecordBean {

    /**
     * Both fields are public, so code can skip the getters and setters and change them directly.
     */
    public String phoneNumber;
    public String Recordname;

    public TelRecordBean(String phoneNumber, String recordname) {
        this.phoneNumber = phoneNumber;
        Recordname = recordname;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getRecordname() {
        return Recordname;
    }

    public void setRecordname(String recordname) {
        Recordname = recordname;
    }
}
