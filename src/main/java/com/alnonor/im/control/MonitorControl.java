/*
 * Drives the four-window video monitor of a MonitorFragment. It links the MonitorViewInit and
 * MonitorControlUtils singletons back to itself, loads the camera list, and turns clicks on window
 * and bottom-bar views into add, delete, rotate, stop-all and navigation actions. The camera in
 * each window lives in the static MonitorControlUtils.fangAnCameras array, together with the
 * isFangAnOK and isSelectCameraOK flags. onResume reads these to replay playback, and onPause
 * stops it. deviceList and deviceMap are filled on a worker thread, so they can still be null just
 * after construction; the add button handles that case.
 */
package com.alnonor.im.control;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.bsp.AVGlobal;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.FangAnActivity;
import com.alnonor.im.ManageCameraActivity;
import com.alnonor.im.SelectCameraActivity;
import com.alnonor.im.frag.FangAnFragment;
import com.alnonor.im.frag.MonitorFragment;
import com.alnonor.im.frag.SelectCameraFragment;
import com.alnonor.im.manager.CameraManager;
import com.alnonor.im.tool.UTime;
import com.gx.im.data.McCameraInformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

//视频监控公用的部分代码
public class MonitorControl implements ICameraListener,
		MonitorControlUtils.IShowProgress, MonitorViewInit.IFullSmallChange {
	private MonitorFragment monitorFragment;
	protected View parentView;

	/**
	 * Rotation step stored for each of the four windows and shared by all instances because it is
	 * static; -1 means no rotation has been chosen, and playok reapplies any other value.
	 */
	public static int[] smallRotate = new int[] { -1, -1, -1, -1 };

	protected boolean canAdd = true;

	/**
	 * Window number parsed from the tag of the last add button clicked; -1 until one is clicked.
	 */
	protected int shouldPlayWindow = -1;

	protected boolean addbuttonLock = false;

	protected boolean delbuttonLock = false;

	protected boolean rotateLock = false;

	protected View selectButton;

	protected List<View> vpChild;

	protected Map<String, McCameraInformation> deviceMap;
	protected ArrayList<McCameraInformation> deviceList;
	private TextView tvFanganName;
	private MonitorClickListener monitorClickListener;

	protected MonitorControlUtils cameraUtils;

	public MonitorControl(MonitorFragment monitorFragment, View parentView) {
		this.monitorFragment = monitorFragment;
		this.parentView = parentView;
		initView();
	}

	protected void initView() {
		// prepare runs in onPreExecute before the task starts and doBackGround runs afterwards on
		// a worker thread, so monitorClickListener and cameraUtils are set before doBackGround
		// registers them.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				prepare();
			}

			@Override
			protected Void doInBackground(Void... params) {
				doBackGround();
				return null;
			}
		}.execute();

	}

	protected void prepare() {
		monitorClickListener = new MonitorClickListener();
		tvFanganName = (TextView) parentView.findViewById(R.id.tv_below);
		MonitorViewInit.getInstance().setFullSmallChange(this);

		cameraUtils = MonitorControlUtils.getInstance(monitorFragment
				.getActivity());
	}

	protected View findViewByLayout(int id) {
		return LayoutInflater.from(monitorFragment.getActivity()).inflate(id,
				null);
	}

	protected void doBackGround() {
		MonitorViewInit.getInstance().prepareViewPagerEvent(parentView,
				monitorFragment.getActivity());
		MonitorViewInit.getInstance().setClickListener(monitorClickListener);
		cameraUtils.setTaskListener(this);
		cameraUtils.setShowProgressListener(this);
		getDeviceDatas();
	}

	/**
	 * 跳到选择摄像头窗口
	 */
	public void gotoSelectCameraWindow(int windowno) {

		// Fills the shared selection with the cameras now in the windows, so the picker starts
		// from the current layout, then records which window the pick is for.
		SelectCameraFragment.selectedCameras.clear();

		MonitorControlUtils.getInstance(monitorFragment.getActivity());

		McCameraInformation[] fangAnCameras = MonitorControlUtils.fangAnCameras;
		for (int i = 0; i < 4; i++) {
			if (fangAnCameras[i] != null) {
				SelectCameraFragment.selectedCameras.add(fangAnCameras[i]);
			}
		}

		SelectCameraFragment.windowNo = windowno;
		Intent intent = new Intent(monitorFragment.getActivity(),
				SelectCameraActivity.class);
		monitorFragment.getActivity().startActivity(intent);
	}

	public void gotoGuanLiWindow() {
		monitorFragment.getActivity().startActivity(
				new Intent(monitorFragment.getActivity(),
						ManageCameraActivity.class));
	}

	public void gotoDefinedWindow() {
		Intent intent = new Intent(monitorFragment.getActivity(),
				FangAnActivity.class);

		intent.putExtra("MY_SELF_DEFINED", "MY_SELF_DEFINED");

		monitorFragment.getActivity().startActivity(intent);
	}

	public void bottomClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_fangan) {
			gotoFangAnWindow();
		} else if (id == R.id.tv_zibian) {
			gotoDefinedWindow();
		} else if (id == R.id.tv_guanli) {
			gotoGuanLiWindow();
		} else if (id == R.id.tv_guanbi) {
			tvFanganName.setText("");
			MonitorControlUtils mcu = MonitorControlUtils
					.getInstance(monitorFragment.getActivity());

			mcu.stopAllTaskCamera();
			for (int windowno = 0; windowno < 4; windowno++) {
				MonitorControlUtils.fangAnCameras[windowno] = null;
			}
			MonitorControlUtils.isFangAnOK = false;
			MonitorControlUtils.isSelectCameraOK = false;

			for (int i = 0; i < 4; i++) {
				smallRotate[i] = -1;
			}
			Toast.makeText(monitorFragment.getActivity(), "停止所有摄像头",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void onResume() {
		// onPause sets ZApp.isCameraPause false while stopping cameras and true once done. If
		// resume comes first, a Timer checks the flag every 10 ms and, once it is true, cancels
		// itself and runs myResume on the UI thread; otherwise myResume runs at once.
		if (!ZApp.isCameraPause) {
			final Timer timer = new Timer();
			// 等待上一次暂停完成后再恢复播放
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (ZApp.isCameraPause) {
						timer.cancel();
						ZApp.getInstance().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								timer.cancel();
								myResume();
							}
						});
					}

				}
			}, 0, 10);

		} else {
			myResume();
		}
	}
	/**
	 * Shows the plan name only while a plan is active. If either a plan or a manual selection is
	 * active, it resumes MonitorControlUtils and replays each occupied window with its own camera
	 * and index.
	 */
	public void myResume() {
		if (MonitorControlUtils.isFangAnOK) {
			tvFanganName.setText(FangAnFragment.shoulPlayFangan);
		} else {
			tvFanganName.setText("");
		}
		if (MonitorControlUtils.isFangAnOK
				|| MonitorControlUtils.isSelectCameraOK) {
			MonitorControlUtils.getInstance(monitorFragment.getActivity())
					.onResume();
			/*
			 * 重新播放已有的摄像头
			 */
			for (int i = 0; i < 4; i++) {
				if (MonitorControlUtils.fangAnCameras[i] != null) {
					MonitorControlUtils.getInstance(monitorFragment.getActivity())
							.playCamera(MonitorControlUtils.fangAnCameras[i], i);
				}
			}
		}
	}

	public void onPause() {
		ZApp.isCameraPause = false;
		MonitorControlUtils.getInstance(monitorFragment.getActivity())
				.stopAllTaskCamera();
		MonitorControlUtils.getInstance(monitorFragment.getActivity()).onPause();
		ZApp.isCameraPause = true;
	}


	public void gotoFangAnWindow() {
		monitorFragment.getActivity().startActivity(
				new Intent(monitorFragment.getActivity(),
						FangAnActivity.class));
	}

	@Override
	public void playok(final int windowno) {

		// The try only catches failures while posting, such as a detached fragment whose
		// getActivity returns null; an exception inside the runnable, such as a missing tagged
		// view, is not caught here.
		try {
			monitorFragment.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {

					parentView.findViewWithTag("campb" + windowno + "")
							.setVisibility(View.GONE);
					parentView.findViewWithTag("topbottom" + windowno)
							.setBackgroundColor(Color.parseColor("#333333"));
				}
			});
		} catch (Exception e) {
		}

		// Reapplies the stored rotation to every occupied window, not only the one that just
		// started.
		if (MonitorControlUtils.isFangAnOK
				|| MonitorControlUtils.isSelectCameraOK) {
			for (int i = 0; i < 4; i++) {
				if (MonitorControlUtils.fangAnCameras[i] != null) {

					if (smallRotate[i] != -1) {
						cameraUtils.rotateView(i, smallRotate[i]);
					}
				}
			}
		}
	}

	@Override
	public void executeMotion(PtzControl.PtzMotionType motionType) {

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public void playOrStopAfterRadioChanged(MonitorControlUtils.FragType fragType) {

	}

	@Override
	public void onChange(String windowNO, AVGlobal.ROTATE_MODE rMode) {

	}

	/**
	 * doBackGround makes this object the progress listener of cameraUtils, but the body is empty,
	 * so nothing is shown unless a subclass overrides it.
	 */
	@Override
	public void showProgress(int windowno) {

	}

	protected void showToast(String string) {
		Toast.makeText(monitorFragment.getActivity(), string,
				Toast.LENGTH_SHORT).show();
	}

	public void getDeviceDatas() {

		CameraManager cm = CameraManager.getInstance();

		deviceList = cm.getCameraList();

		deviceMap = new HashMap<String, McCameraInformation>();

		// Indexes cameras by name; when two cameras share a name, the later one in the list
		// replaces the earlier.
		for (int i = 0; i < deviceList.size(); i++) {
			deviceMap.put(deviceList.get(i).getCamera_name(), deviceList.get(i));
		}
	}

	/**
	 * Dispatches on the clicked view's tag, which is a prefix followed by a window number:
	 * camdelbtn2 acts on window 2. Views without a tag go to bottomClick.
	 */
	public class MonitorClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String getTag = (String) v.getTag();

			if (getTag != null) {// 窗口中按钮事件
				if (getTag.startsWith("camaddbtn")) {// 添加摄像头
					if (UTime.avoidMoreTouch() && canAdd) {// 避免连续点击
						canAdd = false;

						// With no cameras loaded yet, the list is fetched again and the user is
						// asked to retry instead of the picker opening.
						if (deviceMap == null || deviceMap.size() == 0) {
							getDeviceDatas();
							showToast("摄像头加载中，请稍候再试");
							addbuttonLock = false;

						} else {
							shouldPlayWindow = Integer.parseInt(getTag
									.substring("camaddbtn".length()));
							gotoSelectCameraWindow(shouldPlayWindow);
						}
						canAdd = true;
					}

				} else if (getTag.startsWith("rotatevideo")
						|| getTag.startsWith("fullrotate")) {
					// rotatevideo steps the window's stored rotation, while fullrotate asks
					// cameraUtils for the next video rotation and leaves smallRotate unchanged.
					// Windows without a camera are ignored.
					if (!rotateLock) {
						rotateLock = true;
						int windowno = -1;
						if (getTag.startsWith("rotatevideo")) {
							windowno = Integer.parseInt(getTag
									.substring("rotatevideo".length()));// 获取窗口号
						} else if (getTag.startsWith("fullrotate")) {
							windowno = Integer.parseInt(getTag
									.substring("fullrotate".length()));// 获取窗口号
						}
						MonitorControlUtils control = MonitorControlUtils
								.getInstance(monitorFragment.getActivity());
						if (control.fangAnCameras[windowno] != null) {// 播放中的视频
																		// 可以切换
							if (getTag.startsWith("rotatevideo")) {// 窗口状态
								cameraUtils.rotateView(windowno,
										smallRotate[windowno]);
								// rotateView gets the value before the step, which then advances
								// modulo 4: -1 passes -1 and stores 0, 0 passes 0 and stores 1,
								// and 3 passes 3 and stores 0.
								smallRotate[windowno] = ++smallRotate[windowno] % 4;
							} else {
								cameraUtils.rotateVideoNext(windowno);
							}
						}

						rotateLock = false;
					}
				} else if (getTag.startsWith("camdelbtn")) { // 删除摄像头

					// Stops the window's camera before clearing its slot and hiding its view, and
					// resets its rotation so playok won't reapply it.
					String windowStr = getTag.substring("camdelbtn".length());
					int windowno = Integer.parseInt(windowStr);

					// 停止该窗口的摄像头

					MonitorControlUtils.getInstance(
							monitorFragment.getActivity()).stopCamera(windowno);
					MonitorControlUtils.fangAnCameras[windowno] = null;
					MonitorControlUtils.getInstance(
							monitorFragment.getActivity()).hideView(windowno);

					smallRotate[Integer.parseInt(windowStr)] = -1;

				}

			} else {
				bottomClick(v);
			}

		}
	}

}
