/*
 * Wraps a BaiduMap to measure the visible width of the map and to keep only the people who lie
 * inside a circle around a centre point. getList also stores the centre it was given in the latLng
 * field.
 */
package com.alnonor.im.control;

import android.util.Log;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.gx.im.data.ImUserPositionMessage;

import java.util.LinkedList;

/**
 * 地图相关类
 */

public class MapHelper {
    private static final String TAG = "MapHelper";
    LatLng latLng = null;
    private BaiduMap baiduMap;

    /**
     * @param baiduMap 百度地图
     */
    public MapHelper(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    /**
     * 地图2边经纬度
     *
     * @return 地图距离
     */
    public double getWestEastLat() {
        MapStatus mapStatus = baiduMap.getMapStatus();
        LatLngBounds bound = mapStatus.bound;
        LatLng east = bound.northeast;
        LatLng west = bound.southwest;
        // Moving west to the north-east latitude while keeping the south-west longitude makes the
        // measured line run east-west along the top edge, so the result is the screen width, not
        // the diagonal.
        west=new LatLng(east.latitude,west.longitude);
        double lat = DistanceUtil.getDistance(east, west);
        Log.e(TAG, "屏幕左右之间的距离: "+lat +"east:"+east+" west: "+west);
        return lat;
    }

    /**
     * 获取范围内的人员
     *
     * @param personList 人员数组
     * @param la         地图中心点
     * @param radius     半径
     */
    public LinkedList<ImUserPositionMessage> getList(LinkedList<ImUserPositionMessage> personList, LatLng la, int radius) {
        this.latLng = la;
        LinkedList<ImUserPositionMessage> newList = null;
        // A null centre returns null rather than an empty list, so callers must check. Otherwise
        // personList must be non-null, and each person is kept when SpatialRelationUtil puts their
        // position inside the radius.
        if (latLng != null) {
            newList = new LinkedList<>();
            for (ImUserPositionMessage person : personList) {
                LatLng l = new LatLng(person.getLatitude(), person.getLongitude());
                boolean contains = SpatialRelationUtil.isCircleContainsPoint(latLng, radius, l);
                if (contains) {
                    newList.add(person);
                }
            }
        } else {
            Log.e(TAG, "getList: latLng为空");
        }
        return newList;
    }

    public interface MapCenterLatng {
        void getCenterLatng(LatLng la);
    }
}
