/*
 * Serves as the account settings menu. initView looks up the option rows and registers this
 * fragment as their click handler. onClick then sends each row to a settings, about, offline map
 * or update screen, to a feedback email, or to a confirm dialog that clears application data. The
 * hosting activity is also kept in a static field so the static update method can start a download
 * with UpdateManager, and a login result received through the connect listener sends the user to
 * the login screen and closes the other activities.
 */
package com.alnonor.im.frag;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.HomeActivityQQ;
import com.alnonor.im.LoginActivity;
import com.alnonor.im.SettingAboutUsActivity;
import com.alnonor.im.SettingCommonActivity;
import com.alnonor.im.VariableClass;
import com.alnonor.im.manager.DataCleanManager;
import com.alnonor.im.map.MapDownloadActivity;
import com.alnonor.im.tool.UTime;
import com.alnonor.im.tool.UpdateManager;
import com.alnonor.im.view.DChooseFragment;
import com.gx.im.data.ConnectionState;
import com.gx.im.data.ImLoginResponse;
import com.gx.im.data.ImRegisterResponse;
import com.gx.im.data.ImUpdateVersionInfo;
import com.gx.im.data.ImUserInfo;
import com.gx.im.sdk.IImListenerConnect;
import com.gx.im.sdk.ImDataManager;
import com.gx.im.sdk.ImManager;

