/*
 * Holds the three views of one grid cell, found by id in the inflated item: the loading progress
 * bar, the surrounding relative layout, and the frame that is handed to the video model and takes
 * clicks.
 */
package com.alnonor.im.pushmedia;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alnonor.haikoupolice.R;

public class PushMediaRecycleViewHolder extends RecyclerView.ViewHolder {
  public ProgressBar push_item_progress;
  public RelativeLayout push_item_relative;
  public FrameLayout push_item_fram;

  public PushMediaRecycleViewHolder(View itemView) {
    super(itemView);
    //加载 进度条
    push_item_progress = (ProgressBar) itemView.findViewById(R.id.push_item_progress);
    push_item_relative = (RelativeLayout) itemView.findViewById(R.id.push_item_relative);
    push_item_fram = (FrameLayout) itemView.findViewById(R.id.push_item_fram);
  }
}
