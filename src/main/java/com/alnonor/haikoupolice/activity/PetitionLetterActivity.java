/*
 * Screen for writing a petition letter: a subject, a body and a category chosen from a spinner are
 * posted to the server, and a full-screen popup shows help text. onCreate sets up transitions and
 * the layout, then initViews hides the progress bar and builds the top bar. onStart refills the
 * spinner and builds the help text each time the screen becomes visible. Clicks on the commit
 * button and the top-bar right title reach onClick, which sends them to commitEmail or
 * showHelpWindow. commitEmail shows a progress overlay, and the request callback hides it again
 * whether the request succeeds, fails or returns bad data.
 */
package com.alnonor.haikoupolice.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.AppCompatImageButton;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.controller.ServerConnManager;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.StatusBarCompat;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;

import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.angmarch.views.NiceSpinner;
import org.json.JSONException;
import org.json.JSONObject;

public class PetitionLetterActivity extends BaseActivity {
    @BindView(R.id.ll_email_container)
    LinearLayout ll_email_container;
    @BindView(R.id.et_email_theme)
    EditText et_email_theme;
    @BindView(R.id.et_email_content)
    EditText et_email_content;
    @BindView(R.id.ns_email_category)
    NiceSpinner ns_email_category;
    @BindView(R.id.email_progress)
    ContentLoadingProgressBar email_progress;
    @BindView(R.id.ll_email_progress)
    LinearLayout ll_email_progress;
    @BindView(R.id.cl_snack_bar)
    CoordinatorLayout cl_snack_bar;

    @BindArray(R.array.email_category)
    String[] email_category_array;
    @BindString(R.string.email_popup_help_1)
    String help_s1;
    @BindString(R.string.email_popup_help_2)
    String help_s2;
    @BindString(R.string.email_popup_help_3)
    String help_s3;
    /**
     * A new popup is made on each help request; onClick reads this field to dismiss the one that
     * is showing.
     */
    private PopupWindow popupWindow;
    /**
     * Help text built in initDatas from the three help strings; showHelpWindow puts it in the
     * popup, so it has to be set before the help title can be tapped.
     */
    private String s;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView on the next line, or the
        // platform rejects the request; the check limits this to API 21 and up, where content
        // transitions exist.
        if (Build.VERSION.SDK_INT >= 21)
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);//开启内容转场
        setContentView(R.layout.activity_email);
        if (Build.VERSION.SDK_INT >= 21) {
            // The same explode transition is used for entering and for leaving this screen.
            Transition transition =
                    TransitionInflater.from(this).inflateTransition(R.transition.explode);
            getWindow().setExitTransition(transition);
            getWindow().setEnterTransition(transition);
        }
        initViews(savedInstanceState);
        StatusBarCompat.setColor(this, R.color.theme);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The progress bar starts hidden; commitEmail shows it only while a request is in flight.
        email_progress.hide();
        setTopBar(true, "网上信访", "帮助");
    }

    @Override
    protected void onStart() {
        super.onStart();
        //绑定数据
        initDatas();
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // The current selection is read before the list is attached and written back afterwards,
        // so a category chosen earlier is kept when onStart runs this method again.
        List<String> categotyList = Arrays.asList(email_category_array);
        int selectedIndex = ns_email_category.getSelectedIndex();
        ns_email_category.attachDataSource(categotyList);
        ns_email_category.setSelectedIndex(selectedIndex);
        ns_email_category.setTextColor(getResources().getColor(R.color.txt_9000));
        // Blank lines separate the three help paragraphs, so parts A, B and C become
        // "A\n\nB\n\nC".
        s = help_s1 + "\n\n" + help_s2 + "\n\n" + help_s3;
    }


    @Override
    @OnClick({R.id.et_email_category, R.id.btn_email_commit, R.id.topbar_right_title})
    public void onClick(View v) {
        // The popup cancel button is not in the annotation; it reaches this method because
        // showHelpWindow registers this activity as its listener. Ids with no case of their own,
        // including the category field, go to the base class handler.
        switch (v.getId()) {
            case R.id.ib_email_popcancle:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.btn_email_commit:
                commitEmail();
                break;
            case R.id.topbar_right_title:
                showHelpWindow();
                break;
            case R.id.go_back:
                this.onBackPressed();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void showHelpWindow() {
        //利用layoutInflater获得View
        View popView = LayoutInflater.from(this).inflate(R.layout.layout_email_help, null, false);
        TextView tv_content_help = (TextView) popView.findViewById(R.id.tv_content_help);
        tv_content_help.setText(s);
        AppCompatImageButton ib_email_popcancle = (AppCompatImageButton) popView.findViewById(R.id.ib_email_popcancle);
        ib_email_popcancle.setOnClickListener(this);
        // A new full-screen, focusable popup is built on every tap, with its cancel button wired
        // back to onClick; touches outside it do not close it.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.setAnimationStyle(R.style.AnimationPoP);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(ll_email_container, Gravity.CENTER, 0, 0);
    }

    private void commitEmail() {
        // All three values are trimmed, so a field holding only spaces counts as empty and shows
        // the toast instead of sending.
        String emailTheme = et_email_theme.getText().toString().trim();
        String category = ns_email_category.getText().toString().trim();
        // The server gets the spinner position, not its text: the third entry is sent as category
        // "2". The text is read only for the empty check.
        int selectedIndex = ns_email_category.getSelectedIndex();
        String content = et_email_content.getText().toString().trim();
        if (TextUtils.isEmpty(emailTheme) || TextUtils.isEmpty(category) || TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast("请补全内容");
        } else {
            // The overlay stays visible until one of the callbacks below hides it.
            ll_email_progress.setVisibility(View.VISIBLE);
            email_progress.show();
            // The form goes out as POST parameters together with the user id, token, a fixed type
            // of "2" and a millisecond timestamp; addSign is called once every parameter has been
            // added.
            OkHttpUtils.post().
                    url(ServerConnManager.getInstance().getInteractUrl).
                    addParams("userId", "" + ZApp.getInstance().mUserUuid).
                    addParams("clientType", HaiKouPoliceURL.clientType).
                    addParams("token", ZApp.getInstance().mToken).
                    addParams("type", "2").
                    addParams("category", String.valueOf(selectedIndex)).
                    addParams("subject", emailTheme).
                    addParams("contents", content).
                    addParams("timestamp", "" + System.currentTimeMillis()).
                    addSign().
                    build().
                    execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On a network error the typed text is kept, so the user can send it
                            // again.
                            Snackbar.make(cl_snack_bar, "网络连接错误", Snackbar.LENGTH_LONG).show();
                            email_progress.hide();
                            ll_email_progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject != null) {
                                    // getBoolean throws when "success" is missing or is not a
                                    // boolean, which lands in the catch below and is reported as a
                                    // failure.
                                    if (jsonObject.getBoolean("success")) {
                                        Snackbar.make(cl_snack_bar, "发送成功", Snackbar.LENGTH_LONG).show();
                                        // Only the body is cleared after success; the subject and
                                        // the category stay filled in.
                                        et_email_content.setText("");
                                    } else {
                                        Snackbar.make(cl_snack_bar, "发送失败", Snackbar.LENGTH_LONG).show();
                                    }
                                }
                            } catch (JSONException e) {
                                Snackbar.make(cl_snack_bar, "发送失败", Snackbar.LENGTH_LONG).show();
                            } finally {
                                // Runs after either branch and after a parse error, so the overlay
                                // is always hidden once a response arrives.
                                email_progress.hide();
                                ll_email_progress.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }
}
