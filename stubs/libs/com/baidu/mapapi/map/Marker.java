// Stand-in for the Baidu map SDK (map renderer): only the members the app calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A point on the map drawn with an icon; taps on it go to the map's OnMarkerClickListener. */
public final class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    String title;
    float anchorX = 0.5f, anchorY = 1.0f;

    Marker() {
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) throw new IllegalArgumentException("marker's position can not be null");
        this.position = position;
        changed();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        if (icon == null) throw new IllegalArgumentException("marker's icon can not be null");
        this.icon = icon;
        changed();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
