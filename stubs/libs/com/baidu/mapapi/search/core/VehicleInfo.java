// Stand-in for the Baidu map SDK's POI and route search: only the members the app calls.
package com.baidu.mapapi.search.core;

/** The bus or train of a transit step. */
public class VehicleInfo {
    private String title;
    private String uid;
    private int passStationNum;
    private int totalPrice;
    private int zonePrice;

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public int getPassStationNum() {
        return passStationNum;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public int getZonePrice() {
        return zonePrice;
    }
}
