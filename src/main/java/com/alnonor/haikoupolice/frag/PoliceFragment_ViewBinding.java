/*
 * Butter Knife view binding for PoliceFragment. The constructor looks up each view by id in the
 * given root view and assigns it to the matching field on the fragment, and unbind later sets all
 * those fields to null. The constructor must run before unbind. unbind works once per instance,
 * because it clears its target reference and throws IllegalStateException on a second call.
 */
package com.alnonor.haikoupolice.frag;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.view.EndlessScrollView;
import com.youth.banner.Banner;

/**
 * T may be PoliceFragment or any subclass; every field written here is reached through T.
 */
public class PoliceFragment_ViewBinding<T extends PoliceFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PoliceFragment_ViewBinding(T target, View source) {
    // The target is kept so unbind can clear the same fragment's fields later.
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class, and the quoted field name appears in that error.
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.topbar_center_title, "field 'tvTitle'", TextView.class);
    target.hsvNews = Utils.findRequiredViewAsType(source, R.id.hsv_news, "field 'hsvNews'", EndlessScrollView.class);
    target.tvNews = Utils.findRequiredViewAsType(source, R.id.tv_news, "field 'tvNews'", TextView.class);
    target.rlServiceHall = Utils.findRequiredViewAsType(source, R.id.rl_service_hall, "field 'rlServiceHall'", RelativeLayout.class);
    target.rlServiceDot = Utils.findRequiredViewAsType(source, R.id.rl_service_dot, "field 'rlServiceDot'", RelativeLayout.class);
    target.rlPoliceInteract = Utils.findRequiredViewAsType(source, R.id.rl_police_interact, "field 'rlPoliceInteract'", RelativeLayout.class);
    target.rlFloatPeople = Utils.findRequiredViewAsType(source, R.id.rl_float_people, "field 'rlFloatPeople'", RelativeLayout.class);
    target.rlResidenceApply = Utils.findRequiredViewAsType(source, R.id.rl_residence_apply, "field 'rlResidenceApply'", RelativeLayout.class);
    target.rlResidenceExtend = Utils.findRequiredViewAsType(source, R.id.rl_residence_extend, "field 'rlResidenceExtend'", RelativeLayout.class);
    target.rlRentHouse = Utils.findRequiredViewAsType(source, R.id.rl_rent_house, "field 'rlRentHouse'", RelativeLayout.class);
    target.rlBianminSearch = Utils.findRequiredViewAsType(source, R.id.rl_bianmin_search, "field 'rlBianminSearch'", RelativeLayout.class);
    target.rlHotel = Utils.findRequiredViewAsType(source, R.id.rl_hotel, "field 'rlHotel'", RelativeLayout.class);
    target.rlPassport = Utils.findRequiredViewAsType(source, R.id.rl_passport, "field 'rlPassport'", RelativeLayout.class);
    target.rlMotorVehicles = Utils.findRequiredViewAsType(source, R.id.rl_motor_vehicles, "field 'rlMotorVehicles'", RelativeLayout.class);
    target.rlChoseVehiclesNum = Utils.findRequiredViewAsType(source, R.id.rl_chose_vehicles_num, "field 'rlChoseVehiclesNum'", RelativeLayout.class);
    // rlMore is the only LinearLayout binding here; the layout must declare rl_more as a
    // LinearLayout or binding fails.
    target.rlMore = Utils.findRequiredViewAsType(source, R.id.rl_more, "field 'rlMore'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call is rejected rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each view lets the old views be released while the fragment object itself lives on.
    target.banner = null;
    target.tvTitle = null;
    target.hsvNews = null;
    target.tvNews = null;
    target.rlServiceHall = null;
    target.rlServiceDot = null;
    target.rlPoliceInteract = null;
    target.rlFloatPeople = null;
    target.rlResidenceApply = null;
    target.rlResidenceExtend = null;
    target.rlRentHouse = null;
    target.rlBianminSearch = null;
    target.rlHotel = null;
    target.rlPassport = null;
    target.rlMotorVehicles = null;
    target.rlChoseVehiclesNum = null;
    target.rlMore = null;

    // Cleared last so the null check above catches any repeat call.
    this.target = null;
  }
}
