/*
 * Opens the camera for an RTC preview. It picks a preview size from the supported list through
 * UMath.initParamters with the bitrate, and sizes one frame buffer from that size and the preview
 * format. The camera, the size, the buffer and this fragment as preview callback go to
 * mSurfaceView.refreshCamera4RTC. Each frame reaches onPreviewFrame, which encodes the buffer only
 * while flag_startvideo is set and then hands it back to the camera. While the fragment is
 * visible, the camera is released and reopened on resume and released on pause. performBtnClick
 * flips the static isDataSending flag, and when the flag was false it starts AVConferenceActivity
 * and locks the pager.
 */
package com.alnonor.haikoupolice.frag;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnonor.bsp.AVNative;
import com.alnonor.bsp.IMcStatusCallback;
import com.alnonor.bsp.MyAVEncoder;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.UMath;
import com.alnonor.im.AVConferenceActivity;
import com.alnonor.im.tool.UC;

import java.util.List;

public class RTCFragment extends PVFragment implements IMcStatusCallback, Camera.PreviewCallback {
    /**
     * Set only by the one-argument constructor; newInstance passes 31.
     */
    int UI_STATE = 0;
    String cid = null;
    private AVNative mAVNative;
    private boolean flag_startvideo = false;
    private MyAVEncoder mMyAVEncoder;
    private boolean isUseHardEncoder = false;
    short channel = 0;
    int port = 0;
    private int server_port = 5000;
    private int width = 320;
    private int height = 240;
    private int bitrate = 256;
    private int faceNumber = 0;
    /**
     * Passed with faceNumber to every videoEncode call; nothing in this class writes either of
     * them, so faceNumber stays 0.
     */
    private int[] faceCoordinate = new int[20];
    private byte[] h264;
    String otherSideName;
    /**
     * Static, so one value is shared by every RTCFragment in the process; performBtnClick is its
     * only writer in this class.
     */
    public static boolean isDataSending = false;
    private byte[] yuv_frame;

    public RTCFragment() {
    }

    @SuppressLint("ValidFragment")
    public RTCFragment(int ui_state) {
        this.UI_STATE = ui_state;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAVNative = AVNative.getInstance();
        mMyAVEncoder = new MyAVEncoder(isUseHardEncoder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.rtc_layout, null);
        return view;
    }

    @Override
    protected void cameraInit(boolean backFromHome) {
        // Without camera permission the request is raised with request code 1, and the camera is
        // not opened on this call.
        if (ContextCompat.checkSelfPermission(ZApp.getInstance(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA},
                    1);
        } else {
            try {
                // Skips setup while a camera is already held, so width, height and yuv_frame stay
                // matched to that camera.
                if (mCamera == null) {
                    mCamera = Camera.open(mCameraPosition);
                    List<Camera.Size> sizes = mCamera.getParameters().getSupportedPreviewSizes();
                    Camera.Size size = UMath.initParamters(bitrate, sizes);
                    width = size.width;
                    height = size.height;
                    int mformat = mCamera.getParameters().getPreviewFormat();
                    int bitsperpixel = ImageFormat.getBitsPerPixel(mformat);
                    // Holds exactly one frame: for a 320x240 NV21 preview, 12 bits per pixel give
                    // 320*240*12/8 = 115200 bytes.
                    yuv_frame = new byte[width * height * bitsperpixel / 8];
                    mSurfaceView.refreshCamera4RTC(mCamera, width, height, yuv_frame, this,backFromHome);
                }
            } catch (Exception e) {
                // Any failure while opening or setting up the camera, not only a denied
                // permission, ends here with a toast asking the user to enable camera permission
                // in settings.
                ToastUtils.showShortToast("请在设置中打开相机权限");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisibleToUser){
            if (isDataSending) {
            }
            // The camera is always released before reopening. svIsPrepare then chooses between the
            // base cameraInit() and cameraInit(true), which passes backFromHome = true on to
            // refreshCamera4RTC.
            cameraDestroy();
            if (svIsPrepare) {
                cameraInit();
            } else {
                cameraInit(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isVisibleToUser){
            cameraDestroy();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void startSendRTCVideo() {
        // Opens the conference screen with AV type 21 and a one-element invite array holding the
        // current user's mPloiceUserUuid.
        Intent intent = new Intent(getActivity(), AVConferenceActivity.class);
        intent.putExtra(UC.AV_TYPE, 21);
        intent.putExtra(UC.AV_INVITED_UUID, new long[]{ZApp.getInstance().mPloiceUserUuid});
        startActivity(intent);
    }

    public static RTCFragment newInstance(String param1) {
        Bundle bundle = new Bundle();
        // 将参数放入bundle
        bundle.putString("argument", param1);
        // 将bundle放入fragment
        RTCFragment contentFragment = new RTCFragment(31);
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    @Override
    public void updateMcStatus(String cid, int state) {
    }

    public void performBtnClick(CallFragment frag) {
        if (isDataSending) {
            frag.controlView.setBackgroundResource(R.drawable.vediocontact_control_normal);
            frag.pager.setTouchEnabled(true);
        }else {
            startSendRTCVideo();
            frag.controlView.setBackgroundResource(R.drawable.vediocontact_control_click);
            frag.pager.setTouchEnabled(false);
        }
        // Flipped only after the UI work, so the branch above sees the state from before this
        // click. If it was false, the conference starts and paging is locked; if it was true, the
        // button is restored and paging is unlocked.
        isDataSending = isDataSending ? false : true ;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Encodes yuv_frame, the buffer registered with the camera, using the width and height
        // chosen in cameraInit.
        if (flag_startvideo) {
            mMyAVEncoder.videoEncode(cid, width, height, yuv_frame, faceNumber, faceCoordinate, h264);
        }
        // Runs whether or not encoding happened. Returning the buffer lets the camera fill it
        // again, because a callback-buffer preview only delivers frames into buffers that were
        // added back.
        camera.addCallbackBuffer(yuv_frame);
    }
}
