/*
 * Carries one rental house's audit status, name and id, together with its list of RentalRoomGuest
 * tenants. Each value is stored and returned as given.
 */
package com.alnonor.haikoupolice.bean;

import java.util.List;

public class RentalHouseInfo {
    private int auditStatus;
    private String houseName;
    private int renthouseInfoId;
    /**
     * The setter keeps the caller's list itself, not a copy, so the getter returns that same
     * reference; it is null until set.
     */
    private List<RentalRoomGuest> renthouseGuestList;

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public int getRenthouseInfoId() {
        return renthouseInfoId;
    }

    public void setRenthouseInfoId(int renthouseInfoId) {
        this.renthouseInfoId = renthouseInfoId;
    }

    public List<RentalRoomGuest> getRenthouseGuestList() {
        return renthouseGuestList;
    }

    public void setRenthouseGuestList(List<RentalRoomGuest> renthouseGuestList) {
        this.renthouseGuestList = renthouseGuestList;
    }
}
