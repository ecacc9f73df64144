/*
 * Wraps a list of RentalRoomHost entries in renthouseOwnerList. The getter returns the stored
 * reference, which is null until set.
 */
package com.alnonor.haikoupolice.bean;

import java.util.List;

public class RentalRoomValue {
    private List<RentalRoomHost> renthouseOwnerList;

    public List<RentalRoomHost> getRenthouseOwnerList() {
        return renthouseOwnerList;
    }

    public void setRenthouseOwnerList(List<RentalRoomHost> renthouseOwnerList) {
        this.renthouseOwnerList = renthouseOwnerList;
    }
}
