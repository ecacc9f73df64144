// Stand-in for the Baidu location SDK (the location device): only the members the app calls.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Reports the device position that a setting gives, on the main thread: the system property
 * "baidu.location" or else the environment variable BAIDU_LOCATION, in the form
 * "latitude,longitude[,radius metres[,city[,address]]]" (read again for every fix). Without the
 * setting every fix is TypeCriteriaException (no position). After start(), requestLocation()
 * reports a fix; with a scan span of 1000 ms or more fixes repeat at that interval until stop().
 */
public final class LocationClient {
    public static final String SETTING = "baidu.location";
    private static final String TAG = "LocationClient";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            report();
            if (option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener l) {
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }
    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }
    public void start() {
        if (started) return;
        started = true;
        if (option.scanSpan >= 1000) handler.postDelayed(repeat, option.scanSpan);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(repeat);
    }
    /** Asks for one fix; 0 when it will be reported, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) return 1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) report();
            }
        });
        return 0;
    }

    private void report() {
        BDLocation loc = currentLocation(option.needAddress);
        for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(loc);
    }

    static BDLocation currentLocation(boolean needAddress) {
        BDLocation loc = new BDLocation();
        loc.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        String s = System.getProperty(SETTING);
        if (s == null || s.trim().isEmpty()) s = System.getenv("BAIDU_LOCATION");
        if (s == null || s.trim().isEmpty()) {
            loc.setLocType(BDLocation.TypeCriteriaException);
            return loc;
        }
        String[] f = s.split(",", 5);
        try {
            loc.setLatitude(Double.parseDouble(f[0].trim()));
            loc.setLongitude(Double.parseDouble(f[1].trim()));
            if (f.length > 2 && !f[2].trim().isEmpty()) loc.setRadius(Float.parseFloat(f[2].trim()));
        } catch (RuntimeException e) {
            Log.w(TAG, "bad " + SETTING + " setting: " + s);
            loc = new BDLocation();
            loc.setLocType(BDLocation.TypeCriteriaException);
            return loc;
        }
        loc.setLocType(BDLocation.TypeGpsLocation);
        if (f.length > 3) loc.setCity(f[3].trim());
        if (needAddress && f.length > 4) loc.setAddrStr(f[4].trim());
        return loc;
    }
}
