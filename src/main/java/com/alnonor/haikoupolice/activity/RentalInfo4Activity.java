/*
 * Drives step four of a five-step rental-house form. It loads the sign-status dictionary into two
 * spinners and pre-fills the fields from the shared rental record in ZApp when the saved schedule
 * allows. On the next button it posts the fields to the step-four save endpoint; a successful save
 * replaces the shared RentalStep and opens step five. The dictionary may arrive after onCreate, so
 * successAllDict re-runs initDatas, while getDicts builds the spinners only once. The date icons
 * open a popup picker that writes a zero-padded date into the matching field.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.google.gson.Gson;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.AllDict;
import com.alnonor.haikoupolice.bean.Dict;
import com.alnonor.haikoupolice.bean.ErrorCodeConst;
import com.alnonor.haikoupolice.bean.RentalStep;
import com.alnonor.haikoupolice.bean.Result;
import com.alnonor.haikoupolice.library.swipebackactivity.SwipeBackActivity;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.MyDialogUtils;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;
import com.alnonor.haikoupolice.utils.net.NetData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import org.angmarch.views.NiceSpinner;

/**
 * Implements NetData.INetAllDict so that ZApp can call back here when the dictionary load ends.
 */
public class RentalInfo4Activity extends SwipeBackActivity implements NetData.INetAllDict {

    @BindView(R.id.et_renter)
    EditText etRenter;
    @BindView(R.id.et_za_statement)
    EditText etZaStatement;
    @BindView(R.id.et_za_sign_date)
    EditText etZaSignDate;
    @BindView(R.id.et_xf_statement)
    EditText etXfStatement;
    @BindView(R.id.et_xf_sign_date)
    EditText etXfSignDate;
    @BindView(R.id.bt_next)
    Button btNext;
    @BindView(R.id.tv_za_statement)
    TextView tvZaStatement;
    @BindView(R.id.iv_za_sign_date)
    ImageView ivZaSignDate;
    @BindView(R.id.tv_xf_statement)
    TextView tvXfStatement;
    @BindView(R.id.iv_xf_sign_date)
    ImageView ivXfSignDate;
    @BindView(R.id.ns_za_statement)
    NiceSpinner nsZaStatement;
    @BindView(R.id.ns_xf_statement)
    NiceSpinner nsXfStatement;

    // 字典
    private AllDict allDict;
    /**
     * Set once the sign-status lists are built, so later initDatas calls do not attach the spinner
     * data a second time.
     */
    private boolean isHasDict;

    // 签约情况字典
    private List<Dict> dictsSignStatus = new ArrayList<>();
    /**
     * Display names of the sign-status entries. They are added in the same loop as
     * dictsSignStatus, so both lists share positions, and this one list backs both spinners.
     */
    private List<String> strsSignStatus = new ArrayList<>();

    /**
     * Filled by getData just before saving and passed straight to saveHouseRegInfoStep4.
     */
    private int rentalId;
    private String renter;
    private String zaStatement;
    private String zaSignDate;
    private String xfStatement;
    private String xfSignDate;


    /**
     * Reads the form into the fields above. The two statements are sent as dictionary codes: each
     * spinner's displayed name is passed with dictsSignStatus to AllDict.getCode. The two dates
     * are sent as typed or as set by the picker.
     */
    private void getData() {

        // 出租屋id
        rentalId = ZApp.getInstance().rentalId;

        // 委托管理人
        renter = etRenter.getText().toString();
        zaStatement = AllDict.getCode(dictsSignStatus, nsZaStatement.getText().toString());
        xfStatement = AllDict.getCode(dictsSignStatus, nsXfStatement.getText().toString());

        zaSignDate = etZaSignDate.getText().toString();
        xfSignDate = etXfSignDate.getText().toString();
    }

