/*
 * Drives the residence permit pre-check screen. It asks the server for the user's progress, draws
 * the four application steps and the submit button from the returned schedule code, and fetches
 * the police result once a review has finished. getResidenceProgress runs on every onStart and
 * writes the schedule and the parsed response into ZApp. It then calls showResidenceStatus and,
 * for codes 91 and above, getResidenceResult; both read ZApp.status. Clicks on the step views open
 * the screen for that step, while submit posts the application and then reloads the progress. All
 * three requests send the same timestamp, token and user id parameters and show a progress dialog
 * until a reply or an error arrives.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageButton;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.alnonor.haikoupolice.QPURL;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.AuditResult;
import com.alnonor.haikoupolice.bean.ResidenceRoot;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.ZhiNanConstant;

import java.util.Calendar;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 居住证申请页面
 */

public class JuZhuZhengActivity extends BaseActivity {

    @BindView(R.id.ivIdentity)
    ImageView ivIdentity;

    @BindView(R.id.ivBasicinfo)
    ImageView ivBasicinfo;

    @BindView(R.id.ivMaterial)
    ImageView ivMaterial;

    @BindView(R.id.iv_watch_shenqingbiao)
    ImageView ivWatchShenqingbiao;

    @BindView(R.id.bt_confirm)
    Button btConfirm;

    @BindView(R.id.tv_result)
    TextView tvResult;

    @BindView(R.id.ivBookDot)
    ImageView ivBookDot;

    private AppCompatImageButton ib_instruction_play;

