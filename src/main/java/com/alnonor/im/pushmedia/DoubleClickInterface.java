/*
 * Lets a caller hand an item view to a full-screen handler, with change set to CHANG_VIEW or
 * CHANG_CONTROL.
 */
package com.alnonor.im.pushmedia;

import android.app.Activity;
import android.view.View;

/**
 *描述:双击放大缩小开关接口设置
 */
public interface DoubleClickInterface {

    int CHANG_VIEW = 0;
    int CHANG_CONTROL = 1;

    void smallToFullClick(View itemView, Activity context, int type, String cameraUuid,int change);
}
