/*
 * Binds the materials list and the submit button onto an AppointMaterialsActivity3 after the base
 * class binding, and sends submit clicks to the activity's onClick through a debouncing listener.
 * In unbind, once the base class has unbound, it clears both fields and removes that listener.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class AppointMaterialsActivity3_ViewBinding<T extends AppointMaterialsActivity3> extends ProcessViewBaseActivity_ViewBinding<T> {
  /**
   * Kept so that unbind can detach the click listener from the same view.
   */
  private View btnSubmitView;

  @UiThread
  public AppointMaterialsActivity3_ViewBinding(T target, View source) {
    super(target, source);

    target.rv_appoint_materials = Utils.findRequiredViewAsType(source, R.id.rv_appoint_materials, "field 'rv_appoint_materials'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_materials_submit, "field 'btn_submit' and method 'onClick'");
    target.btn_submit = Utils.castView(view, R.id.btn_materials_submit, "field 'btn_submit'", Button.class);
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.rv_appoint_materials = null;
    target.btn_submit = null;

    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
