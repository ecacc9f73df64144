/*
 * Butterknife Unbinder for RentalRoomNewActivity. The constructor looks up each of the eight
 * @BindView ids in the given view and stores the result in the activity's matching field. unbind
 * sets those fields back to null and drops its reference to the activity, so it works once per
 * binding.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class RentalRoomNewActivity_ViewBinding<T extends RentalRoomNewActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RentalRoomNewActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field when the id is missing from the
    // layout or the view is of another type.
    target.tvAddRentalHost = Utils.findRequiredViewAsType(source, R.id.tv_add_rental_host, "field 'tvAddRentalHost'", TextView.class);
    target.llAddRentalHost = Utils.findRequiredViewAsType(source, R.id.ll_add_rental_host, "field 'llAddRentalHost'", LinearLayout.class);
    target.llContentRentalHost = Utils.findRequiredViewAsType(source, R.id.ll_content_rental_host, "field 'llContentRentalHost'", LinearLayout.class);
    target.tvHostName = Utils.findRequiredViewAsType(source, R.id.tv_host_name, "field 'tvHostName'", TextView.class);
    target.tvHostPhone = Utils.findRequiredViewAsType(source, R.id.tv_host_phone, "field 'tvHostPhone'", TextView.class);
    target.tvHostAddress = Utils.findRequiredViewAsType(source, R.id.tv_host_address, "field 'tvHostAddress'", TextView.class);
    target.lvRentalGuest = Utils.findRequiredViewAsType(source, R.id.lv_rental_guest, "field 'lvRentalGuest'", ListView.class);
    target.llContentHost = Utils.findRequiredViewAsType(source, R.id.ll_content_host, "field 'llContentHost'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvAddRentalHost = null;
    target.llAddRentalHost = null;
    target.llContentRentalHost = null;
    target.tvHostName = null;
    target.tvHostPhone = null;
    target.tvHostAddress = null;
    target.lvRentalGuest = null;
    target.llContentHost = null;

    this.target = null;
  }
}
