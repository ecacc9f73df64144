// Stand-in for the Baidu map SDK's POI search: only the members the app calls.
package com.baidu.mapapi.search.poi;

import android.content.Context;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The data the searches answer from: a UTF-8 text file of service points, one a line, fields
 * separated by tabs: name, address, phone, latitude, longitude, city. Empty lines and lines
 * starting with '#' are skipped. The file is the one the system property "baidu.poi.file" (or
 * else the environment variable BAIDU_POI_FILE) names; without that setting the app's asset
 * "service_points.txt" is read. It is read again for every search.
 */
public final class ServicePoints {
    public static final String SETTING = "baidu.poi.file";
    public static final String ASSET = "service_points.txt";
    private static final String TAG = "ServicePoints";

    private ServicePoints() {
    }

    public static List<PoiInfo> all() {
        List<PoiInfo> list = new ArrayList<>();
        InputStream in = null;
        try {
            String path = System.getProperty(SETTING);
            if (path == null || path.isEmpty()) path = System.getenv("BAIDU_POI_FILE");
            if (path != null && !path.isEmpty()) {
                in = new FileInputStream(path);
            } else {
                Context c = SDKInitializer.getContext();
                if (c == null) return list;
                in = c.getAssets().open(ASSET);
            }
            BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            int n = 0;
            while ((line = r.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\t", -1);
                if (f.length < 5) continue;
                try {
                    PoiInfo p = new PoiInfo();
                    p.name = f[0].trim();
                    p.address = f[1].trim();
                    p.phoneNum = f[2].trim();
                    p.location = new LatLng(Double.parseDouble(f[3].trim()), Double.parseDouble(f[4].trim()));
                    p.city = f.length > 5 ? f[5].trim() : null;
                    p.uid = "sp" + (n++);
                    list.add(p);
                } catch (NumberFormatException e) {
                    Log.w(TAG, "skipped line: " + line);
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "no service points: " + e);
        } finally {
            if (in != null) try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        return list;
    }

    /** True when the keyword is empty or one of its space-separated words is in the name or address. */
    static boolean matches(PoiInfo p, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) return true;
        for (String w : keyword.trim().split("\\s+"))
            if (p.name.contains(w) || (p.address != null && p.address.contains(w))) return true;
        return false;
    }
}
