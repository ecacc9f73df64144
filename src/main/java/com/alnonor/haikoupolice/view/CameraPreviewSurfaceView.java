/*
 * Shared camera preview. Callers hand over an opened Camera through refreshCamera, or through
 * refreshCamera4RTC for frame capture, and startPreview restarts the preview on this view's
 * holder. mSurfaceReady follows the SurfaceHolder callbacks. When the caller is back from home and
 * the surface is not ready, the camera is only stored, and surfaceCreated starts it later.
 */
package com.alnonor.haikoupolice.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alnonor.haikoupolice.utils.MyLog;

import java.io.IOException;

/**
 * 报警页共用的相机预览。Surface未就绪（如从桌面返回）时先记下相机，Surface建好后再开始预览。
 */
public class CameraPreviewSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private Camera mCamera;
    /** 实时视频用：预览尺寸、帧缓冲和帧回调 */
    private int mWidth, mHeight;
    private byte[] mBuffer;
    private Camera.PreviewCallback mPreviewCallback;
    private boolean mSurfaceReady;

    public CameraPreviewSurfaceView(Context context) {
        this(context, null);
    }

    public CameraPreviewSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void refreshCamera(Camera camera) {
        refreshCamera(camera, false);
    }

    /**
     * 用该相机（重新）开始预览
     *
     * @param backFromHome Surface尚未建好，等surfaceCreated时再开始
     */
    public void refreshCamera(Camera camera, boolean backFromHome) {
        mCamera = camera;
        // A plain preview clears any capture setup left by an earlier refreshCamera4RTC call, so
        // startPreview skips the size and buffer steps.
        mPreviewCallback = null;
        mBuffer = null;
        if (!backFromHome || mSurfaceReady) {
            startPreview();
        }
    }

    /**
     * 实时视频：按width x height预览，帧数据写入yuvFrame并交给callback
     */
    public void refreshCamera4RTC(Camera camera, int width, int height, byte[] yuvFrame,
                                  Camera.PreviewCallback callback, boolean backFromHome) {
        mCamera = camera;
        mWidth = width;
        mHeight = height;
        mBuffer = yuvFrame;
        mPreviewCallback = callback;
        if (!backFromHome || mSurfaceReady) {
            startPreview();
        }
    }

    private void startPreview() {
        if (mCamera == null) {
            return;
        }
        try {
            // Stopping first lets an already running preview be reconfigured and restarted.
            mCamera.stopPreview();
            mCamera.setDisplayOrientation(90);
            if (mPreviewCallback != null) {
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setPreviewSize(mWidth, mHeight);
                mCamera.setParameters(parameters);
                // With setPreviewCallbackWithBuffer, frames are written only into buffers queued
                // through addCallbackBuffer, so yuvFrame must be queued again after each frame for
                // frames to keep arriving.
                mCamera.addCallbackBuffer(mBuffer);
                mCamera.setPreviewCallbackWithBuffer(mPreviewCallback);
            }
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            MyLog.e("预览失败：" + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // From here on, refreshCamera with backFromHome true waits for the next surfaceCreated.
        mSurfaceReady = false;
    }
}
