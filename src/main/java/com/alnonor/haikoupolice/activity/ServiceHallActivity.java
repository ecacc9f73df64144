/*
 * Shows a list of police service items that can be narrowed by category tab or by a text search,
 * and lets each row open to offer actions such as a guide, booking, pre-review or direct handling.
 * Items come from a list held by ZApp, either already cached or fetched through
 * NetData.getFunctionTree with this activity as callback, so results arrive in successFunctionTree
 * or errorFunctionTree. handleResult copies the items into listAll and gives each an icon, and
 * every filter then refills list from listAll and notifies MyAdapter. The household tab swaps the
 * list for a HuZhengFragment shown in a container. Visitor sessions get a dialog in place of the
 * booking and handling screens.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.adapter.UniversalAdapter;
import com.alnonor.haikoupolice.adapter.ViewHolder;
import com.alnonor.haikoupolice.bean.ErrorCodeConst;
import com.alnonor.haikoupolice.bean.Result;
import com.alnonor.haikoupolice.bean.ServiceHallBean;
import com.alnonor.haikoupolice.bean.ZhiNan;
import com.alnonor.haikoupolice.frag.HuZhengFragment;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;
import com.alnonor.haikoupolice.utils.net.NetData;
import com.zhy.autolayout.utils.AutoUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import okhttp3.Call;

/**
 * 服务大厅
 */
public class ServiceHallActivity extends BaseActivity implements NetData.INetFunctionTree {

    /**
     * Shows MyAdapter's rows once handleResult or handleResultFra has set the adapter.
     */
    @BindView(R.id.lv_content)
    ListView lvContent;
    @BindView(R.id.rg_service_hall)
    RadioGroup rgServiceHall;
    @BindArray(R.array.servicehall_allicon)
    String[] servicehall_alliconArr;
    @BindView(R.id.rb_all)
    RadioButton rbAll;
    @BindView(R.id.et_service_hall_search)
    EditText etServiceHallSearch;
    @BindView(R.id.rb_huzheng)
    RadioButton rbHuzheng;
    @BindView(R.id.rb_churujing)
    RadioButton rbChurujing;
    @BindView(R.id.rb_jiaojing)
    RadioButton rbJiaojing;
    @BindView(R.id.rb_zhian)
    RadioButton rbZhian;
    @BindView(R.id.rb_bianfang)
    RadioButton rbBianfang;
    @BindView(R.id.rb_xiaofang)
    RadioButton rbXiaofang;
    @BindView(R.id.rb_wangan)
    RadioButton rbWangan;
    @BindView(R.id.rb_fazhi)
    RadioButton rbFazhi;
    @BindView(R.id.rb_jifang)
    RadioButton rbJifang;
    @BindView(R.id.rb_xingzhen)
    RadioButton rbXingzhen;
    @BindView(R.id.rb_jindu)
    RadioButton rbJindu;
    @BindView(R.id.rb_jingzhen)
    RadioButton rbJingzhen;
    @BindView(R.id.rb_jianguan)
    RadioButton rbJianguan;
    @BindView(R.id.rb_qita)
    RadioButton rbQita;
    /**
     * Pull-to-refresh wrapper around the list. The tab listener makes it visible or hidden, always
     * the opposite of flContainer, and both network callbacks stop its spinner.
     */
    @BindView(R.id.sfl_servicehall)
    SwipeRefreshLayout sfl_servicehall;
    /**
     * Holds HuZhengFragment. It is visible only while the household tab is checked, and every
     * other tab hides it again.
     */
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    /**
     * Shown while the search box is empty and hidden as soon as it holds any text.
     */
    @BindView(R.id.ll_search_init_state)
    LinearLayout llSearchInitState;
    // 构造当前集合
    public List<ServiceHallBean> listAll = new ArrayList<>();
    //  构造适配器
    private List<ServiceHallBean> list = new ArrayList<>();

