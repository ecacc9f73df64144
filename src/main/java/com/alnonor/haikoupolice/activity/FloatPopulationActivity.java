/*
 * Shows the floating-population registration screen as four section icons, a form viewer and a
 * submit button, all driven by the numeric `schedule` parsed from the inherited `populationInfo`
 * JSON string. `onResume` reloads that data through `initDatas`, and
 * `refreshFloatPopulotionBasicInfo` then repaints the icons, enables only the sections reachable
 * at that stage and stores the stage in `status`. Clicks on a section pass the raw JSON string to
 * that section's activity. `bt_confirm` uses `status` to choose between a toast, a submit dialog
 * and a resubmit dialog. Submitting posts to the server and then reloads the data, so the screen
 * follows the server's new stage.
 */
package com.alnonor.haikoupolice.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.AuditResultBean;
import com.alnonor.haikoupolice.bean.FloatPopulationInfo;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.GsonUtil;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.ZhiNanConstant;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;

import java.util.Calendar;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1.基本信息
 * 2.居住信息
 * 3.劳动就业情况
 * 4.婚育信息
 * 5.查看表格
 */

public class FloatPopulationActivity extends FloatPopulationBaseActivity {

    @BindView(R.id.iv_ldrk_basic_info)
    ImageView iv_ldrk_basic_info;
    @BindView(R.id.iv_ldrk_juzhu)
    ImageView iv_ldrk_juzhu;
    @BindView(R.id.iv_ldrk_laodong)
    ImageView iv_ldrk_laodong;
    @BindView(R.id.iv_ldrk_baby)
    ImageView iv_ldrk_baby;
    @BindView(R.id.iv_ldrk_see)
    ImageView iv_ldrk_see;
    @BindView(R.id.bt_confirm)
    Button bt_confirm;
    @BindView(R.id.tv_floatpopulation_fankui)
    TextView tv_float_fankui;
    /**
     * Stays -1 until the first successful refresh, so a confirm click before then falls into the
     * "keep completing" branch.
     */
    private int status = -1;//状态标识 0 1 2 3 4 90已提交  91审核通过  92未通过

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Window features must be requested before `setContentView` adds content, which is why
            // this step comes before the layout is set.
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        setContentView(R.layout.activity_float_population);
        // 在super.onCreate(savedInstanceState);之后再设置转场动画
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The same explode transition is used for both entering and leaving this activity.
            Transition explode = TransitionInflater.from(this).inflateTransition(R.transition.explode);
            getWindow().setExitTransition(explode);
            getWindow().setEnterTransition(explode);
        }
        initViews(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Swipe dragging is turned off for this screen, which may be why the scroll callbacks at
        // the end of the class are empty.
        mSwipeHelper.setIsAllowDrag(false);
        setTopBar(true, "流动人口", "指南");
        // `setCompoundDrawables` draws using the drawable's existing bounds, so the bounds are set
        // to its minimum size first. Without this the guide icon would not appear.
        Drawable drawable = getResources().getDrawable(R.drawable.zhinan);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        topRightTitle.setCompoundDrawables(drawable, null, null, null);
        // The address tree is cached in `ZApp.addressDict` and only downloaded when that cache is
        // empty. It is fetched here early because the residence section refuses to open without
        // it.
        if (TextUtils.isEmpty(ZApp.getInstance().addressDict)) {
            getFloatDepartment();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs before `onResume`, so every section is disabled until fresh data arrives and the
        // refresh enables the right ones again.
        setOnClickEnable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is reloaded on every resume, so changes saved in a section activity show up when
        // the user comes back here.
        initDatas();
    }

    @Override
    protected void initDatas() {
        getFloatPopulationInfo();
    }



    @OnClick({R.id.iv_ldrk_basic_info, R.id.iv_ldrk_juzhu, R.id.iv_ldrk_laodong, R.id.iv_ldrk_baby, R.id.iv_ldrk_see, R.id.bt_confirm})
    @Override
    public void onClick(View v) {
        // The back and guide ids are checked before the `populationInfo` null guard, so they still
        // work when no data has loaded.
        if (v.getId() == R.id.go_back) {
            onBackPressed();
            return;
        }
        if (v.getId() == R.id.topbar_right_title
                || v.getId() == R.id.ib_instruction_play
                || v.getId() == R.id.ib_instruction_back) {
            super.onClick(v);
            return;
        }
        // Every section click and the confirm button need the loaded JSON, so they all stop here
        // until it exists.
        if(populationInfo==null)
        {
            ToastUtils.showShortToast("未获取到数据，请重试");
            return;
        }
        switch (v.getId()) {
            case R.id.iv_ldrk_basic_info:
                Intent floatBasicInfoIntent = new Intent(this, FloatPopulationBasicInfoActivity.class);
                floatBasicInfoIntent.putExtra("populationinfo", populationInfo);
                startActivity(floatBasicInfoIntent);
                break;
            case R.id.iv_ldrk_laodong:
                Intent materialIntent = new Intent(this, FloatPopulationWorkInfoActivity.class);
                materialIntent.putExtra("populationinfo", populationInfo);
                startActivity(materialIntent);
                break;
            // The form viewer is the only target that gets no `populationinfo` extra.
            case R.id.iv_ldrk_see://查看表格
                Intent formIntent = new Intent(this, FloatPopulationFormActivity.class);
                startActivity(formIntent);
                break;
            // For example, with `status` 4 the confirm dialog opens and its positive button
            // uploads. With `status` 2 the user only gets the "请继续完善资料" toast.
            case R.id.bt_confirm:

                if (status == 90) {//已提交
                    ToastUtils.showShortToast("已经提交");
                } else if (status == 91) {//通过
                    ToastUtils.showShortToast(getResources().getString(R.string.submit_passed));
                } else if (status == 4) {//可提交
                    submitData();
                } else if (status == 92) {//驳回
                    reSubmitData();
                } else {//未完善资料
                    ToastUtils.showShortToast("请继续完善资料");
                }
                break;
            case R.id.iv_ldrk_juzhu:
                // Opening the residence section needs the cached address tree. If it is missing, a
                // download starts and the click is dropped, so the user must tap again after the
                // download finishes.
                if (TextUtils.isEmpty(ZApp.getInstance().addressDict)) {
                    getFloatDepartment();
                    ToastUtils.showShortToast("正在下载地址数据，请点击重试");
                    return;
                }
                Intent stamperInfoIntent = new Intent(this, FloatPopulationResidenceInfoActivity.class);
                stamperInfoIntent.putExtra("populationinfo", populationInfo);
                startActivity(stamperInfoIntent);
                break;
            case R.id.iv_ldrk_baby:
                Intent babyIntent = new Intent(this, FloatPopulationMarryInfoActivity.class);
                babyIntent.putExtra("populationinfo", populationInfo);
                startActivity(babyIntent);
                break;
        }
    }

    /**
     * 获得地址树接口
     */
    public void getFloatDepartment() {
        // The request is signed and timestamped like the other calls in this class. A reply shaped
        // as {"success": true, "value": "..."} stores `value` as the whole address tree string.
        OkHttpUtils.post()
                .url(HaiKouPoliceURL.getFloatgetDepartment())
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("timestamp", "" + System.currentTimeMillis())
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure leaves `addressDict` empty, so the next residence
                        // click or tip-retry tries the download again.
                        ToastUtils.showShortToast("地址数据获取失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.e(TAG, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                String value = jsonObject.getString("value");
                                ZApp.getInstance().addressDict = value;
                            } else {
                                ToastUtils.showShortToast("地址数据获取失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast("地址数据获取失败");
                        }
                    }
                });
    }

    @Override
    protected void refreshFloatPopulotionBasicInfo() {
        // Without data, or with JSON that fails to parse, only the confirm button is greyed. The
        // icons, their enabled states and `status` keep whatever the previous refresh set.
        if (populationInfo == null) {
            bt_confirm.setBackgroundResource(R.color.darker_gray);
            return;
        }
        FloatPopulationInfo floatPopulationInfo = null;
        try {
            floatPopulationInfo = GsonUtil.jsonToBean(populationInfo, FloatPopulationInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (floatPopulationInfo == null) {
            bt_confirm.setBackgroundResource(R.color.darker_gray);
            return;
        }
        super.refreshFloatPopulotionBasicInfo();
        // The feedback label is reset to its default text on every refresh, so text from an
        // earlier audit state does not linger unless a branch below sets it again.
        tv_float_fankui.setText("警方审核反馈");
        tv_float_fankui.setTextSize(20);
        tv_float_fankui.setTextColor(getResources().getColor(R.color.gray_dddddd));
        // Each stage marks finished sections with the "_2" icon and enables one more section than
        // it marks. For example, schedule 2 marks basic and residence, enables basic, residence
        // and work, and leaves marriage and the form viewer disabled. A schedule outside the
        // handled values only updates `status`.
        int schedule = floatPopulationInfo.getSchedule();
        status = schedule;
        // Once submitted, every section stays clickable but the button is grey. The confirm click
        // branch for 90 only shows a toast.
        if (schedule == 90) {
            iv_ldrk_basic_info.setImageResource(R.drawable.ldrk_basic_info_2);
            iv_ldrk_juzhu.setImageResource(R.drawable.ldrk_juzhu_2);
            iv_ldrk_laodong.setImageResource(R.drawable.ldrk_laodong_2);
            iv_ldrk_baby.setImageResource(R.drawable.ldrk_baby_2);
            setOnClickEnable(true);
            bt_confirm.setText("已提交");
            bt_confirm.setBackgroundResource(R.color.darker_gray);
            tv_float_fankui.setText("等待警方审核");
            tv_float_fankui.setTextSize(20);
            tv_float_fankui.setTextColor(getResources().getColor(R.color.darker_gray));
        } else if (schedule == 91) {
            iv_ldrk_basic_info.setImageResource(R.drawable.ldrk_basic_info_2);
            iv_ldrk_juzhu.setImageResource(R.drawable.ldrk_juzhu_2);
            iv_ldrk_laodong.setImageResource(R.drawable.ldrk_laodong_2);
            iv_ldrk_baby.setImageResource(R.drawable.ldrk_baby_2);
            setOnClickEnable(true);
            bt_confirm.setText(getResources().getString(R.string.submit_passed));
            bt_confirm.setBackgroundResource(R.color.darker_gray);
            // This call repeats what `setOnClickEnable(true)` just did. The audit request below
            // fills the feedback label with the serial number asynchronously.
            iv_ldrk_basic_info.setEnabled(true);
            //获取审核结果
            getAuditResult();
        } else if (schedule == 0) {
            iv_ldrk_basic_info.setImageResource(R.drawable.ldrk_basic_info);
            iv_ldrk_juzhu.setImageResource(R.drawable.ldrk_juzhu);
            iv_ldrk_laodong.setImageResource(R.drawable.ldrk_laodong);
            iv_ldrk_baby.setImageResource(R.drawable.ldrk_baby);
            // All sections are disabled first and then the allowed ones are re-enabled one by one.
            // This ordering is what leaves the later sections locked.
            setOnClickEnable(false);
            bt_confirm.setBackgroundResource(R.color.darker_gray);
            iv_ldrk_basic_info.setEnabled(true);
        } else if (schedule == 1) {
            iv_ldrk_basic_info.setImageResource(R.drawable.ldrk_basic_info_2);
            iv_ldrk_juzhu.setImageResource(R.drawable.ldrk_juzhu);
            iv_ldrk_laodong.setImageResource(R.drawable.ldrk_laodong);
            iv_ldrk_baby.setImageResource(R.drawable.ldrk_baby);
            setOnClickEnable(false);
            iv_ldrk_basic_info.setEnabled(true);
            iv_ldrk_juzhu.setEnabled(true);
            bt_confirm.setBackgroundResource(R.color.darker_gray);
        } else if (schedule == 2) {
            iv_ldrk_basic_info.setImageResource(R.drawable.ldrk_basic_info_2);
            iv_ldrk_juzhu.setImageResource(R.drawable.ldrk_juzhu_2);
            iv_ldrk_laodong.setImageResource(R.drawable.ldrk_laodong);
            iv_ldrk_baby.setImageResource(R.drawable.ldrk_baby);
            setOnClickEnable(false);
            iv_ldrk_basic_info.setEnabled(true);
            iv_ldrk_juzhu.setEnabled(true);
            iv_ldrk_laodong.setEnabled(true);
            bt_confirm.setBackgroundResource(R.color.darker_gray);
        } else if (schedule == 3) {
            iv_ldrk_basic_info.setImageResource(R.drawable.ldrk_basic_info_2);
            iv_ldrk_juzhu.setImageResource(R.drawable.ldrk_juzhu_2);
            iv_ldrk_laodong.setImageResource(R.drawable.ldrk_laodong_2);
            iv_ldrk_baby.setImageResource(R.drawable.ldrk_baby);
            setOnClickEnable(true);
            // At stage 3 all sections are open but the form viewer is switched off again after the
            // blanket enable.
            iv_ldrk_see.setEnabled(false);
            bt_confirm.setBackgroundResource(R.color.darker_gray);
        } else if (schedule == 4 || schedule == 92) {
            if (schedule == 92) {//审核未通过
                //获取审核结果
                getAuditResult();
                bt_confirm.setText("重新提交");
            }
            iv_ldrk_basic_info.setImageResource(R.drawable.ldrk_basic_info_2);
            iv_ldrk_juzhu.setImageResource(R.drawable.ldrk_juzhu_2);
            iv_ldrk_laodong.setImageResource(R.drawable.ldrk_laodong_2);
            iv_ldrk_baby.setImageResource(R.drawable.ldrk_baby_2);
            setOnClickEnable(true);
            bt_confirm.setBackgroundResource(R.drawable.button_submit_selector);
        }
    }

    /**
     * 提交数据
     */
    private void submitData() {
        // Uploading happens only after the user confirms. Cancel just closes the dialog and leaves
        // `status` unchanged.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.submit_dialog_title)
                .setMessage(R.string.submit_dialog_message)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        uploadData();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }

    /**
     * 重新提交数据
     */
    private void reSubmitData() {
        // This dialog matches `submitData` except for its rejection message and button label. Both
        // dialogs end in the same `uploadData` call.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.submit_dialog_title)
                .setMessage(R.string.submit_dialog_rejectmessage)
                .setPositiveButton("再次提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        uploadData();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }

    /**
     * 上传表单
     */
    private void uploadData() {
        // The progress dialog is dismissed in both callbacks, including before an empty response
        // is ignored.
        dialogShow("提交数据中...");
        OkHttpUtils.post()
                .url(HaiKouPoliceURL.getFloatSubmit())
                .addParams("timestamp", "" + Calendar.getInstance().getTimeInMillis())
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("userId", "" + ZApp.getInstance().mUserUuid)
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShortToast("网络连接错误");
                        dialogDismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialogDismiss();
                        if (response == null || TextUtils.isEmpty(response)) {
                            return;
                        }
                        MyLog.e("stamperSubmit", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                ToastUtils.showShortToast("提交成功");
                                // The data is reloaded on success so `status` moves to the
                                // server's new stage. This keeps a second confirm click from
                                // uploading again.
                                getFloatPopulationInfo();
                            } else {
                                ToastUtils.showShortToast("提交失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast("提交失败,data error");
                        }
                    }
                });
    }

    /**
     * 获取审核结果
     */
    private void getAuditResult() {
        // The request is only made from the 91 and 92 branches of the refresh. Its result replaces
        // the default feedback text.
        OkHttpUtils.post()
                .url(HaiKouPoliceURL.getFloatAuditResult())
                .addParams("userId", "" + ZApp.getInstance().mUserUuid)
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("timestamp", "" + Calendar.getInstance().getTimeInMillis())
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure is shown in the feedback label in smaller black text,
                        // not as a toast.
                        tv_float_fankui.setText("网络错误，未获取到审核信息");
                        tv_float_fankui.setTextSize(14);
                        tv_float_fankui.setTextColor(getResources().getColor(R.color.black));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.e(TAG, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                String value = jsonObject.getString("value");
                                // Missing data can arrive as JSON null or as the literal string
                                // "null", so both are treated like an empty value.
                                if (value == null || "null".equals(value) || TextUtils.isEmpty(value)) {
                                    tv_float_fankui.setText("服务器数据异常，未获取到审核信息");
                                    tv_float_fankui.setTextSize(14);
                                    tv_float_fankui.setTextColor(getResources().getColor(R.color.black));
                                    return;
                                }
                                AuditResultBean auditResultBean = GsonUtil.jsonToBean(value, AuditResultBean.class);
                                // Only audit statuses 91 and 92 change the label. For 92 the
                                // reason and remark are shown on two lines, and any other status
                                // leaves the default text in place.
                                if (auditResultBean.getStatus() == 91) {
                                    tv_float_fankui.setText("审核已通过," + "流水号：" + auditResultBean.getSerialNum());
                                    tv_float_fankui.setTextSize(20);
                                    tv_float_fankui.setTextColor(getResources().getColor(R.color.black));
                                } else if (auditResultBean.getStatus() == 92) {
                                    tv_float_fankui.setText("审核未通过：" + auditResultBean.getReason() + "\n" + auditResultBean.getRemark());
                                    tv_float_fankui.setTextSize(14);
                                    tv_float_fankui.setTextColor(getResources().getColor(R.color.black));
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged, so the label keeps its default
                            // text.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * This is a blanket switch for all five entry icons. The refresh calls it first and then
     * re-enables individual sections.
     */
    private void setOnClickEnable(boolean canOnClick) {
        iv_ldrk_basic_info.setEnabled(canOnClick);
        iv_ldrk_juzhu.setEnabled(canOnClick);
        iv_ldrk_laodong.setEnabled(canOnClick);
        iv_ldrk_baby.setEnabled(canOnClick);
        iv_ldrk_see.setEnabled(canOnClick);
    }

    @Override
    protected void setExcelTip(String msg, int color) {
        // The message and colour arguments are not used here. The tip only appears when
        // `populationInfo` is empty. Tapping it retries the address download if the cache is
        // empty, then reloads the population data.
        if (TextUtils.isEmpty(populationInfo)) {
            // The `isShown` checks keep repeated calls from attaching the listener again while the
            // tip is already visible, or hiding it twice.
            if (tv_excel_tip != null && !tv_excel_tip.isShown()) {
                tv_excel_tip.setVisibility(View.VISIBLE);
                tv_excel_tip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(ZApp.getInstance().addressDict)) {
                            getFloatDepartment();
                        }
                        getFloatPopulationInfo();
                    }
                });
            }
        } else {
            if (tv_excel_tip != null && tv_excel_tip.isShown()) {
                tv_excel_tip.setVisibility(View.GONE);//隐藏
            }
        }
    }

    @Override
    protected void getInstructionBeanData() {
        // Supplies the floating-population guide content that the top-right guide button shows
        // through the base class.
        popInstructionBean = ZhiNanConstant.getFloatPopBean();
    }

    /**
     * Left empty, so a scroll-next callback does nothing on this screen.
     */
    @Override
    public void scrollNext() {

    }

    /**
     * Left empty, so a scroll-back callback does nothing on this screen.
     */
    @Override
    public void scrollPrevel() {

    }

    /**
     * Left empty, so a scroll-not-allowed callback has no effect here.
     */
    @Override
    public void notAllowScroll() {

    }

    /**
     * Left empty, so dragging on the last guide page triggers no action.
     */
    @Override
    public void onLastPageDrag() {

    }
}
