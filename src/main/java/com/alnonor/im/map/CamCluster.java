/*
 * Turns a list of camera records into map markers and keeps the visible markers in step with the
 * map view. initControl stores the records and builds marker options through setData. Each later
 * refresh (the map-loaded broadcast, the end of a pan or zoom, or a direct showMapMarkers call)
 * clears the map and keeps only options inside the current screen bounds. At maximum zoom those
 * options are pinned one by one; below it they first pass through mCluster. Records whose name
 * starts with "gx%gx" get a drawn label bitmap whose bottom icon depends on a user type looked up
 * in the list given to setList.
 */
package com.alnonor.im.map;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.alnonor.haikoupolice.R;
import com.alnonor.im.tool.Utils;
import com.gx.im.data.ImUserInfo;
import com.gx.im.data.ImUserPositionMessage;
import com.gx.im.data.ImUserType;
import com.gx.im.data.McCameraInformation;

import java.util.ArrayList;
import java.util.LinkedList;

public class CamCluster {
    public static final String FENGETFU = "-";

    /**
     * Last list returned by mCluster; changeCamera and changeContact both write it, so only the
     * latest call's result is kept.
     */
    ArrayList<MarkerOptions> clusters = null;

    /**
     * Map coordinates of the screen's bottom-left and top-right corners, recomputed by
     * refreshVersionClusterMarker on each refresh.
     */
    LatLng left;
    LatLng right;
    Point rightTop;
    Point leftBottom;
    private LatLng latLng;
    private MarkerOptions item;
    /**
     * Last marker added in pinMarkers for a "gx%gx", "no" or pretitle-matching option; markers for
     * other titles don't update it.
     */
    public Marker preMarker;
    private Point point;
    private boolean isMapOK;
    /**
     * Static, so it is shared by all instances. The default "-1" matches no title setData builds,
     * because those are an index, "no" plus an index or "gx%gx" plus an index, with the index
     * never negative.
     */
    public static String pretitle = "-1";
    /**
     * Every valid camera option from the last setData, in record order; refreshes filter this list
     * but never rebuild it.
     */
    private ArrayList<MarkerOptions> mOptions;
    private ArrayList<Marker> mMarkers;
    /**
     * Created empty in init; changeContact filters and pins it the same way changeCamera handles
     * mOptions.
     */
    private ArrayList<MarkerOptions> contactsOptions;
    private ArrayList<Marker> contactsMarkers;
    private Boolean isAverageCenter = false;

    public Cluster mCluster;// 自定义聚合类
    private Integer mGridSize = 90;// 网格长度
    private double mDistance = 600000.0;// 最小距离

    private MapView mBaiDuMap;

    // 摄像头bitmapDescriptor
    private BitmapDescriptor cameraDescriptor;
    // 同讯册bitmapDescriptor
    private BitmapDescriptor friendDescriptor;

    /**
     * Activity used for the receiver registration, resources, broadcasts and unit conversions;
     * unregist undoes the registration.
     */
    private Activity context;
    private BaiduMap baiduMap;
    /**
     * Counts finished map moves; it is incremented on a background thread.
     */
    private int times = 0;
    /**
     * One list reused by refreshVersionClusterMarker; each call clears it, so any list it returned
     * earlier, such as showLayItems, changes as well.
     */
    ArrayList<MarkerOptions> result = new ArrayList<MarkerOptions>();

    // 通讯录名字相关paint
    private Paint textPaint;
    // 通讯录横向paint
    private Paint backgroundPaint;
    // 人员bitmap
    private Bitmap fullBitmap;
    // 人员Rect
    private Rect rect;
    /**
     * bitmapWidth and bitmapHeight are set by getNewBitmap for the label just measured and read
     * right afterwards by drawbitmap and drawPointBitmap, so they only describe the most recent
     * bitmap.
     */
    private int bitmapWidth;
    // 通讯录背景下部bitmap
    private Bitmap friendIconBitmap;
    private int textViewHeight;
    private int bitmapHeight;

