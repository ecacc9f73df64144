/*
 * Looks up seven views of an IdentityAuthenticationActivity and assigns them to the activity: two
 * ImageViews, two TextViews, a Button, a RelativeLayout and a ProgressBar. unbind() nulls the same
 * seven fields and then target. No click handlers are wired here, so btAuthentication gets no
 * listener from this class.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class IdentityAuthenticationActivity_ViewBinding<T extends IdentityAuthenticationActivity> implements Unbinder {
  protected T target;

  @UiThread
  public IdentityAuthenticationActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups run in order, and the first missing or mistyped id throws, so the fields after it
    // stay unassigned.
    target.ivIdentity = Utils.findRequiredViewAsType(source, R.id.iv_identity, "field 'ivIdentity'", ImageView.class);
    target.ivFace = Utils.findRequiredViewAsType(source, R.id.iv_face, "field 'ivFace'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvIdCard = Utils.findRequiredViewAsType(source, R.id.tv_id_card, "field 'tvIdCard'", TextView.class);
    target.btAuthentication = Utils.findRequiredViewAsType(source, R.id.bt_authentication, "field 'btAuthentication'", Button.class);
    target.rlProgress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rlProgress'", RelativeLayout.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind() already ran, so calling it again throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivIdentity = null;
    target.ivFace = null;
    target.tvName = null;
    target.tvIdCard = null;
    target.btAuthentication = null;
    target.rlProgress = null;
    target.pb = null;

    this.target = null;
  }
}
