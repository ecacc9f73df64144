/*
 * Lets the user enter a subject, a category and a message and post them to the interact URL, with
 * a full-screen help popup opened from the top bar. onCreate sets up content transitions and calls
 * initViews, which hides the progress bar and sets the top bar. onStart then calls initDatas on
 * every start, which fills the category spinner and builds the help text in s. Taps on the commit
 * button and the top-bar action reach onClick, which sends them to commitEmail or showHelpWindow.
 * commitEmail shows a progress overlay that each callback hides again, and reports the result in a
 * Snackbar on cl_snack_bar.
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
 * 我要咨询
 *
 */

public class ConsultActivity extends BaseActivity {

    @BindView(R.id.et_email_theme)
    EditText et_email_theme;
    @BindView(R.id.et_email_content)
    EditText et_email_content;
    @BindView(R.id.ns_email_category)
    NiceSpinner ns_email_category;
    /**
     * Category labels shown by the spinner; commitEmail sends only the position within this array,
     * never the label.
     */
    @BindArray(R.array.email_category)
    String[] email_category_array;

    @BindView(R.id.email_progress)
    ContentLoadingProgressBar email_progress;
    /**
     * Overlay shown around email_progress while a submission waits for a reply; the two are always
     * toggled together.
     */
    @BindView(R.id.ll_email_progress)
    LinearLayout ll_email_progress;
    /**
     * Anchor for every Snackbar this screen shows.
     */
    @BindView(R.id.cl_snack_bar)
    CoordinatorLayout cl_snack_bar;
    /**
     * Parent view the help popup is centred on.
     */
    @BindView(R.id.ll_email_container)
    LinearLayout ll_email_container;

    @BindString(R.string.email_popup_help_1)
    String help_s1;
    @BindString(R.string.email_popup_help_2)
    String help_s2;
    @BindString(R.string.email_popup_help_3)
    String help_s3;

    /**
     * Latest help popup; each showHelpWindow call replaces it, and the cancel case in onClick
     * dismisses only this one.
     */
    private PopupWindow popupWindow;
    /**
     * Help text built in initDatas; it is null until onStart has run, which happens before any
     * click can arrive.
     */
    private String s;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, because Android rejects feature requests
        // once content has been added.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        setContentView(R.layout.activity_email);
        // The same explode transition is used for entering and leaving, on API 21 and up only,
        // since these Transition calls need that level.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Transition explode = TransitionInflater.from(this).inflateTransition(R.transition.explode);
            getWindow().setExitTransition(explode);
            getWindow().setEnterTransition(explode);
        }
        initViews(savedInstanceState);
        StatusBarCompat.setColor(this, R.color.theme);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The spinner starts hidden and is shown only while commitEmail waits for the server.
        email_progress.hide();
        setTopBar(true,"我要咨询","帮助");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, not only on creation, so the spinner list and help text are
        // rebuilt each time the screen comes back; the chosen category is kept.
        initDatas();
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        List<String> categotyList = Arrays.asList(email_category_array);

        // attachDataSource replaces the list, so the current index is read first and put back
        // afterwards; this keeps the user's choice when onStart runs again.
        int selectedIndex = ns_email_category.getSelectedIndex();
        ns_email_category.attachDataSource(categotyList);
        ns_email_category.setSelectedIndex(selectedIndex);
        ns_email_category.setTextColor(getResources().getColor(R.color.txt_9000));

        // Paragraphs are separated by a blank line; for example, strings A, B and C become A,
        // blank line, B, blank line, C.
        s = help_s1 + "\n\n" + help_s2 + "\n\n" + help_s3;
    }

    @Override
    @OnClick({R.id.et_email_category, R.id.btn_email_commit, R.id.topbar_right_title})
    public void onClick(View view) {
        switch (view.getId()) {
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
                onBackPressed();
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    private void showHelpWindow() {
        // The view is inflated with a null parent, so only the size passed to the PopupWindow
        // decides its layout.
        View popView = LayoutInflater.from(this).inflate(R.layout.layout_email_help, null, false);
        TextView tv_content_help = (TextView) popView.findViewById(R.id.tv_content_help);
        tv_content_help.setText(s);
        AppCompatImageButton ib_email_popcancle = (AppCompatImageButton) popView.findViewById(R.id.ib_email_popcancle);
        ib_email_popcancle.setOnClickListener(this);
        // Full-screen and focusable, so the popup takes input while shown; outside touches do not
        // close it, which leaves the cancel button as the way to close it from inside.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.setAnimationStyle(R.style.AnimationPoP);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(ll_email_container, Gravity.CENTER, 0, 0);
    }

    private void commitEmail() {
        // All three values are trimmed, so input made only of whitespace counts as empty and
        // nothing is sent.
        String emailTheme = et_email_theme.getText().toString().trim();
        String category = ns_email_category.getText().toString().trim();
        // The server gets the spinner position as category; choosing the third label sends "2",
        // and the label text is only checked for being non-empty.
        int selectedIndex = ns_email_category.getSelectedIndex();
        String content = et_email_content.getText().toString().trim();
        if (!TextUtils.isEmpty(emailTheme)&&!TextUtils.isEmpty(category)&&!TextUtils.isEmpty(content)) {
            // The overlay appears before the request goes out; every callback path below hides it
            // again.
            ll_email_progress.setVisibility(View.VISIBLE);
            email_progress.show();
            // Form POST whose userId and token come from the app singleton and whose timestamp is
            // the current epoch milliseconds; addSign is called only after all parameters have
            // been added.
            OkHttpUtils.post().url(ServerConnManager.getInstance().getInteractUrl)
                    .addParams("userId", ZApp.getInstance().mUserUuid+"")
                    .addParams("clientType", HaiKouPoliceURL.clientType)
                    .addParams("token", ZApp.getInstance().mToken)
                    .addParams("type", "3")
                    .addParams("category", String.valueOf(selectedIndex))
                    .addParams("subject", emailTheme)
                    .addParams("contents", content)
                    .addParams("timestamp", System.currentTimeMillis()+"")
                    .addSign()
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Transport failure: the error is reported and the overlay cleared, and the
                    // form is left as typed so it can be sent again.
                    Snackbar.make(cl_snack_bar, "网络连接错误", Snackbar.LENGTH_LONG).show();
                    email_progress.hide();
                    ll_email_progress.setVisibility(View.GONE);
                }

                @Override
                public void onResponse(String response, int id) {
                    super.onResponse(response, id);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (null!=jsonObject) {
                           // getBoolean throws JSONException when "success" is missing or is not a
                           // boolean, so such replies also end in the failure message below.
                           if (jsonObject.getBoolean("success")){
                               Snackbar.make(cl_snack_bar, "发送成功", Snackbar.LENGTH_LONG).show();
                               // On success only the message body is cleared; the subject and the
                               // category stay as they were.
                               et_email_content.setText("");
                           }else {
                               Snackbar.make(cl_snack_bar, "发送失败", Snackbar.LENGTH_LONG).show();
                           }
                        }
                    } catch (JSONException e) {
                        Snackbar.make(cl_snack_bar, "发送失败", Snackbar.LENGTH_LONG).show();
                    }finally {
                        // finally hides the overlay whether parsing succeeded or threw.
                        email_progress.hide();
                        ll_email_progress.setVisibility(View.GONE);
                    }
                }
            });
        }else {
            // Shown when any of the three trimmed values is empty; no request is made.
            ToastUtils.showShortToast("请补全内容");
        }
    }
}
