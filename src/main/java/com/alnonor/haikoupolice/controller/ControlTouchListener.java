/*
 * Turns touches on the control button into voice recordings while the pager shows page index 4. A
 * press starts recording through JUtility unless one is already running, shows the
 * TalkBackImgUtils dialog and reports the start time to the IAudioSuccess listener. Lifting or
 * cancelling stops the recording and throws away clips shorter than one second. A kept clip is
 * passed to the media scanner and its path goes to onAudio. The press time and the recording path
 * are kept in fields between the down and up events.
 */
package com.alnonor.haikoupolice.controller;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.utils.SdcardUtitls;
import com.alnonor.haikoupolice.utils.SimpleUtils;
import com.alnonor.haikoupolice.utils.T;
import com.alnonor.haikoupolice.view.EnhancedViewPager;
import com.alnonor.im.media.JUtility;
import com.alnonor.im.media.TalkBackImgUtils;

import java.io.File;

public class ControlTouchListener implements View.OnTouchListener {

    private Activity context;
    private IAudioSuccess audioListener;
    private EnhancedViewPager pager;
    /**
     * Press time in milliseconds. It stays null until the first ACTION_DOWN on the control button,
     * so an up event with no earlier press is ignored.
     */
    private Long time;

    public ControlTouchListener(Activity context, IAudioSuccess audioListener, EnhancedViewPager pager) {
        this.context = context;
        this.audioListener = audioListener;
        this.pager = pager;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean f = false;

        // Only page index 4 handles touches; on any other page this returns false and the event is
        // not consumed.
        switch (pager.getCurrentItem()) {
            case 4:
                f = audioControl(v, event);
                break;
        }

        return f;
    }

    protected TalkBackImgUtils imgUtils;
    protected String voicePath;

    public boolean audioControl(View v, MotionEvent event) {
        boolean f = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundResource(R.drawable.audio_control_click);
                if (v.getId() == R.id.btn_control) {
                    // If a recording is already running, no new file or dialog is made, but the
                    // press timer below still restarts.
                    if (!JUtility.isMediaRecoder) {
                        voicePath = JUtility.startRecordVoice();
                        imgUtils = new TalkBackImgUtils(context, JUtility.getRecorder());
                        imgUtils.startSimpleDialog();
                    }
                    //开始计时
                    time = System.currentTimeMillis();
                    audioListener.onProgress(time);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (v.getId() == R.id.btn_control) {
                    if (time == null)
                        return f;

                    v.setBackgroundResource(R.drawable.audio_control_normal);
                    audioListener.onAudioStop();
                    // Example: a press at 10,000 ms and a release at 10,600 ms gives 600 < 1000,
                    // so the clip is stopped, its file deleted and a too-short toast shown.
                    if (System.currentTimeMillis() - time < 1000L) {
                        T.showShort(R.string.audio_time);
                        imgUtils.stopSimpleDialog();
                        JUtility.stopRecordVoice(SimpleUtils.getDate(), false);
                        if(null != voicePath && voicePath.length() > 0)
                            new File(voicePath).delete();
                        break;
                    }
                    if (null != voicePath && voicePath.length() > 0) {
                        imgUtils.stopSimpleDialog();
                        JUtility.stopRecordVoice(SimpleUtils.getDate(), false);
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(voicePath))));// 更新多媒体数据库
                        MediaScannerConnection.scanFile(context, new String[]{SdcardUtitls.getPath("audios")}, null, null);
                        if (null != audioListener) {
                            audioListener.onAudio(voicePath);
                        }
                    } else {
                        T.showShort("record error");
                    }
                }
                break;
        }
        // Every action that reaches here counts as consumed, moves included; only the early return
        // for a missing press time gives false.
        f = true;
        return f;
    }

    /**
     * Recording callbacks: onProgress gets the start time at each press, onAudioStop runs at each
     * timed release, and onAudio gets the file path when a clip is kept.
     */
    public interface IAudioSuccess {
        void onAudio(String path);

        void onProgress(Long time);

        void onAudioStop();
    }
}
