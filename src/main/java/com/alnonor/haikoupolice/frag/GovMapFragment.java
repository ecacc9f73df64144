/*
 * Shows a Baidu map with a custom location marker and centres it once, either on coordinates
 * passed in the activity intent or on the first fix from MapManager. Setup happens in
 * onActivityCreated. After 500 ms a delayed task either centres on the intent coordinates or
 * subscribes this fragment as a location listener. onReceiveLocation unsubscribes after one fix,
 * so the map recentres only once per subscription, and the locate button subscribes again. Buttons
 * switch the map type and the traffic layer. Tapping a POI or the location marker opens an info
 * window whose "搜附近" action calls goSearch, which subclasses override. onDestroy sets baiduMap to
 * null, and the callbacks test for that before using the map.
 */
package com.alnonor.haikoupolice.frag;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.map.MapLocation;
import com.alnonor.im.map.MapManager;
import com.alnonor.im.map.MapUtils;
import com.alnonor.im.map.MapZoomView;

/**
 * Registers itself for map-loaded, status-change, map-click and my-location-click callbacks, and
 * for MapManager location fixes.
 */
public class GovMapFragment extends com.alnonor.im.frag.BaseFragment
        implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener, MapLocation.ILocationReceiveListener
, BaiduMap.OnMapClickListener, BaiduMap.OnMyLocationClickListener {

    protected MapView mapView;
    protected BaiduMap baiduMap;
    protected MapZoomView mapZoomView;
    protected boolean first = true;
    String city;
    /**
     * Used as the title of the info window opened by tapping the my-location marker.
     */
    String address;

    private Button button_traffic;

    /**
     * Its enabled flag stores which map type is active: enabled means the normal map and disabled
     * means satellite. Each of the shiliang and weixing branches acts only when switching away
     * from the other type.
     */
    protected LinearLayout layers;
    protected Button shiliang;
    protected Button weixing;
    protected Button button_locate;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gov_location, container, false);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Index 0 is latitude and index 1 is longitude, given how the array is passed to
        // setMapLocation below. It is null when the extra is absent.
        final double[] latlng = getActivity().getIntent().getDoubleArrayExtra("POI_LATLNG");
        button_traffic = (Button) fView(R.id.button_traffic);
        button_traffic.setOnClickListener(this);

        layers = (LinearLayout) fView(R.id.layers);
        shiliang = (Button) fView(R.id.shiliang);
        weixing = (Button) fView(R.id.weixing);
        shiliang.setOnClickListener(this);
        weixing.setOnClickListener(this);

        button_locate = (Button) fView(R.id.button_locate);
        button_locate.setOnClickListener(this);

        mapZoomView = (MapZoomView) fView(R.id.zoom_view);
        mapView = (MapView) fView(R.id.baidumap);
        // The SDK's own zoom buttons are hidden, because mapZoomView is attached to this map below
        // and drives zooming instead.
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setOnMapLoadedCallback(this);//监听地图加载完毕状态
        UiSettings settings = baiduMap.getUiSettings();
        settings.setRotateGesturesEnabled(false);//禁止地图旋转
        baiduMap.setOnMapStatusChangeListener(this);//监听地图状态
        baiduMap.getUiSettings().setZoomGesturesEnabled(true);//启用缩放手势
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));//初始缩放级别
        mapZoomView.setMapViewBd(mapView);
        // Syncs the custom zoom buttons with the starting zoom level. onMapStatusChangeFinish
        // keeps them in sync after that.
        mapZoomView.refreshZoomButtonStatus(baiduMap.getMapStatus().zoom);
        baiduMap.setMyLocationEnabled(true);
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.camera2x);
        // NORMAL mode does not move the camera to follow updates. Centring is done explicitly in
        // setMapLocation.
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));
        baiduMap.setOnMyLocationClickListener(this);//单击当前位置
        button_traffic.setVisibility(View.VISIBLE);
        baiduMap.setOnMapClickListener(this);
        // The baiduMap null check inside matters because onDestroy may run during the 500 ms
        // delay. A two-element array wins; otherwise the fragment waits for a live fix.
        ZApp.getInstance().runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                if (latlng != null && latlng.length == 2) {
                    setMapLocation(latlng[1], latlng[0]);
                } else if (baiduMap != null) {
                    MapManager.getInstance().addLocationListener(GovMapFragment.this);
                }
            }
        }, 500);
    }

    /**
     * Last point passed to setMapLocation. onMyLocationClick anchors its info window here.
     */
    protected LatLng localAddress;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.shiliang) {
            // With layers enabled the normal map is already showing, so a repeated tap does
            // nothing.
            if (!layers.isEnabled()) {
                layers.setEnabled(true);
                shiliang.setTextColor(Color.WHITE);
                weixing.setTextColor(getActivity().getResources().getColor(R.color.map_weixing));
                baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);// 实体图

            }

        } else if (id == R.id.weixing) {
            if (layers.isEnabled()) {
                layers.setEnabled(false);
                weixing.setTextColor(Color.WHITE);
                shiliang.setTextColor(getActivity().getResources().getColor(R.color.map_weixing));
                baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);// 卫星图
            }

        } else if (id == R.id.button_locate) {
            // Re-subscribing is enough to recentre, because onReceiveLocation removes the listener
            // again after the next fix.
            first = true;
            MapManager.getInstance().addLocationListener(this);
        }else if (v.getId() == R.id.button_traffic) {
            // 开启交通图
            if (baiduMap.isTrafficEnabled()) {

                baiduMap.setTrafficEnabled(false);
                button_traffic.setBackgroundResource(R.drawable.traffic_unchecked);
            } else {

                baiduMap.setTrafficEnabled(true);
                button_traffic.setBackgroundResource(R.drawable.traffic_checked);
            }
        } else {
            // Ids not handled here fall through to the base fragment.
            super.onClick(v);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // MapView must receive the host's pause and resume calls so it can suspend and restart
        // rendering.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onDestroy() {
        // The listener is removed first so that no fix arrives while the map is being torn down.
        // The null assignments make later callbacks and the pending delayed task skip their work.
        MapManager.getInstance().removeLocationListener(this);
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        baiduMap = null;
        mapView = null;
        super.onDestroy();
    }

    @Override
    public void onMapLoaded() {
        // Broadcasts the "com.alnonor.baidu.loaded" action so other components can react once the
        // map is ready.
        Intent intent = new Intent().setAction("com.alnonor.baidu.loaded");
        getActivity().sendBroadcast(intent);
        //修改比例尺的位置
        int stand = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getActivity().getResources().getDisplayMetrics());
        int widthScreen = (int) (button_locate.getX() + stand * 1.2);
        int heightScreen = (mapView.getHeight() - stand);
        Point point = new Point(widthScreen, heightScreen);
        mapView.setScaleControlPosition(point);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Status changes can still arrive after onDestroy, so the map is checked for null before
        // its zoom is read.
        if (null != baiduMap)
            mapZoomView.refreshZoomButtonStatus(baiduMap.getMapStatus().zoom);
    }

    @Override
    public void onReceiveLocation(double longitude, double latitude, double radius, String address, String city) {
        if (baiduMap != null) {
            //地图不为空
            Log.e("fc", String.format("longitude:  %f latitude:  %f", longitude, latitude));
            // Unsubscribing makes only the first fix recentre the map.
            MapManager.getInstance().removeLocationListener(this);
            setMapLocation(longitude, latitude);
        }
    }
    public void setMapLocation(double longitude, double latitude) {
        if (baiduMap != null) {
            // LatLng takes latitude first, which is the reverse of this method's parameter order.
            LatLng point = new LatLng(latitude, longitude);
            localAddress = point;
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
            // Animates the centre only. The zoom level stays as it is.
            baiduMap.animateMapStatus(u);
            MyLocationData locData = new MyLocationData.Builder().latitude(latitude).longitude(longitude).build();
            // Moves the camera2x marker configured in onActivityCreated. No accuracy radius is
            // set.
            baiduMap.setMyLocationData(locData);
        }
    }

    /**
     * Set to true just before goSearch is called from either info window.
     */
    protected boolean isBoundSearch;
    @Override
    public void onMapClick(LatLng latLng) {
        baiduMap.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {

        // Both info windows reuse one popup layout. Address and phone are hidden, and the nav text
        // is relabelled "搜附近".
        View infowView = LayoutInflater.from(getActivity()).inflate(R.layout.baidumap_popupinfowindow_layout, null);
        // 赋值点击的兴趣点的获取到的信息
        ((TextView) infowView.findViewById(R.id.tv_govinfowindow_name)).setText(mapPoi.getName());

        infowView.findViewById(R.id.tv_govinfowindow_adress).setVisibility(View.GONE);
        infowView.findViewById(R.id.tv_govinfowindow_phone).setVisibility(View.GONE);

        final TextView tv_searchNearBy = (TextView) infowView.findViewById(R.id.tv_govinfowindow_nav);
        tv_searchNearBy.setText("搜附近");
        tv_searchNearBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBoundSearch = true;
                goSearch();
            }
        });
        // 设置点击事件
        infowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baiduMap.hideInfoWindow();
            }
        });
        // The -30 and true arguments are passed straight to MapUtils. Tapping the window body
        // hides it again.
        MapUtils.showInfoWindowByView(mapPoi.getPosition().latitude, mapPoi.getPosition().longitude, infowView, baiduMap, -30, true);
        return false;
    }

    /**
     * Empty here. Subclasses override it to run the search that the "搜附近" buttons start.
     */
    protected void goSearch() {
    }

    @Override
    public boolean onMyLocationClick() {
        View infowView = LayoutInflater.from(getActivity()).inflate(R.layout.baidumap_popupinfowindow_layout, null);
        ((TextView) infowView.findViewById(R.id.tv_govinfowindow_name)).setText(address);

        infowView.findViewById(R.id.tv_govinfowindow_adress).setVisibility(View.GONE);

        infowView.findViewById(R.id.tv_govinfowindow_phone).setVisibility(View.GONE);

        final TextView tv_searchNearBy = (TextView) infowView.findViewById(R.id.tv_govinfowindow_nav);
        tv_searchNearBy.setText("搜附近");
        tv_searchNearBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBoundSearch = true;
                goSearch();
            }
        });
        // 设置点击事件
        infowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baiduMap.hideInfoWindow();
            }
        });
        // Reads localAddress, so it relies on setMapLocation having run at least once.
        MapUtils.showInfoWindowByView(localAddress.latitude, localAddress.longitude, infowView, baiduMap, -30, true);
        return false;
    }
}
