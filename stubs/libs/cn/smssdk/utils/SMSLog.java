// Stand-in for the SMS verification code service (cn.smssdk): only the members the app calls.
package cn.smssdk.utils;

import android.util.Log;

public class SMSLog {
    private static final String TAG = "SMSSDK";
    private static final SMSLog INSTANCE = new SMSLog();

    public static SMSLog getInstance() {
        return INSTANCE;
    }

    public int w(Throwable t) {
        return Log.w(TAG, t);
    }

    public int i(String msg) {
        return Log.i(TAG, msg);
    }
}
