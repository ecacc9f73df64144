/*
 * Shows a Baidu map where the user picks a location and returns a snapshot of it to the calling
 * activity. Once the map loads, it either centres on a position passed in the launching intent or
 * asks MapManager for the device location. Each finished pan reverse-geocodes the map centre and
 * fills the nearby list, whose first entry becomes the selection; tapping an entry moves the map
 * and marker there instead. The send button snapshots the map, stamps the selected address on it,
 * saves a PNG and puts its path, address and coordinates in the activity result, but it is refused
 * until isLoadedOK is set by a successful geocode.
 */
package com.alnonor.im.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.alnonor.haikoupolice.R;
import com.alnonor.im.frag.BaseFragment;
import com.alnonor.im.tool.UImage;
import com.alnonor.im.tool.USDCard;
import com.alnonor.im.tool.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 地图界面
 */
public class MapNearbyFragment extends BaseFragment implements BaiduMap.OnMapLoadedCallback, MapLocation.ILocationReceiveListener {
    private View view;
    /**
     * Intent extra keys. onMapLoaded reads the incoming position with them, and the snapshot
     * callback writes the result with them.
     */
    public static final String POI_ADDR = "POI_ADDR";
    public static final String POI_LATLNG = "POI_LATLNG";
    public static final String SEND_POSITION = "SEND_POSITION";
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Loaded in init and played on the loading image while a reverse geocode is running.
     */
    private Animation hyperspaceJumpAnimation = null;
    /**
     * 立即定位
     */
    private ImageButton ibMLLocate;
    /**
     * 显示当前位置
     */
    private TextView tvShowLocation;
    /**
     * Set to the hosting activity in init. It is used for the animation, the adapter and the
     * sp-to-pixel conversion in createBitmap.
     */
    private Context mContext;
    /**
     * 周围poi搜索返回的集合
     */
    private List<PoiInfo> aroundPoiList = new ArrayList<PoiInfo>();
    /**
     * poi列表
     */
    private ListView lvAroundPoi;
    /**
     * Created on the first list update and reused after that through setNewList.
     */
    private MapNearbyAdapter mAroundPoiAdapter;
    /**
     * 加载中的标志
     */
    private ImageView ivMLPLoading;
    /**
     * 显示当前位置的标志
     */
    private Marker mMarker = null;
    /**
     * The entry whose address and coordinates are sent. It is set to the head entry of each
     * successful geocode or to the tapped row, and cleared when a geocode fails.
     */
    private PoiInfo poiSelected = null;
    /**
     * 是否能更新地图
     */
    private boolean isCanUpdateMap = true;
    /**
     * Gates the send button. It becomes true only after a successful reverse geocode and is
     * cleared when a new geocode starts or fails.
     */
    private boolean isLoadedOK = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept so that init can look up child views after the activity is created.
        view = inflater.inflate(R.layout.map_nearby, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTopbar_title.setText("位置");
        mTopbar_right_btn.setText("发送");
        // Routes the send button to this class's onClick, which passes other views on to
        // BaseFragment.
        mTopbar_right_btn.setOnClickListener(this);
        // init must run before iniEvent, because the listeners attach to the views that init looks
        // up.
        init();
        iniEvent();
    }

