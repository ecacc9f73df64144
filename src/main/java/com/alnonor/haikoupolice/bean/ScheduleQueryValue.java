package com.alnonor.haikoupolice.bean;

import java.util.List;

/**
 * The applications of one kind in the progress query.
 */
public class ScheduleQueryValue {

    private int type;
    private String name;
    private List<ScheduleQueryRows> rows;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public List<ScheduleQueryRows> getRows() {
        return rows;
    }
}
