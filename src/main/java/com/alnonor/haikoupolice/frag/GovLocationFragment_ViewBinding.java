/*
 * Binds GovLocationFragment's annotated fields to the inflated layout. The constructor looks up
 * each required view by id with a type check and reads the keyword array from resources, and
 * unbind sets the view fields back to null. ButterKnife.bind in the fragment creates this object,
 * and the fragment keeps the returned Unbinder until onDestroy.
 */
package com.alnonor.haikoupolice.frag;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class GovLocationFragment_ViewBinding<T extends GovLocationFragment> implements Unbinder {
  protected T target;

  @UiThread
  public GovLocationFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view has a
    // different type; the quoted field name is used in that error message.
    target.et_gov_search = Utils.findRequiredViewAsType(source, R.id.et_gov_search, "field 'et_gov_search'", EditText.class);
    target.tbtn_gl_search = Utils.findRequiredViewAsType(source, R.id.tbtn_gl_search, "field 'tbtn_gl_search'", TextView.class);
    target.rv_gl_result = Utils.findRequiredViewAsType(source, R.id.rv_gl_result, "field 'rv_gl_result'", RecyclerView.class);
    target.goBack = Utils.findRequiredViewAsType(source, R.id.go_back, "field 'goBack'", LinearLayout.class);
    target.topCenterTitle = Utils.findRequiredViewAsType(source, R.id.topbar_center_title, "field 'topCenterTitle'", TextView.class);
    target.topRightTitle = Utils.findRequiredViewAsType(source, R.id.topbar_right_title, "field 'topRightTitle'", TextView.class);
    target.gov_result_container = Utils.findRequiredViewAsType(source, R.id.gov_result_container, "field 'gov_result_container'", FrameLayout.class);
    target.iv_gl_Loading = Utils.findRequiredViewAsType(source, R.id.iv_gl_Loading, "field 'iv_gl_Loading'", ImageView.class);
    target.ll_history_search = Utils.findRequiredViewAsType(source, R.id.ll_history_search, "field 'll_history_search'", LinearLayout.class);
    target.hsv_gl_search = Utils.findRequiredViewAsType(source, R.id.hsv_gl_search, "field 'hsv_gl_search'", HorizontalScrollView.class);
    // The array is read once here, and unbind does not clear it.
    target.glSearchArr = source.getResources().getStringArray(R.array.glSearchArr);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call fails this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_gov_search = null;
    target.tbtn_gl_search = null;
    target.rv_gl_result = null;
    target.goBack = null;
    target.topCenterTitle = null;
    target.topRightTitle = null;
    target.gov_result_container = null;
    target.iv_gl_Loading = null;
    target.ll_history_search = null;
    target.hsv_gl_search = null;

    this.target = null;
  }
}