public class AccountSettingFragment extends BaseFragment implements IImListenerConnect {
    public static String ISQUIT = "QUIT";
    /**
     * Set on every initView; update reads it, so calling update before any instance has run
     * initView passes null to UpdateManager.
     */
    protected static Activity activity = null;
    private ImUserInfo imUserInfo;
    /**
     * Created on each clear-data click and set back to null when dismissed;
     * showDeleteContactDialog expects it to be set.
     */
    DChooseFragment mDialogChoose;
    private View view;
    private RelativeLayout rl_person_sign;
    private RelativeLayout rl_suggestion;
    private RelativeLayout rl_about_us;
    private RelativeLayout rl_check_update;
    private RelativeLayout rl_clear_data;
    private RelativeLayout rl_map;
    private RelativeLayout rl_normal_setting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_account_setting, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        activity = getActivity();
        imUserInfo = ImDataManager.getInstance().getUserInfo();
        rl_normal_setting = (RelativeLayout) view.findViewById(R.id.rl_normal_setting);
        rl_person_sign = (RelativeLayout) view.findViewById(R.id.rl_person_sign);
        rl_suggestion = (RelativeLayout) view.findViewById(R.id.rl_suggestion);
        rl_about_us = (RelativeLayout) view.findViewById(R.id.rl_about_us);
        rl_check_update = (RelativeLayout) view.findViewById(R.id.rl_check_update);
        rl_clear_data = (RelativeLayout) view.findViewById(R.id.rl_clear_data);
        rl_map = (RelativeLayout) view.findViewById(R.id.rl_map);
        setListener(rl_normal_setting, rl_person_sign, rl_suggestion, rl_about_us, rl_check_update,
                rl_clear_data, rl_map);
    }

    @Override
    public void onClick(View v) {
        // Lets the base class handle its own clicks before the row ids below are checked.
        super.onClick(v);
        int id = v.getId();
        // Rows react only when avoidMoreTouch returns true.
        if (UTime.avoidMoreTouch()) {
            switch (id) {
                case R.id.rl_normal_setting:
                    startActivity(new Intent(activity, SettingCommonActivity.class));
                    break;
                case R.id.rl_person_sign:
                    Toast.makeText(getActivity(), "更换皮肤", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.rl_suggestion:
                    // The subject embeds the app version; the body adds the device fingerprint and
                    // model, the subject again, and the display name of the current locale.
                    String title = String.format(getString(R.string.feedback_subject), getString(R.string.app_version));
                    String s = String.format("\n\n----------\nSysinfo - %s\nModel: %s\n\n", android.os.Build.FINGERPRINT, android.os.Build.MODEL);
                    String s1 = String.format("%s config -\n", title);
                    String s2 = String.format("locale: %s\n",
                            getResources().getConfiguration().locale.getDisplayName());
                    logToEmailAddress(getActivity(),
                            getString(R.string.service_email),
                            title,
                            s + s1 + s2,
                            getString(R.string.send_email_failure));
                    break;
                case R.id.rl_about_us:
                    startActivity(new Intent(activity, SettingAboutUsActivity.class));
                    break;
                case R.id.rl_check_update:
                    // The flag is set before checkVersion starts, so the check runs with it
                    // already on.
                    VariableClass.isFromSettingPage = true;
                    HomeActivityQQ.checkVersion();
                    break;
                case R.id.rl_clear_data:
                    mDialogChoose = DChooseFragment.newInstance("清空数据", "是否清空数据？");
                    // Relies on the dialog created on the line above.
                    showDeleteContactDialog();
                    break;
                case R.id.rl_map:// 离线地图
                    startActivity(new Intent(activity, MapDownloadActivity.class));
                    break;
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void showDeleteContactDialog() {
        mDialogChoose.setListener(new DChooseFragment.IButtonClickListener() {
            @Override
            public void onConfirmClick(View v) {
                Toast.makeText(getActivity(), "清空数据", Toast.LENGTH_SHORT).show();
                // Data is deleted first, then the CLEAR_ALL_DATA broadcast is sent, and only then
                // is the dialog closed and released.
                DataCleanManager.cleanApplicationData(getActivity());
                Intent intent = new Intent(HomeActivityQQ.CLEAR_ALL_DATA);
                getActivity().sendBroadcast(intent);
                dismiss();
            }

            @Override
            public void onCancelClick(View v) {
                dismiss();
            }

            // Nulls the field after dismissing so the next clear-data click builds a fresh dialog.
            private void dismiss() {
                mDialogChoose.dismiss();
                mDialogChoose = null;
            }
        });
        mDialogChoose.show(AccountSettingFragment.this.getFragmentManager(), "");
    }

    /**
     * Opens an email composer addressed to sendTo with the given subject and body. If no app
     * handles the mailto intent, it shows launchfail as a long toast, unless launchfail is null or
     * empty.
     */
    public static void logToEmailAddress(Context context,
                                         String sendTo,
                                         String title,
                                         String text,
                                         String launchfail) {

        final Uri uri = Uri.parse("mailto:" + sendTo);
        Intent msg = new Intent(Intent.ACTION_SENDTO, uri);
        // NEW_TASK is set because context may be a non-activity context, which cannot start an
        // activity without it.
        msg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        msg.putExtra(Intent.EXTRA_EMAIL, sendTo);
        msg.putExtra(Intent.EXTRA_SUBJECT, title);
        msg.putExtra(Intent.EXTRA_TEXT, text);
        try {
            context.startActivity(msg);
        } catch (ActivityNotFoundException ex) {
            if (launchfail != null && launchfail.length() > 0) {
                Toast.makeText(context, launchfail, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onLoginResult(ImLoginResponse result) {
        // Stops listening, opens the login screen, then finishes every tracked activity except
        // login screens, compared by simple class name.
        ImManager.getInstance().removeListener(IImListenerConnect.class, this);
        getActivity().startActivity(LoginActivity.createIntent());
        // 处理退出或者超时登录
        for (Activity a : ZApp.getInstance().getActivites()) {
            if (!a.getClass().getSimpleName()
                    .equals(LoginActivity.class.getSimpleName())) {
                a.finish();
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the connect listener here stops the manager from calling back into a destroyed
        // fragment.
        ImManager.getInstance().removeListener(IImListenerConnect.class, this);
    }

    /**
     * Needs an instance's initView to have run so activity is set; the download url and file
     * length come from info.
     */
    public static void update(ImUpdateVersionInfo info) {
        UpdateManager update = new UpdateManager(activity);
        update.checkUpdate(info.getUrl(), info.getFile_length());
    }
}
