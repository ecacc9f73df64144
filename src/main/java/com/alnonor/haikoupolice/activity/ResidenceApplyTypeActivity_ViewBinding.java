/*
 * Butterknife Unbinder for ResidenceApplyTypeActivity. The constructor finds each of the sixteen
 * bound views in the given layout, checks its type, and stores it in the activity's field: an
 * upload button, a description text, three images, a check-in checkbox and its row, a material
 * row, two radio groups, and six radio buttons. unbind clears every one of those fields and then
 * drops the activity reference.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class ResidenceApplyTypeActivity_ViewBinding<T extends ResidenceApplyTypeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ResidenceApplyTypeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view has the
    // wrong type.
    target.btnUpload = Utils.findRequiredViewAsType(source, R.id.btnUpload, "field 'btnUpload'", Button.class);
    target.tvDescribe = Utils.findRequiredViewAsType(source, R.id.tv_describe, "field 'tvDescribe'", TextView.class);
    target.ivData = Utils.findRequiredViewAsType(source, R.id.iv_data, "field 'ivData'", ImageView.class);
    target.ivData2 = Utils.findRequiredViewAsType(source, R.id.iv_data2, "field 'ivData2'", ImageView.class);
    target.cbSixCheckIn = Utils.findRequiredViewAsType(source, R.id.cb_six_check_in, "field 'cbSixCheckIn'", CheckBox.class);
    target.ivData3 = Utils.findRequiredViewAsType(source, R.id.iv_data3, "field 'ivData3'", ImageView.class);
    target.llSixCheckIn = Utils.findRequiredViewAsType(source, R.id.ll_six_check_in, "field 'llSixCheckIn'", LinearLayout.class);
    target.rbResidence = Utils.findRequiredViewAsType(source, R.id.rb_residence, "field 'rbResidence'", RadioButton.class);
    target.rbJob = Utils.findRequiredViewAsType(source, R.id.rb_job, "field 'rbJob'", RadioButton.class);
    target.rbStudy = Utils.findRequiredViewAsType(source, R.id.rb_study, "field 'rbStudy'", RadioButton.class);
    // rb and rbMaterial are bound as RadioGroup, while rbResidence, rbJob, rbStudy and rb1 to rb3
    // are single RadioButtons.
    target.rb = Utils.findRequiredViewAsType(source, R.id.rb, "field 'rb'", RadioGroup.class);
    target.rb1 = Utils.findRequiredViewAsType(source, R.id.rb1, "field 'rb1'", RadioButton.class);
    target.rb2 = Utils.findRequiredViewAsType(source, R.id.rb2, "field 'rb2'", RadioButton.class);
    target.rb3 = Utils.findRequiredViewAsType(source, R.id.rb3, "field 'rb3'", RadioButton.class);
    target.rbMaterial = Utils.findRequiredViewAsType(source, R.id.rb_material, "field 'rbMaterial'", RadioGroup.class);
    target.llMaterial = Utils.findRequiredViewAsType(source, R.id.ll_material, "field 'llMaterial'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because target is nulled at the end of unbind, calling unbind a second time throws instead
    // of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnUpload = null;
    target.tvDescribe = null;
    target.ivData = null;
    target.ivData2 = null;
    target.cbSixCheckIn = null;
    target.ivData3 = null;
    target.llSixCheckIn = null;
    target.rbResidence = null;
    target.rbJob = null;
    target.rbStudy = null;
    target.rb = null;
    target.rb1 = null;
    target.rb2 = null;
    target.rb3 = null;
    target.rbMaterial = null;
    target.llMaterial = null;

    this.target = null;
  }
}
