/*
 * Singleton that plays list cameras by resource code and remembers each request so it can be
 * replayed. setData loads the camera list from CameraManager on first use, plays through
 * handleCamera, then records a CameraBean, replacing any earlier one with the same positionTag.
 * handleCamera matches the id against the list and hands each match to
 * CameraModelControl.playCamera; an empty list triggers a background reload first. onResume
 * replays every remembered bean, while pausing, stopping and rotating delegate to the
 * CameraModelControl singleton. onDestroy stops everything and drops the singleton, so the next
 * getInstance starts fresh.
 */
package com.alnonor.im.pushmedia;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.alnonor.bsp.AVGlobal;
import com.alnonor.im.manager.CameraManager;
import com.gx.im.data.McCameraInformation;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 *描述:推送视频帧布局(layout)
 */

public class CameraModel implements SetDataInterface{

    private final static String TAG = "CameraModel";
    private static CameraModel cameraModel;
    private static Object object = new Object();
    /**
     * Set only by setData and null before it; it matters only when CameraModelControl.getInstance
     * has to create that singleton.
     */
    private Activity context;
    private ArrayList<McCameraInformation> deviceList = new ArrayList<>();//摄像头list集合
    private List<CameraBean> deviceUuidList = new LinkedList<>();//摄像头uuid
    private boolean haveInit = false;//是否已经初始化（初始化过则不再进行初始化）

    /**
     * Lazily creates the instance, locking on object only while none exists.
     */
    public static CameraModel getInstance() {
        if (null == cameraModel) {
            synchronized (object) {
                if (null == cameraModel) {
                    cameraModel = new CameraModel();
                }
            }
        }
        return cameraModel;
    }


    private void init() {
        haveInit = true;
        initCameraList();
    }

    private void initCameraList() {
        deviceList = CameraManager.getInstance().getCameraList();
    }

    /**
     * 设置:推送视频帧布局(layout)
     * 开放此方法用于播放摄像头
     *
     * @param context     当前activity  用于进行上下文接口的转换
     * @param view        显示摄像头的视图框架
     * @param positionTag 摄像头在list中的真正位置tag
     * @param id          摄像头的resoure_code资源码
     */
    @Override
    public void setData(Activity context, ViewGroup view, int positionTag, String id) {
        if (!haveInit) init();
        this.context = context;
        // Playback is attempted before the bean is stored, so the request is remembered even when
        // the id is empty or matches no camera.
        handleCamera(context,view,positionTag,id);
        CameraBean c = new CameraBean(context, view, positionTag, id);
        // Walks backwards so removing by index skips nothing; for tags [2, 5, 2] and positionTag 2
        // it removes index 2 then index 0, leaving one bean per tag after the add.
        for (int i = deviceUuidList.size() - 1; i >= 0; i--) {
            CameraBean old = deviceUuidList.get(i);
            if (old != null && old.getPositionTag() == positionTag) {
                deviceUuidList.remove(i);
            }
        }
        deviceUuidList.add(c);
    }


    /**
     * 根据资源码播放对应的摄像头
     * @param context 当前activity  用于进行上下文接口的转换
     * @param view   显示摄像头的视图框架
     * @param positionTag 摄像头在list中的真正位置tag
     * @param id     摄像头的resoure_code资源码
     */
    private void handleCamera(Activity context, ViewGroup view, int positionTag, String id) {
        if (id == null || id.equals("")) {
            android.util.Log.e(TAG, "handleCamera: 摄像头id为空");
        } else {
            // With an empty list, playback happens in the reload callback instead, and the loop
            // below is skipped. If the reload is still empty, the callback starts another
            // reload.
            if (deviceList == null || deviceList.size() <= 0) {
                initListThread(context,view,positionTag,id);
                return;
            }
            // The loop does not stop at the first match, so every list entry with this resource
            // code is played into the same view and window; no match plays nothing.
            for (int i = 0; i < deviceList.size(); i++) {
                if (id.equals(deviceList.get(i).getResource_code())) {
                    CameraModelControl.getInstance(context).playCamera(view, deviceList.get(i), positionTag);
                }
            }
        }
    }



    /**
     * 在线程中实现的列表添加(异步进行添加处理)
     * @param context     当前activity  用于进行上下文接口的转换
     * @param view        显示摄像头的视图框架
     * @param positionTag 摄像头在list中的真正位置tag
     * @param id          摄像头的resoure_code资源码
     */
    private void initListThread(final Activity context,final ViewGroup view,final int positionTag, final String id) {
        Observable.create(new ObservableOnSubscribe<ArrayList<McCameraInformation>>() {

            @Override
            public void subscribe(ObservableEmitter<ArrayList<McCameraInformation>> e) throws Exception {
                // Reloads the deviceList field on an io thread; the main-thread consumer then
                // calls handleCamera, which reads that field rather than the emitted value.
                initCameraList();
                e.onNext(deviceList);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<McCameraInformation>>() {
            @Override
            public void accept(ArrayList<McCameraInformation> mcCameraInformations) throws Exception {
                handleCamera(context,view,positionTag,id);
            }
        });
    }


    /**
     * 设置视频暂停后的重新开启设置
     */
    @Override
    public void onResume() {
        // Each bean's request goes through handleCamera again, including a background reload when
        // the list is empty; handleCamera leaves deviceUuidList unchanged, so the list can be
        // iterated while replaying.
        for (CameraBean bean : deviceUuidList) {
            handleCamera(bean.getContext(), bean.getView(), bean.getPositionTag(), bean.getId());
        }
    }

    /**
     * @param windowNO 设置窗口口号
     * @param rMode 旋转角度
     */
    @Override
    public void rotateView(int windowNO, AVGlobal.ROTATE_MODE rMode) {
        CameraModelControl.getInstance(context).rotateView(windowNO,rMode);
    }

    /**
     * 消除视频同时用来关闭所有视频的播放窗口方法
     */
    @Override
    public void onPause() {
        CameraModelControl.getInstance(context).stopAllTaskCamera();
    }

    /**
     * @param windowNo  窗口id摄像头的播放
     */
    @Override
    public void onPause(int windowNo) {
        // windowNo is ignored; every playing camera is stopped.
        onPause();
    }

    @Override
    public void stopOtherCamer(int windowNo) {
        CameraModelControl.getInstance(context).stopOthoerCamera(windowNo);
    }

    /**
     * 此方法用来关闭单个的某个摄像头
     * @param windowNo 播放的摄像头位置
     */
    @Override
    public void stopCamer(int windowNo) {
        CameraModelControl.getInstance(context).stopCamera(windowNo);
        // Removes only the first bean with this tag, which is enough because setData keeps one
        // bean per positionTag.
        for (int i = 0;i < deviceUuidList.size();i ++){
            CameraBean c = deviceUuidList.get(i);
            if(c != null){
                if(c.getPositionTag() == windowNo){
                    deviceUuidList.remove(i);
                    break;
                }
            }
        }
    }

    public void onDestroy(){
        // Stops all playback while the control singleton still exists, then destroys it; nulling
        // cameraModel also resets haveInit through the next new instance.
        onPause();
        CameraModelControl.getInstance(context).onDestroy();
        deviceUuidList.clear();
        cameraModel = null;
    }

}
