/*
 * Binds the search field and the RecyclerView and, in the same constructor, loads two string
 * arrays from resources into the activity. Both arrays are therefore set before the activity goes
 * on to use them. Unbind clears only the two views.
 */
package com.alnonor.haikoupolice.activity;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class BianMinSearchActivity_ViewBinding<T extends BianMinSearchActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BianMinSearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.et_bmsearch = Utils.findRequiredViewAsType(source, R.id.et_bmsearch, "field 'et_bmsearch'", TextInputEditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);

    // The arrays come from the root view's Resources, so they follow its current configuration,
    // such as locale. They are plain data and are left in place on unbind.
    Resources res = source.getResources();
    target.bianminsearchArr = res.getStringArray(R.array.bianminsearch);
    target.bmsearchimgArr = res.getStringArray(R.array.bmsearchimg);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_bmsearch = null;
    target.recyclerView = null;

    this.target = null;
  }
}
