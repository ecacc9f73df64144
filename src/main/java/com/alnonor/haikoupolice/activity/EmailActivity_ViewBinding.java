/*
 * Connects EmailActivity's fields to the views of its layout and to its string resources, and
 * routes clicks on four views to its onClick. The constructor looks up each id in source, failing
 * if a view is absent or of the wrong class. It keeps each view that has a click listener so that
 * unbind can detach that listener. unbind clears every view field and listener and then drops the
 * target, so a second call throws.
 */
package com.alnonor.haikoupolice.activity;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

import org.angmarch.views.NiceSpinner;

public class EmailActivity_ViewBinding<T extends EmailActivity> implements Unbinder {
  /**
   * Activity whose fields are filled. It becomes null after unbind, which marks the binding as
   * cleared.
   */
  protected T target;

  /**
   * Views that hold click listeners, kept only so unbind can remove them.
   */
  private View btnSelectPicClickView;

  private View etEmailCategoryClickView;

  private View btnEmailCommitClickView;

  private View topbarRightTitleClickView;

  @UiThread
  public EmailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the exception thrown when the view is missing or has
    // another class.
    target.ll_email_container = Utils.findRequiredViewAsType(source, R.id.ll_email_container, "field 'll_email_container'", LinearLayout.class);
    target.et_email_theme = Utils.findRequiredViewAsType(source, R.id.et_email_theme, "field 'et_email_theme'", EditText.class);
    target.et_email_content = Utils.findRequiredViewAsType(source, R.id.et_email_content, "field 'et_email_content'", EditText.class);
    target.ns_email_category = Utils.findRequiredViewAsType(source, R.id.ns_email_category, "field 'ns_email_category'", NiceSpinner.class);
    target.email_progress = Utils.findRequiredViewAsType(source, R.id.email_progress, "field 'email_progress'", ContentLoadingProgressBar.class);
    target.ll_email_progress = Utils.findRequiredViewAsType(source, R.id.ll_email_progress, "field 'll_email_progress'", LinearLayout.class);
    target.cl_snack_bar = Utils.findRequiredViewAsType(source, R.id.cl_snack_bar, "field 'cl_snack_bar'", CoordinatorLayout.class);
    target.ll_container_danwei = Utils.findRequiredViewAsType(source, R.id.ll_container_danwei, "field 'll_container_danwei'", LinearLayout.class);
    target.ll_container_people = Utils.findRequiredViewAsType(source, R.id.ll_container_people, "field 'll_container_people'", LinearLayout.class);
    target.et_email_danwei = Utils.findRequiredViewAsType(source, R.id.et_email_danwei, "field 'et_email_danwei'", EditText.class);
    target.et_email_people = Utils.findRequiredViewAsType(source, R.id.et_email_people, "field 'et_email_people'", EditText.class);
    target.tv_email_pic = Utils.findRequiredViewAsType(source, R.id.tv_email_pic, "field 'tv_email_pic'", TextView.class);
    // btn_select_pic is both stored in a field and given a click listener, so it is looked up once
    // and then cast.
    view = Utils.findRequiredView(source, R.id.btn_select_pic, "field 'btn_select_pic' and method 'onClick'");
    target.btn_select_pic = Utils.castView(view, R.id.btn_select_pic, "field 'btn_select_pic'", Button.class);
    btnSelectPicClickView = view;
    // The debouncing listener ignores a click that arrives right after one just handled, so a
    // quick double tap does not open two pickers or post twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_instruction_people = Utils.findRequiredViewAsType(source, R.id.tv_instruction_people, "field 'tv_instruction_people'", TextView.class);
    target.tv_instruction_danwei = Utils.findRequiredViewAsType(source, R.id.tv_instruction_danwei, "field 'tv_instruction_danwei'", TextView.class);
    // et_email_category gets a listener but no field. EmailActivity.onClick has no case for it, so
    // the click reaches the base class.
    view = Utils.findRequiredView(source, R.id.et_email_category, "method 'onClick'");
    etEmailCategoryClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A click on the commit button leads to commitEmail through onClick.
    view = Utils.findRequiredView(source, R.id.btn_email_commit, "method 'onClick'");
    btnEmailCommitClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.topbar_right_title, "method 'onClick'");
    topbarRightTitleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // Resource-bound fields are read from the source view's resources: one string array for the
    // spinner and three help strings.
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
    // this.target is set to null only at the very end, so a repeated call fails here before
    // touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_email_container = null;
    target.et_email_theme = null;
    target.et_email_content = null;
    target.ns_email_category = null;
    target.email_progress = null;
    target.ll_email_progress = null;
    target.cl_snack_bar = null;
    target.ll_container_danwei = null;
    target.ll_container_people = null;
    target.et_email_danwei = null;
    target.et_email_people = null;
    target.tv_email_pic = null;
    target.btn_select_pic = null;
    target.tv_instruction_people = null;
    target.tv_instruction_danwei = null;

    // Removing the listeners stops a late click from reaching an activity whose view fields are
    // now null.
    btnSelectPicClickView.setOnClickListener(null);
    btnSelectPicClickView = null;
    etEmailCategoryClickView.setOnClickListener(null);
    etEmailCategoryClickView = null;
    btnEmailCommitClickView.setOnClickListener(null);
    btnEmailCommitClickView = null;
    topbarRightTitleClickView.setOnClickListener(null);
    topbarRightTitleClickView = null;

    this.target = null;
  }
}
