/*
 * Shows the progress of a residence-permit extension pre-review. Each time the screen starts, it
 * fetches the user's extension record and stores it and its schedule in ZApp globals.
 * showResidenceStatus then sets the three step images, their listeners and the confirm button from
 * that schedule. Tapping a step opens its identity, material or chart screen, and confirm submits
 * the extension. After a successful submit the record is fetched again, so the view follows the
 * new schedule. A schedule of 91 or above triggers a second request for the audit result, which is
 * written into tvResult.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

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

public class ResidenceExtendActivity extends BaseActivity {


    /**
     * Filled by ResidenceExtendActivity_ViewBinding; each id must exist in the layout.
     */
    @BindView(R.id.iv_extend_material)
    ImageView ivExtendMaterial;
    @BindView(R.id.iv_extend_info)
    ImageView ivExtendInfo;
    @BindView(R.id.iv_extend_chart)
    ImageView ivExtendChart;
    @BindView(R.id.bt_confirm)
    Button btConfirm;
    @BindView(R.id.tv_result)
    TextView tvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_residence_extend);
        initViews(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "居住证签注资料预审", "指南");
        Drawable drawable = getResources().getDrawable(R.drawable.zhinan);
        // setCompoundDrawables draws nothing unless bounds are set, so they are set to the
        // drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        topRightTitle.setCompoundDrawables(drawable, null, null, null);
        // Only the back arrow is wired here; the step images and the confirm button get listeners
        // in showResidenceStatus, depending on the schedule.
        goBack.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        // Fetching in onStart refreshes the record whenever the user returns from one of the step
        // screens.
        super.onStart();
        getExtendRecord();
    }

    private void getExtendRecord() {
        dialogShow("获取记录中...");
        OkHttpUtils
                .post()
                .url(QPURL.getResideExtendRecord())
                .addParams("timestamp", QPURL.timestamp + "")
                .addParams("clientType", "Android")
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("userId", ZApp.getInstance().mUserUuid + "")
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyLog.e("getMessage---ResideExtendRecord" + e.getMessage());
                        ToastUtils.showShortToast("获取失败");
                        dialogDismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialogDismiss();
                        MyLog.e("getMessage---ResideExtendRecord" + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                Gson gson = new Gson();
                                ResidenceRoot obj = gson.fromJson(response, ResidenceRoot.class);
                                // ResideExtendStatus must be set before showResidenceStatus and
                                // getExtendResult run, because both read it rather than the
                                // response.
                                ZApp.getInstance().ResideExtendStatus
                                        = obj.getValue().getSchedule();
                                ZApp.getInstance().residenceExtendRoot = obj;
                                ZApp.getInstance().residenceExtendValue = obj.getValue();
                                showResidenceStatus();
                                // A schedule of 91 or more (pass or fail) starts a second request
                                // for the verdict. A schedule of 90 shows the waiting text
                                // directly. Lower schedules leave tvResult unchanged.
                                if (ZApp.getInstance().ResideExtendStatus >= 91) {
                                    getExtendResult();
                                } else if (ZApp.getInstance().ResideExtendStatus == 90) {
                                    tvResult.setText("等待警方审核");
                                }
                            } else {
                                ToastUtils.showShortToast("获取失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void showResidenceStatus() {

        // Example: schedule 1 marks identity as done and material as not done, makes both images
        // tappable, leaves the chart unchanged, and shows confirm disabled. A value outside these
        // cases leaves every view as it was. Listeners are only ever added here.
        switch (ZApp.getInstance().ResideExtendStatus) {
            // At schedule 0 only identity can be tapped; material is set non-clickable and gets no
            // listener.
            case 0:
                setClickable(true, false);
                ivExtendInfo.setImageResource(R.drawable.identity_unfinish);
                ivExtendMaterial.setImageResource(R.drawable.ic_extend_material_unfinish);
                ivExtendInfo.setOnClickListener(this);
                btConfirm.setVisibility(View.VISIBLE);
                btConfirm.setEnabled(false);
                break;
            case 1:
                setClickable(true, true);
                ivExtendInfo.setImageResource(R.drawable.identity_finish);
                ivExtendMaterial.setImageResource(R.drawable.ic_extend_material_unfinish);
                ivExtendInfo.setOnClickListener(this);
                ivExtendMaterial.setOnClickListener(this);
                btConfirm.setVisibility(View.VISIBLE);
                btConfirm.setEnabled(false);
                break;
            // At schedule 2 all steps are done, the chart is shown, and confirm is enabled and
            // wired to submit.
            case 2:
                setClickable(true, true);
                ivExtendInfo.setImageResource(R.drawable.identity_finish);
                ivExtendMaterial.setImageResource(R.drawable.ic_extend_material_finish);
                ivExtendInfo.setOnClickListener(this);
                ivExtendMaterial.setOnClickListener(this);
                ivExtendChart.setVisibility(View.VISIBLE);
                ivExtendChart.setOnClickListener(this);
                btConfirm.setEnabled(true);
                btConfirm.setVisibility(View.VISIBLE);
                btConfirm.setOnClickListener(this);
                break;
            // Cases 90 and 91 differ only in the button label; both show confirm disabled and
            // grey.
            case 90:
                ivExtendInfo.setImageResource(R.drawable.identity_finish);
                ivExtendMaterial.setImageResource(R.drawable.ic_extend_material_finish);
                setClickable(true, true);
                ivExtendChart.setVisibility(View.VISIBLE);
                ivExtendChart.setOnClickListener(this);
                ivExtendInfo.setOnClickListener(this);
                ivExtendMaterial.setOnClickListener(this);
                btConfirm.setVisibility(View.VISIBLE);
                btConfirm.setEnabled(false);
                btConfirm.setText("已提交");
                btConfirm.setBackgroundColor(Color.GRAY);
                break;
            case 91:
                ivExtendInfo.setImageResource(R.drawable.identity_finish);
                ivExtendMaterial.setImageResource(R.drawable.ic_extend_material_finish);
                setClickable(true, true);
                ivExtendChart.setVisibility(View.VISIBLE);
                ivExtendChart.setOnClickListener(this);
                ivExtendInfo.setOnClickListener(this);
                ivExtendMaterial.setOnClickListener(this);
                btConfirm.setVisibility(View.VISIBLE);
                btConfirm.setEnabled(false);
                btConfirm.setText("已通过");
                btConfirm.setBackgroundColor(Color.GRAY);
                break;
            // Schedule 92 matches schedule 2 but relabels confirm for resubmission.
            case 92:
                setClickable(true, true);
                ivExtendInfo.setImageResource(R.drawable.identity_finish);
                ivExtendMaterial.setImageResource(R.drawable.ic_extend_material_finish);
                ivExtendInfo.setOnClickListener(this);
                ivExtendMaterial.setOnClickListener(this);
                ivExtendChart.setVisibility(View.VISIBLE);
                ivExtendChart.setOnClickListener(this);
                btConfirm.setEnabled(true);
                btConfirm.setVisibility(View.VISIBLE);
                btConfirm.setOnClickListener(this);
                btConfirm.setText("重新提交");
                break;
        }
    }

    /**
     * Toggles clickability of the identity and material images only; the chart is controlled by
     * its visibility.
     */
    private void setClickable(boolean extendInfo, boolean extendMaterial) {
        ivExtendInfo.setClickable(extendInfo);
        ivExtendMaterial.setClickable(extendMaterial);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_confirm:
                submit();
                break;
            case R.id.iv_extend_info:
                // One intent variable serves all the cases, because the cases of a switch share
                // one block scope.
                Intent intent = new Intent(this, ResidenceExtendIdentityInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_extend_chart:
                intent = new Intent(this, ResidenceExtendChartActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_extend_material:
                intent = new Intent(this, ResidenceExtendMaterialActivity.class);
                startActivity(intent);
                break;
            case R.id.go_back:
                finish();
                break;
            default:
                // Ids not handled above, such as the guide title, fall through to the base class.
                super.onClick(v);
                break;
        }
    }

    /**
     * The request carries only the client, time, token, user id and signature. If the reply's
     * success is false, nothing is shown.
     */
    private void submit() {
        dialogShow("上传中...");
        long timestamp = Calendar.getInstance().getTimeInMillis();
        OkHttpUtils
                .post()
                .url(QPURL.commitResideExtend())
                .addParams("clientType", "Android")
                .addParams("timestamp", timestamp + "")
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("userId", ZApp.getInstance().mUserUuid + "")
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyLog.e("getMessage---ResideExtend" + e.getMessage());
                        dialogDismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.e("getMessage---ResideExtend" + response);
                        dialogDismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                ToastUtils.showShortToast("上传成功");
                                // Fetching the record again updates the stored schedule, and
                                // through it the buttons and result text.
                                getExtendRecord();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void getExtendResult() {
        dialogShow("获取处理结果中...");
        long timestamp = Calendar.getInstance().getTimeInMillis();
        OkHttpUtils
                .post()
                .url(QPURL.getExtendResult())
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
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                ToastUtils.showShortToast("获取处理结果成功");
                                Gson gson = new Gson();
                                AuditResult obj = gson.fromJson(response, AuditResult.class);
                                // isNull is true both when "value" is missing and when it is JSON
                                // null; in that case only the verdict from the stored status is
                                // shown.
                                if (jsonObject.isNull("value")) {
                                    // 无处理详情，只显示审核结论
                                    int status = ZApp.getInstance().ResideExtendStatus;
                                    if (status == 91) {
                                        tvResult.setText("审核通过");
                                    } else if (status == 92) {
                                        tvResult.setText("审核不通过");
                                    }

                                } else {

                                    int status = ZApp.getInstance().ResideExtendStatus;
                                    if (status == 91) {
                                        // Example: a status of 91 with serial number A1 shows
                                        // "审核通过，您的流水号是：A1".
                                        tvResult.setText("审核通过，您的流水号是：" + obj.getValue().getSerialNum());
                                    } else if (status == 92) {
                                        // Reason and remark are joined with no separator, after
                                        // the fixed prefix.
                                        tvResult.setText("审核不通过，理由是：" + obj.getValue().getReason() + obj.getValue().getRemark());
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取指南popbean
     */
    @Override
    protected void getInstructionBeanData() {
        // Supplies the guide content for the base class's guide popup.
        popInstructionBean = ZhiNanConstant.getJuZhuZhengQianZhuPopBean();
    }
}