    //0 表示创建 90 表示提交审核 91 表示审核通过 92 表示审核不通过
    private int residenceStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_residence);
        // Binding has to come before showResidenceStatus and getResidenceResult run, because they
        // write to the bound fields such as btConfirm and tvResult.
        ButterKnife.bind(this);
        initViews(savedInstanceState);
        initDatas();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "居住证申领资料预审", "指南");
        Drawable drawable = getResources().getDrawable(R.drawable.zhinan);
        // 必须设置图片大小，否则不显示
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws with the bounds set
        // just above, placing the icon to the left of the guide text.
        topRightTitle.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    protected void initDatas() {
        // Only logs the status already cached in ZApp from an earlier fetch; the actual load
        // happens in onStart.
        MyLog.e("ZApp.getInstance().status---" + ZApp.getInstance().status);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning from any step screen opened in onClick fetches the
        // schedule again and redraws the steps.
        getResidenceProgress();
    }

    private void getResidenceProgress() {
        dialogShow("获取数据中...");
        // The current time in milliseconds is sent as a string together with the token and user id
        // held in ZApp. submit and getResidenceResult send these same four parameters.
        final long timestamp = Calendar.getInstance().getTimeInMillis();
        OkHttpUtils.post().url(QPURL.getResidenceProgress())
                .addParams("clientType", "Android")
                .addParams("timestamp", timestamp + "")
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("userId", ZApp.getInstance().mUserUuid + "")
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyLog.e("getMessageerror--ResidenceStatus" + e.getMessage());
                        // On a network failure only the dialog is closed, and the steps keep
                        // whatever state they showed before.
                        dialogDismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.e("getMessage--ResidenceStatus" + response);
                        dialogDismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getBoolean throws JSONException when "success" is missing or not a
                            // boolean. Control then lands in the catch below and the screen is
                            // left unchanged.
                            boolean isSuccess = jsonObject.getBoolean("success");
                            if (isSuccess) {
                                Gson gson = new Gson();
                                ResidenceRoot residenceRoot = gson.fromJson(response, ResidenceRoot.class);
                                // The schedule is stored in ZApp before showResidenceStatus and
                                // getResidenceResult run, because both read ZApp.status rather
                                // than a local value. The root and its value object are kept on
                                // ZApp alongside it.
                                ZApp.getInstance().status = residenceRoot.getValue().getSchedule();
                                ZApp.getInstance().residenceRoot = residenceRoot;
                                ZApp.getInstance().residenceValue = residenceRoot.getValue();

                                showResidenceStatus();

                                // Codes 91 and above start the second request, exactly 90 shows
                                // the waiting text, and any lower code shows the feedback label;
                                // for example, status 3 gives "警方审核反馈".
                                if (ZApp.getInstance().status >= 91)// 表示审核通过/不通过，获取审核结果
                                {
                                    getResidenceResult();
                                } else if (ZApp.getInstance().status == 90) {
                                    tvResult.setText("等待警方审核");
                                } else {
                                    tvResult.setText("警方审核反馈");
                                }
                            } else {
                                ToastUtils.showShortToast("获取失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MyLog.e("status---" + ZApp.getInstance().status);
                    }
                });
    }

    /**
     * 根据服务器的状态码来变换界面的显示
     */
    private void showResidenceStatus() {
        // Each step code unlocks one more step. At 0 only identity is reachable, 2 adds basic
        // info, 3 adds material, 4 adds ivBookDot, and 5 marks all four finished and enables
        // submit. Codes 90 to 92 keep every step open and only change the button. Any other code,
        // such as 1, matches no case and leaves the views as they were.
        switch (ZApp.getInstance().status) {
            case 0://仅第一步可点击，提交按钮不可用
                setClickable(true, false, false, false);
                ivIdentity.setOnClickListener(this);
                btConfirm.setVisibility(View.VISIBLE);
                // For codes 0 to 4 the submit button is visible but disabled, and these cases
                // attach no click listener to it.
                btConfirm.setEnabled(false);
                btConfirm.setText("提交申请");
                break;
            case 2://第一步完成以后
                ivIdentity.setImageResource(R.drawable.identity_finish);
                setClickable(true, true, false, false);
                ivIdentity.setOnClickListener(this);
                ivBasicinfo.setOnClickListener(this);
                btConfirm.setVisibility(View.VISIBLE);
                btConfirm.setEnabled(false);
                btConfirm.setText("提交申请");
                break;
            case 3:
                ivIdentity.setImageResource(R.drawable.identity_finish);
                ivBasicinfo.setImageResource(R.drawable.ic_shenling_finish);
                setClickable(true, true, true, false);
                ivIdentity.setOnClickListener(this);
                ivBasicinfo.setOnClickListener(this);
                ivMaterial.setOnClickListener(this);
                btConfirm.setVisibility(View.VISIBLE);
                btConfirm.setEnabled(false);
                btConfirm.setText("提交申请");
                break;
            case 4:
                ivIdentity.setImageResource(R.drawable.identity_finish);
                ivBasicinfo.setImageResource(R.drawable.ic_shenling_finish);
                ivMaterial.setImageResource(R.drawable.ic_material_finish);
                // At code 4, ivBookDot shows its unfinished image and becomes reachable. From code
                // 5 on, it shows the finished image.
                ivBookDot.setImageResource(R.drawable.ic_book_unfinish);
                setClickable(true, true, true, true);
                ivIdentity.setOnClickListener(this);
                ivBasicinfo.setOnClickListener(this);
                ivMaterial.setOnClickListener(this);
                ivBookDot.setOnClickListener(this);

                btConfirm.setVisibility(View.VISIBLE);
                btConfirm.setEnabled(false);
                btConfirm.setText("提交申请");
                break;
            case 5:
                ivIdentity.setImageResource(R.drawable.identity_finish);
                ivBasicinfo.setImageResource(R.drawable.ic_shenling_finish);
                ivMaterial.setImageResource(R.drawable.ic_material_finish);
                ivBookDot.setImageResource(R.drawable.ic_book_finish);
                // From code 5 on, the application form icon is made visible and routed to onClick,
                // which opens ApplicationFormActivity.
                ivWatchShenqingbiao.setOnClickListener(this);
                ivWatchShenqingbiao.setVisibility(View.VISIBLE);
                ivIdentity.setOnClickListener(this);
                ivBasicinfo.setOnClickListener(this);
                ivMaterial.setOnClickListener(this);
                ivBookDot.setOnClickListener(this);
                setClickable(true, true, true, true);
                // Code 5 is the only step code that enables the button and sends its clicks to
                // submit.
                btConfirm.setEnabled(true);
                btConfirm.setVisibility(View.VISIBLE);
                btConfirm.setOnClickListener(this);
                btConfirm.setText("提交申请");
                break;
            case 90://审核中的
                ivIdentity.setImageResource(R.drawable.identity_finish);
                ivBasicinfo.setImageResource(R.drawable.ic_shenling_finish);
                ivMaterial.setImageResource(R.drawable.ic_material_finish);
                ivBookDot.setImageResource(R.drawable.ic_book_finish);
                ivWatchShenqingbiao.setOnClickListener(this);
                ivWatchShenqingbiao.setVisibility(View.VISIBLE);
                ivIdentity.setOnClickListener(this);
                ivBasicinfo.setOnClickListener(this);
                ivMaterial.setOnClickListener(this);
                ivBookDot.setOnClickListener(this);
                setClickable(true, true, true, true);
                btConfirm.setVisibility(View.VISIBLE);
                // While the application is under review, the button reads "已提交" on a gray
                // background and is set non-clickable.
                btConfirm.setClickable(false);
                btConfirm.setText("已提交");
                btConfirm.setBackgroundColor(Color.GRAY);
                break;
            case 91://审核通过的
                ivIdentity.setImageResource(R.drawable.identity_finish);
                ivBasicinfo.setImageResource(R.drawable.ic_shenling_finish);
                ivMaterial.setImageResource(R.drawable.ic_material_finish);
                ivBookDot.setImageResource(R.drawable.ic_book_finish);
                ivWatchShenqingbiao.setOnClickListener(this);
                ivWatchShenqingbiao.setVisibility(View.VISIBLE);
                ivIdentity.setOnClickListener(this);
                ivBasicinfo.setOnClickListener(this);
                ivMaterial.setOnClickListener(this);
                ivBookDot.setOnClickListener(this);
                setClickable(true, true, true, true);
                btConfirm.setVisibility(View.VISIBLE);
                btConfirm.setClickable(false);
                // Same as code 90 except for the label "已通过".
                btConfirm.setText("已通过");
                btConfirm.setBackgroundColor(Color.GRAY);
                break;
            case 92://被警方打回了
                ivIdentity.setImageResource(R.drawable.identity_finish);
                ivBasicinfo.setImageResource(R.drawable.ic_shenling_finish);
                ivMaterial.setImageResource(R.drawable.ic_material_finish);
                ivBookDot.setImageResource(R.drawable.ic_book_finish);
                ivWatchShenqingbiao.setOnClickListener(this);
                ivWatchShenqingbiao.setVisibility(View.VISIBLE);
                ivIdentity.setOnClickListener(this);
                ivBasicinfo.setOnClickListener(this);
                ivMaterial.setOnClickListener(this);
                ivBookDot.setOnClickListener(this);
                setClickable(true, true, true, true);
                btConfirm.setVisibility(View.VISIBLE);
                // After a rejection, the listener is attached again and the button is relabelled
                // "重新提交", so the application can be sent again.
                btConfirm.setOnClickListener(this);
                btConfirm.setText("重新提交");
                break;

        }
    }

    /**
     * 设置4个按钮是否可点击
     */
    private void setClickable(boolean bIdentity, boolean bBasicinfo, boolean bMaterial, boolean bBookDot) {
        // The four flags apply, in order, to the identity, basic info, material and ivBookDot
        // views.
        ivIdentity.setClickable(bIdentity);
        ivBasicinfo.setClickable(bBasicinfo);
        ivMaterial.setClickable(bMaterial);
        ivBookDot.setClickable(bBookDot);
    }

    @Override
    protected void setOnClickListener(View... view) {
        super.setOnClickListener(view);

    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every click; ids not listed below fall through to the empty
        // default.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_confirm:
                // Reached only from codes 5 and 92, the only cases in showResidenceStatus that
                // attach a listener to btConfirm.
                submit();
                break;
            case R.id.ivIdentity:
                // Each step view opens its own editing screen, and the onStart fetch picks up any
                // change when the user comes back.
                startActivity(new Intent(this, ResidenceIdentityInfoActivity.class));
                break;
            case R.id.ivMaterial:
                startActivity(new Intent(this, ResidenceApplyTypeActivity.class));
                break;
            case R.id.iv_watch_shenqingbiao:
                startActivity(new Intent(this, ApplicationFormActivity.class));
                break;
            case R.id.ivBasicinfo:
                startActivity(new Intent(this, ResidenceBasicInfoActivity.class));
                break;
            case R.id.ivBookDot:
                startActivity(new Intent(this, ResidenceBookDotActivity.class));
                break;
            default:
                break;
        }
    }

    private void submit() {
        dialogShow("上传中...");
        // Uses the same parameters as the progress request. On success the progress is fetched
        // again, so the steps and button match whatever schedule the server now reports.
        final long timestamp = Calendar.getInstance().getTimeInMillis();
        MyLog.e("getMessage--", timestamp + "---");
        OkHttpUtils.post().url(QPURL.getResideSubmit())
                .addParams("clientType", "Android")
                .addParams("timestamp", timestamp + "")
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("userId", ZApp.getInstance().mUserUuid + "")
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialogDismiss();
                        ToastUtils.showShortToast("上传失败");
                        MyLog.e("getMessage--JobDetail" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {


                        MyLog.e("getMessage()--JobDetail" + response);

                        dialogDismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean isSuccess = jsonObject.getBoolean("success");
                            if (isSuccess) {
                                ToastUtils.showShortToast("上传成功");
                                getResidenceProgress();
                            } else {
                                ToastUtils.showShortToast("上传失败");
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON or lacks "success" is only logged, with the
                            // dialog already closed.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void getInstructionBeanData() {
        // Fills the inherited popInstructionBean field with the residence permit content from
        // ZhiNanConstant.
        popInstructionBean = ZhiNanConstant.getJuZhuZhengShenLingPopBean();
    }

    /**
     * 获取结果
     */
    private void getResidenceResult() {
        // Called only from getResidenceProgress once ZApp.status is 91 or more, so the status
        // checks below depend on that fetch having stored the code first.
        dialogShow("获取审核结果中...");
        final long timestamp = Calendar.getInstance().getTimeInMillis();
        MyLog.e("ZApp.getInstance().mUserUuid ----" + ZApp.getInstance().mUserUuid);
        OkHttpUtils.post().url(QPURL.getResidenceResult())
                .addParams("clientType", "Android")
                .addParams("timestamp", timestamp + "")
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("userId", ZApp.getInstance().mUserUuid + "")
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyLog.e("getMessage--ResidenceResult" + e.getMessage());
                        dialogDismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.e("getMessage()--ResidenceResult" + response);
                        dialogDismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean isSuccess = jsonObject.getBoolean("success");
                            if (isSuccess) {
                                ToastUtils.showShortToast("获取处理结果成功");
                                Gson gson = new Gson();
                                dialogDismiss();

                                // The parsed result is read only in the branch below where "value"
                                // is present.
                                AuditResult mAuditResult = gson.fromJson(response, AuditResult.class);

                                // isNull is true when "value" is absent or JSON null; in that case
                                // only the plain pass or fail text is shown.
                                boolean isNull = jsonObject.isNull("value");

                                if (isNull == true) {
                                    MyLog.e("isNUll", "true");

                                    // A status above 92 matches neither branch here or below, and
                                    // tvResult keeps its previous text.
                                    if (ZApp.getInstance().status == 91)//审核通过的情况，无结果详情
                                    {
                                        tvResult.setText("审核通过");

                                    } else if (ZApp.getInstance().status == 92)//审核不通过的情况
                                    {
                                        tvResult.setText("审核不通过");
                                    }
                                } else {
                                    MyLog.e("isNUll", "false");
                                    if (ZApp.getInstance().status == 91)//审核通过的情况
                                    {
                                        tvResult.setText("审核通过，您的流水号是：" + mAuditResult.getValue().getSerialNum());

                                    } else if (ZApp.getInstance().status == 92)//审核不通过的情况
                                    {
                                        // For example, a reason "A" and a remark "B" produce
                                        // "审核不通过，理由是：AB", with the two strings joined directly.
                                        tvResult.setText("审核不通过，理由是：" + mAuditResult.getValue().getReason() + mAuditResult.getValue().getRemark());
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply leaves tvResult unchanged apart from the dialog
                            // being closed.
                            e.printStackTrace();
                        }
                    }
                });
    }

}
