/*
 * Groups map markers into clusters, with cameras and contacts kept separate, and builds one
 * MarkerOptions per cluster. createCluster or createContactCluster passes each input marker to
 * addCluster. addCluster joins the marker to the nearest cluster when it is close enough and
 * inside that cluster's grid box, or else starts a new cluster. Each cluster then gets an icon: a
 * count badge drawn from an inflated layout for groups, or a single camera or contact icon. The
 * cluster lists stay until the next build, so getMarker and getContactMarker find clusters by the
 * titles given in the latest build.
 */
package com.alnonor.im.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.alnonor.haikoupolice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: Cluster
 * @Description: 聚合摄像头和联系人
 */
public class Cluster {
	// 摄像头
	public static final String CLUSTER = "cluster";
	// 联系人
	public static final String CONTACTCLUSTER = "contactcluster";
	/**
	 * Holds the most recently created cluster for addCluster; the search loop there uses a local
	 * of the same name instead.
	 */
	private ClusterMarker clusterMarker;
	// 摄像头图标
	private BitmapDescriptor cameraDescriptor;
	// 联系人图标
	private BitmapDescriptor friendDescriptor;
	/**
	 * Camera clusters from the latest createCluster call; getMarker searches only these.
	 */
	private List<ClusterMarker> mClusterMarkers;
	/**
	 * Contact clusters from the latest createContactCluster call; getContactMarker searches only
	 * these.
	 */
	private List<ClusterMarker> mContactClusterMarkers;
	/**
	 * Passed to MapUtil.getExtendedBounds to widen each new cluster's box around its first marker.
	 */
	private int mGridSize;
	/**
	 * Unboxed in ClusterMarker.AddMarker, so it must not be null. True makes a cluster's center
	 * the mean of its markers; false keeps the first marker's position.
	 */
	private Boolean isAverageCenter;
	/**
	 * Upper limit on the DistanceUtil distance from a cluster center for a marker to be considered
	 * for joining that cluster.
	 */
	private double mDistance;
	private LatLng markGeo;
	private MapView mMapView;
	private MBound bound;
	/**
	 * Both create methods return this same object, so each call clears and refills the list
	 * returned by the previous call.
	 */
	private ArrayList<MarkerOptions> itemList = new ArrayList<MarkerOptions>();
	/**
	 * These rendering fields are scratch state, overwritten by every icon-building call.
	 */
	private BitmapDescriptor descriptor;
	private Bitmap bitmap;
	private View drawableView;
	private TextView text;
	private int markNum;
	private Activity context;

