/*
 * Connects a RentalInfo3Activity to its inflated layout. The constructor finds seven EditText
 * views and the next button under source by id and stores them in the activity's fields, and
 * unbind sets them back to null. It must be constructed once and unbound once; a second unbind
 * throws.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class RentalInfo3Activity_ViewBinding<T extends RentalInfo3Activity> implements Unbinder {
  protected T target;

  @UiThread
  public RentalInfo3Activity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of another class raises an IllegalStateException naming the quoted
    // field, so every id here must exist in the layout.
    target.etTotalAcreage = Utils.findRequiredViewAsType(source, R.id.et_total_acreage, "field 'etTotalAcreage'", EditText.class);
    target.etRentalAcreage = Utils.findRequiredViewAsType(source, R.id.et_rental_acreage, "field 'etRentalAcreage'", EditText.class);
    target.etNumberOfRooms = Utils.findRequiredViewAsType(source, R.id.et_number_of_rooms, "field 'etNumberOfRooms'", EditText.class);
    target.etRentTypeDesc = Utils.findRequiredViewAsType(source, R.id.et_rent_type_desc, "field 'etRentTypeDesc'", EditText.class);
    target.etManageLevel = Utils.findRequiredViewAsType(source, R.id.et_manage_level, "field 'etManageLevel'", EditText.class);
    target.etHouseStatus = Utils.findRequiredViewAsType(source, R.id.et_house_status, "field 'etHouseStatus'", EditText.class);
    target.etNumberOfStories = Utils.findRequiredViewAsType(source, R.id.et_number_of_stories, "field 'etNumberOfStories'", EditText.class);
    target.btNext = Utils.findRequiredViewAsType(source, R.id.bt_next, "field 'btNext'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so this guard makes a repeated call fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Must clear exactly the fields the constructor set, keeping the two lists in step.
    target.etTotalAcreage = null;
    target.etRentalAcreage = null;
    target.etNumberOfRooms = null;
    target.etRentTypeDesc = null;
    target.etManageLevel = null;
    target.etHouseStatus = null;
    target.etNumberOfStories = null;
    target.btNext = null;

    this.target = null;
  }
}
