package com.alnonor.haikoupolice.bean;

/**
 * A node of the floating-population address tree; type 0 district ... 5 neighbourhood.
 */
public class AddressDict {

    private int pid;
    private String name;
    private int type;

    public int getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
