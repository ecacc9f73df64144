/*
 * Constructing it assigns four ProgressFragment view fields from the source view; unbind nulls
 * them and drops the target, so it can run only once.
 */
package com.alnonor.haikoupolice.frag;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class ProgressFragment_ViewBinding<T extends ProgressFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ProgressFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, naming the
    // field in the message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.topbar_center_title, "field 'tvTitle'", TextView.class);
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ScrollView.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of passing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.sv = null;
    target.tvResult = null;
    target.rv = null;

    this.target = null;
  }
}
