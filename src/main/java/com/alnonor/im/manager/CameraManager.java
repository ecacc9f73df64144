/*
 * Keeps in-memory caches of camera information and default camera schemes, filled only by SDK push
 * callbacks. The private constructor registers the single eager instance for three listener types,
 * so pushes are received from class load onward. A camera-list push replaces the camera cache. A
 * scheme-list push replaces and sorts the schemes and adds each scheme's cameras to the camera
 * cache. A status push copies the online flag onto the cached camera with the same resource code.
 */
package com.alnonor.im.manager;

import com.gx.im.data.McCameraDefaultScheme;
import com.gx.im.data.McCameraDefaultSchemeList;
import com.gx.im.data.McCameraInformation;
import com.gx.im.data.McCameraInformationList;
import com.gx.im.listener.CameraDefaultSchemeListListener;
import com.gx.im.listener.CameraInfoListListener;
import com.gx.im.listener.CameraStatusChangeListener;
import com.gx.im.sdk.ImManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * 摄像头管理
 *
 */
public class CameraManager implements CameraInfoListListener, CameraDefaultSchemeListListener, CameraStatusChangeListener {

    protected static CameraManager instance = new CameraManager();
    @Override
    public void onResult(McCameraInformation msgUnsolicited) {
        // Only the first camera with a matching resource code is updated; a status for a camera
        // not in the cache is dropped.
        for (McCameraInformation i : cameras) {
            if (i.getResource_code().equals(msgUnsolicited.getResource_code())) {
                i.setCamera_online(msgUnsolicited.getCamera_online());
                break;
            }
        }
    }

    private CameraManager() {
        ImManager.getInstance().getMessageManager().addListener(CameraInfoListListener.class, this);
        ImManager.getInstance().getMessageManager().addListener(CameraDefaultSchemeListListener.class, this);
        ImManager.getInstance().getMessageManager().addListener(CameraStatusChangeListener.class, this);
    }

    /**
     * 初始化数据
     */
    public void initData() {

    }

    public static CameraManager getInstance() {
        return instance;
    }

    private ArrayList<McCameraInformation> cameras = new ArrayList<>();
    private ArrayList<McCameraDefaultScheme> cameraSchemes = new ArrayList<>();

    /**
     * Returns the live list, but both list callbacks reassign the field, so a reference held from
     * an earlier call stops seeing updates.
     */
    public ArrayList<McCameraInformation> getCameraList() {
        return cameras;
    }
    public ArrayList<McCameraDefaultScheme> getCameraSchemesList() {
        return cameraSchemes;
    }

    @Override
    public void onResult(McCameraInformationList msgUnsolicited) {
        cameras.clear();
        cameras.addAll(msgUnsolicited.getCameraInformationList());
        // Deduplication relies on McCameraInformation's equals and hashCode, and going through a
        // HashSet leaves the order unspecified.
        cameras = new ArrayList<McCameraInformation>(new HashSet<McCameraInformation>(cameras));
    }

    class sortBySchemeName implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            McCameraDefaultScheme l = (McCameraDefaultScheme) lhs;
            McCameraDefaultScheme r = (McCameraDefaultScheme) rhs;
            // Compares r against l, so schemes sort by name in descending order, e.g. "B" before
            // "A".
            return  r.getScheme_name().compareTo(l.getScheme_name());
        }
    }
    @Override
    public void onResult(McCameraDefaultSchemeList msgUnsolicited) {
        cameraSchemes.clear();
        cameraSchemes.addAll(msgUnsolicited.getDefaultSchemes());
        Collections.sort(cameraSchemes, new sortBySchemeName());

        // Scheme cameras are appended to the existing cache, not replacing it, so cameras from an
        // earlier camera-list push are kept and duplicates are removed below.
        for (McCameraDefaultScheme i : msgUnsolicited.getDefaultSchemes()) {
            for (McCameraInformation j : i.getCameras()) {
                cameras.add(j);
            }
        }
        cameras = new ArrayList<McCameraInformation>(new HashSet<McCameraInformation>(cameras));
    }
}
