/*
 * Shows a map tab that plots cameras, friends and nearby users as markers and plays a selected
 * camera's video in a resizable overlay. refreshListAndDraw merges those three sources into
 * deviceList, and drawCameras hands a copy of it to the cluster helper. Marker titles carry a
 * prefix plus an index into deviceList, and click handling reads that index back. Listeners and
 * receivers are registered in onCreateView and onActivityCreated, after onAttach has stored the
 * host activity. They are released in onDestroy and onDetach. A circle-select mode filters nearby
 * users around the map centre into a list that can start a group call.
 */
package com.alnonor.im.frag;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.alnonor.greendao.dao.DbFriendInfoDao;
import com.alnonor.greendao.entity.DbFriendInfo;
import com.alnonor.greendao.entity.DbUserInfo;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.im.AVConferenceActivity;
import com.alnonor.im.AddFriendActivity;
import com.alnonor.im.ContactInfoActivity;
import com.alnonor.im.HomeActivityQQ;
import com.alnonor.im.adapter.SelectCameraPopupAdapter;
import com.alnonor.im.control.ICameraListener;
import com.alnonor.im.control.MapHelper;
import com.alnonor.im.control.MonitorControlUtils;
import com.alnonor.im.control.PtzControl;
import com.alnonor.im.entity.CameraPopup;
import com.alnonor.im.listener.IMPLIImListenerContact;
import com.alnonor.im.manager.CameraManager;
import com.alnonor.im.manager.MgrContact;
import com.alnonor.im.manager.MgrFriendInfo;
import com.alnonor.im.manager.MgrPositionInfo;
import com.alnonor.im.map.CamCluster;
import com.alnonor.im.map.CameraItem;
import com.alnonor.im.map.ClusterMarker;
import com.alnonor.im.map.MapFragment;
import com.alnonor.im.map.MapManager;
import com.alnonor.im.tool.UC;
import com.alnonor.im.tool.UTime;
import com.alnonor.im.view.MapCircleDefine;
import com.alnonor.im.view.ResideMenu;
import com.gx.im.data.ImLocationInfo;
import com.gx.im.data.ImUserInfo;
import com.gx.im.data.ImUserPositionMessage;
import com.gx.im.data.ImUserType;
import com.gx.im.data.ImUsersNearBy;
import com.gx.im.data.McCameraInformation;
import com.gx.im.sdk.IImUsersNearByListener;
import com.gx.im.sdk.ImDataManager;
import com.gx.im.sdk.ImManager;
import com.gx.im.util.ShowLog;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class HomeTabFragment3 extends MapFragment implements MonitorControlUtils.IShowProgress, ICameraListener, IImUsersNearByListener {
    /**
     * Log tag used by the broadcast receiver and getCenterLatng; the public tag field below holds
     * the same simple class name.
     */
    private static final String TAG = "HomeTabFragment3";
    public static String tag = HomeTabFragment3.class.getSimpleName();
    // 视频控制工具类
    public MonitorControlUtils cameraUtils;
    public View mapProgressBar;
    /**
     * Index into deviceList of the camera now playing, or -1 when none is. It is static, so every
     * instance shares it, and resumeMapCamera reads it to restart playback.
     */
    public static int currentCameraNO = -1;
    /**
     * Preference keys under which saveMapStatus stores zoom, longitude and latitude as strings and
     * restoreMapStatus reads them back.
     */
    private static final String ZOOMVALUE = "MAPZOOMVALUE";
    private static final String LONGITUDE = "MAPLONGITUDE";
    private static final String LATITUDE = "MAPLATITUDE";
    private Button weixing;
    private Button shiliang;
    private LinearLayout layers;
    /**
     * Merged marker source: cameras first, then friends with a position, then nearby non-friends.
     * Marker titles hold indexes into this list, so its order must match what was last drawn.
     */
    protected ArrayList<McCameraInformation> deviceList = new ArrayList<McCameraInformation>();
    /**
     * Same as deviceList but without nearby users; it is rebuilt on each refresh.
     */
    protected ArrayList<McCameraInformation> deviceListWithoutNearBy = new ArrayList<McCameraInformation>();
    private RelativeLayout surfaceParent;
    private FrameLayout cameraHolder;
    /**
     * Re-entry guard for marker clicks: set when handling starts and cleared on every exit path of
     * the click listener.
     */
    protected boolean isClick = false;
    private String markTitle;
    protected boolean Debug = true;
    private CameraPopup cameraPopup;
    private ClusterMarker clusterMarker;
    private Point point;
    private HomeActivityQQ parentActivity;
    protected ResideMenu resideMenu;
    private CamCluster camCluster;
    private boolean isHaiKou;
    protected long lastClickTime = 0;

    /**
     * Captured from surfaceParent after its first layout pass; changeLayoutParams swaps between
     * these two to leave or enter full screen.
     */
    protected RelativeLayout.LayoutParams smallParams;
    protected RelativeLayout.LayoutParams fullParams;
    protected boolean isFull = false;

    private LinearLayout small_control_view;
    private RelativeLayout map_full_screen_top;
    private ImageView map_camera_full;
    private ImageView map_camera_delete;
    private TextView map_camera_name;
    private ImageView map_camera_rotate;
    private ImageButton rotateButton;
    private Button btn_full;
    private Button btn_quit;


    //view用来计算画中画位置
    protected ImageView view;
    private List<Long> usersNearByList = null;//附近人列表
    //圈选控件
    private MapCircleDefine mapCircle;
    //定位帮助类
    private MapHelper mapHelper;
    /**
     * Drives circle-select mode; getCenterLatng and the map-centre receiver only filter users
     * while it is true.
     */
    private boolean isCircleOpen = false;
    private ListView friend_list_map;
    private FriendListCircleMapAdapter circleAdapter;
    private Button button_circle;
    private Button circle_map_av;

    //地图的view
    private View currnentView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view from the base class must exist before initController, because initView later
        // looks up all child views in currnentView.
        currnentView = super.onCreateView(inflater, container, savedInstanceState);
        initController();
        // 注册附近人结果监听
        ImManager.getInstance().addListener(IImUsersNearByListener.class, this);
        return currnentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // parentActivity has already been set in onAttach, which initView needs for the popup's
        // top view and the receivers for their registration.
        usersNearByList = new ArrayList<>();
        initView();
        regiserBroadcastReceiver();
        registerBoradcastReceiver();
        MgrContact.getInstance().addListIImListenserContact(impliImListenerContact);
    }


    /**
     * Message codes for the handler: NEWOUT triggers a full list refresh and redraw, PROGRESSGONE
     * hides the spinner and releases the click guard.
     */
    private static final int NEWOUT = 300;
    private static final int PROGRESSGONE = 301;

    /**
     * initView posts NEWOUT with a 500 ms delay, so the first marker drawing happens after the
     * view setup has finished.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == NEWOUT) {
                refreshListAndDraw();
            } else if (msg.what == PROGRESSGONE) {
                mapProgressBar.setVisibility(View.GONE);
                isClick = false;
            }
        };
    };


    /**
     * 刷新摄像头列表并在地图上绘制
     */
    private void refreshListAndDraw() {
        // Both lists start from the same camera list, so camera indexes line up in deviceList and
        // deviceListWithoutNearBy.
        deviceList.clear();
        deviceList.addAll(CameraManager.getInstance().getCameraList());

        deviceListWithoutNearBy.clear();
        deviceListWithoutNearBy.addAll(CameraManager.getInstance().getCameraList());
        // Friends with a known position are added as entries built from display name, latitude,
        // longitude and user uuid; friends whose position is null are skipped.
        HashMap<Long, MgrPositionInfo.FriendPosition> friendList = MgrPositionInfo.getInstance().getmMapFriendPosition();
        for (Long l : friendList.keySet()) {
            long uuid = l;
            MgrPositionInfo.FriendPosition friendIn = friendList.get(uuid);
            if (friendIn.getPosition() != null) {
                McCameraInformation mc = new McCameraInformation(friendIn.getFriendInfo().getmDisplayName(), "" + friendIn.getPosition().getLatitude(), ""
                        + friendIn.getPosition().getLongitude(), friendIn.getFriendInfo().getUserInfo().getUserUuid());
                deviceList.add(mc);
                deviceListWithoutNearBy.add(mc);
            }
        }
        // Nearby users come from the last nearby result in list. A user who is already in
        // friendList is skipped, so a friend never appears twice. A user whose latitude or
        // longitude is exactly 0 is also skipped.
        if (null != list && list.size() > 0) {
            for (ImUserPositionMessage usermsg : list) {
                long uuid = usermsg.getUserUuid();
                double latitude = usermsg.getLatitude();
                double longtitude = usermsg.getLongitude();
                if (!friendList.containsKey(uuid) && latitude != 0 && longtitude != 0) {
                    String name = usermsg.getImUserInfo().getUserName();
                    // A blank user name falls back to the user id, so " " becomes the id string
                    // for the marker label.
                    if (name.trim().equals("")) {
                        name = usermsg.getImUserInfo().getUserId();
                    }
                    McCameraInformation mc = new McCameraInformation(name, "" + latitude, "" + longtitude, uuid);
                    deviceList.add(mc);
                }
            }
        }
        // Redraws from the freshly merged list; this clears all markers first, so selection icons
        // are rebuilt by the cluster helper.
        drawCameras();
    }


    private void initController() {
        // This receiver saves the map position when the "map_save_receiver" action is broadcast;
        // onDestroy unregisters it inside a try block.
        getActivity().registerReceiver(mapSaveReceiver, new IntentFilter("map_save_receiver"));
        // Must be set before initView calls restoreMapStatus, because its fallback branch picks
        // the default centre from this flag.
        isHaiKou = true;
    }


    @Override
    public void onReceiveLocation(double longitude, double latitude, double radius, String address, String city) {
        // The first location fix zooms to level 16, removes this location listener and centres the
        // map there, then clears first so this branch runs once.
        if (null != baiduMap && first) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
            MapManager.getInstance().removeLocationListener(this);
            setMapLocation(longitude, latitude);
            first = false;
        } else if (null != baiduMap && usersNearby && sIsShowUsersNearBy) {
            long uuid = ImDataManager.getInstance().getUserInfo().getUserUuid();
            ImManager.getInstance().getUsersNearBy(uuid, longitude, latitude);
            usersNearby = false;
        }
    }

    private void initView() {
        circle_map_av = (Button) currnentView.findViewById(R.id.circle_map_av);
        circle_map_av.setOnClickListener(this);
        button_circle = (Button) currnentView.findViewById(R.id.button_circle);
        button_circle.setOnClickListener(this);
        map_camera_delete = (ImageView) currnentView.findViewById(R.id.map_camera_delete);
        map_camera_delete.setOnClickListener(this);
        map_camera_full = (ImageView) currnentView.findViewById(R.id.map_camera_full);
        map_camera_full.setOnClickListener(this);
        map_camera_name = (TextView) currnentView.findViewById(R.id.map_camera_name);
        map_full_screen_top = (RelativeLayout) currnentView.findViewById(R.id.map_full_screen_top1);

        // The cluster helper draws markers on this map and keeps the previous selection in
        // pretitle and preMarker, which the click handlers read and reset.
        camCluster = new CamCluster(mapView, getActivity(), baiduMap);
        map_camera_rotate = (ImageView) currnentView.findViewById(R.id.map_camera_rotate);
        map_camera_rotate.setOnClickListener(this);
        // Restores zoom and centre before markers are drawn; isHaiKou was already set in
        // initController for the fallback case.
        restoreMapStatus();
        rotateButton = (ImageButton) currnentView.findViewById(R.id.video_rotate_button);
        rotateButton.setOnClickListener(this);
        cameraHolder = (FrameLayout) currnentView.findViewById(R.id.hk_cameraview);
        surfaceParent = (RelativeLayout) currnentView.findViewById(R.id.hk_SurParent);
        surfaceParent.setOnClickListener(this);
        // Posting defers the read until surfaceParent has been laid out, so smallParams holds its
        // real small-window params. The null check keeps the first capture.
        surfaceParent.post(new Runnable() {
            @Override
            public void run() {
                if (smallParams == null) {
                    smallParams = (RelativeLayout.LayoutParams) surfaceParent.getLayoutParams();
                    fullParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                }
            }
        });
        mapProgressBar = currnentView.findViewById(R.id.map_progressBar);
        cameraUtils = MonitorControlUtils.getInstance(getActivity());
        cameraUtils.setCameraMapHolder(cameraHolder, this);
        cameraUtils.setMapProgress(this);
        cameraPopup = new CameraPopup(getActivity(), playCameraPop, mapView, surfaceParent, parentActivity.topView);
        // The 500 ms delay lets the map and cluster helper finish setting up before
        // refreshListAndDraw first runs.
        handler.sendEmptyMessageDelayed(NEWOUT, 500);
        setMarkerClickListener();
        small_control_view = (LinearLayout) currnentView.findViewById(R.id.small_control_view);
        btn_full = (Button) currnentView.findViewById(R.id.btn_full);
        btn_quit = (Button) currnentView.findViewById(R.id.btn_quit);
        btn_full.setOnClickListener(this);
        btn_quit.setOnClickListener(this);
        // Rotates the camera name label by 90 degrees over 100 ms; the label is only shown in
        // full-screen mode by hideShowControlView.
        ObjectAnimator.ofFloat(map_camera_name, "rotation", 0f, 90f)
                .setDuration(100)
                .start();

        layers = (LinearLayout) currnentView.findViewById(R.id.layers);
        // The helper's map extents supply the selection radius used in getCenterLatng.
        mapHelper = new MapHelper(baiduMap);
        //初始化MapCircle
        mapCircle = (MapCircleDefine) currnentView.findViewById(R.id.map_circle);
        mapCircle.setIsCircleOpen(isCircleOpen);

        friend_list_map = (ListView) currnentView.findViewById(R.id.friend_list_map);
        circleAdapter = new FriendListCircleMapAdapter(getActivity());
        friend_list_map.setAdapter(circleAdapter);
        // A row click opens the contact page for that circled user, looking the uuid up in the
        // current nearby list.
        friend_list_map.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickUserMark("" + circleList.get(position).getImUserInfo().getUserUuid(), list);
            }
        });
    }


    //活动的生命周期
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means this fragment can only be attached to a HomeActivityQQ; the reside menu
        // it holds is used by setUserVisibleHint.
        parentActivity = (HomeActivityQQ) activity;
        resideMenu = parentActivity.getResideMenu();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // While this tab is visible its root view is registered as ignored by the reside menu and
        // removed again when hidden; before onAttach resideMenu is null and nothing happens.
        if (resideMenu != null) {
            if (isVisibleToUser) {
                resideMenu.addIgnoredView(getView());
            } else {
                resideMenu.removeIgnoredView(getView());
            }
        }
    }

    @Override
    protected void initTopbarView() {
        super.initTopbarView();
        // Hides the top bar set up by the base class, since this tab uses the host activity's top
        // view instead.
        fView(R.id.topbar_parent).setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onPause() {
        super.onPause();
        // Lets the shared video controller react to the pause; the controller instance is obtained
        // through getInstance with the host activity.
        MonitorControlUtils.getInstance(parentActivity).onPause();
    }


    @Override
    public void onDestroy() {
        // Clears the shared current-camera index so a new instance does not try to resume a camera
        // from this one.
        camCluster.unregist();
        currentCameraNO = -1;
        // Unregistering a receiver that is not registered throws, so the exception is swallowed to
        // let the rest of the teardown run.
        try {
            getActivity().unregisterReceiver(mapSaveReceiver);
        } catch (Exception e) {

        }
        MgrContact.getInstance().removeListIImListenserContact(impliImListenerContact);
        ImManager.getInstance().removeListener(IImUsersNearByListener.class, this);
        unRegiterBroad();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Window number 100 is passed to every cameraUtils call in this class, so stopping,
        // rotating and playing all address the same video window.
        switch (v.getId()) {

            case R.id.hk_delete_mapcamera:
            case R.id.btn_quit:
            case R.id.map_camera_delete:
                mapProgressBar.setVisibility(View.GONE);
                surfaceParent.setVisibility(View.GONE);
                // Closing the video restores the previously selected marker's icon: a rebuilt user
                // bitmap for titles "gx%gx<index>", camera4x for "no<index>", and camera2x for
                // plain numeric titles.
                if (camCluster.pretitle != "-1") {
                    if (camCluster.preMarker != null) {
                        if (camCluster.preMarker.getTitle().startsWith("gx%gx")) {
                            // For title "gx%gx12", substring(5) gives "12", so entry 12 of
                            // deviceList supplies the name with its first five characters removed
                            // and the uuid used to look up the user type.
                            String name = deviceList.get(Integer.parseInt(camCluster.preMarker.getTitle().substring(5)))
                                    .getCamera_name().substring(5);
                            String uuid = deviceList.get(Integer.parseInt(camCluster.preMarker.getTitle().substring(5))).getCameraid();
                            ImUserType type = getTypeFromList(uuid);

                            camCluster.preMarker.setIcon(BitmapDescriptorFactory.fromBitmap(camCluster.drawbitmap(name, type)));
                        } else if (camCluster.preMarker.getTitle().startsWith("no")) {
                            camCluster.preMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.camera4x));
                        } else {
                            camCluster.preMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.camera2x));
                        }
                    }

                }
                // Resets the selection marker so the next marker click is not treated as a repeat
                // of the closed one.
                camCluster.pretitle = "-1";
                cameraUtils.stopCamera(100);
                currentCameraNO = -1;
                // If the video was full screen, the small layout and the normal controls are
                // restored, so the next open starts in the small window.
                if (isFull) {
                    isFull = false;
                    surfaceParent.setLayoutParams(smallParams);
                    hideShowControlView(isFull);
                }
                break;
            case R.id.hk_SurParent:
            case R.id.btn_full:
            case R.id.map_camera_full:
                // The full-screen buttons toggle directly; a tap on the video area itself only
                // toggles when UTime reports a double click.
                if (btn_full == v) {
                    changeLayoutParams();
                } else if (map_camera_full == v) {
                    changeLayoutParams();
                } else if (UTime.isDoubleClick()) {
                    Log.e("fc", "11111111111");
                    changeLayoutParams();
                }
                break;
            case R.id.video_rotate_button:
                cameraUtils.rotateVideoNext(100);
                break;
            case R.id.map_camera_rotate:
                cameraUtils.rotateVideoNext(100);
                break;
            case R.id.shiliang:
                // The enabled state of layers records the map type: enabled means the normal map,
                // disabled means satellite. Each button only acts when it would change that state.
                if (layers.isEnabled()) {
                } else {
                    layers.setEnabled(true);
                    shiliang.setTextColor(Color.WHITE);
                    weixing.setTextColor(getActivity().getResources().getColor(R.color.map_weixing));
                    mapView.getMap().setMapType(BaiduMap.MAP_TYPE_NORMAL);
                }
                break;
            case R.id.weixing:
                // Switching to satellite disables layers and swaps the two buttons' text colours.
                if (layers.isEnabled()) {
                    layers.setEnabled(false);
                    weixing.setTextColor(Color.WHITE);
                    shiliang.setTextColor(getActivity().getResources().getColor(R.color.map_weixing));
                    mapView.getMap().setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                }

                break;
            case R.id.button_circle:
                //圈选
                if (!isCircleOpen && UTime.avoidMoreTouch()) {
                    isCircleOpen = true;
                    LatLng l = baiduMap.getMapStatus().target;
                    getCenterLatng(l);
                    button_circle.setBackgroundResource(R.drawable.circle_map_select);
                    circle_map_av.setVisibility(View.VISIBLE);
                    friend_list_map.setVisibility(View.VISIBLE);
                    mapCircle.setIsCircleOpen(isCircleOpen);
                } else {
                    isCircleOpen = false;
                    button_circle.setBackgroundResource(R.drawable.circle_map);
                    circle_map_av.setVisibility(View.GONE);
                    friend_list_map.setVisibility(View.GONE);
                    mapCircle.setIsCircleOpen(isCircleOpen);
                }
                break;
            case R.id.circle_map_av:
                //通话
                if (null != circleList && circleList.size() > 0 && circleList.size() < 8) {
                    startMedia(circleList);
                } else if (null != circleList && circleList.size() >= 8) {
                    Toast.makeText(getActivity(), "选中成员不能超过7人", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "没有选中的成员", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private void changeLayoutParams() {
        // The params are chosen before isFull flips, so when isFull is false the full params are
        // applied and then isFull becomes true.
        surfaceParent.setLayoutParams(isFull ? smallParams : fullParams);
        isFull = !isFull;
        // After the flip, full screen hides the menus and rotates the view with argument -1, while
        // the small window shows them again with argument 2.
        if (isFull) {
            hideShowControlView(isFull);
            cameraUtils.rotateView(100, -1);
        } else {
            hideShowControlView(isFull);
            cameraUtils.rotateView(100, 2);
        }
    }

    public void saveMapStatus() {
        try {
            if (mapView != null) {
                MapStatus mapStatus = mapView.getMap().getMapStatus();
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = sp.edit();
                // Values are stored as strings, so restoreMapStatus has to parse them and falls
                // back to fixed defaults when parsing throws.
                editor.putString(ZOOMVALUE, mapStatus.zoom + "");
                editor.putString(LONGITUDE, mapStatus.target.longitude + "");
                editor.putString(LATITUDE, mapStatus.target.latitude + "");
                editor.commit();
            }
        } catch (Exception e) {

        }
    }

    public void restoreMapStatus() {
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Missing keys use the string defaults; the coordinates go through Float.parseFloat,
            // so they are narrowed to float precision before being widened to double.
            MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(Float.parseFloat(sp.getString(ZOOMVALUE, "13")));
            mapView.getMap().animateMapStatus(u);
            setMapPosition(Float.parseFloat(sp.getString(LATITUDE, "20.02327")),
                    Float.parseFloat(sp.getString(LONGITUDE, "110.342908")));
        } catch (Exception e) {
            // Any exception above, for example a stored value that is not a number, resets to zoom
            // 13 and a fixed centre chosen by isHaiKou.
            MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(13);
            mapView.getMap().animateMapStatus(u);
            if (isHaiKou)
                setMapPosition(20.02327, 110.342908);
            else
                setMapPosition(39.614964, 109.787601);
        }
    }

    public void setMapPosition(double latitude, double longitude) {
        // Does nothing until baiduMap exists, and only moves the centre, leaving the zoom as it
        // is.
        if (baiduMap != null) {
            LatLng point = new LatLng(latitude, longitude);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
            baiduMap.animateMapStatus(u);
        }
    }

    private BroadcastReceiver mapSaveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                ShowLog.out("save map status!");
                // Exceptions are swallowed, so a broadcast that arrives while the map is
                // unavailable does not crash the receiver.
                saveMapStatus();
            } catch (Exception e) {

            }
        }
    };

    public void setMarkerClickListener() {

        mapView.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker mm) {
                // Clicks that arrive while a previous one is still being handled are consumed and
                // ignored, because the listener returns true without doing anything.
                if (!isClick) {
                    isClick = true;
                    markTitle = mm.getTitle();
                    // Titles encode the marker kind: "cluster..." for groups, "gx%gx<index>" for
                    // users, "no<index>" for unavailable cameras, and a bare number for a playable
                    // camera.
                    if (mm.getTitle().startsWith("cluster")) {
                        // 群集在下面处理
                    } else if (markTitle.startsWith("gx%gx")) {
                        if (markTitle.startsWith("gx%gx")) {
                            // A user marker opens that user's contact page when its id is not
                            // empty; handling then continues below to update the selection
                            // highlight.
                            McCameraInformation deviceData = deviceList.get(Integer.parseInt(markTitle
                                    .substring(5)));
                            if (!deviceData.getCameraid().equals("")) {
                                clickUserMark(deviceData.getCameraid(), list);
                            }
                        }
                    } else if (markTitle.startsWith("no")) {
                        // For title "no3", substring(2) gives "3", so entry 3 of deviceList names
                        // the unavailable camera in the toast; the guard is released and handling
                        // stops.
                        McCameraInformation deviceData = deviceList.get(Integer.parseInt(markTitle
                                .substring(2)));
                        Toast.makeText(getActivity(), deviceData.getCamera_name() + "摄像头暂时不可用", Toast.LENGTH_SHORT)
                                .show();
                        isClick = false;
                        return true;
                    } else {
                        // A bare numeric title is parsed directly as the deviceList index, and the
                        // camera name is shown on the full-screen label.
                        McCameraInformation deviceData = deviceList.get(Integer.parseInt(markTitle));
                        map_camera_name.setText(deviceData.getCamera_name());
                    }

                    // A cluster looks up its marker data by title and shows a popup listing its
                    // items at the marker's screen position.
                    if (mm.getTitle().startsWith("cluster")) {
                        clusterMarker = camCluster.mCluster.getMarker(markTitle);
                        // If the cluster helper has no marker for this title, the guard is
                        // released and nothing is shown.
                        if (clusterMarker == null) {
                            isClick = false;
                            return true;
                        }
                        List<CameraItem> mCamerasItems = clusterMarker.getCameraItems();
                        int cameraCount = 0;
                        int friendCount = 0;
                        // Items whose deviceList name starts with "gx%gx" count as friends and all
                        // others as cameras. For 3 items with 2 such names the toast reads 1
                        // camera and 2 friends.
                        for (int i = 0; i < mCamerasItems.size(); i++) {
                            if (("" + deviceList.get(mCamerasItems.get(i).getCameraNO()).getCamera_name()).startsWith("gx%gx")) {
                                friendCount++;
                            } else {
                                cameraCount++;
                            }
                        }
                        // Exactly one of these toasts shows when the cluster has at least one
                        // item; an empty cluster shows none.
                        if (friendCount >= 1 && cameraCount >= 1) {
                            showToast("包含" + cameraCount + "个摄像头" + "  " + friendCount + "个好友");
                        } else if (friendCount >= 1 && cameraCount == 0) {
                            showToast("包含" + friendCount + "个好友");
                        } else if (friendCount == 0 && cameraCount >= 1) {
                            showToast("包含" + cameraCount + "个摄像头");
                        }
                        // The projection turns the cluster's map position into screen pixels so
                        // the popup can be placed next to it.
                        point = mapView.getMap().getProjection()
                                .toScreenLocation(clusterMarker.getMyMarkerOptions().getPosition());

                        cameraPopup.showCameraPopupWindow(point, clusterMarker, deviceList);
                    } else {
                        // pretitle "-1" means nothing is selected. Clicking the marker that is
                        // already selected returns at once, so its playback is not restarted.
                        if (!camCluster.pretitle.equals("-1")) {
                            if (camCluster.pretitle.equals(mm.getTitle())) {
                                isClick = false;
                                return true;
                            } else {
                                // The previously selected marker gets its unselected icon back,
                                // with the same rules as closing the video.
                                if (camCluster.preMarker != null) {
                                    if (camCluster.preMarker.getTitle().startsWith("gx%gx")) {
                                        String name = deviceList.get(Integer.parseInt(camCluster.preMarker.getTitle().substring(5)))
                                                .getCamera_name().substring(5);
                                        String uuid = deviceList.get(Integer.parseInt(camCluster.preMarker.getTitle().substring(5))).getCameraid();
                                        ImUserType type = getTypeFromList(uuid);
                                        camCluster.preMarker.setIcon(BitmapDescriptorFactory.fromBitmap(camCluster.drawbitmap(name, type)));
                                    } else if (camCluster.preMarker.getTitle().startsWith("no")) {
                                        camCluster.preMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.camera4x));
                                    } else {
                                        camCluster.preMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.camera2x));
                                    }
                                }
                            }
                        }
                        // The clicked marker becomes the selection; a plain camera gets the
                        // camera_sel2x icon, while user and unavailable markers keep their normal
                        // look.
                        camCluster.pretitle = markTitle;
                        camCluster.preMarker = mm;
                        if (camCluster.preMarker.getTitle().startsWith("gx%gx")) {
                            String name = deviceList.get(Integer.parseInt(camCluster.preMarker.getTitle().substring(5)))
                                    .getCamera_name().substring(5);
                            String uuid = deviceList.get(Integer.parseInt(camCluster.preMarker.getTitle().substring(5))).getCameraid();
                            ImUserType type = getTypeFromList(uuid);
                            camCluster.preMarker.setIcon(BitmapDescriptorFactory.fromBitmap(camCluster.drawbitmap(name, type)));
                        } else if (camCluster.preMarker.getTitle().startsWith("no")) {
                            camCluster.preMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.camera4x));
                        } else {
                            camCluster.preMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.camera_sel2x));
                        }
                        // Only a bare numeric title parses here; for "gx%gx" titles parseInt
                        // throws and the exception is swallowed, so only plain camera markers
                        // start video.
                        try {
                            startMapCamera(Integer.parseInt(camCluster.pretitle));
                        } catch (Exception e) {

                        }
                    }
                    // Releases the guard on the normal path; the early returns above release it
                    // themselves.
                    isClick = false;
                }
                return true;
            }
        });
    }


    /**
     * Handles a choice made in the cluster popup, where no single marker was clicked, so preMarker
     * is cleared afterwards.
     */
    private SelectCameraPopupAdapter.IPlayCameraPop playCameraPop = new SelectCameraPopupAdapter.IPlayCameraPop() {

        @Override
        public void play(CameraItem item) {
            // A user item with a non-empty id opens the contact page and skips playback and all
            // icon changes.
            if (item.getName().startsWith("gx%gx")) {
                McCameraInformation deviceData = deviceList.get(item.getCameraNO());
                if (!deviceData.getCameraid().equals("")) {
                    clickUserMark(deviceData.getCameraid(), list);
                    return;
                }
            }
            // The item's deviceList index becomes the new pretitle, so a later click on the same
            // single marker can be recognised as a repeat.
            startMapCamera(item.getCameraNO());
            camCluster.pretitle = "" + item.getCameraNO();
            // The old marker is first reset to camera2x, then overridden for user or unavailable
            // titles, so every kind ends on its unselected icon.
            if (camCluster.preMarker != null) {
                camCluster.preMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.camera2x));
                if (camCluster.preMarker.getTitle().startsWith("gx%gx")) {
                    String name = deviceList.get(Integer.parseInt(camCluster.preMarker.getTitle().substring(5)))
                            .getCamera_name().substring(5);
                    String uuid = deviceList.get(Integer.parseInt(camCluster.preMarker.getTitle().substring(5))).getCameraid();
                    ImUserType type = getTypeFromList(uuid);
                    camCluster.preMarker.setIcon(BitmapDescriptorFactory.fromBitmap(camCluster.drawbitmap(name, type)));
                } else if (camCluster.preMarker.getTitle().startsWith("no")) {
                    camCluster.preMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.camera4x));
                }
            }
            // With preMarker null, the next marker click has no old icon to restore, and closing
            // the video skips the icon reset.
            camCluster.preMarker = null;
            if (cameraPopup != null)
                cameraPopup.dismiss();
        }
    };


    /**
     * Synchronized on the fragment so two calls cannot interleave the clear and the snapshot.
     */
    public synchronized void drawCameras() {
        // Runs on the calling thread and removes every overlay, including the selection highlight,
        // before clustering redraws.
        mapView.getMap().clear();
        // The copy keeps the background clustering unaffected if deviceList is cleared and
        // refilled by a later refresh.
        final ArrayList<McCameraInformation> snapshot = new ArrayList<McCameraInformation>(deviceList);
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... arg0) {
                // With an empty snapshot the map just stays cleared and the cluster helper is not
                // called.
                if (snapshot.size() != 0) {
                    camCluster.initControl(snapshot);
                }
                return null;
            }

        }.execute();
    }

    @Override
    public void showProgress(int windowNo) {
        // Only window number 9999 acts: it closes the video by simulating a tap on the quit
        // button, which runs the full close path in onClick.
        if (windowNo == 9999) {
            btn_quit.performClick();
        }
    }

    @Override
    public void playok(int windowno) {
        try {
            // Called by the video controller, possibly off the UI thread. If the fragment is
            // detached, getActivity returns null and the exception is swallowed.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mapProgressBar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public void executeMotion(PtzControl.PtzMotionType type) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Always reports the touch as not handled, leaving it to normal view dispatch.
        return false;
    }

    @Override
    public void playOrStopAfterRadioChanged(MonitorControlUtils.FragType fragType) {
        // Playback runs only while the controller's mode is MAP; any other mode stops the video
        // and shows the spinner.
        if (fragType.equals(MonitorControlUtils.FragType.MAP)) {
            resumeMapCamera();
        } else
            pauseMapCamera();
    }

    private void resumeMapCamera() {
        // Restarts the last camera only if one was selected and the static mode is still MAP when
        // the call arrives.
        if (cameraUtils != null && MonitorControlUtils.fragType == MonitorControlUtils.FragType.MAP
                && currentCameraNO != -1) {
            startMapCamera(currentCameraNO);
        }
    }

    protected void pauseMapCamera() {
        cameraUtils.stopCamera(100);
        mapProgressBar.setVisibility(View.VISIBLE);
    }

    protected void startMapCamera(int num) {
        // An already visible video is stopped before the new one starts, so only one stream plays
        // in window 100.
        if (surfaceParent.getVisibility() == View.VISIBLE) {
            cameraUtils.stopCamera(100);
        }
        // Stored before playback so resumeMapCamera can restart this same index later; num must be
        // a valid deviceList index.
        currentCameraNO = num;
        surfaceParent.setVisibility(View.VISIBLE);
        mapProgressBar.setVisibility(View.VISIBLE);
        // The spinner shown here is hidden again when playok reports that playback has started.
        cameraUtils.playCamera(deviceList.get(num), 100);
    }

    public void hideShowControlView(boolean isFull) {
        // Full screen broadcasts "com.gx.im.HideMenu" and hides the host's top view and the small
        // controls; leaving it broadcasts "com.gx.im.ShowMenu" and reverses every visibility.
        if (isFull) {
            Intent intent = new Intent();
            intent.setAction("com.gx.im.HideMenu");
            parentActivity.sendBroadcast(intent);
            small_control_view.setVisibility(View.GONE);
            parentActivity.topView.setVisibility(View.GONE);
            map_full_screen_top.setVisibility(View.VISIBLE);
            rotateButton.setVisibility(View.GONE);
            map_camera_name.setVisibility(View.VISIBLE);
        } else {
            Intent intent = new Intent();
            intent.setAction("com.gx.im.ShowMenu");
            parentActivity.sendBroadcast(intent);
            small_control_view.setVisibility(View.VISIBLE);
            parentActivity.topView.setVisibility(View.VISIBLE);
            map_full_screen_top.setVisibility(View.GONE);
            rotateButton.setVisibility(View.VISIBLE);
            map_camera_name.setVisibility(View.GONE);
        }
    }


    /**
     * 注册广播接收者
     */
    private void regiserBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Registered on the host activity in onActivityCreated and unregistered in onDetach, so it
        // only lives while the fragment is attached.
        intentFilter.addAction("com.gx.im.playname");
        parentActivity.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * 播放摄像头广播接收者
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A "com.gx.im.playname" broadcast replaces the full-screen label with its "name"
            // extra; a missing extra sets the text to null.
            if (intent.getAction().equals("com.gx.im.playname")) {
                String name = intent.getStringExtra("name");
                map_camera_name.setText(name);
            }
        }
    };


    @Override
    public void onDetach() {
        // Pairs with regiserBroadcastReceiver, using the same activity reference stored in
        // onAttach.
        super.onDetach();
        // 注销广播接收者
        parentActivity.unregisterReceiver(broadcastReceiver);
    }

    IMPLIImListenerContact impliImListenerContact = new IMPLIImListenerContact() {

        @Override
        public void onLocationInform(ImLocationInfo result) {
            // Any contact location update rebuilds deviceList and redraws every marker.
            refreshListAndDraw();
        }
    };


    /**
     * Latest nearby-user positions, replaced as a whole by each non-empty nearby result. It is
     * read by the marker refresh, type lookup, contact pages and circle selection.
     */
    private LinkedList<ImUserPositionMessage> list = new LinkedList<>();


    /**
     * 附近人返回参数
     */
    @Override
    public void onUsersNearbyResult(final ImUsersNearBy imUsersNearBy) {
        Log.e("fc", "" + imUsersNearBy.getUserPositionsCount());
        // A result with zero positions is ignored, so the previous list and markers stay as they
        // were.
        if (imUsersNearBy.getUserPositionsCount() > 0) {
            // The lists, map and adapter are updated on the UI thread because this callback may
            // come from another thread.
            ZApp.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The new list is passed to the cluster helper before the redraw, and the
                    // circle selection is then recomputed around the current map centre.
                    list = imUsersNearBy.getmImUserPositionMessage();
                    camCluster.setList(list);
                    refreshListAndDraw();
                    final LatLng l = baiduMap.getMapStatus().target;
                    getCenterLatng(l);
                    circleAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private ArrayList<DbFriendInfo> listFriendInfo = new ArrayList<>();

    /**
     * Opens the contact page for a uuid. A friend page is prepared first, and a nearby-user page
     * replaces it when the uuid is also in the nearby list.
     */
    private void clickUserMark(String uuid, LinkedList<ImUserPositionMessage> list) {
        // UTime's debounce drops rapid repeat taps, so only one contact page is started.
        if (UTime.avoidMoreTouch()) {
            Intent intent = null;
            String typeContactInfoPage = ContactInfoActivity.TypeContactInfoPage.RosterContact.value;
            if (listFriendInfo.size() == 0)
                listFriendInfo.addAll(MgrFriendInfo.getInstance().getDbFriendInfos());
            // Queries friend rows owned by the logged-in account whose user uuid equals the
            // clicked uuid, giving zero or more matches.
            QueryBuilder<DbFriendInfo> qb1 = ZApp.getInstance().getmDaoSession().getDbFriendInfoDao().queryBuilder();
            ArrayList<DbFriendInfo> listFriendInfo = new ArrayList<>();
            listFriendInfo.addAll(qb1.where(
                    DbFriendInfoDao.Properties.MAccountUuid.eq(ImDataManager.getInstance().getUserInfo().getUserUuid()), DbFriendInfoDao.Properties.MUser_uuid.eq(uuid)).list());
            // 如果点击是好友，则直接跳转
            for (DbFriendInfo dbFriendInfo : listFriendInfo) {
                // The first friend row whose uuid string equals the argument supplies the
                // contact-page intent.
                if (uuid.equals(dbFriendInfo.getMUser_uuid() + "")) {
                    DbUserInfo dbUserInfo = dbFriendInfo.getDbUserInfo();
                    intent = ContactInfoActivity.createIntent(dbUserInfo, typeContactInfoPage);
                    break;
                }
            }
            // size is zero only when the query found no friend row for this uuid.
            int size = listFriendInfo.size();// size==0说明不是好友
            // For uuid "42" found both as a friend and in the nearby list, the nearby intent
            // replaces the friend one, and FROM_PAGE is left out because size is 1.
            for (int i = 0; i < list.size(); i++) {
                ImUserPositionMessage posMsg = list.get(i);
                if (uuid.equals(posMsg.getUserUuid() + "")) {
                    ImUserInfo info = posMsg.getImUserInfo();
                    intent = ContactInfoActivity.createIntent(DbUserInfo.init(info), typeContactInfoPage);
                    // Without a friend row the page is tagged with the add-friend screen as its
                    // origin, so going back returns to the previous screen.
                    if (size == 0) {
                        intent.putExtra("FROM_PAGE", AddFriendActivity.class.getSimpleName());//不是好友时，跳转界面时返回上一个界面
                    }
                    intent.putExtra("users_nearby", true);
                    intent.putExtra("users_nearby_info", info);
                    intent.putExtra("police_near_type", info.getUserType().getValue());
                    break;
                }
            }
            // The intent is whichever branch matched last.
            startActivity(intent);
        }
    }

    /**
     * Returns the user type of the first nearby entry whose uuid matches. It returns null when the
     * list is null or empty or nothing matches, and drawbitmap receives that null.
     */
    public ImUserType getTypeFromList(String uuid) {
        ImUserType type = null;
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ImUserPositionMessage posMsg = list.get(i);
                // The comparison is textual, so uuid 42 matches only the string "42".
                if (uuid.equals(posMsg.getUserUuid() + "")) {
                    ImUserInfo info = posMsg.getImUserInfo();
                    return info.getUserType();
                }

            }
        } else {
            return type;
        }
        return type;
    }

