// Stand-in for the Baidu location SDK (the location device): only the members the app calls.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
