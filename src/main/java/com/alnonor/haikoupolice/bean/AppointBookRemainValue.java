/*
 * Carries two counts, the remaining appointment slots for the morning and for the afternoon. They
 * have plain accessors and no range checks.
 */
package com.alnonor.haikoupolice.bean;

public class AppointBookRemainValue {
    private int amRemainAppointCount;
    private int pmRemainAppointCount;

    public void setAmRemainAppointCount(int amRemainAppointCount) {
        this.amRemainAppointCount=amRemainAppointCount;
    } 
    public int getAmRemainAppointCount() {
        return amRemainAppointCount;
    } 

    public void setPmRemainAppointCount(int pmRemainAppointCount) {
        this.pmRemainAppointCount=pmRemainAppointCount;
    } 
    public int getPmRemainAppointCount() {
        return pmRemainAppointCount;
    } 

}
