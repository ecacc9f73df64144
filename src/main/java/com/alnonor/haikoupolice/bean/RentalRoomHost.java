/*
 * Owner id and contact fields, plus a nested list of house records, all read-only.
 */
package com.alnonor.haikoupolice.bean;

import java.util.List;

/**
 * A rental-house owner with the houses registered by him (old rental flow).
 */
public class RentalRoomHost {

    private int renthouseOwnerId;
    private String name;
    private String address;
    private String phone;
    /**
     * Each entry is a RentalHouseInfo; null when the answer omits the list.
     */
    private List<RentalHouseInfo> renthouseInfoList;

    public int getRenthouseOwnerId() {
        return renthouseOwnerId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public List<RentalHouseInfo> getRenthouseInfoList() {
        return renthouseInfoList;
    }
}
