// Stand-in for the Baidu map SDK's geocoder: only the members the app calls.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/** The place at a point: the address of the nearest service point and the points around it. */
public class ReverseGeoCodeResult extends SearchResult {
    private final LatLng location;
    private final String address;
    private final List<PoiInfo> poiList;

    ReverseGeoCodeResult(LatLng location, String address, List<PoiInfo> poiList) {
        this.location = location;
        this.address = address;
        this.poiList = poiList;
        if (poiList == null || poiList.isEmpty()) error = ERRORNO.RESULT_NOT_FOUND;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
