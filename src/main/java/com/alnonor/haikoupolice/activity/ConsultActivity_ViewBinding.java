/*
 * Connects a ConsultActivity to its layout. The constructor finds each required view under source
 * and assigns it to the activity's fields. It then attaches click listeners that forward to the
 * activity's onClick, and loads the category array and three help strings from resources. The
 * three clickable views are also kept in fields here so that unbind can detach their listeners.
 * unbind nulls the activity's view fields and the listeners, then clears target, so it may run
 * only once.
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

public class ConsultActivity_ViewBinding<T extends ConsultActivity> implements Unbinder {
  protected T target;

  private View etEmailCategoryView;

  private View btnEmailCommitView;

  private View topbarRightTitleView;

  @UiThread
  public ConsultActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is not found under source or the view has another
    // type, so the layout must contain every one of these ids.
    target.ll_email_container = Utils.findRequiredViewAsType(source, R.id.ll_email_container, "field 'll_email_container'", LinearLayout.class);
    target.et_email_theme = Utils.findRequiredViewAsType(source, R.id.et_email_theme, "field 'et_email_theme'", EditText.class);
    target.et_email_content = Utils.findRequiredViewAsType(source, R.id.et_email_content, "field 'et_email_content'", EditText.class);
    target.ns_email_category = Utils.findRequiredViewAsType(source, R.id.ns_email_category, "field 'ns_email_category'", NiceSpinner.class);
    target.email_progress = Utils.findRequiredViewAsType(source, R.id.email_progress, "field 'email_progress'", ContentLoadingProgressBar.class);
    target.ll_email_progress = Utils.findRequiredViewAsType(source, R.id.ll_email_progress, "field 'll_email_progress'", LinearLayout.class);
    target.cl_snack_bar = Utils.findRequiredViewAsType(source, R.id.cl_snack_bar, "field 'cl_snack_bar'", CoordinatorLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.et_email_category, "method 'onClick'");
    etEmailCategoryView = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has moved past
    // an earlier one, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_email_commit, "method 'onClick'");
    btnEmailCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.topbar_right_title, "method 'onClick'");
    topbarRightTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Resource values are read once here; unbind does not clear them, only the view fields.
    Resources res = source.getResources();
    target.email_category_array = res.getStringArray(R.array.email_category);
    target.help_s1 = res.getString(R.string.email_popup_help_1);
    target.help_s2 = res.getString(R.string.email_popup_help_2);
    target.help_s3 = res.getString(R.string.email_popup_help_3);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null after a first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_email_container = null;
    target.et_email_theme = null;
    target.et_email_content = null;
    target.ns_email_category = null;
    target.email_progress = null;
    target.ll_email_progress = null;
    target.cl_snack_bar = null;

    // Listeners are removed so the views no longer hold a reference to the activity after
    // unbinding.
    etEmailCategoryView.setOnClickListener(null);
    etEmailCategoryView = null;
    btnEmailCommitView.setOnClickListener(null);
    btnEmailCommitView = null;
    topbarRightTitleView.setOnClickListener(null);
    topbarRightTitleView = null;

    this.target = null;
  }
}
