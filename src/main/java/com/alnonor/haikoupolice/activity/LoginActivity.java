/*
 * Runs the phone-and-password login screen. initViews looks up the views, pre-fills both fields
 * from saved preferences and routes clicks to onClick. A login tap validates the input, saves the
 * credentials, registers this activity as a connection listener on the ImManager singleton and
 * starts the login call behind a progress dialog. The answer arrives in onLoginResult. That method
 * unregisters the listener and dismisses the dialog. On success it writes the user id, the token
 * and the login flags into ZApp and finishes; on failure it shows a toast. onDestroy also
 * unregisters, so a result that arrives after the screen closes is not delivered here.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.SPUtils;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;
import com.alnonor.im.tool.UDB;
import com.alnonor.im.tool.UNet;
import com.alnonor.im.tool.UT;
import com.gx.im.data.ConnectionState;
import com.gx.im.data.ImLoginResponse;
import com.gx.im.data.ImRegisterResponse;
import com.gx.im.sdk.IImListenerConnect;
import com.gx.im.sdk.ImManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登陆。
 */
public class LoginActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, IImListenerConnect {

    /**
     * Assigned with findViewById in initViews rather than by ButterKnife, so none of them can be
     * used before initViews has run.
     */
    private EditText etPhone, etPwd;
    private CheckBox cbPwdEye;
    private Button btLogin;
    private TextView tvForgetPwd, tvRegister;
    /**
     * Overlay whose visibility is switched by showProgress.
     */
    private RelativeLayout progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_haikoupolice);
        ButterKnife.bind(this);
        // Called only after setContentView, because every lookup in initViews needs the inflated
        // layout.
        initViews(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The top bar's right-hand title reads "注册" and is looked up below as tvRegister, so it
        // acts as the register link.
        setTopBar(false, "登录", "注册");
        tvRegister = (TextView) findViewById(R.id.topbar_right_title);
        progress = (RelativeLayout) findViewById(R.id.rl_progress);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        cbPwdEye = (CheckBox) findViewById(R.id.cb_pwd_eye);
        btLogin = (Button) findViewById(R.id.bt_login);
        tvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 11 is the only length isMobile accepts. When the phone field reaches exactly 11
                // characters, focus moves on to the password field; a 12th character does not move
                // it again.
                if (s.length() == 11) {
                    etPwd.requestFocus();
                }
            }
        });
        // All four click targets go to onClick below, which tells them apart by view id.
        tvRegister.setOnClickListener(this);
        cbPwdEye.setOnCheckedChangeListener(this);
        btLogin.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);

        //设置hint的字体大小
        setHintTextSize(etPhone, "　请输入手机号", 13);
        setHintTextSize(etPwd, "　请输入6-12位数字或英文", 13);

        //设置编辑框初始内容
        String phone = (String) SPUtils.get(this, "userPhone", "");
        String password = (String) SPUtils.get(this, "userPass", "");
        if (!TextUtils.isEmpty(phone)) {
            etPhone.setText(phone);
            etPhone.setSelection(phone.length());
            if (!TextUtils.isEmpty(password)) {
                etPwd.setText(password);
                etPwd.setSelection(password.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Register finishes this screen while forgot-password does not, so Back from the
        // forgot-password screen returns here.
        switch (v.getId()) {
            case R.id.bt_login:
                attemptLogin();
                break;
            case R.id.tv_forget_pwd:
                Intent intent = new Intent(this, ForgetPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.topbar_right_title:
                Intent intent1 = new Intent(this, RegisterOneActivity.class);
                startActivity(intent1);
                finish();
                break;
        }
    }

    private void attemptLogin() {
        UDB.getFiles(getFilesDir().getParentFile());
        // 这方法用来检测是否有网络的
        if (!UNet.isNetworkAvailable(getApplicationContext())) {
            UT.show("请检查网络连接!");
        } else {
            String phone = etPhone.getText().toString();
            String password = etPwd.getText().toString();
            // The checks run in order and stop at the first failure, which shows a toast and
            // focuses the offending field. Only the minimum password length is enforced here: 5
            // characters are rejected and 6 pass.
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showShort(this, "手机号不可为空！");
                etPhone.requestFocus();
            } else if (!isMobile(phone)) {
                ToastUtils.showShort(this, "手机号格式不正确");
                etPhone.requestFocus();
            } else if (TextUtils.isEmpty(password)) {
                ToastUtils.showShort(this, "密码不可为空");
                etPwd.requestFocus();
            } else if (password.length() < 6) {
                ToastUtils.showShort(this, "请输入6-12位数字或英文");
                etPwd.requestFocus();
            } else {

                // 访问网络登陆网络，请求，显示要转圈提示
                MyLog.e("attemptLogin()-----phone----->" + phone);
                // The credentials are stored before the server answers, so they are kept and
                // pre-filled next time even if this login fails.
                SPUtils.setSPUser(phone, password);

                //2:登录
                ImManager.getInstance().removeListener(IImListenerConnect.class, this);
                ImManager.getInstance().addListener(IImListenerConnect.class, this);
                // Looks up a user id stored under the phone number as key, falling back to 0L when
                // nothing has been stored.
                long savedUserId = ZApp.getInstance().mSp.getLong(phone, 0L);
                ImManager.getInstance().login(HaiKouPoliceURL.IP_PUSH, HaiKouPoliceURL.IP_PORT, phone, password, "haikou_police", savedUserId);

                // This dialog stays up until onLoginResult calls dialogDismiss.
                dialogShow("正在登录...");
            }
        }
    }

    /**
     * 检测手机号码是否合格.为1开头的11位数
     */
    private boolean isMobile(String mobile) {
        // Accepts a 1 followed by exactly ten digits: "10000000000" matches, while "1000000000"
        // (ten digits) and "20000000000" do not.
        String num = "^1[\\d]{10}$";//验证手机号
        Pattern p = Pattern.compile(num);
        Matcher m = p.matcher(mobile);
        return m.matches();
    }

    private boolean isEmailValid(String email) {
        return email.contains("@");
    }

    private boolean isPasswordValid(String password) {
        return password.length() > 4;
    }

    public void showProgress(boolean isShow) {
        // progress stays null until initViews runs, so a call before that does nothing.
        if (progress != null) {
            if (isShow) {
                progress.setVisibility(View.VISIBLE);
            } else {
                progress.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_pwd_eye:
                if (isChecked) {
                    // Toggles between visible and masked password input. The cursor is then placed
                    // back at the end of the text, so switching modes does not leave it at the
                    // start.
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                etPwd.setSelection(etPwd.getText() == null ? 0 : etPwd.getText().length());
                break;
        }
    }

    @Override
    public void onLoginResult(final ImLoginResponse rspLogin) {
        MyLog.e("ImManager>>>", "onLoginResult(ImLoginResponse rspLogin)--->" + rspLogin.mSessionUuid);
        ImManager.getInstance().removeListener(IImListenerConnect.class, this);
        dialogDismiss();
        if (rspLogin.mLoginAllowed) {
            ZApp.getInstance().mUserUuid = rspLogin.getUserUuid();
            MyLog.e("****************" + rspLogin.getUserUuid());
            ZApp.getInstance().mToken = rspLogin.getSessionUuid();
            SPUtils.put(ZApp.getInstance(), "mToken", rspLogin.getSessionUuid());
            MyLog.e("UUID-->" + rspLogin.mUserInfo.getUserUuid());
            ZApp.getInstance().isLogin = true;
            ZApp.getInstance().isFangKe = false;
            MANService manService = MANServiceProvider.getService();
            manService.getMANAnalytics().updateUserAccount("usernick", "userid");
            finish();
        } else {
            // Two error types get a fixed message. Any other type is shown as its own string form
            // through "" + mErrorType.
            if (rspLogin.mErrorType == ImLoginResponse.ImLoginErrorType.USER_NOT_EXIST) {
                // Each toast is posted through runOnUiThread, so it reaches the main thread
                // whichever thread delivers this callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LoginActivity.this, "用户不存在", Toast.LENGTH_LONG).show();
                    }
                });
            } else if (rspLogin.mErrorType == ImLoginResponse.ImLoginErrorType.POSSWORD_WRONG) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LoginActivity.this, "密码错误", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LoginActivity.this, "" + rspLogin.mErrorType, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    @Override
    public void onLogoutResult(String result) {

    }

    @Override
    public void onRegisterResult(ImRegisterResponse result) {

    }

    @Override
    public void onConnectionState(ConnectionState state) {
        MyLog.e("ConnectionState--->" + state);
    }

    @Override
    protected void onDestroy() {
        // Covers the case where the screen closes before any login result arrives.
        ImManager.getInstance().removeListener(IImListenerConnect.class, this);
        super.onDestroy();
    }

}
