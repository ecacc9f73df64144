package com.alnonor.im.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;

/**
 * Screen-space helpers for map clustering.
 */
public class MapUtil {

	private MapUtil() {
	}

	/** Where a cluster's marker goes: the lowest latitude of its markers at their mean longitude. */
	public static LatLng getBottomCenter(MapView mapView, ClusterMarker cluster) {
		return cluster.calBottomCenter();
	}

	/**
	 * The bound grown on every side by gridSize screen pixels at the map's current projection;
	 * the bound itself when the map cannot project yet.
	 */
	public static MBound getExtendedBounds(MapView mapView, MBound bound, int gridSize) {
		Projection projection = mapView.getMap().getProjection();
		if (projection == null) {
			return bound;
		}
		Point rightTop = projection.toScreenLocation(new LatLng(bound.getRightTopLat(), bound.getRightTopLng()));
		Point leftBottom = projection.toScreenLocation(new LatLng(bound.getLeftBottomLat(), bound.getLeftBottomLng()));
		if (rightTop == null || leftBottom == null) {
			return bound;
		}
		LatLng newRightTop = projection.fromScreenLocation(new Point(rightTop.x + gridSize, rightTop.y - gridSize));
		LatLng newLeftBottom = projection.fromScreenLocation(new Point(leftBottom.x - gridSize, leftBottom.y + gridSize));
		return new MBound(newLeftBottom.latitude, newLeftBottom.longitude, newRightTop.latitude, newRightTop.longitude);
	}

	/** Draws a view that is not on screen into a bitmap of its wrapped size. */
	public static Bitmap convertViewToBitmap(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int w = Math.max(1, view.getMeasuredWidth());
		int h = Math.max(1, view.getMeasuredHeight());
		view.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
