/*
 * Wires HuZhengFragment's view fields to views found by id in an inflated layout, and routes
 * clicks on iv_show to target.onViewClicked. The constructor does every lookup at once; a required
 * view that is missing or of the wrong type fails there. The iv_show view is kept so that unbind
 * can detach its listener. unbind clears every field it set, and a second call throws.
 */
package com.alnonor.haikoupolice.frag;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class HuZhengFragment_ViewBinding<T extends HuZhengFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so that unbind can remove the click listener it attached.
   */
  private View viewIvShow;

  @UiThread
  public HuZhengFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_show, "field 'ivShow' and method 'onViewClicked'");
    target.ivShow = Utils.castView(view, R.id.iv_show, "field 'ivShow'", ImageView.class);
    viewIvShow = view;
    // The debouncing listener drops rapid repeat taps before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lvServiceHallLevel2 = Utils.findRequiredViewAsType(source, R.id.lv_service_hall_level_2, "field 'lvServiceHallLevel2'", ListView.class);
    target.lvServiceHallLevel3 = Utils.findRequiredViewAsType(source, R.id.lv_service_hall_level_3, "field 'lvServiceHallLevel3'", ListView.class);
    target.flLeft = Utils.findRequiredViewAsType(source, R.id.fl_left, "field 'flLeft'", FrameLayout.class);
    target.lvServiceHallLevel302 = Utils.findRequiredViewAsType(source, R.id.lv_service_hall_level_3_02, "field 'lvServiceHallLevel302'", ListView.class);
    target.llContainer2 = Utils.findRequiredViewAsType(source, R.id.ll_container2, "field 'llContainer2'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target marks the binding as already released, so a second unbind is rejected
    // instead of silently repeated.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llContainer = null;
    target.ivShow = null;
    target.lvServiceHallLevel2 = null;
    target.lvServiceHallLevel3 = null;
    target.flLeft = null;
    target.lvServiceHallLevel302 = null;
    target.llContainer2 = null;

    // The listener captures target, so removing it stops the view from keeping the fragment
    // reachable after unbind.
    viewIvShow.setOnClickListener(null);
    viewIvShow = null;

    this.target = null;
  }
}
