/*
 * Connects a FloatPopulationActivity to its inflated layout. The constructor looks up five
 * ImageViews, a Button and a TextView by resource id and stores them in the activity's fields.
 * Clicks on the first six are routed to the activity's single onClick(View). The six clickable
 * views are also kept in private fields so that unbind() can detach their listeners later.
 * unbind() reverses the constructor: it nulls the activity's view fields, removes each listener,
 * then clears target, so it can succeed only once.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class FloatPopulationActivity_ViewBinding<T extends FloatPopulationActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind(). A null value marks the binding as
   * spent, and that is what the repeated-unbind check tests.
   */
  protected T target;

  /**
   * Kept only so unbind() can remove the click listener, since the typed reference lives in
   * target.iv_ldrk_basic_info. The other five private View fields follow the same pattern.
   */
  private View ivLdrkBasicInfoView;

  private View ivLdrkJuzhuView;

  private View ivLdrkLaodongView;

  private View ivLdrkBabyView;

  private View ivLdrkSeeView;

  private View btConfirmView;

  @UiThread
  public FloatPopulationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The same View is stored twice: as a typed field on target, and untyped here for later
    // listener removal.
    view = Utils.findRequiredView(source, R.id.iv_ldrk_basic_info, "field 'iv_ldrk_basic_info' and method 'onClick'");
    target.iv_ldrk_basic_info = Utils.castView(view, R.id.iv_ldrk_basic_info, "field 'iv_ldrk_basic_info'", ImageView.class);
    ivLdrkBasicInfoView = view;
    // After one click is handled, the debouncing listener ignores further clicks until a re-enable
    // step posted to the main thread runs, so a fast double tap reaches onClick once. All six
    // handlers pass the clicked view, so onClick must tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ldrk_juzhu, "field 'iv_ldrk_juzhu' and method 'onClick'");
    target.iv_ldrk_juzhu = Utils.castView(view, R.id.iv_ldrk_juzhu, "field 'iv_ldrk_juzhu'", ImageView.class);
    ivLdrkJuzhuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ldrk_laodong, "field 'iv_ldrk_laodong' and method 'onClick'");
    target.iv_ldrk_laodong = Utils.castView(view, R.id.iv_ldrk_laodong, "field 'iv_ldrk_laodong'", ImageView.class);
    ivLdrkLaodongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ldrk_baby, "field 'iv_ldrk_baby' and method 'onClick'");
    target.iv_ldrk_baby = Utils.castView(view, R.id.iv_ldrk_baby, "field 'iv_ldrk_baby'", ImageView.class);
    ivLdrkBabyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ldrk_see, "field 'iv_ldrk_see' and method 'onClick'");
    target.iv_ldrk_see = Utils.castView(view, R.id.iv_ldrk_see, "field 'iv_ldrk_see'", ImageView.class);
    ivLdrkSeeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_confirm, "field 'bt_confirm' and method 'onClick'");
    target.bt_confirm = Utils.castView(view, R.id.bt_confirm, "field 'bt_confirm'", Button.class);
    btConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // No listener is set on this TextView, so it has no private copy and unbind() only nulls the
    // field.
    target.tv_float_fankui = Utils.findRequiredViewAsType(source, R.id.tv_floatpopulation_fankui, "field 'tv_float_fankui'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind() lands here, because the first call ended by setting target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_ldrk_basic_info = null;
    target.iv_ldrk_juzhu = null;
    target.iv_ldrk_laodong = null;
    target.iv_ldrk_baby = null;
    target.iv_ldrk_see = null;
    target.bt_confirm = null;
    target.tv_float_fankui = null;

    // Removing the listeners drops the anonymous objects that capture target, so the views no
    // longer reach the activity through them.
    ivLdrkBasicInfoView.setOnClickListener(null);
    ivLdrkBasicInfoView = null;
    ivLdrkJuzhuView.setOnClickListener(null);
    ivLdrkJuzhuView = null;
    ivLdrkLaodongView.setOnClickListener(null);
    ivLdrkLaodongView = null;
    ivLdrkBabyView.setOnClickListener(null);
    ivLdrkBabyView = null;
    ivLdrkSeeView.setOnClickListener(null);
    ivLdrkSeeView = null;
    btConfirmView.setOnClickListener(null);
    btConfirmView = null;

    this.target = null;
  }
}
