/*
 * Finds the submit Button and the RecyclerView in the root view and stores them in the activity's
 * fields. Unbind nulls both and then the activity reference, so it can succeed only once.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class AppointMaterial2Activity_ViewBinding<T extends AppointMaterial2Activity> implements Unbinder {
  protected T target;

  @UiThread
  public AppointMaterial2Activity_ViewBinding(T target, View source) {
    this.target = target;

    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    // The rv field is bound to the id rc, not rv, so a layout change must keep that id.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rc, "field 'rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnSubmit = null;
    target.rv = null;

    this.target = null;
  }
}
