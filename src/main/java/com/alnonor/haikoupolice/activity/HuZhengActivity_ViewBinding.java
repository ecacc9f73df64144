/*
 * Binds the ImageView ivApplicationForm of a HuZhengActivity and clears it in unbind(). A second
 * unbind() throws, because target has been nulled.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class HuZhengActivity_ViewBinding<T extends HuZhengActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HuZhengActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if iv_application_form is missing from source or the view found is not an ImageView.
    target.ivApplicationForm = Utils.findRequiredViewAsType(source, R.id.iv_application_form, "field 'ivApplicationForm'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivApplicationForm = null;

    this.target = null;
  }
}
