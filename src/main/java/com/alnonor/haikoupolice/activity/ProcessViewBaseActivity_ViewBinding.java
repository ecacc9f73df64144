/*
 * Binds the FrameLayout fl_container_processlayout of a ProcessViewBaseActivity, or of any
 * subclass through the type parameter. unbind() nulls the field and throws if it is run twice.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class ProcessViewBaseActivity_ViewBinding<T extends ProcessViewBaseActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ProcessViewBaseActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is missing from source or the view found is not a FrameLayout.
    target.fl_container_processlayout = Utils.findRequiredViewAsType(source, R.id.fl_container_processlayout, "field 'fl_container_processlayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fl_container_processlayout = null;

    this.target = null;
  }
}
