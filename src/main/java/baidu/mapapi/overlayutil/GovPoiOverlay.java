package baidu.mapapi.overlayutil;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.search.core.PoiInfo;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;

import java.util.List;

/**
 * 用于显示poi的overlay
 */
public class GovPoiOverlay extends PoiOverlay {

    public BaiduMap baiduMap;
    private IOnInfoWindowClick onInfoWindowClickListener;


    /**
     * The listener must not be null, because the navigation button calls it directly; the map is
     * kept here so the click handlers can drive the popup and camera.
     */
    public GovPoiOverlay(BaiduMap baiduMap, IOnInfoWindowClick iOnInfoWindowClick) {
        super(baiduMap);
        this.baiduMap = baiduMap;
        onInfoWindowClickListener = iOnInfoWindowClick;
    }

    private StringBuffer popText;

    @Override
    public boolean onPoiClick(final int i) {
        List<PoiInfo> list = getPoiResult().getAllPoi();
        PoiInfo poiInfo = list.get(i);
        LayoutInflater inflater = LayoutInflater.from(ZApp.getInstance());
        View infowView = inflater.inflate(R.layout.baidumap_popupinfowindow_layout, null);
        ((TextView) infowView.findViewById(R.id.tv_govinfowindow_name)).setText(poiInfo.name);
        ((TextView) infowView.findViewById(R.id.tv_govinfowindow_adress)).setText(poiInfo.address);
        if (poiInfo.phoneNum == null || poiInfo.phoneNum.isEmpty())
            ((View) infowView.findViewById(R.id.tv_govinfowindow_phone)).setVisibility(View.GONE);
        else {
            ((TextView) infowView.findViewById(R.id.tv_govinfowindow_phone)).setText(poiInfo.phoneNum);
        }
        // Closes the popup first, then hands the same POI index back to the listener.
        infowView.findViewById(R.id.tv_govinfowindow_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baiduMap.hideInfoWindow();
                onInfoWindowClickListener.onWindowClick(i);
            }
        });
        // A y offset of -60 lifts the window above the POI point, clear of its marker.
        InfoWindow infoWindow = new InfoWindow(infowView, poiInfo.location, -60);
        baiduMap.showInfoWindow(infoWindow);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(poiInfo.location);
        baiduMap.animateMapStatus(u);
        // Runs after the popup and pan, so the base handler's return value decides whether the
        // click counts as handled.
        return super.onPoiClick(i);
    }

    /**
     * Callback for the navigation button; position is the index onPoiClick received.
     */
    public interface IOnInfoWindowClick{
        void onWindowClick(int position);
    }

}
