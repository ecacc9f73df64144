/*
 * Looks up the PhotoView and the loading icon under source and stores them on the activity; unbind
 * nulls both fields and then target, so a second call throws IllegalStateException.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

import uk.co.senab.photoview.PhotoView;

public class CzwSeeActivity_ViewBinding<T extends CzwSeeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CzwSeeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.pv = Utils.findRequiredViewAsType(source, R.id.pv, "field 'pv'", PhotoView.class);
    target.iv_floatform_loading = Utils.findRequiredViewAsType(source, R.id.iv_floatform_loading, "field 'iv_floatform_loading'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pv = null;
    target.iv_floatform_loading = null;

    this.target = null;
  }
}
