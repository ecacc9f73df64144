/*
 * Binds five add-material ImageViews, the submit Button, five TextViews and five LinearLayouts
 * into the activity, after the base binding has bound its own views. All six clickable views send
 * taps to the activity's single onClick(View), which must tell them apart by the view passed in.
 * The clickable views are also kept in private fields, because unbind needs them to remove the
 * listeners after the activity's fields are nulled. Every lookup is required, so any missing id
 * makes the constructor throw.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class AppointMaterialsActivity_ViewBinding<T extends AppointMaterialsActivity> extends ProcessViewBaseActivity_ViewBinding<T> {
  /**
   * Kept only so unbind can detach the click listener; the activity's own field for this view is
   * cleared before that happens.
   */
  private View ivAppointmentAddmaterial1View;

  private View ivAppointmentAddmaterial2View;

  private View ivAppointmentAddmaterial3View;

  private View ivAppointmentAddmaterial4View;

  private View ivAppointmentAddmaterial5View;

  private View btnSubmitView;

  @UiThread
  public AppointMaterialsActivity_ViewBinding(final T target, View source) {
    // The base binding runs first, so its views are bound before this page's own.
    super(target, source);

    View view;
    // Each clickable view takes four steps: find it once, cast it to the field's type, remember
    // it, and attach a debounced listener. The description string names both the field and the
    // method, so a failure message points at both.
    view = Utils.findRequiredView(source, R.id.iv_appointment_addmaterial1, "field 'iv_appointment_addmaterial1' and method 'onClick'");
    target.iv_appointment_addmaterial1 = Utils.castView(view, R.id.iv_appointment_addmaterial1, "field 'iv_appointment_addmaterial1'", ImageView.class);
    ivAppointmentAddmaterial1View = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier debounced
    // click is still pending, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_appointment_addmaterial2, "field 'iv_appointment_addmaterial2' and method 'onClick'");
    target.iv_appointment_addmaterial2 = Utils.castView(view, R.id.iv_appointment_addmaterial2, "field 'iv_appointment_addmaterial2'", ImageView.class);
    ivAppointmentAddmaterial2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_appointment_addmaterial3, "field 'iv_appointment_addmaterial3' and method 'onClick'");
    target.iv_appointment_addmaterial3 = Utils.castView(view, R.id.iv_appointment_addmaterial3, "field 'iv_appointment_addmaterial3'", ImageView.class);
    ivAppointmentAddmaterial3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_appointment_addmaterial4, "field 'iv_appointment_addmaterial4' and method 'onClick'");
    target.iv_appointment_addmaterial4 = Utils.castView(view, R.id.iv_appointment_addmaterial4, "field 'iv_appointment_addmaterial4'", ImageView.class);
    ivAppointmentAddmaterial4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_appointment_addmaterial5, "field 'iv_appointment_addmaterial5' and method 'onClick'");
    target.iv_appointment_addmaterial5 = Utils.castView(view, R.id.iv_appointment_addmaterial5, "field 'iv_appointment_addmaterial5'", ImageView.class);
    ivAppointmentAddmaterial5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The submit Button uses the same onClick handler as the image slots.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'onClick'");
    target.btn_submit = Utils.castView(view, R.id.btn_submit, "field 'btn_submit'", Button.class);
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Fields with no listener are fetched and cast in one call.
    target.textView1 = Utils.findRequiredViewAsType(source, R.id.textView1, "field 'textView1'", TextView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'textView2'", TextView.class);
    target.textView3 = Utils.findRequiredViewAsType(source, R.id.textView3, "field 'textView3'", TextView.class);
    target.textView4 = Utils.findRequiredViewAsType(source, R.id.textView4, "field 'textView4'", TextView.class);
    target.textView5 = Utils.findRequiredViewAsType(source, R.id.textView5, "field 'textView5'", TextView.class);
    // Whatever their names, these five fields are typed LinearLayout, so the views at these ids
    // must be LinearLayouts or the cast fails.
    target.frameLayout1 = Utils.findRequiredViewAsType(source, R.id.frameLayout1, "field 'frameLayout1'", LinearLayout.class);
    target.frameLayout2 = Utils.findRequiredViewAsType(source, R.id.frameLayout2, "field 'frameLayout2'", LinearLayout.class);
    target.frameLayout3 = Utils.findRequiredViewAsType(source, R.id.frameLayout3, "field 'frameLayout3'", LinearLayout.class);
    target.frameLayout4 = Utils.findRequiredViewAsType(source, R.id.frameLayout4, "field 'frameLayout4'", LinearLayout.class);
    target.frameLayout5 = Utils.findRequiredViewAsType(source, R.id.frameLayout5, "field 'frameLayout5'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Reads target before super.unbind(), so the local still points at the activity whatever the
    // base class does to its field.
    T target = this.target;
    super.unbind();

    target.iv_appointment_addmaterial1 = null;
    target.iv_appointment_addmaterial2 = null;
    target.iv_appointment_addmaterial3 = null;
    target.iv_appointment_addmaterial4 = null;
    target.iv_appointment_addmaterial5 = null;
    target.btn_submit = null;
    target.textView1 = null;
    target.textView2 = null;
    target.textView3 = null;
    target.textView4 = null;
    target.textView5 = null;
    target.frameLayout1 = null;
    target.frameLayout2 = null;
    target.frameLayout3 = null;
    target.frameLayout4 = null;
    target.frameLayout5 = null;

    // Removing each listener drops the anonymous class that holds the activity, so a view that
    // outlives the page cannot keep the activity alive.
    ivAppointmentAddmaterial1View.setOnClickListener(null);
    ivAppointmentAddmaterial1View = null;
    ivAppointmentAddmaterial2View.setOnClickListener(null);
    ivAppointmentAddmaterial2View = null;
    ivAppointmentAddmaterial3View.setOnClickListener(null);
    ivAppointmentAddmaterial3View = null;
    ivAppointmentAddmaterial4View.setOnClickListener(null);
    ivAppointmentAddmaterial4View = null;
    ivAppointmentAddmaterial5View.setOnClickListener(null);
    ivAppointmentAddmaterial5View = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