    private MapLoadedBroadCast mapLoadedBroadCast = new MapLoadedBroadCast();
    /**
     * Action the constructor listens for; receiving it triggers a full marker refresh.
     */
    public static final String MAPLOADED = "com.alnonor.baidu.loaded";
    /**
     * Action broadcast with the map target's coordinates under the extras "latitudee" and
     * "longitudee" whenever the map moves.
     */
    public static final String GET_MAP_CENTER = "GET_MAP_CENTER_LAN";
    private ArrayList<MarkerOptions> showLayItems;
    public static final String SINGLECONTACT = "singlecontact";

    // =========================

    public CamCluster(MapView mBaiDuMap, Activity context, BaiduMap baiduMap) {
        super();

        this.mBaiDuMap = mBaiDuMap;
        this.context = context;
        this.baiduMap = baiduMap;
        // The receiver stays registered until unregist is called.
        this.context.registerReceiver(mapLoadedBroadCast, new IntentFilter(
                MAPLOADED));

        // The lists and mCluster have to exist before setListener attaches callbacks that can call
        // showMapMarkers.
        init(this.context);

        setListener();

    }

    public void init(Activity context) {

        // Calling init again drops all earlier options and markers.
        mOptions = new ArrayList<MarkerOptions>();
        mMarkers = new ArrayList<Marker>();
        showLayItems = new ArrayList<MarkerOptions>();
        // mGridSize is passed for two of the Cluster parameters.
        mCluster = new Cluster(context, mBaiDuMap, mGridSize, isAverageCenter,
                mGridSize, mDistance);

        contactsOptions = new ArrayList<MarkerOptions>();
        contactsMarkers = new ArrayList<Marker>();

        cameraDescriptor = BitmapDescriptorFactory
                .fromResource(R.drawable.camera2x);
        // 设置同讯册描述
        friendDescriptor = BitmapDescriptorFactory
                .fromResource(R.drawable.friend);

    }

    private boolean isCameraOK;
    private boolean isContactOK;

    private ArrayList<McCameraInformation> deviceList;

    /**
     * Synchronized with showMapMarkers on this instance. The list is kept because pinMarkers later
     * looks records up by index; camera refresh is enabled only after the options have been built.
     */
    public synchronized void initControl(ArrayList<McCameraInformation> deviceList) {
        // 重新刷新地图
        this.deviceList = deviceList;
        setData(deviceList);
        isCameraOK = true;
        showMapMarkers();

    }

    /**
     * Builds one option per record with usable coordinates. The record's index i goes into the
     * title so that pinMarkers can find the record again in deviceList. Skipped records leave gaps
     * in the indexes rather than shifting them.
     */
    protected void setData(ArrayList<McCameraInformation> deviceList) {
        double latitude;
        double longitude;
        mOptions.clear();
        for (int i = 0; i < deviceList.size(); i++) {
            String devicelatitude, devicelongitude;
            devicelatitude = "" + deviceList.get(i).getDevicelatitude();
            devicelongitude = "" + deviceList.get(i).getDevicelongitude();
            // Drops records whose coordinate text is blank or reads null in any letter case.
            if (devicelatitude == null || devicelongitude == null
                    || devicelatitude.equalsIgnoreCase("null")
                    || devicelongitude.equalsIgnoreCase("null")
                    || "".equals(devicelatitude.trim())
                    || "".equals(devicelongitude.trim())) {
                continue;
            }

            // Any other text that is not a number is skipped.
            try {
                latitude = Double.valueOf(devicelatitude);
                longitude = Double.valueOf(devicelongitude);
            } catch (NumberFormatException e) {
                continue;
            }

            // Zero or negative values are skipped too, so points south of the equator or west of
            // the prime meridian never get a marker; latitude 20.0 with longitude 110.3 passes,
            // while latitude 0 is dropped.
            if (latitude <= 0 || longitude <= 0) {
                continue;
            }
            latLng = new LatLng(latitude, longitude);
            // Only the exact text "no" counts as offline and gives camera4x with the title "no"
            // plus the index, so offline record 3 gets "no3". Any other value, null included,
            // gives camera2x and the bare index.
            if ((deviceList.get(i).getCamera_online() != null)
                    && ("no").equals(deviceList.get(i).getCamera_online())) {
                cameraDescriptor = BitmapDescriptorFactory.fromResource(
                        R.drawable.camera4x);

                item = new MarkerOptions().position(latLng).title("no" + i)// 编号
                        .icon(cameraDescriptor);// 图标
            } else {
                cameraDescriptor = BitmapDescriptorFactory
                        .fromResource(R.drawable.camera2x);

                item = new MarkerOptions().position(latLng).title("" + i)// 编号
                        .icon(cameraDescriptor);// 图标

            }

            ImUserType type;
            // A "gx%gx" name replaces the camera option with a drawn label titled "gx%gx" plus the
            // index, showing the text after the five-character prefix. Its bottom icon comes from
            // the user type found by camera id.
            if (deviceList.get(i).getCamera_name().startsWith("gx%gx")) {
                String name = deviceList.get(i).getCamera_name().substring(5);

                String uuid = deviceList.get(i).getCameraid();
                type = getTypeFromList(uuid);
                item = getFriendOrUserNearByMarkerOptions(latLng, "gx%gx" + i,
                        deviceList.get(i).getCamera_name(), type);
            }

            if (deviceList.get(i).getCamera_name().startsWith("gt%gt")) {

            }
            mOptions.add(item);
        }
    }

