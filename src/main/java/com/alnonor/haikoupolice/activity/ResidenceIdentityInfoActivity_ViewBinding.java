/*
 * Binds nine views of a ResidenceIdentityInfoActivity screen (two ImageViews, a LinearLayout, a
 * Button and five TextViews including tvNation) into fields of the same names, and releases them
 * in unbind. Binding runs once in the constructor on the UI thread; unbind must come after it and
 * only once, because it clears target at the end and refuses to run when target is already null.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class ResidenceIdentityInfoActivity_ViewBinding<T extends ResidenceIdentityInfoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ResidenceIdentityInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of another class makes this call throw IllegalStateException, whose
    // message includes the quoted field description.
    target.ivIdentity = Utils.findRequiredViewAsType(source, R.id.iv_identity, "field 'ivIdentity'", ImageView.class);
    target.ivFace = Utils.findRequiredViewAsType(source, R.id.ivFace, "field 'ivFace'", ImageView.class);
    target.llInfor = Utils.findRequiredViewAsType(source, R.id.llInfor, "field 'llInfor'", LinearLayout.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tvSex, "field 'tvSex'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
    target.tvNation = Utils.findRequiredViewAsType(source, R.id.tvNation, "field 'tvNation'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivIdentity = null;
    target.ivFace = null;
    target.llInfor = null;
    target.btnNext = null;
    target.tvName = null;
    target.tvSex = null;
    target.tvNumber = null;
    target.tvNation = null;
    target.tvAddress = null;

    // Setting target to null is what arms the guard above against repeated unbind calls.
    this.target = null;
  }
}
