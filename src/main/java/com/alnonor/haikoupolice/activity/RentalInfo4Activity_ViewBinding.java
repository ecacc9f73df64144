/*
 * Connects the views of RentalInfo4Activity's layout to its fields and clears them again. The
 * constructor looks up each of the twelve views by id in source and casts it to its field's type.
 * unbind sets every field to null and then drops the stored target, so the bindings can be cleared
 * only once.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

import org.angmarch.views.NiceSpinner;

public class RentalInfo4Activity_ViewBinding<T extends RentalInfo4Activity> implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public RentalInfo4Activity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or has another type. The description
    // string names the field in that error.
    target.etRenter = Utils.findRequiredViewAsType(source, R.id.et_renter, "field 'etRenter'", EditText.class);
    target.etZaStatement = Utils.findRequiredViewAsType(source, R.id.et_za_statement, "field 'etZaStatement'", EditText.class);
    target.etZaSignDate = Utils.findRequiredViewAsType(source, R.id.et_za_sign_date, "field 'etZaSignDate'", EditText.class);
    target.etXfStatement = Utils.findRequiredViewAsType(source, R.id.et_xf_statement, "field 'etXfStatement'", EditText.class);
    target.etXfSignDate = Utils.findRequiredViewAsType(source, R.id.et_xf_sign_date, "field 'etXfSignDate'", EditText.class);
    target.btNext = Utils.findRequiredViewAsType(source, R.id.bt_next, "field 'btNext'", Button.class);
    target.tvZaStatement = Utils.findRequiredViewAsType(source, R.id.tv_za_statement, "field 'tvZaStatement'", TextView.class);
    target.ivZaSignDate = Utils.findRequiredViewAsType(source, R.id.iv_za_sign_date, "field 'ivZaSignDate'", ImageView.class);
    target.tvXfStatement = Utils.findRequiredViewAsType(source, R.id.tv_xf_statement, "field 'tvXfStatement'", TextView.class);
    target.ivXfSignDate = Utils.findRequiredViewAsType(source, R.id.iv_xf_sign_date, "field 'ivXfSignDate'", ImageView.class);
    target.nsZaStatement = Utils.findRequiredViewAsType(source, R.id.ns_za_statement, "field 'nsZaStatement'", NiceSpinner.class);
    target.nsXfStatement = Utils.findRequiredViewAsType(source, R.id.ns_xf_statement, "field 'nsXfStatement'", NiceSpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind. A repeat call throws instead of running silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etRenter = null;
    target.etZaStatement = null;
    target.etZaSignDate = null;
    target.etXfStatement = null;
    target.etXfSignDate = null;
    target.btNext = null;
    target.tvZaStatement = null;
    target.ivZaSignDate = null;
    target.tvXfStatement = null;
    target.ivXfSignDate = null;
    target.nsZaStatement = null;
    target.nsXfStatement = null;

    // Clearing the target makes any later unbind fail at the check above.
    this.target = null;
  }
}
