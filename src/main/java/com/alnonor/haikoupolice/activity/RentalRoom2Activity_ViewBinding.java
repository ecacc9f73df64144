/*
 * Generated ButterKnife binder: the constructor finds six views by id in source and assigns them
 * to the activity's fields, failing if a view is missing or of the wrong type; unbind nulls them.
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

public class RentalRoom2Activity_ViewBinding<T extends RentalRoom2Activity> implements Unbinder {
  protected T target;

  @UiThread
  public RentalRoom2Activity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the type differs, naming the field in
    // its message.
    target.ivCzwInfo = Utils.findRequiredViewAsType(source, R.id.iv_czw_info, "field 'ivCzwInfo'", ImageView.class);
    target.ivCzwProperty = Utils.findRequiredViewAsType(source, R.id.iv_czw_property, "field 'ivCzwProperty'", ImageView.class);
    target.ivCzwPeople = Utils.findRequiredViewAsType(source, R.id.iv_czw_people, "field 'ivCzwPeople'", ImageView.class);
    target.ivCzwSee = Utils.findRequiredViewAsType(source, R.id.iv_czw_see, "field 'ivCzwSee'", ImageView.class);
    target.btConfirm = Utils.findRequiredViewAsType(source, R.id.bt_confirm, "field 'btConfirm'", Button.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding is cleared once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivCzwInfo = null;
    target.ivCzwProperty = null;
    target.ivCzwPeople = null;
    target.ivCzwSee = null;
    target.btConfirm = null;
    target.tvResult = null;

    this.target = null;
  }
}
