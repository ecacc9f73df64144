/*
 * Wires nine views of a ResidenceBasicInfoActivity layout (six text inputs, a button, an image and
 * a NiceSpinner) into the activity's fields, and undoes that in unbind. Construction must happen
 * on the UI thread after the layout exists in source; unbind first clears every widget field, then
 * the binding's own target reference, which is what makes a repeated unbind fail.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

import org.angmarch.views.NiceSpinner;

public class ResidenceBasicInfoActivity_ViewBinding<T extends ResidenceBasicInfoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ResidenceBasicInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails fast with IllegalStateException when an id is missing or the
    // view has another class; the quoted text only feeds that error message.
    target.etNowAddress = Utils.findRequiredViewAsType(source, R.id.et_now_address, "field 'etNowAddress'", EditText.class);
    target.etCompany = Utils.findRequiredViewAsType(source, R.id.et_company, "field 'etCompany'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etDate = Utils.findRequiredViewAsType(source, R.id.et_date, "field 'etDate'", EditText.class);
    target.etCondition = Utils.findRequiredViewAsType(source, R.id.et_condition, "field 'etCondition'", EditText.class);
    target.etReason = Utils.findRequiredViewAsType(source, R.id.et_reason, "field 'etReason'", EditText.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
    target.ivDate = Utils.findRequiredViewAsType(source, R.id.iv_date, "field 'ivDate'", ImageView.class);
    target.sp = Utils.findRequiredViewAsType(source, R.id.sp, "field 'sp'", NiceSpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against double unbinding: after the first call target is null, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etNowAddress = null;
    target.etCompany = null;
    target.etPhone = null;
    target.etDate = null;
    target.etCondition = null;
    target.etReason = null;
    target.btnNext = null;
    target.ivDate = null;
    target.sp = null;

    this.target = null;
  }
}
