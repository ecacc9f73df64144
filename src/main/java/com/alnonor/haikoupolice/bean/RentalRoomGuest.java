/*
 * Describes one tenant of a rental house: name, phone, rental start and end dates, and a guest id,
 * each stored and returned unchanged.
 */
package com.alnonor.haikoupolice.bean;

public class RentalRoomGuest {
    private String name;
    private String phone;
    /**
     * Rental dates are strings, so nothing here parses them or checks that the start comes before
     * the end.
     */
    private String rentStartDate;
    private String rentEndDate;
    /**
     * A primitive id, so a guest whose id was never set reads as 0.
     */
    private int renthouseGuestId;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRentStartDate() {
        return rentStartDate;
    }

    public void setRentStartDate(String rentStartDate) {
        this.rentStartDate = rentStartDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRenthouseGuestId() {
        return renthouseGuestId;
    }

    public void setRenthouseGuestId(int renthouseGuestId) {
        this.renthouseGuestId = renthouseGuestId;
    }

    public String getRentEndDate() {
        return rentEndDate;
    }

    public void setRentEndDate(String rentEndDate) {
        this.rentEndDate = rentEndDate;
    }
}