    // 获取字典 - 签约情况
    private void getDicts() {
        // allDict is null until the dictionary is available. The flag stops a second build when
        // initDatas runs again from successAllDict.
        if (allDict != null && !isHasDict) {
            isHasDict = true;

            strsSignStatus.clear();
            for (Dict dict : allDict.getCodeList()) {
                // Only entries of type sign_status are kept; every other dictionary type is
                // skipped.
                if ("sign_status".equals(dict.getType())) {
                    dictsSignStatus.add(dict);
                    strsSignStatus.add(dict.getName());
                }
            }
            // Both spinners share the same list instance, so they offer identical choices.
            nsXfStatement.attachDataSource(strsSignStatus);
            nsZaStatement.attachDataSource(strsSignStatus);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rental_info4);
        // Binding must come before initViews and initDatas, because both use the bound views.
        ButterKnife.bind(this);
        initViews(savedInstanceState);
        // This activity is passed twice: as the context and as the callback. If the dictionary is
        // not ready yet, successAllDict later supplies it and repeats initDatas.
        allDict = ZApp.getInstance().getAllDict(this, this);
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (ZApp.getInstance().rentalStep != null) {
            // Schedules 2 to 4, 14 to 15 and 90 to 92 pass 3 to setEdgeTrackingEnabled. Any other
            // schedule, or no step at all, passes 1. For example, schedule 14 gives 3 and schedule
            // 13 gives 1.
            if ((ZApp.getInstance().rentalStep.getSchedule() >= 2 && ZApp.getInstance().rentalStep.getSchedule() <= 4) ||
                    (ZApp.getInstance().rentalStep.getSchedule() > 13 && ZApp.getInstance().rentalStep.getSchedule() <= 15) ||
                    (ZApp.getInstance().rentalStep.getSchedule() >= 90 && ZApp.getInstance().rentalStep.getSchedule() <= 92)) {
                setEdgeTrackingEnabled(3);
            } else {
                setEdgeTrackingEnabled(1);
            }
        } else {
            setEdgeTrackingEnabled(1);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "出租屋信息", "4/5");
        // Clicks on these five views reach onClick below. The spinners are not listed because they
        // handle their own selection.
        setOnClickListener(tvZaStatement, tvXfStatement, ivZaSignDate, ivXfSignDate, btNext);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_next:

                // getData must run first, because the save call takes its arguments from the
                // fields it fills.
                getData();
                saveHouseRegInfoStep4(rentalId, renter, zaStatement, zaSignDate, xfStatement, xfSignDate);
                break;

            case R.id.tv_za_statement:
            // Shows a choice dialog built from the array resource and writes the picked item into
            // etZaStatement.
            MyDialogUtils.showDialog(R.array.arr_za_statement, etZaStatement, this);
            break;

            case R.id.iv_za_sign_date:
            case R.id.iv_xf_sign_date:

                // The clicked icon is passed on so that the picker knows which date field to fill.
                selectCalendar(v);
                break;

            case R.id.tv_xf_statement:
            MyDialogUtils.showDialog(R.array.arr_xf_statement, etXfStatement, this);
            break;

            default:
                break;
        }
    }

    @Override
    public void toLeft() {
        // Swiping left opens step three without saving this page.
        super.toLeft();

        Intent intent = new Intent(this, RentalInfo3Activity.class);
        startActivity(intent);
    }

    @Override
    public void toRight() {
        super.toRight();

        // Swiping right opens step five without saving, unlike the next button.
        startActivity(new Intent(this, RentalInfo5Activity.class));
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // getDicts runs first so that the name lookups below work against the filled sign-status
        // list.
        getDicts();

        // 根据 ZApp 里面的出租屋信息对象，设置此页面
        if (ZApp.getInstance().rentalStep != null && ZApp.getInstance().rentalInfo != null) {
            // Fills the form only when the schedule is above 13 or from 2 to 4. Schedule 3 fills
            // it, while schedule 5 leaves the form as laid out.
            if (ZApp.getInstance().rentalStep.getSchedule() > 13 || (ZApp.getInstance().rentalStep.getSchedule() > 1 && ZApp.getInstance().rentalStep.getSchedule() < 5)) {
                etRenter.setText(ZApp.getInstance().rentalInfo.getRenter());

                // The record stores codes, so each statement is turned back into its display name
                // and set on both the edit text and the spinner.
                etZaStatement.setText(AllDict.getName(dictsSignStatus, ZApp.getInstance().rentalInfo.getZaStatement()));
                nsZaStatement.setText(AllDict.getName(dictsSignStatus, ZApp.getInstance().rentalInfo.getZaStatement()));
                etZaSignDate.setText(ZApp.getInstance().rentalInfo.getZaSignDate());

                nsXfStatement.setText(AllDict.getName(dictsSignStatus, ZApp.getInstance().rentalInfo.getXfStatement()));
                etXfStatement.setText(AllDict.getName(dictsSignStatus, ZApp.getInstance().rentalInfo.getXfStatement()));
                etXfSignDate.setText(ZApp.getInstance().rentalInfo.getXfSignDate());
            }

        }
    }


    // 房屋登记保存信息接口
    private void saveHouseRegInfoStep4(int rentalId, String renter, String zaStatement,
                                       String zaSignDate, String xfStatement, String xfSignDate) {

        // Only the renter is required. Empty statements or dates are still sent.
        if (TextUtils.isEmpty(renter)) {
            ToastUtils.showShortToast("请填写：委托管理人");
            etRenter.requestFocus();
            return;
        }

        // The progress dialog is dismissed in both onError and onResponse.
        dialogShow("正在保存信息...");

        // Each value is joined with "" to make a String, so a null field is sent as the text
        // "null". addSign is called after all parameters are added.
        OkHttpUtils.post().url(HaiKouPoliceURL.getSaveHouseRegInfoStep4())
                .addParams("timestamp", System.currentTimeMillis() + "")
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", ZApp.getInstance().mToken + "")
                .addParams("userUuid", ZApp.getInstance().mUserUuid + "")
                .addParams("id", rentalId + "")
                .addParams("renter", renter + "")
                .addParams("zaStatement", zaStatement + "")
                .addParams("zaSignDate", zaSignDate + "")
                .addParams("xfStatement", xfStatement + "")
                .addParams("xfSignDate", xfSignDate + "")
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error the page stays open with its input intact after a
                        // toast.
                        MyLog.e("e.getMessage()---->" + e.getMessage());
                        MyLog.e(" 访问网络错误！");
                        ToastUtils.showShortToast("网络异常！");
                        dialogDismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        dialogDismiss();
                        MyLog.e(" " + response);

                        // The reply is parsed with Gson into Result, and isSuccess chooses the
                        // branch.
                        Result result = new Gson().fromJson(response, Result.class);
                        // The value is turned into a RentalStep by serializing it to JSON and
                        // parsing it again. It then becomes the shared step before step five
                        // opens.
                        if (result.isSuccess()) {
                            //　保存信息成功　：　跳到下一个出租屋Activity
                            ToastUtils.showShortToast("保存信息成功！");

                            // 保存步骤全局对象
                            RentalStep rentalStep = new Gson().fromJson(new Gson().toJson(result.getValue()), RentalStep.class);

                            // The global step always takes the returned progress. The id is set
                            // only when no record id was set yet.
                            ZApp.getInstance().rentalStep = rentalStep;
                            if (ZApp.getInstance().rentalId == 0) {
                                ZApp.getInstance().rentalId = rentalStep.getRenthouseInfoId();
                            }
                            startActivity(new Intent(RentalInfo4Activity.this, RentalInfo5Activity.class));

                        } else {
                            // Only the first error is shown. Its code is mapped through
                            // ErrorCodeConst and the result is toasted.
                            com.alnonor.haikoupolice.bean.Error error = result.getErrors().get(0);
                            ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                        }

                    }
                });
    }

    // 日期选择弹窗
    private void selectCalendar(final View v) {
        // The layout is inflated with no parent, because the popup supplies its own container.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_window_date, null);
        final DatePicker dp = (DatePicker) view.findViewById(R.id.dp);
        // The popup fills the screen, and the last argument makes it focusable.
        final PopupWindow popupWindow = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.PopupAnim);

        //给popupWindow设置背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.popup_background)));
        popupWindow.setTouchable(true);

        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added before it is passed to setDate.
        int month = c.get(Calendar.MONTH) + 1;
        dp.setDate(year, month);
        dp.setMode(DPMode.SINGLE);
        dp.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {

                //如果日期是 2017-7-1 变为 2017-07-01
                String[] strings = date.split("-");
                // A month or day of one digit gets a leading zero, so "7" becomes "07" while "12"
                // stays. A date that does not split into three parts is kept unchanged.
                StringBuffer buffer = new StringBuffer();
                buffer.append(strings[0]);

                if (strings.length == 3) {
                    if (strings[1].length() == 1) {
                        buffer.append( "-0" + strings[1]);
                    } else {
                        buffer.append("-" + strings[1]);
                    }
                    if (strings[2].length() == 1) {
                        buffer.append( "-0" + strings[2]);
                    } else {
                        buffer.append("-" + strings[2]);
                    }
                    date = buffer.toString();
                }

                // 判断点击的是哪个日期
                switch (v.getId()) {

                    case R.id.iv_za_sign_date:
                        etZaSignDate.setText(date);
                        break;

                    case R.id.iv_xf_sign_date:
                        etXfSignDate.setText(date);
                        break;
                    default:
                        break;
                }
                // The popup closes after each pick, including one that matched neither field.
                popupWindow.dismiss();
            }
        });

    }

    @Override
    public void successAllDict() {
        // Takes the loaded dictionary from ZApp. initDatas then builds the spinners and refills
        // the form, which this time can resolve statement names.
        allDict = ZApp.getInstance().allDict;
        initDatas();
    }

    @Override
    public void errorAllDict() {

    }

}
