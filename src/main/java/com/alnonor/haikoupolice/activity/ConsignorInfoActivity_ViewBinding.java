/*
 * Binds the consignor form's views into the activity: the next Button, face and ID-card
 * ImageViews, a personal-info LinearLayout, name, ID-number and sex TextViews, phone, address,
 * relation and remark EditTexts, and a relation NiceSpinner. No listeners are attached here, so
 * taps on the next button or the images must be wired by the activity. Unbind nulls every field,
 * then target, and throws if called again.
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

import org.angmarch.views.NiceSpinner;

public class ConsignorInfoActivity_ViewBinding<T extends ConsignorInfoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ConsignorInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup is required: a layout lacking any of these ids throws IllegalStateException
    // naming the field.
    target.btNext = Utils.findRequiredViewAsType(source, R.id.bt_next, "field 'btNext'", Button.class);
    target.ivFace = Utils.findRequiredViewAsType(source, R.id.iv_face, "field 'ivFace'", ImageView.class);
    target.ivIdentity = Utils.findRequiredViewAsType(source, R.id.iv_identity, "field 'ivIdentity'", ImageView.class);
    target.llContentPersonal = Utils.findRequiredViewAsType(source, R.id.ll_content_personal, "field 'llContentPersonal'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvIdCard = Utils.findRequiredViewAsType(source, R.id.tv_id_card, "field 'tvIdCard'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etNowAddress = Utils.findRequiredViewAsType(source, R.id.et_now_address, "field 'etNowAddress'", EditText.class);
    // Relation has both an EditText and a NiceSpinner, and both must exist in the layout.
    target.etRelation = Utils.findRequiredViewAsType(source, R.id.et_relation, "field 'etRelation'", EditText.class);
    target.nsRelation = Utils.findRequiredViewAsType(source, R.id.ns_relation, "field 'nsRelation'", NiceSpinner.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, and this guard turns that case into an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btNext = null;
    target.ivFace = null;
    target.ivIdentity = null;
    target.llContentPersonal = null;
    target.tvName = null;
    target.tvIdCard = null;
    target.tvSex = null;
    target.etPhone = null;
    target.etNowAddress = null;
    target.etRelation = null;
    target.nsRelation = null;
    target.etRemark = null;

    this.target = null;
  }
}