    /**
     * userName must still carry its five-character prefix, because it is cut off here before
     * drawing.
     */
    private MarkerOptions getFriendOrUserNearByMarkerOptions(LatLng latLng,
            String userPosition, String userName, ImUserType type) {
        // 绘制bitmap
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromBitmap(drawbitmap(userName.substring(5), type));
        // MarkerOptions
        MarkerOptions mo = new MarkerOptions().position(latLng).icon(bitmap)
                .title(userPosition);
        return mo;
    }

    /**
     * 绘制自定义bitmap，包含通讯录名字以及下部的位置点
     *
     * @param userName
     */
    public Bitmap drawbitmap(String userName) {
        // Draws the same as the two-argument form with a null type, so the bottom icon is always
        // friendmap.
        textPaint = getTextPaint();
        backgroundPaint = getBackGroundPaint();
        // 1.初始化画布
        ImUserType type = null;
        // getNewBitmap must run first: it sets rect, bitmapWidth, bitmapHeight and
        // friendIconBitmap, which the next steps read.
        Bitmap bitmap = getNewBitmap(userName, textPaint, type);
        Canvas canvas = new Canvas(bitmap);

        // 2.绘制圆角矩形
        canvas.drawRoundRect(new RectF(rect), bitmapHeight / 2,
                bitmapHeight / 2, backgroundPaint);

        // 3.绘制中间点Bitmap
        drawPointBitmap(canvas, bitmap);

        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // 5.绘制名字
        canvas.drawText(userName, bitmapWidth / 2, bitmapHeight / 2
                + (fontMetrics.bottom - fontMetrics.top) / 2
                - fontMetrics.bottom, textPaint);

        return bitmap;
    }

    /**
     * 绘制自定义bitmap，包含通讯录名字以及下部的位置点
     *
     * @param userName
     * @param type
     */
    public Bitmap drawbitmap(String userName, ImUserType type) {
        // The label is a bar of height bitmapHeight with the name centered on it and the icon
        // below; a corner radius of half the height makes the ends fully round.
        textPaint = getTextPaint();
        backgroundPaint = getBackGroundPaint();
        // 1.初始化画布
        Bitmap bitmap = getNewBitmap(userName, textPaint, type);
        Canvas canvas = new Canvas(bitmap);

        // 2.绘制圆角矩形
        canvas.drawRoundRect(new RectF(rect), bitmapHeight / 2,
                bitmapHeight / 2, backgroundPaint);

        // 3.绘制中间点Bitmap
        drawPointBitmap(canvas, bitmap);

        // The paint is center-aligned, so x is half the width, and y puts the text's vertical
        // middle on the bar's middle: for a bar of 40 px with top -30 and bottom 8, the baseline
        // is 20 + 19 - 8 = 31.
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // 5.绘制名字
        canvas.drawText(userName, bitmapWidth / 2, bitmapHeight / 2
                + (fontMetrics.bottom - fontMetrics.top) / 2
                - fontMetrics.bottom, textPaint);

        return bitmap;
    }

