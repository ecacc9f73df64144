/*
 * Binds the identity-info page on top of the base binding. The next Button and the face and
 * ID-card ImageViews send taps to the activity's onClick(View). The info block, five TextViews, a
 * RadioGroup, a LinearLayout, a NiceSpinner and its RelativeLayout container are bound without
 * listeners. The three tappable views are also kept here, so unbind can remove their listeners
 * after clearing the activity fields.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

import org.angmarch.views.NiceSpinner;

public class AppointmentIdentityInfoActivity_ViewBinding<T extends AppointmentIdentityInfoActivity> extends ProcessViewBaseActivity_ViewBinding<T> {
  /**
   * These fields hold the tappable views for unbind; the activity's own fields are nulled before
   * these are used.
   */
  private View btnNextView;

  private View ivFaceView;

  private View ivIdentityView;

  @UiThread
  public AppointmentIdentityInfoActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // Next, face and ID-card taps share one handler, so onClick must switch on the view's id.
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivFace, "field 'ivFace' and method 'onClick'");
    target.ivFace = Utils.castView(view, R.id.ivFace, "field 'ivFace'", ImageView.class);
    ivFaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id is iv_identity while the field is ivIdentity; the description string uses the field
    // name, so a failure names the Java field.
    view = Utils.findRequiredView(source, R.id.iv_identity, "field 'ivIdentity' and method 'onClick'");
    target.ivIdentity = Utils.castView(view, R.id.iv_identity, "field 'ivIdentity'", ImageView.class);
    ivIdentityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on, each view is fetched and cast in a single required lookup, with no listener.
    target.llInfor = Utils.findRequiredViewAsType(source, R.id.llInfor, "field 'llInfor'", LinearLayout.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tvSex, "field 'tvSex'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroup.class);
    // The field llRenCai maps to the id ll_rencai; the field and id are spelled differently.
    target.llRenCai = Utils.findRequiredViewAsType(source, R.id.ll_rencai, "field 'llRenCai'", LinearLayout.class);
    target.ns_yushen_depart = Utils.findRequiredViewAsType(source, R.id.ns_yushen_depart, "field 'ns_yushen_depart'", NiceSpinner.class);
    target.rl_container_depart = Utils.findRequiredViewAsType(source, R.id.rl_container_depart, "field 'rl_container_depart'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Captured before super.unbind(), so the fields can still be cleared through the local after
    // the base class runs.
    super.unbind();

    target.btnNext = null;
    target.ivFace = null;
    target.ivIdentity = null;
    target.llInfor = null;
    target.tvAddress = null;
    target.tvDate = null;
    target.tvSex = null;
    target.tvNumber = null;
    target.tvName = null;
    target.rg = null;
    target.llRenCai = null;
    target.ns_yushen_depart = null;
    target.rl_container_depart = null;

    // Listener removal comes after the fields are nulled and uses the saved views, not the
    // now-null fields.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    ivFaceView.setOnClickListener(null);
    ivFaceView = null;
    ivIdentityView.setOnClickListener(null);
    ivIdentityView = null;
  }
}
