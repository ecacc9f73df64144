/*
 * Carries one section's appointment availability: a section-appointed indicator, the department,
 * the section type ID and name, the deal date, and the remaining morning and afternoon counts.
 * Each field is declared next to its accessors and is set without validation.
 */
package com.alnonor.haikoupolice.bean;

public class AppointmentCountBean {
	
    /**
     * Kept as an int rather than a boolean, and the setter accepts any value.
     */
    private int isSectionAppointed;

    public void setIsSectionAppointed(int isSectionAppointed) {
        this.isSectionAppointed = isSectionAppointed;
    }

    public int getIsSectionAppointed() {
        return isSectionAppointed;
    }

    private int department;

    public void setDepartment(int department) {
        this.department = department;
    }

    public int getDepartment() {
        return department;
    }

    private String secTypeName;

    public void setSecTypeName(String secTypeName) {
        this.secTypeName = secTypeName;
    }


    public String getSecTypeName() {
        return secTypeName;
    }


    private int amRemainAppointCount;

    public void setAmRemainAppointCount(int amRemainAppointCount) {
        this.amRemainAppointCount = amRemainAppointCount;
    }


    public int getAmRemainAppointCount() {
        return amRemainAppointCount;
    }


    /**
     * Stored as unparsed text, and no date format is enforced here.
     */
    private String dealDate;

    public void setDealDate(String dealDate) {
        this.dealDate = dealDate;
    }


    public String getDealDate() {
        return dealDate;
    }


    private int secTypeId;

    public void setSecTypeId(int secTypeId) {
        this.secTypeId = secTypeId;
    }


    public int getSecTypeId() {
        return secTypeId;
    }


    private int pmRemainAppointCount;

    public void setPmRemainAppointCount(int pmRemainAppointCount) {
        this.pmRemainAppointCount = pmRemainAppointCount;
    }


    public int getPmRemainAppointCount() {
        return pmRemainAppointCount;
    }


}
