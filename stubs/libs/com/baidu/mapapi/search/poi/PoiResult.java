// Stand-in for the Baidu map SDK's POI search: only the members the app calls.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/** One page of a POI search. */
public class PoiResult extends SearchResult {
    private final List<PoiInfo> poiList;
    private final int currentPageNum;
    private final int totalPageNum;
    private final int currentPageCapacity;
    private final int totalPoiNum;

    PoiResult(List<PoiInfo> poiList, int currentPageNum, int totalPageNum, int currentPageCapacity, int totalPoiNum) {
        this.poiList = poiList;
        this.currentPageNum = currentPageNum;
        this.totalPageNum = totalPageNum;
        this.currentPageCapacity = currentPageCapacity;
        this.totalPoiNum = totalPoiNum;
        if (totalPoiNum == 0) error = ERRORNO.RESULT_NOT_FOUND;
    }

    public List<PoiInfo> getAllPoi() {
        return poiList;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }

    public int getCurrentPageCapacity() {
        return currentPageCapacity;
    }

    public int getTotalPoiNum() {
        return totalPoiNum;
    }
}
