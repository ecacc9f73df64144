// Stand-in for the Baidu map SDK (map renderer): only the members the app calls.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/** Converts between map points and the map view's pixels (Web Mercator, 256 px tiles). */
public final class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    static double worldSize(float zoom) {
        return 256.0 * Math.pow(2, zoom);
    }

    static double mercX(double lng, float zoom) {
        return (lng + 180.0) / 360.0 * worldSize(zoom);
    }

    static double mercY(double lat, float zoom) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize(zoom);
    }

    public Point toScreenLocation(LatLng p) {
        MapStatus s = map.status();
        double x = mercX(p.longitude, s.zoom) - mercX(s.target.longitude, s.zoom) + map.width() / 2.0;
        double y = mercY(p.latitude, s.zoom) - mercY(s.target.latitude, s.zoom) + map.height() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point pt) {
        MapStatus s = map.status();
        double wx = mercX(s.target.longitude, s.zoom) + pt.x - map.width() / 2.0;
        double wy = mercY(s.target.latitude, s.zoom) + pt.y - map.height() / 2.0;
        double size = worldSize(s.zoom);
        double lng = wx / size * 360.0 - 180.0;
        double n = Math.PI - 2 * Math.PI * wy / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    /** Pixels that the given ground distance in metres spans at the map centre. */
    public float metersToEquatorPixels(float meters) {
        MapStatus s = map.status();
        double metersPerPixel = 156543.03392 * Math.cos(Math.toRadians(s.target.latitude)) / Math.pow(2, s.zoom);
        return (float) (meters / metersPerPixel);
    }
}
