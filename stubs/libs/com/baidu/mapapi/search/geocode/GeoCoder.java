// Stand-in for the Baidu map SDK's geocoder: only the members the app calls.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.ServicePoints;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reverse geocoding over the service points (ServicePoints' data file): the points within
 * 1000 m of the location, nearest first; the address is the nearest one's. Answers arrive on the
 * main thread.
 */
public class GeoCoder {
    private static final int RADIUS = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption o) {
        if (o == null || o.location == null) return false;
        final LatLng c = o.location;
        List<PoiInfo> near = new ArrayList<>();
        for (PoiInfo p : ServicePoints.all())
            if (DistanceUtil.getDistance(c, p.location) <= RADIUS) near.add(p);
        Collections.sort(near, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(c, a.location), DistanceUtil.getDistance(c, b.location));
            }
        });
        final ReverseGeoCodeResult r = new ReverseGeoCodeResult(c, near.isEmpty() ? null : near.get(0).address, near);
        final OnGetGeoCoderResultListener l = listener;
        if (l != null) handler.post(new Runnable() {
            @Override
            public void run() {
                l.onGetReverseGeoCodeResult(r);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
