/*
 * Adds the booking page's views on top of the base binding: the department NiceSpinner, the date
 * EditText with its layout and icon, the RadioGroup and the next Button. None gets a listener
 * here, so any click handling for them must be set up by the activity itself.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

import org.angmarch.views.NiceSpinner;

public class AppointmentBookDotActivity_ViewBinding<T extends AppointmentBookDotActivity> extends ProcessViewBaseActivity_ViewBinding<T> {
  @UiThread
  public AppointmentBookDotActivity_ViewBinding(T target, View source) {
    super(target, source);

    // A missing id here makes the constructor throw after the base views are already bound.
    target.spDepart = Utils.findRequiredViewAsType(source, R.id.sp_depart, "field 'spDepart'", NiceSpinner.class);
    target.etDate = Utils.findRequiredViewAsType(source, R.id.et_date, "field 'etDate'", EditText.class);
    target.rlDate = Utils.findRequiredViewAsType(source, R.id.rl_date, "field 'rlDate'", RelativeLayout.class);
    target.ivDate = Utils.findRequiredViewAsType(source, R.id.iv_date, "field 'ivDate'", ImageView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Target is captured before super.unbind(), because the fields below are still cleared through
    // this local afterwards.
    super.unbind();

    target.spDepart = null;
    target.etDate = null;
    target.rlDate = null;
    target.ivDate = null;
    target.radioGroup = null;
    target.btnNext = null;
  }
}
