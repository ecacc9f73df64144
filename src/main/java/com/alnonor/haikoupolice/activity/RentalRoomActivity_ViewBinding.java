/*
 * Binds RentalRoomActivity's view fields to views found by id inside a source view, and clears
 * them again on unbind. The constructor looks up all seven ids with findRequiredViewAsType, which
 * throws if a view is missing or has the wrong type, so the layout must contain every one of them.
 * unbind can run only once: a second call finds target null and throws IllegalStateException.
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

public class RentalRoomActivity_ViewBinding<T extends RentalRoomActivity> implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public RentalRoomActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvAddRentalHost = Utils.findRequiredViewAsType(source, R.id.tv_add_rental_host, "field 'tvAddRentalHost'", TextView.class);
    target.llAddRentalHost = Utils.findRequiredViewAsType(source, R.id.ll_add_rental_host, "field 'llAddRentalHost'", LinearLayout.class);
    target.llContentRentalHost = Utils.findRequiredViewAsType(source, R.id.ll_content_rental_host, "field 'llContentRentalHost'", LinearLayout.class);
    target.tvHostName = Utils.findRequiredViewAsType(source, R.id.tv_host_name, "field 'tvHostName'", TextView.class);
    target.tvHostPhone = Utils.findRequiredViewAsType(source, R.id.tv_host_phone, "field 'tvHostPhone'", TextView.class);
    target.tvHostAddress = Utils.findRequiredViewAsType(source, R.id.tv_host_address, "field 'tvHostAddress'", TextView.class);
    target.lvRentalGuest = Utils.findRequiredViewAsType(source, R.id.lv_rental_guest, "field 'lvRentalGuest'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.tvAddRentalHost = null;
    target.llAddRentalHost = null;
    target.llContentRentalHost = null;
    target.tvHostName = null;
    target.tvHostPhone = null;
    target.tvHostAddress = null;
    target.lvRentalGuest = null;

    // Clearing the reference last means any later unbind call fails at the check above.
    this.target = null;
  }
}
