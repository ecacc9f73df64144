/*
 * Binds the views of a FloatPopulationWorkInfoActivity screen to the activity's fields and wires
 * their events. The constructor finds each required view under the source view, casts it and
 * stores it on the target. It gives the next button a click listener and gives each of the seven
 * social security checkboxes a checked-change listener, all forwarding to the target, and then
 * loads four string arrays from resources. unbind undoes this: it nulls the bound fields, detaches
 * the listeners through views kept in this object's own fields, and drops the target, so it may
 * run only once per binding.
 */
package com.alnonor.haikoupolice.activity;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

import org.angmarch.views.NiceSpinner;

public class FloatPopulationWorkInfoActivity_ViewBinding<T extends FloatPopulationWorkInfoActivity> implements Unbinder {
  /**
   * Kept so unbind can reach the activity; it becomes null once unbind finishes, which is how a
   * repeated unbind is detected.
   */
  protected T target;

  /**
   * This and the following private View fields hold the views that received listeners, so unbind
   * can still detach those listeners after it has nulled the matching fields on the target.
   */
  private View btnNextView;

  private View cbWorkSocialSecurityNullView;

  private View cbWorkSocialSecurityGongjinjiView;

  private View cbWorkSocialSecurityYanglaoView;

  private View cbWorkSocialSecurityShiyeView;

  private View cbWorkSocialSecurityYiliaoView;

  private View cbWorkSocialSecurityGongshangView;

  private View cbWorkSocialSecurityShengyuView;

