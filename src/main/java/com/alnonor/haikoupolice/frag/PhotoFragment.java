/*
 * Captures a photo with the camera held in inherited state (mCamera, mSurfaceView), stores it as a
 * JPEG under a photos/ folder, and passes it to onUpload. The camera is reopened in onResume and
 * released in onPause, but only while isVisibleToUser is set. performBtnClick records the job id
 * and starts takePicture. The image then arrives in onPictureTaken, which restarts the preview,
 * writes the bytes on an AsyncTask background thread and uploads them with that job id. It then
 * reports the outcome and asks the media scanner to index the file.
 */
package com.alnonor.haikoupolice.frag;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.SdcardUtitls;
import com.alnonor.haikoupolice.utils.T;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.view.DProgressFragment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍照页
 */

public class PhotoFragment extends PVFragment implements Camera.PictureCallback {

	DProgressFragment progressFragment;
	/**
	 * Job id from the latest performBtnClick, read later by onPictureTaken, so a second click
	 * before the callback replaces it.
	 */
	String jobid_tj = "";
	public static PhotoFragment newInstance(String content) {
		Bundle bundle = new Bundle();
		bundle.putString("argument", content);
		PhotoFragment cFragment = new PhotoFragment();
		cFragment.setArguments(bundle);
		return cFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.photo_layout,null);
		MyLog.e(TAG,"onCreateView");
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.isVisibleToUser){
			// Any open camera is released first so it is not opened twice; svIsPrepare picks which
			// cameraInit overload runs.
			cameraDestroy();
			if (this.svIsPrepare) {
				cameraInit();
			}else{
				cameraInit(true);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (this.isVisibleToUser){
			//释放摄像头
			cameraDestroy();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	protected void setPageId() {
		pagerId =0;
	}

	/**
	 * 拍照
	 * @param jobid_tj
	 */
	public void performBtnClick(String jobid_tj){
		// Stored before takePicture because the picture arrives later, in onPictureTaken, which
		// reads this field.
		this.jobid_tj = jobid_tj;
		try{
			if(mCamera!=null)
				mCamera.takePicture(null, null, this);
			else
				ToastUtils.showShortToast("请检查相机权限");
		}catch(Exception e){
			ToastUtils.showShortToast("拍照失败");
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		mSurfaceView.refreshCamera(mCamera);
		// The file name comes from the current millisecond count, e.g. 1700000000000 gives
		// 1700000000000.jpg in the photos/ folder.
		final File pictureFile = new File(SdcardUtitls.getPath("photos/")
				+ System.currentTimeMillis() + ".jpg");
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Boolean doInBackground(Void... params) {

				try {
					FileOutputStream fos = new FileOutputStream(pictureFile
							.getPath());
					try {
						fos.write(data);
					} finally {
						fos.close();
					}
					// The upload starts only after the stream is closed; any exception from
					// writing or uploading makes the task return false.
					onUpload(jobid_tj, "", pictureFile.getAbsolutePath());
				} catch (Exception error) {
					MyLog.e(TAG,"保存图片失败");
					return false;
				}

				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					T.showNormal("照片已保存");
					// The activity may be gone by the time the task finishes, so the scan
					// broadcast is skipped when the fragment is detached.
					if (getActivity() != null)
						getActivity().sendBroadcast(
								new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
										.fromFile(pictureFile)));
				} else {
					T.showNormal("照片保存失败");
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(isshowFangke) {
		}
	}
}
