/*
 * Holds the arguments of one CameraModel.setData call, so CameraModel can replay that request on
 * resume and find it by positionTag when stopping or replacing it.
 */
package com.alnonor.im.pushmedia;

import android.app.Activity;
import android.view.ViewGroup;

/**
 *描述:摄像头Bean
 */
public class CameraBean{

    private Activity context;
    private ViewGroup view;
    /**
     * Window number of the request; CameraModel keeps at most one bean per value.
     */
    private int positionTag;
    private String id;

    public CameraBean(Activity context, ViewGroup view, int positionTag, String id) {
        this.context = context;
        this.view = view;
        this.positionTag = positionTag;
        this.id = id;
    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public ViewGroup getView() {
        return view;
    }

    public void setView(ViewGroup view) {
        this.view = view;
    }

    public int getPositionTag() {
        return positionTag;
    }

    public void setPositionTag(int positionTag) {
        this.positionTag = positionTag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
