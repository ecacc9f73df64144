/*
 * Shows a popup list of the cameras grouped under a map cluster marker, placed near the marker or
 * below a visible video area. showCameraPopupWindow copies each camera's name and online state
 * from the device list into the cluster's items. On the first call it builds the popup and its
 * adapter, which gets the play callback and handles item clicks. Later calls reuse them, and every
 * call then picks a screen position. dismiss hides the window that first call built.
 */
package com.alnonor.im.entity;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.MapView;
import com.alnonor.haikoupolice.R;
import com.alnonor.im.adapter.SelectCameraPopupAdapter;
import com.alnonor.im.map.CameraItem;
import com.alnonor.im.map.ClusterMarker;
import com.alnonor.im.tool.Utils;
import com.gx.im.data.McCameraInformation;

import java.util.ArrayList;
import java.util.List;

public class CameraPopup {

	private Activity context;
	private RelativeLayout surfaceParent;
	private View mTopView;

	private PopupWindow popupCameras;
	private ListView listView;
	private SelectCameraPopupAdapter adapter;
	private SelectCameraPopupAdapter.IPlayCameraPop playCameraPop;
	private MapView mBaiDuMap;

	private List<CameraItem> mCamerasItems;
	private int windowWidth;
	private int pix;
	private int xdeta;
	private int ydeta;
	/**
	 * Gap of 50dp in pixels, added under the video area when the popup goes below it.
	 */
	private int heigtPadding;

	public CameraPopup(Activity context, SelectCameraPopupAdapter.IPlayCameraPop playCameraPop,
                       MapView mBaiDuMap, RelativeLayout surfaceParent, View mTopView) {
		this.context = context;
		this.playCameraPop = playCameraPop;
		this.mBaiDuMap = mBaiDuMap;
		this.surfaceParent = surfaceParent;
		this.mTopView = mTopView;
		heigtPadding = Utils.dpToPx(context, 50);
	}

	public void showCameraPopupWindow(Point location, ClusterMarker mClusterMarker,
                                      ArrayList<McCameraInformation> deviceList) {
		if (mClusterMarker != null && deviceList != null) {
			mCamerasItems = mClusterMarker.getCameraItems();
			for (int i = 0; i < mCamerasItems.size(); i++) {
				// Each item's camera number is used as an index into deviceList, so it must lie
				// within that list. Concatenating with "" turns a null name into the text "null".
				String name = ""+ deviceList.get(mCamerasItems.get(i).getCameraNO()).getCamera_name();
				String isOnLine = deviceList.get(mCamerasItems.get(i).getCameraNO()).getCamera_online();
				mCamerasItems.get(i).setName(name);
				mCamerasItems.get(i).setOnLine(isOnLine);
			}
			if (popupCameras == null) {
				// Side of the square popup in pixels (230dp), used as both its width and its
				// height.
				pix = Utils.dpToPx(context, 230);
				listView = (ListView) LayoutInflater.from(context).inflate(
						R.layout.map_popup, null);
				adapter = new SelectCameraPopupAdapter(context);
				adapter.setPlayCameraPop(playCameraPop);
				adapter.setContents(mCamerasItems);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(adapter);
				popupCameras = new PopupWindow(listView, pix, pix, true);
				popupCameras.setBackgroundDrawable(new ColorDrawable());// 空的背景可监听弹框外的点击，否则无法监听到弹框外部点击事件
				// The map width is read only here, on first creation, and reused by every later
				// placement.
				windowWidth = mBaiDuMap.getWidth();
			} else {
				adapter.setContents(mCamerasItems);
			}
			if (surfaceParent.getVisibility() == View.VISIBLE) {
				// While the video area is shown, the popup is centred horizontally below the top
				// view, the video area and the padding, wherever the marker is.
				xdeta = (windowWidth - pix) / 2;
				ydeta = mTopView.getHeight() + surfaceParent.getHeight()
						+ heigtPadding;
				popupCameras.showAtLocation(mTopView, Gravity.LEFT | Gravity.TOP, xdeta,
						ydeta);

			} else if (location.x >= pix / 2
					&& windowWidth - location.x >= pix / 2) {
				// This branch runs when there is half a popup width of room on both sides of the
				// marker. The popup is centred on the marker, above it if a full height fits there
				// and below it otherwise. Example with pix 460, windowWidth 1080 and the marker at
				// (500, 600): xdeta is 270, ydeta is the top height plus 140, and the popup is
				// drawn 20 pixels higher.
				xdeta = location.x - pix / 2;
				if (location.y >= pix) {
					ydeta = mTopView.getHeight() + location.y - pix;
					popupCameras.showAtLocation(mTopView, Gravity.LEFT | Gravity.TOP, xdeta,
							ydeta - 20);
				} else {
					ydeta = mTopView.getHeight() + location.y;
					popupCameras.showAtLocation(mTopView, Gravity.LEFT | Gravity.TOP, xdeta,
							ydeta + 30);
				}
			} else if (location.y >= pix / 2
					&& mBaiDuMap.getHeight() - location.y >= pix / 2) {
				// With half a popup height free above and below, centre vertically and place left
				// of the marker if a full width fits, else to its right.
				ydeta = location.y + mTopView.getHeight() - pix / 2;
				if (location.x >= pix) {
					xdeta = location.x - pix;
					popupCameras.showAtLocation(mTopView, Gravity.LEFT | Gravity.TOP, xdeta - 20,
							ydeta + 20);
				} else {
					xdeta = location.x;
					popupCameras.showAtLocation(mTopView, Gravity.LEFT | Gravity.TOP, xdeta + 20,
							ydeta + 20);
				}
			} else if (location.x >= pix && location.y >= pix) {
				// The remaining branches try the four corners in turn; if none has room, the popup
				// is not shown.
				xdeta = location.x - pix;
				ydeta = location.y + mTopView.getHeight() - pix;
				popupCameras.showAtLocation(mTopView, Gravity.LEFT | Gravity.TOP, xdeta - 20, ydeta + 5);
			} else if (windowWidth - location.x >= pix && location.y >= pix) {
				xdeta = location.x;
				ydeta = location.y + mTopView.getHeight() - pix;
				popupCameras.showAtLocation(mTopView, Gravity.LEFT | Gravity.TOP, xdeta + 20, ydeta + 5);
			} else if (location.x >= pix
					&& mBaiDuMap.getHeight() - location.y >= pix) {
				xdeta = location.x - pix;
				ydeta = location.y + mTopView.getHeight();
				popupCameras.showAtLocation(mTopView, Gravity.LEFT | Gravity.TOP, xdeta - 20, ydeta + 30);
			} else if (windowWidth - location.x >= pix
					&& mBaiDuMap.getHeight() - location.y >= pix) {
				xdeta = location.x;
				ydeta = location.y + mTopView.getHeight();
				popupCameras.showAtLocation(mTopView, Gravity.LEFT | Gravity.TOP, xdeta + 20, ydeta + 10);
			}
		}
	}

	/**
	 * Needs an earlier show call that created the window.
	 */
	public void dismiss() {
		popupCameras.dismiss();
	}

}
