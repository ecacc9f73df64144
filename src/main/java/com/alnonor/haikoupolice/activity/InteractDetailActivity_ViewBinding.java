/*
 * Wires click handling for three views of an InteractDetailActivity without storing them on the
 * activity. Each view is found by id, kept here, and given a debouncing listener that calls
 * target.onClick with the clicked view. unbind() removes those listeners, nulls the private copies
 * and clears target, so a second call throws.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class InteractDetailActivity_ViewBinding<T extends InteractDetailActivity> implements Unbinder {
  protected T target;

  private View llWriteLetterView;

  private View llSeeLetterView;

  private View llWaitLetterView;

  @UiThread
  public InteractDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Only the method is named in the description, because no activity field receives this view. A
    // missing id still throws.
    view = Utils.findRequiredView(source, R.id.ll_write_letter, "method 'onClick'");
    llWriteLetterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_see_letter, "method 'onClick'");
    llSeeLetterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_wait_letter, "method 'onClick'");
    llWaitLetterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target has no other use in unbind(); the local copy serves only the repeated-unbind check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Detaching the listeners releases their captured reference to the activity, since the views
    // themselves may outlive this binding.
    llWriteLetterView.setOnClickListener(null);
    llWriteLetterView = null;
    llSeeLetterView.setOnClickListener(null);
    llSeeLetterView = null;
    llWaitLetterView.setOnClickListener(null);
    llWaitLetterView = null;

    this.target = null;
  }
}
