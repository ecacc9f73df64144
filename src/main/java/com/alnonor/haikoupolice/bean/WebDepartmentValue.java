/*
 * A department as an int id and its display name, read-only.
 */
package com.alnonor.haikoupolice.bean;

public class WebDepartmentValue {

    private int id;
    private String departName;

    public int getId() {
        return id;
    }

    public String getDepartName() {
        return departName;
    }
}
