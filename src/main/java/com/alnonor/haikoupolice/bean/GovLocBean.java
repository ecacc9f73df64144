/*
 * Carries one location entry: address, name, phone and picture strings plus latitude and longitude
 * as doubles, each with a plain getter and setter.
 */
package com.alnonor.haikoupolice.bean;

public class GovLocBean {

    /**
     * The fields are public, so code can read and write them directly. The accessors add no logic,
     * and latitude and longitude read 0.0 until set.
     */
    public String govAdress;
    public String govName;
    public String govPhone;
    public String govPic;
    public double latitude;
    public double longitude;

    public String getGovAdress() {
        return govAdress;
    }

    public void setGovAdress(String govAdress) {
        this.govAdress = govAdress;
    }

    public String getGovName() {
        return govName;
    }

    public void setGovName(String govName) {
        this.govName = govName;
    }

    public String getGovPhone() {
        return govPhone;
    }

    public void setGovPhone(String govPhone) {
        this.govPhone = govPhone;
    }

    public String getGovPic() {
        return govPic;
    }

    public void setGovPic(String govPic) {
        this.govPic = govPic;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
