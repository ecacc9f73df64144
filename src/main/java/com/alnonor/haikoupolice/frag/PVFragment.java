/*
 * Base class for a camera-preview page hosted inside a CallFragment. The camera is opened when the
 * page becomes visible while resumed, and released when it is hidden or its view is destroyed.
 * setUserVisibleHint drives this, using isResume from onResume and onPause. It also reads
 * svIsPrepare from the parent to choose the backFromHome flag passed to the preview view.
 * setSurfaceView must be called before the camera is opened, because cameraInit hands the camera
 * to mSurfaceView.
 */
package com.alnonor.haikoupolice.frag;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.SPUtils;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.view.CameraPreviewSurfaceView;

/**
 *         视频播放fragment基类
 */
public abstract class PVFragment extends RBaseFragment {

    /**
     * Request code passed when asking for the CAMERA permission.
     */
    protected static final int TAKE_PHOTO_REQUEST_CODE = 1;

    CameraPreviewSurfaceView mSurfaceView;
    Activity mActivity;
    Camera mCamera;
    int mCameraCount = 0;
    /**
     * Id passed to Camera.open, 0 by default.
     */
    int mCameraPosition = 0;
    /**
     * Recording quality, read in onCreate from the "record_quality_int" preference with 4 as the
     * default.
     */
    int mQuality = 4;
    public void setSurfaceView(SurfaceView surfaceView)
    {
        mSurfaceView = (CameraPreviewSurfaceView) surfaceView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCameraCount = Camera.getNumberOfCameras();
        if (mCameraCount == 0){
            com.alnonor.haikoupolice.utils.T.showShort("本机没有摄像头");
            mSurfaceView.setVisibility(View.GONE);
            return;
        }else{
            // The quality is only read when at least one camera exists.
            mQuality = SPUtils.getInt("record_quality_int", 4);
        }



    }

    protected boolean isResume;
    protected boolean isVisibleToUser;
    protected  boolean svIsPrepare;

    protected void cameraInit(boolean backFromHome)  {
        if (ContextCompat.checkSelfPermission(ZApp.getInstance(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.CAMERA},TAKE_PHOTO_REQUEST_CODE);

        }else{
            try{
                // An already-open camera is kept, so repeated calls do not reopen it.
                if (mCamera == null) {
                    mCamera = Camera.open(mCameraPosition);
                    mSurfaceView.refreshCamera(mCamera,backFromHome);
                }

            }catch (Exception e){
                ToastUtils.showShortToast("请在设置中打开相机权限");
            }

        }

    }
    protected void  cameraInit(){
        cameraInit(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.video_layout, null);
        MyLog.e(TAG,"onCreateView");
        return view;

    }
    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        // The parent must be a CallFragment, otherwise this cast throws.
        svIsPrepare = ((CallFragment)getParentFragment()).svIsPrepare;
        MyLog.e(TAG,"onresume--svIsPrepare=" + svIsPrepare);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MyLog.e(TAG,"setUserVisibleHint= " +isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // The camera is opened only when the page is both visible and resumed. It is closed first
        // so that a fresh camera is always opened. For example, when svIsPrepare is false,
        // cameraInit(true) is called.
        if (isVisibleToUser && isResume) {
            svIsPrepare = ((CallFragment)getParentFragment()).svIsPrepare;
            MyLog.e(TAG,"uservisible--svIsPrepare=" + svIsPrepare);
            cameraDestroy();
            if (svIsPrepare) {
                cameraInit();
            } else {
                cameraInit(true);
            }
        } else {
            cameraDestroy();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
    }

    /**
     * Preview is stopped before release, and the field is cleared so the next cameraInit opens a
     * new camera.
     */
    protected  void cameraDestroy(){
        if (mCamera != null){

            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }

    }

    @Override
    public void onDestroyView() {
        cameraDestroy();
        super.onDestroyView();
    }

}
