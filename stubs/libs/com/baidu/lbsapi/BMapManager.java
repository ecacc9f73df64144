// Stand-in for the Baidu map SDK's engine manager (com.baidu.lbsapi): no key check to make, so
// init reports permission granted (0) to its listener.
package com.baidu.lbsapi;

import android.content.Context;

public class BMapManager {
    private final Context context;

    public BMapManager(Context context) {
        this.context = context;
    }

    public boolean init(MKGeneralListener listener) {
        if (listener != null) listener.onGetPermissionState(0);
        return true;
    }

    public void destroy() {
    }
}
