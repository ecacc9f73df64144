/*
 * Lets a user reset a password by phone number. Pressing the get-code button starts a 60-second
 * countdown on one background thread and asks the server about the phone. When that check is not
 * successful, which the code treats as an existing user, an SMS code is requested through SMSSDK.
 * SMSSDK results travel from eventHandler through handler onto the UI thread. A confirmed code
 * stores the phone in mPhnoe and calls modifyPwd, which checks the passwords, posts them, saves
 * the credentials and opens LoginActivity. The countdown state is shared: isStopTime ends it
 * early, and timeTask tags each run so that stale runs quit silently.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.utils.SMSLog;

import com.google.gson.Gson;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.ErrorCodeConst;
import com.alnonor.haikoupolice.bean.Result;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.SPUtils;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;

import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private EditText etPhone;
    private EditText etVerificationCode;
    private Button btGetVerification;
    private EditText etPwd1;
    private EditText etPwd2;
    private CheckBox cbPwdEye;
    private Button btModifyPwd;
    /**
     * Countdown runs execute one at a time, so a new press queues behind the old loop. The old
     * loop exits within about a second once timeTask changes.
     */
    ExecutorService singleThreadTime = Executors.newSingleThreadExecutor();
    /**
     * Holds the seconds left. Each run resets it to 60; the worker decrements it and a UI runnable
     * reads it for the button text.
     */
    int time = 60;
    /**
     * Set to true by SMS results, a failed phone check or an empty phone field. The countdown loop
     * reads it on each pass and stops.
     */
    volatile boolean isStopTime = false;
    /**
     * Incremented on each get-code press and in onDestroy. Each countdown run captures the value
     * it started with and compares against it.
     */
    volatile int timeTask = 0;
    /**
     * Holds the phone that SMSSDK confirmed. While the phone field still equals it, pressing
     * modify skips a second verification. It starts as null, so the first press always verifies.
     */
    private String mPhnoe = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        goBack = (LinearLayout) findViewById(R.id.go_back);
        goBack.setOnClickListener(this);
        // The SDK is registered before the views are looked up. This is fine because its callbacks
        // touch btGetVerification only after a request, and a request needs a button click.
        initSMSSDK();
        initViews(savedInstanceState);
        setTopBar(true, "忘记密码", null);
    }

    private void initSMSSDK() {
        //初始化短信验证条件
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        //消息处理器
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
        //注册回调接口
        SMSSDK.registerEventHandler(eventHandler);
    }

    EventHandler eventHandler;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            // Only a completed result is handled per event type; every other result falls to the
            // error branch below.
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    MyLog.e("提交验证码成功");
                    // On a confirmed code the payload is a map. Its phone entry is remembered, the
                    // countdown stops and the button is restored.
                    HashMap<String, Object> phoneMap = (HashMap<String, Object>) data;
                    String s = (String) phoneMap.get("country");
                    String phone = (String) phoneMap.get("phone");
                    isStopTime = true;
                    btGetVerification.setEnabled(true);
                    btGetVerification.setText("获取验证码");
                    mPhnoe = phone;
                    // Called directly, so a correct code resets the password without a second
                    // press of the modify button.
                    modifyPwd();

                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    MyLog.e("获取验证码成功--->已经发送验证码！");
                    ToastUtils.showShort(ForgetPwdActivity.this,"验证码已经发出！");
                } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                    //返回支持发送验证码的国家列表
                    MyLog.e("返回支持发送验证码的国家列表");
                }
            } else {
                // Any result that is not complete stops the countdown and restores the button. The
                // payload is then treated as a Throwable whose message is JSON; a non-empty detail
                // field is shown, and parse failures are only logged.
                isStopTime = true;
                btGetVerification.setEnabled(true);
                btGetVerification.setText("获取验证码");
                try {
                    ((Throwable) data).printStackTrace();
                    Throwable throwable = (Throwable) data;
                    JSONObject object = new JSONObject(throwable.getMessage());
                    String des = object.optString("detail");
                    int status = object.optInt("status");
                    //错误描述
                    if (!TextUtils.isEmpty(des)) {
                        ToastUtils.showShort(ForgetPwdActivity.this,""+des);
                        return;
                    }
                } catch (Exception e) {
                    SMSLog.getInstance().w(e);
                }

            }
        }
    };

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etVerificationCode = (EditText) findViewById(R.id.et_verification_code);
        btGetVerification = (Button) findViewById(R.id.bt_get_verification_code);
        etPwd1 = (EditText) findViewById(R.id.et_pwd_1);
        etPwd2 = (EditText) findViewById(R.id.et_pwd_2);
        cbPwdEye = (CheckBox) findViewById(R.id.cb_pwd_eye);
        btModifyPwd = (Button) findViewById(R.id.bt_modify_pwd);

        setHintTextSize(etPhone, "    请输入手机号", 13);
        setHintTextSize(etPwd1, "    请输入6-12位数字或英文", 13);
        setHintTextSize(etPwd2, "    请输入6-12位数字或英文", 13);
        //点击事件
        btGetVerification.setOnClickListener(this);
        cbPwdEye.setOnCheckedChangeListener(this);
        btModifyPwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_get_verification_code:
                MyLog.e("获取验证码！");

                btGetVerification.setEnabled(false);
                isStopTime = false;
                // Tags this run. For example, a first press gives task 1; a second press makes
                // timeTask 2, so the first loop sees task != timeTask, leaves the loop and returns
                // before touching the button.
                final int task = ++timeTask;

                singleThreadTime.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Each pass shows the current count and then sleeps one second. Starting
                        // from 60, the button shows 60 down to 1 and then resets, unless it is
                        // stopped or the run is replaced.
                        time = 60;
                        while (time > 0 && isStopTime != true && task == timeTask) {
                            try {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        btGetVerification.setText("剩余" + time + "秒");
                                    }
                                });
                                // An interrupt from shutdownNow is caught, so the loop goes back
                                // to its condition. onDestroy has already changed timeTask, so the
                                // run ends there.
                                Thread.sleep(1000);
                                time--;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Only the current run may restore the button, so a superseded run cannot
                        // re-enable it while a newer countdown is still going.
                        if (task != timeTask) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btGetVerification.setEnabled(true);
                                btGetVerification.setText("获取验证码");
                            }
                        });
                    }
                });

                // The check starts after the countdown so that a failed check can cut the
                // countdown short through isStopTime.
                checkUserPhone();
                break;
            case R.id.bt_modify_pwd:
                // With a verified phone unchanged, the password is sent at once. Otherwise the
                // typed code is submitted with country code 86, and handleMessage calls modifyPwd
                // if the code is confirmed.
                if (etPhone.getText().toString().equals(mPhnoe)) {
                    modifyPwd();
                    return;
                } else {
                    SMSSDK.submitVerificationCode("86", etPhone.getText().toString(), etVerificationCode.getText().toString());
                }
                break;
        }
    }

    /**
     * The checks run in this order: the two entries must match, then must not be empty, then must
     * be at least 6 characters. For example, "abc" twice passes the match check but fails the
     * length check, and focus moves to the first field.
     */
    private void modifyPwd() {
        final String phone = etPhone.getText().toString();
        String pwd1 = etPwd1.getText().toString();
        String pwd2 = etPwd2.getText().toString();
        if (!pwd1.equals(pwd2)) {
            ToastUtils.showShort(this,"密码不一致");
            etPwd2.requestFocus();
            return;
        }

        if (pwd1.length() == 0) {
            ToastUtils.showShort(this,"密码不可为空");
            etPwd1.requestFocus();
            return;
        }

        if (pwd1.length() < 6) {
            ToastUtils.showShort(this,"请输入6-12位数字或英文");
            etPwd1.requestFocus();
            return;
        }

        // The dialog is dismissed in both onError and onResponse, so it closes however the request
        // ends.
        dialogShow("正在重置密码...");

        // Posts a timestamp, client type, the app token, the phone and the new password, and signs
        // them with addSign before sending.
        OkHttpUtils
                .post()
                .url(HaiKouPoliceURL.getForgetPwd())
                .addParams("timestamp", System.currentTimeMillis() + "")
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("phone",phone)
                .addParams("passwd",pwd1)
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyLog.e("" + e.getMessage());
                        ToastUtils.showShort(ForgetPwdActivity.this,"网络数据请求异常！");
                        dialogDismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        String jsonObject = response.substring(1, response.length() - 1);
                        MyLog.e("" + jsonObject);
                        dialogDismiss();
                        // The whole response is parsed as a Result. Success saves the phone and
                        // new password through SPUtils, opens LoginActivity and finishes this
                        // screen; failure shows the message mapped from the first error code.
                        Result result = new Gson().fromJson(response, Result.class);
                        if(result.isSuccess()){
                            SPUtils.setSPUser(phone, pwd1);
                            ToastUtils.showShort(ForgetPwdActivity.this,"密码修改成功！请登录...");
                            Intent intent = new Intent(ForgetPwdActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }else {
                            com.alnonor.haikoupolice.bean.Error error = result.getErrors().get(0);
                            ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                        }
                    }
                });

    }

    private void checkUserPhone() {
        String userPhone = etPhone.getText().toString();
        // An empty phone field sends no request, stops the countdown and moves focus to the phone
        // field.
        if (!TextUtils.isEmpty(userPhone)) {
            OkHttpUtils
                    .post()
                    .url(HaiKouPoliceURL.getVaildPhone())
                    .addParams("timestamp", System.currentTimeMillis() + "")
                    .addParams("clientType", HaiKouPoliceURL.clientType)
                    .addParams("token", "")
                    .addParams("phone", "" + userPhone)
                    .addSign()
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            MyLog.e(" " + e.getMessage());
                            MyLog.e(" 访问网络错误！");
                            // A network failure sends no code and stops the countdown.
                            isStopTime = true;
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            MyLog.e(" " + response);
                            Result result = new Gson().fromJson(response, Result.class);
                            if (result.isSuccess()) {
                                // 校验成功表示该手机号尚未注册
                                ToastUtils.showShort(ForgetPwdActivity.this,"该用户不存在！");
                                isStopTime = true;
                            } else {
                                //send code
                                SMSSDK.getVerificationCode("86", etPhone.getText().toString());
                            }
                        }
                    });
        } else {
            ToastUtils.showShort(this,"请输入手机号");
            etPhone.requestFocus();
            isStopTime = true;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_pwd_eye:
                // 密码不可见--> 可见  --> 不可见
                if (isChecked) {
                    etPwd1.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    etPwd2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etPwd1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etPwd2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                Editable etable1 = etPwd1.getText();
                etPwd1.setSelection((etable1 == null) ? 0 : etable1.length());

                Editable etable2 = etPwd2.getText();
                etPwd2.setSelection((etable2 == null) ? 0 : etable2.length());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterEventHandler(eventHandler);
        timeTask++;
        singleThreadTime.shutdownNow();
    }

}
