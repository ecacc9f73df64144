// Stand-in for the Baidu map SDK (map renderer): only the members the app calls.
package com.baidu.mapapi.map;

/** Which gestures the map view follows. */
public final class UiSettings {
    boolean scroll = true, zoom = true, rotate = true, overlook = true, compass = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean b) {
        scroll = zoom = rotate = overlook = b;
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

    public void setOverlookingGesturesEnabled(boolean b) {
        overlook = b;
    }

    public void setCompassEnabled(boolean b) {
        compass = b;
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
