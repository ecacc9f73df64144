/*
 * Hosts a map search screen: the user types a keyword or taps a preset chip, goSearch clears the
 * map and asks MapUtils for points of interest inside the visible map bounds, and
 * GovPoiSearchListener passes the reply to handleSearchResult. That method draws a marker overlay
 * and fills a RecyclerView list. The texts of tbtn_gl_search ('搜索' or '取消') and topRightTitle
 * ('地图全屏' or '显示列表') also serve as state, and onClick reads them to choose between searching and
 * cancelling, or between hiding and reopening the result panel. The cancleSearch and canshowResult
 * flags are shared between the click handlers and the asynchronous search callbacks. Map zoom and
 * centre are saved to default SharedPreferences when a 'map_save_receiver' broadcast arrives, and
 * they are restored in initView.
 */
package com.alnonor.haikoupolice.frag;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import baidu.mapapi.overlayutil.GovPoiOverlay;
import baidu.mapapi.overlayutil.PoiOverlay;
import baidu.mapapi.overlayutil.RouteType;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.activity.GovLocationActivity;
import com.alnonor.haikoupolice.adapter.GovLocAdapter;
import com.alnonor.haikoupolice.bean.GovLocBean;
import com.alnonor.haikoupolice.utils.MyColorUtils;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.im.control.MapHelper;
import com.alnonor.im.map.LocationBean;
import com.alnonor.im.map.MapManager;
import com.alnonor.im.map.MapUtils;
import com.gx.im.util.ShowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GovLocationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GovLocationFragment extends GovMapFragment implements TextWatcher {
    /**
     * Bundle keys written by newInstance and read back in onCreate: the first goes into mParam,
     * the second into title, which becomes the top-bar heading.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public String tag = this.getClass().getSimpleName();
    public static final String GET_MAP_CENTER = "GET_MAP_CENTER_LAN";
    private String mParam;

    private String title;
    private boolean isCircleOpen = false;
    @BindView(R.id.go_back)
    LinearLayout goBack;
    @BindView(R.id.topbar_center_title)
    TextView topCenterTitle;
    @BindView(R.id.topbar_right_title)
    TextView topRightTitle;
    /**
     * Panel that holds the loading image, the result list and, once goSearch has created it, the
     * retry label; it is hidden for the full-screen map and on cancel.
     */
    @BindView(R.id.gov_result_container)

    FrameLayout gov_result_container;

    @BindView(R.id.iv_gl_Loading)
    ImageView iv_gl_Loading;
    @BindView(R.id.et_gov_search)
    EditText et_gov_search;
    @BindView(R.id.tbtn_gl_search)
    TextView tbtn_gl_search;
    @BindView(R.id.rv_gl_result)
    RecyclerView rv_gl_result;

    /**
     * Retry label, created by the first goSearch that has a non-empty key and not bound by
     * ButterKnife; it stays null until then, which setViewVisibility tolerates by skipping nulls.
     */
    TextView textView;

    @BindView(R.id.ll_history_search)
    LinearLayout ll_history_search;
    @BindView(R.id.hsv_gl_search)
    HorizontalScrollView hsv_gl_search;
    /**
     * Preset keywords; setSearchTip turns each one into a chip whose view tag is its index in this
     * array.
     */
    @BindArray(R.array.glSearchArr)
    String[] glSearchArr;


    /**
     * Created on the first non-empty search reply and reused after that.
     */
    GovLocAdapter govLocAdapter;
    public List<GovLocBean> govlist = new ArrayList<>();
    /**
     * Loaded in initView and started on iv_gl_Loading while a search is running.
     */
    private Animation hyperspaceJumpAnimation = null;

    private Unbinder binder;

    private MapHelper mapHelper;
    /**
     * Set by cancleSearch() and cleared by goSearch; while it is true, handleSearchResult draws
     * nothing, so a success reply that arrives after a cancel is dropped.
     */
    private boolean cancleSearch;
    /**
     * True once a search has answered, on success or failure; onClick reopens the result panel
     * only when this is set.
     */
    private boolean canshowResult;
    private LatLng centerLatLng;
    private boolean isHaiKou;

    /**
     * Page index passed to the bound search; a search started from the button and a cancel both
     * reset it to 0.
     */
    private int defaultPageNum = 0;

    /**
     * Preference keys for zoom and map target; saveMapStatus stores the values as strings and
     * restoreMapStatus parses them back with Float.parseFloat.
     */
    private static final String LATITUDE = "MAPLATITUDE";
    private static final String LONGITUDE = "MAPLONGITUDE";
    private static final String ZOOMVALUE = "MAPZOOMVALUE";

    /**
     * Registered in initController and unregistered in onDestroy; any exception thrown while
     * saving is swallowed, so the broadcast cannot crash the fragment.
     */
    private BroadcastReceiver mapSaveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                ShowLog.out("save map status!");
                saveMapStatus();
            } catch (Exception e) {

            }
        }
    };


    public GovLocationFragment() {

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment GovLocationFragment.
     */
    public static GovLocationFragment newInstance(String param1) {
        // Leaving ARG_PARAM2 unset makes title null in onCreate, so initView shows the default
        // heading '机关网点'.
        GovLocationFragment fragment = new GovLocationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public static GovLocationFragment newInstance(String param1, String param2) {
        GovLocationFragment govfragment = new GovLocationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        govfragment.setArguments(args);
        return govfragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment is built with the bare constructor there are no arguments, and mParam
        // and title stay null.
        if (getArguments() != null) {
            mParam = getArguments().getString(ARG_PARAM1);
            title = getArguments().getString(ARG_PARAM2);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View currnentView = super.onCreateView(inflater, container, savedInstanceState);
        assert currnentView != null;
        // Binding must happen before any @BindView field is used; the Unbinder is kept so
        // onDestroy can null those fields again.
        binder = ButterKnife.bind(this, currnentView);
        initController();
        return currnentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView needs both the bound views and the host activity, so it runs here, after
        // onCreateView has bound them.
        initView();
    }

    private void initController() {
        // Registered on the host activity; onDestroy unregisters it.
        getActivity().registerReceiver(mapSaveReceiver,
                new IntentFilter("map_save_receiver"));
        isHaiKou = true;
    }

    @Override
    public void onReceiveLocation(double longitude, double latitude, double radius, String address, String city) {
        // Only the first fix, while the inherited first flag is set and the map exists, zooms to
        // 16, stores address and city for route planning, stops location updates and centres the
        // map. localAddress is overwritten on every call and is the start point in
        // routePlanSearch.
        if (baiduMap != null && first) {
            first = false;
            this.address = address;
            this.city = city;
            baiduMap.setMapStatus(com.baidu.mapapi.map.MapStatusUpdateFactory.zoomTo(16.0f));
            MapManager.getInstance().removeLocationListener(this);
            setMapLocation(longitude, latitude);
        }
        localAddress = new LatLng(latitude, longitude);
    }

    private void initView() {
        // A null or empty title falls back to '机关网点'; '地图全屏' is the initial label of the
        // right-hand button.
        setTopBar(true, title == null || title.isEmpty() ? "机关网点" : title, "地图全屏");
        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_loading_animation);
        goBack.setOnClickListener(this);
        tbtn_gl_search.setOnClickListener(this);
        topRightTitle.setOnClickListener(this);
        // The right-hand button stays hidden until goSearch shows it.
        topRightTitle.setVisibility(View.GONE);
        // The Enter key starts a search, and any text edit resets the search button label through
        // afterTextChanged.
        et_gov_search.setOnKeyListener(new OnSearchKeyListener());
        et_gov_search.addTextChangedListener(this);
        setSearchTip();
        restoreMapStatus();
        mapHelper = new MapHelper(baiduMap);

    }

    private void setSearchTip() {
        // Each chip gets the colour string from MyColorUtils.getIndexColor(i), parsed by
        // Color.parseColor; when the array is empty the scroll row keeps its current visibility.
        if (glSearchArr != null && glSearchArr.length > 0) {
            for (int i = 0; i < glSearchArr.length; i++) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_gl_searchtip, ll_history_search, false);
                TextView tv_item = (TextView) view.findViewById(R.id.tv_item_gltip);
                tv_item.setText(glSearchArr[i]);
                tv_item.setBackgroundColor(Color.parseColor(MyColorUtils.getIndexColor(i)));
                tv_item.setTag(i);
                tv_item.setOnClickListener(this);
                ll_history_search.addView(view);
            }
            hsv_gl_search.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty text leaves that label's current text unchanged.
     */
    protected void setTopBar(boolean isGoBack, String centerText, String rightText) {
        if (isGoBack) {
            goBack.setVisibility(View.VISIBLE);
            goBack.setOnClickListener(this);
        } else
            goBack.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(centerText))
            topCenterTitle.setText(centerText);
        if (!TextUtils.isEmpty(rightText))
            topRightTitle.setText(rightText);
    }

    @Override
    public void onAttach(Activity activity) {
        // The hide-keyboard hook is handed to the host, which must be a GovLocationActivity or the
        // cast throws ClassCastException.
        final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        GovLocationActivity.OnHideKeyboardListener onHideKeyboardListener = new GovLocationActivity.OnHideKeyboardListener() {
            @Override
            public boolean hideKeyboard() {
                boolean hasShowKeyBoard = false;
                if (inputMethodManager.isActive(et_gov_search)) {
                    // Focus moves to the fragment root first, and the keyboard is then hidden
                    // using the token of whichever view holds focus. The method returns true only
                    // when the input method was active for et_gov_search.
                    getView().requestFocus();
                    inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);//隐藏键盘方式
                    hasShowKeyBoard = true;
                }
                return hasShowKeyBoard;
            }

        };
        ((GovLocationActivity) getActivity()).setOnHideKeyboardListener(onHideKeyboardListener);
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering a receiver that is not registered throws, so the exception is caught
            // and ignored here.
            getActivity().unregisterReceiver(mapSaveReceiver);
        } catch (Exception e) {

        }
        // After unbind the view fields are null; the search callbacks check iv_gl_Loading for null
        // so that a late reply does nothing.
        if (binder != null) {
            binder.unbind();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.topbar_right_title:
                // The label text is the toggle state. '地图全屏' hides the panel and switches the
                // label to '显示列表'. The other branch reopens the panel only after a search has
                // answered; otherwise the tap does nothing.
                if (topRightTitle.getText().equals("地图全屏")) {
                    gov_result_container.setVisibility(View.GONE);
                    topRightTitle.setText("显示列表");
                } else {
                    if (canshowResult) {
                        gov_result_container.setVisibility(View.VISIBLE);
                        topRightTitle.setText("地图全屏");
                    }
                }
                break;
            case R.id.tbtn_gl_search:
                // The same pattern applies here: the button reads '搜索' until a search starts and
                // '取消' while one is shown. Any edit resets it to '搜索', so tapping after typing
                // always starts a new search.
                if (tbtn_gl_search.getText().equals("搜索")) {
                    // A search started from the button restarts at page 0 and clears the inherited
                    // isBoundSearch flag.
                    defaultPageNum = 0;
                    isBoundSearch = false;
                    goSearch();
                } else {
                    cancleSearch();
                }
                break;
            case R.id.tv_item_gltip:
                // The tag is the array index set in setSearchTip. Filling the field triggers
                // afterTextChanged but does not start a search.
                int tag = (int) v.getTag();
                et_gov_search.setText(glSearchArr[tag]);
                break;
            case R.id.go_back:
                getActivity().onBackPressed();
                break;
            default:
                // Any other id, for example controls handled by GovMapFragment, goes to the
                // superclass.
                super.onClick(v);
                break;
        }
    }

    /**
     * Clearing et_gov_search also fires afterTextChanged. The map is cleared, and the top-right
     * button, the retry label, the list, the loading image and the panel are all set to GONE.
     */
    private void cancleSearch() {
        defaultPageNum = 0;
        tbtn_gl_search.setText("搜索");
        et_gov_search.setText("");
        cancleSearch = true;
        canshowResult = false;
        // The animation is cleared only while the loading image is visible.
        if (iv_gl_Loading != null && iv_gl_Loading.getVisibility() == View.VISIBLE)
            iv_gl_Loading.clearAnimation();
        setViewVisibility(false, topRightTitle, textView, rv_gl_result, iv_gl_Loading, gov_result_container);
        baiduMap.clear();
    }

    @Override
    protected void goSearch() {
        // The key is trimmed, so a field that holds only spaces counts as empty and gets the
        // toast.
        String key = et_gov_search.getText().toString().trim();
        if (key.isEmpty()) {
            ToastUtils.showShortToast("请输入内容");
            et_gov_search.setFocusable(true);
            et_gov_search.setFocusableInTouchMode(true);
        } else {
            // The retry label is built once. Tapping it re-runs goSearch with the current field
            // text and the current page and bound-search settings.
            if (textView == null) {
                textView = new TextView(getActivity());
                int childCount = gov_result_container.getChildCount();
                textView.setText("未搜索到结果，点击重试");
                textView.setTextColor(getResources().getColor(R.color.theme_blue_pressed));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goSearch();
                    }
                });
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                // The label is attached only when the container holds fewer than three children at
                // that moment.
                if (childCount < 3)
                    gov_result_container.addView(textView, layoutParams);
            }
            // Shows the panel, the right-hand button and the loading image, and hides the list and
            // the retry label, before the request starts.
            setViewVisibility(true, topRightTitle, gov_result_container, iv_gl_Loading);
            setViewVisibility(false, textView, rv_gl_result);
            if (iv_gl_Loading != null && iv_gl_Loading.getVisibility() != View.GONE) {
                iv_gl_Loading.startAnimation(hyperspaceJumpAnimation);
            }
            // Clearing the flag lets handleSearchResult draw this search's reply.
            cancleSearch = false;
            topRightTitle.setText("地图全屏");
            tbtn_gl_search.setText("取消");
            baiduMap.clear();
            LatLngBounds mapBounds = getMapBounds();
            // The search is limited to the area currently visible on screen; the reply arrives in
            // GovPoiSearchListener.
            MapUtils.getPoiByBoundSearch(mapBounds, key, defaultPageNum, new GovPoiSearchListener());
        }
    }

    /**
     * 获取当前的地图边界
     */
    private LatLngBounds getMapBounds() {
        // Uses the map view's edges as laid out in its parent. The top-right point is projected to
        // the north-east corner and the bottom-left point to the south-west corner, and the
        // builder spans both.
        int b = mapView.getBottom();
        int t = mapView.getTop();
        int r = mapView.getRight();
        int l = mapView.getLeft();
        LatLng ne = baiduMap.getProjection().fromScreenLocation(new Point(r, t));
        LatLng sw = baiduMap.getProjection().fromScreenLocation(new Point(l, b));
        LatLngBounds bounds = new LatLngBounds.Builder().include(sw).include(ne).build();
        return bounds;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit, including the clear in cancleSearch(), sets the button back to '搜索'.
        tbtn_gl_search.setText("搜索");
    }

    class GovPoiSearchListener implements MapUtils.PoiSearchListener {

        @Override
        public void onGetSucceed(final List<LocationBean> locationList, PoiResult res) {
            // A null loading image means onDestroy has unbound the views, so the reply is dropped.
            if (iv_gl_Loading == null) {
                return;
            }
            handleSearchResult(locationList, res);

        }

        @Override
        public void onGetFailed() {
            if (iv_gl_Loading == null) {
                return;
            }
            // This path does not check cancleSearch. It marks the result as showable, clears the
            // map and replaces the loading image with the retry label.
            canshowResult = true;
            baiduMap.clear();
            iv_gl_Loading.clearAnimation();
            setViewVisibility(false, iv_gl_Loading);
            setViewVisibility(true, textView);
        }
    }

    /**
     * 处理搜索结果
     */
    private void handleSearchResult(final List<LocationBean> locationList, PoiResult res) {
        if (!cancleSearch) {
            canshowResult = true;
            // The info-window index i is used directly as a position in locationList to get the
            // route target.
            PoiOverlay overlay = new GovPoiOverlay(baiduMap, new GovPoiOverlay.IOnInfoWindowClick() {
                @Override
                public void onWindowClick(int i) {
                    LocationBean locationBean = locationList.get(i);
                    ToastUtils.showShortToast("目标地点" + locationBean.getAddStr());
                    routePlanSearch(new LatLng(locationBean.getLatitude(), locationBean.getLongitude()));
                }
            });
            // Marker taps go to the overlay, which opens the info window whose click is handled
            // above.
            baiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(res);
            overlay.addToMap();

            // An empty or null list still puts the overlay on the map, but govlist keeps its
            // earlier entries and the retry label is shown in place of the loading image.
            if (locationList != null && locationList.size() > 0) {
                // govlist is refilled in place on each non-empty reply, so ItemClickListener
                // positions always refer to the latest results.
                govlist.clear();
                for (LocationBean locationBean : locationList) {
                    GovLocBean govLocBean = new GovLocBean();
                    govLocBean.setGovName(locationBean.getLocName());
                    govLocBean.setGovAdress(locationBean.getAddStr());
                    govLocBean.setGovPhone(locationBean.getPhoneNumber());
                    govLocBean.setLatitude(locationBean.getLatitude());
                    govLocBean.setLongitude(locationBean.getLongitude());
                    govlist.add(govLocBean);
                }

                // The adapter is built once and keeps its own copy, so setList below hands it the
                // refilled govlist.
                if (govLocAdapter == null) {
                    govLocAdapter = new GovLocAdapter(govlist);
                    govLocAdapter.setOnItemClickListener(new ItemClickListener());
                    rv_gl_result.setLayoutManager(new LinearLayoutManager(getActivity()));
                    rv_gl_result.setAdapter(govLocAdapter);
                    rv_gl_result.setHasFixedSize(true);
                }
                govLocAdapter.setList(govlist);
                // Stops the spinner, shows the list and removes the loading image from layout.
                iv_gl_Loading.clearAnimation();
                rv_gl_result.setVisibility(View.VISIBLE);
                iv_gl_Loading.setVisibility(View.GONE);
            } else {
                iv_gl_Loading.clearAnimation();
                setViewVisibility(false, iv_gl_Loading);
                setViewVisibility(true, textView);
            }
        }
    }

    public class OnSearchKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // The key action is not checked, so this runs for every Enter event delivered. It does
            // not reset defaultPageNum. Returning false leaves the key to the EditText as well.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                isBoundSearch = false;
                goSearch();
            }
            return false;
        }
    }

    public class ItemClickListener implements GovLocAdapter.OnRecyclerViewItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            // The position indexes govlist. A tap on the navigation button plans a route from
            // localAddress; a tap anywhere else on the row only recentres the map.
            GovLocBean govLocBean = govlist.get(position);
            if (view.getId() == R.id.ll_bus_navigation) {
                routePlanSearch(new LatLng(govLocBean.getLatitude(), govLocBean.getLongitude()));
            } else {
                setMapPosition(govLocBean.getLatitude(), govLocBean.getLongitude());
            }
        }

        @Override
        public void onItemLongClick(View view, int position) {

        }
    }

    /**
     * 搜索路线规划
     */
    public void routePlanSearch(LatLng endLocation) {
        // The start point is localAddress from onReceiveLocation, and city is the one stored on
        // the first fix. On success the map is cleared, and a toast appears only for transit
        // routes.
        MapUtils.getRouteByRoutePlanSearch(baiduMap, city, localAddress, endLocation, new MapUtils.RouteSearchListener() {
            @Override
            public void onGetSucceed(SearchResult result, RouteType type) {
                baiduMap.clear();
                if (RouteType.TransitRoute == type) {
                    ToastUtils.showShortToast("公交线路规划成功");
                }
            }

            @Override
            public void onGetFailed() {
                ToastUtils.showShortToast("路线规划失败");
            }
        });
    }


    /**
     * Zoom and target are stored as strings built by concatenation and written with commit(); any
     * exception, such as the fragment having no activity, is swallowed.
     */
    public void saveMapStatus() {
        try {
            if (mapView != null) {
                MapStatus mapStatus;
                mapStatus = mapView.getMap().getMapStatus();
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                editor.putString(ZOOMVALUE, "" + mapStatus.zoom);
                editor.putString(LONGITUDE, "" + mapStatus.target.longitude);
                editor.putString(LATITUDE, "" + mapStatus.target.latitude);
                editor.commit();
            }
        } catch (Exception e) {

        }

    }

    public void restoreMapStatus() {
        try {
            // A key that is missing falls back to zoom 13 and fixed coordinates. A stored value
            // that fails to parse throws into the catch block, which applies the same defaults.
            // For example, a saved '15.5' zooms to 15.5.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(Float.parseFloat(preferences.getString(ZOOMVALUE,
                    "13")));
            mapView.getMap().animateMapStatus(u);
            setMapPosition(Float.parseFloat(preferences.getString(LATITUDE, "20.02327")),
                    Float.parseFloat(preferences.getString(LONGITUDE, "110.342908")));
        } catch (Exception e) {
            MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(13f);
            mapView.getMap().animateMapStatus(u);
            setMapPosition(20.02327, 110.342908);

        }

    }

    /**
     * Pans to the point with animation and keeps the current zoom; it does nothing before the map
     * exists.
     */
    public void setMapPosition(double latitude, double longitude) {
        if (baiduMap != null) {
            LatLng point = new LatLng(latitude, longitude);
            //移动到指定地点
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
            baiduMap.animateMapStatus(u);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * true gives VISIBLE and false gives GONE, never INVISIBLE. Null entries are skipped, so
     * callers can pass textView before it exists, or bound views after unbind.
     */
    public void setViewVisibility(boolean b, View... views) {
        for (View v : views) {
            if (v != null) {
                if (b) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.GONE);
                }
            }
        }
    }
}
