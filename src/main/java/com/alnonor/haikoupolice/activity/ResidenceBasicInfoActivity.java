/*
 * Collects one step of a residence application: the education level, current address, employer,
 * phone, appointment date, family situation and reason. When the shared record in ZApp has a
 * schedule above 2, the form is filled from that record. The spinner keeps the chosen education in
 * culture, and the date popup writes into etDate. The next button checks the fields and posts them
 * with the user's token and a signature. A successful reply stores step 2 and opens
 * ResidenceApplyTypeActivity; toLeft and toRight open the neighbouring screens instead.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.alnonor.haikoupolice.QPURL;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.ResidenceRecord;
import com.alnonor.haikoupolice.library.swipebackactivity.SwipeBackActivity;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.SPUtils;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.UiUtils;
import com.alnonor.haikoupolice.utils.VerifyUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;

import org.angmarch.views.NiceSpinner;
import org.json.JSONException;
import org.json.JSONObject;

public class ResidenceBasicInfoActivity extends SwipeBackActivity implements AdapterView.OnItemSelectedListener {
    @BindView(R.id.et_now_address)
    EditText etNowAddress;
    @BindView(R.id.et_company)
    EditText etCompany;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_date)
    EditText etDate;
    @BindView(R.id.et_condition)
    EditText etCondition;
    @BindView(R.id.et_reason)
    EditText etReason;
    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.iv_date)
    ImageView ivDate;
    @BindView(R.id.sp)
    NiceSpinner sp;
    /**
     * Education value that is sent to the server; it starts as the first list entry and is then
     * overwritten by iniData's match or by the spinner callback.
     */
    private String culture;//文化程度
    /**
     * Filled from R.array.education_level, and the same list is attached to the spinner, so
     * spinner positions index straight into it.
     */
    private ArrayList<String> eduList = new ArrayList<>();
    private String TAG = "ResidenceBasicInfoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_residence_basic_info);
        ButterKnife.bind(this);
        initViews(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // The edge-tracking flag is recomputed on every resume from the stored schedule: 3 when
        // the schedule is 3 or more, 1 otherwise.
        super.onResume();
        // 第二步
        if (ZApp.getInstance().residenceValue.getSchedule() >= 3) {
            setEdgeTrackingEnabled(3);
        } else {
            setEdgeTrackingEnabled(1);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "申领信息", null);
        String[] eduLevel = getResources().getStringArray(R.array.education_level);

        // 文化等级
        UiUtils.getList(eduList, eduLevel);
        // Defaults culture to the first entry so an untouched spinner still submits a value;
        // get(0) throws if the resource array is empty.
        culture = eduList.get(0);
        // The two gravity constants are separate bits, so adding them equals OR-ing them (1 + 16 =
        // 17, the same as Gravity.CENTER).
        sp.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
        // iniData runs after the data source is attached, so setSelectedIndex has items to select.
        // It also runs before the listener is registered, which is why iniData sets culture
        // itself.
        sp.attachDataSource(eduList);
        sp.setTextColor(Color.BLACK);
        //根据申领状态 设置 初始数据
        iniData();

        sp.setOnItemSelectedListener(this);
        btnNext.setOnClickListener(this);
        goBack.setOnClickListener(this);
        ivDate.setOnClickListener(this);
        // When the global status is 90 or 91, the next button is disabled and greyed, so the saved
        // form can be viewed but not submitted again.
        if (ZApp.getInstance().status == 91 || ZApp.getInstance().status == 90) {
            btnNext.setEnabled(false);
            btnNext.setTextColor(getResources().getColor(R.color.black));
            btnNext.setBackgroundResource(R.color.darker_gray);
        }
    }

    /**
     * 第二步的数据回显
     */
    private void iniData() {
        // Prefill happens only when a record exists and its schedule is past 2; otherwise the
        // fields stay empty.
        if (null != ZApp.getInstance().residenceValue) {
            if (ZApp.getInstance().residenceValue.getSchedule() > 2) {
                ResidenceRecord record = ZApp.getInstance().residenceValue.getRecord();
                // appointDate is read as epoch milliseconds and shown as yyyy-MM-dd; a non-numeric
                // value makes Long.valueOf throw NumberFormatException.
                long time = Long.valueOf(record.getAppointDate());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // Scans the whole list, so with duplicate entries the last match wins. If nothing
                // matches, the spinner stays at index 0 and culture keeps its default. A null
                // education throws on the equals call.
                for (int i = 0; i < eduList.size(); i++) {
                    if (record.getEducation().equals(eduList.get(i))) {
                        sp.setSelectedIndex(i);
                        culture = eduList.get(i);
                    }
                }
                etNowAddress.setText(record.getHouseAddress());
                etCompany.setText(record.getCompanyName());
                etPhone.setText(record.getPhone());
                etDate.setText(sdf.format(new Date(time)));
                etCondition.setText(record.getFamilyInfo());
                etReason.setText(record.getApplyReason());
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The click goes to the base class first; only the date icon and the next button are
        // handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_date:
                selectCalendar(v);
                break;
            case R.id.btnNext:
                saveBasicInfor();
                break;
            default:
                break;
        }
    }

    /**
     * 保存申领基本信息
     */
    private void saveBasicInfor() {
        // The timestamp is taken when the button is clicked and is sent with the request.
        long timestamp = Calendar.getInstance().getTimeInMillis();

        String nowAddress = etNowAddress.getText().toString().trim();
        String company = etCompany.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String date = etDate.getText().toString().trim();
        String condition = etCondition.getText().toString().trim();
        String reason = etReason.getText().toString().trim();
        // All seven values must be non-empty after trimming. Only the phone is format-checked; the
        // date text is sent exactly as shown in etDate.
        if (!TextUtils.isEmpty(culture) && !TextUtils.isEmpty(nowAddress)
                && !TextUtils.isEmpty(company) && !TextUtils.isEmpty(phone)
                && !TextUtils.isEmpty(date) && !TextUtils.isEmpty(condition)
                && !TextUtils.isEmpty(reason)) {
            if (!VerifyUtils.isMobile(phone)) {
                ToastUtils.showShortToast("电话号码格式不正确");
                return;
            }
        } else {
            ToastUtils.showShortToast("信息填写不完整");
            return;
        }
        // The progress dialog is shown only after validation passes, so the early returns above
        // never leave a dialog open.
        dialogShow("上传中...");
            OkHttpUtils.post()
                    .url(QPURL.saveDetailInfo())
                    .addParams("clientType", "Android")
                    .addParams("schedule", ZApp.getInstance().residenceValue.getSchedule() + "")
                    .addParams("education", culture)
                    .addParams("houseAddress", nowAddress)
                    .addParams("companyName", company)
                    .addParams("phone", phone)
                    .addParams("familyInfo", condition)
                    .addParams("applyReason", reason)
                    .addParams("appointDate", date)
                    .addParams("timestamp", timestamp + "")
                    .addParams("token", ZApp.getInstance().mToken)
                    .addParams("userId", ZApp.getInstance().mUserUuid + "")
                    .addSign()
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            MyLog.e("getMessage--BasicInfo" + e.getMessage());
                            dialogDismiss();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            MyLog.e("getMessage--BasicInfo" + response);
                            dialogDismiss();
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(response);
                                // If "success" is missing, getBoolean throws. That exception is
                                // only printed, and the dialog was already dismissed above.
                                boolean success = jsonObject.getBoolean("success");
                                if (success) {
                                    ToastUtils.showShortToast("上传成功");
                                    dialogDismiss();
                                    // Before leaving, the step is saved as 2 under the key in
                                    // ZApp.step and the global status is set to 2. finish removes
                                    // this screen from the back stack.
                                    SPUtils.put(ResidenceBasicInfoActivity.this, ZApp.getInstance().step, 2);
                                    ZApp.getInstance().status = 2;
                                    Intent intent = new Intent(ResidenceBasicInfoActivity.this, ResidenceApplyTypeActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    ToastUtils.showShortToast("上传失败，请重新上传");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
    }

    /**
     * 选择日历
     *
     * @param v
     */
    private void selectCalendar(View v) {
        // A new popup is inflated on each tap; the picker result is delivered through the listener
        // below.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_window_date, null);
        final DatePicker dp = (DatePicker) view.findViewById(R.id.dp);
        // The last constructor argument makes the popup focusable.
        final android.widget.PopupWindow popupWindow = new android.widget.PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based while the picker takes a one-based month, so March (2) is
        // passed as 3.
        dp.setDate(year, month + 1);
        dp.setMode(DPMode.SINGLE);
        dp.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                // The picked date string goes into etDate unchanged, and the popup closes after
                // one pick.
                etDate.setText(date);
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes eduList directly, since that same list backs the spinner.
        culture = eduList.get(position);

    }

    /**
     * Nothing is cleared here, so culture keeps its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void toLeft() {
        super.toLeft();
        // Opens the identity-info screen without finishing this one.
        Intent intent = new Intent(this, ResidenceIdentityInfoActivity.class);
        startActivity(intent);
    }

    @Override
    public void toRight() {
        super.toRight();
        // Opens the apply-type screen without saving the form, unlike the next button.
        Intent intent = new Intent(this, ResidenceApplyTypeActivity.class);
        startActivity(intent);
    }
}
