// Stand-in for the Alibaba mobile analytics SDK (com.alibaba.sdk.android.man): records nothing.
package com.alibaba.sdk.android.man;

public class MANServiceProvider {
    private static final MANService SERVICE = new MANService();

    public static MANService getService() {
        return SERVICE;
    }
}
