/*
 * Shows the login screen and hands the typed credentials to the IM manager singleton. onCreate
 * seeds the server address and port in mSp (initIP) and refills the form from the saved username,
 * password and remember flag. A login tap validates the input, saves it, registers this activity
 * as a connection listener and calls login with the stored address and port. onLoginResult removes
 * the listener again, then either opens HomeActivityQQ and closes this screen or shows an error
 * message. onDestroy also removes the listener.
 */
package com.alnonor.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.im.tool.UC;
import com.alnonor.im.tool.UDB;
import com.alnonor.im.tool.UNet;
import com.alnonor.im.tool.UT;
import com.gx.im.data.ConnectionState;
import com.gx.im.data.ImLoginResponse;
import com.gx.im.data.ImRegisterResponse;
import com.gx.im.sdk.IImListenerConnect;
import com.gx.im.sdk.ImManager;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends ABaseActivity implements IImListenerConnect {

    private static final String TAG = "LoginActivity";
    Button bt_login_login;
    Button bt_login_register;
    EditText et_login_userid;
    EditText et_login_password;
    EditText et_user_org;
    CheckBox cb_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate, so it already reads 1 while the base class's
        // onCreate runs.
        ZApp.isAppAliveFlag = 1;
        super.onCreate(savedInstanceState);
        // initIP runs first, so mSp holds an address and port before any click reads them.
        initIP();
        setContentView(R.layout.activity_login);
        initTopBar();
        et_login_userid = fView(R.id.et_login_userid);
        et_login_password = fView(R.id.et_login_password);

        bt_login_login = fViewAddClick(R.id.bt_login_login);
        bt_login_register = fViewAddClick(R.id.bt_login_register);
        cb_pwd = fViewAddClick(R.id.cb);
        String username = mSp.getString(UC.USER_NAME, "");
        String pwd = mSp.getString(UC.USER_PWD, "");
        // The remember-password flag defaults to true when nothing has been saved yet.
        boolean cb = mSp.getBoolean(UC.USER_REM_PWD, true);
        // The form is filled only when a username was saved; the password box is filled only if
        // remember-password is on.
        if (!TextUtils.isEmpty(username) || !TextUtils.isEmpty(username)) {
            et_login_userid.setText(username);
            cb_pwd.setChecked(cb);
            if (cb) {
                et_login_password.setText(pwd);
            } else {
                et_login_password.setText("");
            }
        }
        // The watcher clears the password whenever the username box becomes empty.
        et_login_userid.addTextChangedListener(mTextWatcher);
        cb_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Every toggle is written at once with a synchronous commit, so the next launch
                // sees the latest state even if the user never logs in.
                mSp.edit().putBoolean(UC.USER_REM_PWD, isChecked).commit();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        ImManager.getInstance().removeListener(IImListenerConnect.class, this);
        super.onDestroy();
    }

    /**
     * An empty address or a port of 0 counts as unset. For example, on first launch getInt returns
     * 0, so PORT_DEFALT is written; a value the user saved later is kept.
     */
    private void initIP() {
        String ip_address = mSp.getString(UC.IP_ADDDRESS, "");
        if (ip_address.equals("")) {
            mSp.edit().putString(UC.IP_ADDDRESS, UC.IP_ADDDRESS_DEFALT).commit();
        }

        int port = mSp.getInt(UC.PORT, 0);
        if (port == 0) {
            mSp.edit().putInt(UC.PORT, UC.PORT_DEFALT).commit();
        }

    }

    @Override
    public void initTopBar() {
        super.initTopBar();
        mTopbar_title.setText("登录");
        mTopbar_left_ll.setVisibility(View.GONE);
        mTopbar_right_btn.setText("服务器设置");
        mTopbar_right_btn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_login_login) {
            UDB.getFiles(getFilesDir().getParentFile());
            if (!UNet.isNetworkAvailable(getApplicationContext())) {
                UT.show("请检查网络连接!");
            } else {
                // Both values are trimmed, so input made only of spaces counts as empty.
                String username = et_login_userid.getText().toString().trim();
                String password = et_login_password.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    UT.show("请输入用户名");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    UT.show("请输入密码");
                    return;
                }
                // The username is saved before the server answers, whatever the outcome. When the
                // box is unchecked the password is saved as an empty string, so the next launch
                // shows a blank field.
                mSp.edit().putString(UC.USER_NAME, username).commit();
                mSp.edit().putString(UC.USER_PWD, cb_pwd.isChecked() ? password : "").commit();

                // These defaults apply only if the keys are missing; initIP normally wrote them
                // already.
                String ip_address = mSp.getString(UC.IP_ADDDRESS, UC.IP_ADDDRESS_DEFALT);
                int port = mSp.getInt(UC.PORT, UC.PORT_DEFALT);

                // Removing before adding stops this activity being registered more than once after
                // repeated taps.
                ImManager.getInstance().removeListener(IImListenerConnect.class, this);
                ImManager.getInstance().addListener(IImListenerConnect.class, this);
                // The last login time is read under a key equal to the username and is 0 if none
                // was stored.
                long lastLoginTime = ZApp.getInstance().mSp.getLong(username, 0);
                MyLog.e("LoninActivity", "onClick  login");
                ImManager.getInstance().login(ip_address, port, username, password, "default", lastLoginTime);
                // The progress dialog stays open until onLoginResult dismisses it.
                dialogShow("正在登录...");
            }

        } else if (id == R.id.bt_login_register) {
            startActivity(RegistActivity.createIntent(this));
        } else if (id == R.id.topbar_right_btn) {
            startActivity(IPSettingActivity.createIntent(getApplicationContext()));
        }
    }

    /**
     * Shared by circleLogin's two timer tasks: the repeating task runs on it and the second timer
     * cancels it.
     */
    private Timer timer;

    /**
     * Calls login immediately and then every 5000 ms until the second timer cancels the first
     * after 20000 ms. That gives tries at 0, 5, 10 and 15 s, and possibly 20 s depending on which
     * timer fires first. The last-login argument is the constant 31, not the stored time.
     */
    private void circleLogin(final String ip_address, final int port, final String username, final String password) {
        timer = new Timer();
        MyLog.e(TAG, "login---new1111");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                MyLog.e(TAG, "login---new2222");
                ImManager.getInstance().login(ip_address, port, username, password, "default", 31);
                dialogShow("正在登录...");
            }
        }, 0, 5000);
        //定时20s，timer cancel
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
            }
        }, 20000);
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The check reads the EditText rather than the Editable, so clearing the username also
            // clears the password.
            if (et_login_userid.getText().length() == 0) {
                et_login_password.setText("");
            }
        }
    };


    @Override
    public void onLoginResult(ImLoginResponse rspLogin) {
        MyLog.e(TAG, "login---new3333");
        // The listener is removed on the first result, so later connection callbacks reach this
        // screen only after another login tap.
        ImManager.getInstance().removeListener(IImListenerConnect.class, this);
        dialogDismiss();
        MyLog.e(TAG, "onLoginResult: " + rspLogin.mLoginAllowed);
        if (rspLogin.mLoginAllowed) {
            // finish keeps the Back key on the home screen from returning here.
            startActivity(new Intent(getApplicationContext(), HomeActivityQQ.class));
            finish();
        } else {
            if (rspLogin.mErrorType == ImLoginResponse.ImLoginErrorType.USER_NOT_EXIST) {
                showToast("用户不存在");
            } else if (rspLogin.mErrorType == ImLoginResponse.ImLoginErrorType.POSSWORD_WRONG) {
                showToast("密码错误");
            } else {
                // Errors other than the two known types are shown by the enum's string value.
                showToast(String.valueOf(rspLogin.mErrorType));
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

    }




    /**
     * Uses the application instance as context, so callers need no Context of their own.
     */
    public static Intent createIntent() {
        return new Intent(ZApp.getInstance(), LoginActivity.class);
    }
}
