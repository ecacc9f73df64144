/*
 * Shows the household-registration service catalogue as two linked lists: a category column whose
 * checkboxes pick a secondary type, and an item list of the functions in that type, each
 * expandable into guide, appointment, pre-review and handling actions. Data comes from the host
 * ServiceHallActivity's listAll and the app-wide serviceHallBeanList, both filtered to first-level
 * type 1. When listAll is empty, a function-tree request runs instead, and its successFunctionTree
 * callback builds the same lists. Binding the checked category row makes Level2Adapter refill
 * hallBeanList3, which Level3Adapter renders in two ListViews. Two ObjectAnimators slide the
 * category column out and back, swap which item list is shown and resize the left frame.
 */
package com.alnonor.haikoupolice.frag;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.activity.AppointmentIdentityInfoActivity;
import com.alnonor.haikoupolice.activity.BaseActivity;
import com.alnonor.haikoupolice.activity.FloatPopulationActivity;
import com.alnonor.haikoupolice.activity.HotelActivity;
import com.alnonor.haikoupolice.activity.JuZhuZhengActivity;
import com.alnonor.haikoupolice.activity.RentalRoomNewActivity;
import com.alnonor.haikoupolice.activity.ResidenceExtendActivity;
import com.alnonor.haikoupolice.activity.ServiceHallActivity;
import com.alnonor.haikoupolice.activity.StamperPermissionActivity;
import com.alnonor.haikoupolice.adapter.UniversalAdapter;
import com.alnonor.haikoupolice.adapter.ViewHolder;
import com.alnonor.haikoupolice.bean.ErrorCodeConst;
import com.alnonor.haikoupolice.bean.Result;
import com.alnonor.haikoupolice.bean.ServiceHallBean;
import com.alnonor.haikoupolice.bean.ZhiNan;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.DensityUtils;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;
import com.alnonor.haikoupolice.utils.net.NetData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import okhttp3.Call;

/**
 * 户证
 */
public class HuZhengFragment extends BaseFragment implements NetData.INetFunctionTree {

    /**
     * Category column, backed by hallBeanList2 through level2Adapter.
     */
    @BindView(R.id.lv_service_hall_level_2)
    ListView lvServiceHallLevel2;
    /**
     * Narrow item list, shown while the category column is visible; it shares level3Adapter and
     * hallBeanList3 with lvServiceHallLevel302.
     */
    @BindView(R.id.lv_service_hall_level_3)
    ListView lvServiceHallLevel3;
    private Level2Adapter level2Adapter;
    private Level3Adapter level3Adapter;
    /**
     * Every item whose first-level type is 1, unfiltered; getFunctionThree filters this list each
     * time a checked category row is bound.
     */
    private List<ServiceHallBean> hallBeanList2All = new ArrayList<>();
    /**
     * Category rows: a leading "全部" row, one row per distinct secTypeName, and a trailing "hide"
     * row that Level2Adapter draws as the collapse button.
     */
    private List<ServiceHallBean> hallBeanList2 = new ArrayList<>();

    /**
     * Items for the checked category; one list object backs both item ListViews, so clearing and
     * refilling it changes both after a notify.
     */
    private List<ServiceHallBean> hallBeanList3 = new ArrayList<>();
    ObjectAnimator animator;
    /**
     * Column holding the category list and the narrow item list; animatorHide slides it 90dp left
     * and then sets it GONE.
     */
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    /**
     * Holds the full-width item list; it is visible only between the end of animatorHide and the
     * start of animatorShow.
     */
    @BindView(R.id.ll_container2)
    LinearLayout llContainer2;
    @BindView(R.id.lv_service_hall_level_3_02)
    ListView lvServiceHallLevel302;
    Unbinder unbinder;
    /**
     * Button that brings the category column back; made visible when hiding starts and gone when
     * showing starts.
     */
    @BindView(R.id.iv_show)
    ImageView ivShow;
    /**
     * animatorHide is rebuilt in every onCreateView; animatorShow is created lazily when the first
     * hide ends and reset to null in onDestroyView.
     */
    ObjectAnimator animatorHide;
    ObjectAnimator animatorShow;
    /**
     * Its width switches between the full screen width (column hidden) and the screen width minus
     * 90dp (column shown).
     */
    @BindView(R.id.fl_left)
    FrameLayout flLeft;
    /**
     * Intent extra key under which the tapped item's function id reaches
     * AppointmentIdentityInfoActivity.
     */
    private String APPFUNCTIONID = "appfunctionid";

