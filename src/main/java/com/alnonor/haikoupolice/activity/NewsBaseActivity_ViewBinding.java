/*
 * Binds NewsBaseActivity's view fields from a source view. Each id must be present, otherwise the
 * Utils lookups fail. The category arrow is wired to setOnSheetListener and the refresh button to
 * onClick, both through debouncing listeners. unbind nulls every field and detaches both
 * listeners. It may run only once, because it clears target and a second call throws.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class NewsBaseActivity_ViewBinding<T extends NewsBaseActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener from the arrow view.
   */
  private View view2131821094;

  /**
   * Holds the refresh button for the same reason.
   */
  private View view2131821090;

  @UiThread
  public NewsBaseActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.rl_news_sheetbottom = Utils.findRequiredViewAsType(source, R.id.rl_news_sheetbottom, "field 'rl_news_sheetbottom'", LinearLayout.class);
    target.wv_news_detail = Utils.findRequiredViewAsType(source, R.id.wv_news_detail, "field 'wv_news_detail'", WebView.class);
    target.ll_webview_error = Utils.findRequiredViewAsType(source, R.id.ll_webview_error, "field 'll_webview_error'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_category_arrow, "field 'iv_category_arrow' and method 'setOnSheetListener'");
    target.iv_category_arrow = Utils.castView(view, R.id.iv_category_arrow, "field 'iv_category_arrow'", ImageView.class);
    view2131821094 = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a double tap toggles the sheet once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnSheetListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_refresh_webview, "field 'btn_refresh_webview' and method 'onClick'");
    target.btn_refresh_webview = Utils.castView(view, R.id.btn_refresh_webview, "field 'btn_refresh_webview'", Button.class);
    view2131821090 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, so NewsBaseActivity.onClick can match it by id.
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target marks bindings that are already released, so a second call fails here
    // instead of touching null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_news_sheetbottom = null;
    target.wv_news_detail = null;
    target.ll_webview_error = null;
    target.iv_category_arrow = null;
    target.btn_refresh_webview = null;

    // Detaching the listeners drops their references to target, so the activity is no longer held
    // by its views.
    view2131821094.setOnClickListener(null);
    view2131821094 = null;
    view2131821090.setOnClickListener(null);
    view2131821090 = null;

    this.target = null;
  }
}
