/*
 * Records video from the camera held by the base class into timestamped MP4 files and hands each
 * finished file to onUpload. performBtnClick toggles between the two states: starting prepares a
 * MediaRecorder, starts it on the UI thread, locks the screen orientation and disables pager
 * swiping; stopping reverses all of that and then triggers a media scan and the upload. The static
 * recording flag and the remembered CallFragment tie the button path to onPause, which stops an
 * active recording before the camera is destroyed. The recording quality comes from a popup choice
 * that is saved to preferences and to mQuality, which prepareMediaRecorder reads on the next
 * start.
 */
package com.alnonor.haikoupolice.frag;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.SPUtils;
import com.alnonor.haikoupolice.utils.ScreenUtils;
import com.alnonor.haikoupolice.utils.SdcardUtitls;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.view.PopupWindowQuality;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressWarnings("deprecation")
public class VideoFragment extends PVFragment {

    public interface CameraConfig {
        /**
         * 1000 * 60 * 10 = 600000 ms, so a take is capped at ten minutes or 50,000,000 bytes,
         * whichever the recorder reaches first.
         */
        int MAX_DURATION_RECORD = 1000 * 60 * 10;
        int MAX_FILE_SIZE_RECORD = 50000000;
    }

    MediaRecorder mMediaRecorder;
    String mFileVideo;
    /**
     * Static, so it is shared by every instance; it becomes true only after start() succeeds and
     * false once the stop branch has run.
     */
    public static boolean recording = false;
    PopupWindowQuality mPopupWindowQuality;
    private String jobid_tj;
    /**
     * Kept by performBtnClick so that onPause can stop an active recording through the same
     * controls.
     */
    CallFragment frag;

    public static VideoFragment newInstance(String argument) {
        Bundle bundle = new Bundle();
        bundle.putString("argument", argument);
        VideoFragment contentFragment = new VideoFragment();
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.video_layout, null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 可见时重新初始化相机
        if (isVisibleToUser) {
            // The camera is torn down first so the init below always opens a fresh one;
            // svIsPrepare selects which cameraInit overload runs.
            cameraDestroy();

            if (svIsPrepare)
                cameraInit();
            else
                cameraInit(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
        if (isVisibleToUser) {
            if (recording && frag != null) {// 如果正在在录则停止
                // Because recording is true, this call takes the stop branch, which releases the
                // recorder and relocks the camera before cameraDestroy runs.
                VideoFragment.this.performBtnClick(frag,ZApp.getInstance().jobId);// 会执行解锁mediarecord
            }
            cameraDestroy();// for mMediaRecorder....
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void setPageId() {
        pagerId = 1;
    }

    public void handleQuality(final CallFragment frag) {

        ArrayList<String> list = ScreenUtils.getSupportDisplayQuality(mCameraPosition);
        // The selected row index becomes a CamcorderProfile constant by adding QUALITY_480P: row 0
        // gives QUALITY_480P (4) and row 1 gives 5, which is QUALITY_720P. This only holds if the
        // list is ordered to match those constants.
        mPopupWindowQuality = new PopupWindowQuality(mActivity, list, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) parent.getAdapter().getItem(position);
                SPUtils.setString("record_quality", item);
                SPUtils.setInt("record_quality_int", position + CamcorderProfile.QUALITY_480P);
                mQuality = position + CamcorderProfile.QUALITY_480P;
                mPopupWindowQuality.dismiss();
                // Cleared so the next handleQuality call builds a new popup.
                mPopupWindowQuality = null;
                frag.bt_quality.setText(item);
            }
        });
        mPopupWindowQuality.showAsDropDown(frag.bt_quality);
    }

    private boolean prepareMediaRecorder() {
        // Any recorder left over from an earlier take is stopped and released before a new one is
        // built.
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (IllegalStateException e) {
                // 如果mRecorder.stop()得太过仓促(例如，在太接近开始之后),就不会有任何有效的数据产生,甚至
                // 会触发异常
                e.printStackTrace();
            }
            releaseMediaRecorder();
        }
        mMediaRecorder = new MediaRecorder();

        if (mCamera != null) {
            // The camera has to be unlocked before the recorder can take it; releaseMediaRecorder
            // locks it again.
            mCamera.unlock();
            mMediaRecorder.setCamera(mCamera);
        } else {
            releaseMediaRecorder();
            ToastUtils.showShortToast("请检查相机权限");
            return false;
        }

        // The sources must be set before setProfile, and the output file and limits before
        // prepare(), or MediaRecorder throws IllegalStateException.
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        // In landscape no hint is set, so the file keeps the sensor's default rotation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mMediaRecorder.setOrientationHint(90);
        }

