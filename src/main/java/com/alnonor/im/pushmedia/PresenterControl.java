/*
 * Routes one grid cell's playback calls to a shared model chosen by the cell's type. A share type
 * uses the MediaShareModel singleton and a watch type uses the CameraModel singleton. The
 * constructor picks the model and at once hands it the cell's view, position and id, so the later
 * per-window calls go to that model.
 */
package com.alnonor.im.pushmedia;

import android.app.Activity;
import android.view.ViewGroup;

import com.alnonor.bsp.AVGlobal;

public class PresenterControl {

  private SetDataInterface model;
  private int type, positionTag;
  private Activity context;
  private String id;
  private ViewGroup view;

  public PresenterControl(Activity context, ViewGroup view, int positionTag, int type,
      String id) {
    this.id = id;
    this.context = context;
    this.view = view;
    this.type = type;
    this.positionTag = positionTag;
    initType(type);
    initData();
  }

  private void initType(int type) {
    // Any int other than 0 or 1 maps to CAMERA_NONE, which leaves model null, so initData passes
    // nothing on.
    PushMediaRecycleAdapter.CameraState t = PushMediaRecycleAdapter.CameraState.getCameraStateFromInt(type);
    switch (t) {
      case CAMERA_SHARE:
        model = MediaShareModel.getInstance();
        break;
      case CAMERA_WATCH:
        model = CameraModel.getInstance();
        break;
      default:
        break;
    }
  }

  private void initData() {
    if (model != null) {
      model.setData(context, view, positionTag, id);
    }
  }

  public void onResume() {
    model.onResume();
  }

  public void onPause() {
    // This pauses both singletons whatever this cell's type is, unlike the other calls, which go
    // only to model.
    CameraModel.getInstance().onPause();
    MediaShareModel.getInstance().onPause();
  }

  public void onPause(int windowNo){
    model.onPause(windowNo);
  }

  //旋转监控窗口
  public void rotateView(int windowNO, AVGlobal.ROTATE_MODE rMode) {
    model.rotateView(windowNO, rMode);
  }

  public void stopOtherCamer(int windowNo) {
    model.stopOtherCamer(windowNo);
  }

  public void stopCamer(int windowNo) {
    model.stopCamer(windowNo);
  }
}
