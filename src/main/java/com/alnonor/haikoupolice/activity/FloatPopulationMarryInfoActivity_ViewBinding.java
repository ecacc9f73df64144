/*
 * Binds one form screen to its layout by finding each required view under a root view and storing
 * it in the target's fields. It also wires five clickable views to the target's single onClick
 * method and loads nine string arrays from resources onto the target. The target is shared by the
 * constructor and unbind: the constructor fills it in, and unbind clears the same view fields and
 * click listeners again. Binding must happen first, and unbind may run only once per binding.
 */
package com.alnonor.haikoupolice.activity;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

import org.angmarch.views.NiceSpinner;

public class FloatPopulationMarryInfoActivity_ViewBinding<T extends FloatPopulationMarryInfoActivity> implements Unbinder {
  /**
   * The object whose fields are filled; unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  protected T target;

  /**
   * Kept here only so unbind can remove this view's click listener; the target holds the same view
   * as btnNext.
   */
  private View btnNextView;

  /**
   * The four date icon views have no field on the target, so these references are the only way
   * unbind can reach them to detach their listeners.
   */
  private View ivMarryMaritalcardcheckdateView;

  private View ivMarryMaritalcardvaliddateView;

  private View ivMarryOperationdateView;

  private View ivMarryConfiementdateView;

