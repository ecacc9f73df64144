/*
 * Binds a second form screen to its layout: it finds required views under a root view, stores them
 * in the target's fields, and loads three string arrays onto the target. Two views, the next
 * button and a date icon, get click listeners that forward to the target's onClick. Unbind runs
 * the same steps in reverse on the same target and may be called only once.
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
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

import org.angmarch.views.NiceSpinner;

public class FloatPopulationResidenceInfoActivity_ViewBinding<T extends FloatPopulationResidenceInfoActivity> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; the null tells a repeated unbind apart from a
   * first one.
   */
  protected T target;

  /**
   * These two View references exist so unbind can detach listeners without going through the
   * target's fields.
   */
  private View btnNextView;

  private View ivResidenceDateView;

  /**
   * Requires the UI thread and a source containing every listed id. A missing view or a wrong type
   * throws IllegalStateException whose message includes the quoted field description.
   */
  @UiThread
  public FloatPopulationResidenceInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The button is bound before the spinners, but the order matters only if a lookup fails and
    // leaves the earlier fields already set.
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ns_residence_quxian = Utils.findRequiredViewAsType(source, R.id.ns_residence_quxian, "field 'ns_residence_quxian'", NiceSpinner.class);
    target.et_residence_jiezhen = Utils.findRequiredViewAsType(source, R.id.et_residence_jiezhen, "field 'et_residence_jiezhen'", EditText.class);
    target.ns_residence_jingwu = Utils.findRequiredViewAsType(source, R.id.ns_residence_jingwu, "field 'ns_residence_jingwu'", NiceSpinner.class);
    target.ns_residence_cunweihui = Utils.findRequiredViewAsType(source, R.id.ns_residence_cunweihui, "field 'ns_residence_cunweihui'", NiceSpinner.class);
    target.ns_residence_jiexiang = Utils.findRequiredViewAsType(source, R.id.ns_residence_jiexiang, "field 'ns_residence_jiexiang'", NiceSpinner.class);
    target.ns_residence_fenju = Utils.findRequiredViewAsType(source, R.id.ns_residence_fenju, "field 'ns_residence_fenju'", NiceSpinner.class);
    target.ns_residence_paichusuo = Utils.findRequiredViewAsType(source, R.id.ns_residence_paichusuo, "field 'ns_residence_paichusuo'", NiceSpinner.class);
    target.et_residence_louhao = Utils.findRequiredViewAsType(source, R.id.et_residence_louhao, "field 'et_residence_louhao'", EditText.class);
    target.et_residence_fanghao = Utils.findRequiredViewAsType(source, R.id.et_residence_fanghao, "field 'et_residence_fanghao'", EditText.class);
    target.et_residence_bianhao = Utils.findRequiredViewAsType(source, R.id.et_residence_bianhao, "field 'et_residence_bianhao'", EditText.class);
    target.et_residence_xiaoqumingcheng = Utils.findRequiredViewAsType(source, R.id.et_residence_xiaoqumingcheng, "field 'et_residence_xiaoqumingcheng'", EditText.class);
    target.ns_residence_shiyou = Utils.findRequiredViewAsType(source, R.id.ns_residence_shiyou, "field 'ns_residence_shiyou'", NiceSpinner.class);
    target.et_residence_phone = Utils.findRequiredViewAsType(source, R.id.et_residence_phone, "field 'et_residence_phone'", EditText.class);
    target.ns_residence_isfirst = Utils.findRequiredViewAsType(source, R.id.ns_residence_isfirst, "field 'ns_residence_isfirst'", NiceSpinner.class);
    target.ns_residence_youxiaoqi = Utils.findRequiredViewAsType(source, R.id.ns_residence_youxiaoqi, "field 'ns_residence_youxiaoqi'", NiceSpinner.class);
    // Unlike the date icons on the marriage form, this icon is both stored on the target and made
    // clickable, so one lookup feeds castView and the listener.
    view = Utils.findRequiredView(source, R.id.iv_residence_date, "field 'iv_residence_date' and method 'onClick'");
    target.iv_residence_date = Utils.castView(view, R.id.iv_residence_date, "field 'iv_residence_date'", ImageView.class);
    ivResidenceDateView = view;
    // Shares target.onClick with the next button; the handler has to branch on the clicked view's
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_residence_riqi = Utils.findRequiredViewAsType(source, R.id.tv_residence_riqi, "field 'tv_residence_riqi'", TextView.class);
    target.ll_residencedate_container = Utils.findRequiredViewAsType(source, R.id.ll_residencedate_container, "field 'll_residencedate_container'", LinearLayout.class);

    // Resource and field names differ here: the isornot array lands in isFirstApply, so renaming
    // either side means updating this mapping.
    Resources res = source.getResources();
    target.isFirstApply = res.getStringArray(R.array.isornot);
    target.periodvalidityArr = res.getStringArray(R.array.periodvalidity);
    target.residereasonArr = res.getStringArray(R.array.residereason);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second call rather than failing later on the null listener references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnNext = null;
    target.ns_residence_quxian = null;
    target.et_residence_jiezhen = null;
    target.ns_residence_jingwu = null;
    target.ns_residence_cunweihui = null;
    target.ns_residence_jiexiang = null;
    target.ns_residence_fenju = null;
    target.ns_residence_paichusuo = null;
    target.et_residence_louhao = null;
    target.et_residence_fanghao = null;
    target.et_residence_bianhao = null;
    target.et_residence_xiaoqumingcheng = null;
    target.ns_residence_shiyou = null;
    target.et_residence_phone = null;
    target.ns_residence_isfirst = null;
    target.ns_residence_youxiaoqi = null;
    target.iv_residence_date = null;
    target.tv_residence_riqi = null;
    target.ll_residencedate_container = null;

    // Removing the listeners drops their captured target reference; the fields are then nulled as
    // well.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    ivResidenceDateView.setOnClickListener(null);
    ivResidenceDateView = null;

    // Marks the binding as cleared; no other method of this binding can be used after this.
    this.target = null;
  }
}