    /**
     * Stores the given title in the arguments bundle under "title".
     */
    public static HuZhengFragment newInstance(String title) {
        HuZhengFragment f = new HuZhengFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final so the animator listeners can read the screen width when they fire, long after
        // this method returns.
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        View view = inflater.inflate(R.layout.fragment_hu_zheng, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Slides llContainer to 90dp left of its layout position in 100 ms; tapping the "hide" row
        // starts it.
        animatorHide = ObjectAnimator.ofFloat(llContainer, "translationX", DensityUtils.dp2px(getContext(), -90));
        animatorHide.setDuration(100);
        animatorHide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Copies the scroll position so the full-width list opens at the item the narrow
                // list was showing.
                lvServiceHallLevel302.setSelection(lvServiceHallLevel3.getFirstVisiblePosition());
                ivShow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The frame is widened only after the slide ends, so it stays narrow during the
                // 100 ms slide.
                ViewGroup.LayoutParams params = flLeft.getLayoutParams();
                params.width = dm.widthPixels;
                flLeft.setLayoutParams(params);
                flLeft.invalidate();

                // llContainer is GONE while still translated by -90dp; animatorShow starts from
                // that offset.
                llContainer.setVisibility(View.GONE);
                llContainer2.setVisibility(View.VISIBLE);
                // Built once per view, and only after the first hide ends, so tapping iv_show
                // before then does nothing.
                if (animatorShow == null) {
                    // Animates translationX back to 0 over 300 ms; llContainer is made visible at
                    // its start so the slide-in is seen.
                    animatorShow = ObjectAnimator.ofFloat(llContainer, "translationX", DensityUtils.dp2px(getContext(), 0));
                    animatorShow.setDuration(300);
                    animatorShow.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Carries the scroll position back from the wide list before it is
                            // hidden, then shows the narrow column again.
                            lvServiceHallLevel3.setSelection(lvServiceHallLevel302.getFirstVisiblePosition());
                            ivShow.setVisibility(View.GONE);
                            llContainer2.setVisibility(View.GONE);
                            llContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ViewGroup.LayoutParams params = flLeft.getLayoutParams();
                            // Example: on a 1080-pixel-wide screen where dp2px(90) returns 270,
                            // the frame becomes 810 px wide, leaving room for the 90dp column.
                            params.width = dm.widthPixels - DensityUtils.dp2px(getContext(), 90);
                            flLeft.setLayoutParams(params);
                            flLeft.invalidate();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Both item ListViews get the same adapter instance, so a single notify refreshes both.
        level2Adapter = new Level2Adapter(getContext(), hallBeanList2, R.layout.item_service_hall_2);
        level3Adapter = new Level3Adapter(getContext(), hallBeanList3, R.layout.item_service_hall_3);
        lvServiceHallLevel2.setAdapter(level2Adapter);
        lvServiceHallLevel3.setAdapter(level3Adapter);
        lvServiceHallLevel302.setAdapter(level3Adapter);
        // Starting state is the narrow layout, with the category column shown.
        llContainer2.setVisibility(View.GONE);
        llContainer.setVisibility(View.VISIBLE);
        //数据
        initDatas();
        return view;


    }

    @Override
    protected void initDatas() {
        // Builds the lists from the cached tree only when the host is ServiceHallActivity and its
        // listAll is non-empty. Otherwise it asks NetData for the tree, which later calls
        // successFunctionTree or errorFunctionTree.
        super.initDatas();
        if (getActivity() instanceof ServiceHallActivity && ((ServiceHallActivity) (getActivity())).listAll.size() != 0) {
            hallBeanList2All.clear();
            // hallBeanList2All must be filled before level2Adapter is notified, because binding
            // the checked row reads it to fill level 3.
            hallBeanList2All.addAll(getFunctionTwo(((ServiceHallActivity) (getActivity())).listAll, 1));
            hallBeanList2.clear();
            hallBeanList2.add(new ServiceHallBean("全部", true));
            // Category rows come from ZApp's serviceHallBeanList while items come from listAll;
            // getFunctionThree matches the two through secTypeId.
            hallBeanList2.addAll(getFunctionTwoType(ZApp.getInstance().serviceHallBeanList, 1));
            hallBeanList2.add(new ServiceHallBean("hide"));
            // Rebinding the rows refills hallBeanList3 for whichever row reports isCheck(); if
            // none does, level 3 keeps its old contents.
            level2Adapter.notifyDataSetChanged();
        } else {
            NetData.getFunctionTree(((BaseActivity) getActivity()), this);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // animatorShow targets views from this binding; nulling it makes the next view build a new
        // one through the check in animatorHide's end listener.
        unbinder.unbind();
        animatorShow = null;
    }

    @OnClick(R.id.iv_show)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_show:
                // Null until the first hide has finished in this view.
                if (animatorShow != null) {
                    animatorShow.start();
                }
                break;
        }
    }

    //Level 3
    private class Level3Adapter extends UniversalAdapter {

        /**
         * Binds one item row: name, icon, which of the four actions are enabled, their click
         * handlers, and the expand/collapse state.
         */
        public Level3Adapter(Context context, List list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convertView(final ViewHolder holder, final Object o) {
            if (o instanceof ServiceHallBean) {
                final ServiceHallBean hallBean = (ServiceHallBean) o;
                holder.setTextView(R.id.tv_name, hallBean.getFunctionName())
                        .setImageResource(R.id.iv_icon, hallBean.getIcon());
                //指南始终可用；1 预约 2 办理 3 预审
                switch (hallBean.getFunctionKind()) {
                    // Each action has a view pair; only the _2 view gets a click listener, so
                    // showing _2 and hiding _1 enables that action. Kind 0 enables only the guide.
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
                    // Kind 1: guide plus appointment.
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
                    // Kind 2: guide plus handling.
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
                    // Kind 3: guide plus pre-review.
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

                //指南
                holder.getView(R.id.ll_zhinan_2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The guide is fetched for any user, while the other three actions first
                        // check isFangKe.
                        getZhiNan(hallBean.getFunctionId());
                    }
                });
                //预约
                holder.getView(R.id.ll_yuyue_2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When isFangKe is set, the not-logged-in dialog is shown and no screen is
                        // opened.
                        if (ZApp.getInstance().isFangKe) {
                            //弹框尚未登录
                            showMyDialog();
                        } else {
                            // Global flags on ZApp are set before the next screen starts, so that
                            // screen can read them.
                            ZApp.getInstance().isFirst = true;

                            int appFunctionId = hallBean.getFunctionId();
                            String name = hallBean.getFunctionName();
                            // An exact name match sets isRenCaiFour. The contains check below sets
                            // isRenCai for any name with that phrase, so the exact name sets both
                            // flags.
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
                            // The next screen receives the function id, its name as "yewuname",
                            // and its kind as "state".
                            Intent intent = new Intent(getActivity(), AppointmentIdentityInfoActivity.class);
                            intent.putExtra(APPFUNCTIONID, appFunctionId);
                            intent.putExtra("yewuname", name);
                            intent.putExtra("state", hallBean.getFunctionKind());
                            // departmentType is global and holds the first-level type of the item
                            // tapped last.
                            ZApp.getInstance().departmentType = hallBean.getFirTypeId();
                            startActivity(intent);
                        }
                    }
                });
                //预审
                holder.getView(R.id.ll_yushen_2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Same as the appointment handler, except isFirst, isRenCai and
                        // isRenCaiFour are left as they were last set.
                        if (ZApp.getInstance().isFangKe) {
                            //弹框尚未登录
                            showMyDialog();
                        } else {
                            int appFunctionId = hallBean.getFunctionId();
                            String name = hallBean.getFunctionName();
                            Intent intent = new Intent(getActivity(), AppointmentIdentityInfoActivity.class);
                            intent.putExtra(APPFUNCTIONID, appFunctionId);
                            intent.putExtra("yewuname", name);
                            intent.putExtra("state", hallBean.getFunctionKind());
                            ZApp.getInstance().departmentType = hallBean.getFirTypeId();
                            startActivity(intent);


                        }
                    }
                });
                //办理
                holder.getView(R.id.ll_banli_2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ZApp.getInstance().isFangKe) {
                            //弹框尚未登录
                            showMyDialog();
                        } else {
                            // Chooses the target screen by exact function name; a name that
                            // matches no case opens nothing.
                            switch (hallBean.getFunctionName()) {
                                case "居住证申领":
                                    startActivity(new Intent(getActivity(), JuZhuZhengActivity.class));
                                    break;
                                case "流动人员信息登记":
                                    startActivity(new Intent(getActivity(), FloatPopulationActivity.class));
                                    break;
                                case "出租房屋信息登记":
                                    startActivity(new Intent(getActivity(), RentalRoomNewActivity.class));
                                    break;
                                case "印章刻制许可申请":
                                    startActivity(new Intent(getActivity(), StamperPermissionActivity.class));
                                    break;
                                case "居住证签注":
                                    startActivity(new Intent(getActivity(), ResidenceExtendActivity.class));
                                    break;
                                case "旅馆业许可证核发":
                                    startActivity(new Intent(getActivity(), HotelActivity.class));
                                    break;
                            }

                        }
                    }
                });

                // Tapping a row toggles its detail panel. The current state is read from the
                // panel's visibility, not from the bean.
                holder.getView(R.id.ll_parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.getView(R.id.cv_click_item).getVisibility() == View.VISIBLE) {
                            hallBean.setOpen3(false);
                        } else {
                            //只展开当前项
                            for (ServiceHallBean bean : hallBeanList3) {
                                if (bean.isOpen3()) {
                                    bean.setOpen3(false);
                                }
                            }
                            hallBean.setOpen3(true);
                        }
                        // Both item ListViews share this adapter, so the open state matches in
                        // both.
                        notifyDataSetChanged();
                    }
                });
                // Applied on every bind because rows are recycled and would otherwise keep another
                // item's expansion.
                if (hallBean.isOpen3()) {
                    holder.getView(R.id.cv_click_item).setVisibility(View.VISIBLE);
                    holder.getView(R.id.line).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.cv_click_item).setVisibility(View.GONE);
                    holder.getView(R.id.line).setVisibility(View.GONE);
                }


            }
        }
    }

    //Level 2
    private class Level2Adapter extends UniversalAdapter {

        /**
         * Binds one category row. Besides drawing the checkbox, binding the checked row rebuilds
         * hallBeanList3, so level 3 follows the level 2 selection.
         */
        public Level2Adapter(Context context, List list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convertView(ViewHolder holder, Object o) {
            if (o instanceof ServiceHallBean) {
                final ServiceHallBean hallBean = (ServiceHallBean) o;
                //隐藏
                if ("hide".equals(hallBean.getSecTypeName())) {
                    // The "hide" sentinel shows only the collapse arrow in place of the checkbox.
                    holder.getView(R.id.ll_cb).setVisibility(View.GONE);
                    holder.getView(R.id.iv_hide).setVisibility(View.VISIBLE);
                    holder.getView(R.id.iv_hide).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts the slide that hides the category column.
                            animatorHide.start();
                        }
                    });
                } else {
                    holder.getView(R.id.ll_cb).setVisibility(View.VISIBLE);
                    holder.getView(R.id.iv_hide).setVisibility(View.GONE);
                }

                // The checkbox text is the row's secTypeName.
                holder.setCheckBox(R.id.cb_level_2, hallBean.getSecTypeName());
                // For the checked row, the listener is detached before setChecked(true), so a
                // listener left from a recycled row cannot fire. The box is made unclickable so it
                // cannot be unchecked.
                if (hallBean.isCheck()) {
                    ((CheckBox) holder.getView(R.id.cb_level_2)).setOnCheckedChangeListener(null);
                    ((CheckBox) holder.getView(R.id.cb_level_2)).setChecked(true);
                    ((CheckBox) holder.getView(R.id.cb_level_2)).setClickable(false);
                    ((CheckBox) holder.getView(R.id.cb_level_2)).setTextColor(getResources().getColor(R.color.blue_3b));
                    // Runs every time the checked row is bound, for example after any notify or
                    // when it scrolls back into view. getFunctionThree also collapses every item
                    // it returns.
                    hallBeanList3.clear();

                    // "全部" passes -1, which getFunctionThree treats as no filter.
                    if ("全部".equals(hallBean.getSecTypeName())) {
                        hallBeanList3.addAll(getFunctionThree(hallBeanList2All, -1));
                    } else {
                        hallBeanList3.addAll(getFunctionThree(hallBeanList2All, hallBean.getSecTypeId()));
                    }

                    level3Adapter.notifyDataSetChanged();
                } else {
                    ((CheckBox) holder.getView(R.id.cb_level_2)).setClickable(true);
                    ((CheckBox) holder.getView(R.id.cb_level_2)).setChecked(false);
                    ((CheckBox) holder.getView(R.id.cb_level_2)).setTextColor(getResources().getColor(R.color.black_1e));
                    ((CheckBox) holder.getView(R.id.cb_level_2)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Only a change to checked acts, so the setChecked(false) above does
                            // nothing even if an older listener is still attached.
                            if (isChecked) {
                                // Unchecks and collapses every category, checks this one, then
                                // rebinds the rows. Binding the newly checked row refills
                                // hallBeanList3 and notifies level3Adapter again.
                                for (ServiceHallBean hallBean1 : hallBeanList2) {
                                    hallBean1.setCheck(false);
                                    hallBean1.setOpen3(false);
                                }
                                hallBean.setCheck(true);
                                level3Adapter.notifyDataSetChanged();
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }


    }

    /**
     * Returns the beans whose secTypeId matches, or all of them for -1, in list order. Each
     * returned bean's open3 is reset, and the list holds the same bean objects, so the collapse
     * also shows in rows already bound. A null list gives an empty result.
     */
    private List<ServiceHallBean> getFunctionThree(List<ServiceHallBean> hallBeanList, int secTypeId) {
        List<ServiceHallBean> halls = new ArrayList<>();
        if (hallBeanList != null) {
            if (secTypeId == -1) {
                for (ServiceHallBean hallBean : hallBeanList) {
                    hallBean.setOpen3(false);
                    halls.add(hallBean);
                }
            } else {
                for (ServiceHallBean hallBean : hallBeanList) {
                    if (hallBean.getSecTypeId() == secTypeId) {
                        hallBean.setOpen3(false);
                        halls.add(hallBean);
                    }
                }

            }
        }
        return halls;
    }

    /**
     * Returns the beans whose first-level type id equals firTypeId, in list order; a null list
     * gives an empty result.
     */
    private List<ServiceHallBean> getFunctionTwo(List<ServiceHallBean> hallBeanList, int firTypeId) {
        List<ServiceHallBean> halls = new ArrayList<>();
        HashSet<String> set = new HashSet<>();
        if (hallBeanList != null) {
            for (ServiceHallBean hallBean : hallBeanList) {
                if (hallBean.getFirTypeId() == firTypeId) {
                    halls.add(hallBean);
                }
            }
        }
        return halls;
    }

    /**
     * Keeps only the first bean for each secTypeName within firTypeId. Example: names A, B, A
     * gives [first A, B].
     */
    private List<ServiceHallBean> getFunctionTwoType(List<ServiceHallBean> hallBeanList, int firTypeId) {
        List<ServiceHallBean> halls = new ArrayList<>();
        HashSet<String> set = new HashSet<>();
        if (hallBeanList != null) {
            for (ServiceHallBean hallBean : hallBeanList) {
                //每个二级分类只保留一项
                if (hallBean.getFirTypeId() == firTypeId) {
                    // HashSet.add returns false for a name already seen, so later duplicates are
                    // skipped.
                    if (set.add(hallBean.getSecTypeName())) {
                        halls.add(hallBean);
                    }
                }

            }
        }
        return halls;
    }

    @Override
    public void successFunctionTree() {

        if (getActivity() instanceof ServiceHallActivity) {
            ((ServiceHallActivity) (getActivity())).handleResultFra();

            hallBeanList2All.clear();

            // Reads listAll again, after handleResultFra has run.
            hallBeanList2All.addAll(getFunctionTwo(((ServiceHallActivity) (getActivity())).listAll, 1));
            hallBeanList2.clear();
            hallBeanList2.add(new ServiceHallBean("全部", true));
            hallBeanList2.addAll(getFunctionTwoType(ZApp.getInstance().serviceHallBeanList, 1));
            hallBeanList2.add(new ServiceHallBean("hide"));
            level2Adapter.notifyDataSetChanged();


        }


    }

    /**
     * Failure leaves the lists as they were, so the category column stays empty if no data was
     * cached.
     */
    @Override
    public void errorFunctionTree() {

    }

    /**
     * 办事指南
     */
    public void getZhiNan(int appFunctionId) {
        ((BaseActivity) getActivity()).dialogShow("正在获取数据...");
        // Shows a progress dialog, then posts the timestamp, client type, token and function id,
        // signed by addSign.
        OkHttpUtils.post()
                .url(HaiKouPoliceURL.getZhiNan())
                .addParams("timestamp", "" + System.currentTimeMillis())
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", "" + ZApp.getInstance().mToken)
                .addParams("appFunctionId", "" + appFunctionId)
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure: logs the message, shows a network toast, and closes the
                        // dialog if the fragment is still attached.
                        MyLog.e("e.getMessage()---->" + e.getMessage());
                        MyLog.e(" 访问网络错误！");
                        ToastUtils.showShortToast("网络异常！");
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).dialogDismiss();
                        }

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        // The response may arrive after the fragment has detached, so every use of
                        // getActivity is guarded.
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).dialogDismiss();
                        }
                        MyLog.e("指南----->" + response);
                        // Result wraps the outcome; its value is parsed into a guide only on
                        // success.
                        Result result = new Gson().fromJson(response, Result.class);
                        if (result.isSuccess()) {
                            ToastUtils.showShortToast("数据获取成功！");
                            // Serialising value back to JSON and parsing it again turns the
                            // generically parsed value into a typed ZhiNan.
                            ZhiNan zhiNan = new Gson().fromJson(new Gson().toJson(result.getValue()), ZhiNan.class);
                            if (getActivity() != null) {
                                ((BaseActivity) getActivity()).setOnPopWindow(zhiNan);
                            }
                        } else {
                            // Only the first error is shown, as the message ErrorCodeConst maps
                            // its code to.
                            com.alnonor.haikoupolice.bean.Error error = result.getErrors().get(0);
                            ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                        }

                    }
                });

    }


}
