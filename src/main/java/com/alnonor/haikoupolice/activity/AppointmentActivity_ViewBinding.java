/*
 * Binds the appointment page's submit Button, three tappable ImageViews, two step-indicator
 * ImageViews and a TextView into the activity. The four tappable views are all routed to the
 * activity's onClick(View). This binding holds target itself rather than extending a base binding,
 * and checks it on unbind. Unbind clears the activity fields, then removes the listeners through
 * the saved views, then drops target.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class AppointmentActivity_ViewBinding<T extends AppointmentActivity> implements Unbinder {
  protected T target;

  /**
   * Views saved only so unbind can remove their listeners after the matching activity fields are
   * nulled.
   */
  private View btSubmitView;

  private View ivAppointmentInfoView;

  private View ivAppointmentFormView;

  private View ivAppointmentMaterialView;

  @UiThread
  public AppointmentActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The submit button and the three image entries all reach the same onClick, so the handler
    // must branch on the view it receives.
    view = Utils.findRequiredView(source, R.id.bt_submit, "field 'bt_submit' and method 'onClick'");
    target.bt_submit = Utils.castView(view, R.id.bt_submit, "field 'bt_submit'", Button.class);
    btSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_appointment_info, "field 'iv_appointment_info' and method 'onClick'");
    target.iv_appointment_info = Utils.castView(view, R.id.iv_appointment_info, "field 'iv_appointment_info'", ImageView.class);
    ivAppointmentInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_appointment_form, "field 'iv_appointment_form' and method 'onClick'");
    target.iv_appointment_form = Utils.castView(view, R.id.iv_appointment_form, "field 'iv_appointment_form'", ImageView.class);
    ivAppointmentFormView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_appointment_material, "field 'iv_appointment_material' and method 'onClick'");
    target.iv_appointment_material = Utils.castView(view, R.id.iv_appointment_material, "field 'iv_appointment_material'", ImageView.class);
    ivAppointmentMaterialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three are display-only: found and cast with no listener.
    target.iv_step3 = Utils.findRequiredViewAsType(source, R.id.iv_step3, "field 'iv_step3'", ImageView.class);
    target.iv_step3_line = Utils.findRequiredViewAsType(source, R.id.iv_step3_line, "field 'iv_step3_line'", ImageView.class);
    target.tv_appointment_fankui = Utils.findRequiredViewAsType(source, R.id.tv_appointment_fankui, "field 'tv_appointment_fankui'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bt_submit = null;
    target.iv_appointment_info = null;
    target.iv_appointment_form = null;
    target.iv_appointment_material = null;
    target.iv_step3 = null;
    target.iv_step3_line = null;
    target.tv_appointment_fankui = null;

    // Setting the listener to null releases the closure over target, so the view no longer refers
    // to the activity.
    btSubmitView.setOnClickListener(null);
    btSubmitView = null;
    ivAppointmentInfoView.setOnClickListener(null);
    ivAppointmentInfoView = null;
    ivAppointmentFormView.setOnClickListener(null);
    ivAppointmentFormView = null;
    ivAppointmentMaterialView.setOnClickListener(null);
    ivAppointmentMaterialView = null;

    // Cleared last, so the check above fails on any later call.
    this.target = null;
  }
}
