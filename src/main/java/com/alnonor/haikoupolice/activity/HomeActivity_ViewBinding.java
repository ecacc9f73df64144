/*
 * Binds HomeActivity's five view fields by looking each id up in the source view and casting it to
 * its declared type; a missing view or wrong type fails at construction. unbind nulls the same
 * fields and drops the target, so a second call throws.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HomeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.flContent = Utils.findRequiredViewAsType(source, R.id.flContent, "field 'flContent'", FrameLayout.class);
    target.ivPolice = Utils.findRequiredViewAsType(source, R.id.ivPolice, "field 'ivPolice'", ImageView.class);
    target.ivCall = Utils.findRequiredViewAsType(source, R.id.ivCall, "field 'ivCall'", ImageView.class);
    target.ivProgress = Utils.findRequiredViewAsType(source, R.id.ivProgress, "field 'ivProgress'", ImageView.class);
    target.ivPerson = Utils.findRequiredViewAsType(source, R.id.ivPerson, "field 'ivPerson'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so repeating it is rejected rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flContent = null;
    target.ivPolice = null;
    target.ivCall = null;
    target.ivProgress = null;
    target.ivPerson = null;

    this.target = null;
  }
}
