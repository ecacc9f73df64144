// Stand-in for the Baidu map SDK (map renderer): only the members the app calls.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/** The camera: centre point, zoom level, rotation, overlook; bound is the area the map view shows. */
public final class MapStatus {
    public final LatLng target;
    public final float zoom;
    public final float rotate;
    public final float overlook;
    public final LatLngBounds bound;
    /** The screen pixel of target in the map view (its centre). */
    public final Point targetScreen;

    MapStatus(LatLng target, float zoom, float rotate, float overlook, LatLngBounds bound) {
        this(target, zoom, rotate, overlook, bound, null);
    }

    MapStatus(LatLng target, float zoom, float rotate, float overlook, LatLngBounds bound, Point targetScreen) {
        this.targetScreen = targetScreen;
        this.target = target;
        this.zoom = zoom;
        this.rotate = rotate;
        this.overlook = overlook;
        this.bound = bound;
    }

    @Override
    public String toString() {
        return "target: " + target + " zoom: " + zoom;
    }
}
