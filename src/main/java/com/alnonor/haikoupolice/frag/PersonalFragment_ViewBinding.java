/*
 * Assigns PersonalFragment's eight bound view fields from an inflated layout, looking each one up
 * by id and checking its type in the constructor. No click listeners are attached here, because
 * PersonalFragment sets them itself in initView. unbind sets all eight fields back to null and
 * then clears target, so a second call throws.
 */
package com.alnonor.haikoupolice.frag;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class PersonalFragment_ViewBinding<T extends PersonalFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PersonalFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.topbar_center_title, "field 'tvTitle'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.ivQrCode, "field 'ivQrCode'", ImageView.class);
    target.tvIphone = Utils.findRequiredViewAsType(source, R.id.tv_iphone, "field 'tvIphone'", TextView.class);
    // tv_identity and bt_quit are cast to LinearLayout, so the layout must declare those ids with
    // that type or binding fails.
    target.tvIdentity = Utils.findRequiredViewAsType(source, R.id.tv_identity, "field 'tvIdentity'", LinearLayout.class);
    target.tvHomeInfo = Utils.findRequiredViewAsType(source, R.id.tv_home_info, "field 'tvHomeInfo'", TextView.class);
    target.btQuit = Utils.findRequiredViewAsType(source, R.id.bt_quit, "field 'btQuit'", LinearLayout.class);
    target.llAppoint = Utils.findRequiredViewAsType(source, R.id.ll_appoint, "field 'llAppoint'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, and repeating it is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvName = null;
    target.ivQrCode = null;
    target.tvIphone = null;
    target.tvIdentity = null;
    target.tvHomeInfo = null;
    target.btQuit = null;
    target.llAppoint = null;

    this.target = null;
  }
}
