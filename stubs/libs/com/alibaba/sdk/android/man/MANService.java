// Stand-in for the Alibaba mobile analytics SDK (com.alibaba.sdk.android.man): records nothing.
package com.alibaba.sdk.android.man;

public class MANService {
    private final MANAnalytics analytics = new MANAnalytics();

    public MANAnalytics getMANAnalytics() {
        return analytics;
    }
}