	/**
	 * Loads the default camera and contact icons once; setClusterDrawable may replace the camera
	 * icon for each cluster.
	 */
	public Cluster(Activity context, MapView mapView, int minClusterSize,
			Boolean isAverageCenter, int mGridSize, double mDistance) {
		this.context = context;
		this.mMapView = mapView;
		this.isAverageCenter = isAverageCenter;
		this.mGridSize = mGridSize;
		this.mDistance = mDistance;
		mClusterMarkers = new ArrayList<ClusterMarker>();
		mContactClusterMarkers = new ArrayList<ClusterMarker>();
		cameraDescriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.camera2x);
		friendDescriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.friend);
	}

	/**
	 * create the clusterItems from the markers locations
	 * 
	 * @param list
	 * @return
	 */
	public ArrayList<MarkerOptions> createCluster(List<MarkerOptions> list) {
		// Clearing first makes each build start over, so a marker never joins a cluster left from
		// an earlier call.
		mClusterMarkers.clear();
		itemList.clear();
		for (int i = 0; i < list.size(); i++) {
			addCluster(list.get(i), mClusterMarkers);
		}
		// The index i becomes part of the title; for example, the fourth cluster with 25 markers
		// is titled "cluster-3-25".
		for (int i = 0; i < mClusterMarkers.size(); i++) {
			ClusterMarker cm = mClusterMarkers.get(i);
			setClusterDrawable(cm, i);
			// Clusters with more than one marker move to the point MapUtil.getBottomCenter
			// computes from the map view and the cluster; single markers keep their own position.
			if (cm.getmMarkers().size() > 1) {
				cm.getMyMarkerOptions().position(
						MapUtil.getBottomCenter(mMapView, cm));
			}
			itemList.add(cm.getMyMarkerOptions());
		}
		return itemList;
	}

	/**
	 * 聚合联系人
	 * 
	 * @param list
	 * @return
	 */
	public ArrayList<MarkerOptions> createContactCluster(List<MarkerOptions> list) {
		// Follows the same steps as createCluster on a separate list, so camera and contact
		// clusters can exist together and be looked up separately.
		mContactClusterMarkers.clear();
		itemList.clear();
		for (int i = 0; i < list.size(); i++) {
			addCluster(list.get(i), mContactClusterMarkers);
		}
		for (int i = 0; i < mContactClusterMarkers.size(); i++) {
			ClusterMarker cm = mContactClusterMarkers.get(i);
			setContactClusterDrawable(cm, i);
			if (cm.getmMarkers().size() > 1) {
				cm.getMyMarkerOptions().position(
						MapUtil.getBottomCenter(mMapView, cm));
			}
			itemList.add(cm.getMyMarkerOptions());
		}
		return itemList;
	}

	/**
	 * caculates the distance between markers, and create the clusters
	 * 
	 * @param marker
	 *            the new marker that will be added to the ClusterMarker
	 */
	private void addCluster(MarkerOptions marker, List<ClusterMarker> mm) {
		ClusterMarker clusterContain = null;
		markGeo = marker.getPosition();
		// The first marker always starts a cluster, whose box grows from a zero-size rectangle at
		// the marker's position.
		if (mm.size() == 0) {
			clusterMarker = new ClusterMarker(marker.getPosition(),
					marker.getTitle());
			clusterMarker.AddMarker(marker, isAverageCenter);
			// get the grid cell bounds
			bound = new MBound(markGeo.latitude, markGeo.longitude,
					markGeo.latitude, markGeo.longitude);
			bound = MapUtil.getExtendedBounds(mMapView, bound, mGridSize);
			clusterMarker.setmGridBounds(bound);
			mm.add(clusterMarker);
		} else {
			// Starting at mDistance and lowering the limit to each closer center finds the nearest
			// cluster within range. For example, with mDistance 100 and centers at 40 and 70, the
			// cluster at 40 wins.
			double distance = mDistance;
			for (int i = 0; i < mm.size(); i++) {
				ClusterMarker clusterMarker = mm.get(i);
				LatLng center = clusterMarker.getmCenter();
				double d = DistanceUtil.getDistance(center,
						marker.getPosition());
				if (d < distance) {
					distance = d;
					clusterContain = clusterMarker;
				}
			}
			// search if the marker is in the grid bounds of the cluster
			if (clusterContain != null
					&& isMarkersInCluster(markGeo,
							clusterContain.getmGridBounds())) {
				clusterContain.AddMarker(marker, isAverageCenter);
			} else {
				clusterMarker = new ClusterMarker(marker.getPosition(),
						marker.getTitle());
				clusterMarker.AddMarker(marker, isAverageCenter);
				// get the grid cell bounds
				bound = new MBound(markGeo.latitude, markGeo.longitude,
						markGeo.latitude, markGeo.longitude);
				bound = MapUtil.getExtendedBounds(mMapView, bound, mGridSize);
				clusterMarker.setmGridBounds(bound);
				mm.add(clusterMarker);
			}
		}
	}

	/**
	 * 设置聚合图标
	 * 
	 * @param clusterMarker
	 *            a cluster
	 * @param i
	 *            index
	 */
	@SuppressLint("InflateParams")
	private void setClusterDrawable(ClusterMarker clusterMarker, int i) {
		drawableView = LayoutInflater.from(context).inflate(
				R.layout.drawable_mark, null);
		text = (TextView) drawableView.findViewById(R.id.drawble_mark);
		text.setPadding(3, 3, 3, 3);
		markNum = clusterMarker.getmMarkers().size();
		// Badge backgrounds by count: 2 to 10 uses m0, 11 to 20 m1, 21 to 30 m2, 31 to 40 m3, and
		// more than 40 m4; for example, 25 markers gives m2.
		if (markNum >= 2) {
			text.setText("" + markNum);
			if (markNum < 11) {
				text.setBackgroundResource(R.drawable.m0);
			} else if (markNum > 10 && markNum < 21) {
				text.setBackgroundResource(R.drawable.m1);
			} else if (markNum > 20 && markNum < 31) {
				text.setBackgroundResource(R.drawable.m2);
			} else if (markNum > 30 && markNum < 41) {
				text.setBackgroundResource(R.drawable.m3);
			} else {
				text.setBackgroundResource(R.drawable.m4);
			}
			// "/cluster(markerindex)-markers"
			bitmap = MapUtil.convertViewToBitmap(drawableView);
			descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
			// Only clusters with several markers get a generated title; a single-marker cluster
			// keeps its marker's title, which is the title getMarker must then receive.
			clusterMarker.getMyMarkerOptions()
					.title(CLUSTER + "-" + i + "-" + markNum).icon(descriptor);
		} else {
			// getCameraItems parses each marker title as an integer after removing a "gx%gx" or
			// "no" prefix, so every title in the cluster must have that form.
			String onLine = clusterMarker.getCameraItems().get(0).onLine();
			if (!"no".equals(onLine)
					&& !clusterMarker.getmMarkers().get(0).getTitle()
							.startsWith("no")) {
				cameraDescriptor = BitmapDescriptorFactory
						.fromResource(R.drawable.camera2x);
			} else {
				cameraDescriptor = BitmapDescriptorFactory
						.fromResource(R.drawable.camera4x);
			}
			// A title starting with "gx%gx" overrides the online result and shows the friendmap
			// icon.
			if (clusterMarker.getmMarkers().get(0).getTitle()
					.startsWith("gx%gx")) {
				cameraDescriptor = BitmapDescriptorFactory
						.fromResource(R.drawable.friendmap);
			}
			clusterMarker.getMyMarkerOptions().icon(cameraDescriptor);
		}
	}

	/**
	 * 设置联系人聚合图标
	 * 
	 * @param clusterMarker
	 *            a cluster
	 * @param i
	 *            index
	 */
	@SuppressLint("InflateParams")
	private void setContactClusterDrawable(ClusterMarker clusterMarker, int i) {
		drawableView = LayoutInflater.from(context).inflate(
				R.layout.drawable_mark, null);
		text = (TextView) drawableView.findViewById(R.id.drawble_mark);
		text.setPadding(3, 3, 3, 3);
		markNum = clusterMarker.getmMarkers().size();
		// Unlike camera badges, contact badges use one group background for any count and set no
		// text.
		if (markNum >= 2) {
			text.setBackgroundResource(R.drawable.group);
			// "/cluster(markerindex)-markers"
			bitmap = MapUtil.convertViewToBitmap(drawableView);
			descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
			clusterMarker.getMyMarkerOptions()
					.title(CONTACTCLUSTER + "-" + i + "-" + markNum)
					.icon(descriptor);
		} else {
			// Single contacts are also retitled, for example "contactcluster-2-1", so
			// getContactMarker can find every contact cluster by a generated title.
			clusterMarker.getMyMarkerOptions().title(
					CONTACTCLUSTER + "-" + i + "-" + markNum);
			clusterMarker.getMyMarkerOptions().icon(friendDescriptor);
		}
	}

	/**
	 * 判断点是否在聚合范围内
	 * 
	 * @param markerGeo
	 * @param bound
	 * @return
	 */
	private Boolean isMarkersInCluster(LatLng markerGeo, MBound bound) {
		// Strict comparisons mean a marker lying exactly on the box edge counts as outside.
		return markerGeo.latitude > bound.getLeftBottomLat()
				&& markerGeo.latitude < bound.getRightTopLat()
				&& markerGeo.longitude > bound.getLeftBottomLng()
				&& markerGeo.longitude < bound.getRightTopLng() ? true : false;
	}

	/**
	 * 由title获得摄像头cluster
	 */
	public ClusterMarker getMarker(String title) {
		// Returns null when no title matches; titles come from the latest createCluster call.
		ClusterMarker clusterMarker = null;
		for (ClusterMarker p : mClusterMarkers) {
			if (p.getMyMarkerOptions().getTitle().equals(title)) {
				clusterMarker = p;
				break;
			}
		}
		return clusterMarker;
	}

	/**
	 * Contact counterpart of getMarker, searching the clusters from the latest
	 * createContactCluster call.
	 */
	public ClusterMarker getContactMarker(String title) {
		ClusterMarker clusterMarker = null;
		for (ClusterMarker p : mContactClusterMarkers) {
			if (p.getMyMarkerOptions().getTitle().equals(title)) {
				clusterMarker = p;
				break;
			}
		}
		return clusterMarker;
	}
}
