// Stand-in for the Baidu map SDK (map renderer): only the members the app calls.
package com.baidu.mapapi.map;

import android.os.Bundle;

/** Something drawn on the map (marker, polyline); belongs to one BaiduMap until removed. */
public abstract class Overlay {
    BaiduMap map;
    boolean visible = true;
    int zIndex;
    Bundle extraInfo;

    public void remove() {
        if (map != null) map.removeOverlay(this);
        map = null;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
        changed();
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    void changed() {
        if (map != null) map.invalidateView();
    }
}
