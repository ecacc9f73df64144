/*
 * Binds GovLocationActivity's one FrameLayout, ll_gl_container, from the layout into the activity
 * field and clears it again in unbind(). unbind() throws IllegalStateException if it is called a
 * second time.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class GovLocationActivity_ViewBinding<T extends GovLocationActivity> implements Unbinder {
  protected T target;

  @UiThread
  public GovLocationActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is absent from source or the view found is not a FrameLayout.
    target.ll_gl_container = Utils.findRequiredViewAsType(source, R.id.ll_gl_container, "field 'll_gl_container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_gl_container = null;

    this.target = null;
  }
}
