// Stand-in for the Baidu map SDK's POI search: only the members the app calls.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * POI search over the service points of ServicePoints' data file: the points whose name or
 * address holds the keyword and that lie inside the bound,
 * one page at a time. Answers arrive on the main thread.
 */
public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInBound(PoiBoundSearchOption o) {
        if (o == null || o.bound == null) return false;
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo p : ServicePoints.all())
            if (o.bound.contains(p.location) && ServicePoints.matches(p, o.keyword)) found.add(p);
        answer(found, o.pageNum, o.pageCapacity);
        return true;
    }
    private void answer(List<PoiInfo> found, int pageNum, int pageCapacity) {
        int cap = pageCapacity > 0 ? pageCapacity : 10;
        int total = found.size();
        int pages = (total + cap - 1) / cap;
        int from = Math.min(total, Math.max(0, pageNum) * cap);
        List<PoiInfo> page = new ArrayList<>(found.subList(from, Math.min(total, from + cap)));
        final PoiResult result = new PoiResult(page, pageNum, pages, page.size(), total);
        final OnGetPoiSearchResultListener l = listener;
        if (l != null) handler.post(new Runnable() {
            @Override
            public void run() {
                l.onGetPoiResult(result);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
