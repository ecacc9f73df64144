/*
 * Assigns fifteen views of an OwenrRegisterActivity from its layout: five ImageViews, three
 * TextViews, four EditTexts, two Buttons and one LinearLayout. unbind() nulls the same fields and
 * clears target. No listeners are set, so the binding holds no view references of its own.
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

public class OwenrRegisterActivity_ViewBinding<T extends OwenrRegisterActivity> implements Unbinder {
  protected T target;

  @UiThread
  public OwenrRegisterActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups run top to bottom, and the first missing or mistyped id throws
    // IllegalStateException, which leaves every later field unassigned.
    target.ivMap = Utils.findRequiredViewAsType(source, R.id.iv_map, "field 'ivMap'", ImageView.class);
    target.ivFace = Utils.findRequiredViewAsType(source, R.id.iv_face, "field 'ivFace'", ImageView.class);
    target.ivOwnershipCertificate = Utils.findRequiredViewAsType(source, R.id.iv_ownership_certificate, "field 'ivOwnershipCertificate'", ImageView.class);
    target.ivBusinessLicense = Utils.findRequiredViewAsType(source, R.id.iv_business_license, "field 'ivBusinessLicense'", ImageView.class);
    target.tvIdCard = Utils.findRequiredViewAsType(source, R.id.tv_id_card, "field 'tvIdCard'", TextView.class);
    target.tvNativePlace = Utils.findRequiredViewAsType(source, R.id.tv_native_place, "field 'tvNativePlace'", TextView.class);
    // EditText lookups are type-checked, so a plain TextView under et_iphone_num, et_address,
    // et_name or et_nation would fail the cast.
    target.etIphoneNum = Utils.findRequiredViewAsType(source, R.id.et_iphone_num, "field 'etIphoneNum'", EditText.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
    target.btSubmit = Utils.findRequiredViewAsType(source, R.id.bt_submit, "field 'btSubmit'", Button.class);
    target.ivIdentity = Utils.findRequiredViewAsType(source, R.id.iv_identity, "field 'ivIdentity'", ImageView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.btSwitchNation = Utils.findRequiredViewAsType(source, R.id.bt_switch_nation, "field 'btSwitchNation'", Button.class);
    target.etNation = Utils.findRequiredViewAsType(source, R.id.et_nation, "field 'etNation'", EditText.class);
    target.llIdcardContent = Utils.findRequiredViewAsType(source, R.id.ll_idcard_content, "field 'llIdcardContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled only at the end of a successful unbind(), so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Mirrors the constructor's fifteen assignments. A field added there needs a matching null
    // here, or the activity keeps that view after unbinding.
    target.ivMap = null;
    target.ivFace = null;
    target.ivOwnershipCertificate = null;
    target.ivBusinessLicense = null;
    target.tvIdCard = null;
    target.tvNativePlace = null;
    target.etIphoneNum = null;
    target.etAddress = null;
    target.btSubmit = null;
    target.ivIdentity = null;
    target.tvSex = null;
    target.etName = null;
    target.btSwitchNation = null;
    target.etNation = null;
    target.llIdcardContent = null;

    this.target = null;
  }
}
