package com.alnonor.im.map;

import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ClusterMarker
 * @Description: 聚合点class
 */
public class ClusterMarker {
	/**
	 * Center of markers
	 */
	private LatLng mCenter;
	/**
	 * Marker List of clustered markers
	 */
	private List<MarkerOptions> mMarkers;
	private List<CameraItem> mCamerasItems;
	private List<String> mContactsItems;
	private String item;
	/**
	 * Marker drawn for the whole cluster, seeded with the first marker's position and title.
	 */
	private MarkerOptions myMarkerOptions;
	/**
	 * Boundary of clustered markers
	 */
	private MBound mGridBounds;
	private CameraItem cameraItem;

	public ClusterMarker(LatLng geoPoint, String name) {
		this.myMarkerOptions = new MarkerOptions().position(geoPoint).title(
				name);
		mMarkers = new ArrayList<MarkerOptions>();
		mCamerasItems = new ArrayList<CameraItem>();
		mContactsItems = new ArrayList<String>();
	}

	/**
	 * @return myMarkerOptions
	 */
	public MarkerOptions getMyMarkerOptions() {
		return myMarkerOptions;
	}

	/**
	 * calulates the center of all the markers. Every marker has the same
	 * weighting at the calculations.
	 * 
	 * @return geo point of the cluster
	 */
	public LatLng calAverageCenter() {
		// Unweighted mean, e.g. (10,20) and (12,24) give (11,22).
		double Lat = 0;
		double Lng = 0;
		int len = mMarkers.size() == 0 ? 1 : mMarkers.size();
		for (int i = 0; i < len; i++) {
			Lat += mMarkers.get(i).getPosition().latitude;
			Lng += mMarkers.get(i).getPosition().longitude;
		}
		return new LatLng(Lat / len, Lng / len);
	}

	/**
	 * add marker to the list of markers
	 * 
	 * @param rMarker
	 */
	public void AddMarker(MarkerOptions rMarker, Boolean rIsAverageCenter) {
		mMarkers.add(rMarker);
		/**
		 * If rIsAverageCenter is true, then the center of the cluster is the
		 * average center of all markers in the cluster. Otherwise the center
		 * is the location of the first marker in the cluster.
		 */
		if (!rIsAverageCenter) {
			// Distances in Cluster.addCluster are then always measured from the seed marker.
			if (mCenter == null) {
				mCenter = mMarkers.get(0).getPosition();
			}
		} else {
			// Recomputed over all markers on every add.
			mCenter = calAverageCenter();
		}
	}

	/**
	 * @return mCenter
	 */
	public com.baidu.mapapi.model.LatLng getmCenter() {
		return mCenter;
	}

	/**
	 * @param mCenter
	 */
	public void setmCenter(LatLng mCenter) {
		this.mCenter = mCenter;
	}

	/**
	 * @return mMarkers
	 */
	public List<MarkerOptions> getmMarkers() {
		return mMarkers;
	}

	/**
	 * @param rMarkers
	 * @param rIsAverageCenter
	 */
	public void setmMarkers(List<MarkerOptions>rMarkers,Boolean rIsAverageCenter) {
		// Appends to the existing markers rather than replacing them.
		this.mMarkers.addAll(rMarkers);
		// 是否以平均位置为中心
		if (!rIsAverageCenter) {
			if (mCenter == null) {
				mCenter = rMarkers.get(0).getPosition();
			}
		} else {
			mCenter = calAverageCenter();
		}
	}

	/**
	 * @return mGridBounds
	 */
	public MBound getmGridBounds() {
		return mGridBounds;
	}

	/**
	 * @param mGridBounds
	 */
	public void setmGridBounds(MBound mGridBounds) {
		this.mGridBounds = mGridBounds;
	}

	/**
	 * calulates the center of all the markers. Every marker has the same
	 * weighting at the calculations.</br> The bottom center of markers</br>
	 * 
	 * @return center of markers
	 */
	public LatLng calBottomCenter() {
		double Lat = 0;
		double Lng = 0;
		int len = mMarkers.size() == 0 ? 1 : mMarkers.size();
		// Lowest latitude with mean longitude, e.g. (10,20) and (12,24) give (10,22).
		Lat = mMarkers.get(0).getPosition().latitude;
		for (int i = 0; i < len; i++) {
			Lng += mMarkers.get(i).getPosition().longitude;
			if (Lat > mMarkers.get(i).getPosition().latitude) {
				Lat = mMarkers.get(i).getPosition().latitude;
			}
		}
		return new LatLng(Lat, Lng / len);
	}

	/**
	 * get the items of the cameras
	 * 
	 * @return
	 */
	public List<CameraItem> getCameraItems() {
		// Rebuilt on every call. Each title must be gx%gx plus an integer, no plus an integer, or
		// a bare integer, or parseInt throws.
		mCamerasItems.clear();
		String sub = null;
		String online = "yes";
		for (int i = 0; i < mMarkers.size(); i++) {
			if (mMarkers.get(i).getTitle().startsWith("gx%gx")) {
				sub = mMarkers.get(i).getTitle().substring(5);
				cameraItem = new CameraItem(Integer.parseInt(sub));
			} else if (mMarkers.get(i).getTitle().startsWith("no")) {
				cameraItem = new CameraItem(
						Integer.parseInt(mMarkers.get(i).getTitle().substring(2)));
			} else {
				cameraItem = new CameraItem(Integer.parseInt(mMarkers.get(i)
						.getTitle()));
			}
			// Every item is marked online, whatever its title prefix.
			cameraItem.setOnLine(online);
			mCamerasItems.add(cameraItem);
		}
		return mCamerasItems;
	}

	/**
	 * 获取联系人
	 * 
	 * @return
	 */
	public String getFirstName() {
		return "";
	}

	/**
	 * 判断是否是唯一一个摄像头
	 * 
	 * @return
	 */
	public boolean isOnly() {
		// True only for exactly one marker.
		if (mMarkers.size() == 1)
			return true;
		return false;
	}

	/**
	 * get the messages of the contacts
	 * 
	 * @return
	 */
	public List<String> getContactNames() {
		mContactsItems.clear();
		for (int i = 0; i < mMarkers.size(); i++) {
			mContactsItems.add(item);
		}
		return mContactsItems;
	}
}
