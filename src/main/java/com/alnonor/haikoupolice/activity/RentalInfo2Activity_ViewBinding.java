/*
 * Connects a RentalInfo2Activity to the views of an already inflated layout, and later disconnects
 * it. The constructor looks up twenty-eight views under the source view by resource id and stores
 * each one in the matching field of the target. unbind sets those same fields back to null and
 * drops the target. The views form nine groups of an EditText, a TextView and a NiceSpinner, plus
 * the next button. The binding must be constructed once and unbound once; a second unbind throws.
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
 * Generic over T so the binding accepts RentalInfo2Activity or any subclass as its target.
 */
public class RentalInfo2Activity_ViewBinding<T extends RentalInfo2Activity> implements Unbinder {
  /**
   * Holds the activity being bound; it is null after unbind, and that is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Marked UiThread because it writes the activity's view fields. Every lookup searches source, so
   * the layout must already be inflated.
   */
  @UiThread
  public RentalInfo2Activity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the quoted field when the id is absent
    // from source or the view is of another class. A layout missing any of these ids therefore
    // breaks construction at the first such line.
    target.etProperty = Utils.findRequiredViewAsType(source, R.id.et_property, "field 'etProperty'", EditText.class);
    target.etRatepaying = Utils.findRequiredViewAsType(source, R.id.et_ratepaying, "field 'etRatepaying'", EditText.class);
    target.etStructure = Utils.findRequiredViewAsType(source, R.id.et_structure, "field 'etStructure'", EditText.class);
    target.etHouseType = Utils.findRequiredViewAsType(source, R.id.et_house_type, "field 'etHouseType'", EditText.class);
    target.etPurpose = Utils.findRequiredViewAsType(source, R.id.et_purpose, "field 'etPurpose'", EditText.class);
    target.etRentType = Utils.findRequiredViewAsType(source, R.id.et_rent_type, "field 'etRentType'", EditText.class);
    target.etPoliceResponsibilityArea = Utils.findRequiredViewAsType(source, R.id.et_police_responsibility_area, "field 'etPoliceResponsibilityArea'", EditText.class);
    target.btNext = Utils.findRequiredViewAsType(source, R.id.bt_next, "field 'btNext'", Button.class);
    target.tvProperty = Utils.findRequiredViewAsType(source, R.id.tv_property, "field 'tvProperty'", TextView.class);
    target.tvRatepaying = Utils.findRequiredViewAsType(source, R.id.tv_ratepaying, "field 'tvRatepaying'", TextView.class);
    target.tvStructure = Utils.findRequiredViewAsType(source, R.id.tv_structure, "field 'tvStructure'", TextView.class);
    target.tvHouseType = Utils.findRequiredViewAsType(source, R.id.tv_house_type, "field 'tvHouseType'", TextView.class);
    target.tvPurpose = Utils.findRequiredViewAsType(source, R.id.tv_purpose, "field 'tvPurpose'", TextView.class);
    target.tvRentType = Utils.findRequiredViewAsType(source, R.id.tv_rent_type, "field 'tvRentType'", TextView.class);
    target.tvPoliceResponsibilityArea = Utils.findRequiredViewAsType(source, R.id.tv_police_responsibility_area, "field 'tvPoliceResponsibilityArea'", TextView.class);
    target.etPoliceFj = Utils.findRequiredViewAsType(source, R.id.et_police_fj, "field 'etPoliceFj'", EditText.class);
    target.tvPoliceFj = Utils.findRequiredViewAsType(source, R.id.tv_police_fj, "field 'tvPoliceFj'", TextView.class);
    target.etPolicePcs = Utils.findRequiredViewAsType(source, R.id.et_police_pcs, "field 'etPolicePcs'", EditText.class);
    target.tvPolicePcs = Utils.findRequiredViewAsType(source, R.id.tv_police_pcs, "field 'tvPolicePcs'", TextView.class);
    target.nsPoliceFj = Utils.findRequiredViewAsType(source, R.id.ns_police_fj, "field 'nsPoliceFj'", NiceSpinner.class);
    target.nsPolicePcs = Utils.findRequiredViewAsType(source, R.id.ns_police_pcs, "field 'nsPolicePcs'", NiceSpinner.class);
    target.nsPoliceResponsibilityArea = Utils.findRequiredViewAsType(source, R.id.ns_police_responsibility_area, "field 'nsPoliceResponsibilityArea'", NiceSpinner.class);
    target.nsProperty = Utils.findRequiredViewAsType(source, R.id.ns_property, "field 'nsProperty'", NiceSpinner.class);
    target.nsRatepaying = Utils.findRequiredViewAsType(source, R.id.ns_ratepaying, "field 'nsRatepaying'", NiceSpinner.class);
    target.nsStructure = Utils.findRequiredViewAsType(source, R.id.ns_structure, "field 'nsStructure'", NiceSpinner.class);
    target.nsHouseType = Utils.findRequiredViewAsType(source, R.id.ns_house_type, "field 'nsHouseType'", NiceSpinner.class);
    target.nsPurpose = Utils.findRequiredViewAsType(source, R.id.ns_purpose, "field 'nsPurpose'", NiceSpinner.class);
    target.nsRentType = Utils.findRequiredViewAsType(source, R.id.ns_rent_type, "field 'nsRentType'", NiceSpinner.class);
  }

  /**
   * CallSuper means a subclass that overrides unbind must call this version, or these fields stay
   * set.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds null here and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears every field set in the constructor, so the activity no longer holds its views. This
    // list must stay in step with the constructor when a view is added or removed.
    target.etProperty = null;
    target.etRatepaying = null;
    target.etStructure = null;
    target.etHouseType = null;
    target.etPurpose = null;
    target.etRentType = null;
    target.etPoliceResponsibilityArea = null;
    target.btNext = null;
    target.tvProperty = null;
    target.tvRatepaying = null;
    target.tvStructure = null;
    target.tvHouseType = null;
    target.tvPurpose = null;
    target.tvRentType = null;
    target.tvPoliceResponsibilityArea = null;
    target.etPoliceFj = null;
    target.tvPoliceFj = null;
    target.etPolicePcs = null;
    target.tvPolicePcs = null;
    target.nsPoliceFj = null;
    target.nsPolicePcs = null;
    target.nsPoliceResponsibilityArea = null;
    target.nsProperty = null;
    target.nsRatepaying = null;
    target.nsStructure = null;
    target.nsHouseType = null;
    target.nsPurpose = null;
    target.nsRentType = null;

    // Dropping the target last is what arms the already-cleared check above.
    this.target = null;
  }
}
