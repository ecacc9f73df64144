/*
 * Runs the first registration screen, where the user enters a phone number, requests and enters an
 * SMS code, types a password twice, and the account is created on the server. Tapping the code
 * button starts a 60-second countdown on a single-thread executor and asks the server whether the
 * phone may register. Only if the server accepts the phone is the SMS SDK asked to send a code.
 * SMS SDK results arrive through an EventHandler and are repackaged as Messages for the Handler,
 * where a successful code check records the phone and calls next() to validate the passwords and
 * post the registration. The volatile flag isStopTime is shared by the countdown thread and the UI
 * and network callbacks, which set it to end the countdown early.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.utils.SMSLog;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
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
import java.util.concurrent.Future;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Besides its own checkbox listener, it receives button clicks through the onClick override from
 * BaseActivity.
 */
public class RegisterOneActivity extends BaseActivity implements  CompoundButton.OnCheckedChangeListener {

    private TextView tvLogin;
    private EditText etPhone;
    private EditText etVerificationCode;
    private Button btGetVerification;
    private EditText etPwd1;
    private EditText etPwd2;
    private CheckBox cbPwdEye;
    private Button btNext;
    /**
     * Kept in a field so the same instance registered in initSMSSDK can be unregistered in
     * onDestroy.
     */
    EventHandler eh;
    /**
     * With one thread, a new countdown only starts once the previous task has exited, which
     * cancel(true) or shutdownNow() forces by interrupting it.
     */
    ExecutorService singleThreadTime = Executors.newSingleThreadExecutor();
    /**
     * Seconds left in the countdown, counted down by the executor thread and read by the label
     * update posted to the UI thread.
     */
    int time = 60;
    /**
     * Volatile so a stop requested from the main thread is seen by the countdown loop at its next
     * check, within about a second.
     */
    volatile boolean isStopTime = false;
    /**
     * Handle of the running countdown, so a second tap on the code button can interrupt the old
     * one first.
     */
    private Future<?> timeTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_one);
        initSMSSDK();
        initViews(savedInstanceState);
        // Registers the screen with the application so closeAll can later finish it together with
        // the other tracked screens.
        ZApp.getInstance().addActivityForClose(this);
    }

    private void initSMSSDK() {
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        eh = new EventHandler(){
            @Override
            public void afterEvent(int event, int result, Object data) {
                // 将事件数据转发给handler处理
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
        // 注册监听器
        SMSSDK.registerEventHandler(eh);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops SMS results from reaching a finished screen. shutdownNow interrupts
        // the countdown, which then returns without touching the button.
        SMSSDK.unregisterEventHandler(eh);
        singleThreadTime.shutdownNow();
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed for every event because the code-submission path in onClick shows a
            // progress dialog before calling the SDK.
            RegisterOneActivity.this.dialogDismiss();
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            if (result == SMSSDK.RESULT_COMPLETE){
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    // For a submitted code the payload is a map holding the country and phone that
                    // the SDK verified.
                    HashMap<String, Object> phoneMap=(HashMap<String, Object>) data;
                    String country = (String) phoneMap.get("country");
                    String phone = (String) phoneMap.get("phone");
                    MyLog.e("提交验证码成功+----->" + phone);
                    isStopTime = true;
                    btGetVerification.setEnabled(true);
                    btGetVerification.setText("获取验证码");
                    // Remembering the verified phone lets a later tap on Next with the same number
                    // skip a second code submission.
                    mPhnoe = phone;
                    next();
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    MyLog.e("获取验证码成功--->已经发送验证码！");
                    ToastUtils.showShort(RegisterOneActivity.this,"验证码已经发出！");

                } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                    // 返回支持发送验证码的国家列表
                    MyLog.e("返回支持发送验证码的国家列表");
                }
            } else {
                // On failure the payload is a Throwable whose message is parsed as JSON. A
                // non-empty "detail" field is shown as is, while a non-JSON message throws, is
                // logged, and falls through to the generic toast below.
                isStopTime = true;
                btGetVerification.setEnabled(true);
                btGetVerification.setText("获取验证码");
                try {
                    ((Throwable) data).printStackTrace();
                    Throwable throwable = (Throwable) data;

                    JSONObject object = new JSONObject(throwable.getMessage());
                    MyLog.e(object.toString());
                    String des = object.optString("detail");
                    int status = object.optInt("status");
                    if (!TextUtils.isEmpty(des)) {
                        ToastUtils.showShort(RegisterOneActivity.this, des);
                        return;
                    }
                } catch (Exception e) {
                    SMSLog.getInstance().w(e);
                }
                ToastUtils.showShort(RegisterOneActivity.this, "操作失败，请稍后重试");
            }
        }
    };

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tvLogin = (TextView) findViewById(R.id.topbar_left_title);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etVerificationCode = (EditText) findViewById(R.id.et_verification_code);
        btGetVerification = (Button) findViewById(R.id.bt_get_verification_code);
        etPwd1 = (EditText) findViewById(R.id.et_pwd_1);
        etPwd2 = (EditText) findViewById(R.id.et_pwd_2);
        cbPwdEye = (CheckBox) findViewById(R.id.cb_pwd_eye);
        btNext = (Button) findViewById(R.id.bt_register);

        // The hints are shown at size 13 through the base-class helper. The leading full-width
        // space is part of the hint text.
        setHintTextSize(etPhone,"　请输入手机号",13);
        setHintTextSize(etPwd1,"　请输入6-12位数字或英文",13);
        setHintTextSize(etPwd2,"　请输入6-12位数字或英文",13);
        tvLogin.setOnClickListener(this);
        btGetVerification.setOnClickListener(this);
        cbPwdEye.setOnCheckedChangeListener(this);
        btNext.setOnClickListener(this);
    }

    /**
     * Phone number most recently confirmed by the SMS SDK, or null until a code has been accepted.
     */
    private String mPhnoe = null;
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.topbar_left_title://登陆
                Intent intent = new Intent(RegisterOneActivity.this,LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.bt_get_verification_code://获取验证码
                MyLog.e("获取验证码！");
                // The button is disabled at once so repeated taps cannot start overlapping
                // requests. The flag is cleared before the new countdown reads it.
                btGetVerification.setEnabled(false);
                isStopTime = false;
                if (timeTask != null) {
                    timeTask.cancel(true);
                }
                timeTask = singleThreadTime.submit(new Runnable() {
                    @Override
                    public void run() {
                        // Each pass checks the flag, shows the remaining seconds, sleeps one
                        // second and decrements. Starting from 60, the label shows 60 down to 1
                        // and the button returns after about 60 seconds.
                        time = 60;
                        while (time > 0) {
                            try {
                                if (isStopTime) {
                                    break;
                                }
                                RegisterOneActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        btGetVerification.setText("剩余" + time + "秒");
                                    }
                                });
                                Thread.sleep(1000);
                                time--;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                // Restoring the interrupt status lets the check after the loop see
                                // it. A cancelled or shut-down task therefore skips re-enabling
                                // the button, while a stop through the flag still re-enables it.
                                Thread.currentThread().interrupt();
                                break;
                            }
                        }
                        if (Thread.currentThread().isInterrupted()) {
                            return;
                        }
                        RegisterOneActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btGetVerification.setEnabled(true);
                                btGetVerification.setText("获取验证码");
                            }
                        });
                    }
                });
                // The countdown is already running when the phone check starts. Every rejection
                // path in checkUserPhone sets isStopTime so the button comes back within a second.
                checkUserPhone();
                break;
            case R.id.bt_register://下一步
                // A number that already passed SMS verification goes straight to registration.
                // Otherwise the code is submitted for country code 86, and the result arrives in
                // handler.
                if (etPhone.getText().toString().equals(mPhnoe)) {
                    next();
                    return;
                }
                dialogShow("请稍后...");
                SMSSDK.submitVerificationCode("86", etPhone.getText().toString(), etVerificationCode.getText().toString());
                break;
        }
    }

    /**
     * Checks run in order: empty phone, mismatched passwords, empty password, fewer than 6
     * characters. With "abc12" typed twice, the passwords match and are not empty, so the length
     * check shows the 6-12 hint.
     */
    private void next() {
        final String userPhone = etPhone.getText().toString();
        final String userPass = etPwd1.getText().toString();
        final String pwd2 = etPwd2.getText().toString();
        if (TextUtils.isEmpty(userPhone)) {
            ToastUtils.showShort(RegisterOneActivity.this,"请输入手机号");
            etPhone.requestFocus();
        } else if (!userPass.equals(pwd2)) {
            ToastUtils.showShort(RegisterOneActivity.this,"密码不一致");
            etPwd2.requestFocus();
        } else if (userPass.length() == 0) {
            ToastUtils.showShort(RegisterOneActivity.this,"密码不可为空");
            etPwd1.requestFocus();
        } else if (userPass.length() < 6) {
            ToastUtils.showShort(RegisterOneActivity.this, "请输入6-12位数字或英文");
            etPwd1.requestFocus();
        } else {
            // Closes any dialog still open before showing a fresh one, since next() is reached
            // both from onClick and from handler.
            dialogDismiss();
            dialogShow("请稍后...");
            MyLog.e("------------------>" + HaiKouPoliceURL.getRegister());
            // The request carries the phone, the password, the current time in milliseconds, the
            // client type and an empty token, and addSign is applied after all parameters are
            // added.
            OkHttpUtils.post().url(HaiKouPoliceURL.getRegister())
                    .addParams("phone", userPhone)
                    .addParams("password", userPass)
                    .addParams("timestamp",""+System.currentTimeMillis())
                    .addParams("clientType","ANDROID")
                    .addParams("token","")
                    .addSign()
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            MyLog.e(" "+e.getMessage());
                            MyLog.e(" 访问网络错误！");
                            dialogDismiss();
                            // A network failure also ends any countdown still running so the code
                            // button becomes usable again.
                            isStopTime = true;
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            dialogDismiss();
                            MyLog.e(" "+response);
                            // On success the credentials are stored through SPUtils and the login
                            // screen is opened. The other tracked screens are closed, the
                            // registration is reported to analytics, and this screen finishes.
                            Result result=new Gson().fromJson(response,Result.class);
                            if(result.isSuccess()){
                                SPUtils.setSPUser(userPhone,userPass);
                                ToastUtils.showShort(ZApp.getInstance(),"注册成功！");
                                Intent in = new Intent(RegisterOneActivity.this,LoginActivity.class);
                                startActivity(in);
                                ZApp.getInstance().closeAll(RegisterOneActivity.this);
                                MANService manService = MANServiceProvider.getService();
                                manService.getMANAnalytics().userRegister("usernick");
                                finish();
                            }else{
                                // Only the first error in the list is shown, mapped to a message
                                // through ErrorCodeConst.
                                com.alnonor.haikoupolice.bean.Error error=result.getErrors().get(0);
                                ToastUtils.showShort(ZApp.getInstance(),""+ ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                                isStopTime = true;
                            }
                        }
                    });
        }
    }

    private void checkUserPhone() {
        String userPhone=etPhone.getText().toString();
        // With no number entered there is nothing to check, so the countdown that onClick just
        // started is stopped.
        if (TextUtils.isEmpty(userPhone)) {
            ToastUtils.showShort(RegisterOneActivity.this,"请输入手机号");
            etPhone.requestFocus();
            isStopTime = true;
        } else {
            // Asks the server whether this phone may register. Only when the server reports
            // success does the SMS SDK send a code to the number with country code 86.
            OkHttpUtils.post().url(HaiKouPoliceURL.getVaildPhone())
                    .addParams("timestamp",""+System.currentTimeMillis())
                    .addParams("clientType",HaiKouPoliceURL.clientType)
                    .addParams("token","")
                    .addParams("phone", userPhone)
                    .addSign()
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            MyLog.e(" "+e.getMessage());
                            MyLog.e(" 访问网络错误！");
                            isStopTime = true;
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            MyLog.e(" "+response);
                            Result result=new Gson().fromJson(response,Result.class);
                            if(result.isSuccess()){
                                SMSSDK.getVerificationCode("86", etPhone.getText().toString());
                            }else{
                                com.alnonor.haikoupolice.bean.Error error=result.getErrors().get(0);
                                ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                                isStopTime = true;
                            }
                        }
                    });
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switches both password fields between visible and hidden text. setSelection then puts
        // the cursor back at the end of each field's text after the input type changes.
        switch (buttonView.getId()){
            case R.id.cb_pwd_eye://显示隐藏密码
                if (isChecked) {
                    etPwd1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); //设置成可见的密码
                    etPwd2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); //设置成可见的密码
                } else {
                    etPwd1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); //设置成隐藏的密码
                    etPwd2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); //设置成隐藏的密码
                }
                etPwd1.setSelection(etPwd1.getText()==null ? 0 : etPwd1.getText().length());
                etPwd2.setSelection(etPwd2.getText()==null ? 0 : etPwd2.getText().length());
                break;
        }
    }
}
