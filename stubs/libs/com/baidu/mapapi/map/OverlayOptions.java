// Stand-in for the Baidu map SDK (map renderer): only the members the app calls.
package com.baidu.mapapi.map;

/** Describes an overlay; BaiduMap.addOverlay makes the overlay from it. */
public abstract class OverlayOptions {
    abstract Overlay create();
}
