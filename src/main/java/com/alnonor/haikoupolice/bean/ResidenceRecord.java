/*
 * Read-only record of one application: personal data, reasons and the booked visit, with int codes
 * for the choices.
 */
package com.alnonor.haikoupolice.bean;

/**
 * The residence-permit (or extension) application. birthday is epoch ms; appointDate and
 * dealDate are epoch ms as text.
 */
public class ResidenceRecord {

    private String name;
    private String sex;
    private String nation;
    /**
     * A long, unlike appointDate and dealDate, which must be parsed from text before building a
     * Date.
     */
    private long birthday;
    private String idcard;
    private String address;
    private String education;
    private String houseAddress;
    private String companyName;
    private String phone;
    private String familyInfo;
    private String applyReason;
    private String appointDate;
    /**
     * applyType, materialType and unregistered are int codes; the class does not define their
     * values.
     */
    private int applyType;
    private int materialType;
    private int unregistered;
    /**
     * Int code of the department; no department name is carried here.
     */
    private int department;
    /**
     * The booked day as epoch ms text; the slot is held separately in the int dealTime.
     */
    private String dealDate;
    /**
     * Slot as an int code, not its display name.
     */
    private int dealTime;
    private String nowAddress;
    /**
     * An int flag rather than a boolean, so compare it against a number.
     */
    private int isChangeAddress;

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getNation() {
        return nation;
    }

    public long getBirthday() {
        return birthday;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getAddress() {
        return address;
    }

    public String getEducation() {
        return education;
    }

    public String getHouseAddress() {
        return houseAddress;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getPhone() {
        return phone;
    }

    public String getFamilyInfo() {
        return familyInfo;
    }

    public String getApplyReason() {
        return applyReason;
    }

    public String getAppointDate() {
        return appointDate;
    }

    public int getApplyType() {
        return applyType;
    }

    public int getMaterialType() {
        return materialType;
    }

    public int getUnregistered() {
        return unregistered;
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

    public String getNowAddress() {
        return nowAddress;
    }

    public int getIsChangeAddress() {
        return isChangeAddress;
    }
}
