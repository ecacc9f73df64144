// Stand-in for the Baidu map SDK (map renderer): only the members the app calls.
package com.baidu.mapapi.map;

/** Which gestures the map view follows. */
public final class UiSettings {
    boolean scroll = true, zoom = true, rotate = true;

    UiSettings() {
    }
    public void setScrollGesturesEnabled(boolean b) {
        scroll = b;
    }

    public void setZoomGesturesEnabled(boolean b) {
        zoom = b;
    }

    public void setRotateGesturesEnabled(boolean b) {
        rotate = b;
    }
    public boolean isScrollGesturesEnabled() {
        return scroll;
    }

    public boolean isZoomGesturesEnabled() {
        return zoom;
    }

    public boolean isRotateGesturesEnabled() {
        return rotate;
    }
}
