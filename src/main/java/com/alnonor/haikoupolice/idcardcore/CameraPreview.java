/*
 * Wraps a Camera in a SurfaceView. Whenever the surface gets a size, it restarts the preview on
 * its holder with the frame callback attached. It also runs a focus loop: each finished or failed
 * autofocus posts the next attempt a second later. mPreviewing gates that loop. stopCameraPreview,
 * doTakePicture and releaseCamera clear the flag and remove the pending post, so no new attempt
 * starts. A taken picture goes to the TakePicture listener, and preview stays stopped until
 * showCameraPreview runs again.
 */
package com.alnonor.haikoupolice.idcardcore;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alnonor.haikoupolice.utils.MyLog;

import java.io.IOException;

/**
 * 相机预览：Surface就绪后开始预览并每秒自动对焦一次，可拍照并把照片数据交给TakePicture
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Delay in milliseconds before the next focus attempt, used after every autofocus result and
     * after every failed autoFocus call.
     */
    private static final long AUTO_FOCUS_INTERVAL = 1000;

    /**
     * Set by the constructor and cleared by releaseCamera; while it is null, every public method
     * returns at once.
     */
    private Camera mCamera;
    /**
     * Attached at each start and detached at each stop, so frames arrive only while the preview
     * runs.
     */
    private Camera.PreviewCallback mPreviewCallback;
    private TakePicture mTakePicture;
    /**
     * Bound to the looper of the thread that constructs the view; it carries the delayed
     * doAutoFocus posts.
     */
    private final Handler mAutoFocusHandler = new Handler();
    /**
     * True from showCameraPreview until a stop or a picture; while it is false, safeAutoFocus
     * returns without posting, which ends the focus loop.
     */
    private boolean mPreviewing;
    /**
     * Kept by the surface callbacks; showCameraPreview uses it to choose between focusing now and
     * focusing one interval later.
     */
    private boolean mSurfaceCreated;

    public interface TakePicture {
        void onPictureTaken(byte[] data, Camera camera);
    }

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback) {
        super(context);
        mCamera = camera;
        mPreviewCallback = previewCallback;
        // With this registration, the surface callbacks below start and stop the preview.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceCreated = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Without a surface there is nothing to show the preview on, so the camera is left as it
        // is.
        if (holder.getSurface() == null) {
            return;
        }
        // Stopping first also removes any pending focus post, so restarting on the changed surface
        // leaves a single focus loop.
        stopCameraPreview();
        showCameraPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stopping here ends the focus loop and detaches the frame callback before the surface
        // goes away.
        mSurfaceCreated = false;
        stopCameraPreview();
    }

    /**
     * 开始（或恢复）预览，拍照后预览会停止，需要再次调用
     */
    public void showCameraPreview() {
        if (mCamera == null) {
            return;
        }
        try {
            // Set before startPreview so that the safeAutoFocus call right after it is allowed to
            // run.
            mPreviewing = true;
            // Rotates only the displayed image by 90 degrees; the bytes passed to the preview
            // callback are not rotated.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(getHolder());
            mCamera.setPreviewCallback(mPreviewCallback);
            mCamera.startPreview();
            // With the surface ready, focusing starts at once; otherwise the first attempt waits
            // 1000 ms.
            if (mSurfaceCreated) {
                safeAutoFocus();
            } else {
                scheduleAutoFocus();
            }
        } catch (IOException | RuntimeException e) {
            // Errors from setPreviewDisplay or the camera are only logged, and the preview may
            // then not be running.
            MyLog.e(e.toString());
        }
    }

    public void stopCameraPreview() {
        if (mCamera == null) {
            return;
        }
        try {
            mPreviewing = false;
            // Removing the pending post and cancelling any focus in progress stops the loop before
            // the preview is stopped.
            mAutoFocusHandler.removeCallbacks(doAutoFocus);
            mCamera.cancelAutoFocus();
            // The frame callback is detached before stopPreview, so no frame reaches it once the
            // preview is stopped.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
        } catch (RuntimeException e) {
            MyLog.e(e.toString());
        }
    }

    /**
     * 相机释放前调用，之后不再使用原相机
     */
    public void releaseCamera() {
        // Stops while the camera is still referenced; releasing the Camera itself is left to the
        // caller.
        stopCameraPreview();
        mCamera = null;
    }

    /**
     * 对焦失败（如预览未开始）时稍后再试
     */
    public void safeAutoFocus() {
        // Returning here without posting is what ends the focus loop.
        if (mCamera == null || !mPreviewing) {
            return;
        }
        try {
            // autoFocusCB reschedules on completion whether or not focus succeeded.
            mCamera.autoFocus(autoFocusCB);
        } catch (RuntimeException e) {
            // A failed call is retried after the interval, for as long as mPreviewing stays true.
            scheduleAutoFocus();
        }
    }

    public void setTakePicture(TakePicture takePicture) {
        mTakePicture = takePicture;
    }

    /**
     * 拍照，照片数据交给setTakePicture设置的回调
     */
    public void doTakePicture() {
        if (mCamera == null) {
            return;
        }
        // Clearing the flag and the pending post keeps autofocus from starting during the capture.
        mPreviewing = false;
        mAutoFocusHandler.removeCallbacks(doAutoFocus);
        // Only the JPEG callback is given (shutter and raw are null); if no listener is set, the
        // picture data is dropped.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                if (mTakePicture != null) {
                    mTakePicture.onPictureTaken(data, camera);
                }
            }
        });
    }

    private void scheduleAutoFocus() {
        // Every autofocus result and every failed call reaches this method, so while previewing,
        // attempts repeat about once a second.
        mAutoFocusHandler.postDelayed(doAutoFocus, AUTO_FOCUS_INTERVAL);
    }

    /**
     * A single instance is kept so that removeCallbacks finds the same Runnable that postDelayed
     * queued.
     */
    private final Runnable doAutoFocus = new Runnable() {
        @Override
        public void run() {
            safeAutoFocus();
        }
    };

    /**
     * Reschedules on every result, so a failed focus is simply tried again one interval later.
     */
    private final Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            scheduleAutoFocus();
        }
    };
}
