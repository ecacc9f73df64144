/*
 * Limits how long a conference activity may run and shows an ongoing notification for it. A client
 * binds, takes the service from MyBinder and calls resetTimer with the activity and a limit in
 * minutes. When the timer fires, resetThread starts a countdown thread and a dialog offers to
 * continue or end. Continuing, from that dialog or from an onStartCommand carrying BT_CONTINUE,
 * clears isCountdown to stop the countdown and rearms the timer; ending, or the countdown reaching
 * zero, finishes the activity. The notification methods post and cancel one notification under
 * mNotificationId and mirror it in isNotificationShow.
 */
package com.alnonor.im.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.example.imsdk.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.ABaseActivity;
import com.alnonor.im.AVConferenceActivity;
import com.alnonor.im.AVDialogActivity;
import com.alnonor.im.tool.UDialog;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 桌面通知、全局变量更新、会议时间控制
 */
public class AVConferenceService extends Service {
    /**
     * Fetched once by getNotificationManager and, being static, shared by every instance.
     */
    private static NotificationManager notificationManager;
    /**
     * Fixed id, so a repeated show replaces the notification and cancelNotification removes it.
     */
    static int mNotificationId = 202;

    // TimerTask to monitor the limit of conference time
    int mTimeMonitor;
    Notification mNotification;
    Timer mTimer;
    TimerTask mTimerTask;
    /**
     * Activity under the time limit; set only by resetTimer and read by the timer, dialog and
     * countdown callbacks.
     */
    ABaseActivity mActivity;
    private Thread mThread;
    /**
     * Shared with the countdown thread; setting it false makes that thread leave its loop at the
     * next check.
     */
    private boolean isCountdown = true;
    private int second = 0;
    public boolean isNotificationShow = false;

    public AVConferenceService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra leaves bt_which null, which matches neither constant
        // because equals is called on the constant.
        String bt_which = intent != null ? intent.getStringExtra(AVDialogActivity.BT_WHITCH) : null;
        if (mActivity != null) {
            if (AVDialogActivity.BT_CONTINUE.equals(bt_which)) {
                isCountdown = false;
                if (!mActivity.isFinishing()) {
                    // Rearms with the same limit only while the activity is still alive.
                    resetTimer(mActivity, mTimeMonitor);
                }
            } else if (AVDialogActivity.BT_OVER.equals(bt_which)) {
                mActivity.finish();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**********************
     * 时间监听
     **********************/
    public synchronized void resetTimer(ABaseActivity activity, int timeMonitor) {
        this.mActivity = activity;
        this.mTimeMonitor = timeMonitor;
        // Cancels any pending timer first so only one limit stays armed; a cancelled Timer cannot
        // schedule again, hence the new instance.
        this.timerCancel();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                resetThread();
                // Dialogs must be created on the UI thread, and this task runs on the Timer's own
                // thread.
                ZApp.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UDialog.showDialogCm(mActivity, "", "将在5秒后结束", new UDialog.IButtonClickListener() {
                            @Override
                            public void positiveButtonClick(View view) {
                                // Stops the running countdown before rearming, so the activity is
                                // not finished five seconds later.
                                isCountdown = false;
                                if (mActivity != null && !mActivity.isFinishing()) {
                                    resetTimer(mActivity, mTimeMonitor);
                                }
                            }

                            @Override
                            public void negativeButtonClick(View view) {
                                if (mActivity != null && !mActivity.isFinishing()) {
                                    mActivity.finish();
                                }
                            }
                        }, 5, true);
                    }
                });
            }
        };
        // mTimeMonitor is in minutes
        mTimer.schedule(mTimerTask, 60 * 1000 * mTimeMonitor);
    }

    private void resetThread() {
        if (mThread != null) {
            mThread = null;
        }
        // Trace: the loop lowers second to 5, 4, 3, 2, 1 with a one-second sleep after each, and
        // on the sixth pass reaches 0, about five seconds after the start, matching the five
        // seconds the dialog announces.
        second = 6;
        // Set true here so a countdown cleared earlier by a continue can run again.
        isCountdown = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isCountdown) {
                    second--;
                    if (second == 0) {
                        isCountdown = false;
                        ZApp.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mActivity != null && !mActivity.isFinishing()) {
                                    mActivity.finish();
                                }
                                // Also closes every AVDialogActivity the app tracks, so no
                                // continue/end screen is left over the ended conference.
                                List<Activity> list = ZApp.getInstance().getActivites();
                                for (Activity actv : list) {
                                    if (actv instanceof AVDialogActivity) {
                                        actv.finish();
                                    }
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
     * Drops the pending limit only; a countdown thread already running is not stopped here.
     */
    public void timerCancel() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }



    /**********************
     * 桌面通知
     **********************/

    // For when back home
    public void showNotificationWhenBackHome(long base) {
        // Picasso's get loads synchronously; on IOException the bitmap stays null and the
        // notification is built without a large icon.
        Bitmap bitmap = null;
        try {
            bitmap = Picasso.with(this).load(R.drawable.ic_launcher)
                    .error(R.drawable.ic_launcher).get();
        } catch (IOException e) {
        }

        Intent intent = new Intent(this, AVConferenceActivity.class);
        // Tapping the notification opens AVConferenceActivity.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        RemoteViews remoteViews = new RemoteViews(ZApp.getInstance().getPackageName(),
                com.alnonor.haikoupolice.R.layout.cm_notification);

        remoteViews.setTextViewText(com.alnonor.haikoupolice.R.id.tv_appname, "视频会议");
        // base is read against SystemClock.elapsedRealtime, so passing the conference start in
        // that clock makes the view count up the elapsed time.
        remoteViews.setChronometer(com.alnonor.haikoupolice.R.id.chronometer_cur_total_time, base, null, true);


        NotificationCompat.Builder build = new NotificationCompat.Builder(this)
                .setContent(remoteViews)
                .setAutoCancel(true)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(bitmap)
                .setContentTitle("视频会议")
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis());

        mNotification = build.build();

        //send the notification
        getNotificationManager().notify(mNotificationId, mNotification);
        isNotificationShow = true;
    }


    /**
     * Clears the flag and removes the notification posted under the shared id; cancelling when
     * none is showing does nothing.
     */
    public void cancelNotification() {
        isNotificationShow=false;
        getNotificationManager().cancel(mNotificationId);
    }

    private synchronized NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) ZApp.getInstance().getSystemService(
                    Context.NOTIFICATION_SERVICE
            );
        }
        return notificationManager;
    }



    /**
     * Returned from onBind so a client in the same process can call the service's methods
     * directly.
     */
    public class MyBinder extends Binder {
        public AVConferenceService getService() {
            return AVConferenceService.this;
        }
    }
}
