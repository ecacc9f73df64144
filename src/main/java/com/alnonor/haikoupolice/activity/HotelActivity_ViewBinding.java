/*
 * Fills ten view fields of a HotelActivity from its layout by resource id and nulls them in
 * unbind(). No listeners are attached, so the binding keeps no views of its own. target is its
 * only state, and clearing target makes a repeated unbind() throw IllegalStateException.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class HotelActivity_ViewBinding<T extends HotelActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HotelActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is not of the named class, so all ten
    // ids must be present in source with matching widget types. The first failure stops binding
    // and leaves the later fields unassigned.
    target.llAddHotel = Utils.findRequiredViewAsType(source, R.id.ll_add_hotel, "field 'llAddHotel'", LinearLayout.class);
    target.llContentHotel = Utils.findRequiredViewAsType(source, R.id.ll_content_hotel, "field 'llContentHotel'", LinearLayout.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.gvRoom = Utils.findRequiredViewAsType(source, R.id.gv_room, "field 'gvRoom'", GridView.class);
    target.btAddRoomNumber = Utils.findRequiredViewAsType(source, R.id.bt_add_room_number, "field 'btAddRoomNumber'", Button.class);
    target.btDelRoomNumber = Utils.findRequiredViewAsType(source, R.id.bt_del_room_number, "field 'btDelRoomNumber'", Button.class);
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ScrollView.class);
    target.llContainerRoom = Utils.findRequiredViewAsType(source, R.id.ll_container_room, "field 'llContainerRoom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind() has finished, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these fields leaves the activity holding no references to the layout's views. Each
    // field assigned in the constructor needs a matching line here.
    target.llAddHotel = null;
    target.llContentHotel = null;
    target.tvUserName = null;
    target.tvAddress = null;
    target.tvPhone = null;
    target.gvRoom = null;
    target.btAddRoomNumber = null;
    target.btDelRoomNumber = null;
    target.sv = null;
    target.llContainerRoom = null;

    this.target = null;
  }
}
