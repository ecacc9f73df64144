/*
 * Binds ComplaintActivity's views, click handlers and resources. The constructor looks up each
 * required view in source and stores it in the target's fields, wraps three clickable views in
 * debouncing listeners that forward to target.onClick, and loads the category array and the three
 * help strings. unbind clears the view fields and the listeners. It works once; a second call
 * throws IllegalStateException.
 */
package com.alnonor.haikoupolice.activity;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

import org.angmarch.views.NiceSpinner;

public class ComplaintActivity_ViewBinding<T extends ComplaintActivity> implements Unbinder {
  /**
   * Set to null by unbind, which also serves as the already-cleared marker.
   */
  protected T target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View viewEmailCategory;
  private View viewEmailCommit;
  private View viewTopbarRightTitle;

  @UiThread
  public ComplaintActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is used in the exception thrown when a required id is not found in
    // source.
    target.ll_email_container = Utils.findRequiredViewAsType(source, R.id.ll_email_container, "field 'll_email_container'", LinearLayout.class);
    target.et_email_theme = Utils.findRequiredViewAsType(source, R.id.et_email_theme, "field 'et_email_theme'", EditText.class);
    target.et_email_content = Utils.findRequiredViewAsType(source, R.id.et_email_content, "field 'et_email_content'", EditText.class);
    target.ns_email_category = Utils.findRequiredViewAsType(source, R.id.ns_email_category, "field 'ns_email_category'", NiceSpinner.class);
    target.email_progress = Utils.findRequiredViewAsType(source, R.id.email_progress, "field 'email_progress'", ContentLoadingProgressBar.class);
    target.ll_email_progress = Utils.findRequiredViewAsType(source, R.id.ll_email_progress, "field 'll_email_progress'", LinearLayout.class);
    target.cl_snack_bar = Utils.findRequiredViewAsType(source, R.id.cl_snack_bar, "field 'cl_snack_bar'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.et_email_category, "method 'onClick'");
    viewEmailCategory = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession before
    // forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_email_commit, "method 'onClick'");
    viewEmailCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.topbar_right_title, "method 'onClick'");
    viewTopbarRightTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // The resources are read once, at bind time, from the source view's resources.
    Resources res = source.getResources();
    target.email_category_array = res.getStringArray(R.array.email_category);
    target.help_s1 = res.getString(R.string.email_popup_help_1);
    target.help_s2 = res.getString(R.string.email_popup_help_2);
    target.help_s3 = res.getString(R.string.email_popup_help_3);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // This guard makes a second unbind fail instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_email_container = null;
    target.et_email_theme = null;
    target.et_email_content = null;
    target.ns_email_category = null;
    target.email_progress = null;
    target.ll_email_progress = null;
    target.cl_snack_bar = null;

    // Removes each listener before dropping the reference, so the views no longer hold listeners
    // that capture target.
    viewEmailCategory.setOnClickListener(null);
    viewEmailCategory = null;
    viewEmailCommit.setOnClickListener(null);
    viewEmailCommit = null;
    viewTopbarRightTitle.setOnClickListener(null);
    viewTopbarRightTitle = null;

    this.target = null;
  }
}
