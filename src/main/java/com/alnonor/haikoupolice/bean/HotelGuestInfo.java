/*
 * Holds one guest's details, including online and offline times as strings and two boolean flags
 * for a room change and for being out of the room, and moves them across Android components as a
 * Parcelable. writeToParcel writes the fields in a fixed order and the Parcel constructor reads
 * them back in that same order. CREATOR ties the two together when the platform rebuilds an object
 * from a parcel.
 */
package com.alnonor.haikoupolice.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HotelGuestInfo implements Parcelable {

    private String birthday;
    private String sex;
    private String onlineTime;
    private int hotelRoomGuestId;
    private String name;
    private String homeAddr;
    private String idcard;
    private String offlineTime;
    private String nation;
    private String exhangeRoomNO;
    /**
     * Each flag is parceled as one byte, after all the strings and the int.
     */
    private boolean isExhangeRoom;
    private boolean isOutRoom;

    public boolean isOutRoom() {
        return isOutRoom;
    }

    public void setOutRoom(boolean outRoom) {
        this.isOutRoom = outRoom;
    }

    public boolean isExhangeRoom() {
        return isExhangeRoom;
    }

    public void setExhangeRoom(boolean exhangeRoom) {
        this.isExhangeRoom = exhangeRoom;
    }

    public String getExhangeRoomNO() {
        return exhangeRoomNO;
    }

    public void setExhangeRoomNO(String exhangeRoomNO) {
        this.exhangeRoomNO = exhangeRoomNO;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public int getHotelRoomGuestId() {
        return hotelRoomGuestId;
    }

    public void setHotelRoomGuestId(int hotelRoomGuestId) {
        this.hotelRoomGuestId = hotelRoomGuestId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHomeAddr() {
        return homeAddr;
    }

    public void setHomeAddr(String homeAddr) {
        this.homeAddr = homeAddr;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getOfflineTime() {
        return offlineTime;
    }

    public void setOfflineTime(String offlineTime) {
        this.offlineTime = offlineTime;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    /**
     * Leaves every field at its default: strings null, the guest id 0 and both flags false.
     */
    public HotelGuestInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: three strings, the int, six more strings,
     * then two bytes. Adding, removing or moving a field on one side without the other shifts
     * every later read and fills the wrong fields.
     */
    protected HotelGuestInfo(Parcel in) {
        this.birthday = in.readString();
        this.sex = in.readString();
        this.onlineTime = in.readString();
        this.hotelRoomGuestId = in.readInt();
        this.name = in.readString();
        this.homeAddr = in.readString();
        this.idcard = in.readString();
        this.offlineTime = in.readString();
        this.nation = in.readString();
        this.exhangeRoomNO = in.readString();
        // Any nonzero byte counts as true, while writeToParcel only ever writes 1 or 0.
        this.isExhangeRoom = in.readByte() != 0;
        this.isOutRoom = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.birthday);
        dest.writeString(this.sex);
        dest.writeString(this.onlineTime);
        dest.writeInt(this.hotelRoomGuestId);
        dest.writeString(this.name);
        dest.writeString(this.homeAddr);
        dest.writeString(this.idcard);
        dest.writeString(this.offlineTime);
        dest.writeString(this.nation);
        dest.writeString(this.exhangeRoomNO);
        dest.writeByte(this.isExhangeRoom ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isOutRoom ? (byte) 1 : (byte) 0);
    }

    /**
     * The platform finds this public static field by the name CREATOR to rebuild objects.
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array of nulls
     * of the given size.
     */
    public static final Parcelable.Creator<HotelGuestInfo> CREATOR = new Parcelable.Creator<HotelGuestInfo>() {
        @Override
        public HotelGuestInfo createFromParcel(Parcel source) {
            return new HotelGuestInfo(source);
        }

        @Override
        public HotelGuestInfo[] newArray(int size) {
            return new HotelGuestInfo[size];
        }
    };
}
