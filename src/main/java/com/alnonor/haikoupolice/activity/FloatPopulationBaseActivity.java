/*
 * Base screen for a paged population-record form whose pages are separate activities. It wires a
 * SwipeHelper that moves between pages 0..maxpageId, fetches the record with a signed POST, and
 * shows a tip line that doubles as a retry button after a failure. It also offers a date-picker
 * popup and one shared text watcher that blocks page dragging once the user edits a field.
 * Subclasses must call setContentView and then initViews from onCreate, because initViews looks up
 * views and creates mSwipeHelper, and onPostCreate uses it.
 */
package com.alnonor.haikoupolice.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.controller.SwipeHelper;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.StatusBarCompat;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @name 派出所流动人口
 */
public class FloatPopulationBaseActivity extends BaseActivity implements SwipeHelper.ScrollNextListener, TextWatcher {
    /**
     * Set to this activity in onCreate; the network callback casts it back to Activity to check
     * isFinishing before touching the UI.
     */
    protected Context mActivity;
    protected SwipeHelper mSwipeHelper;
    protected String populationInfo;
    /**
     * Stays null when the layout has no tv_excel_tip, which is why setExcelTip checks for null.
     */
    TextView tv_excel_tip;
    /**
     * Empty until initViews loads the net_error string; the tip's click handler compares the shown
     * text against it to decide whether a click means retry.
     */
    protected String errorTip = "";
    protected SimpleDateFormat sdf;
    /**
     * Gate for afterTextChanged: text changes that arrive while this is false do not mark the form
     * as edited.
     */
    protected boolean isRefreshDataOver;
    /**
     * Set to true by the first watched edit after isRefreshDataOver; it is never reset here.
     */
    protected boolean isEditTextChanged;
    protected final int SUBMITTED = 90;//审核中
    protected final int PASSED = 91;//已经通过
    protected final int REJECTED = 92;//已经驳回
    /**
     * Read only once, in initViews, so a subclass must change it before super.initViews runs for
     * the new limit to reach SwipeHelper.
     */
    protected int maxpageId = 4;//流口一共有5页（0-4）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        StatusBarCompat.compat(this, R.color.black);
        super.initViews(savedInstanceState);
        // The helper is created here rather than in onCreate, so any call to mSwipeHelper before
        // initViews would hit null.
        mSwipeHelper = new SwipeHelper(this);
        mSwipeHelper.onActivityCreate();
        mSwipeHelper.setSwipeEdge(15);
        mSwipeHelper.setScrollNextListener(this);
        mSwipeHelper.setMaxPageId(maxpageId);
        errorTip = getResources().getString(R.string.net_error);
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);//格式为 年-月-日
        // Looked up through the window after the subclass has set its layout; the result may be
        // null.
        tv_excel_tip = (TextView) getWindow().findViewById(R.id.tv_excel_tip);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Depends on initViews having already run, since mSwipeHelper is created there.
        mSwipeHelper.onPostCreate();
    }

    /**
     * Shows a progress dialog and clears populationInfo so a failed fetch never leaves an old
     * value behind. It then posts userId, clientType, token and a millisecond timestamp with a
     * signature. On success it stores the "value" string and calls
     * refreshFloatPopulotionBasicInfo. On any failure it shows a toast and puts errorTip in red,
     * which turns the tip into a retry button.
     */
    protected void getFloatPopulationInfo() {
        dialogShow("获取数据中...");
        populationInfo = null;
        OkHttpUtils
                .post()//
                .url(HaiKouPoliceURL.getFloatRecord())//
                .addParams("userId", "" + ZApp.getInstance().mUserUuid)//
                .addParams("clientType", HaiKouPoliceURL.clientType)//
                .addParams("token", ZApp.getInstance().mToken)//
                .addParams("timestamp", "" + System.currentTimeMillis())//
                .addSign()//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShortToast("网络连接失败");
                        setExcelTip(errorTip, R.color.red);
                        dialogDismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.e(TAG, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                populationInfo = jsonObject.getString("value");
                                // Skips the refresh hook when the activity is closing;
                                // populationInfo is still stored.
                                if (!((Activity) mActivity).isFinishing()) {
                                    refreshFloatPopulotionBasicInfo();
                                }
                            } else {
                                ToastUtils.showShortToast("未获取到数据");
                                setExcelTip(errorTip, R.color.red);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast("未获取到数据");
                            setExcelTip(errorTip, R.color.red);
                            return;
                        } finally {
                            // The finally block dismisses the dialog on every onResponse path,
                            // including the JSON parse failure that returns early.
                            dialogDismiss();
                        }
                    }
                });
    }

    /**
     * Hook run after a successful fetch; this version only replaces any error text with the blue
     * required-field note.
     */
    protected void refreshFloatPopulotionBasicInfo() {
        setExcelTip("注 ：蓝色字段为必填项目", R.color.blue_0066ff);
    }

    /**
     * Does nothing unless the tip view exists and is shown. Each call installs a new click
     * listener. The click refetches only while the text equals errorTip, so clicking the blue note
     * has no effect.
     */
    protected void setExcelTip(String msg, int color) {
        if (tv_excel_tip != null && tv_excel_tip.isShown()) {
            tv_excel_tip.setText(msg);
            tv_excel_tip.setTextColor(getResources().getColor(color));
            tv_excel_tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (errorTip.equals(tv_excel_tip.getText().toString())) {
                        getFloatPopulationInfo();
                    }
                }
            });
        }
    }

    /**
     * 查找日历
     *
     * @param v
     */
    protected void selectCalendar(final TextView tv, View v) {
        // Inflated without a parent; the argument v serves only as the anchor for showAtLocation.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_window_date, null);
        DatePicker dp = (DatePicker) view.findViewById(R.id.dp);
        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0); the picker takes 1-12.
        int month = c.get(Calendar.MONTH) + 1;
        dp.setDate(year, month);
        // Single-date mode: the first picked date is written into tv as the picker's date string,
        // and the popup closes.
        dp.setMode(DPMode.SINGLE);
        dp.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                tv.setText(date);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * On API 21 and above it starts the activity with a scene transition; on older versions it
     * starts it plainly and applies alpha push animations instead.
     */
    protected void transStartActivity(Intent intent) {
        if (Build.VERSION.SDK_INT >= 21) {
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
        } else {
            startActivity(intent);
            overridePendingTransition(R.anim.push_in_alpha, R.anim.push_out_alpha);
        }
    }

    @Override
    public void onLastPageDrag() {
        ToastUtils.showShortToast("已是最后一页");
    }

    @Override
    public void scrollPrevel() {
    }

    @Override
    public void scrollNext() {

    }

    @Override
    public void notAllowScroll() {
        // SwipeHelper listener callback that tells the user to save the page first.
        ToastUtils.showShortToast(getResources().getString(R.string.first_save_page));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // After data loading has finished, the first edit in any watched field disables page
        // dragging until something re-enables it.
        if (isRefreshDataOver) {
            isEditTextChanged = true;
            mSwipeHelper.setIsAllowDrag(false);
        }
    }

    /**
     * All fields share this activity as their one watcher, so a change in any of them has the same
     * effect.
     */
    protected void setOnEditTextChangeListener(EditText... editTexts) {
        for (EditText et : editTexts) {
            et.addTextChangedListener(this);
        }
    }

    protected void setOnTextViewChangeListener(TextView... textViews) {
        for (TextView tv : textViews) {
            tv.addTextChangedListener(this);
        }
    }

}
