/*
 * Binds a TextView, a RecyclerView, a CardView and a Button of a StamperInfoActivity layout to its
 * fields and clears them again in unbind. Every lookup is required, so the constructor throws if
 * any id is absent; unbind throws if the target was already released.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class StamperInfoActivity_ViewBinding<T extends StamperInfoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public StamperInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvStamper = Utils.findRequiredViewAsType(source, R.id.tv_stamper, "field 'tvStamper'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only the activity's field references are reset here; the views themselves are not modified.
    target.tvStamper = null;
    target.rv = null;
    target.cardView = null;
    target.btnNext = null;

    this.target = null;
  }
}
