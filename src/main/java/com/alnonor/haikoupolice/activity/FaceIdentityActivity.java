package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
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

import java.io.ByteArrayOutputStream;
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
    private static final String[] TIPS = {"请正对屏幕", "请向左转头", "请向右转头"};

    private FrameLayout flCamera;
    private TextView tvTip;
    private Camera mCamera;
    private CameraPreview mPreview;
    private int mCameraOrientation;
    private FaceLiveness faceLiveness;
    private final ExecutorService detectExecutor = Executors.newSingleThreadExecutor();
    /** 检测线程正在处理一帧时丢弃新帧 */
    private volatile boolean detecting;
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
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        detecting = true;
        detectExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final int result = faceLiveness.detect_face(data, width, height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDetectResult(result, width, height);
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
        if (isFinishing() || passed) {
            return;
        }
        if (result == 5) {
            passed = true;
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
     * 预览帧（NV21）转为JPEG，按摄像头方向转正后保存
     *
     * @return 照片路径，没有可用的帧时为null
     */
    private String saveFace(byte[] nv21, int width, int height) {
        if (nv21 == null) {
            return null;
        }
        YuvImage yuvImage = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!yuvImage.compressToJpeg(new Rect(0, 0, width, height), 90, out)) {
            return null;
        }
        byte[] jpeg = out.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null) {
            return null;
        }
        if (mCameraOrientation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(mCameraOrientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        String dir = PathUtils.getRegFaceDetectPath();
        String fileName = "face_" + System.currentTimeMillis() + ".jpg";
        ImageUtil.saveBitmap(bitmap, dir, fileName);
        return dir + fileName;
    }
}
