/*
 * ButterKnife-style view binding for ServiceHallActivity_YUAN. The constructor looks up each view
 * by id in the inflated source view and stores it in the activity's matching field. It also loads
 * the servicehall_allicon string array from resources. unbind() later nulls the view fields and
 * drops the activity reference, so the binding can be cleared only once.
 */
package com.alnonor.haikoupolice.activity;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class ServiceHallActivity_YUAN_ViewBinding<T extends ServiceHallActivity_YUAN> implements Unbinder {
  /**
   * The bound activity, held until unbind(); null marks the binding as already cleared.
   */
  protected T target;

  /**
   * Needs a source view whose inflated layout holds every id below, since each lookup is required.
   */
  @UiThread
  public ServiceHallActivity_YUAN_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the quoted field if the id is absent
    // or the view is not of the given class. A layout missing any one of these ids stops the whole
    // binding.
    target.llSearchInitState = Utils.findRequiredViewAsType(source, R.id.ll_search_init_state, "field 'llSearchInitState'", LinearLayout.class);
    target.etServiceHallSearch = Utils.findRequiredViewAsType(source, R.id.et_service_hall_search, "field 'etServiceHallSearch'", EditText.class);
    target.lvContent = Utils.findRequiredViewAsType(source, R.id.lv_content, "field 'lvContent'", ListView.class);
    target.rbHuzheng = Utils.findRequiredViewAsType(source, R.id.rb_huzheng, "field 'rbHuzheng'", RadioButton.class);
    target.rbZhian = Utils.findRequiredViewAsType(source, R.id.rb_zhian, "field 'rbZhian'", RadioButton.class);
    target.rbChurujing = Utils.findRequiredViewAsType(source, R.id.rb_churujing, "field 'rbChurujing'", RadioButton.class);
    target.rbJiaojing = Utils.findRequiredViewAsType(source, R.id.rb_jiaojing, "field 'rbJiaojing'", RadioButton.class);
    target.rgServiceHall = Utils.findRequiredViewAsType(source, R.id.rg_service_hall, "field 'rgServiceHall'", RadioGroup.class);
    target.rbAll = Utils.findRequiredViewAsType(source, R.id.rb_all, "field 'rbAll'", RadioButton.class);
    target.rbBianfang = Utils.findRequiredViewAsType(source, R.id.rb_bianfang, "field 'rbBianfang'", RadioButton.class);
    target.rbXiaofang = Utils.findRequiredViewAsType(source, R.id.rb_xiaofang, "field 'rbXiaofang'", RadioButton.class);
    target.rbWangan = Utils.findRequiredViewAsType(source, R.id.rb_wangan, "field 'rbWangan'", RadioButton.class);
    target.rbFazhi = Utils.findRequiredViewAsType(source, R.id.rb_fazhi, "field 'rbFazhi'", RadioButton.class);
    target.rbJifang = Utils.findRequiredViewAsType(source, R.id.rb_jifang, "field 'rbJifang'", RadioButton.class);
    target.rbXingzhen = Utils.findRequiredViewAsType(source, R.id.rb_xingzhen, "field 'rbXingzhen'", RadioButton.class);
    target.rbJindu = Utils.findRequiredViewAsType(source, R.id.rb_jindu, "field 'rbJindu'", RadioButton.class);
    target.rbJingzhen = Utils.findRequiredViewAsType(source, R.id.rb_jingzhen, "field 'rbJingzhen'", RadioButton.class);
    target.rbJianguan = Utils.findRequiredViewAsType(source, R.id.rb_jianguan, "field 'rbJianguan'", RadioButton.class);
    target.rbQita = Utils.findRequiredViewAsType(source, R.id.rb_qita, "field 'rbQita'", RadioButton.class);
    target.sfl_servicehall = Utils.findRequiredViewAsType(source, R.id.sfl_servicehall, "field 'sfl_servicehall'", SwipeRefreshLayout.class);

    // Resources come from the source view's context, so the array matches that view's
    // configuration.
    Resources res = source.getResources();
    target.servicehall_alliconArr = res.getStringArray(R.array.servicehall_allicon);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, or one after the binding is cleared, throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only view references are nulled; servicehall_alliconArr is left set on the activity.
    target.llSearchInitState = null;
    target.etServiceHallSearch = null;
    target.lvContent = null;
    target.rbHuzheng = null;
    target.rbZhian = null;
    target.rbChurujing = null;
    target.rbJiaojing = null;
    target.rgServiceHall = null;
    target.rbAll = null;
    target.rbBianfang = null;
    target.rbXiaofang = null;
    target.rbWangan = null;
    target.rbFazhi = null;
    target.rbJifang = null;
    target.rbXingzhen = null;
    target.rbJindu = null;
    target.rbJingzhen = null;
    target.rbJianguan = null;
    target.rbQita = null;
    target.sfl_servicehall = null;

    this.target = null;
  }
}
