/*
 * Looks up two images, an address input, a CheckBox and an upload button in a
 * ResidenceExtendMaterialActivity layout and stores them in the activity's fields; unbind later
 * nulls those fields and then the target. The constructor must run after the layout is in source,
 * because every lookup is required.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class ResidenceExtendMaterialActivity_ViewBinding<T extends ResidenceExtendMaterialActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ResidenceExtendMaterialActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivResideMaterial = Utils.findRequiredViewAsType(source, R.id.iv_reside_material, "field 'ivResideMaterial'", ImageView.class);
    target.ivAddressChange = Utils.findRequiredViewAsType(source, R.id.iv_address_change, "field 'ivAddressChange'", ImageView.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
    target.cbAddressChange = Utils.findRequiredViewAsType(source, R.id.cb_address_change, "field 'cbAddressChange'", CheckBox.class);
    target.btnUpload = Utils.findRequiredViewAsType(source, R.id.btnUpload, "field 'btnUpload'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind, since the previous call already set target to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivResideMaterial = null;
    target.ivAddressChange = null;
    target.etAddress = null;
    target.cbAddressChange = null;
    target.btnUpload = null;

    // Cleared last so the guard above still sees the target while the fields are being reset.
    this.target = null;
  }
}
