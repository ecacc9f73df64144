/*
 * Shows pushed videos in a two-column grid, with a full-screen frame that a cell can be expanded
 * into. onCreate reads one id string from the intent and sets up the title bar and views. It then
 * builds an ActivityViewControl over the full-screen frame and hands it, with the ids, to
 * PushMediaRecycleAdapter. The back key first leaves full screen while
 * ActivityViewControl.isFullScreen is set, and otherwise closes the screen. onDestroy tells the
 * adapter to release both shared video models.
 */
package com.alnonor.im.pushmedia;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alnonor.haikoupolice.R;
import com.alnonor.im.ABaseActivity;

public class PushMediaActivity extends ABaseActivity {
  private String ids;
  private FrameLayout push_item_full_screen;
  private RecyclerView recyclerView;
  private PushMediaRecycleAdapter pushMediaRecycleAdapter;
  private FrameLayout fullView;
  private int screenWidth;
  private ActivityViewControl control;
  private ProgressBar push_full_progress;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_push_media);
    init();
  }

  private void init() {
    mGetIntent();
    initTopBar();
    mTopbar_title.setText("推送视频");
    // Screen width in pixels; the adapter derives each cell's height from it.
    screenWidth = this.getResources().getDisplayMetrics().widthPixels;
    initView();
    // initView must run before initControl, because control is given the frame and progress bar
    // found there. initControl must run before initAdapter, because the adapter is built with
    // control.
    initControl();
    initAdapter();
    mTopbar_left_bt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (pushMediaRecycleAdapter != null) {
          finish();
        }
      }
    });
  }

  private void initView() {

    push_item_full_screen = (FrameLayout) findViewById(R.id.push_item_full_screen);
    recyclerView = (RecyclerView) findViewById(R.id.push_meida_recycler_view);

    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    push_full_progress = (ProgressBar) findViewById(R.id.push_full_progress);
  }

  //初始化控制类
  private void initControl() {
    control = new ActivityViewControl(this);
    control.setFullFrameLayout(push_item_full_screen,push_full_progress);
  }

  private void initAdapter() {
    // This runs before the adapter exists, so the share model has its count set before any cell
    // binds to it.
    MediaShareModel.getInstance().setCount(1);
    pushMediaRecycleAdapter = new PushMediaRecycleAdapter(control, this, getIds(), screenWidth);
    pushMediaRecycleAdapter.setFullView(push_item_full_screen);
    recyclerView.setAdapter(pushMediaRecycleAdapter);
  }

  private void mGetIntent() {
    // The pushed ids arrive as one string under this extra key, and the adapter splits that string
    // into cells.
    String t = getIntent().getStringExtra("com.alnonor.im.PUSH_MEDIA");
    ids = t;
  }

  public String getIds() {
    return ids;
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (pushMediaRecycleAdapter != null) {
      pushMediaRecycleAdapter.onDestroy();
    }
    control = null;
  }

  @Override
  public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
    boolean rel = false;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // A static flag shared across ActivityViewControl instances; while it is set, back shrinks
      // the full-screen cell instead of finishing.
      if (ActivityViewControl.isFullScreen) {
        control.fullToSmall();
      } else {
        this.finish();
      }
      // Back is always consumed here, so the default back handling never runs.
      rel = true;
    } else {
      rel = super.onKeyDown(keyCode, event);
    }
    return rel;
  }
}
