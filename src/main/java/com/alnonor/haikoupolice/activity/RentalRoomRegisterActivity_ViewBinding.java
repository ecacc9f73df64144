/*
 * Connects five widgets of an inflated layout to same-named fields of a RentalRoomRegisterActivity
 * and later clears them. The constructor looks each one up by resource id in the source view and
 * stores it on the target; unbind nulls those fields and then drops the target, so it can run only
 * once per binding.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class RentalRoomRegisterActivity_ViewBinding<T extends RentalRoomRegisterActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RentalRoomRegisterActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field if the id is absent from
    // source or the view is not of the given class, so the layout must contain all five.
    target.ivMap = Utils.findRequiredViewAsType(source, R.id.iv_map, "field 'ivMap'", ImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.btSubmit = Utils.findRequiredViewAsType(source, R.id.bt_submit, "field 'btSubmit'", Button.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
    target.etRoomName = Utils.findRequiredViewAsType(source, R.id.et_room_name, "field 'etRoomName'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivMap = null;
    target.container = null;
    target.btSubmit = null;
    target.etAddress = null;
    target.etRoomName = null;

    this.target = null;
  }
}
