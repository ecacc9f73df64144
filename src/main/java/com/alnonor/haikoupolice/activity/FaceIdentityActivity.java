/*
 * Runs face liveness capture. onResume opens the front camera into a CameraPreview, whose frames
 * arrive at onPreviewFrame. That method hands one frame at a time to a single worker thread for
 * FaceLiveness.detect_face. Each result comes back on the UI thread, where onDetectResult either
 * updates the prompt or, on a pass, turns the library's stored frame into a rotated JPEG and
 * finishes with its path. The passed flag stops both further detection and reopening the camera.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.idcardcore.CameraPreview;
import com.alnonor.haikoupolice.utils.ImageUtil;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.PathUtils;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.selnetor.facial_tools.FaceLiveness;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 人脸采集：前置摄像头预览，FaceLiveness做活体检测（正对屏幕后按提示左右转头），
 * 通过后把检测中最清晰的一帧存为照片，路径以"face_detect_path"返回。
 */
public class FaceIdentityActivity extends BaseActivity implements Camera.PreviewCallback {
    public static final String EXTRA_FACE_DETECT_PATH = "face_detect_path";
    /** PoliceFragment把CharRecogFace模型拷贝到这里 */
    private static final String MODEL_PATH = Environment.getExternalStorageDirectory().getPath()
            + "/CharRecog/source/mtcnn/";
    /**
     * TIPS[1] and TIPS[2] line up with detector results 1 and 2, so the order here matters.
     */
    private static final String[] TIPS = {"请正对屏幕", "请向左转头", "请向右转头"};

    private FrameLayout flCamera;
    private TextView tvTip;
    private Camera mCamera;
    private CameraPreview mPreview;
    private int mCameraOrientation;
    private FaceLiveness faceLiveness;
    /**
     * A single thread keeps detect_face calls serial, so the FaceLiveness instance never runs two
     * detections at once.
     */
    private final ExecutorService detectExecutor = Executors.newSingleThreadExecutor();
    /** 检测线程正在处理一帧时丢弃新帧 */
    private volatile boolean detecting;
    /**
     * Set once, on the UI thread, after a pass; it is volatile so that onPreviewFrame sees it and
     * stops submitting frames.
     */
    private volatile boolean passed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_identity);
        initViews(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "人脸采集", null);
        flCamera = (FrameLayout) findViewById(R.id.fl_face_camera);
        tvTip = (TextView) findViewById(R.id.tv_face_tip);
        tvTip.setText(TIPS[0]);
        try {   // FaceLiveness's natives are in idcard_detect_recog, which ZApp loads
            faceLiveness = new FaceLiveness();
            faceLiveness.init(MODEL_PATH);
        } catch (UnsatisfiedLinkError e) {
            MyLog.e("人脸检测库加载失败：" + e.getMessage());
            ToastUtils.showShortToast("人脸检测不可用");
            // The page closes when the native library cannot be linked. No result is set here, so
            // the caller gets RESULT_CANCELED.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pass the camera is not reopened, because the page is already finishing with its
        // result.
        if (faceLiveness != null && !passed) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        detectExecutor.shutdownNow();
        super.onDestroy();
    }

    private void openCamera() {
        // Falls back to camera 0 when no front camera is found.
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        try {
            mCamera = Camera.open(cameraId);
            Camera.getCameraInfo(cameraId, info);
            mCameraOrientation = info.orientation;
        } catch (RuntimeException e) {
            ToastUtils.showShortToast("请在设置中打开相机权限");
            mCamera = null;
            return;
        }
        mPreview = new CameraPreview(this, mCamera, this);
        flCamera.removeAllViews();
        flCamera.addView(mPreview);
        mPreview.showCameraPreview();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mPreview.releaseCamera();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (detecting || passed || data == null) {
            return;
        }
        // The size is read here, on the callback side, so the worker and the result handler both
        // use this frame's dimensions.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        // Set before handing off, so the next callback is skipped even before the worker starts.
        detecting = true;
        detectExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final int result = faceLiveness.detect_face(data, width, height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDetectResult(result, width, height);
                        // Cleared only after the result is handled on the UI thread, so no new
                        // frame can start while the prompt or the pass handling is running.
                        detecting = false;
                    }
                });
            }
        });
    }

    /**
     * @param result -1 未检测到人脸或未稳定，1 左转，2 右转，5 通过，-10 超时或动作不到位
     */
    private void onDetectResult(int result, int width, int height) {
        // A result that arrives after finish or after a pass is ignored, since one can still be
        // queued on the UI thread.
        if (isFinishing() || passed) {
            return;
        }
        if (result == 5) {
            passed = true;
            // The saved image is the library's recogImageData, not this frame. It is taken to have
            // this frame's width and height, and saveFace rejects it if it is too short.
            String path = saveFace(faceLiveness.recogImageData, width, height);
            if (path == null) {
                ToastUtils.showShortToast("人脸照片保存失败");
                setResult(RESULT_CANCELED);
            } else {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_FACE_DETECT_PATH, path);
                setResult(RESULT_OK, intent);
            }
            finish();
        } else if (result == -10) {
            tvTip.setText("动作不到位，请重新" + TIPS[0]);
        } else if (result == 1 || result == 2) {
            tvTip.setText(TIPS[result]);
        } else {
            tvTip.setText(TIPS[0]);
        }
    }

    /**
     * 预览帧（NV21）转为位图，按摄像头方向转正后保存为JPEG
     *
     * @return 照片路径，没有可用的帧时为null
     */
    private String saveFace(byte[] nv21, int width, int height) {
        // NV21 holds width*height luma bytes plus half that many interleaved VU bytes. For
        // example, 640x480 needs 307200 + 153600 = 460800 bytes.
        if (nv21 == null || nv21.length < width * height * 3 / 2) {
            return null;
        }
        Bitmap bitmap = nv21ToBitmap(nv21, width, height);
        if (mCameraOrientation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(mCameraOrientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        String dir = PathUtils.getRegFaceDetectPath();
        String fileName = "face_" + System.currentTimeMillis() + ".jpg";
        ImageUtil.saveBitmap(bitmap, dir, fileName);
        return new File(dir, fileName).length() > 0 ? dir + fileName : null;
    }

    /**
     * NV21（BT.601）逐像素转ARGB；不经YuvImage，因为并非每个运行环境都能用它编码
     */
    private static Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Luma is video-range: 16 is subtracted and the result clamped at 0. So Y=235
                // gives 219, and 1.164*219 = 254.9, stored as 254.
                int luma = Math.max((nv21[y * width + x] & 0xff) - 16, 0);
                // Each 2x2 pixel block shares one VU pair, taken from row y>>1 of the chroma plane
                // at the even column x&~1. For example, width 640, x=5 and y=3 give 307200 + 640 +
                // 4.
                int uv = width * height + (y >> 1) * width + (x & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                int r = clamp(1.164f * luma + 1.596f * v);
                int g = clamp(1.164f * luma - 0.813f * v - 0.391f * u);
                int b = clamp(1.164f * luma + 2.018f * u);
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float c) {
        return c < 0 ? 0 : c > 255 ? 255 : (int) c;
    }
}
