/*
 * Shows where an appointment application stands in review and lets the user submit or revise it.
 * Each onStart rereads appFunctionId, status, state and result from the launching Intent. A status
 * of 90 is shown as submitted with no network call. Any status above 90 fetches the audit record
 * from the server and hands its JSON value to refreshAuditView. Other values either reveal the
 * submit button or show an error text. The submit button either opens the materials screen for
 * revision or posts the application, looping the circular progress bar for at least two seconds
 * before submitedDelayFreshView or submitFailed updates the view; status, state and result are
 * forwarded in every Intent this screen starts.
 */
package com.alnonor.haikoupolice.activity;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.AuditResultBean;
import com.alnonor.haikoupolice.bean.HttpResult;
import com.alnonor.haikoupolice.bean.HuZhengAuditResult;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.GsonUtil;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;
import com.alnonor.haikoupolice.view.CircleProgressBar;

import java.util.Calendar;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审核进度页
 */
public class AuditResultActivity extends ProcessViewBaseActivity {
    @BindView(R.id.iv_audit_result)
    ImageView iv_audit_result;
    @BindView(R.id.iv_audit_smallresult)
    ImageView iv_audit_smallresult;
    @BindView(R.id.tv_audit_result)
    TextView tv_audit_result;
    @BindView(R.id.tv_reason_title)
    TextView tv_reason_title;
    @BindView(R.id.tv_audit_reason)
    TextView tv_audit_reason;
    @BindView(R.id.tv_nextstep_instruction)
    TextView tv_nextstep_instruction;
    @BindView(R.id.cpb_submit_progress)
    CircleProgressBar cpb_submit_progress;
    @BindView(R.id.btn_submit)
    Button btn_submit;
    @BindView(R.id.tv_schedule_progress_depart)
    TextView tvScheduleProgressDepart;
    @BindView(R.id.tv_schedule_progress_audittime)
    TextView tvScheduleProgressAudittime;
    @BindView(R.id.tv_schedule_progress_time)
    TextView tvScheduleProgressTime;
    /**
     * Stays -1 when the launching Intent carries no such extra; it is sent to the server as a
     * decimal string.
     */
    private int appFunctionId = -1;
    /**
     * The same key is used for reading the extra and for every Intent this screen starts, so it
     * must stay in step with the screens that read it.
     */
    private String APPFUNCTIONID = "appfunctionid";
    /**
     * Starts from the Intent extra but is replaced by a non-zero server status in
     * refreshAuditView; the updated value is what startAnyActivity forwards.
     */
    private int status = -1;
    private int state = -1;
    /**
     * Holds the "修改完善" marker when the user comes from the revision flow; onClick and
     * refreshAuditView both branch on it.
     */
    public String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_result);
        // Binding must come after setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        initViews(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart rather than once, so the Intent is reread and the server fetch
        // repeats each time the screen becomes visible again.
        initDatas();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "审核反馈", null);
        setEdgeTrackingEnabled(1);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        appFunctionId = getIntent().getIntExtra(APPFUNCTIONID, -1);
        status = getIntent().getIntExtra("status", -1);
        state = getIntent().getIntExtra("state", -1);
        result = getIntent().getStringExtra("result");

        // Runs before the branches, so the step display is set even when the error text ends up
        // shown.
        setProcessView(state);

        // Example: status 90 shows the submitted state offline; 92 goes to the server; status 3
        // with state 1 reveals the button; status 3 with state 3 falls to the error text.
        if (status == 90) {
            cpb_submit_progress.setVisibility(View.VISIBLE);
            refreshProcessView(state, status);
            submitSuccess();
        } else if(status>90){
            getAuditResult();
        }else {
            // Only these two state/status pairs count as ready to submit; refreshAuditView repeats
            // the same test, so both must change together.
            if ((state == 1 && status == 3) || (state == 3 && status == 2)) {
                btn_submit.setVisibility(View.VISIBLE);
                refreshProcessView(state, status);
            } else {
                tv_audit_result.setText("数据异常，请重试");
            }
        }

    }

    /**
     * The binding routes btn_submit clicks here; any other id falls through to the base class
     * handler.
     */
    @OnClick(R.id.btn_submit)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit://提交或修改
                //审核未通过且尚未进入修改流程时，跳转修改材料
                if (status == 92 && !"修改完善".equals(result)) {
                    // Example: status 92 with result null opens the materials screen with the
                    // marker set. With result already equal to "修改完善", the same click calls
                    // submitData instead.
                    Intent intent = new Intent(this, AppointMaterialsActivity3.class);
                    intent.putExtra(APPFUNCTIONID, appFunctionId);
                    intent.putExtra("status", status);
                    intent.putExtra("result", "修改完善");
                    intent.putExtra("state", state);
                    startActivity(intent);
                    // Finishes so this screen is not left behind the materials screen; everything
                    // it needs is passed as extras.
                    finish();

                } else {
                    submitData();
                }

                break;

            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * 获取审核信息
     */
    private void getAuditResult() {
        // The dialog is dismissed in both callbacks. Clearing the texts first keeps an earlier
        // result from showing while loading.
        dialogShow("获取数据中...");
        clearResultText();
        OkHttpUtils
                .post()
                .url(HaiKouPoliceURL.getAppointmentAudit())
                .addParams("userId", "" + ZApp.getInstance().mUserUuid)
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("timestamp", "" + Calendar.getInstance().getTimeInMillis())
                .addParams("appFunctionId", "" + appFunctionId)
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        tv_audit_result.setText("网络错误，未获取到审核信息");
                        dialogDismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.e(TAG, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // When success is false nothing beyond the cleared texts changes. A
                            // body that is not JSON or lacks a key is only logged; finally still
                            // closes the dialog.
                            if (jsonObject.getBoolean("success")) {
                                String value = jsonObject.getString("value");
                                refreshAuditView(value);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            dialogDismiss();
                        }
                    }
                });
    }

    /**
     * An empty, null or literal "null" value means there is no audit record, so the Intent status
     * decides the view as in initDatas. Otherwise the bean's non-zero status replaces the field,
     * and the branches are tried in order: 90, 91, the "修改完善" marker, 92, the ready pairs, then
     * error text. The order matters: with the marker and status 92, the user sees a plain "提交"
     * button instead of the rejection details.
     */
    private void refreshAuditView(String value) {
        if((value==null)||("null".equals(value))||(TextUtils.isEmpty(value))){
            refreshProcessView(state, status);
            if (((state == 1) && (status == 3)) || ((state == 3) && (status == 2))) {
                btn_submit.setVisibility(View.VISIBLE);
            } else if (status == 90) {
                cpb_submit_progress.setVisibility(View.VISIBLE);
                submitSuccess();
            } else {
                tv_reason_title.setText("数据异常，请重试");
            }
        }else {
            AuditResultBean auditResultBean=GsonUtil.jsonToBean(value,AuditResultBean.class);
            // A server status of 0 is treated as absent and keeps the Intent value. Example:
            // Intent status 92 and server status 91 make the field 91, so the approval panel shows
            // and 91 is forwarded later.
            if (auditResultBean.getStatus() != 0) {
                status = auditResultBean.getStatus();
            }

            refreshProcessView(state, status);

            if (status == 90) {
                cpb_submit_progress.setVisibility(View.VISIBLE);
                submitSuccess();
            }else if(status==91) {//审核通过
                iv_audit_smallresult.setImageResource(R.drawable.icon_success);
                iv_audit_result.setImageResource(R.drawable.img_success_blue);
                tvScheduleProgressDepart.setVisibility(View.VISIBLE);
                tvScheduleProgressAudittime.setVisibility(View.VISIBLE);
                tv_nextstep_instruction.setVisibility(View.VISIBLE);
                tv_audit_result.setText("审核通过");
                tv_reason_title.setText("预约信息");
                tv_audit_reason.setText("预约号码："+auditResultBean.getAppointNum());
                tvScheduleProgressDepart.setText("预约部门："+auditResultBean.getDepartName());
                tvScheduleProgressAudittime.setText("预约日期："+auditResultBean.getDealDate());
                tvScheduleProgressTime.setText("预约时间："+auditResultBean.getDealTimeName());
                tv_nextstep_instruction.setText("*预约号请与预约时间15分钟之前到服务窗口领取");
            }else if ("修改完善".equals(result)){//修改完善后待重新提交
                tvScheduleProgressDepart.setVisibility(View.GONE);
                tvScheduleProgressAudittime.setVisibility(View.GONE);
                tv_nextstep_instruction.setVisibility(View.GONE);
                btn_submit.setVisibility(View.VISIBLE);
                btn_submit.setText("提交");
            }else if(status == 92) {//不通过
                iv_audit_smallresult.setImageResource(R.drawable.icon_fail);
                iv_audit_result.setImageResource(R.drawable.img_failed_red);
                tv_audit_result.setText("审核未通过");
                tv_reason_title.setText("未通过的理由：");
                tvScheduleProgressDepart.setVisibility(View.GONE);
                tvScheduleProgressAudittime.setVisibility(View.GONE);
                tv_nextstep_instruction.setVisibility(View.GONE);
                tv_audit_reason.setText(auditResultBean.getReason()+"；\n"+auditResultBean.getRemark()+"；");
                tv_nextstep_instruction.setText("请依照要求进行修改，完成后请重新提交");
                btn_submit.setVisibility(View.VISIBLE);
                btn_submit.setText("修改完善");
            }else if (((state == 1) && (status == 3)) || ((state == 3) && (status == 2))) {
                btn_submit.setVisibility(View.VISIBLE);
            }else {
                tv_reason_title.setText("数据异常，请重试");
            }
        }
    }

    /**
     * Hides the progress ring and blanks the four result texts; any exception from the views is
     * caught and only logged.
     */
    public void clearResultText() {
        try {
            cpb_submit_progress.setVisibility(View.GONE);
            tv_audit_result.setText("");
            tv_reason_title.setText("");
            tv_audit_reason.setText("");
            tv_nextstep_instruction.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交数据
     */
    private void submitData() {
        // The button is hidden so it cannot be pressed again while the request is pending;
        // submitFailed shows it again.
        btn_submit.setVisibility(View.GONE);
        cpb_submit_progress.setVisibility(View.VISIBLE);
        // Counts 0 to 100 every 2000 ms and repeats without end (-1 is infinite repeat). Only
        // submitFailed or the success branch of submitedDelayFreshView cancels it.
        final ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (Integer) animation.getAnimatedValue();
                cpb_submit_progress.setProgress(progress);
            }
        });
        animator.setRepeatCount(-1);
        animator.setDuration(2000);
        animator.start();
        // Clears the large result image left from an earlier approval or rejection.
        iv_audit_result.setImageResource(R.color.transparent);

        // The start time lets both callbacks hold the outcome until at least 2000 ms, one full
        // ring cycle, have passed.
        final long beforeTime = System.currentTimeMillis();
        tv_audit_result.setText("提交中...");

        OkHttpUtils
                .post()
                .url(HaiKouPoliceURL.submitAppointmentApply())
                .addParams("userId", "" + ZApp.getInstance().mUserUuid)
                .addParams("appFunctionId", "" + appFunctionId)
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyLog.e("getMessage---ResideExtend" + e.getMessage());

                        final long afterTime = System.currentTimeMillis();
                        // Example: a failure after 500 ms is shown after a further 1500 ms delay;
                        // a failure after 2500 ms is shown at once.
                        if (afterTime - beforeTime < 2000) {
                            ZApp.getInstance().runOnUiThreadDelay(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showShortToast(getResources().getString(R.string.error_net));
                                    submitFailed(animator);
                                }
                            }, 2000 - (afterTime - beforeTime));

                        } else {
                            ToastUtils.showShortToast(getResources().getString(R.string.error_net));
                            submitFailed(animator);
                        }
                    }

                    @Override
                    public void onResponse(final String response, int id) {
                        MyLog.e("getMessage---ResideExtend" + response);
                        long afterTime = System.currentTimeMillis();
                        // Same minimum-display rule as onError, applied to the whole response
                        // handling.
                        if (afterTime - beforeTime < 2000) {

                            ZApp.getInstance().runOnUiThreadDelay(new Runnable() {
                                @Override
                                public void run() {
                                    submitedDelayFreshView(response, animator);
                                }
                            }, 2000 - (afterTime - beforeTime));

                        } else {
                            submitedDelayFreshView(response, animator);
                        }
                    }
                });
    }

    /**
     * The body is read as JSON twice. First only the success flag is checked, then the whole body
     * is parsed into HttpResult<HuZhengAuditResult>. A false flag or a JSONException gives a
     * server-error toast and submitFailed.
     */
    private void submitedDelayFreshView(String response, ValueAnimator animator) {
        try {
            JSONObject object = new JSONObject(response);
            boolean success = object.getBoolean("success");

            if (success) {
                Gson gson=new Gson();
                HttpResult<HuZhengAuditResult> huzhengAuditResult =gson.fromJson(response,new TypeToken<HttpResult<HuZhengAuditResult>>() {}.getType());
                HuZhengAuditResult auditResult=huzhengAuditResult.getValue();
                // An id of -1 is reported as a full time slot. The dialog names the date, time and
                // department from the same result, and its button reopens the booking screen and
                // closes this one.
                if(auditResult.getId()==-1){
                    submitFailed(animator);
                    new AlertDialog.Builder(AuditResultActivity.this)
                            .setTitle("提示")
                            .setMessage("您于"+auditResult.getDealDate()+auditResult.getDealTimeName()+",预约部门为" +auditResult.getDepartName()+ "的业务预约申请名额已满，请重新选择其他时间段！")
                            .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startAnyActivity(AppointmentBookDotActivity.class);
                                    finish();
                                }
                            }).show();
                }else {
                    // Stops the loop; submitSuccess then pins the ring at 100.
                    animator.cancel();

                    submitSuccess();
                }
            } else {
                ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                submitFailed(animator);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showShortToast(getResources().getString(R.string.error_server));
            submitFailed(animator);
        }
    }

    /**
     * Also called from initDatas and refreshAuditView, where no animator runs. It cancels nothing
     * itself, so a caller with a running animator must cancel it first.
     */
    private void submitSuccess() {
        tv_audit_result.setText("提交成功");
        tvScheduleProgressDepart.setVisibility(View.GONE);
        tvScheduleProgressAudittime.setVisibility(View.GONE);
        tv_nextstep_instruction.setVisibility(View.GONE);
        iv_audit_smallresult.setImageResource(R.drawable.icon_success);
        cpb_submit_progress.setProgress(100);

        tv_reason_title.setText("审核将于3个工作日内完成，请您耐心等待！");
        tv_audit_reason.setText("审核结果将会通知到您的账户。");
        // The instruction view is hidden above, and its text is blanked as well.
        tv_nextstep_instruction.setText("");
    }

    private void submitFailed(ValueAnimator animator) {
        // Cancelling first means no later animation frame can overwrite the reset to 0.
        animator.cancel();
        cpb_submit_progress.setProgress(0);
        cpb_submit_progress.setVisibility(View.GONE);
        btn_submit.setVisibility(View.VISIBLE);
        tv_audit_result.setText("");
    }

    @Override
    public void toLeft() {
        // After the base class handling, state 1 opens the booking screen and state 3 the
        // materials screen. Any other state gets only the base behaviour, and this screen is not
        // finished here.
        super.toLeft();
        if (state == 1) {//跳转预约
            startAnyActivity(AppointmentBookDotActivity.class);
        } else if (state == 3) {//跳转预约材料
            startAnyActivity(AppointMaterialsActivity3.class);
        }

    }

    /**
     * 跳转页面
     *
     * @param clazz
     */
    private void startAnyActivity(Class clazz) {
        // Forwards the current appFunctionId, status and state. Status may already reflect the
        // server value set in refreshAuditView.
        Intent intent = new Intent(this, clazz);
        intent.putExtra(APPFUNCTIONID, appFunctionId);
        intent.putExtra("status", status);
        intent.putExtra("state", state);
        // Only status 92 attaches the "修改完善" result extra, the same marker onClick sends when it
        // opens the materials screen.
        if (status == 92) {//退回完善点击更改
            intent.putExtra("result", "修改完善");
        }
        startActivity(intent);
    }


}
