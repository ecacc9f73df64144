// Stand-in for the Baidu map SDK (map renderer): only the members the app calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * The map view: draws a plain background with the markers, polylines and "my location" of its
 * BaiduMap, shows the info window as a child view, pans on drags and reports taps.
 */
public class MapView extends FrameLayout {
    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean loaded;
    private boolean zoomControls = true;
    private Point scalePosition;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        map = new BaiduMap(this);
        setWillNotDraw(false);
        setClickable(true);
    }

    public final BaiduMap getMap() {
        return map;
    }

    boolean isLoaded() {
        return loaded;
    }

    /**
     * Only stores the flag, and nothing in this stub reads it. The Baidu SDK shows or hides its
     * zoom buttons instead.
     */
    public void showZoomControls(boolean show) {
        zoomControls = show;
    }
    /**
     * The point is stored and the view redrawn, but onDraw draws no scale bar, unlike the Baidu
     * SDK.
     */
    public void setScaleControlPosition(Point p) {
        scalePosition = p;
        invalidate();
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * onResume and onPause do nothing in this stub. In the Baidu SDK they resume and pause map
     * rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutInfoWindow();
        if (!loaded && right - left > 0 && bottom - top > 0) {
            loaded = true;
            map.notifyLoaded();
        }
    }

    // ---- info window ----

    void showInfoWindowView(InfoWindow w) {
        if (w.view.getParent() != null && w.view.getParent() != this) return;
        if (w.view.getParent() == null)
            addView(w.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        positionInfoWindow();
    }

    void hideInfoWindowView(InfoWindow w) {
        if (w.view.getParent() == this) removeView(w.view);
    }

    /** Lays the info window out again after the camera moved. */
    void positionInfoWindow() {
        if (map.infoWindow() != null) requestLayout();
    }

    /** Puts the info window's bottom centre at its point plus its y offset. */
    private void layoutInfoWindow() {
        InfoWindow w = map.infoWindow();
        if (w == null || w.view.getParent() != this || getWidth() == 0) return;
        Point p = map.getProjection().toScreenLocation(w.position);
        int left = p.x - w.view.getMeasuredWidth() / 2;
        int top = p.y + w.yOffset - w.view.getMeasuredHeight();
        w.view.layout(left, top, left + w.view.getMeasuredWidth(), top + w.view.getMeasuredHeight());
    }

    // ---- drawing ----

    Rect markerRect(Marker m) {
        Point p = map.getProjection().toScreenLocation(m.position);
        Bitmap b = m.icon == null ? null : m.icon.getBitmap();
        int w = b == null ? 24 : b.getWidth(), h = b == null ? 24 : b.getHeight();
        int left = (int) (p.x - w * m.anchorX), top = (int) (p.y - h * m.anchorY);
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fills one flat colour instead of map tiles, unlike the Baidu SDK; the satellite type
        // only picks a darker shade.
        canvas.drawColor(map.getMapType() == BaiduMap.MAP_TYPE_SATELLITE ? Color.rgb(70, 90, 70) : Color.rgb(243, 240, 234));
        for (Overlay o : map.overlays()) {
            if (!o.visible) continue;
            if (o instanceof Polyline) {
                Polyline l = (Polyline) o;
                paint.setColor(l.color);
                paint.setStrokeWidth(l.width);
                Point prev = null;
                for (LatLng ll : l.points) {
                    Point p = map.getProjection().toScreenLocation(ll);
                    if (prev != null) canvas.drawLine(prev.x, prev.y, p.x, p.y, paint);
                    prev = p;
                }
            } else if (o instanceof Marker) {
                Marker m = (Marker) o;
                Rect r = markerRect(m);
                Bitmap b = m.icon == null ? null : m.icon.getBitmap();
                if (b != null && !b.isRecycled()) canvas.drawBitmap(b, r.left, r.top, null);
                else {
                    paint.setColor(Color.RED);
                    canvas.drawCircle(r.centerX(), r.centerY(), 12, paint);
                }
            }
        }
        MyLocationData d = map.getLocationData();
        if (map.isMyLocationEnabled() && d != null) {
            Point p = map.getProjection().toScreenLocation(new LatLng(d.latitude, d.longitude));
            MyLocationConfiguration c = map.getLocationConfigeration();
            Bitmap b = c == null || c.customMarker == null ? null : c.customMarker.getBitmap();
            if (b != null && !b.isRecycled()) canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight() / 2f, null);
            else {
                paint.setColor(Color.rgb(30, 120, 240));
                canvas.drawCircle(p.x, p.y, 10, paint);
            }
        }
    }

    // ---- gestures: drag pans the map, a tap goes to BaiduMap ----

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Handles only one-finger drags and taps; the pinch-zoom gesture of the Baidu SDK is not
        // recognised here.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(e.getX() - downX) > 10 || Math.abs(e.getY() - downY) > 10) dragging = true;
                if (dragging && map.getUiSettings().isScrollGesturesEnabled()) {
                    Point c = new Point((int) (getWidth() / 2f - (e.getX() - lastX)), (int) (getHeight() / 2f - (e.getY() - lastY)));
                    MapStatus s = map.getMapStatus();
                    map.moveTo(new MapStatus(map.getProjection().fromScreenLocation(c), s.zoom, s.rotate, s.overlook, null));
                }
                lastX = e.getX();
                lastY = e.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) map.tap(e.getX(), e.getY());
                return true;
            default:
                return super.onTouchEvent(e);
        }
    }
}
