/*
 * Read-only holder of a district-list response: a status text, a reason text and a list of
 * District entries; nothing in the class assigns them.
 */
package com.alnonor.haikoupolice.bean;

import java.util.List;

/**
 * Answer of getAllXzqh.do: status "1" means dictList is valid.
 */
public class AllDistrict {

    private String status;
    private String reason;
    private List<District> dictList;

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public List<District> getDictList() {
        return dictList;
    }
}
