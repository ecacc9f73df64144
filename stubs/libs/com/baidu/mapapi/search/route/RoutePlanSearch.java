// Stand-in for the Baidu map SDK's POI and route search: only the members the app calls.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Route search without a transit network: the answer is one walking step straight from the start
 * to the end, with its distance and a walking time of 1.2 m/s. Answers arrive on the main thread.
 */
public class RoutePlanSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        if (option == null || option.from == null || option.to == null) return false;
        final TransitRouteResult result;
        LatLng a = option.from.location, b = option.to.location;
        if (a == null || b == null) {
            result = new TransitRouteResult(null);
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else if (DistanceUtil.getDistance(a, b) < 1) {
            result = new TransitRouteResult(null);
            result.error = SearchResult.ERRORNO.ST_EN_TOO_NEAR;
        } else {
            int distance = (int) Math.round(DistanceUtil.getDistance(a, b));
            int duration = (int) Math.round(distance / 1.2);
            RouteNode start = RouteNode.location(a), end = RouteNode.location(b);
            TransitRouteLine.TransitStep step = new TransitRouteLine.TransitStep(start, end,
                    "步行" + distance + "米", TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING, null, distance, duration);
            List<TransitRouteLine> lines = new ArrayList<>();
            lines.add(new TransitRouteLine(start, end, Collections.singletonList(step), distance, duration));
            result = new TransitRouteResult(lines);
        }
        final OnGetRoutePlanResultListener l = listener;
        if (l != null) handler.post(new Runnable() {
            @Override
            public void run() {
                l.onGetTransitRouteResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
