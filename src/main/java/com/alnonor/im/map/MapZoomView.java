package com.alnonor.im.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alnonor.im.tool.Utils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;

/**
 * The map's own zoom buttons (+ above -). A button is disabled once the map reaches its largest
 * or smallest zoom level.
 */
public class MapZoomView extends LinearLayout implements View.OnClickListener {

	private final Button btnZoomIn;
	private final Button btnZoomOut;
	private MapView mapView;

	public MapZoomView(Context context) {
		this(context, null);
	}

	public MapZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.RIGHT | Gravity.BOTTOM);
		int size = Utils.dpToPx(context, 40);
		btnZoomIn = new Button(context);
		btnZoomIn.setText("+");
		btnZoomOut = new Button(context);
		btnZoomOut.setText("-");
		addView(btnZoomIn, new LayoutParams(size, size));
		addView(btnZoomOut, new LayoutParams(size, size));
		btnZoomIn.setOnClickListener(this);
		btnZoomOut.setOnClickListener(this);
	}

	public void setMapViewBd(MapView mapView) {
		this.mapView = mapView;
	}

	public void refreshZoomButtonStatus(float level) {
		if (mapView == null)
			return;
		BaiduMap map = mapView.getMap();
		btnZoomIn.setEnabled(level < map.getMaxZoomLevel());
		btnZoomOut.setEnabled(level > map.getMinZoomLevel());
	}

	@Override
	public void onClick(View v) {
		if (mapView == null)
			return;
		BaiduMap map = mapView.getMap();
		if (v == btnZoomIn) {
			map.setMapStatus(MapStatusUpdateFactory.zoomIn());
		} else if (v == btnZoomOut) {
			map.setMapStatus(MapStatusUpdateFactory.zoomOut());
		}
		refreshZoomButtonStatus(map.getMapStatus().zoom);
	}
}
