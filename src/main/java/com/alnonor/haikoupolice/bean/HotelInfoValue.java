/*
 * Owner id, contact fields and room list of one hotel, all read-only.
 */
package com.alnonor.haikoupolice.bean;

import java.util.List;

/**
 * The small hotel of the owner with its rooms.
 */
public class HotelInfoValue {

    private int hotelOwnerId;
    private String name;
    private String address;
    private String phone;
    /**
     * Null when the answer lacks the list; each Room carries its own guests and occupancy status.
     */
    private List<Room> roomList;

    public int getHotelOwnerId() {
        return hotelOwnerId;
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

    public List<Room> getRoomList() {
        return roomList;
    }
}
