/*
 * Lets the signed-in user edit one profile field or change the password, chosen by an integer "id"
 * extra in the launching intent that is compared against the layout ids of the account info rows.
 * initView fills the editor from the user info held by ImDataManager and sets the title. onClick
 * validates the input, sends the change through ImManager and keeps the returned request id.
 * onAckMessage waits for an ack carrying that id before closing the screen, and a confirmed
 * password change logs the user out so that onLogoutResult returns to the login screen.
 */
package com.alnonor.im.frag;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.LoginActivity;
import com.alnonor.im.tool.UMessage;
import com.gx.im.data.ConnectionState;
import com.gx.im.data.ImAckMessage;
import com.gx.im.data.ImLoginResponse;
import com.gx.im.data.ImRegisterResponse;
import com.gx.im.data.ImUserInfo;
import com.gx.im.sdk.IImListenerAck;
import com.gx.im.sdk.IImListenerConnect;
import com.gx.im.sdk.ImDataManager;
import com.gx.im.sdk.ImManager;

public class AccountMeModifyFragment extends BaseFragment implements
        IImListenerAck, IImListenerConnect {
    /**
     * User info read once in onActivityCreated; the basic-info branches of onClick write the
     * edited field into this same object before sending it.
     */
    private ImUserInfo imUserInfo;
    private LinearLayout ll_password_change;
    /**
     * Id of the row that opened this screen. It is 0 when the intent has no "id" extra, which
     * matches no branch, so the title stays generic and the editor starts empty.
     */
    private int mId;
    private ImageView setting_delete;
    private EditText et_password_current;
    private EditText et_password_new;
    private EditText et_password_new_repeat;
    private Button bt_password_change_confirm;
    private EditText new_content_txt;
    /**
     * Id returned by the last change request; onAckMessage ignores acks whose id differs.
     */
    private String requestUuid = "";
    /**
     * Value shown when the screen opened, used by testEqual to reject unchanged submissions.
     */
    private String oldValue = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.accountme_modify_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read here, before initView, because initView needs it to pick the field and title.
        mId = getActivity().getIntent().getIntExtra("id", 0);
        imUserInfo = ImDataManager.getInstance().getUserInfo();
        initView();
    }

    protected void initView() {
        View view = getView();
        if (view != null) {
            mTopbar_right_btn.setVisibility(View.VISIBLE);
            mTopbar_right_btn.setText("完成");
            new_content_txt = (EditText) view.findViewById(R.id.et_modify);
            setting_delete = (ImageView) view.findViewById(R.id.setting_delete);
            setting_delete.setOnClickListener(this);
            String title = "修改";
            if (mId == R.id.account_infos_sign) {
                title = "个性签名";
                // Concatenating with "" turns a null signature into the text "null" rather than
                // passing null on; the alias branch does the same, while the user id and
                // organisation branches keep null as is.
                oldValue = "" + imUserInfo.getSignature();
                new_content_txt.setText(oldValue);
            } else if (mId == R.id.account_infos_phone) {
                title = "用户名";
                oldValue = imUserInfo.getUserId();
                new_content_txt.setText(oldValue);
            } else if (mId == R.id.account_infos_cellphone) {
                title = "用户别名";
                oldValue = "" + imUserInfo.getUserName();
                new_content_txt.setText(oldValue);
            } else if (mId == R.id.account_infos_email) {
                title = "组织名称";
                oldValue = imUserInfo.getUserOrg();
                new_content_txt.setText(oldValue);
            } else if (mId == R.id.account_infos_changepassword) {
                // Password mode hides the single-line editor and the top-right button, and uses
                // its own three fields and confirm button instead.
                title = "修改密码";
                ll_password_change = (LinearLayout) view.findViewById(R.id.ll_password_change);
                ll_password_change.setVisibility(View.VISIBLE);
                view.findViewById(R.id.info_ll).setVisibility(View.GONE);
                new_content_txt.setVisibility(View.GONE);
                et_password_current = (EditText) view.findViewById(R.id.et_password_current);
                et_password_new = (EditText) view.findViewById(R.id.et_password_new);
                et_password_new_repeat = (EditText) view.findViewById(R.id.et_password_new_repeat);
                bt_password_change_confirm = (Button) view.findViewById(R.id.bt_password_change_confirm);
                bt_password_change_confirm.setOnClickListener(this);
                mTopbar_right_btn.setVisibility(View.GONE);
            }
            mTopbar_title.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        // Both the left top-bar layout and its button close the screen.
        if (v.getId() == R.id.topbar_left_ll || v.getId() == R.id.topbar_left_bt) {
            getActivity().finish();
        } else if (v.getId() == R.id.topbar_right_btn) {
            if (mId == R.id.account_infos_sign) {
                if (new_content_txt.getText().toString().length() == 0) {
                    showToast("请输入签名");
                    return;
                }
                if (testEqual()) {// 判断是否改变
                    showToast("签名没有变化, 请修改后再提交");
                    return;
                }
                imUserInfo.setSignature(new_content_txt.getText().toString());
            } else if (mId == R.id.account_infos_phone) {
                if (new_content_txt.getText().toString().length() == 0) {
                    showToast("用户名不能为空");
                    return;
                }
                if (testEqual()) {
                    showToast("用户名没有变化, 请修改后再提交");
                    return;
                }
                // User name edits pass validation but never reach the request, because this branch
                // always returns here.
                showToast("用户名暂时不支持修改");
                return;
            } else if (mId == R.id.account_infos_cellphone) {
                if (new_content_txt.getText().toString().length() == 0) {
                    showToast("别名不能为空");
                    return;
                }
                if (testEqual()) {
                    showToast("别名没有变化, 请修改后再提交");
                    return;
                }
                imUserInfo.setUserName(new_content_txt.getText().toString());
            } else if (mId == R.id.account_infos_email) {
                if (new_content_txt.getText().toString().length() == 0) {
                    showToast("组织名称不能为空");
                    return;
                }
                if (testEqual()) {
                    showToast("组织名称没有变化, 请修改后再提交");
                    return;
                }
                imUserInfo.setUserOrg(new_content_txt.getText().toString());
            }
            // The returned id is kept so onAckMessage can match the server's ack to this request.
            requestUuid = ImManager.getInstance().changeUserBasicInfo(imUserInfo);
            dialogShow("个人信息修改中...");
        } else if (v.getId() == R.id.bt_password_change_confirm) {
            String oldPassword = et_password_current.getText().toString();
            String newPassword1 = et_password_new.getText().toString();
            String newPassword2 = et_password_new_repeat.getText().toString();
            // Checks run in a fixed order and only the first failure is reported: empty fields,
            // new password shorter than 3, wrong current password, isPassword rejection, new equal
            // to current, then the two new entries differing. For example, a new password "ab"
            // stops at the length check even if the current password is also wrong.
            if (oldPassword.length() == 0 || newPassword1.length() == 0
                    || newPassword2.length() == 0) {
                showToast(getString(R.string.password_null));
            } else if (newPassword1.length() < 3 || newPassword2.length() < 3) {
                showToast(getString(R.string.password_atleast_three));
            } else {
                // 验证原密码
                String pwdOrig = ImDataManager.getInstance().getUserInfo().getPassword();
                // The current password is checked locally against the password stored with the
                // cached user info.
                if (!oldPassword.equals(pwdOrig)) {
                    showToast(getString(R.string.change_password_old_error));
                } else {
                    if (!UMessage.isPassword(newPassword1)
                            || !UMessage.isPassword(newPassword2)) {
                        showToast(getString(R.string.password_wrong));
                    } else {
                        if (oldPassword.equals(newPassword1)) {
                            showToast(getString(R.string.oldpwd_newpwd_mismatch));
                        } else if (!newPassword1.equals(newPassword2)) {
                            showToast(getString(R.string.change_password_mismatch));
                        } else {
                            dialogShow("密码修改中...");
                            requestUuid = ImManager.getInstance().changeUserPassword(newPassword1);
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.setting_delete) {
            new_content_txt.setText("");
        }
    }

    /**
     * Trims the edited text but compares it with oldValue as stored; true means nothing changed.
     * When oldValue is null, equals returns false, so the input counts as changed.
     */
    public boolean testEqual() {
        String ss = new_content_txt.getText().toString().trim();
        return ss.equals(oldValue);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ack listener is registered only while the fragment is resumed, so acks that arrive
        // while it is paused do not reach onAckMessage.
        ImManager.getInstance().addListener(IImListenerAck.class, this);
    }

    @Override
    public void onPause() {
        ImManager.getInstance().removeListener(IImListenerAck.class, this);
        super.onPause();
    }

    @Override
    public void onAckMessage(ImAckMessage message) {
        if (requestUuid.equals(message.getMessageUuid())) {
            // Clearing the id stops a repeated ack for the same request from running the success
            // path twice.
            requestUuid = "";
            if (mId == R.id.account_infos_changepassword) {
                showToast("密码修改成功, 请重新登录");
                dialogDismiss();
                // The connect listener is added just before logout so onLogoutResult receives the
                // result; it is removed again there.
                ImManager.getInstance().addListener(IImListenerConnect.class, this);
                ImManager.getInstance().logout();
            } else if (mId == R.id.account_infos_sign) {
                dialogDismiss();
                getActivity().finish();
                showToast("签名修改成功");
            } else if (mId == R.id.account_infos_phone) {
                dialogDismiss();
                getActivity().finish();
                showToast("用户名修改成功");
            } else if (mId == R.id.account_infos_cellphone) {
                dialogDismiss();
                getActivity().finish();
                showToast("用户别名修改成功");
            } else if (mId == R.id.account_infos_email) {
                dialogDismiss();
                getActivity().finish();
                showToast("组织名称修改成功");
            }
        }
    }

    @Override
    public void onLoginResult(ImLoginResponse result) {

    }

    @Override
    public void onLogoutResult(String result) {
        ImManager.getInstance().removeListener(IImListenerConnect.class, this);
        // Opens the login screen, then finishes every tracked activity whose simple class name
        // differs from LoginActivity's, leaving only login screens open.
        getActivity().startActivity(LoginActivity.createIntent());
        // 处理退出或者超时登录
        for (Activity a : ZApp.getInstance().getActivites()) {
            if (!a.getClass().getSimpleName().equals(LoginActivity.class.getSimpleName())) {
                a.finish();
            }
        }
    }

    @Override
    public void onRegisterResult(ImRegisterResponse result) {

    }

    @Override
    public void onConnectionState(ConnectionState state) {

    }
}
