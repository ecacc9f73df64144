/*
 * Asks the user, in a floating window, whether to play pushed media. onHandleIntent reads the ids
 * and, only when the type extra equals the MEDIA_TO_CLIENT action, posts to the UI thread, which
 * inflates an OK/cancel layout, sets its title and shows it through FloatWindowText. OK hands the
 * ids to ZApp.startMediaToClient and hides the window; cancel only hides it.
 */
package com.alnonor.im.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.pushmedia.PushMediaActivity;
import com.alnonor.im.view.FloatWindowText;

/**
 * 提示是否播放推送视频
 */
public class PushMediaToClientService extends IntentService {

    private static final String TAG = "PushMediaToClientServic";

    public PushMediaToClientService(String name) {
        super(name);
    }
    /**
     * Android creates services through a no-argument constructor, so this one is required; it
     * gives the worker thread an empty name.
     */
    public PushMediaToClientService(){
        super("");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        // 从intent获取媒体推送id，在提示框中的确定按钮的click中调用ZApp中startMediaToClient()传入
        final String ids = intent.getStringExtra("com.alnonor.im.MEDIA_TO_CLIENT");
        // Logged before the type check, so ids are logged even for intents that are then ignored.
        Log.e(TAG, "onHandleIntent: " + ids);
        if (intent.getStringExtra("type").equals("com.alnonor.im.MEDIA_TO_CLIENT")) {
            Log.e(TAG, "进入service");
            sendBroad(ids);
        }
    }

    /**
     * 窗口
     * @param title 提示标题
     * @param ids 媒体推送id
     *
     */
    private void initWindowLayoutparams(String title,final String ids) {
        Context context = ZApp.getInstance();
        View viewWindow = LayoutInflater.from(context).inflate(R.layout.popupwindow_ok_cancel_bg,null);
        TextView txt = (TextView) viewWindow.findViewById(R.id.pop_title);
        txt.setText(title);
        final FloatWindowText floatWindowText = new FloatWindowText(this,viewWindow);
        floatWindowText.show();
        LinearLayout bg = (LinearLayout) viewWindow.findViewById(R.id.bg);
        // An empty listener makes the background clickable, so taps on it are absorbed and do
        // nothing.
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        Button pop_cancel = (Button) viewWindow.findViewById(R.id.pop_cancel);
        Button pop_ok = (Button) viewWindow.findViewById(R.id.pop_ok);
        //  取消点击
        pop_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatWindowText.hide();
            }
        });
        pop_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZApp.getInstance().startMediaToClient(ids);
                floatWindowText.hide();
            }
        });
    }

    private void startMediaActivity(String ids){
        Intent intent = new Intent(this,PushMediaActivity.class);
        // Started from a service context, so the activity needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.alnonor.im.PUSH_MEDIA",ids);
        startActivity(intent);
    }

    private void sendBroad(final String ids){
        // onHandleIntent runs on a worker thread, and views must be built on the UI thread.
        ZApp.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initWindowLayoutparams("是否播放推送视频",ids);
            }
        });
    }
}
