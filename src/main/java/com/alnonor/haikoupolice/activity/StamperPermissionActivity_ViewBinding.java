/*
 * Binds this screen's views and clears them again: the constructor looks up each annotated view in
 * the source view and assigns it to the activity's field, and unbind sets those fields back to
 * null. findRequiredViewAsType fails at once if an id is absent or of the wrong type, so the
 * layout must contain every listed view. Calling unbind twice throws, because the first call
 * clears target.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class StamperPermissionActivity_ViewBinding<T extends StamperPermissionActivity> implements Unbinder {
  protected T target;

  @UiThread
  public StamperPermissionActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivInfo = Utils.findRequiredViewAsType(source, R.id.iv_info, "field 'ivInfo'", ImageView.class);
    target.activity_special_type = Utils.findRequiredViewAsType(source, R.id.activity_special_type, "field 'activity_special_type'", LinearLayout.class);
    target.ivStamperInfo = Utils.findRequiredViewAsType(source, R.id.iv_stamper_info, "field 'ivStamperInfo'", ImageView.class);
    target.ivMaterial = Utils.findRequiredViewAsType(source, R.id.iv_material, "field 'ivMaterial'", ImageView.class);
    target.ivSeeForm = Utils.findRequiredViewAsType(source, R.id.iv_see_form, "field 'ivSeeForm'", ImageView.class);
    target.btn_stamper_commit = Utils.findRequiredViewAsType(source, R.id.btn_stamper_commit, "field 'btn_stamper_commit'", Button.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    target.ivStamperBookDot = Utils.findRequiredViewAsType(source, R.id.iv_stamper_book_dot, "field 'ivStamperBookDot'", ImageView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivInfo = null;
    target.activity_special_type = null;
    target.ivStamperInfo = null;
    target.ivMaterial = null;
    target.ivSeeForm = null;
    target.btn_stamper_commit = null;
    target.tvResult = null;
    target.ivStamperBookDot = null;

    this.target = null;
  }
}
