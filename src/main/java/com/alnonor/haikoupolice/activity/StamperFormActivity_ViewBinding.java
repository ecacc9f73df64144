/*
 * Puts the PhotoView with id pv into the activity's pv field at construction and removes it in
 * unbind, which may only run once.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

import uk.co.senab.photoview.PhotoView;

public class StamperFormActivity_ViewBinding<T extends StamperFormActivity> implements Unbinder {
  protected T target;

  @UiThread
  public StamperFormActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws IllegalStateException when source has no view with this id or it is not a PhotoView.
    target.pv = Utils.findRequiredViewAsType(source, R.id.pv, "field 'pv'", PhotoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pv = null;

    this.target = null;
  }
}
