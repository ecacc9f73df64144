/*
 * Wraps a list of Room objects as one answer value.
 */
package com.alnonor.haikoupolice.bean;

import java.util.List;

public class RoomListValue {

    private List<Room> roomList;

    public List<Room> getRoomList() {
        return roomList;
    }
}
