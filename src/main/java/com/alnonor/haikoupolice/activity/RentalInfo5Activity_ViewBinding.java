/*
 * Links the layout's views to the fields of RentalInfo5Activity. The constructor looks up each of
 * the ten views by id inside source and assigns it to the matching field; findRequiredViewAsType
 * fails if a view is missing or has another type. unbind sets those fields and the stored target
 * to null, so the binding no longer holds the activity or its views.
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

public class RentalInfo5Activity_ViewBinding<T extends RentalInfo5Activity> implements Unbinder {
  /**
   * Activity whose fields are assigned; a null here marks bindings that have already been cleared.
   */
  protected T target;

  @UiThread
  public RentalInfo5Activity_ViewBinding(T target, View source) {
    this.target = target;

    // The description string names the field in the error message if the lookup fails.
    target.etRoomNo = Utils.findRequiredViewAsType(source, R.id.et_room_no, "field 'etRoomNo'", EditText.class);
    target.etAcreage = Utils.findRequiredViewAsType(source, R.id.et_acreage, "field 'etAcreage'", EditText.class);
    target.etRoomPurpose = Utils.findRequiredViewAsType(source, R.id.et_room_purpose, "field 'etRoomPurpose'", EditText.class);
    target.etRoomCount = Utils.findRequiredViewAsType(source, R.id.et_room_count, "field 'etRoomCount'", EditText.class);
    target.etIsMultiOwner = Utils.findRequiredViewAsType(source, R.id.et_is_multi_owner, "field 'etIsMultiOwner'", EditText.class);
    target.btNext = Utils.findRequiredViewAsType(source, R.id.bt_next, "field 'btNext'", Button.class);
    target.tvRoomPurpose = Utils.findRequiredViewAsType(source, R.id.tv_room_purpose, "field 'tvRoomPurpose'", TextView.class);
    target.tvMultiOwner = Utils.findRequiredViewAsType(source, R.id.tv_multi_owner, "field 'tvMultiOwner'", TextView.class);
    target.nsRoomPurpose = Utils.findRequiredViewAsType(source, R.id.ns_room_purpose, "field 'nsRoomPurpose'", NiceSpinner.class);
    target.nsIsMultiOwner = Utils.findRequiredViewAsType(source, R.id.ns_is_multi_owner, "field 'nsIsMultiOwner'", NiceSpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etRoomNo = null;
    target.etAcreage = null;
    target.etRoomPurpose = null;
    target.etRoomCount = null;
    target.etIsMultiOwner = null;
    target.btNext = null;
    target.tvRoomPurpose = null;
    target.tvMultiOwner = null;
    target.nsRoomPurpose = null;
    target.nsIsMultiOwner = null;

    // Clearing target last means any later unbind call hits the check above and throws.
    this.target = null;
  }
}