  /**
   * Must run on the UI thread before the activity reads any bound field. Each lookup is a required
   * lookup, so a missing id stops binding with an exception whose message uses the quoted
   * description string.
   */
  @UiThread
  public FloatPopulationWorkInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ns_work_jiuyezhuangkuang = Utils.findRequiredViewAsType(source, R.id.ns_work_jiuyezhuangkuang, "field 'ns_work_jiuyezhuangkuang'", NiceSpinner.class);
    target.ns_work_hasjob = Utils.findRequiredViewAsType(source, R.id.ns_work_hasjob, "field 'ns_work_hasjob'", NiceSpinner.class);
    // The button is fetched once as a plain View and then cast, so one reference serves the typed
    // field, the listener and the record kept for unbind.
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
    btnNextView = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks, so only one click at a time
    // reaches the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ns_work_zhiye = Utils.findRequiredViewAsType(source, R.id.ns_work_zhiye, "field 'ns_work_zhiye'", NiceSpinner.class);
    target.ns_work_dengji = Utils.findRequiredViewAsType(source, R.id.ns_work_dengji, "field 'ns_work_dengji'", NiceSpinner.class);
    target.et_work_companyname = Utils.findRequiredViewAsType(source, R.id.et_work_companyname, "field 'et_work_companyname'", EditText.class);
    target.et_work_companyaddress = Utils.findRequiredViewAsType(source, R.id.et_work_companyaddress, "field 'et_work_companyaddress'", EditText.class);
    target.et_work_companyphone = Utils.findRequiredViewAsType(source, R.id.et_work_companyphone, "field 'et_work_companyphone'", EditText.class);
    // The description names both the field and onCheckedChanged because this view is needed for
    // the field and for the listener. All seven checkboxes share the target's single
    // onCheckedChanged, so that method must tell them apart by the CompoundButton it receives.
    view = Utils.findRequiredView(source, R.id.cb_worksocialsecurity_null, "field 'cb_worksocialsecurity_null' and method 'onCheckedChanged'");
    target.cb_worksocialsecurity_null = Utils.castView(view, R.id.cb_worksocialsecurity_null, "field 'cb_worksocialsecurity_null'", CheckBox.class);
    cbWorkSocialSecurityNullView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_worksocialsecurity_gongjinji, "field 'cb_worksocialsecurity_gongjinji' and method 'onCheckedChanged'");
    target.cb_worksocialsecurity_gongjinji = Utils.castView(view, R.id.cb_worksocialsecurity_gongjinji, "field 'cb_worksocialsecurity_gongjinji'", CheckBox.class);
    cbWorkSocialSecurityGongjinjiView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_worksocialsecurity_yanglao, "field 'cb_worksocialsecurity_yanglao' and method 'onCheckedChanged'");
    target.cb_worksocialsecurity_yanglao = Utils.castView(view, R.id.cb_worksocialsecurity_yanglao, "field 'cb_worksocialsecurity_yanglao'", CheckBox.class);
    cbWorkSocialSecurityYanglaoView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_worksocialsecurity_shiye, "field 'cb_worksocialsecurity_shiye' and method 'onCheckedChanged'");
    target.cb_worksocialsecurity_shiye = Utils.castView(view, R.id.cb_worksocialsecurity_shiye, "field 'cb_worksocialsecurity_shiye'", CheckBox.class);
    cbWorkSocialSecurityShiyeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_worksocialsecurity_yiliao, "field 'cb_worksocialsecurity_yiliao' and method 'onCheckedChanged'");
    target.cb_worksocialsecurity_yiliao = Utils.castView(view, R.id.cb_worksocialsecurity_yiliao, "field 'cb_worksocialsecurity_yiliao'", CheckBox.class);
    cbWorkSocialSecurityYiliaoView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_worksocialsecurity_gongshang, "field 'cb_worksocialsecurity_gongshang' and method 'onCheckedChanged'");
    target.cb_worksocialsecurity_gongshang = Utils.castView(view, R.id.cb_worksocialsecurity_gongshang, "field 'cb_worksocialsecurity_gongshang'", CheckBox.class);
    cbWorkSocialSecurityGongshangView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_worksocialsecurity_shengyu, "field 'cb_worksocialsecurity_shengyu' and method 'onCheckedChanged'");
    target.cb_worksocialsecurity_shengyu = Utils.castView(view, R.id.cb_worksocialsecurity_shengyu, "field 'cb_worksocialsecurity_shengyu'", CheckBox.class);
    cbWorkSocialSecurityShengyuView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    // Resources come from the source view, and the arrays are read only after every view is bound.
    // unbind leaves these four arrays on the target untouched.
    Resources res = source.getResources();
    target.workStatusArr = res.getStringArray(R.array.workstatus);
    target.labourContractArr = res.getStringArray(R.array.labourcontract);
    target.floatprofessionArr = res.getStringArray(R.array.floatprofession);
    target.technicalgradeArr = res.getStringArray(R.array.technicalgrade);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ns_work_jiuyezhuangkuang = null;
    target.ns_work_hasjob = null;
    target.btnNext = null;
    target.ns_work_zhiye = null;
    target.ns_work_dengji = null;
    target.et_work_companyname = null;
    target.et_work_companyaddress = null;
    target.et_work_companyphone = null;
    target.cb_worksocialsecurity_null = null;
    target.cb_worksocialsecurity_gongjinji = null;
    target.cb_worksocialsecurity_yanglao = null;
    target.cb_worksocialsecurity_shiye = null;
    target.cb_worksocialsecurity_yiliao = null;
    target.cb_worksocialsecurity_gongshang = null;
    target.cb_worksocialsecurity_shengyu = null;

    // The listener views are separate references from the target fields nulled above, so clearing
    // those fields does not lose the views needed here. Removing each listener stops later events
    // from reaching an activity that has already been unbound.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    ((CompoundButton) cbWorkSocialSecurityNullView).setOnCheckedChangeListener(null);
    cbWorkSocialSecurityNullView = null;
    ((CompoundButton) cbWorkSocialSecurityGongjinjiView).setOnCheckedChangeListener(null);
    cbWorkSocialSecurityGongjinjiView = null;
    ((CompoundButton) cbWorkSocialSecurityYanglaoView).setOnCheckedChangeListener(null);
    cbWorkSocialSecurityYanglaoView = null;
    ((CompoundButton) cbWorkSocialSecurityShiyeView).setOnCheckedChangeListener(null);
    cbWorkSocialSecurityShiyeView = null;
    ((CompoundButton) cbWorkSocialSecurityYiliaoView).setOnCheckedChangeListener(null);
    cbWorkSocialSecurityYiliaoView = null;
    ((CompoundButton) cbWorkSocialSecurityGongshangView).setOnCheckedChangeListener(null);
    cbWorkSocialSecurityGongshangView = null;
    ((CompoundButton) cbWorkSocialSecurityShengyuView).setOnCheckedChangeListener(null);
    cbWorkSocialSecurityShengyuView = null;

    // Clearing target last is what makes a later unbind call fail at the check above.
    this.target = null;
  }
}
