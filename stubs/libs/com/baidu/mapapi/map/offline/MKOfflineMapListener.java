// Stand-in for the Baidu map SDK's offline map download: only the members the app calls.
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    /** type is MKOfflineMap.TYPE_*; for TYPE_DOWNLOAD_UPDATE state is the city id. */
    void onGetOfflineMapState(int type, int state);
}
