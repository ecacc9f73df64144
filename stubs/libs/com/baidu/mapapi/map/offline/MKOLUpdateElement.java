// Stand-in for the Baidu map SDK's offline map download: only the members the app calls.
package com.baidu.mapapi.map.offline;

/** The local state of a city's offline package. */
public class MKOLUpdateElement {
    public static final int UNDEFINED = 0;
    public static final int DOWNLOADING = 1;
    public static final int WAITING = 2;
    public static final int SUSPENDED = 3;
    public static final int FINISHED = 4;
    public static final int eOLDSMd5Error = 5;
    public static final int eOLDSNetError = 6;
    public static final int eOLDSIOError = 7;

    public int cityID;
    public String cityName;
    public int ratio;
    public int status;
    public boolean update;
    public long size;
    public long serversize;
}
