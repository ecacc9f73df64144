/*
 * Binds the single LinearLayout llAddHotel of a HotelRegisterActivity and clears it in unbind(). A
 * second unbind() throws, because target has been nulled.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class HotelRegisterActivity_ViewBinding<T extends HotelRegisterActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HotelRegisterActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if ll_add_hotel is missing from source or the view found is not a LinearLayout.
    target.llAddHotel = Utils.findRequiredViewAsType(source, R.id.ll_add_hotel, "field 'llAddHotel'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llAddHotel = null;

    this.target = null;
  }
}
