// Stand-in for the SMS verification code service (cn.smssdk): only the members the app calls.
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * No SMS is sent. getVerificationCode makes a random 4-digit code for the phone and writes it
 * where the tester can read it: the log (tag SMSSDK) and the file
 * files/smssdk/&lt;country&gt;-&lt;phone&gt;.txt of the app (the context given to initSDK).
 * submitVerificationCode compares the code given with the last one made for that phone; a match
 * is used up. Both report to the registered EventHandlers, on the calling thread: RESULT_COMPLETE
 * with the data the app reads (a HashMap with "country" and "phone" for a submit, a Boolean for a
 * get), or RESULT_ERROR with a Throwable whose message is JSON {"status":…,"detail":"…"}.
 */
public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final String TAG = "SMSSDK";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final List<EventHandler> handlers = new ArrayList<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static Context context;

    public static void initSDK(Context c, String appKey, String appSecret) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static void registerEventHandler(EventHandler h) {
        synchronized (handlers) {
            if (h != null && !handlers.contains(h)) handlers.add(h);
        }
    }

    public static void unregisterEventHandler(EventHandler h) {
        synchronized (handlers) {
            handlers.remove(h);
        }
    }

    /** The file the code for this phone is written to (null before initSDK). */
    public static File codeFile(String country, String phone) {
        return context == null ? null : new File(new File(context.getFilesDir(), "smssdk"), country + "-" + phone + ".txt");
    }

    public static void getVerificationCode(String country, String phone) {
        if (phone == null || !phone.matches("\\d{5,20}")) {
            report(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, error(603, "请填写正确的手机号码"));
            return;
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        synchronized (codes) {
            codes.put(country + "-" + phone, code);
        }
        Log.i(TAG, "verification code for +" + country + " " + phone + ": " + code);
        File f = codeFile(country, phone);
        if (f != null) {
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(code.getBytes("UTF-8"));
            } catch (IOException e) {
                Log.w(TAG, "could not write " + f, e);
            }
        }
        report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String expected;
        synchronized (codes) {
            expected = codes.get(country + "-" + phone);
            if (expected != null && expected.equals(code)) codes.remove(country + "-" + phone);
        }
        if (code == null || code.isEmpty()) {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error(466, "请输入验证码"));
        } else if (expected == null || !expected.equals(code)) {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error(468, "验证码错误"));
        } else {
            HashMap<String, Object> data = new HashMap<>();
            data.put("country", country);
            data.put("phone", phone);
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        }
    }

    private static Throwable error(int status, String detail) {
        JSONObject o = new JSONObject();
        try {
            o.put("status", status);
            o.put("detail", detail);
        } catch (JSONException ignored) {
        }
        return new Throwable(o.toString());
    }

    private static void report(int event, int result, Object data) {
        List<EventHandler> list;
        synchronized (handlers) {
            list = new ArrayList<>(handlers);
        }
        for (EventHandler h : list) h.afterEvent(event, result, data);
    }
}
