/*
 * Binds one grid cell: it shows or hides the cell's loading bar, builds a PresenterControl that
 * feeds the matching video model with the cell's frame, and listens for clicks on that frame. It
 * registers itself as the playback listener of the share model and of CameraModelControl. Each
 * callback acts only when its window number equals this cell's position, and it posts its view
 * changes to the UI thread. A double tap on a video cell goes to the double-tap listener in two
 * steps, and both models are paused between the steps.
 */
package com.alnonor.im.pushmedia;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.tool.UTime;
import com.gx.im.data.McCameraInformation;

import java.util.ArrayList;

public class ViewControl implements PushStateListener,
    View.OnClickListener {
  private static final String TAG = "ViewControl";
  private PushMediaRecycleViewHolder holder;
  private Activity context;
  private PushMediaRecycleAdapter adapter;
  private PresenterControl mPresenterControl;
  private int position;
  private Animation anim;
  private int type;
  private ArrayList<McCameraInformation> deviceList;
  private DoubleClickInterface doubleInterface;
  private String id;

  public ViewControl(PushMediaRecycleAdapter adapter, Activity context,
                     PushMediaRecycleViewHolder holder, int position, int type, String id) {
    this.adapter = adapter;
    this.id = id;
    this.context = context;
    this.holder = holder;
    this.position = position;
    this.type = type;
    // These registrations happen before initMonitor, so the listener is in place before
    // PresenterControl hands data to the model.
    MediaShareModel.getInstance().setICameraListener(this);
    CameraModelControl.getInstance(context).setTaskListener(this);
    initView();
    initMonitor();
    initDoubleClick();
  }

  public void setOnDoubleClickListener(DoubleClickInterface doubleInterface) {
    this.doubleInterface = doubleInterface;
  }

  private void initView() {
    // Empty cells hide the loading bar; video cells show it until startPlay or stopPlay hides it.
    if (type == PushMediaRecycleAdapter.CameraState.CAMERA_NONE.getIntValue()) {
      holder.push_item_progress.setVisibility(View.GONE);
    } else {
      holder.push_item_progress.setVisibility(View.VISIBLE);
    }
    // 加载小窗变全屏的动画
    if (anim == null) {
      // Loaded once per instance; nothing here starts it.
      anim = AnimationUtils.loadAnimation(context,
          R.anim.push_media_small_to_full);
    }
  }

  private void initMonitor() {
    //视频监控类，代入相应的值
    mPresenterControl = new PresenterControl(context,
        holder.push_item_fram, position, type, id);
  }

  private void initDoubleClick() {
    holder.push_item_fram.setOnClickListener(this);
  }


  @Override
  public void beforePlay(int windowNo) {

    // Callbacks for other windows are ignored, and the view change is posted to run on the UI
    // thread.
    if (windowNo == position) {
      ZApp.getInstance().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          holder.push_item_progress.setVisibility(View.VISIBLE);
        }
      });
    }
  }

  @Override
  public void startPlay(int windowNo) {
    if (windowNo == position) {
      ZApp.getInstance().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          holder.push_item_progress.setVisibility(View.GONE);
        }
      });
    }
    if (type == PushMediaRecycleAdapter.CameraState.CAMERA_SHARE.getIntValue()) {
      if (windowNo == position) {
        ZApp.getInstance().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            holder.push_item_progress.setVisibility(View.GONE);
          }
        });
      }
    }
  }

  @Override
  public void stopPlay(int windowNo) {
    if (windowNo == position) {
      ZApp.getInstance().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Only share cells clear their frame on stop; a watch cell keeps its views and its
          // loading-bar state.
          if (type == PushMediaRecycleAdapter.CameraState.CAMERA_SHARE.getIntValue()) {
            holder.push_item_progress.setVisibility(View.GONE);
            holder.push_item_fram.removeAllViews();
          }
        }
      });
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    switch (id) {
      case R.id.push_item_fram:
        // UTime.isDoubleClick decides whether this click completes a double tap; a single click
        // does nothing.
        if (UTime.isDoubleClick()) {
          if (adapter.getFullView() != null) {
            // The non-empty id and the video type both rule out padded and empty cells.
            if (!this.id.equals("")) {
              if (type != PushMediaRecycleAdapter.CameraState.CAMERA_NONE.getIntValue()) {
                PushMediaRecycleAdapter.isCameraPause = true;
                // The last argument marks the step: 0 is sent before both models pause and 1
                // after. isCameraPause is set first, so it is already true at step 0.
                doubleInterface.smallToFullClick(v, context, type, this.id, 0);
                MediaShareModel.getInstance().onPause();
                CameraModel.getInstance().onPause();
                doubleInterface.smallToFullClick(v, context, type, this.id, 1);
              }
            }
          }
        }
        break;
      default:
        break;
    }
  }

}
