/*
 * Shows one camera enlarged in a page-level full-screen frame and later returns it to the list.
 * The constructor registers this object with MediaShareModel and CameraModelControl, so their
 * playback callbacks reach startPlay. setFullFrameLayout supplies the frame. smallToFullClick with
 * CHANG_VIEW reveals the frame and progress bar, and with CHANG_CONTROL starts a PresenterControl
 * on window FULL_SCREEN_WINDOW_NO. A double click on the frame runs fullToSmall, which stops that
 * window and resumes list playback.
 */
package com.alnonor.im.pushmedia;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alnonor.bsp.AVGlobal;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.tool.UTime;

/**
 *描述:页面中播放视频的控制类(在这里完成从小到大的操作)
 */

public class ActivityViewControl implements DoubleClickInterface, View.OnClickListener,PushStateListener {

    private Activity context;
    private FrameLayout fullFrameLayout;//全屏Fram
    private ProgressBar push_full_progress;//全屏Progress
    /**
     * 座位号，用于摄像头展示最大化的位置编号
     */
    public static final int FULL_SCREEN_WINDOW_NO = 99;
    /**
     * Shared by every instance; true from smallToFullClick until fullToSmall finishes its
     * teardown.
     */
    public static boolean isFullScreen = false;
    private PresenterControl pre;
    /**
     * Camera state value from the last smallToFullClick, compared in startPlay and fullToSmall; -1
     * until then.
     */
    private int type = -1;

    public ActivityViewControl(Activity context){
        this.context = context;
        MediaShareModel.getInstance().setICameraListener(this);
        CameraModelControl.getInstance(context).setTaskListener(this);
    }

    public void setFullFrameLayout(FrameLayout fullFrameLayout,ProgressBar push_full_progress) {
        this.fullFrameLayout = fullFrameLayout;
        this.push_full_progress = push_full_progress;

        fullFrameLayout.setOnClickListener(this);
    }

    /**
     * 从小摄像头转移到大摄像头(展示在页面中)
     */
    @Override
    public void smallToFullClick(View view, Activity context, int type, String mid, int change) {

        this.type = type;
        isFullScreen = true;
        // The CHANG_VIEW step only shows views and creates no presenter, so fullToSmall does
        // nothing until a CHANG_CONTROL call has run.
        if (change == CHANG_VIEW) {
            if(fullFrameLayout != null){
                fullFrameLayout.setVisibility(View.VISIBLE);
                if (push_full_progress != null)push_full_progress.setVisibility(View.VISIBLE);
            }
        } else if (change == CHANG_CONTROL) {
            pre = new PresenterControl(context, fullFrameLayout, FULL_SCREEN_WINDOW_NO, type, mid);
            pre.rotateView(FULL_SCREEN_WINDOW_NO, AVGlobal.ROTATE_MODE.ROTATE_270);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.push_item_full_screen:
                // Single clicks are ignored; only a click that UTime.isDoubleClick accepts leaves
                // full screen.
                if (UTime.isDoubleClick()) {
                    fullToSmall();
                }
                break;
        }
    }

    public void fullToSmall() {
        if (fullFrameLayout != null) {
            // Teardown runs only after a presenter exists. Share mode also pauses the share model
            // and clears its position tag before the views are removed. Both models are resumed
            // last so the list cameras play again.
            if (pre != null) {
                PushMediaRecycleAdapter.isCameraPause = false;
                pre.stopCamer(FULL_SCREEN_WINDOW_NO);
                if(type == PushMediaRecycleAdapter.CameraState.CAMERA_SHARE.getIntValue()){
                    MediaShareModel.getInstance().onPause();
                    MediaShareModel.getInstance().clearPositionTag();
                }
                fullFrameLayout.removeAllViews();
                fullFrameLayout.setVisibility(View.GONE);
                if(push_full_progress != null) push_full_progress.setVisibility(View.GONE);
                MediaShareModel.getInstance().setCount(1);
                CameraModel.getInstance().onResume();
                MediaShareModel.getInstance().onResume();
                isFullScreen = false;
            }
        }
    }

    @Override
    public void beforePlay(int windowNo) {

    }

    @Override
    public void startPlay(int windowNo) {
        if(windowNo == FULL_SCREEN_WINDOW_NO && type == PushMediaRecycleAdapter.CameraState.CAMERA_WATCH.getIntValue()){
            // View changes are posted through ZApp.runOnUiThread because Android views must be
            // changed on the UI thread.
            ZApp.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    push_full_progress.setVisibility(View.GONE);
                    pre.rotateView(FULL_SCREEN_WINDOW_NO, AVGlobal.ROTATE_MODE.ROTATE_0);
                }
            });
        }else if (type == PushMediaRecycleAdapter.CameraState.CAMERA_SHARE.getIntValue()){
            ZApp.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    push_full_progress.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void stopPlay(int windowNo) {

    }
}
