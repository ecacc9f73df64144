/*
 * Collects a user ID, group, display name and password twice, and sends a register request to the
 * address and port saved in mSp. This activity registers as a connection listener before the
 * request and removes itself in onDestroy. On acceptance it finishes the existing LoginActivity,
 * starts a fresh one and closes itself. On refusal it shows the reason.
 */
package com.alnonor.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.tool.UC;
import com.alnonor.im.tool.UNet;
import com.alnonor.im.tool.UT;
import com.gx.im.data.ConnectionState;
import com.gx.im.data.ImLoginResponse;
import com.gx.im.data.ImRegisterFailReason;
import com.gx.im.data.ImRegisterResponse;
import com.gx.im.data.ImRequestResponseType;
import com.gx.im.sdk.IImListenerConnect;
import com.gx.im.sdk.ImManager;
import com.r0adkll.slidr.Slidr;

import java.util.Iterator;

public class RegistActivity extends ABaseActivity implements IImListenerConnect {
    Button bt_register;
    EditText et_reg_userid;
    EditText et_reg_username;
    EditText et_reg_password;
    EditText et_reg_password_repeat;
    EditText et_reg_usergroup;
    String username;
    String userID;
    String userOrg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        // Slidr.attach lets the user swipe this screen away.
        Slidr.attach(this);
        initTopBar();
        et_reg_userid = (EditText) fView(R.id.et_reg_userid);
        et_reg_usergroup = fView(R.id.et_reg_usergroup);
        et_reg_username = (EditText) fView(R.id.et_reg_username);
        et_reg_password = (EditText) fView(R.id.et_reg_password);
        et_reg_password_repeat = (EditText) fView(R.id.et_reg_password_repeat);
        bt_register = fViewAddClick(R.id.bt_register);
        // The group defaults to "default", the same literal LoginActivity passes in its login
        // call.
        if (TextUtils.isEmpty(et_reg_usergroup.getText().toString().trim())) {
            et_reg_usergroup.setText("default");
        }
    }

    @Override
    public void initTopBar() {
        super.initTopBar();
        mTopbar_title.setText("注册账户");
        mTopbar_left_bt.setText("登录");
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then only the register button is handled here.
        super.onClick(v);
        if (v.getId() == R.id.bt_register) {
            if (!UNet.isNetworkAvailable(getApplicationContext())) {
                UT.show("请检查网络连接!");
            } else {
                // ID, group and name are kept in fields; the password values stay local to this
                // method.
                userID = et_reg_userid.getText().toString().trim();
                userOrg = et_reg_usergroup.getText().toString().trim();
                username = et_reg_username.getText().toString().trim();
                String password = et_reg_password.getText().toString().trim();
                String passwordrepeat = et_reg_password_repeat.getText().toString().trim();
                // The display name is not passed to the check, so it may be sent empty.
                if (hasEmpty(""+userID, userOrg, password, passwordrepeat)) return;
                String ip_address = mSp.getString(UC.IP_ADDDRESS, UC.IP_ADDDRESS_DEFALT);
                int port = mSp.getInt(UC.PORT, UC.PORT_DEFALT);

                // Removing before adding keeps repeated taps from registering this activity twice.
                ImManager.getInstance().removeListener(IImListenerConnect.class, this);
                ImManager.getInstance().addListener(IImListenerConnect.class, this);
                ImManager.getInstance().register(ip_address, port, userOrg, userID, username, password);
                dialogShow("正在注册...");

            }
        }

    }

    /**
     * 是否有空值，或两次输入的密码不一致
     */
    private boolean hasEmpty(String userid, String usergroup, String password, String passwordrepeat) {
        // Checks run in order and stop at the first failure, which shows its message and returns
        // true. The values are already trimmed, so "abc " and "abc" count as matching.
        if (TextUtils.isEmpty(userid)) {
            UT.show("请输入用户ID");
            return true;
        }
        if (TextUtils.isEmpty(usergroup)) {
            UT.show("请输入用户组");
            return true;
        }
        if (TextUtils.isEmpty(password)) {
            UT.show("请输入密码");
            return true;
        }
        if (TextUtils.isEmpty(passwordrepeat)) {
            UT.show("请输再次输入密码");
            return true;
        }
        if (!password.equals(passwordrepeat)) {
            UT.show("两次输入密码不一致");
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Unregisters so the manager stops calling back into a destroyed screen.
        ImManager.getInstance().removeListener(IImListenerConnect.class, this);
        super.onDestroy();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, RegistActivity.class);
    }

    @Override
    public void onLoginResult(ImLoginResponse rspLogin) {
    }

    @Override
    public void onLogoutResult(String result) {
    }

    @Override
    public void onRegisterResult(ImRegisterResponse rspReg) {
        // The dialog closes for every response, including ones that are neither AGREE nor DISAGREE
        // and so get no message.
        dialogDismiss();
        if (rspReg.mReqRsp == ImRequestResponseType.AGREE) {
            // An explicit iterator allows it.remove() during the loop. Only the first
            // LoginActivity found is removed and finished, so the one started below is the only
            // login screen left.
            for (Iterator<Activity> it = ZApp.getInstance().getActivites().iterator(); it.hasNext(); ) {
                Activity ac = it.next();
                if (ac instanceof LoginActivity) {
                    it.remove();
                    ac.finish();
                    break;
                }
            }
            showToast("注册成功，请登录");
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        } else if (rspReg.mReqRsp == ImRequestResponseType.DISAGREE) {
            if (rspReg.mReason == ImRegisterFailReason.USER_ID_EXIST) {
                showToast("用户已存在");
            } else {
                // Other refusal reasons are shown by their enum constant name.
                showToast(rspReg.mReason.name());
            }
        }

    }

    @Override
    public void onConnectionState(ConnectionState state) {
    }


}
