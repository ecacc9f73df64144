// Stand-in for the Baidu map SDK (map renderer): only the members the app calls.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * The map model behind a MapView: camera status, overlays (markers, polylines), the info window,
 * "my location" and the listeners. Status changes are reported to OnMapStatusChangeListener on
 * the main thread, as the SDK does.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NONE = 3;

    private static final float MIN_ZOOM = 4f, MAX_ZOOM = 21f;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12f, 0, 0, null);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean traffic;
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private MyLocationConfiguration locationConfiguration;
    private InfoWindow infoWindow;
    private OnMapLoadedCallback loadedCallback;
    private OnMapStatusChangeListener statusListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMyLocationClickListener myLocationClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    int width() {
        return view.getWidth();
    }

    int height() {
        return view.getHeight();
    }

    void invalidateView() {
        view.invalidate();
    }

    // ---- camera ----

    /** The camera without the derived bound. */
    MapStatus status() {
        return status;
    }

    public final MapStatus getMapStatus() {
        LatLngBounds bound = null;
        if (width() > 0 && height() > 0) {
            Projection p = new Projection(this);
            bound = new LatLngBounds.Builder().include(p.fromScreenLocation(new Point(0, height())))
                    .include(p.fromScreenLocation(new Point(width(), 0))).build();
        }
        return new MapStatus(status.target, status.zoom, status.rotate, status.overlook, bound,
                new Point(width() / 2, height() / 2));
    }

    public final void setMapStatus(MapStatusUpdate u) {
        apply(u);
    }

    /**
     * Moves the camera at once, with no animation, where the SDK moves it smoothly over time.
     */
    public final void animateMapStatus(MapStatusUpdate u) {
        apply(u);
    }

    /**
     * The duration is ignored and the camera jumps straight to the new status, unlike the SDK,
     * which animates over the given milliseconds.
     */
    public final void animateMapStatus(MapStatusUpdate u, int durationMs) {
        apply(u);
    }

    private void apply(MapStatusUpdate u) {
        if (u == null) return;
        LatLng target = status.target;
        float zoom = status.zoom;
        float rotate = status.rotate, overlook = status.overlook;
        if (u.bounds != null) {
            target = u.bounds.getCenter();
            zoom = zoomToFit(u.bounds);
        }
        if (u.target != null) target = u.target;
        if (!Float.isNaN(u.zoom)) zoom = u.zoom;
        zoom += u.zoomBy;
        moveTo(new MapStatus(target, clampZoom(zoom), rotate, overlook, null));
    }

    private float zoomToFit(LatLngBounds b) {
        int w = width() > 0 ? width() : 480, h = height() > 0 ? height() : 800;
        for (float z = MAX_ZOOM; z > MIN_ZOOM; z -= 1f) {
            double dx = Math.abs(Projection.mercX(b.northeast.longitude, z) - Projection.mercX(b.southwest.longitude, z));
            double dy = Math.abs(Projection.mercY(b.northeast.latitude, z) - Projection.mercY(b.southwest.latitude, z));
            if (dx <= w && dy <= h) return z;
        }
        return MIN_ZOOM;
    }

    private static float clampZoom(float z) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }

    void moveTo(final MapStatus next) {
        status = next;
        view.invalidate();
        view.positionInfoWindow();
        final OnMapStatusChangeListener l = statusListener;
        if (l != null) {
            // The three callbacks come back to back in one posted task, all with the final status,
            // whereas the SDK spreads them over the course of a gesture or animation.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MapStatus s = getMapStatus();
                    l.onMapStatusChangeStart(s);
                    l.onMapStatusChange(s);
                    l.onMapStatusChangeFinish(s);
                }
            });
        }
    }

    public final float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public final float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public final Projection getProjection() {
        return new Projection(this);
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public final int getMapType() {
        return mapType;
    }

    public final void setTrafficEnabled(boolean enabled) {
        traffic = enabled;
        view.invalidate();
    }

    public final boolean isTrafficEnabled() {
        return traffic;
    }

    // ---- overlays ----

    public final Overlay addOverlay(OverlayOptions options) {
        Overlay o = options.create();
        o.map = this;
        overlays.add(o);
        view.invalidate();
        return o;
    }

    public final List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> list = new ArrayList<>();
        for (OverlayOptions o : options) list.add(addOverlay(o));
        return list;
    }

    void removeOverlay(Overlay o) {
        overlays.remove(o);
        view.invalidate();
    }
    /** Removes every overlay and the info window. */
    public final void clear() {
        for (Overlay o : overlays) o.map = null;
        overlays.clear();
        hideInfoWindow();
        view.invalidate();
    }

    /** The markers whose position lies inside the bounds. */
    public final List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> list = new ArrayList<>();
        for (Overlay o : overlays)
            if (o instanceof Marker && (bounds == null || bounds.contains(((Marker) o).position))) list.add((Marker) o);
        return list;
    }

    List<Overlay> overlays() {
        return overlays;
    }

    public final void showInfoWindow(InfoWindow w) {
        hideInfoWindow();
        infoWindow = w;
        view.showInfoWindowView(w);
    }

    public final void hideInfoWindow() {
        if (infoWindow != null) view.hideInfoWindowView(infoWindow);
        infoWindow = null;
    }

    InfoWindow infoWindow() {
        return infoWindow;
    }

    // ---- my location ----

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public final void setMyLocationData(MyLocationData data) {
        locationData = data;
        if (data != null && locationConfiguration != null
                && locationConfiguration.locationMode != MyLocationConfiguration.LocationMode.NORMAL) {
            moveTo(new MapStatus(new LatLng(data.latitude, data.longitude), status.zoom, status.rotate, status.overlook, null));
        }
        view.invalidate();
    }

    public final MyLocationData getLocationData() {
        return locationData;
    }

    public final void setMyLocationConfigeration(MyLocationConfiguration c) {
        locationConfiguration = c;
        view.invalidate();
    }
    public final MyLocationConfiguration getLocationConfigeration() {
        return locationConfiguration;
    }

    // ---- listeners ----

    public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (callback != null && view.isLoaded()) notifyLoaded();
    }

    void notifyLoaded() {
        final OnMapLoadedCallback c = loadedCallback;
        if (c != null) handler.post(new Runnable() {
            @Override
            public void run() {
                c.onMapLoaded();
            }
        });
    }

    public final void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
        statusListener = l;
    }

    public final void setOnMapClickListener(OnMapClickListener l) {
        mapClickListener = l;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClickListener = l;
    }

    public final void setOnMyLocationClickListener(OnMyLocationClickListener l) {
        myLocationClickListener = l;
    }

    /** A tap at view pixel (x, y): a marker under it, else my location, else the map. */
    boolean tap(float x, float y) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay o = overlays.get(i);
            if (!(o instanceof Marker) || !o.visible) continue;
            Marker m = (Marker) o;
            if (view.markerRect(m).contains((int) x, (int) y)) {
                if (markerClickListener != null) markerClickListener.onMarkerClick(m);
                return true;
            }
        }
        if (myLocationEnabled && locationData != null && myLocationClickListener != null) {
            Point p = getProjection().toScreenLocation(new LatLng(locationData.latitude, locationData.longitude));
            if (Math.abs(p.x - x) <= 24 && Math.abs(p.y - y) <= 24) {
                myLocationClickListener.onMyLocationClick();
                return true;
            }
        }
        // A tap that misses markers and my location always goes to onMapClick; unlike the SDK,
        // this method never reports a base-map POI through onMapPoiClick.
        if (mapClickListener != null) mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
        return true;
    }

    /** Renders the map view as it is now. */
    public final void snapshot(final SnapshotReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int w = Math.max(1, width()), h = Math.max(1, height());
                Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(b));
                callback.onSnapshotReady(b);
            }
        });
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationClickListener {
        boolean onMyLocationClick();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}
