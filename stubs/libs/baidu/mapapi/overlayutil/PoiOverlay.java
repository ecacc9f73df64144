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
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

/** Shows the POIs of a search result as numbered markers; a tap on one calls onPoiClick(index). */
public class PoiOverlay extends OverlayManager {
    private static final int MAX_POI_SIZE = 10;
    private PoiResult mPoiResult;

    public PoiOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(PoiResult poiResult) {
        mPoiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return mPoiResult;
    }

    @Override
    public final List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> list = new ArrayList<>();
        if (mPoiResult == null || mPoiResult.getAllPoi() == null) return list;
        List<PoiInfo> pois = mPoiResult.getAllPoi();
        for (int i = 0; i < pois.size() && i < MAX_POI_SIZE; i++) {
            PoiInfo p = pois.get(i);
            if (p.location == null) continue;
            Bundle b = new Bundle();
            b.putInt("index", i);
            list.add(new MarkerOptions().icon(numberIcon(i + 1)).extraInfo(b).title(p.name).position(p.location));
        }
        return list;
    }

    /**
     * Draws the numbered pin at run time, where the SDK's overlay helper loads ready-made numbered
     * icons from the app's assets.
     */
    private static BitmapDescriptor numberIcon(int n) {
        Bitmap b = Bitmap.createBitmap(40, 52, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.rgb(220, 60, 50));
        c.drawCircle(20, 20, 18, p);
        c.drawRect(17, 30, 23, 52, p);
        p.setColor(Color.WHITE);
        p.setTextSize(20);
        p.setTextAlign(Paint.Align.CENTER);
        c.drawText(String.valueOf(n), 20, 27, p);
        return BitmapDescriptorFactory.fromBitmap(b);
    }

    /** Called with the index of the tapped POI in the result; true when handled. */
    public boolean onPoiClick(int i) {
        return false;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        if (!mOverlayList.contains(marker) || marker.getExtraInfo() == null) return false;
        return onPoiClick(marker.getExtraInfo().getInt("index"));
    }
}
