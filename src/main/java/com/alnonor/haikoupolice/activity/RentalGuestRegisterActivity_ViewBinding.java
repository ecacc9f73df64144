/*
 * Populates sixteen view fields of a RentalGuestRegisterActivity and nulls them in unbind(). The
 * fields are two photo ImageViews, five detail TextViews, a FrameLayout container, two Buttons,
 * phone and rental-date EditTexts, two calendar ImageViews and a content LinearLayout. No click
 * listeners are attached, so the calendar icons and buttons get no behaviour from this class.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class RentalGuestRegisterActivity_ViewBinding<T extends RentalGuestRegisterActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RentalGuestRegisterActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each call throws on a missing id or a wrong widget class. Binding stops there and the
    // remaining fields stay unassigned.
    target.ivIdentity = Utils.findRequiredViewAsType(source, R.id.iv_identity, "field 'ivIdentity'", ImageView.class);
    target.ivFace = Utils.findRequiredViewAsType(source, R.id.iv_face, "field 'ivFace'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvNation = Utils.findRequiredViewAsType(source, R.id.tv_nation, "field 'tvNation'", TextView.class);
    target.tvIdCard = Utils.findRequiredViewAsType(source, R.id.tv_id_card, "field 'tvIdCard'", TextView.class);
    target.tvNativePlace = Utils.findRequiredViewAsType(source, R.id.tv_native_place, "field 'tvNativePlace'", TextView.class);
    // The lookup searches only within source, the view tree passed to the constructor.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.btSwitchNation = Utils.findRequiredViewAsType(source, R.id.bt_switch_nation, "field 'btSwitchNation'", Button.class);
    target.btSubmit = Utils.findRequiredViewAsType(source, R.id.bt_submit, "field 'btSubmit'", Button.class);
    target.et_iphone_num = Utils.findRequiredViewAsType(source, R.id.et_iphone_num, "field 'et_iphone_num'", EditText.class);
    // The id is used exactly as spelled, capital D included, and it must match the layout's id for
    // R.id to contain it.
    target.et_rental_start_Date = Utils.findRequiredViewAsType(source, R.id.et_rental_start_Date, "field 'et_rental_start_Date'", EditText.class);
    target.et_rental_end_date = Utils.findRequiredViewAsType(source, R.id.et_rental_end_date, "field 'et_rental_end_date'", EditText.class);
    target.iv_rental_start_calendar = Utils.findRequiredViewAsType(source, R.id.iv_rental_start_calendar, "field 'iv_rental_start_calendar'", ImageView.class);
    target.iv_rental_end_calendar = Utils.findRequiredViewAsType(source, R.id.iv_rental_end_calendar, "field 'iv_rental_end_calendar'", ImageView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Reached on a repeated unbind(), because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Mirrors the constructor's sixteen assignments in the same order. Every field set there needs
    // a null here so the activity drops its view references.
    target.ivIdentity = null;
    target.ivFace = null;
    target.tvName = null;
    target.tvSex = null;
    target.tvNation = null;
    target.tvIdCard = null;
    target.tvNativePlace = null;
    target.container = null;
    target.btSwitchNation = null;
    target.btSubmit = null;
    target.et_iphone_num = null;
    target.et_rental_start_Date = null;
    target.et_rental_end_date = null;
    target.iv_rental_start_calendar = null;
    target.iv_rental_end_calendar = null;
    target.llContent = null;

    this.target = null;
  }
}
