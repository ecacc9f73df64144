/*
 * Each house is identified by renthouseInfoId, and its address is split over six text parts.
 */
package com.alnonor.haikoupolice.bean;

import java.util.List;

/**
 * A rental house of the owner with its current tenants.
 */
public class RentalHouseNew {

    private int renthouseInfoId;
    /**
     * Address parts run from county down to unit and are kept separate rather than joined into one
     * string.
     */
    private String county;
    private String town;
    private String village;
    private String street;
    private String no;
    private String unit;
    /**
     * Tenant list; null when the answer has no such field.
     */
    private List<RentalRoomGuest> renthouseGuestList;

    public int getRenthouseInfoId() {
        return renthouseInfoId;
    }

    public String getCounty() {
        return county;
    }

    public String getTown() {
        return town;
    }

    public String getVillage() {
        return village;
    }

    public String getStreet() {
        return street;
    }

    public String getNo() {
        return no;
    }

    public String getUnit() {
        return unit;
    }

    public List<RentalRoomGuest> getRenthouseGuestList() {
        return renthouseGuestList;
    }
}
