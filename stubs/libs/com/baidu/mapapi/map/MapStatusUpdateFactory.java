// Stand-in for the Baidu map SDK (map renderer): only the members the app calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    public static MapStatusUpdate newLatLng(LatLng latLng) {
        MapStatusUpdate u = new MapStatusUpdate();
        u.target = latLng;
        return u;
    }

    public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
        MapStatusUpdate u = newLatLng(latLng);
        u.zoom = zoom;
        return u;
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        MapStatusUpdate u = new MapStatusUpdate();
        u.bounds = bounds;
        return u;
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        MapStatusUpdate u = new MapStatusUpdate();
        u.zoom = zoom;
        return u;
    }

    public static MapStatusUpdate zoomIn() {
        MapStatusUpdate u = new MapStatusUpdate();
        u.zoomBy = 1;
        return u;
    }

    public static MapStatusUpdate zoomOut() {
        MapStatusUpdate u = new MapStatusUpdate();
        u.zoomBy = -1;
        return u;
    }
}
