/*
 * Fills thirteen view fields of a RentalRoomHostRegisterActivity: three ImageViews, two Buttons,
 * two EditTexts, five TextViews and a content LinearLayout. unbind() nulls them and then target,
 * so it works once. No listeners are wired here, and the binding keeps no views of its own.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class RentalRoomHostRegisterActivity_ViewBinding<T extends RentalRoomHostRegisterActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RentalRoomHostRegisterActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups run in order, and the first missing id or wrong widget class throws
    // IllegalStateException, so the fields after it stay unassigned.
    target.ivIdentity = Utils.findRequiredViewAsType(source, R.id.iv_identity, "field 'ivIdentity'", ImageView.class);
    target.ivFace = Utils.findRequiredViewAsType(source, R.id.iv_face, "field 'ivFace'", ImageView.class);
    target.btSwitchNation = Utils.findRequiredViewAsType(source, R.id.bt_switch_nation, "field 'btSwitchNation'", Button.class);
    // iv_map must resolve to an ImageView in this layout, otherwise the typed lookup throws.
    target.ivMap = Utils.findRequiredViewAsType(source, R.id.iv_map, "field 'ivMap'", ImageView.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
    target.etIphoneNum = Utils.findRequiredViewAsType(source, R.id.et_iphone_num, "field 'etIphoneNum'", EditText.class);
    target.btSubmit = Utils.findRequiredViewAsType(source, R.id.bt_submit, "field 'btSubmit'", Button.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvNation = Utils.findRequiredViewAsType(source, R.id.tv_nation, "field 'tvNation'", TextView.class);
    target.tvIdCard = Utils.findRequiredViewAsType(source, R.id.tv_id_card, "field 'tvIdCard'", TextView.class);
    target.tvNativePlace = Utils.findRequiredViewAsType(source, R.id.tv_native_place, "field 'tvNativePlace'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Reached on a second unbind(), because the first one ends by nulling target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Matches the constructor's thirteen assignments. A field added there needs a null here too,
    // or the activity keeps that view after unbinding.
    target.ivIdentity = null;
    target.ivFace = null;
    target.btSwitchNation = null;
    target.ivMap = null;
    target.etAddress = null;
    target.etIphoneNum = null;
    target.btSubmit = null;
    target.tvName = null;
    target.tvSex = null;
    target.tvNation = null;
    target.tvIdCard = null;
    target.tvNativePlace = null;
    target.llContent = null;

    this.target = null;
  }
}
