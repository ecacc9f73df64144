/*
 * Attaches a FloatPopulationBasicInfoActivity instance to its inflated layout. The constructor
 * looks up each required view by id, checks its type, and stores it in the matching target field.
 * It wires debounced click listeners on three views so that they call target.onClick. It also
 * copies three string arrays from resources. unbind reverses the field and listener work and may
 * run only once.
 */
package com.alnonor.haikoupolice.activity;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

import org.angmarch.views.NiceSpinner;

public class FloatPopulationBasicInfoActivity_ViewBinding<T extends FloatPopulationBasicInfoActivity> implements Unbinder {
  /**
   * Becomes null after unbind; a second unbind call fails on this check.
   */
  protected T target;

  /**
   * Kept only so that unbind can remove the click listener from this view.
   */
  private View view2131820840;

  private View view2131820842;

  private View view2131820843;

  @UiThread
  public FloatPopulationBasicInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the message names the field and method
    // that needed it.
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
    view2131820840 = view;
    // The debouncing listener ignores repeated clicks in quick succession before it passes the
    // view to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // findRequiredViewAsType also throws if the view found under the id is not of the requested
    // class.
    target.et_used_name = Utils.findRequiredViewAsType(source, R.id.et_used_name, "field 'et_used_name'", EditText.class);
    target.ns_residence_type = Utils.findRequiredViewAsType(source, R.id.ns_residence_type, "field 'ns_residence_type'", NiceSpinner.class);
    target.ns_political_status = Utils.findRequiredViewAsType(source, R.id.ns_political_status, "field 'ns_political_status'", NiceSpinner.class);
    // The view with id ns_religious_belief is bound to et_religious_belief as an EditText.
    target.et_religious_belief = Utils.findRequiredViewAsType(source, R.id.ns_religious_belief, "field 'et_religious_belief'", EditText.class);
    target.et_domicileplace_phone = Utils.findRequiredViewAsType(source, R.id.et_domicileplace_phone, "field 'et_domicileplace_phone'", EditText.class);
    target.ns_education_degree = Utils.findRequiredViewAsType(source, R.id.ns_education_degree, "field 'ns_education_degree'", NiceSpinner.class);
    target.et_floatbasic_jiangcheng = Utils.findRequiredViewAsType(source, R.id.et_floatbasic_jiangcheng, "field 'et_floatbasic_jiangcheng'", EditText.class);
    target.et_floatbasic_beizhu = Utils.findRequiredViewAsType(source, R.id.et_floatbasic_beizhu, "field 'et_floatbasic_beizhu'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_identity, "field 'ivIdentity' and method 'onClick'");
    target.ivIdentity = Utils.castView(view, R.id.iv_identity, "field 'ivIdentity'", ImageView.class);
    view2131820842 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivFace, "field 'ivFace' and method 'onClick'");
    target.ivFace = Utils.castView(view, R.id.ivFace, "field 'ivFace'", ImageView.class);
    view2131820843 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llInfor = Utils.findRequiredViewAsType(source, R.id.llInfor, "field 'llInfor'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tvSex, "field 'tvSex'", TextView.class);
    target.tvNation = Utils.findRequiredViewAsType(source, R.id.tvNation, "field 'tvNation'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.tvBirthdate = Utils.findRequiredViewAsType(source, R.id.tvBirthdate, "field 'tvBirthdate'", TextView.class);
    // The ScrollView with id sv_info_container is stored in target.sv.
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv_info_container, "field 'sv'", ScrollView.class);
    // The resources come from the source view. The three arrays loaded here are not cleared by
    // unbind.
    Resources res = source.getResources();
    target.nation_typeArray = res.getStringArray(R.array.nation_type);
    target.political_outlook = res.getStringArray(R.array.political_outlook);
    target.educationArr = res.getStringArray(R.array.education);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a repeated unbind after this.target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnNext = null;
    target.et_used_name = null;
    target.ns_residence_type = null;
    target.ns_political_status = null;
    target.et_religious_belief = null;
    target.et_domicileplace_phone = null;
    target.ns_education_degree = null;
    target.et_floatbasic_jiangcheng = null;
    target.et_floatbasic_beizhu = null;
    target.ivIdentity = null;
    target.ivFace = null;
    target.llInfor = null;
    target.tvName = null;
    target.tvSex = null;
    target.tvNation = null;
    target.tvNumber = null;
    target.tvAddress = null;
    target.tvBirthdate = null;
    target.sv = null;

    // Removes each listener so the views no longer keep a reference to the target through the
    // listener.
    view2131820840.setOnClickListener(null);
    view2131820840 = null;
    view2131820842.setOnClickListener(null);
    view2131820842 = null;
    view2131820843.setOnClickListener(null);
    view2131820843 = null;

    this.target = null;
  }
}
