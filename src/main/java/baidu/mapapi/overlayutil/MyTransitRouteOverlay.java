package baidu.mapapi.overlayutil;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.utils.MyLog;

/**
 * 用于显示公交路线的Overlay
 */
public class MyTransitRouteOverlay extends TransitRouteOverlay {

    /**
     * Nothing here sets this to false, so the start and end markers always use the bundled icons.
     */
    private boolean useDefaultIcon = true;

    public MyTransitRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    @Override
    public BitmapDescriptor getStartMarker() {
        if (useDefaultIcon) {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
        }
        return null;
    }

    @Override
    public BitmapDescriptor getTerminalMarker() {
        if (useDefaultIcon) {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
        }
        return null;
    }

    @Override
    public boolean onRouteNodeClick(int i) {
        //根据节点描述弹出popupwindow
        if (mRouteLine.getAllStep() != null && mRouteLine.getAllStep().get(i) != null) {
            // The cast assumes every step of this line is a transit step; the popup anchors at the
            // step's entrance node.
            TransitRouteLine.TransitStep step = (TransitRouteLine.TransitStep) (mRouteLine.getAllStep().get(i));
            RouteNode routeNode = step.getEntrance();
            LatLng location = routeNode.getLocation();
            MyLog.e("mRouteLinelocation:" + location.toString());
            //get info about this step
            String instructions = step.getInstructions();
            step.getStepType();
            // Vehicle info can be null, so its fields are read only when present, and only for the
            // log.
            VehicleInfo vehicleInfo = step.getVehicleInfo();
            if (vehicleInfo != null) {
                int passStationNum = vehicleInfo.getPassStationNum();
                String title = vehicleInfo.getTitle();
                int totalPrice = vehicleInfo.getTotalPrice();
                MyLog.e("TransitRouteClick", "instructions:" + instructions + "passStationNum" +
                        passStationNum + "title" + title + "totalPrice" + totalPrice);

            }
            //fill properties into infoWindow
            LayoutInflater inflater = LayoutInflater.from(ZApp.getInstance());
            // Reuses the POI popup layout: the address, phone and navigation rows are hidden,
            // leaving only the instruction text in the name field.
            View infowView = inflater.inflate(R.layout.baidumap_popupinfowindow_layout, null);
            ((TextView) infowView.findViewById(R.id.tv_govinfowindow_name)).setText(instructions);
            ((TextView) infowView.findViewById(R.id.tv_govinfowindow_adress)).setVisibility(View.GONE);
            infowView.findViewById(R.id.tv_govinfowindow_phone).setVisibility(View.GONE);
            infowView.findViewById(R.id.tv_govinfowindow_nav).setVisibility(View.GONE);
            //add infoWindow to map
            InfoWindow infoWindow = new InfoWindow(infowView, location, -30);
            // The window is offset by -30 on the y axis, half the lift used for POI popups.
            mBaiduMap.showInfoWindow(infoWindow);
            // Pans the camera to the same entrance point so the popup comes into view.
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(location);
            mBaiduMap.animateMapStatus(u);
        }
        // Reports the click as not handled even after the popup is shown.
        return false;
    }

}
