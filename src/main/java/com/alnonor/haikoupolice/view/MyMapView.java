/*
 * Builds a Baidu MapView at run time, appends it to the activity's root layout at zoom 16, and
 * uses the first location fix from MapManager to centre the map. After that, each finished pan or
 * zoom reports the map centre to LocationChangeListener unless isOnlyShow is set, and the first
 * fix is reported the same way. The owner must forward onResume, onPause and onDestroy so the
 * MapView follows the activity's lifecycle.
 */
package com.alnonor.haikoupolice.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alnonor.im.map.MapLocation;
import com.alnonor.im.map.MapManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

/**
 * 选点地图：把地图加到Activity布局的末尾，先移到当前位置，
 * 用户拖动地图后把地图中心的经纬度交给LocationChangeListener。
 */
public class MyMapView implements BaiduMap.OnMapStatusChangeListener, MapLocation.ILocationReceiveListener {
    private final MapView mapView;
    private final BaiduMap baiduMap;
    private final boolean isOnlyShow;
    private LocationChangeListener locationChangeListener;

    public interface LocationChangeListener {
        void locationChangeFinish(Double longitude, Double latitude);
    }

    /**
     * @param activity   布局的根须为纵向的LinearLayout，地图占满剩余空间
     * @param isOnlyShow true 只显示，拖动地图不回传位置
     */
    public MyMapView(Activity activity, boolean isOnlyShow) {
        this.isOnlyShow = isOnlyShow;
        mapView = new MapView(activity);
        mapView.showZoomControls(false);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The first child of android.R.id.content is the root of the activity's own layout; height
        // 0 with weight 1 gives the map the space its siblings leave.
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        root.addView(mapView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        baiduMap = mapView.getMap();
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
        baiduMap.setOnMapStatusChangeListener(this);
        // 只取一次定位，移到当前位置
        MapManager.getInstance().addLocationListener(this);
    }

    public void setLocationChangeListener(LocationChangeListener listener) {
        locationChangeListener = listener;
    }

    @Override
    public void onReceiveLocation(double longitude, double latitude, double radius, String address, String city) {
        // Unregistering on the first fix makes this a one-time jump, so later fixes do not pull
        // the map away from where the user dragged it.
        MapManager.getInstance().removeLocationListener(this);
        // LatLng takes latitude first, while the callback delivers longitude first.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
        if (!isOnlyShow && locationChangeListener != null) {
            locationChangeListener.locationChangeFinish(longitude, latitude);
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        if (!isOnlyShow && locationChangeListener != null && mapStatus.target != null) {
            locationChangeListener.locationChangeFinish(mapStatus.target.longitude, mapStatus.target.latitude);
        }
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onDestroy() {
        // Also removed here because the listener stays registered if no fix ever arrived.
        MapManager.getInstance().removeLocationListener(this);
        mapView.onDestroy();
    }
}
