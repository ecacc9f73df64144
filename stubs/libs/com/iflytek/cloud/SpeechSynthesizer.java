// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, a cloud speech service): only the members the app calls.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Text to speech without a voice: startSpeaking reports onSpeakBegin, the buffer and speaking
 * progress of the text, then onCompleted(null), on the main thread. Speaking takes as long as
 * reading the text aloud would: 250 ms a character at speed 50, faster or slower with the speed
 * parameter. stopSpeaking ends it without onCompleted. Plays no sound. Without
 * SpeechUtility.createUtility, startSpeaking reports onCompleted with error 21001.
 */
public class SpeechSynthesizer {
    public static final int ERROR_NO_UTILITY = 21001;
    private static final String TAG = "SpeechSynthesizer";
    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private boolean speaking;
    private int token;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        if (instance == null) instance = new SpeechSynthesizer();
        if (listener != null) instance.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInit(SpeechUtility.getUtility() != null ? 0 : ERROR_NO_UTILITY);
            }
        });
        return instance;
    }
    public boolean setParameter(String key, String value) {
        if (key == null) return false;
        if (value == null) params.remove(key);
        else params.put(key, value);
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public int startSpeaking(final String text, final SynthesizerListener listener) {
        stopSpeaking();
        final int t = ++token;
        if (SpeechUtility.getUtility() == null) {
            if (listener != null) handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted(new SpeechError(ERROR_NO_UTILITY, "未初始化"));
                }
            });
            return ERROR_NO_UTILITY;
        }
        speaking = true;
        final int len = text == null ? 0 : text.length();
        int speed = 50;
        try {
            speed = Integer.parseInt(params.containsKey(SpeechConstant.SPEED) ? params.get(SpeechConstant.SPEED) : "50");
        } catch (NumberFormatException ignored) {
        }
        final long duration = Math.max(100, len * 250L * 50 / Math.max(1, Math.min(100, speed)));
        Log.i(TAG, "speaking " + len + " characters with " + params.get(SpeechConstant.VOICE_NAME) + ": " + text);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (t != token || listener == null) return;
                listener.onBufferProgress(100, 0, len, null);
                listener.onSpeakBegin();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (t != token) return;
                speaking = false;
                if (listener != null) {
                    listener.onSpeakProgress(100, 0, len);
                    listener.onCompleted(null);
                }
            }
        }, duration);
        return 0;
    }

    public void stopSpeaking() {
        token++;
        speaking = false;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public boolean destroy() {
        stopSpeaking();
        synchronized (SpeechSynthesizer.class) {
            if (instance == this) instance = null;
        }
        return true;
    }
}
