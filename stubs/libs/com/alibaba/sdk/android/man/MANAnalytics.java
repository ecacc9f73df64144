// Stand-in for the Alibaba mobile analytics SDK (com.alibaba.sdk.android.man): records nothing.
package com.alibaba.sdk.android.man;

import android.app.Application;
import android.content.Context;

public class MANAnalytics {
    public void turnOnDebug() {
    }

    public void init(Application application, Context context, String appKey, String appSecret) {
    }

    public void setChannel(String channel) {
    }

    public void updateUserAccount(String userNick, String userId) {
    }

    public void userRegister(String userNick) {
    }
}
