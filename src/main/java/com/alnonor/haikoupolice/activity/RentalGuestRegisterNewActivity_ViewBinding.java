/*
 * Populates sixteen view fields of a RentalGuestRegisterNewActivity and nulls them in unbind().
 * The fields are a FrameLayout container, two photo ImageViews, five detail TextViews, three
 * EditTexts for phone and rental dates, two calendar ImageViews, two Buttons and a content
 * LinearLayout. No listeners are set here, so target is the binding's only state.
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

public class RentalGuestRegisterNewActivity_ViewBinding<T extends RentalGuestRegisterNewActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RentalGuestRegisterNewActivity_ViewBinding(T target, View source) {
    this.target = target;

    // container is looked up first, so a layout without it fails before any other field is
    // assigned. Each later lookup likewise throws on a missing id or a wrong class.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.ivIdentity = Utils.findRequiredViewAsType(source, R.id.iv_identity, "field 'ivIdentity'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvNation = Utils.findRequiredViewAsType(source, R.id.tv_nation, "field 'tvNation'", TextView.class);
    target.tvIdCard = Utils.findRequiredViewAsType(source, R.id.tv_id_card, "field 'tvIdCard'", TextView.class);
    target.tvNativePlace = Utils.findRequiredViewAsType(source, R.id.tv_native_place, "field 'tvNativePlace'", TextView.class);
    target.etIphoneNum = Utils.findRequiredViewAsType(source, R.id.et_iphone_num, "field 'etIphoneNum'", EditText.class);
    // The field etRentalStartDate is filled from the id et_rental_start_Date. The field name and
    // the id are written differently, so renaming one does not rename the other.
    target.etRentalStartDate = Utils.findRequiredViewAsType(source, R.id.et_rental_start_Date, "field 'etRentalStartDate'", EditText.class);
    target.ivRentalStartCalendar = Utils.findRequiredViewAsType(source, R.id.iv_rental_start_calendar, "field 'ivRentalStartCalendar'", ImageView.class);
    target.etRentalEndDate = Utils.findRequiredViewAsType(source, R.id.et_rental_end_date, "field 'etRentalEndDate'", EditText.class);
    target.ivRentalEndCalendar = Utils.findRequiredViewAsType(source, R.id.iv_rental_end_calendar, "field 'ivRentalEndCalendar'", ImageView.class);
    target.ivFace = Utils.findRequiredViewAsType(source, R.id.iv_face, "field 'ivFace'", ImageView.class);
    target.btSwitchNation = Utils.findRequiredViewAsType(source, R.id.bt_switch_nation, "field 'btSwitchNation'", Button.class);
    target.btSubmit = Utils.findRequiredViewAsType(source, R.id.bt_submit, "field 'btSubmit'", Button.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means an earlier unbind() completed, so this call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears all sixteen fields set by the constructor, after which the activity holds no
    // references to these views.
    target.container = null;
    target.ivIdentity = null;
    target.tvName = null;
    target.tvSex = null;
    target.tvNation = null;
    target.tvIdCard = null;
    target.tvNativePlace = null;
    target.etIphoneNum = null;
    target.etRentalStartDate = null;
    target.ivRentalStartCalendar = null;
    target.etRentalEndDate = null;
    target.ivRentalEndCalendar = null;
    target.ivFace = null;
    target.btSwitchNation = null;
    target.btSubmit = null;
    target.llContent = null;

    this.target = null;
  }
}
