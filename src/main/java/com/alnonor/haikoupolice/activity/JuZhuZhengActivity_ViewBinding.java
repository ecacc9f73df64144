/*
 * Connects JuZhuZhengActivity's seven annotated view fields to the views of a layout and clears
 * them again. The constructor looks each id up in source and casts the view to the field's type.
 * unbind sets every field and the held target to null.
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

public class JuZhuZhengActivity_ViewBinding<T extends JuZhuZhengActivity> implements Unbinder {
  /**
   * The activity whose fields are filled in; it is null after unbind.
   */
  protected T target;

  @UiThread
  public JuZhuZhengActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // or the view has another type, so a mismatched layout fails at bind time.
    target.ivIdentity = Utils.findRequiredViewAsType(source, R.id.ivIdentity, "field 'ivIdentity'", ImageView.class);
    target.ivBasicinfo = Utils.findRequiredViewAsType(source, R.id.ivBasicinfo, "field 'ivBasicinfo'", ImageView.class);
    target.ivMaterial = Utils.findRequiredViewAsType(source, R.id.ivMaterial, "field 'ivMaterial'", ImageView.class);
    target.ivWatchShenqingbiao = Utils.findRequiredViewAsType(source, R.id.iv_watch_shenqingbiao, "field 'ivWatchShenqingbiao'", ImageView.class);
    target.btConfirm = Utils.findRequiredViewAsType(source, R.id.bt_confirm, "field 'btConfirm'", Button.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    target.ivBookDot = Utils.findRequiredViewAsType(source, R.id.ivBookDot, "field 'ivBookDot'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivIdentity = null;
    target.ivBasicinfo = null;
    target.ivMaterial = null;
    target.ivWatchShenqingbiao = null;
    target.btConfirm = null;
    target.tvResult = null;
    target.ivBookDot = null;

    this.target = null;
  }
}
