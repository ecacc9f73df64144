/*
 * Shows a map in one of three modes picked from the host activity's intent. A DbUserInfo under
 * USER makes it follow that user's position as pushed through the IM contact listener. A
 * two-element POI_LATLNG array centres it on that point, and otherwise it centres once on the
 * device's next location fix. Device fixes arrive in onReceiveLocation through MapManager's
 * listener list, pushed positions arrive in onLocationInform, and both end in setMapLocation.
 * onDestroy removes the listeners, undoes only a subscription this fragment made itself, and then
 * releases the map.
 */
package com.alnonor.im.map;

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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.alnonor.greendao.entity.DbUserInfo;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.frag.BaseFragment;
import com.alnonor.im.manager.MgrPositionInfo;
import com.gx.im.data.ImAddFriendRequest;
import com.gx.im.data.ImAddFriendResponse;
import com.gx.im.data.ImGroupCreateResponse;
import com.gx.im.data.ImGroupInfo;
import com.gx.im.data.ImGroupJoinRequest;
import com.gx.im.data.ImGroupMemberInfoListList;
import com.gx.im.data.ImGroupMemberStateMessage;
import com.gx.im.data.ImInviteUserToGroupRequest;
import com.gx.im.data.ImInviteUserToGroupRequestResponse;
import com.gx.im.data.ImJoinGroupRequestResponse;
import com.gx.im.data.ImLocationInfo;
import com.gx.im.data.ImUserInfoChange;
import com.gx.im.data.ImUserStateChange;
import com.gx.im.sdk.IImListenerContact;
import com.gx.im.sdk.ImManager;

/**
 * 显示地图的fragment
 */
public class MapFragment extends BaseFragment implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener, MapLocation.ILocationReceiveListener, IImListenerContact {

    /**
     * onDestroy sets mapView and baiduMap to null, so the map callbacks, setMapLocation and the
     * delayed start-up task check baiduMap for null and do nothing after teardown.
     */
    protected MapView mapView;
    protected BaiduMap baiduMap;
    protected Button button_locate;
    private Button button_traffic;
    protected Button shiliang;
    protected Button weixing;
    protected LinearLayout layers;
    protected MapZoomView mapZoomView;
    protected ImageView friendNearBy;
    protected boolean first = false;

    /**
     * Non-null when the intent carries a user under USER; it makes the fragment track that user's
     * pushed position instead of the device's own.
     */
    protected DbUserInfo userInfo;

    /**
     * Intent extra key read in onActivityCreated; its value must be a serializable DbUserInfo.
     */
    public final static String USER = "user";

    protected static boolean sIsShowUsersNearBy = false;
    protected boolean usersNearby = false;

    /**
     * True when MgrPositionInfo already reported a subscription for the user's uuid before this
     * fragment ran; onDestroy then leaves that subscription in place and undoes only one this
     * fragment made.
     */
    protected boolean alreadySubscribed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.map_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // POI_LATLNG is used only when it has exactly two elements, with latitude first and
        // longitude second, as the swapped arguments to setMapLocation in the delayed task show.
        final double[] latlng = getActivity().getIntent().getDoubleArrayExtra("POI_LATLNG");
        userInfo = (DbUserInfo) getActivity().getIntent().getSerializableExtra(USER);
        if (userInfo != null) {
            mTopbar_title.setText("地图显示");
            // 订阅该用户的位置信息
            ImManager.getInstance().addListener(IImListenerContact.class, this);
            // The listener is registered before the subscribe call, so any inform that follows it
            // is already routed to onLocationInform.
            alreadySubscribed = MgrPositionInfo.getInstance().getIsSubscribeByUuid(userInfo.getMUserUuid());
            if (!alreadySubscribed) {
                ImManager.getInstance().subScribeUserPosition(userInfo.getMUserUuid());
            }
        } else if (latlng != null && latlng.length == 2) {
            mTopbar_title.setText("地图显示");
        } else {
            mTopbar_title.setText("地图");
        }

