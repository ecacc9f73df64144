/*
 * Wraps a list of RentalHouseNew entries in renthouseInfoList. The getter returns the stored
 * reference, which is null until set.
 */
package com.alnonor.haikoupolice.bean;

import java.util.List;

public class RentalRoomNewValue {
    private List<RentalHouseNew> renthouseInfoList;

    public List<RentalHouseNew> getRenthouseInfoList() {
        return renthouseInfoList;
    }

    public void setRenthouseInfoList(List<RentalHouseNew> renthouseInfoList) {
        this.renthouseInfoList = renthouseInfoList;
    }
}