  /**
   * Must run on the UI thread with a source view whose subtree holds every listed id.
   * ButterKnife's Utils throws IllegalStateException for a missing or wrongly typed view, using
   * the quoted description in the message. A failure part way leaves earlier fields already
   * assigned.
   */
  @UiThread
  public FloatPopulationMarryInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch reference reused for each view that needs both a cast and a listener, or a listener
    // only.
    View view;
    target.ll_childs_info1 = Utils.findRequiredViewAsType(source, R.id.ll_childs_info1, "field 'll_childs_info1'", LinearLayout.class);
    target.ll_childs_info2 = Utils.findRequiredViewAsType(source, R.id.ll_childs_info2, "field 'll_childs_info2'", LinearLayout.class);
    target.ll_childs_info3 = Utils.findRequiredViewAsType(source, R.id.ll_childs_info3, "field 'll_childs_info3'", LinearLayout.class);
    target.ll_marry_yihun = Utils.findRequiredViewAsType(source, R.id.ll_marry_yihun, "field 'll_marry_yihun'", LinearLayout.class);
    target.ns_marry_maritalstatus = Utils.findRequiredViewAsType(source, R.id.ns_marry_maritalstatus, "field 'ns_marry_maritalstatus'", NiceSpinner.class);
    target.ns_marry_maritalcardtype = Utils.findRequiredViewAsType(source, R.id.ns_marry_maritalcardtype, "field 'ns_marry_maritalcardtype'", NiceSpinner.class);
    target.ns_marry_contraceptionstatus = Utils.findRequiredViewAsType(source, R.id.ns_marry_contraceptionstatus, "field 'ns_marry_contraceptionstatus'", NiceSpinner.class);
    target.ns_marry_policystatus = Utils.findRequiredViewAsType(source, R.id.ns_marry_policystatus, "field 'ns_marry_policystatus'", NiceSpinner.class);
    target.ns_marry_childsnum = Utils.findRequiredViewAsType(source, R.id.ns_marry_childsnum, "field 'ns_marry_childsnum'", NiceSpinner.class);
    target.et_marry_spousename = Utils.findRequiredViewAsType(source, R.id.et_marry_spousename, "field 'et_marry_spousename'", EditText.class);
    target.et_marry_spouseidcard = Utils.findRequiredViewAsType(source, R.id.et_marry_spouseidcard, "field 'et_marry_spouseidcard'", EditText.class);
    target.et_marry_spouseaddress = Utils.findRequiredViewAsType(source, R.id.et_marry_spouseaddress, "field 'et_marry_spouseaddress'", EditText.class);
    target.et_marry_maritalcardnum = Utils.findRequiredViewAsType(source, R.id.et_marry_maritalcardnum, "field 'et_marry_maritalcardnum'", EditText.class);
    target.et_marry_operationaddress = Utils.findRequiredViewAsType(source, R.id.et_marry_operationaddress, "field 'et_marry_operationaddress'", EditText.class);
    target.tv_marry_maritalcardcheckdate = Utils.findRequiredViewAsType(source, R.id.tv_marry_maritalcardcheckdate, "field 'tv_marry_maritalcardcheckdate'", TextView.class);
    target.tv_spousename = Utils.findRequiredViewAsType(source, R.id.tv_spousename, "field 'tv_spousename'", TextView.class);
    target.tv_spouse_idcard = Utils.findRequiredViewAsType(source, R.id.tv_spouse_idcard, "field 'tv_spouse_idcard'", TextView.class);
    target.tv_marry_maritalcardvaliddate = Utils.findRequiredViewAsType(source, R.id.tv_marry_maritalcardvaliddate, "field 'tv_marry_maritalcardvaliddate'", TextView.class);
    target.tv_marry_operationdate = Utils.findRequiredViewAsType(source, R.id.tv_marry_operationdate, "field 'tv_marry_operationdate'", TextView.class);
    target.tv_marry_confiementdate = Utils.findRequiredViewAsType(source, R.id.tv_marry_confiementdate, "field 'tv_marry_confiementdate'", TextView.class);
    // Looked up once as a plain View so the same instance serves both the field and the listener;
    // castView then fails if it is not a Button.
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
    btnNextView = view;
    // Each of the five listeners forwards to the same target.onClick, so the target must tell them
    // apart by the clicked view's id. DebouncingOnClickListener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_excel_tip = Utils.findRequiredViewAsType(source, R.id.tv_excel_tip, "field 'tv_excel_tip'", TextView.class);
    // Bound for its click only; the description names just the method, because no field receives
    // this view.
    view = Utils.findRequiredView(source, R.id.iv_marry_maritalcardcheckdate, "method 'onClick'");
    ivMarryMaritalcardcheckdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_marry_maritalcardvaliddate, "method 'onClick'");
    ivMarryMaritalcardvaliddateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_marry_operationdate, "method 'onClick'");
    ivMarryOperationdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_marry_confiementdate, "method 'onClick'");
    ivMarryConfiementdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // The arrays are read from the source view's resources at bind time and stay on the target
    // after unbind, which clears only view fields.
    Resources res = source.getResources();
    target.maritalstatusArr = res.getStringArray(R.array.maritalstatus);
    target.contraceptionstatusArr = res.getStringArray(R.array.contraceptionstatus);
    target.maritalcardtypeArr = res.getStringArray(R.array.maritalcardtype);
    target.marrypolicystatusArr = res.getStringArray(R.array.marrypolicystatus);
    target.followsexArr = res.getStringArray(R.array.followsex);
    target.marryisfollowArr = res.getStringArray(R.array.marryisfollow);
    target.relationshipArr = res.getStringArray(R.array.relationship);
    target.followchildsnumArr = res.getStringArray(R.array.followchildsnum);
    target.marryfollowidorriqiArr = res.getStringArray(R.array.marryfollowidorriqi);
  }

  /**
   * Reverses the constructor: it clears the view fields, detaches every listener it set, and then
   * drops the target.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these lets the views be released even if the target itself lives on.
    target.ll_childs_info1 = null;
    target.ll_childs_info2 = null;
    target.ll_childs_info3 = null;
    target.ll_marry_yihun = null;
    target.ns_marry_maritalstatus = null;
    target.ns_marry_maritalcardtype = null;
    target.ns_marry_contraceptionstatus = null;
    target.ns_marry_policystatus = null;
    target.ns_marry_childsnum = null;
    target.et_marry_spousename = null;
    target.et_marry_spouseidcard = null;
    target.et_marry_spouseaddress = null;
    target.et_marry_maritalcardnum = null;
    target.et_marry_operationaddress = null;
    target.tv_marry_maritalcardcheckdate = null;
    target.tv_spousename = null;
    target.tv_spouse_idcard = null;
    target.tv_marry_maritalcardvaliddate = null;
    target.tv_marry_operationdate = null;
    target.tv_marry_confiementdate = null;
    target.btnNext = null;
    target.tv_excel_tip = null;

    // Each listener captures the target, so removing it stops the views from keeping the target
    // reachable; the binding's own references are then cleared too.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    ivMarryMaritalcardcheckdateView.setOnClickListener(null);
    ivMarryMaritalcardcheckdateView = null;
    ivMarryMaritalcardvaliddateView.setOnClickListener(null);
    ivMarryMaritalcardvaliddateView = null;
    ivMarryOperationdateView.setOnClickListener(null);
    ivMarryOperationdateView = null;
    ivMarryConfiementdateView.setOnClickListener(null);
    ivMarryConfiementdateView = null;

    // Marks this binding as spent, which the null check above relies on.
    this.target = null;
  }
}
