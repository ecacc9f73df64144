// Stand-in for the Baidu map SDK's offline map download: only the members the app calls.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

/** A city (or province with childCities) offered for download. */
public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    public long size;
    public int cityType;
    public ArrayList<MKOLSearchRecord> childCities;
}