    /**
     * Highest row position that has played the entry animation. Starting at -1 lets row 0 animate,
     * and because the value only grows, rows scrolled back into view do not animate again.
     */
    private int mOldPosition = -1;
    /**
     * Intent extra key under which the booking and pre-review screens receive the function id.
     */
    private String APPFUNCTIONID = "appfunctionid";
    /**
     * Kept across tab switches so one fragment instance is reused; the isAdded check in the tab
     * listener adds it to the container at most once.
     */
    private HuZhengFragment huZhengFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before initViews, which uses the bound views at once.
        // initDatas runs last because it can check rbAll, and that needs the listener initViews
        // installs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_hall);
        ButterKnife.bind(this);
        initViews(savedInstanceState);
        initDatas();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "服务大厅", null);
        // Reuses a fragment that the fragment manager has already attached to fl_container, such
        // as one restored after the activity was recreated, so a second copy is not stacked in the
        // container.
        if (null == huZhengFragment) {
            huZhengFragment = (HuZhengFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        }
        if (null == huZhengFragment) {
            // The fragment is only created here, not added; it goes into the container the first
            // time the household tab is checked.
            huZhengFragment = HuZhengFragment.newInstance("户政");
        }

        // AutoUtils.auto scales each tab button and the group to the current screen size.
        AutoUtils.auto(rbAll);
        AutoUtils.auto(rgServiceHall);
        AutoUtils.auto(rbHuzheng);
        AutoUtils.auto(rbChurujing);
        AutoUtils.auto(rbJiaojing);
        AutoUtils.auto(rbZhian);
        AutoUtils.auto(rbBianfang);
        AutoUtils.auto(rbXiaofang);
        AutoUtils.auto(rbWangan);
        AutoUtils.auto(rbFazhi);
        AutoUtils.auto(rbJifang);
        AutoUtils.auto(rbXingzhen);
        AutoUtils.auto(rbJindu);
        AutoUtils.auto(rbJingzhen);
        AutoUtils.auto(rbJianguan);
        AutoUtils.auto(rbQita);

        sfl_servicehall.setProgressBackgroundColorSchemeResource(android.R.color.white);
        sfl_servicehall.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // A pull re-requests the function tree with this activity as both context and callback. A
        // success reloads the rows and a failure only stops the spinner.
        sfl_servicehall.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                Log.d("zttjiangqq", "invoke onRefresh...");
                NetData.getFunctionTree(ServiceHallActivity.this, ServiceHallActivity.this);
            }
        });


        etServiceHallSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box brings back the initial-state layout; any text hides it.
                if (TextUtils.isEmpty(s))
                    llSearchInitState.setVisibility(View.VISIBLE);
                else
                    llSearchInitState.setVisibility(View.GONE);
                // Runs on every edit, including clearing the box. An empty pattern finds a match
                // in every name, so clearing the box restores the full list.
                notifyDataSearch(s.toString());
            }
        });
        rgServiceHall.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab change first returns to list mode by hiding the fragment container and
                // showing the swipe layout; only the household case reverses this below.
                flContainer.setVisibility(View.GONE);
                sfl_servicehall.setVisibility(View.VISIBLE);
                switch (checkedId) {
                    //全部
                    case R.id.rb_all:
                        // The isChecked guard makes each case act only when its own button is the
                        // one now checked.
                        if (rbAll.isChecked()) {
                            // Copying listAll back into list undoes any category or search filter.
                            // notifyDataSearch relies on this when it checks this button before
                            // filtering.
                            list.clear();
                            list.addAll(listAll);
                            if (myAdapter != null) {
                                myAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    //户政
                    case R.id.rb_huzheng:
                        if (rbHuzheng.isChecked()) {
                            sfl_servicehall.setVisibility(View.GONE);
                            flContainer.setVisibility(View.VISIBLE);

                            // Also created here in case it is still null. commitAllowingStateLoss
                            // lets the transaction go through even after state has been saved, and
                            // isAdded keeps a second tap from adding it twice.
                            if (null == huZhengFragment)
                                huZhengFragment = HuZhengFragment.newInstance("户政");
                            if (!huZhengFragment.isAdded()) {
                                getSupportFragmentManager().beginTransaction().add(R.id.fl_container, huZhengFragment).commitAllowingStateLoss();
                            }
                        }
                        break;
                    //治安
                    case R.id.rb_zhian:
                        if (rbZhian.isChecked()) {
                            // Each remaining tab passes a first-level type id to getTypeData, from
                            // 2 up to 14. For example, the traffic police tab passes 4, so only
                            // items whose getFirTypeId() is 4 stay listed.
                            getTypeData(2);
                        }
                        break;
                    //出入境
                    case R.id.rb_churujing:
                        if (rbChurujing.isChecked()) {
                            getTypeData(3);
                        }
                        break;
                    //交警
                    case R.id.rb_jiaojing:
                        if (rbJiaojing.isChecked()) {
                            getTypeData(4);
                        }
                        break;
                    //网安
                    case R.id.rb_wangan:
                        if (rbWangan.isChecked()) {
                            getTypeData(5);
                        }
                        break;
                    //法制
                    case R.id.rb_fazhi:
                        if (rbFazhi.isChecked()) {
                            getTypeData(6);
                        }
                        break;
                    //技防
                    case R.id.rb_jifang:
                        if (rbJifang.isChecked()) {
                            getTypeData(7);
                        }
                        break;
                    //刑侦
                    case R.id.rb_xingzhen:
                        if (rbXingzhen.isChecked()) {
                            getTypeData(8);
                        }
                        break;
                    //禁毒
                    case R.id.rb_jindu:
                        if (rbJindu.isChecked()) {
                            getTypeData(9);
                        }
                        break;
                    //经侦
                    case R.id.rb_jingzhen:
                        if (rbJingzhen.isChecked()) {
                            getTypeData(10);
                        }
                        break;
                    //监管
                    case R.id.rb_jianguan:
                        if (rbJianguan.isChecked()) {
                            getTypeData(11);
                        }
                        break;
                    //消防
                    case R.id.rb_xiaofang:
                        if (rbXiaofang.isChecked()) {
                            getTypeData(12);
                        }
                        break;
                    //边防
                    case R.id.rb_bianfang:
                        if (rbBianfang.isChecked()) {
                            getTypeData(13);
                        }
                        break;
                    //其他
                    case R.id.rb_qita:
                        if (rbQita.isChecked()) {
                            getTypeData(14);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Filters listAll by treating name as a regular expression and keeping the items whose
     * function name contains a match anywhere. Typing part of a title therefore keeps every title
     * that holds that text.
     */
    public void notifyDataSearch(String name) throws PatternSyntaxException {
        // Searching always runs over the whole catalogue, so the all tab is checked first. If it
        // was not already checked, this fires the tab listener, which resets list to listAll
        // before the filtered result replaces it.
        if (!rbAll.isChecked()) {
            rbAll.setChecked(true);
        }
        List<ServiceHallBean> results = new ArrayList<>();
        try {
            Pattern searchPat = Pattern.compile(name);
            Matcher mPa = null;
            for (int i = 0; i < listAll.size(); i++) {
                // find() looks for a match anywhere in the name, not a match of the whole name.
                mPa = searchPat.matcher(listAll.get(i).getFunctionName());
                if (mPa.find()) {
                    results.add(listAll.get(i));
                }
            }
            // list is refilled in place and the adapter is then notified, the same pattern every
            // filter in this class follows.
            list.clear();
            list.addAll(results);
            if (myAdapter != null) {
                myAdapter.notifyDataSetChanged();
            }
        } catch (PatternSyntaxException e) {
            // Input that is not a valid pattern, such as a lone "(", is retried once as a literal
            // through Pattern.quote. A quoted pattern always compiles, so the recursion stops
            // after one step, and "(" then matches only names that contain that character.
            notifyDataSearch(Pattern.quote(name));
        }
    }


    @Override
    protected void initDatas() {
        super.initDatas();
        // With no cached function tree in ZApp, the tree is requested and the rows arrive later
        // through successFunctionTree. Otherwise the cached item list is shown at once.
        if (TextUtils.isEmpty(ZApp.getInstance().serviceHallData)) {
            NetData.getFunctionTree(this, this);
        } else {
            handleResult();
        }
    }

    /**
     * Rebuilds listAll and list the same way as handleResult, but it neither changes the checked
     * tab nor notifies an adapter that already exists. A caller with an adapter in place has to
     * refresh it.
     */
    public void handleResultFra() {
        listAll.clear();
        listAll.addAll(ZApp.getInstance().serviceHallBeanList);

        for (int i = 0; i < listAll.size(); i++) {
            ServiceHallBean hallBean = listAll.get(i);
            // Picks the row icon from the second-level type name. Names not listed fall to
            // default_icon_bs, and several names share one icon. Because this is a switch on a
            // String, a null type name throws NullPointerException.
            switch (hallBean.getSecTypeName()) {
                case "户口登记注销":
                    hallBean.setIcon(R.drawable.icon_ldrkdj);
                    break;
                case "居住证":
                    hallBean.setIcon(R.drawable.icon_jzzsl);
                    break;
                case "户口迁移":
                    hallBean.setIcon(R.drawable.icon_ldrkdj);
                    break;
                case "身份证":
                    hallBean.setIcon(R.drawable.default_icon_sfzslbl);
                    break;
                case "户籍办理":
                    hallBean.setIcon(R.drawable.icon_lh);
                    break;
                case "打印证明":
                    hallBean.setIcon(R.drawable.default_icon_bs);
                    break;
                case "保安业务":
                    hallBean.setIcon(R.drawable.icon_ba);
                    break;
                case "公民申领或换发、补领居民身份证":
                    hallBean.setIcon(R.drawable.default_icon_sfzslbl);
                    break;
                case "服务站业务":
                    hallBean.setIcon(R.drawable.default_icon_bs);
                    break;
                case "审批办":
                    hallBean.setIcon(R.drawable.default_icon_qthd);
                    break;
                case "申请特种行业许可证":
                    hallBean.setIcon(R.drawable.default_icon_lgyxk);
                    break;
                case "民爆民抢":
                    hallBean.setIcon(R.drawable.default_icon_qz);
                    break;
                case "集会":
                    hallBean.setIcon(R.drawable.default_icon_qthd);
                    break;
                case "刻章业务":
                    hallBean.setIcon(R.drawable.default_icon_kz);
                    break;
                case "机动车":
                    hallBean.setIcon(R.drawable.default_icon_jdc);
                    break;
                case "驾管业务":
                    hallBean.setIcon(R.drawable.default_icon_jsz);
                    break;
                case "车管业务":
                    hallBean.setIcon(R.drawable.default_icon_jdc);
                    break;
                case "事故处理业务":
                    hallBean.setIcon(R.drawable.default_icon_sg);
                    break;
                case "违章处理业务":
                    hallBean.setIcon(R.drawable.default_icon_sg);
                    break;
                case "出入境":
                    hallBean.setIcon(R.drawable.default_icon_crj);
                    break;
                default:
                    hallBean.setIcon(R.drawable.default_icon_bs);
                    break;
            }

        }
        // The adapter is created only on the first call; later calls only refill list.
        list.clear();
        list.addAll(listAll);
        if (null == myAdapter) {
            myAdapter = new MyAdapter(ServiceHallActivity.this, list, R.layout.item_service_hall_3);
            lvContent.setAdapter(myAdapter);
        }
    }

    /**
     * Rebuilds listAll from ZApp's shared item list, sets each item's icon from its second-level
     * type name, shows the full list and leaves the all tab checked.
     */
    private void handleResult() {

        // Clearing first makes a refresh replace the items instead of appending a second copy.
        listAll.clear();
        listAll.addAll(ZApp.getInstance().serviceHallBeanList);

        for (int i = 0; i < listAll.size(); i++) {
            ServiceHallBean hallBean = listAll.get(i);
            // Same mapping as in handleResultFra. A new type name must be added to both switches
            // to get the same icon on both paths.
            switch (hallBean.getSecTypeName()) {
                case "户口登记注销":
                    hallBean.setIcon(R.drawable.icon_ldrkdj);
                    break;
                case "居住证":
                    hallBean.setIcon(R.drawable.icon_jzzsl);
                    break;
                case "户口迁移":
                    hallBean.setIcon(R.drawable.icon_ldrkdj);
                    break;
                case "身份证":
                    hallBean.setIcon(R.drawable.default_icon_sfzslbl);
                    break;
                case "户籍办理":
                    hallBean.setIcon(R.drawable.icon_lh);
                    break;
                case "打印证明":
                    hallBean.setIcon(R.drawable.default_icon_bs);
                    break;
                case "保安业务":
                    hallBean.setIcon(R.drawable.icon_ba);
                    break;
                case "公民申领或换发、补领居民身份证":
                    hallBean.setIcon(R.drawable.default_icon_sfzslbl);
                    break;
                case "服务站业务":
                    hallBean.setIcon(R.drawable.default_icon_bs);
                    break;
                case "审批办":
                    hallBean.setIcon(R.drawable.default_icon_qthd);
                    break;
                case "申请特种行业许可证":
                    hallBean.setIcon(R.drawable.default_icon_lgyxk);
                    break;
                case "民爆民抢":
                    hallBean.setIcon(R.drawable.default_icon_qz);
                    break;
                case "集会":
                    hallBean.setIcon(R.drawable.default_icon_qthd);
                    break;
                case "刻章业务":
                    hallBean.setIcon(R.drawable.default_icon_kz);
                    break;
                case "机动车":
                    hallBean.setIcon(R.drawable.default_icon_jdc);
                    break;
                case "驾管业务":
                    hallBean.setIcon(R.drawable.default_icon_jsz);
                    break;
                case "车管业务":
                    hallBean.setIcon(R.drawable.default_icon_jdc);
                    break;
                case "事故处理业务":
                    hallBean.setIcon(R.drawable.default_icon_sg);
                    break;
                case "违章处理业务":
                    hallBean.setIcon(R.drawable.default_icon_sg);
                    break;
                case "出入境":
                    hallBean.setIcon(R.drawable.default_icon_crj);
                    break;
                default:
                    hallBean.setIcon(R.drawable.default_icon_bs);
                    break;
            }

        }
        list.clear();
        list.addAll(listAll);
        // Built only on the first load; later loads refill the same list and rely on the notify
        // below.
        if (null == myAdapter) {
            myAdapter = new MyAdapter(ServiceHallActivity.this, list, R.layout.item_service_hall_3);
            lvContent.setAdapter(myAdapter);
        }
        // If another tab was checked, checking the all tab fires the listener, which copies
        // listAll into list and notifies the adapter. If it was already checked, no change event
        // fires, so the notify is done here instead.
        if (!rbAll.isChecked()) {
            rbAll.setChecked(true);
        } else {
            myAdapter.notifyDataSetChanged();
        }
    }


    //按类别获取数据
    private void getTypeData(int i) {
        // Keeps only the items whose first-level type id equals i, in listAll order. An id that no
        // item has leaves the list empty.
        list.clear();
        for (ServiceHallBean serviceHallBean : listAll) {
            if (i == serviceHallBean.getFirTypeId()) {
                list.add(serviceHallBean);
            }
        }
        // The adapter is null until the first load, so before that only list changes and nothing
        // is drawn.
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Null until handleResult or handleResultFra first runs, which is why every filter checks it
     * before notifying.
     */
    private MyAdapter myAdapter;

    /**
     * Binds one ServiceHallBean per row. It sets the name and icon, chooses which action views
     * respond based on the function kind, attaches their click handlers, applies the open state
     * and plays a one-time entry animation.
     */
    private class MyAdapter extends UniversalAdapter {

        public MyAdapter(Context context, List<ServiceHallBean> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convertView(final ViewHolder holder, Object o) {
            // Any item that is not a ServiceHallBean leaves the row untouched.
            if (o instanceof ServiceHallBean) {
                final ServiceHallBean hallBean = (ServiceHallBean) o;
                holder.setTextView(R.id.tv_name, hallBean.getFunctionName())
                        .setImageResource(R.id.iv_icon, hallBean.getIcon());
                // Each action has two views, ending in _1 and _2, and only one of each pair is
                // visible. Click listeners go only on the _2 views. The guide always shows its _2
                // view; kind 1 adds booking, kind 2 adds handling, kind 3 adds pre-review, and
                // kind 0 shows only the guide. Kinds outside 0 to 3 match no case.
                switch (hallBean.getFunctionKind()) {
                    case 0:
                        holder.getView(R.id.ll_zhinan_1).setVisibility(View.GONE);
                        holder.getView(R.id.ll_zhinan_2).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_yuyue_1).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_yuyue_2).setVisibility(View.GONE);
                        holder.getView(R.id.ll_yushen_1).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_yushen_2).setVisibility(View.GONE);
                        holder.getView(R.id.ll_banli_1).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_banli_2).setVisibility(View.GONE);
                        break;
                    case 1:
                        holder.getView(R.id.ll_zhinan_1).setVisibility(View.GONE);
                        holder.getView(R.id.ll_zhinan_2).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_yuyue_1).setVisibility(View.GONE);
                        holder.getView(R.id.ll_yuyue_2).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_yushen_1).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_yushen_2).setVisibility(View.GONE);
                        holder.getView(R.id.ll_banli_1).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_banli_2).setVisibility(View.GONE);
                        break;
                    case 2:
                        holder.getView(R.id.ll_zhinan_1).setVisibility(View.GONE);
                        holder.getView(R.id.ll_zhinan_2).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_yuyue_1).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_yuyue_2).setVisibility(View.GONE);
                        holder.getView(R.id.ll_yushen_1).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_yushen_2).setVisibility(View.GONE);
                        holder.getView(R.id.ll_banli_1).setVisibility(View.GONE);
                        holder.getView(R.id.ll_banli_2).setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        holder.getView(R.id.ll_zhinan_1).setVisibility(View.GONE);
                        holder.getView(R.id.ll_zhinan_2).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_yuyue_1).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_yuyue_2).setVisibility(View.GONE);
                        holder.getView(R.id.ll_yushen_1).setVisibility(View.GONE);
                        holder.getView(R.id.ll_yushen_2).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_banli_1).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_banli_2).setVisibility(View.GONE);
                        break;

                }

                // The guide is fetched by this item's function id and shown through getZhiNan.
                holder.getView(R.id.ll_zhinan_2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getZhiNan(hallBean.getFunctionId());

                    }
                });
                holder.getView(R.id.ll_yuyue_2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A visitor session gets showMyDialog instead of the booking screen.
                        if (ZApp.getInstance().isFangKe) {
                            showMyDialog();
                        } else {
                            int appFunctionId = hallBean.getFunctionId();
                            String name = hallBean.getFunctionName();
                            Intent intent = new Intent(ServiceHallActivity.this, AppointmentIdentityInfoActivity.class);
                            // The function id, the name and the function kind (as "state") go to
                            // the identity screen as extras.
                            intent.putExtra(APPFUNCTIONID, appFunctionId);
                            intent.putExtra("yewuname", name);

                            MyLog.e("getMessage----------------", name);
                            intent.putExtra("state", hallBean.getFunctionKind());
                            // The item's first-level type id is also stored in ZApp as
                            // departmentType, outside the intent.
                            ZApp.getInstance().departmentType = hallBean.getFirTypeId();

                            // An exact match of the fourth-article talent title sets isRenCaiFour.
                            // The contains check below is then true as well, so for that title
                            // both flags are set, while other titles naming the same rules set
                            // only isRenCai.
                            if (name.equals("符合《海南省引进人才落户实施办法》第四条规定之一的人才落户")) {
                                ZApp.getInstance().isRenCaiFour = true;
                            } else {
                                ZApp.getInstance().isRenCaiFour = false;
                            }

                            if (name.contains("符合《海南省引进人才落户实施办法》")) {
                                ZApp.getInstance().isRenCai = true;
                            } else {
                                ZApp.getInstance().isRenCai = false;
                            }
                            startActivity(intent);
                        }

                    }
                });
                // Pre-review opens the same identity screen with the same extras, but does not set
                // isRenCai or isRenCaiFour.
                holder.getView(R.id.ll_yushen_2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ZApp.getInstance().isFangKe) {
                            showMyDialog();
                        } else {
                            int appFunctionId = hallBean.getFunctionId();
                            String name = hallBean.getFunctionName();
                            Intent intent = new Intent(ServiceHallActivity.this, AppointmentIdentityInfoActivity.class);
                            intent.putExtra(APPFUNCTIONID, appFunctionId);
                            intent.putExtra("yewuname", name);
                            intent.putExtra("state", hallBean.getFunctionKind());
                            ZApp.getInstance().departmentType = hallBean.getFirTypeId();
                            startActivity(intent);
                        }
                    }
                });
                holder.getView(R.id.ll_banli_2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ZApp.getInstance().isFangKe) {
                            showMyDialog();
                        } else {
                            // Direct handling is routed by exact function name to its own screen.
                            // A name not listed here does nothing when tapped.
                            switch (hallBean.getFunctionName()) {
                                case "流动人员信息登记":
                                    startActivity(new Intent(ServiceHallActivity.this, FloatPopulationActivity.class));
                                    break;
                                case "出租房屋信息登记":
                                    startActivity(new Intent(ServiceHallActivity.this, RentalRoomNewActivity.class));
                                    break;
                                case "印章刻制许可申请":
                                    startActivity(new Intent(ServiceHallActivity.this, StamperPermissionActivity.class));
                                    break;
                                case "旅馆业许可证核发":
                                    startActivity(new Intent(ServiceHallActivity.this, HotelActivity.class));
                                    break;
                                case "居住证申领":
                                    startActivity(new Intent(ServiceHallActivity.this, JuZhuZhengActivity.class));
                                    break;
                                case "居住证签注":
                                    startActivity(new Intent(ServiceHallActivity.this, ResidenceExtendActivity.class));
                                    break;

                            }

                        }
                    }
                });
                // Works as an accordion. Tapping an open row closes it; tapping a closed one
                // closes every open row in list and opens this one, so at most one shown row is
                // open. The full notify redraws every row so the closed ones update.
                holder.getView(R.id.ll_parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current open state is read from the panel's visibility, which the
                        // code below sets from isOpen3 on every bind.
                        if (holder.getView(R.id.cv_click_item).getVisibility() == View.VISIBLE) {
                            hallBean.setOpen3(false);
                        } else {
                            for (ServiceHallBean bean : list) {
                                if (bean.isOpen3()) {
                                    bean.setOpen3(false);
                                }
                            }
                            hallBean.setOpen3(true);
                        }
                        MyAdapter.this.notifyDataSetChanged();
                    }
                });


                // Set on every bind because row views are reused, so a recycled row must not keep
                // the previous item's panel.
                if (hallBean.isOpen3()) {
                    holder.getView(R.id.cv_click_item).setVisibility(View.VISIBLE);
                    holder.getView(R.id.line).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.cv_click_item).setVisibility(View.GONE);
                    holder.getView(R.id.line).setVisibility(View.GONE);
                }

                // For example, after rows 0 to 7 have been shown, mOldPosition is 7. Scrolling
                // down binds row 8 and animates it, while scrolling back to row 3 does not.
                if (holder.getPosition() > mOldPosition) {
                    AnimationSet animationSet = (AnimationSet) AnimationUtils.loadAnimation(this.context, R.anim.bmsearch_item);
                    holder.getConvertView().setAnimation(animationSet);
                    animationSet.start();
                    mOldPosition = holder.getPosition();
                }
            }


        }
    }

    /**
     * Looks up a drawable id through reflection on R.drawable, using the resource's field name. A
     * name with no such field returns 0. For a static field, the argument to getInt is ignored.
     */
    public int getResourceByReflect(String imageName) {
        Class drawable = R.drawable.class;
        Field field = null;
        int r_id;
        try {
            field = drawable.getField(imageName);
            r_id = field.getInt(field.getName());
        } catch (Exception e) {
            r_id = 0;
            Log.e("ERROR", "PICTURE NOT　FOUND！");
        }
        return r_id;
    }

    @Override
    public void successFunctionTree() {
        // Reloads the rows from ZApp's list and then ends the pull spinner if one is running.
        handleResult();
        if (sfl_servicehall != null && sfl_servicehall.isRefreshing()) {
            sfl_servicehall.setRefreshing(false);
        }
    }

    @Override
    public void errorFunctionTree() {
        // On failure only the spinner stops; the rows already shown stay as they are.
        if (sfl_servicehall != null && sfl_servicehall.isRefreshing()) {
            sfl_servicehall.setRefreshing(false);
        }
    }


    public void getZhiNan(int appFunctionId) {
        // Shows a progress dialog, then posts the timestamp, client type, token and function id
        // with addSign. On success the parsed ZhiNan is passed to setOnPopWindow.
        dialogShow("正在获取数据...");
        OkHttpUtils.post()
                .url(HaiKouPoliceURL.getZhiNan())
                .addParams("timestamp", "" + System.currentTimeMillis())
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", "" + ZApp.getInstance().mToken)
                .addParams("appFunctionId", "" + appFunctionId)
                .addSign()
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                MyLog.e("e.getMessage()---->" + e.getMessage());
                MyLog.e(" 访问网络错误！");
                ToastUtils.showShortToast("网络异常！");
                // The dialog is dismissed on both the error and the response path, so it does not
                // stay on screen.
                dialogDismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                dialogDismiss();
                MyLog.e("指南----->" + response);
                Result result = new Gson().fromJson(response, Result.class);
                if (result.isSuccess()) {
                    // The value is turned back into JSON and parsed again so it becomes a typed
                    // ZhiNan object.
                    ZhiNan zhiNan = new Gson().fromJson(new Gson().toJson(result.getValue()), ZhiNan.class);
                    setOnPopWindow(zhiNan);
                } else {
                    // Only the first error is shown, with its code turned into a message through
                    // ErrorCodeConst.
                    com.alnonor.haikoupolice.bean.Error error = result.getErrors().get(0);
                    ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                }
            }
        });
    }
}
