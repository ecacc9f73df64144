/*
 * Schedules a one-shot check mTimeMonitor minutes ahead. When it fires and at least one camera is
 * playing, a five-second confirmation dialog is shown while a background thread counts down; if
 * nothing stops the count, the listener is told to stop the cameras. The positive button halts the
 * countdown and schedules the check again with the stored monitor_time, while the negative button
 * stops the cameras at once. The volatile isCountdown flag is shared by the timer, countdown and
 * UI threads, and any of them can end the countdown by clearing it.
 */
package com.alnonor.im.listener;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.control.MonitorControlUtils;
import com.alnonor.im.tool.UDataAccess;
import com.alnonor.im.tool.UDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 监控摄像机定时器，用来实现定时提示用户时间快到
 */
public class CamScheduleTimer {
    // 监控摄像机时间,单位 分钟
    protected int mTimeMonitor;
    protected Timer mTimer;
    protected TimerTask mTimerTask;
    protected Activity mActivity;
    protected ICameraStopListener cameraStopListener;
    // 是否正在倒计时
    private volatile boolean isCountdown = true;
    // 秒倒计时
    private int second = 0;

    private Thread mThread;

    /**
     * 更新摄像机定时器
     *
     * @param activity   当前上下文环境
     * @param timeMonitor 摄像机定时时间 单位 分钟
     */
    public synchronized void resetTimer(Activity activity, int timeMonitor, ICameraStopListener listener) {
        mActivity = activity;
        mTimeMonitor = timeMonitor;
        cameraStopListener = listener;
        // Any earlier Timer is cancelled first, so only the newest schedule can fire.
        timerCancel();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The countdown starts on the timer thread before the UI-thread check below runs.
                resetThread();
                ZApp.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MonitorControlUtils monitorControlUtils = MonitorControlUtils.getInstance(mActivity);
                        int playingCamCounts = monitorControlUtils.getCamPlayingCounts();
                        if (playingCamCounts > 0) {
                            UDialog.showDialogCm(mActivity, "camera", "将在" + 5 + "秒后结束",
                                    new UDialog.IButtonClickListener() {
                                        @Override
                                        public void positiveButtonClick(View v) {
                                            isCountdown = false;
                                            if (mActivity != null && !mActivity.isFinishing()) {
                                                mTimeMonitor = UDataAccess
                                                        .getTime(mActivity, "monitor_time", 5);
                                                resetTimer(mActivity, mTimeMonitor, cameraStopListener);
                                            }
                                        }

                                        @Override
                                        public void negativeButtonClick(View v) {
                                            if (mActivity != null && !mActivity.isFinishing()) {
                                                // timerCancel also clears isCountdown, which ends
                                                // the countdown thread before the listener is told
                                                // to stop.
                                                timerCancel();
                                                stopTaskAndMapCamera();
                                            }
                                        }
                                    }, 5, true);
                        }
                    }
                });
            }
        };
        // Delay in milliseconds: with mTimeMonitor = 5, 1000 * 60 * 5 = 300000 ms, which is five
        // minutes.
        mTimer.schedule(mTimerTask, 1000 * 60 * mTimeMonitor);
    }

    private void resetThread(){
        if(mThread!=null){
            mThread=null;
        }
        // Starts at 6 because the loop decrements before sleeping: the passes give 5, 4, 3, 2, 1,
        // 0, and 0 is reached after five one-second sleeps, matching the five seconds shown in the
        // dialog.
        second = 6;
        isCountdown = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isCountdown){
                    second--;
                    if(second==0){
                        isCountdown=false;
                        // Stopping is posted to the UI thread and skipped if the activity is gone
                        // or finishing.
                        ZApp.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(mActivity!=null&&!mActivity.isFinishing()){
                                    stopTaskAndMapCamera();
                                }
                            }
                        });
                    }
                    SystemClock.sleep(1000);
                }
            }
        });
        mThread.start();
    }

    /**
     * 取消定时器
     */
    public void timerCancel() {
        if (mTimer != null) {
            mTimer.cancel();
            // cancel drops any pending task and purge removes it from the queue; clearing
            // isCountdown also ends a running countdown.
            mTimer.purge();
            isCountdown = false;
            mTimer = null;
        }
    }

    /**
     * 停止任务，停止播放监控
     */
    public void stopTaskAndMapCamera(){
        // With no listener set, nothing happens.
        if (cameraStopListener != null){
            cameraStopListener.stopTaskAndMapCamera(true);
        }
    }

    /**
     * 监控回调接口
     */

    public interface ICameraStopListener{
        void stopTaskAndMapCamera(boolean isStopMontor);
    }

}
