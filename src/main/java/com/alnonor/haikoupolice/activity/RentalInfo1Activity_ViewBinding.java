/*
 * Connects the activity's 13 view fields to the views in its layout by resource id. It also clears
 * them again when unbinding. The constructor must run before the activity uses any bound field.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

import org.angmarch.views.NiceSpinner;

/**
 * The generic target type lets a subclass of RentalInfo1Activity use the same binding class.
 */
public class RentalInfo1Activity_ViewBinding<T extends RentalInfo1Activity> implements Unbinder {
  protected T target;

  @UiThread
  public RentalInfo1Activity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the source view or has a different
    // view class. The quoted field name appears in that error message.
    target.etCounty = Utils.findRequiredViewAsType(source, R.id.et_county, "field 'etCounty'", EditText.class);
    target.etTown = Utils.findRequiredViewAsType(source, R.id.et_town, "field 'etTown'", EditText.class);
    target.etVillage = Utils.findRequiredViewAsType(source, R.id.et_village, "field 'etVillage'", EditText.class);
    target.etStreet = Utils.findRequiredViewAsType(source, R.id.et_street, "field 'etStreet'", EditText.class);
    target.etNo = Utils.findRequiredViewAsType(source, R.id.et_no, "field 'etNo'", EditText.class);
    target.etUnit = Utils.findRequiredViewAsType(source, R.id.et_unit, "field 'etUnit'", EditText.class);
    target.btNext = Utils.findRequiredViewAsType(source, R.id.bt_next, "field 'btNext'", Button.class);
    target.tvCounty = Utils.findRequiredViewAsType(source, R.id.tv_county, "field 'tvCounty'", TextView.class);
    target.tvTown = Utils.findRequiredViewAsType(source, R.id.tv_town, "field 'tvTown'", TextView.class);
    target.tvVillage = Utils.findRequiredViewAsType(source, R.id.tv_village, "field 'tvVillage'", TextView.class);
    target.nsCounty = Utils.findRequiredViewAsType(source, R.id.ns_county, "field 'nsCounty'", NiceSpinner.class);
    target.nsTown = Utils.findRequiredViewAsType(source, R.id.ns_town, "field 'nsTown'", NiceSpinner.class);
    target.nsVillage = Utils.findRequiredViewAsType(source, R.id.ns_village, "field 'nsVillage'", NiceSpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Once unbind has run, target is null, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each field is set to null so that the activity stops pointing at views from a layout that is
    // being discarded.
    target.etCounty = null;
    target.etTown = null;
    target.etVillage = null;
    target.etStreet = null;
    target.etNo = null;
    target.etUnit = null;
    target.btNext = null;
    target.tvCounty = null;
    target.tvTown = null;
    target.tvVillage = null;
    target.nsCounty = null;
    target.nsTown = null;
    target.nsVillage = null;

    // Clearing target is what marks the binding as already cleared for the check above.
    this.target = null;
  }
}
