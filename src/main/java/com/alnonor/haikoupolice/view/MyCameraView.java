/*
 * Abstract view that hosts a camera preview: startCamera opens the camera with Camera.open() and,
 * if that works, makes a CameraPreview its only child, with this view receiving the frames in
 * onPreviewFrame. stopCamera releases the preview and then the camera, and subclasses supply
 * onPreviewFrame.
 */
package com.alnonor.haikoupolice.view;

import android.content.Context;
import android.hardware.Camera;
import android.widget.FrameLayout;

import com.alnonor.haikoupolice.idcardcore.CameraPreview;
import com.alnonor.haikoupolice.utils.MyLog;

/**
 * 相机视图：startCamera打开后置相机并显示预览，预览帧交给onPreviewFrame，stopCamera释放相机
 */
public abstract class MyCameraView extends FrameLayout implements Camera.PreviewCallback {
    private Camera mCamera;
    private CameraPreview mPreview;

    public MyCameraView(Context context) {
        super(context);
    }

    public void startCamera() {
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            MyLog.e("打开相机失败：" + e.getMessage());
            mCamera = null;
        }
        // Camera.open() returns null when there is no back-facing camera, so both that case and a
        // thrown failure end here with no preview and the layout untouched.
        if (mCamera == null) {
            return;
        }
        mPreview = new CameraPreview(getContext(), mCamera, this);
        removeAllViews();
        addView(mPreview);
        mPreview.showCameraPreview();
    }

    public void stopCamera() {
        if (mCamera != null) {
            mPreview.releaseCamera();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 拍照后预览停止，调用此方法恢复
     */
    public void resumeCameraPreview() {
        if (mPreview != null) {
            mPreview.showCameraPreview();
        }
    }

    public Camera getmCamera() {
        return mCamera;
    }

    public CameraPreview getmPreview() {
        return mPreview;
    }
}
