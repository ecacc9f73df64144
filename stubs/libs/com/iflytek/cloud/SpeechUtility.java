// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, a cloud speech service): only the members the app calls.
package com.iflytek.cloud;

import android.content.Context;

/** Holds the app's parameters ("appid=...,key=value"); the synthesizer needs it created first. */
public class SpeechUtility {
    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }

    public String getParameter(String key) {
        if (params == null) return null;
        for (String kv : params.split(",")) {
            int i = kv.indexOf('=');
            if (i > 0 && kv.substring(0, i).trim().equals(key)) return kv.substring(i + 1).trim();
        }
        return null;
    }
}