/**
 * 音视频
 */
    private void startMedia(List<ImUserPositionMessage> ids) {
        // Collects the circled users' uuids in list order; for two users the array has length 2
        // and is passed as the invited-uuid extra.
        long[] strIds = new long[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            strIds[i] = ids.get(i).getUserUuid();
        }
        Intent intent1 = new Intent(getActivity(),
                AVConferenceActivity.class);
        // The call type is passed as the literal 21 under UC.AV_TYPE.
        intent1.putExtra(UC.AV_TYPE, 21);
        intent1.putExtra(UC.AV_INVITED_UUID, strIds);
        startActivity(intent1);
    }

    /**
     * Last centre received from the "GET_MAP_CENTER_LAN" broadcast, stored before recomputing the
     * circle.
     */
    LatLng latLngMap = null;
    /**
     * 圈选范围内的附近用户
     */
    LinkedList<ImUserPositionMessage> circleList = new LinkedList<>();

    /**
     * Rebuilds circleList for the given centre. The list is always emptied first and refilled only
     * while circle mode is open.
     */
    public void getCenterLatng(LatLng center) {
        // Recreates the list if it is null, so the adapter's getCount never sees null.
        if (null == circleList) {
            circleList = new LinkedList<>();
        } else {
            circleList.clear();
        }
        if (isCircleOpen) {
            // The radius is a third of the helper's west-to-east value, truncated to int; a value
            // of 3000 gives 1000.
            int radius = (int) (mapHelper.getWestEastLat() / 3);
            Log.e("HomeTabFragment3", "getCenterLatng: radius: " + radius);
            // With no nearby users the list stays empty, and the adapter is still notified so the
            // panel clears.
            if (null != list && list.size() > 0) {
                circleList.clear();
                circleList.addAll(mapHelper.getList(list, center, radius));
            }
            MyLog.e("HomeTabFragment3", "getCenterLatng: --------");
            // The adapter reads circleList directly, so this refresh makes the panel show the new
            // selection.
            circleAdapter.notifyDataSetChanged();
        }
    }

    //注册广播
    public void registerBoradcastReceiver() {
        // 定义intentfilter
        IntentFilter myIntentFilter = new IntentFilter();
        // The map-centre broadcast carries the new centre as "latitudee" and "longitudee" extras.
        myIntentFilter.addAction("GET_MAP_CENTER_LAN");
        //注册广播
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);

    }

    //注销广播
    public void unRegiterBroad() {
        // Called from onDestroy while getActivity still returns the host.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    // 定义广播接收者
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //接收广播  拿到地图控件中心位置点 换算摄像头
            if (isCircleOpen) {
                // Centre updates are ignored while circle mode is closed. A missing extra defaults
                // to 0.0.
                if (action.equals("GET_MAP_CENTER_LAN")) {
                    double latitudee = intent.getDoubleExtra("latitudee", 0.0);
                    double longitudee = intent.getDoubleExtra("longitudee", 0.0);
                    LatLng latLngMapp = new LatLng(latitudee, longitudee);
                    latLngMap = latLngMapp;
                    Log.e(TAG, "onMapStatusChangeFinish: " + latLngMap.longitude + " " + latLngMap.latitude);
                    getCenterLatng(latLngMap);
                }
            }

        }
    };

    /**
     * 圈选好友列表
     */
    class FriendListCircleMapAdapter extends BaseAdapter {
        /**
         * Rows come straight from the outer circleList, so the panel shows whatever the last
         * getCenterLatng call selected.
         */
        private Context context;

        public FriendListCircleMapAdapter() {
        }

        public FriendListCircleMapAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            return circleList.size();
        }

        @Override
        public ImUserPositionMessage getItem(int position) {
            return circleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolderMap viewHolder;
            // Recycled row views keep their holder in the tag, so findViewById runs only once per
            // inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.map_friend_list_item, null);
                viewHolder = new ViewHolderMap(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderMap) convertView.getTag();
            }
            // A blank user name falls back to the user id, the same rule refreshListAndDraw uses
            // for nearby markers.
            String name = circleList.get(position).getImUserInfo().getUserName();
            if (name.trim().equals("")) {
                name = circleList.get(position).getImUserInfo().getUserId();
            }
            viewHolder.txt.setText(name);
            return convertView;
        }

        /**
         * Caches the row's single text view for reuse.
         */
        class ViewHolderMap {
            TextView txt;

            public ViewHolderMap(View view) {
                txt = (TextView) view.findViewById(R.id.friend_map_txt);
            }
        }
    }

}