        mMediaRecorder.setProfile(CamcorderProfile.get(mQuality));
        // 输出路径设置
        File file = new File(SdcardUtitls.getPath("videos"));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // The name is "video_" plus the start time to the second, so two takes started within the
        // same second get the same path.
        mFileVideo = file.getAbsolutePath() + "/video_" + sdf.format(new Date()) + ".mp4";
        mMediaRecorder.setOutputFile(mFileVideo);
        mMediaRecorder.setMaxDuration(CameraConfig.MAX_DURATION_RECORD);
        mMediaRecorder.setMaxFileSize(CameraConfig.MAX_FILE_SIZE_RECORD);
        try {
            mMediaRecorder.prepare();
        } catch (Exception e) {
            releaseMediaRecorder();
            return false;
        }
        return true;
    }

    public void performBtnClick(final CallFragment frag, String jobid_tj) {
        this.frag = frag;
        this.jobid_tj = jobid_tj;
        boolean isError = false;
        if (recording) {// 开始了.
            MyLog.e(TAG, "recording = = true");
            try {
                mMediaRecorder.stop();
                MyLog.e(TAG, "mMediaRecorder.stop() = true");
            } catch (Exception e) {
                e.printStackTrace();
                MyLog.e(TAG, "mMediaRecorder.stop() catch" + e.toString());
                // A failed stop skips the media scan and the upload, and shows the too-short toast
                // instead.
                isError = true;// 设置为出错.
            }
            frag.stopChronometer();
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);// 自动旋转
            releaseMediaRecorder();
            recording = false;
            frag.pager.setTouchEnabled(true);
            frag.controlView.setBackgroundResource(R.drawable.vedio_control_normal);
            if (!isError) {// 没有出错

                // The scan broadcast makes the new file visible to media apps; after that the path
                // goes to onUpload with the job id passed in.
                getActivity().sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(mFileVideo)))); // 媒体库刷新

                onUpload(jobid_tj, "", mFileVideo);
            } else {
                ToastUtils.showShortToast("录制出错,时间太短");
            }

        } else {
            MyLog.e(TAG, "recording = = false");
            if (!prepareMediaRecorder()) {
                MyLog.e(TAG, "mediarecorder prepare = false");
            } else {
                // recording is set only after start() succeeds. If start() throws, the recorder is
                // released, which relocks the camera, and the flag stays false.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mMediaRecorder.start();
                            frag.startChronometer();
                            // The orientation is pinned to its current value so the screen does
                            // not rotate during the take; the stop branch restores sensor
                            // rotation.
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							else
                                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            frag.controlView.setBackgroundResource(R.drawable.vedio_control_pressed);
                            frag.pager.setTouchEnabled(false);// 禁止滑动.
                            recording = true;
                            MyLog.e(TAG, "recording = true");

                        } catch (Exception e) {
                            MyLog.e(TAG, "mediastart catch");
                            releaseMediaRecorder();
                            ToastUtils.showShortToast("录制出错");
                        }
                    }
                });
            }
        }
    }

    private void releaseMediaRecorder() {
        if (mMediaRecorder != null) {
            // The recorder is reset and released, then nulled so later checks see that no recorder
            // exists. The camera is relocked only when a recorder was present.
            mMediaRecorder.reset();// clear recorder configuration
            mMediaRecorder.release();// release the recorder object
            mMediaRecorder = null;
            if (mCamera != null)
                mCamera.lock();// lock camera for later use
        }
    }
}
