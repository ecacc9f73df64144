/*
 * Complaint form where the user enters a subject and content, picks a category from a spinner, and
 * submits them as a signed POST to the interaction URL held by ServerConnManager. onCreate enables
 * content transitions on Lollipop and later, and initViews hides the progress bar and sets the top
 * bar. The first onStart fills the spinner and builds the help text. The top bar's right title
 * opens a full-screen help popup whose close button routes back through onClick. While a request
 * is running, a progress overlay is shown; both network callbacks report through a Snackbar and
 * hide the overlay.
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

/**
 * 我要投诉
 */

public class ComplaintActivity extends BaseActivity {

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
     * Holds the most recently shown help popup so its close button can dismiss it. helpText stays
     * null until initDatas runs, and onStart uses that as its first-run check.
     */
    private PopupWindow popupWindow;
    private String helpText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to happen before setContentView, so the transition setup is split
        // into two version checks around it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        setContentView(R.layout.activity_email);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition explode = TransitionInflater.from(ComplaintActivity.this).inflateTransition(R.transition.explode);
            getWindow().setExitTransition(explode);
            getWindow().setEnterTransition(explode);
        }
        initViews(savedInstanceState);
        // 设置状态栏颜色
        StatusBarCompat.setColor(this, R.color.theme);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The spinner stays hidden until a submission starts.
        email_progress.hide();
        // 设置TopBar
        setTopBar(true, "我要投诉", "帮助");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on the first onStart only, so the spinner keeps its selection when the screen
        // becomes visible again.
        if (helpText == null) {
            initDatas();
        }
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // Arrays.asList gives a fixed-size list backed by the array.
        List<String> categotyList = Arrays.asList(email_category_array);
        ns_email_category.attachDataSource(categotyList);
        ns_email_category.setTextColor(getResources().getColor(R.color.txt_9000));
        // Joins the three help strings with a blank line between each pair.
        helpText = help_s1+"\n\n"+help_s2+"\n\n"+help_s3;
    }


    /**
     * et_email_category is bound here but has no case of its own, so it falls through to the
     * default. ib_email_popcancle reaches this method through setOnClickListener(this) in
     * showHelpWindow rather than through this annotation.
     */
    @OnClick({R.id.et_email_category, R.id.btn_email_commit, R.id.topbar_right_title })
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.ib_email_popcancle:
                // 关闭帮助窗口
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
            case R.id.btn_email_commit:
                commitEmail();
                break;
            case R.id.topbar_right_title:
                showHelpWindow();
                break;
            case R.id.go_back:
                onBackPressed();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    // 显示帮助信息界面
    private void showHelpWindow() {
        // With a null parent the layout's root layout parameters are not applied; the PopupWindow
        // below sets the size to match the parent.
        View popView = LayoutInflater.from(ComplaintActivity.this).inflate(R.layout.layout_email_help, null, false);
        TextView tv_content_help = (TextView) popView.findViewById(R.id.tv_content_help);
        tv_content_help.setText(helpText);
        // 关闭窗口
        AppCompatImageButton ib_email_popcancle = (AppCompatImageButton) popView.findViewById(R.id.ib_email_popcancle);
        ib_email_popcancle.setOnClickListener(this);

        // The last argument makes the popup focusable, so it receives key events such as back.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.setAnimationStyle(R.style.AnimationPoP);
        // Touches outside do not dismiss it; it closes through its close button or back.
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(ll_email_container, Gravity.CENTER, 0, 0);
    }

    // 提交操作
    private void commitEmail() {
        String emailTheme = et_email_theme.getText().toString().trim();
        String category = ns_email_category.getText().toString().trim();
        // The server receives the spinner's index, not its text; the text is only used for the
        // emptiness check.
        int selectedIndex = ns_email_category.getSelectedIndex();
        String content = et_email_content.getText().toString().trim();
        // All three values must be non-empty after trimming. Otherwise a toast is shown and no
        // request is sent.
        if (!TextUtils.isEmpty(emailTheme) && !TextUtils.isEmpty(category) && !TextUtils.isEmpty(content)) {
            ll_email_progress.setVisibility(View.VISIBLE);
            email_progress.show();

            // The user id and timestamp are turned into text by string concatenation, and the
            // timestamp is in milliseconds since the epoch. addSign is called after every
            // parameter has been added.
            OkHttpUtils
                    .post()
                    .url(ServerConnManager.getInstance().getInteractUrl)
                    .addParams("userId", ""+ZApp.getInstance().mUserUuid)
                    .addParams("clientType", HaiKouPoliceURL.clientType)
                    .addParams("token", ZApp.getInstance().mToken)
                    .addParams("type", "4")
                    .addParams("category", String.valueOf(selectedIndex))
                    .addParams("subject", emailTheme)
                    .addParams("contents", content)
                    .addParams("timestamp", ""+System.currentTimeMillis())
                    .addSign()
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Hides the overlay so the form can be used again after a network
                            // failure.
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
                                    // getBoolean throws JSONException when "success" is missing or
                                    // not a boolean, and that lands in the catch below as a
                                    // failure. Only the content field is cleared on success; the
                                    // subject and category are kept.
                                    if (jsonObject.getBoolean("success")) {
                                        Snackbar.make(cl_snack_bar, "发送成功", Snackbar.LENGTH_LONG).show();
                                        et_email_content.setText("");
                                    } else {
                                        Snackbar.make(cl_snack_bar, "发送失败", Snackbar.LENGTH_LONG).show();
                                    }
                                }
                            } catch (JSONException e) {
                                Snackbar.make(cl_snack_bar, "发送失败", Snackbar.LENGTH_LONG).show();
                            } finally {
                                // Runs whether or not parsing succeeded, so the overlay never
                                // stays up after a response.
                                email_progress.hide();
                                ll_email_progress.setVisibility(View.GONE);
                            }
                        }
                    });
        } else {
            ToastUtils.showShortToast("请补全内容");
        }
    }


}
