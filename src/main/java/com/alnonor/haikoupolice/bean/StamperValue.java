/*
 * Read-only form data: company details, its seals and the booked department, day and slot.
 */
package com.alnonor.haikoupolice.bean;

import java.util.ArrayList;

/**
 * The company of a seal-engraving application with its seals and booking.
 * establishDate and dealDate are epoch ms as text.
 */
public class StamperValue {

    private String name;
    private String phone;
    /**
     * Company type is text, unlike the int codes used for department and dealTime.
     */
    private String type;
    private String address;
    private String legalEntity;
    /**
     * Text, not a long, so parse it to a number before building a Date.
     */
    private String establishDate;
    private String registrationNumber;
    /**
     * Declared as ArrayList; null when the answer has no seals.
     */
    private ArrayList<StamperSeal> sealList;
    private int department;
    private String dealDate;
    /**
     * Slot as an int code, paired with dealDate for the day.
     */
    private int dealTime;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getLegalEntity() {
        return legalEntity;
    }

    public String getEstablishDate() {
        return establishDate;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public ArrayList<StamperSeal> getSealList() {
        return sealList;
    }

    public int getDepartment() {
        return department;
    }

    public String getDealDate() {
        return dealDate;
    }

    public int getDealTime() {
        return dealTime;
    }
}
