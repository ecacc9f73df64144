/*
 * Binds one AppCompatImageButton into the activity and routes its taps to onViewClicked(). That
 * method takes no view argument, so it cannot tell which view was tapped. Unbind nulls the field,
 * detaches the listener through the saved view and clears target.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class BanlizhengceActivity_ViewBinding<T extends BanlizhengceActivity> implements Unbinder {
  protected T target;

  private View ibEmailPopcancleView;

  @UiThread
  public BanlizhengceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ib_email_popcancle, "field 'ibEmailPopcancle' and method 'onViewClicked'");
    target.ibEmailPopcancle = Utils.castView(view, R.id.ib_email_popcancle, "field 'ibEmailPopcancle'", AppCompatImageButton.class);
    ibEmailPopcancleView = view;
    // The debounced listener ignores the clicked view and calls the no-argument handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a repeat unbind, because target is nulled at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ibEmailPopcancle = null;

    ibEmailPopcancleView.setOnClickListener(null);
    ibEmailPopcancleView = null;

    this.target = null;
  }
}
