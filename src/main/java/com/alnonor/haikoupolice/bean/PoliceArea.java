package com.alnonor.haikoupolice.bean;

/**
 * An area of the police responsibility tree (type 0 county, 1 sub-bureau, 2 station,
 * 3 responsibility area, 4 town, 5 village).
 */
public class PoliceArea {

    private int id;
    private int pid;
    private String name;
    private int type;

    public int getId() {
        return id;
    }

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
