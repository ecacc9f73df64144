/*
 * Keeps one location client for the app and fans each usable fix out to registered
 * ILocationReceiveListener objects. start applies the options and starts the client. The client
 * then calls MyLocationListener, which copies the fix into the shared fields, may send a
 * map_save_receiver broadcast, and calls each listener with those fields. The listener list is
 * guarded by its own monitor, so registration and delivery can run on different threads.
 */
package com.alnonor.im.map;

import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.tool.UL;

import java.util.ArrayList;
import java.util.List;

public class MapLocation {
    /**
     * Created eagerly when the class is first used, so the constructor builds the client from the
     * application context and registers MyLocationListener exactly once.
     */
    private static MapLocation instance = new MapLocation();
    private List<ILocationReceiveListener> listeners = new ArrayList<ILocationReceiveListener>();
    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;
    /**
     * Latest fix, written only by MyLocationListener and passed on to the listeners; radius,
     * address and city are reset on every callback, while longitude and latitude keep the last
     * usable values.
     */
    private double longitude;
    private double latitude;
    private double radius;
    private String address;
    private String city;

    public static MapLocation getInstance() {
        return instance;
    }

    private MapLocation() {
        mLocationClient = new LocationClient(ZApp.getInstance());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
    }

    /**
     * The options are set before the client starts; with the 2000 ms scan span the client keeps
     * delivering fixes until stop, and requestLocation asks for one at once.
     */
    public void start() {
        initLocation();
        mLocationClient.start();
        mLocationClient.requestLocation();
    }

    /**
     * 配置定位参数
     * LocationMode.Hight_Accuracy：高精度
     * LocationMode.Battery_Saving：低功耗
     * LocationMode.Device_Sensors：仅使用设备(GPS定位模式)
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(2000); // 设置发起定位请求的间隔时间为2000ms
        // Needed for the getAddrStr call in the listener.
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
    }

    public void stop() {
        mLocationClient.stop();
    }

    /**
     * A listener already in the list is only logged and not added again, so it still receives each
     * fix once.
     */
    public void addListener(ILocationReceiveListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            } else {
                UL.e(this, "重复添加位置回调接口");
            }
        }
    }

    /**
     * Removing a listener that is absent only logs, which MapFragment relies on when it removes
     * itself a second time.
     */
    public void removeListener(ILocationReceiveListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            } else {
                UL.e(this, "没有此回调接口");
            }
        }
    }

    public interface ILocationReceiveListener {

        public void onReceiveLocation(double longitude, double latitude,
                                      double radius, String address, String city);

    }

    // Location SDK 中自带的BDLocationListener类
    public class MyLocationListener implements BDLocationListener {

        /**
         * Baseline for the save broadcast: the time is 0 and the location null until the first
         * usable fix.
         */
        long previousTime = 0;
        BDLocation previousLocation = null;

        @Override
        public void onReceiveLocation(BDLocation location) {// 异步拿定位信息

            // Reset on every callback so a fix without a radius, address or city does not report
            // the previous fix's values; -1 means there is no radius.
            radius = -1;
            address = null;
            city = null;

            // A null fix, or a fix of any other type, is neither stored nor delivered.
            if (location == null) {

            } else if (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation
                    || location.getLocType() == BDLocation.TypeOffLineLocation) {
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                city = location.getCity();
                if (location.hasRadius()) {
                    radius = location.getRadius();
                }
                // Offline fixes never report an address, even when they carry one.
                if (location.hasAddr() && location.getLocType() != BDLocation.TypeOffLineLocation) {
                    address = location.getAddrStr();
                }

                // The first fix becomes the baseline. After that, a save broadcast goes out when
                // more than 20000 ms have passed since the baseline time, which restarts that
                // time. Otherwise one goes out when the distance from the baseline fix exceeds 20,
                // which makes this fix the new baseline.
                if (previousTime != 0 && previousLocation != null) {
                    // The two branches move different parts of the baseline. Example: with a
                    // baseline at time T, a fix at T+10 s more than 20 away sends the broadcast
                    // and moves the location while keeping T. A fix at T+21 s then sends on time
                    // alone, whatever the distance, and resets only the time.
                    if (System.currentTimeMillis() - previousTime > 20000) {
                        Intent intent = new Intent("map_save_receiver");
                        previousTime = System.currentTimeMillis();
                        ZApp.getInstance().sendBroadcast(intent);
                    } else {
                        double dis = MapUtils.getDistanceWithoutUtil(previousLocation.getLatitude(), previousLocation.getLongitude(), latitude, longitude);
                        if (dis > 20) {
                            Intent intent = new Intent("map_save_receiver");
                            previousLocation = location;
                            ZApp.getInstance().sendBroadcast(intent);
                        }
                    }
                } else {
                    previousTime = System.currentTimeMillis();
                    previousLocation = location;
                }

                // An exception from a listener ends delivery of this fix to the listeners after
                // it, and the exception is dropped. The loop runs over a copy: listeners that take
                // one fix remove themselves while it is delivered.
                try {
                    List<ILocationReceiveListener> copy;
                    synchronized (listeners) {
                        copy = new ArrayList<ILocationReceiveListener>(listeners);
                    }
                    for (ILocationReceiveListener l : copy) {
                        l.onReceiveLocation(longitude, latitude, radius,
                                address, city);
                    }
                } catch (Exception e) {
                }
            }

        }
    }
}
