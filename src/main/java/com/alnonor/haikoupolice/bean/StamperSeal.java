package com.alnonor.haikoupolice.bean;

/**
 * A seal of the company; carvingSealDate as shown in the form.
 */
public class StamperSeal {

    private int id;
    private String sealName;
    private String carvingSealDate;
    private String operator;

    public int getId() {
        return id;
    }

    public String getSealName() {
        return sealName;
    }

    public String getCarvingSealDate() {
        return carvingSealDate;
    }

    public String getOperator() {
        return operator;
    }
}
