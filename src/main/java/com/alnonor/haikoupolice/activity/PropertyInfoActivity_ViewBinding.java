/*
 * Binds eighteen views of PropertyInfoActivity's layout into its fields and releases them on
 * unbind. The views are an editable field and a display field for the property, three image views,
 * name, sex, phone, ID-card and address fields, a personal-details container, four unit fields, a
 * unit container, a next button and a NiceSpinner. It implements Unbinder directly, so it keeps
 * the target reference itself and guards against being unbound twice.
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

public class PropertyInfoActivity_ViewBinding<T extends PropertyInfoActivity> implements Unbinder {
    /**
     * Set in the constructor and cleared last in unbind; a null value means the bindings have
     * already been released.
     */
    protected T target;

    @UiThread
    public PropertyInfoActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.etProperty = Utils.findRequiredViewAsType(source, R.id.et_property, "field 'etProperty'", EditText.class);
        target.tvProperty = Utils.findRequiredViewAsType(source, R.id.tv_property, "field 'tvProperty'", TextView.class);
        target.ivIdentity = Utils.findRequiredViewAsType(source, R.id.iv_identity, "field 'ivIdentity'", ImageView.class);
        target.ivFace = Utils.findRequiredViewAsType(source, R.id.iv_face, "field 'ivFace'", ImageView.class);
        target.ivPorperty = Utils.findRequiredViewAsType(source, R.id.iv_porperty, "field 'ivPorperty'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.tvIdCard = Utils.findRequiredViewAsType(source, R.id.tv_id_card, "field 'tvIdCard'", TextView.class);
        target.etNowAddress = Utils.findRequiredViewAsType(source, R.id.et_now_address, "field 'etNowAddress'", EditText.class);
        target.llContentPersonal = Utils.findRequiredViewAsType(source, R.id.ll_content_personal, "field 'llContentPersonal'", LinearLayout.class);
        target.etUnitName = Utils.findRequiredViewAsType(source, R.id.et_unit_name, "field 'etUnitName'", EditText.class);
        target.etUnitLegal = Utils.findRequiredViewAsType(source, R.id.et_unit_legal, "field 'etUnitLegal'", EditText.class);
        target.etUnitAddress = Utils.findRequiredViewAsType(source, R.id.et_unit_address, "field 'etUnitAddress'", EditText.class);
        target.etUnitTel = Utils.findRequiredViewAsType(source, R.id.et_unit_tel, "field 'etUnitTel'", EditText.class);
        target.llContentUnit = Utils.findRequiredViewAsType(source, R.id.ll_content_unit, "field 'llContentUnit'", LinearLayout.class);
        target.btNext = Utils.findRequiredViewAsType(source, R.id.bt_next, "field 'btNext'", Button.class);
        target.nsProperty = Utils.findRequiredViewAsType(source, R.id.ns_property, "field 'nsProperty'", NiceSpinner.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws IllegalStateException instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clears every field the constructor set, in the same order.
        target.etProperty = null;
        target.tvProperty = null;
        target.ivIdentity = null;
        target.ivFace = null;
        target.ivPorperty = null;
        target.tvName = null;
        target.tvSex = null;
        target.etPhone = null;
        target.tvIdCard = null;
        target.etNowAddress = null;
        target.llContentPersonal = null;
        target.etUnitName = null;
        target.etUnitLegal = null;
        target.etUnitAddress = null;
        target.etUnitTel = null;
        target.llContentUnit = null;
        target.btNext = null;
        target.nsProperty = null;
        // Cleared last, so the check above catches a repeat call and this object no longer holds
        // the activity.
        this.target = null;
    }
}
