// Stand-in for the Baidu map SDK's POI and route search: only the members the app calls.
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
    void onGetTransitRouteResult(TransitRouteResult result);
}
