/*
 * Stores nine widgets of a StamperCompanyInfoActivity layout into the activity's fields: a button,
 * an ImageView and seven EditTexts for company details, date, sequence number and address. The
 * constructor resolves them by id from source; unbind later nulls all nine and the target in turn.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class StamperCompanyInfoActivity_ViewBinding<T extends StamperCompanyInfoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public StamperCompanyInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Lookup order does not change the result, but the first missing or wrongly typed view throws
    // IllegalStateException and stops the rest from being bound.
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
    target.ivEstablishDate = Utils.findRequiredViewAsType(source, R.id.iv_establish_date, "field 'ivEstablishDate'", ImageView.class);
    target.etCompanyName = Utils.findRequiredViewAsType(source, R.id.et_company_name, "field 'etCompanyName'", EditText.class);
    target.etCompanyType = Utils.findRequiredViewAsType(source, R.id.et_company_type, "field 'etCompanyType'", EditText.class);
    target.etCompanyPhone = Utils.findRequiredViewAsType(source, R.id.et_company_phone, "field 'etCompanyPhone'", EditText.class);
    target.etResponsePerson = Utils.findRequiredViewAsType(source, R.id.et_response_person, "field 'etResponsePerson'", EditText.class);
    target.etDate = Utils.findRequiredViewAsType(source, R.id.et_date, "field 'etDate'", EditText.class);
    target.etSequenceNumber = Utils.findRequiredViewAsType(source, R.id.et_sequence_number, "field 'etSequenceNumber'", EditText.class);
    target.etCompanyAddress = Utils.findRequiredViewAsType(source, R.id.et_company_address, "field 'etCompanyAddress'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Reading target into a local and checking it first means a repeated unbind fails before
    // touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnNext = null;
    target.ivEstablishDate = null;
    target.etCompanyName = null;
    target.etCompanyType = null;
    target.etCompanyPhone = null;
    target.etResponsePerson = null;
    target.etDate = null;
    target.etSequenceNumber = null;
    target.etCompanyAddress = null;

    // Clearing target last lets the check above reject a later call.
    this.target = null;
  }
}
