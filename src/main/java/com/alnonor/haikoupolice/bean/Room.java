package com.alnonor.haikoupolice.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * A hotel room with its guests. roomStatus 1 means occupied. checked is only the selection in
 * the room lists and does not come from the server. writeToParcel and the Parcel constructor
 * keep the same order.
 */
public class Room implements Parcelable, Comparator<Room> {

    private int hotelRoomsId;
    private String num;
    private int roomStatus;
    private ArrayList<HotelGuestInfo> guestList;
    private boolean checked;

    /** Orders rooms by number, shorter numbers first ("9" before "10"). NetData sorts the hotel's rooms with it. */
    @Override
    public int compare(Room a, Room b) {
        String x = a.num == null ? "" : a.num, y = b.num == null ? "" : b.num;
        return x.length() != y.length() ? x.length() - y.length() : x.compareTo(y);
    }

    public int getHotelRoomsId() {
        return hotelRoomsId;
    }

    public String getNum() {
        return num;
    }

    public int getRoomStatus() {
        return roomStatus;
    }

    public void setRoomStatus(int roomStatus) {
        this.roomStatus = roomStatus;
    }

    public ArrayList<HotelGuestInfo> getGuestList() {
        return guestList;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hotelRoomsId);
        dest.writeString(num);
        dest.writeInt(roomStatus);
        dest.writeTypedList(guestList);
        dest.writeByte(checked ? (byte) 1 : (byte) 0);
    }

    protected Room(Parcel in) {
        hotelRoomsId = in.readInt();
        num = in.readString();
        roomStatus = in.readInt();
        guestList = in.createTypedArrayList(HotelGuestInfo.CREATOR);
        checked = in.readByte() != 0;
    }

    public static final Creator<Room> CREATOR = new Creator<Room>() {
        @Override
        public Room createFromParcel(Parcel in) {
            return new Room(in);
        }

        @Override
        public Room[] newArray(int size) {
            return new Room[size];
        }
    };
}