    public void init() {
        mContext = getActivity();
        ibMLLocate = (ImageButton) view.findViewById(R.id.ibMLLocate);
        tvShowLocation = (TextView) view.findViewById(R.id.tvShowLocation);
        lvAroundPoi = (ListView) view.findViewById(R.id.lvPoiList);
        ivMLPLoading = (ImageView) view.findViewById(R.id.ivMLPLoading);
        mMapView = (MapView) view.findViewById(R.id.mMapView);
        MapUtils.goneMapViewChild(mMapView, false, true);
        mBaiduMap = mMapView.getMap();
        // Registers onMapLoaded, which decides between the intent position and a location fix.
        mBaiduMap.setOnMapLoadedCallback(this);
        // Zoom 16 is applied before the map loads, so the first centring happens at that scale.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
        mBaiduMap.setOnMapStatusChangeListener(mapStatusChangeListener);
        mBaiduMap.getUiSettings().setZoomGesturesEnabled(true);
        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.dialog_loading_animation);
    }

    private void iniEvent() {
        // 立即定位点击事件响应
        ibMLLocate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                locate(true);
            }
        });
        // 周围地址的listview点击事件响应
        lvAroundPoi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set to false so that the status-change finish caused by the animation below does
                // not geocode and replace the list the user just picked from. That finish resets
                // the flag to true.
                isCanUpdateMap = false;
                if (aroundPoiList != null) {
                    poiSelected = aroundPoiList.get(position);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(poiSelected.location.latitude,
                            poiSelected.location.longitude)));
                    // The geocoded head entry has no name set, so its city field, which holds the
                    // location name, is shown.
                    tvShowLocation.setText(poiSelected.name == null ? poiSelected.city : poiSelected.name);
                    if (mMarker != null) {
                        mMarker.setPosition(poiSelected.location);
                    }
                    // Passes the tapped position as the adapter's index, the same way a geocode
                    // passes 0 for its head entry.
                    updatePoiListAdapter(aroundPoiList, position);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.topbar_right_btn) {
            if (!isLoadedOK) {
                showToast("地图加载中，请稍候");
            } else {
                // Disabled so that repeated taps cannot start a second snapshot. The activity
                // finishes afterwards, so the button is not re-enabled.
                mTopbar_right_btn.setEnabled(false);
                mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {

                    @Override
                    public void onSnapshotReady(Bitmap b) {
                        // 保存图片至本地
                        String path = USDCard.getPath("maps");
                        // The current time in milliseconds names the file, so each snapshot gets
                        // its own file in the maps directory.
                        pathFile = new File(path + Calendar.getInstance().getTimeInMillis() + ".png");
                        // createBitmap recycles b, so the snapshot must not be used after this
                        // call.
                        Bitmap bitmap = createBitmap(b, poiSelected.address);
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(pathFile);
                            // The PNG format is lossless, so Android ignores the quality value of
                            // 80.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
                            // The media-scanner broadcast makes the saved image visible to gallery
                            // apps.
                            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(pathFile)));
                            Intent intent = new Intent();
                            intent.putExtra(SEND_POSITION, pathFile.getAbsolutePath());
                            intent.putExtra(POI_ADDR, poiSelected.address);
                            intent.putExtra(POI_LATLNG, new double[]{poiSelected.location.latitude,
                                    poiSelected.location.longitude});
                            // The result is set only if writing succeeded. On an exception the
                            // activity finishes with the default RESULT_CANCELED.
                            getActivity().setResult(Activity.RESULT_OK, intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            Utils.closeQuietly(out);
                        }
                        getActivity().finish();
                    }
                });
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * Holds the file written by the most recent snapshot.
     */
    private File pathFile;

    /**
     * 生成一个文字覆盖在底层图片上的Bitmap
     *
     * @param photo  底层图片
     * @param addStr 添加的文字
     * @return 圆角处理后的图片
     */
    private Bitmap createBitmap(Bitmap photo, String addStr) {
        // The output keeps the snapshot's size. The address is drawn in white bold over a
        // translucent black band along the bottom, and then the corners are rounded.
        int width = photo.getWidth();
        int height = photo.getHeight();
        // 创建一个bitmap
        Bitmap icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // 将该图片作为画布
        Canvas canvas = new Canvas(icon);
        // 抗锯齿
        Paint photoPaint = new Paint();
        photoPaint.setDither(true);
        photoPaint.setAntiAlias(true);
        photoPaint.setFilterBitmap(true);
		/* 绘制图片 */
        Rect src = new Rect(0, 0, width, height);
        Rect dst = new Rect(0, 0, width, height);
        canvas.drawBitmap(photo, src, dst, photoPaint);
		/* 绘制文字 */
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        // Converts 35sp to pixels. For example, at density 3 with font scale 1 the size is 105px.
        int fontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 35,
                mContext.getResources().getDisplayMetrics());
        textPaint.setTextSize(fontSize);
        Typeface type = Typeface.DEFAULT_BOLD;
        textPaint.setTypeface(type);
        textPaint.setColor(Color.WHITE);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The band height is one line of text: descent plus the magnitude of the negative ascent
        // plus the leading.
        float backHeight = (Math.abs(fontMetrics.descent) + Math.abs(fontMetrics.ascent) + Math
                .abs(fontMetrics.leading));

        // 背景阴影
        canvas.save();
        //绘制区域
        canvas.clipRect(0, height - backHeight, width, height);
        //阴影颜色
        canvas.drawColor(0x66000000);
        canvas.restore();

        // 处理文字
        float textHP = height - backHeight / 5f; // 文字基线位置
        float textLength = textPaint.measureText(addStr); // 文字宽度
        // Text that is too wide is cut. breakText counts the characters that fit in the width
        // minus the width of "...", and then the ellipsis is appended.
        if (textLength > width) {
            // 文字宽度大于底图宽度
            int i = textPaint.breakText(addStr, true, width - textPaint.measureText("..."), null);
            String str2 = addStr.substring(0, i);
            str2 = str2.concat("...");
            textLength = textPaint.measureText(str2);
            // If the cut text still overflows, it is drawn from x = 0. Otherwise it is centred.
            if (textLength > width) {
                // 截断后仍大于底图宽度
                canvas.drawText(str2, 0, textHP, textPaint);
            } else {
                float dx = (width - textLength) / 2;
                canvas.drawText(str2, dx, textHP, textPaint);
            }
        } else {
            // Centres the text. For example, a 1080px image and 600px of text give dx = 240.
            float dx = (width - textLength) / 2;
            canvas.drawText(addStr, dx, textHP, textPaint);
        }
        //回收原来的图像
        photo.recycle();
        //圆角处理
        Bitmap roundedCornerBitmap = UImage.getRoundedCornerBitmap(icon, 25f);
        icon.recycle();
        return roundedCornerBitmap;
    }

    /**
     * 反向地址编码
     *
     * @param ll
     */
    private void reverseGeoCode(LatLng ll) {
        // Results arrive through the callback. Both branches check mBaiduMap so that replies
        // arriving after onDestroy nulled it are ignored.
        MapUtils.getPoisByGeoCode(ll, new MapUtils.GeoCodePoiListener() {
            @Override
            public void onGetSucceed(LocationBean locationBean, List<PoiInfo> poiList) {
                if (mBaiduMap != null) {
                    tvShowLocation.setText(locationBean.getLocName());
                    aroundPoiList.clear();
                    // Builds a head entry for the geocoded centre itself. city holds the location
                    // name, address joins district, street and street number, and name stays
                    // unset.
                    PoiInfo poiInfo = new PoiInfo();
                    poiInfo.city = locationBean.getLocName();
                    poiInfo.address = locationBean.district + locationBean.street + locationBean.streetNum;
                    poiInfo.location = new com.baidu.mapapi.model.LatLng(locationBean.latitude, locationBean.longitude);
                    aroundPoiList.add(poiInfo);
                    // Making the head entry the selection means that sending right after a pan
                    // uses the map centre.
                    poiSelected = poiInfo;
                    if (poiList != null) {
                        aroundPoiList.addAll(poiList);
                    }
                    updatePoiListAdapter(aroundPoiList, 0);
                    // Sending is enabled only now, once poiSelected holds a resolved address.
                    isLoadedOK = true;
                    if (mMarker != null) {
                        mMarker.setPosition(poiInfo.location);
                    }
                }
            }

            @Override
            public void onGetFailed() {
                if (mBaiduMap != null) {
                    showToast("抱歉，未能找到结果");
                    // Failure keeps sending blocked and clears the selection.
                    poiSelected = null;
                    isLoadedOK = false;
                    aroundPoiList.clear();
                    // Refreshing with the emptied list also hides the loading animation that the
                    // status listener started.
                    updatePoiListAdapter(aroundPoiList, 0);
                }
            }
        });

    }

    /**
     * 更新周围的地址列表
     *
     * @param list
     */
    private void updatePoiListAdapter(List<PoiInfo> list, int index) {
        // Always swaps the loading image for the list. Callers pass aroundPoiList, so the adapter
        // is created once around that same list object.
        ivMLPLoading.clearAnimation();
        ivMLPLoading.setVisibility(View.GONE);
        lvAroundPoi.setVisibility(View.VISIBLE);
        if (mAroundPoiAdapter == null) {
            mAroundPoiAdapter = new MapNearbyAdapter(mContext, list);
            lvAroundPoi.setAdapter(mAroundPoiAdapter);
        } else {
            mAroundPoiAdapter.setNewList(list, index);
        }
    }

    @Override
    public void onMapLoaded() {
        String address1 = getActivity().getIntent().getStringExtra(MapNearbyFragment.POI_ADDR);
        double[] latlng = getActivity().getIntent().getDoubleArrayExtra(MapNearbyFragment.POI_LATLNG);
        // A passed address means the screen shows a given position. The send button is not made
        // visible here, and isLoadedOK stays false until a later pan completes a geocode.
        if (address1 != null) {
            // Stops the centring animation's status-change finish from geocoding over the passed
            // position.
            isCanUpdateMap = false;
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(latlng[0], latlng[1])));
            tvShowLocation.setText(address1);
            PoiInfo poiInfo = new PoiInfo();
            poiInfo.address = address1;
            poiInfo.city = address1;
            poiInfo.location = new com.baidu.mapapi.model.LatLng(latlng[0], latlng[1]);
            aroundPoiList.add(0, poiInfo);
            updatePoiListAdapter(aroundPoiList, 0);
        } else {
            mTopbar_right_btn.setVisibility(View.VISIBLE);
            locate(false);
        }
    }

    /**
     * 设置当前位置
     */
    private void locate(boolean show) {
        // The show flag controls only the toast. The locate button passes true, and the map-load
        // path passes false.
        if (show) {
            showToast("正在获取位置信息...");
        }
        // The list is cleared before the listener is registered, so stale entries are dropped
        // while the fix is pending.
        aroundPoiList.clear();
        MapManager.getInstance().addLocationListener(this);
    }

    @Override
    public void onReceiveLocation(double longitude, double latitude, double radius, String address, String city) {
        try {
            if (mBaiduMap != null) {
                // Unregistering on the first fix means each locate call places the marker only
                // once.
                MapManager.getInstance().removeLocationListener(this);
                // With no marker yet, the whole map overlay is cleared. Later fixes remove only
                // the previous marker.
                if (mMarker != null) {
                    mMarker.remove();
                } else {
                    mBaiduMap.clear();
                }
                mMarker = MapUtils.showMarkerByResource(latitude, longitude, R.drawable.point, mBaiduMap, 0, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 动态监听地图状态变化
    private BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {

        @Override
        public void onMapStatusChangeStart(MapStatus status) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus status) {
            // The flag set by a list tap or the intent position is consumed here, so exactly one
            // status change skips geocoding.
            if (mBaiduMap != null) {
                if (isCanUpdateMap) {
                    com.baidu.mapapi.model.LatLng ptCenter = new com.baidu.mapapi.model.LatLng(status.target.latitude,
                            status.target.longitude);
                    // Sending is blocked until the geocode for the new centre returns.
                    isLoadedOK = false;
                    reverseGeoCode(ptCenter);
                    // 显示加载动画
                    if (ivMLPLoading != null && ivMLPLoading.getVisibility() == View.GONE) {
                        lvAroundPoi.setVisibility(View.GONE);
                        ivMLPLoading.setVisibility(View.VISIBLE);
                        ivMLPLoading.startAnimation(hyperspaceJumpAnimation);
                    }
                } else {
                    isCanUpdateMap = true;
                }
            }
        }

        @Override
        public void onMapStatusChange(MapStatus status) {
        }
    };

    @Override
    public void onPause() {
        // MapView has its own lifecycle methods, called here alongside the fragment's.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        ibMLLocate = null;
        mAroundPoiAdapter = null;
        if (mMapView != null) mMapView.onDestroy();
        // Nulling mBaiduMap makes pending geocode callbacks and later status changes skip their
        // work.
        mBaiduMap = null;
        mMapView = null;
        super.onDestroy();
        System.gc();
    }

}
