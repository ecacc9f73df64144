// Stand-in for the Baidu map SDK's engine listener (com.baidu.lbsapi).
package com.baidu.lbsapi;

public interface MKGeneralListener {
    /** iError 0 means the key was accepted. */
    void onGetPermissionState(int iError);
}