    /**
     * 绘制定位点的bitmap，加在背景下面
     *
     * @param canvas
     */
    private void drawPointBitmap(Canvas canvas, Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();

        Paint mBitPaint = new Paint();
        mBitPaint.setFilterBitmap(true);
        mBitPaint.setDither(true);

        // Centers the icon on the full bitmap width and places its top at bitmapHeight, just under
        // the bar; a width of 120 with an icon of 40 gives a left edge of 40.
        int iconWidth = bitmapWidth / 2 - friendIconBitmap.getWidth() / 2;
        canvas.drawBitmap(friendIconBitmap, iconWidth,
                (float) bitmapHeight, mBitPaint);
    }

    /**
     * 获取新的bitmap，配合canvas使用，此bitmap上半部表示名字，下半部表示底部点定位
     *
     * @param userName
     * @param paint
     * @param type
     */
    private Bitmap getNewBitmap(String userName, Paint paint, ImUserType type) {
        // 计算文字需要的Rect
        Rect rect = new Rect();
        // Only the width comes from the name itself.
        paint.getTextBounds(userName, 0, userName.length(), rect);

        // Height is measured from a fixed two-character sample instead of the name, so every label
        // has the same bar height whatever its text.
        String languageP = "示例";
        Rect rectHeight = new Rect();
        paint.getTextBounds(languageP, 0, languageP.length(), rectHeight);
        textViewHeight = rectHeight.height();

        // 计算Bitmap的宽高
        bitmapHeight = textViewHeight
                + Utils.dpToPx(context, 6);

        // bitmapWidth是由名字长度决定
        bitmapWidth = bitmapHeight + rect.width();

        // Bar height is the sample height plus a 6 dp margin, and width adds one bar height to the
        // text width, leaving half a height at each rounded end. rect keeps this size even if the
        // width is widened below.
        this.rect = new Rect(0, 0, bitmapWidth, bitmapHeight);// bitmap的外接矩形，为了画圆角矩形
        if (type == null) {
            friendIconBitmap = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.friendmap);
        } else {
            // A type not listed here keeps the icon decoded by the previous call.
            switch (type) {
            case POLICE:
                friendIconBitmap = BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.police_police);
                break;
            case AUXILIARY_POLICE:
                friendIconBitmap = BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.police_xiejing);
                break;
            case CIVILIAN_CLOTHES:
                friendIconBitmap = BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.police_bianyi);
                break;
            case POLICE_CAR:
                friendIconBitmap = BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.police_jingche);
                break;
            case TRAFFIC_POLICE:
                friendIconBitmap = BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.police_jiaojing);
                break;
            default:
                break;
            }
        }
        // The bitmap is at least as wide as the icon, and its height stacks the bar above the
        // icon.
        if (bitmapWidth < friendIconBitmap.getWidth()) {
            bitmapWidth = friendIconBitmap.getWidth();
        }
        // A new ARGB_8888 bitmap starts fully transparent, so only the bar, the text and the icon
        // show on the map.
        return Bitmap.createBitmap(bitmapWidth, bitmapHeight
                + friendIconBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    }

    private Paint getTextPaint() {
        // Built once and cached; center alignment is what lets drawbitmap pass half the width as
        // the text x.
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setColor(Color.parseColor("#FD802B"));// 颜色
            textPaint.setAntiAlias(true);
            textPaint.setStrokeWidth(1f);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setTextSize(Utils.sp2px(context, 13.0F));
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
        return textPaint;
    }

    private Paint getBackGroundPaint() {
        // Built once and reused for every label's bar.
        if (backgroundPaint == null) {
            backgroundPaint = new Paint();
            backgroundPaint.setColor(Color.parseColor("#333C3F41"));// 颜色
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setStrokeWidth(Utils.dpToPx(context, 1));
        }
        return backgroundPaint;
    }

    /**
     * Markers are redrawn only after a move ends, while the map center is broadcast both during
     * and after the move.
     */
    private void setListener() {
        // 地图画面状态变化监听
        mBaiDuMap.getMap().setOnMapStatusChangeListener(
                new BaiduMap.OnMapStatusChangeListener() {

                    @Override
                    public void onMapStatusChangeStart(MapStatus mapStatus) {

                    }

                    @Override
                    public void onMapStatusChangeFinish(MapStatus mapStatus) {
                        // showMapMarkers runs on a worker thread here; because it is synchronized,
                        // it cannot overlap initControl or the receiver's refresh.
                        new AsyncTask<Void, Void, Void>() {

                            @Override
                            protected Void doInBackground(Void... params) {

                                if (times % 8 == 0) {

                                    showMapMarkers();
                                } else {
                                    showMapMarkers();
                                }

                                times++;
                                return null;
                            }

                        }.execute();

                        // Gives receivers of GET_MAP_CENTER the final target coordinates once the
                        // move ends.
                        Intent it = new Intent(GET_MAP_CENTER);
                        LatLng latLng = mapStatus.target;
                        it.putExtra("latitudee", latLng.latitude);// 纬度
                        it.putExtra("longitudee", latLng.longitude);// 经度
                        context.sendBroadcast(it);

                    }

                    @Override
                    public void onMapStatusChange(MapStatus mapStatus) {
                        // Sent on every intermediate change too, so listeners can follow the
                        // center while the gesture is still going on.
                        Intent it = new Intent(GET_MAP_CENTER);
                        LatLng latLng = mapStatus.target;
                        it.putExtra("latitudee", latLng.latitude);// 纬度
                        it.putExtra("longitudee", latLng.longitude);// 经度
                        context.sendBroadcast(it);
                    }
                });
    }

    /**
     * 地图刷新
     */
    public void changeMap() {
        // Every overlay is removed first so markers from the previous view don't pile up; camera
        // markers are then added before contacts.
        mBaiDuMap.getMap().clear();

        // Nothing is drawn for cameras until initControl has set isCameraOK.
        if (isCameraOK) {
            changeCamera();
        }

        if (isContactOK) {
            changeContact();
        }

    }

    public void changeCamera() {
        // At or above maximum zoom each visible option is pinned on its own; below it, mCluster
        // merges them first.
        showLayItems = refreshVersionClusterMarker(mOptions);

        if (mBaiDuMap.getMap().getMapStatus().zoom >= mBaiDuMap.getMap()
                .getMaxZoomLevel()) {
            pinMarkers(showLayItems);
        } else {
            clusters = mCluster.createCluster(showLayItems);
            pinMarkers(clusters);
        }
    }

    public void changeContact() {
        // Overwrites showLayItems and clusters, which changeCamera also uses, so the camera lists
        // they held are gone after this call.
        showLayItems = refreshVersionClusterMarker(contactsOptions);

        if (mBaiDuMap.getMap().getMapStatus().zoom >= mBaiDuMap.getMap()
                .getMaxZoomLevel()) {
            pinContactMarkers(showLayItems);
        } else {
            clusters = mCluster.createContactCluster(showLayItems);
            pinContactMarkers(clusters);
        }
    }

    private ArrayList<MarkerOptions> refreshVersionClusterMarker(
            ArrayList<MarkerOptions> list) {

        // Screen corners are the map target plus or minus half the view size: with target
        // (500,800) and a 1000×1600 view, top-right is (1000,0) and bottom-left is (0,1600).
        point = mBaiDuMap.getMap().getMapStatus().targetScreen;
        rightTop = new Point(point.x + mBaiDuMap.getWidth() / 2, point.y
                - mBaiDuMap.getHeight() / 2);
        leftBottom = new Point(point.x - mBaiDuMap.getWidth() / 2, point.y
                + mBaiDuMap.getHeight() / 2);
        result.clear();
        // Without a projection an empty list is returned, and nothing is drawn.
        if (mBaiDuMap.getMap().getProjection() == null) {
            return result;
        }

        right = mBaiDuMap.getMap().getProjection().fromScreenLocation(rightTop);
        left = mBaiDuMap.getMap().getProjection().fromScreenLocation(leftBottom);
        for (int i = 0; i < list.size(); i++) {
            // The comparisons are strict, so points exactly on an edge are left out. The test
            // relies on the bottom-left corner having the smaller latitude and longitude.
            if (list.get(i).getPosition().latitude > left.latitude
                    && list.get(i).getPosition().latitude < right.latitude
                    && list.get(i).getPosition().longitude > left.longitude
                    && list.get(i).getPosition().longitude < right.longitude) {
                result.add(list.get(i));
            }
        }
        return result;
    }

    private void pinMarkers(ArrayList<MarkerOptions> clusters) {

        // Only the list is emptied here; changeMap's clear has already removed the old markers
        // from the map.
        mMarkers.clear();

        ImUserType type;
        for (int i = 0; i < clusters.size(); i++) {
            // The digits after "gx%gx" are the record index from setData, for example "gx%gx12"
            // gives 12, so deviceList must still be the list setData was given.
            if (clusters.get(i).getTitle().startsWith("gx%gx")) {
                String name = deviceList.get(
                        Integer.parseInt(clusters.get(i).getTitle().substring(5)))
                        .getCamera_name().substring(5);
                String uuid = deviceList.get(
                        Integer.parseInt(clusters.get(i).getTitle().substring(5)))
                        .getCameraid();
                type = getTypeFromList(uuid);
                clusters.get(i).icon(
                        BitmapDescriptorFactory.fromBitmap(drawbitmap(name,
                                type)));
                preMarker = (Marker) mBaiDuMap.getMap().addOverlay(clusters.get(i));
                mMarkers.add(preMarker);
            } else if (clusters.get(i).getTitle().startsWith("no")) {
                clusters.get(i).icon(
                        BitmapDescriptorFactory
                                .fromResource(R.drawable.camera4x));
                preMarker = (Marker) mBaiDuMap.getMap().addOverlay(clusters.get(i));
                mMarkers.add(preMarker);
            } else if (pretitle.equals(clusters.get(i).getTitle())) {
                clusters.get(i).icon(
                        BitmapDescriptorFactory
                                .fromResource(R.drawable.camera2x));
                preMarker = (Marker) mBaiDuMap.getMap().addOverlay(clusters.get(i));
                mMarkers.add(preMarker);
            } else {
                // Any other option keeps the icon it was built with.
                mMarkers.add((Marker) mBaiDuMap.getMap().addOverlay(clusters.get(i)));
            }
        }
    }

    private void pinContactMarkers(ArrayList<MarkerOptions> clusters) {
        // Contact options are added as they are, with no change of icon.
        contactsMarkers.clear();
        for (int i = 0; i < clusters.size(); i++) {
            contactsMarkers
                    .add((Marker) mBaiDuMap.getMap().addOverlay(clusters.get(i)));
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void unregist() {
        // Any exception, such as the one for a receiver that is already unregistered, is
        // swallowed, so this may be called more than once.
        try {
            context.unregisterReceiver(mapLoadedBroadCast);
        } catch (Exception e) {
            // 接收器未注册时忽略
        }

    }

    /**
     * Synchronized so that refreshes from the worker thread, the receiver and initControl run one
     * at a time on this instance.
     */
    public synchronized void showMapMarkers() {
        changeMap();
    }

    public class MapLoadedBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Marks the map as loaded and redraws every marker.
            isMapOK = true;
            showMapMarkers();
        }

    }

    /**
     * Position messages used to map a camera id to a user type; setList replaces the reference
     * itself and copies nothing.
     */
    private LinkedList<ImUserPositionMessage> list = new LinkedList<ImUserPositionMessage>();

    public void setList(LinkedList<ImUserPositionMessage> list) {

        this.list = list;
    }

    public ImUserType getTypeFromList(String uuid) {
        // Linear search for the first message whose user uuid, as text, equals uuid. It returns
        // null when the list is null, empty or has no match, and getNewBitmap treats null as the
        // default friendmap icon.
        if ((list != null) && (list.size() > 0)) {
            for (int i = 0; i < list.size(); i++) {
                ImUserPositionMessage posMsg = list.get(i);
                if (uuid.equals("" + posMsg.getUserUuid())) {
                    ImUserInfo info = posMsg.getImUserInfo();
                    return info.getUserType();
                }
            }
        }
        return null;
    }

}
