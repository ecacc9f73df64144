// Stand-in for the Baidu map SDK's POI search: only the members the app calls.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * POI search over the service points of ServicePoints' data file: the points whose name or
 * address holds the keyword, inside the bound / within the radius (nearest first) / in the city,
 * one page at a time. Answers arrive on the main thread.
 */
public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInBound(PoiBoundSearchOption o) {
        if (o == null || o.bound == null) return false;
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo p : ServicePoints.all())
            if (o.bound.contains(p.location) && ServicePoints.matches(p, o.keyword)) found.add(p);
        answer(found, o.pageNum, o.pageCapacity);
        return true;
    }

    public boolean searchNearby(PoiNearbySearchOption o) {
        if (o == null || o.location == null) return false;
        final LatLng c = o.location;
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo p : ServicePoints.all())
            if (DistanceUtil.getDistance(c, p.location) <= o.radius && ServicePoints.matches(p, o.keyword)) found.add(p);
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(c, a.location), DistanceUtil.getDistance(c, b.location));
            }
        });
        answer(found, o.pageNum, o.pageCapacity);
        return true;
    }

    public boolean searchInCity(PoiCitySearchOption o) {
        if (o == null) return false;
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo p : ServicePoints.all())
            if ((o.city == null || p.city == null || p.city.contains(o.city) || o.city.contains(p.city))
                    && ServicePoints.matches(p, o.keyword)) found.add(p);
        answer(found, o.pageNum, o.pageCapacity);
        return true;
    }

    private void answer(List<PoiInfo> found, int pageNum, int pageCapacity) {
        int cap = pageCapacity > 0 ? pageCapacity : 10;
        int total = found.size();
        int pages = (total + cap - 1) / cap;
        int from = Math.min(total, Math.max(0, pageNum) * cap);
        List<PoiInfo> page = new ArrayList<>(found.subList(from, Math.min(total, from + cap)));
        final PoiResult result = new PoiResult(page, pageNum, pages, page.size(), total);
        final OnGetPoiSearchResultListener l = listener;
        if (l != null) handler.post(new Runnable() {
            @Override
            public void run() {
                l.onGetPoiResult(result);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
