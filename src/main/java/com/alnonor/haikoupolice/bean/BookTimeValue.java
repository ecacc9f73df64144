package com.alnonor.haikoupolice.bean;

/**
 * A booking slot: code is the slot index; count and total are the booked and offered numbers.
 */
public class BookTimeValue {

    private int code;
    private String name;
    private String count;
    private String total;

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getCount() {
        return count;
    }

    public String getTotal() {
        return total;
    }
}
