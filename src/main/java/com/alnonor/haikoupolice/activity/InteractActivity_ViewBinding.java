/*
 * Binds an InteractActivity's back control, its title TextView and six ImageViews. Clicks on the
 * back control and on all six images go to the activity's single onClick(View). Each clickable
 * view is held twice, typed on the activity and untyped in a private field here, so unbind() can
 * detach its listener after the activity's fields are nulled. unbind() runs in a fixed order:
 * check target, clear the activity fields, remove the listeners, clear target.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class InteractActivity_ViewBinding<T extends InteractActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind() finishes. Its null state is what blocks a second
   * unbind().
   */
  protected T target;

  /**
   * Untyped copies of the seven clickable views, used only to remove their listeners.
   * topbar_center_title has no copy because it gets no listener.
   */
  private View goBackView;

  private View ibInteractBaojingView;

  private View ibInteractXinxiangView;

  private View ibInteractXinfangView;

  private View ibInteractHangyeView;

  private View ibInteractZhinanView;

  private View ibInteractBiaoyangView;

  @UiThread
  public InteractActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so the error for a missing go_back id
    // reports that both depend on it.
    view = Utils.findRequiredView(source, R.id.go_back, "field 'go_back' and method 'onClick'");
    // go_back is cast to LinearLayout, so the layout element must be a LinearLayout or a subclass,
    // otherwise castView throws.
    target.go_back = Utils.castView(view, R.id.go_back, "field 'go_back'", LinearLayout.class);
    goBackView = view;
    // DebouncingOnClickListener lets one click through and ignores the rest until a re-enable
    // posted to the main thread runs, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound between the clickable views but given no listener, so unbind() only nulls this field.
    target.topbar_center_title = Utils.findRequiredViewAsType(source, R.id.topbar_center_title, "field 'topbar_center_title'", TextView.class);
    // Each of the six image bindings repeats the go_back pattern: find the view, cast it to
    // ImageView, remember it, and attach a debouncing listener that forwards to onClick.
    view = Utils.findRequiredView(source, R.id.ib_interact_baojing, "field 'ib_interact_baojing' and method 'onClick'");
    target.ib_interact_baojing = Utils.castView(view, R.id.ib_interact_baojing, "field 'ib_interact_baojing'", ImageView.class);
    ibInteractBaojingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_interact_xinxiang, "field 'ib_interact_xinxiang' and method 'onClick'");
    target.ib_interact_xinxiang = Utils.castView(view, R.id.ib_interact_xinxiang, "field 'ib_interact_xinxiang'", ImageView.class);
    ibInteractXinxiangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_interact_xinfang, "field 'ib_interact_xinfang' and method 'onClick'");
    target.ib_interact_xinfang = Utils.castView(view, R.id.ib_interact_xinfang, "field 'ib_interact_xinfang'", ImageView.class);
    ibInteractXinfangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_interact_hangye, "field 'ib_interact_hangye' and method 'onClick'");
    target.ib_interact_hangye = Utils.castView(view, R.id.ib_interact_hangye, "field 'ib_interact_hangye'", ImageView.class);
    ibInteractHangyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_interact_zhinan, "field 'ib_interact_zhinan' and method 'onClick'");
    target.ib_interact_zhinan = Utils.castView(view, R.id.ib_interact_zhinan, "field 'ib_interact_zhinan'", ImageView.class);
    ibInteractZhinanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_interact_biaoyang, "field 'ib_interact_biaoyang' and method 'onClick'");
    target.ib_interact_biaoyang = Utils.castView(view, R.id.ib_interact_biaoyang, "field 'ib_interact_biaoyang'", ImageView.class);
    ibInteractBiaoyangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Reached on a second unbind(), because the first one ends by nulling target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.go_back = null;
    target.topbar_center_title = null;
    target.ib_interact_baojing = null;
    target.ib_interact_xinxiang = null;
    target.ib_interact_xinfang = null;
    target.ib_interact_hangye = null;
    target.ib_interact_zhinan = null;
    target.ib_interact_biaoyang = null;

    // Listener removal comes after the activity fields are cleared and uses the private copies,
    // which are still set. After this, the views hold no listener that captures target.
    goBackView.setOnClickListener(null);
    goBackView = null;
    ibInteractBaojingView.setOnClickListener(null);
    ibInteractBaojingView = null;
    ibInteractXinxiangView.setOnClickListener(null);
    ibInteractXinxiangView = null;
    ibInteractXinfangView.setOnClickListener(null);
    ibInteractXinfangView = null;
    ibInteractHangyeView.setOnClickListener(null);
    ibInteractHangyeView = null;
    ibInteractZhinanView.setOnClickListener(null);
    ibInteractZhinanView = null;
    ibInteractBiaoyangView.setOnClickListener(null);
    ibInteractBiaoyangView = null;

    this.target = null;
  }
}
