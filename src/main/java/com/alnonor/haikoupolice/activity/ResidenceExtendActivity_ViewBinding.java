/*
 * Looks up ResidenceExtendActivity's five bound views by id in the given source view and stores
 * them in its fields. unbind sets those fields back to null and drops the target.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class ResidenceExtendActivity_ViewBinding<T extends ResidenceExtendActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ResidenceExtendActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class,
    // and the quoted field name appears in the message.
    target.ivExtendMaterial = Utils.findRequiredViewAsType(source, R.id.iv_extend_material, "field 'ivExtendMaterial'", ImageView.class);
    target.ivExtendInfo = Utils.findRequiredViewAsType(source, R.id.iv_extend_info, "field 'ivExtendInfo'", ImageView.class);
    target.ivExtendChart = Utils.findRequiredViewAsType(source, R.id.iv_extend_chart, "field 'ivExtendChart'", ImageView.class);
    target.btConfirm = Utils.findRequiredViewAsType(source, R.id.bt_confirm, "field 'btConfirm'", Button.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second call throws here instead of acting on
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivExtendMaterial = null;
    target.ivExtendInfo = null;
    target.ivExtendChart = null;
    target.btConfirm = null;
    target.tvResult = null;

    this.target = null;
  }
}
