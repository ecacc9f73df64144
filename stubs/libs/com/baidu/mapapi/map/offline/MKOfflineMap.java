// Stand-in for the Baidu map SDK's offline map download: only the members the app calls.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.ServicePoints;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Offline packages for the stand-in renderer, which draws no map tiles: the cities offered are
 * those of the service points (ServicePoints' data file), each package is empty (size 0), and a
 * started download goes WAITING, DOWNLOADING, FINISHED in steps on the main thread, reporting each
 * step to the listener. State lives as long as this object.
 */
public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    public static final int TYPE_NEW_OFFLINE = 6;
    public static final int TYPE_VER_UPDATE = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, MKOLUpdateElement> local = new LinkedHashMap<>();
    private MKOfflineMapListener listener;

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        Map<String, MKOLSearchRecord> cities = new LinkedHashMap<>();
        for (PoiInfo p : ServicePoints.all()) {
            if (p.city == null || p.city.isEmpty() || cities.containsKey(p.city)) continue;
            MKOLSearchRecord r = new MKOLSearchRecord();
            r.cityID = cities.size() + 1;
            r.cityName = p.city;
            r.cityType = 2;
            cities.put(p.city, r);
        }
        return new ArrayList<>(cities.values());
    }

    public ArrayList<MKOLSearchRecord> searchCity(String name) {
        ArrayList<MKOLSearchRecord> found = new ArrayList<>();
        for (MKOLSearchRecord r : getOfflineCityList())
            if (name != null && r.cityName.contains(name)) found.add(r);
        return found;
    }

    private MKOLSearchRecord record(int cityID) {
        for (MKOLSearchRecord r : getOfflineCityList()) if (r.cityID == cityID) return r;
        return null;
    }

    /** False when the city is unknown or its package is already downloading or waiting. */
    public boolean start(int cityID) {
        MKOLUpdateElement e = local.get(cityID);
        if (e == null) {
            MKOLSearchRecord r = record(cityID);
            if (r == null) return false;
            e = new MKOLUpdateElement();
            e.cityID = cityID;
            e.cityName = r.cityName;
            e.size = e.serversize = r.size;
            local.put(cityID, e);
        } else if (e.status == MKOLUpdateElement.DOWNLOADING || e.status == MKOLUpdateElement.WAITING) {
            return false;
        }
        e.status = MKOLUpdateElement.WAITING;
        e.update = false;
        step(e);
        return true;
    }

    private void step(final MKOLUpdateElement e) {
        notifyState(e.cityID);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (local.get(e.cityID) != e) return;
                if (e.status == MKOLUpdateElement.WAITING) {
                    e.status = MKOLUpdateElement.DOWNLOADING;
                    step(e);
                } else if (e.status == MKOLUpdateElement.DOWNLOADING) {
                    e.ratio = 100;
                    e.status = MKOLUpdateElement.FINISHED;
                    notifyState(e.cityID);
                }
            }
        }, 500);
    }

    private void notifyState(int cityID) {
        if (listener != null) listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
    }

    public boolean pause(int cityID) {
        MKOLUpdateElement e = local.get(cityID);
        if (e == null || (e.status != MKOLUpdateElement.DOWNLOADING && e.status != MKOLUpdateElement.WAITING)) return false;
        e.status = MKOLUpdateElement.SUSPENDED;
        notifyState(cityID);
        return true;
    }

    public boolean remove(int cityID) {
        if (local.remove(cityID) == null) return false;
        notifyState(cityID);
        return true;
    }

    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return new ArrayList<>(local.values());
    }
}