        friendNearBy = (ImageView) fView(R.id.friend_nearby_img);
        friendNearBy.setOnClickListener(this);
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
        // The built-in zoom controls are hidden; MapZoomView is bound to this view below and its
        // buttons are refreshed from the map's zoom.
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.getUiSettings().setRotateGesturesEnabled(false);
        baiduMap.setOnMapStatusChangeListener(this);
        baiduMap.getUiSettings().setZoomGesturesEnabled(true);
        // The map starts at zoom level 16, and the zoom view is refreshed from the resulting map
        // status right after so its buttons match that starting level.
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));

        mapZoomView.setMapViewBd(mapView);
        mapZoomView.refreshZoomButtonStatus(baiduMap.getMapStatus().zoom);

        // The my-location layer shows the device position, or the tracked user's position when
        // userInfo is set; in that case it uses the mapicon marker and the nearby and traffic
        // buttons are hidden.
        baiduMap.setMyLocationEnabled(true);
        if (userInfo != null) {
            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                    .fromResource(R.drawable.mapicon);
            baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true,
                    mCurrentMarker));
            friendNearBy.setVisibility(View.INVISIBLE);
            button_traffic.setVisibility(View.INVISIBLE);
        } else {
            friendNearBy.setVisibility(View.VISIBLE);
            button_traffic.setVisibility(View.VISIBLE);
        }

        // Deferred 500 ms on the UI thread, and the fragment may already be destroyed by then,
        // hence the baiduMap check. With userInfo set nothing happens here, because positions come
        // from onLocationInform. Example: POI_LATLNG {20.03, 110.32} calls setMapLocation(110.32,
        // 20.03), which is longitude 110.32 and latitude 20.03.
        ZApp.getInstance().runOnUiThreadDelay(new Runnable() {
            public void run() {
                if (userInfo == null && baiduMap != null) {
                    if (latlng != null && latlng.length == 2) {
                        setMapLocation(latlng[1], latlng[0]);
                    } else {
                        // This registration is for a single fix: onReceiveLocation removes the
                        // listener as soon as the first one arrives.
                        MapManager.getInstance().addLocationListener(MapFragment.this);
                    }
                }
            }
        }, 500);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shiliang:
                // The enabled flag of layers records the map type: enabled means the normal type
                // and disabled means satellite, so pressing the button for the type already shown
                // does nothing.
                if (!layers.isEnabled()) {
                    layers.setEnabled(true);
                    shiliang.setTextColor(Color.WHITE);
                    weixing.setTextColor(getActivity().getResources().getColor(R.color.map_weixing));
                    baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                }
                break;
            case R.id.weixing:
                if (layers.isEnabled()) {
                    layers.setEnabled(false);
                    weixing.setTextColor(Color.WHITE);
                    shiliang.setTextColor(getActivity().getResources().getColor(R.color.map_weixing));
                    baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                }
                break;
            case R.id.button_locate:
                // Registers again for one device fix so the map re-centres on it; if the fragment
                // is still registered from before, MapLocation only logs the duplicate.
                first = true;
                MapManager.getInstance().addLocationListener(this);
                break;
            case R.id.friend_nearby_img:
                // Also registers for one device fix, the same as the locate button, after setting
                // the nearby flags.
                sIsShowUsersNearBy = true;
                usersNearby = true;
                MapManager.getInstance().addLocationListener(this);
                break;
            //实时路况开关
            case R.id.button_traffic:
                // The map's own traffic state decides the toggle, and the button background is
                // switched to match the new state.
                if (baiduMap.isTrafficEnabled()) {
                    baiduMap.setTrafficEnabled(false);
                    button_traffic.setBackgroundResource(R.drawable.traffic_unchecked);
                } else {
                    baiduMap.setTrafficEnabled(true);
                    button_traffic.setBackgroundResource(R.drawable.traffic_checked);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause, resume and destroy are forwarded to the MapView, which has its own lifecycle
        // methods.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onDestroy() {
        // The listeners are removed before the map is released, so no location callback reaches a
        // map that has been torn down. removeLocationListener runs even when onReceiveLocation has
        // already removed this fragment; MapLocation then only logs.
        if (userInfo != null) {
            // 退订用户位置信息
            if (!alreadySubscribed) {
                ImManager.getInstance().unSubScribeUserPosition(userInfo.getMUserUuid());
            }
            ImManager.getInstance().removeListener(IImListenerContact.class, this);
        }
        MapManager.getInstance().removeLocationListener(this);
        // The location layer is turned off while the map still exists; both references are cleared
        // afterwards, and the null checks in the callbacks rely on that.
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        baiduMap = null;
        mapView = null;
        super.onDestroy();
    }

    @Override
    public void onMapLoaded() {
        // Other components can listen for this action to learn that the map has finished loading.
        Intent intent = new Intent().setAction("com.alnonor.baidu.loaded");
        getActivity().sendBroadcast(intent);

        // The scale bar is placed 1.2 units of 40 dp right of the locate button's left edge and
        // one unit above the map's bottom. Example at density 2: size is 80 px, so a button at x
        // 20 gives x = (int)(20 + 96.0) = 116, and a map 900 px tall gives y = 820.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getActivity().getResources().getDisplayMetrics());
        // 比例尺放在定位按钮右侧
        int x = (int) (button_locate.getX() + size * 1.2);
        int y = mapView.getHeight() - size;
        Point point = new Point(x, y);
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
        // Keeps MapZoomView's buttons in step with the zoom once any pan, zoom or animation
        // finishes; the two other status callbacks are left empty.
        if (baiduMap != null)
            mapZoomView.refreshZoomButtonStatus(baiduMap.getMapStatus().zoom);
    }

    @Override
    public void onReceiveLocation(double longitude, double latitude, double radius, String address, String city) {
        // One-shot: the fragment unregisters on its first fix, so the map centres once and does
        // not follow the stream of fixes that arrives every 2000 ms.
        if (baiduMap != null) {
            Log.e("fc", String.format("longitude:  %f latitude:  %f", longitude, latitude));
            MapManager.getInstance().removeLocationListener(this);
            setMapLocation(longitude, latitude);
        }
    }

    /**
     * Takes longitude first, while LatLng and the builder take latitude first. The camera animates
     * to the point and the my-location marker moves there with only latitude and longitude set.
     */
    public void setMapLocation(double longitude, double latitude) {
        if (baiduMap != null) {
            LatLng point = new LatLng(latitude, longitude);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
            baiduMap.animateMapStatus(u);

            MyLocationData locData = new MyLocationData.Builder()
                    .latitude(latitude).longitude(longitude).build();
            baiduMap.setMyLocationData(locData);
        }
    }

    @Override
    public void onLocationInform(ImLocationInfo result) {
        // Only positions for the tracked user count; informs about other users, or any inform when
        // userInfo is null, are ignored.
        if (result != null
                && userInfo != null
                && result.getUserUuid() == userInfo.getMUserUuid()) {
            setMapLocation(result.getLongitude(), result.getLatitude());
        }
    }

    /**
     * The remaining IImListenerContact callbacks are required by the interface and left empty;
     * this fragment reacts only to location informs.
     */
    @Override
    public void onGroupJoinRequest(ImGroupJoinRequest message) {

    }

    @Override
    public void onGroupCreateResponse(ImGroupCreateResponse groupMessage) {

    }

    @Override
    public void onGroupCreateRequestResponse(ImJoinGroupRequestResponse message) {

    }

    @Override
    public void onGroupInviteRequest(ImInviteUserToGroupRequest message) {

    }

    @Override
    public void onGroupInviteRequestResponse(ImInviteUserToGroupRequestResponse message) {

    }

    @Override
    public void onGroupMemberListList(ImGroupMemberInfoListList message) {

    }

    @Override
    public void onGroupMemberStateChange(ImGroupMemberStateMessage message) {

    }

    @Override
    public void onUserStateChange(ImUserStateChange req) {

    }

    @Override
    public void onUserInfoChange(ImUserInfoChange req) {

    }

    @Override
    public void onAddFriendRequest(ImAddFriendRequest req) {

    }

    @Override
    public void onAddFriendResponse(ImAddFriendResponse result) {

    }

    @Override
    public void onDeleteFriendRequest(long uuid) {

    }

    @Override
    public void onGroupChangeRequest(ImGroupInfo info) {

    }

    @Override
    public void onGroupQuitRequest(long g_uuid) {

    }
}
