/*
 * Binds the security menu's six ImageView tiles into the activity's fields and nulls them on
 * unbind. Each lookup goes through findRequiredViewAsType, so a missing id or a view of the wrong
 * type fails when the activity binds instead of surfacing later as a null field. After unbind the
 * activity no longer holds references to these views. The target field is cleared last, which lets
 * a second unbind call be detected and rejected.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class ZhiAnActivity_ViewBinding<T extends ZhiAnActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ZhiAnActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivPermission = Utils.findRequiredViewAsType(source, R.id.iv_permission, "field 'ivPermission'", ImageView.class);
    target.ivSecurity = Utils.findRequiredViewAsType(source, R.id.iv_security, "field 'ivSecurity'", ImageView.class);
    target.ivMeeting = Utils.findRequiredViewAsType(source, R.id.iv_meeting, "field 'ivMeeting'", ImageView.class);
    target.ivMinbao = Utils.findRequiredViewAsType(source, R.id.iv_minbao, "field 'ivMinbao'", ImageView.class);
    target.ivSpecial = Utils.findRequiredViewAsType(source, R.id.iv_special, "field 'ivSpecial'", ImageView.class);
    target.ivGuide = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'ivGuide'", ImageView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind hits this check because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivPermission = null;
    target.ivSecurity = null;
    target.ivMeeting = null;
    target.ivMinbao = null;
    target.ivSpecial = null;
    target.ivGuide = null;

    this.target = null;
  }
}
