/*
 * Shows the user's progress for one service item as three step icons (personal info, materials,
 * booking form) and a submit button, and rebuilds that screen from a server record each time it
 * starts. onStart calls getAppointmentRecord, whose response stores the raw record in
 * appointmentInfo and calls showResidenceStatus; that method parses the schedule into status and
 * sets icons, clickability and button text, and for schedule 91 it also calls getAuditResult,
 * which fills the feedback text through refreshAuditView. onClick reads the shared
 * appointmentInfo, status and state to open a step screen or to choose between submitData,
 * reSubmitData and a toast. A confirmed submit posts the application and then reloads the record.
 */
package com.alnonor.haikoupolice.activity;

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
import butterknife.OnClick;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.AppointmentRecordBean;
import com.alnonor.haikoupolice.bean.AuditResultBean;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.GsonUtil;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;

import java.util.Calendar;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentActivity extends BaseActivity {
    /**
     * 办理事项编号
     */
    private int appFunctionId;

    /**
     * 预约进度，取自服务器记录的 schedule
     */
    private int status = -1;

    /**
     * 上一页面传入的状态，为 3 时不显示预约表单
     */
    private int state;
    /**
     * 预约信息
     */
    private String appointmentInfo;

    /**
     * Extra key used both to read the item number from the incoming intent and to forward it to
     * each step screen in onClick.
     */
    private String APPFUNCTIONID = "appfunctionid";

    protected final int SUBMITTED = 90;
    protected final int PASSED = 91;
    protected final int REJECTED = 92;


    /**
     * Only ever enabled, never disabled; a grey background marks a state where nothing can be
     * submitted, and onClick checks status again before sending anything.
     */
    @BindView(R.id.bt_submit)
    Button bt_submit;

    @BindView(R.id.iv_appointment_info)
    ImageView iv_appointment_info;
    @BindView(R.id.iv_appointment_form)
    ImageView iv_appointment_form;
    @BindView(R.id.iv_appointment_material)
    ImageView iv_appointment_material;


    /**
     * 第三步图标
     */
    @BindView(R.id.iv_step3)
    ImageView iv_step3;
    /**
     * 第三步连线
     */
    @BindView(R.id.iv_step3_line)
    ImageView iv_step3_line;

    /**
     * Feedback line under the steps: set directly for schedule 90, and by the audit request for
     * schedule 91.
     */
    @BindView(R.id.tv_appointment_fankui)
    TextView tv_appointment_fankui;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews runs after setContentView because it sets the top bar title and the back
        // button listener on views from this layout.
        setContentView(R.layout.activity_appointment);
        initViews(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "预约办理", null);
        // Back clicks go to onClick, whose go_back case finishes the activity.
        goBack.setOnClickListener(this);
    }


    @Override
    protected void onStart() {
        // Fetching in onStart rather than onCreate means that coming back from a step screen
        // redraws the steps from fresh server data.
        super.onStart();
        //每次都从服务器获取数据
        getAppointmentRecord();
        //填写完材料后返回后再次刷新数据

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that the next fetch, which reads its extras through
        // getIntent(), uses the newest item number, title and state.
        setIntent(intent);
    }

    /**
     * 获取预约办理记录
     */
    private void getAppointmentRecord() {
        // Extras are read again on every fetch, including the reload after a submit; a missing
        // item number becomes -1 and is sent as-is.
        appFunctionId = getIntent().getIntExtra(APPFUNCTIONID, -1);
        //上一页面标题
        String yewuname = getIntent().getStringExtra("yewuname");
        state = getIntent().getIntExtra("state", -1);
        topCenterTitle.setText(yewuname);

        // The loading dialog is closed in both onError and onResponse.
        dialogShow("获取记录中...");
        // With state 3 the booking-form step, its icon and its connecting line are hidden, leaving
        // two steps; onClick lets this case submit at schedule 2.
        if (state == 3) {
            iv_appointment_form.setVisibility(View.GONE);
            iv_step3.setVisibility(View.GONE);
            iv_step3_line.setVisibility(View.GONE);

        } else {
            iv_appointment_form.setVisibility(View.VISIBLE);
            iv_step3.setVisibility(View.VISIBLE);
            iv_step3_line.setVisibility(View.VISIBLE);
        }

        OkHttpUtils.post().url(HaiKouPoliceURL.getAppointmentRecord())
                .addParams("userId", "" + ZApp.getInstance().mUserUuid)
                .addParams("appFunctionId","" + appFunctionId) //办理事项的编号
                .addSign()
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                MyLog.e("getMessage---AppointmentRecord" + e.getMessage());
                ToastUtils.showShortToast(getResources().getString(R.string.net_error));
                dialogDismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                // Dismissed before parsing, so a malformed response cannot leave the dialog on
                // screen.
                dialogDismiss();
                MyLog.e("getMessage---AppointmentRecord" + response);

                try {
                    JSONObject json = new JSONObject(response);
                    // A missing "success" key throws JSONException, so showResidenceStatus is
                    // skipped and the views keep their previous state. For a JSON null "value",
                    // org.json's getString returns the text "null", which showResidenceStatus
                    // treats as "no record yet".
                    if (json.getBoolean("success")) {
                        appointmentInfo = json.getString("value");
                    } else {
                        appointmentInfo = null;
                        ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                    }
                    // Runs after both success and a server-reported failure; on failure
                    // appointmentInfo is null, so every step is disabled.
                    showResidenceStatus();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(getResources().getString(R.string.error_server));

                }

            }
        });
    }


    //    * 预约进度 :
    //     * 1  = 个人信息已填写
    //     * 2  = 需要材料已上传
    //     * 3  = 预约表单已填写，可以提交
    //     * 90 已提交
    //     * 91 审核通过
    //     * 92 审核不通过，需要重新提交
    private void showResidenceStatus() {
        // appointmentInfo has three meanings here: null means the fetch failed, the text "null"
        // means nothing has been saved, and anything else is the record's JSON, whose schedule
        // picks the icons. For example, schedule 2 enables all three steps, marks info and
        // materials done, and leaves the form icon and the grey button unfinished.
        if (appointmentInfo == null) {
            //如果获取不到数据，就不用在请求提交预约
            //点击事件全部禁用
            setClickable(false, false, false);
            bt_submit.setBackgroundResource(R.color.darker_gray);
        } else {
            bt_submit.setEnabled(true);
            if ("null".equals(appointmentInfo)) {
                //从未填写过预约信息，没有数据
                iv_appointment_info.setImageResource(R.drawable.identity_unfinish);
                iv_appointment_material.setImageResource(R.drawable.shenbancailiao_1);
                iv_appointment_form.setImageResource(R.drawable.yuyueshouli_1);
                //只能填写个人信息
                setClickable(true, false, false);
                bt_submit.setBackgroundResource(R.color.darker_gray);
            } else {//保存过数据
                AppointmentRecordBean appointmentRecordBean = null;
                try {
                    // A parse failure leaves the bean null; the toast below then shows, and status
                    // and the icons keep their previous values.
                    appointmentRecordBean = GsonUtil.jsonToBean(appointmentInfo, AppointmentRecordBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (appointmentRecordBean == null) {
                    ToastUtils.showShortToast("服务器数据有误,请稍后重试");
                } else {
                    // status is only assigned here, so it stays -1, or keeps an earlier schedule,
                    // while the record is missing or unreadable.
                    status = appointmentRecordBean.getSchedule();
                    // A schedule outside 1, 2, 3, 90, 91 and 92 matches no case, so status takes
                    // the new value but the views are left as they were.
                    switch (appointmentRecordBean.getSchedule()) {
                        case 1:
                            setClickable(true, true, false);
                            iv_appointment_info.setImageResource(R.drawable.identity_finish);
                            iv_appointment_material.setImageResource(R.drawable.shenbancailiao_1);
                            iv_appointment_form.setImageResource(R.drawable.yuyueshouli_1);
                            bt_submit.setBackgroundResource(R.color.darker_gray);
                            break;
                        case 2:
                            setClickable(true, true, true);
                            iv_appointment_info.setImageResource(R.drawable.identity_finish);
                            iv_appointment_material.setImageResource(R.drawable.shenbancailiao_2);
                            iv_appointment_form.setImageResource(R.drawable.yuyueshouli_1);
                            bt_submit.setBackgroundResource(R.color.darker_gray);
                            break;
                        case 3:
                            setClickable(true, true, true);
                            iv_appointment_info.setImageResource(R.drawable.identity_finish);
                            iv_appointment_material.setImageResource(R.drawable.shenbancailiao_2);
                            iv_appointment_form.setImageResource(R.drawable.yuyueshouli_2);
                            // Only schedules 3 and 92 give the button its active selector
                            // background, matching the two statuses for which onClick opens a
                            // submit dialog.
                            bt_submit.setBackgroundResource(R.drawable.button_submit_selector);
                            break;
                        case 90:
                            setClickable(true, true, true);
                            iv_appointment_info.setImageResource(R.drawable.identity_finish);
                            iv_appointment_material.setImageResource(R.drawable.shenbancailiao_2);
                            iv_appointment_form.setImageResource(R.drawable.yuyueshouli_2);
                            bt_submit.setText("已提交");
                            bt_submit.setBackgroundResource(R.color.darker_gray);
                            //反馈审核信息
                            tv_appointment_fankui.setText("等待警方审核");
                            tv_appointment_fankui.setTextSize(20);
                            tv_appointment_fankui.setTextColor(getResources().getColor(R.color.darker_gray));
                            break;
                        case 91:
                            setClickable(true, true, true);
                            iv_appointment_info.setImageResource(R.drawable.identity_finish);
                            iv_appointment_material.setImageResource(R.drawable.shenbancailiao_2);
                            iv_appointment_form.setImageResource(R.drawable.yuyueshouli_2);
                            bt_submit.setText(getResources().getString(R.string.submit_passed));
                            bt_submit.setBackgroundResource(R.color.darker_gray);
                            // Passed records need a second request to fetch the serial number
                            // shown in the feedback line.
                            getAuditResult();
                            break;
                        case 92:
                            setClickable(true, true, true);
                            iv_appointment_info.setImageResource(R.drawable.identity_finish);
                            iv_appointment_material.setImageResource(R.drawable.shenbancailiao_2);
                            iv_appointment_form.setImageResource(R.drawable.yuyueshouli_2);
                            bt_submit.setText("重新提交");
                            bt_submit.setBackgroundResource(R.drawable.button_submit_selector);
                            break;
                    }

                }
            }


        }

    }

    @Override
    @OnClick({R.id.iv_appointment_info, R.id.iv_appointment_form, R.id.iv_appointment_material, R.id.bt_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_appointment_info:
                Intent appointmentBasicInfoIntent = new Intent(AppointmentActivity.this, AppointmentIdentityInfoActivity.class);
                // Each step screen gets the raw record, item number, status and state, so it can
                // prefill and decide its own mode without another fetch.
                appointmentBasicInfoIntent.putExtra("appointmentinfo", appointmentInfo);
                appointmentBasicInfoIntent.putExtra(APPFUNCTIONID ,appFunctionId);
                appointmentBasicInfoIntent.putExtra("status" ,status);
                appointmentBasicInfoIntent.putExtra("state" ,state);
                startActivity(appointmentBasicInfoIntent);
                break;

            case R.id.iv_appointment_form:
                Intent bookIntent = new Intent(AppointmentActivity.this, AppointmentBookDotActivity.class);
                bookIntent.putExtra(APPFUNCTIONID ,appFunctionId);
                bookIntent.putExtra("status" ,status);
                bookIntent.putExtra("state" ,state);
                bookIntent.putExtra("appointmentinfo", appointmentInfo);
                startActivity(bookIntent);
                break;

            case R.id.iv_appointment_material:
                Intent intent = new Intent(this, AppointMaterialsActivity3.class);
                intent.putExtra(APPFUNCTIONID, appFunctionId);
                intent.putExtra("status", status);
                intent.putExtra("state", state);
                intent.putExtra("appointmentinfo", appointmentInfo);
                startActivity(intent);
                break;
            case R.id.bt_submit:
                // Trace by status: 90 and 91 only toast, 3 confirms a first submit, and 92
                // confirms a resubmit. Otherwise only state 3 with status 2 submits, since that
                // flow has no form step; for example state 1 with status 2 asks the user to finish
                // the steps.
                if (appointmentInfo == null) {
                    ToastUtils.showShortToast("未获取到数据，请重试");
                } else {
                    if (status == 90) {
                        ToastUtils.showShortToast("已经提交");
                    } else if (status == 91) {
                        ToastUtils.showShortToast(getResources().getString(R.string.submit_passed));
                    } else if (status == 3) {
                        submitData();
                    } else if (status == 92) {
                        reSubmitData();
                    } else {
                        //判断是否填写过申报信息 或需要件所需信息
                        if (state == 3 && status == 2) { //已填写完个人信息且提交了材料
                            submitData();
                        } else {
                            ToastUtils.showShortToast("请继续完善资料");
                        }
                    }
                }
                break;
            case R.id.go_back:
                finish();
                break;
            default:
                // Any other view id falls through to the base activity's handler.
                super.onClick(v);
                break;
        }

    }

    private void setClickable(boolean extend_info, boolean extend_material, boolean form) {
        // Disabled image views do not deliver clicks, so these flags decide which step screens the
        // user can open.
        iv_appointment_info.setEnabled(extend_info);
        iv_appointment_material.setEnabled(extend_material);
        iv_appointment_form.setEnabled(form);
    }

    /**
     * 确认提交
     */

    private void submit() {
        // Shared by first submit and resubmit; the server receives the same user and item
        // parameters in both cases.
        dialogShow("上传中...");
        //提交
        OkHttpUtils.post().url(HaiKouPoliceURL.submitAppointmentApply())
                .addParams("userId", "" + ZApp.getInstance().mUserUuid)
                .addParams("appFunctionId", "" + appFunctionId)
                .addSign().build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                MyLog.e("getMessage---ResideExtend" + e.getMessage());
                dialogDismiss();
                ToastUtils.showShortToast(getResources().getString(R.string.net_error));
            }

            @Override
            public void onResponse(String response, int id) {
                MyLog.e("getMessage---ResideExtend" + response);
                dialogDismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getBoolean("success")) {
                        ToastUtils.showShortToast("上传成功");
                        // Reloading the record after a successful upload redraws the screen, for
                        // example moving it to schedule 90 with the "submitted" text.
                        getAppointmentRecord();
                    } else {
                        // On a server-reported failure the screen is not refreshed and stays at
                        // its current schedule.
                        ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                }
            }
        });
    }

    /**
     * 点击提交，弹出提示框，点击确定后提交
     */
    private void submitData() {
        // Nothing is sent unless the user presses confirm; cancel only closes the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.submit_dialog_title)
                .setMessage(R.string.submit_dialog_message)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        submit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * 重新提交
     */
    private void reSubmitData() {
        // Same request as a first submit, but with the rejection message and a resubmit button
        // label, used when the schedule is 92.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.submit_dialog_title)
                .setMessage(R.string.submit_dialog_rejectmessage)
                .setPositiveButton("再次提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        submit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();

    }

    /**
     * 获取申办审核结果
     */
    private void getAuditResult() {
        // Unlike the other two requests, this one also sends the token, client type and a
        // millisecond timestamp taken from the current time.
        OkHttpUtils.post().url(HaiKouPoliceURL.getAppointmentAudit())
                .addParams("userId", "" + ZApp.getInstance().mUserUuid)
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("timestamp", "" + Calendar.getInstance().getTimeInMillis())
                .addParams("appFunctionId", "" + appFunctionId)
                .addSign().build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failure only changes the feedback line; the step icons and
                        // button set by showResidenceStatus stay as they are.
                        tv_appointment_fankui.setText("网络错误，未获取到审核信息");
                        tv_appointment_fankui.setTextSize(14);
                        tv_appointment_fankui.setTextColor(getResources().getColor(R.color.black));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.e(TAG, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A response with success false, or one that fails to parse, leaves
                            // the feedback line unchanged.
                            if (jsonObject.getBoolean("success")) {
                                String value = jsonObject.getString("value");
                                refreshAuditView(value);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 刷新审核状态
     *
     * @param value 审核结果的 JSON 字符串
     */
    private void refreshAuditView(String value) {
        // Null, the text "null" and an empty string all count as missing data and show the
        // server-error text. Otherwise status 91 shows the serial number, 92 shows the reason and
        // remark on two lines, and any other status leaves the text as it was.
        if (value != null && !"null".equals(value) && !TextUtils.isEmpty(value)) {
            AuditResultBean auditResultBean = GsonUtil.jsonToBean(value, AuditResultBean.class);
            if (auditResultBean.getStatus() == 91) {
                tv_appointment_fankui.setText("审核已通过,流水号：" + auditResultBean.getSerialNum());
                tv_appointment_fankui.setTextSize(20);
                tv_appointment_fankui.setTextColor(getResources().getColor(R.color.black));
            } else if (auditResultBean.getStatus() == 92) {
                //条件不符合
                tv_appointment_fankui.setText("审核未通过：" + auditResultBean.getReason() + "\n" + auditResultBean.getRemark());
                // Rejection text can run to two lines, so it uses the smaller 14 size instead of
                // the 20 used for the single-line pass message.
                tv_appointment_fankui.setTextSize(14);
                tv_appointment_fankui.setTextColor(getResources().getColor(R.color.black));
            }
        } else {
            tv_appointment_fankui.setText("服务器数据异常，未获取到审核信息");
            tv_appointment_fankui.setTextSize(14);
            tv_appointment_fankui.setTextColor(getResources().getColor(R.color.black));
        }
    }

}
