// Stand-in for the overlay helpers shipped with the Baidu map SDK (baidu.mapapi.overlayutil): only the members the app calls.
package baidu.mapapi.overlayutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a transit route: a node marker at each step's entrance, the start and terminal markers,
 * and the steps' lines; a tap on a node marker calls onRouteNodeClick(step index).
 */
public class TransitRouteOverlay extends OverlayManager {
    protected TransitRouteLine mRouteLine;

    public TransitRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(TransitRouteLine line) {
        mRouteLine = line;
    }

    @Override
    public final List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> list = new ArrayList<>();
        if (mRouteLine == null) return list;
        List<TransitRouteLine.TransitStep> steps = mRouteLine.getAllStep();
        if (steps != null) {
            for (int i = 0; i < steps.size(); i++) {
                TransitRouteLine.TransitStep s = steps.get(i);
                if (s.getEntrance() == null || s.getEntrance().getLocation() == null) continue;
                Bundle b = new Bundle();
                b.putInt("index", i);
                // Every step's node marker is the same drawn blue dot, whereas the SDK's helper
                // picks a bus, subway or walking icon by the step's type.
                list.add(new MarkerOptions().position(s.getEntrance().getLocation()).anchor(0.5f, 0.5f)
                        .zIndex(10).icon(dot(Color.rgb(60, 120, 220))).extraInfo(b));
                List<LatLng> points = s.getWayPoints();
                if (points != null && points.size() >= 2)
                    list.add(new PolylineOptions().points(points).width(10).color(getLineColor() != 0 ? getLineColor() : Color.argb(178, 0, 78, 255)).zIndex(0));
            }
        }
        if (mRouteLine.getStarting() != null && mRouteLine.getStarting().getLocation() != null) {
            BitmapDescriptor icon = getStartMarker();
            // Without an icon from getStartMarker a drawn green dot is used, where the SDK's
            // helper falls back to a start icon from the app's assets.
            list.add(new MarkerOptions().position(mRouteLine.getStarting().getLocation())
                    .icon(icon != null ? icon : dot(Color.rgb(40, 170, 70))).zIndex(10));
        }
        if (mRouteLine.getTerminal() != null && mRouteLine.getTerminal().getLocation() != null) {
            BitmapDescriptor icon = getTerminalMarker();
            list.add(new MarkerOptions().position(mRouteLine.getTerminal().getLocation())
                    .icon(icon != null ? icon : dot(Color.rgb(220, 60, 50))).zIndex(10));
        }
        return list;
    }

    private static BitmapDescriptor dot(int color) {
        Bitmap b = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        new Canvas(b).drawCircle(12, 12, 11, p);
        return BitmapDescriptorFactory.fromBitmap(b);
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    public int getLineColor() {
        return 0;
    }

    /** Called with the index of the tapped step; true when handled. */
    public boolean onRouteNodeClick(int i) {
        return false;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        if (!mOverlayList.contains(marker) || marker.getExtraInfo() == null) return false;
        return onRouteNodeClick(marker.getExtraInfo().getInt("index"));
    }
}
