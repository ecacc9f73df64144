/*
 * Shows a company details form, fills it from the server when ZApp marks StamperCompanyStatus as
 * "1", and then either uploads the edits or moves straight on to StamperInfoActivity. onCreate
 * reads the status extra and wires clicks. onStart runs initDatas each time the screen becomes
 * visible, so the fetch and the button check repeat after returning from another screen. The Next
 * button chooses between forwarding and uploading from the first comma field of status, and a date
 * picker popup fills the date field. An upload needs all seven fields filled and a phone that
 * passes VerifyUtils.isMobile before any request is sent.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.google.gson.Gson;
import com.alnonor.haikoupolice.QPURL;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.Stamper;
import com.alnonor.haikoupolice.bean.StamperValue;
import com.alnonor.haikoupolice.library.swipebackactivity.SwipeBackActivity;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.VerifyUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class StamperCompanyInfoActivity extends SwipeBackActivity {

    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.iv_establish_date)
    ImageView ivEstablishDate;
    @BindView(R.id.et_company_name)
    EditText etCompanyName;
    @BindView(R.id.et_company_type)
    EditText etCompanyType;
    @BindView(R.id.et_company_phone)
    EditText etCompanyPhone;
    @BindView(R.id.et_response_person)
    EditText etResponsePerson;
    @BindView(R.id.et_date)
    EditText etDate;
    @BindView(R.id.et_sequence_number)
    EditText etSequenceNumber;
    @BindView(R.id.et_company_address)
    EditText etCompanyAddress;

    /**
     * This activity itself, set in onCreate and used to inflate the date popup.
     */
    private Context mContext;
    /**
     * Created in initDatas before getComponyInfo starts, so it exists when the response reaches
     * refreshCompanyInfo.
     */
    private SimpleDateFormat sdf;

    /**
     * Comma-separated text from the previous screen. Only the part before the first comma is
     * compared, and the whole string is passed on unchanged to StamperInfoActivity.
     */
    private String status;
    /**
     * Compared as text by joining them to an empty string: 90 + "" gives "90", so a status of
     * "90,abc" matches SUBMITTED.
     */
    protected static final int SUBMITTED = 90;
    protected static final int PASSED = 91;
    protected static final int REJECTED = 92;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stamper_company_info);
        mContext = this;
        // 获取UI显示状态的相关信息
        Intent intent = getIntent();
        // Read before initViews so the click handler can use it; the code assumes the extra is
        // present.
        status = intent.getStringExtra("status");
        initViews(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks the swipe edge setting from the app-wide company status on every resume, so a
        // change made on another screen takes effect when the user returns.
        if (ZApp.getInstance().StamperCompanyStatus.equals("1")) {
            setEdgeTrackingEnabled(3);
        } else {
            setEdgeTrackingEnabled(1);
        }

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "填写信息", null);
        // Both listeners route to onClick; any other id falls through to the parent's onClick.
        btnNext.setOnClickListener(this);
        ivEstablishDate.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start rather than once in onCreate, so the form is refilled from the
        // server each time it becomes visible.
        initDatas();
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // Pattern used to show establishDate, for example a value on 5 March 2015 is shown as
        // 2015-03-05.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        // 获取企业信息
        if (ZApp.getInstance().StamperCompanyStatus.equals("1")) {
            getComponyInfo();
        }

        // Reads the app-wide StamperStatus, not the status extra. The codes "90" and "91" match
        // SUBMITTED and PASSED, and either one disables Next.
        if (ZApp.getInstance().StamperStatus.equals("90") || ZApp.getInstance().StamperStatus.equals("91")) {
            btnNext.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                // status是上个界面传递的数据
                if (status.split(",")[0].equals(SUBMITTED + "") || status.split
                        (",")[0].equals(PASSED + "")) {

                    Intent intent = new Intent(this, StamperInfoActivity.class);
                    intent.putExtra("status", status);
                    startActivity(intent);
                } else {
                    uploadCompanyInfo();
                }
                break;
            case R.id.iv_establish_date:
                selectCalendar(v);
                break;
            default:
                super.onClick(v);
                break;
        }

    }

    // 获取企业信息
    private void getComponyInfo() {
        // Signed POST carrying the session token, user id and the shared QPURL.timestamp value.
        // addSign is called after all the parameters are added.
        OkHttpUtils
                .post()
                .url(QPURL.getStamperInfo())
                .addParams("timestamp", QPURL.timestamp)
                .addParams("clientType", "Android")
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("userId", ZApp.getInstance().mUserUuid + "")
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only shows a toast; the fields stay as they were and
                        // the next onStart tries again.
                        dialogDismiss();
                        MyLog.e("getMessage--getStamperInfo" + e.getMessage());
                        ToastUtils.showShortToast("网络连接错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.e("getMessage--getStamperInfo" + response);
                        dialogDismiss();
                        try {
                            // The response is parsed twice: org.json reads the success flag, then
                            // Gson maps the same text onto Stamper. A missing "success" key makes
                            // getBoolean throw JSONException, which ends in the "data error"
                            // toast.
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                Gson gson = new Gson();
                                // 解析数据
                                Stamper stamper = gson.fromJson(response,
                                        Stamper.class);
                                StamperValue value = stamper.getValue();
                                // A success reply with no value leaves the form unchanged.
                                if (value != null) {
                                    refreshCompanyInfo(value);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast("data error");
                        }
                    }

                });
    }

    private void refreshCompanyInfo(StamperValue value) {
        // Each server field overwrites the field's current text, including anything the user typed
        // before the refetch in onStart.
        etCompanyName.setText(value.getName());
        etCompanyType.setText(value.getType());
        etCompanyPhone.setText(value.getPhone());
        etResponsePerson.setText(value.getLegalEntity());
        // establishDate is epoch milliseconds as text, shown as yyyy-MM-dd in the device time
        // zone. Non-numeric or missing text, such as a picker date, is shown as stored.
        try {
            etDate.setText(sdf.format(new Date(Long.valueOf(value
                    .getEstablishDate()))));
        } catch (NumberFormatException e) {
            etDate.setText(value.getEstablishDate());
        }
        etSequenceNumber.setText(value.getRegistrationNumber());
        etCompanyAddress.setText(value.getAddress());
    }

    /**
     * 日期选择，显示PopupWindow
     *
     * @param v
     */
    private void selectCalendar(View v) {
        // Inflated with a null root, so the popup's size comes from the WRAP_CONTENT values passed
        // to PopupWindow.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.pop_window_date, null);
        final DatePicker dp = (DatePicker) view.findViewById(R.id.dp);

        // The fourth argument makes the popup focusable, so it takes input ahead of the form while
        // shown.
        final PopupWindow popupWindow = new PopupWindow(view,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        // Opens on the current year and month. Calendar.MONTH is zero-based; the picker takes
        // 1-12.
        dp.setDate(year, month);
        // 设置可以选择的时期,DPMode.SINGLE是选择单个日期，DPMode.MULTIPLE可以选中多个日期
        dp.setMode(DPMode.SINGLE);
        dp.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                // The picker's date string goes into the field as-is and is later sent as
                // establishDate by uploadCompanyInfo.
                etDate.setText(date);
                popupWindow.dismiss();
            }
        });
    }

    private void uploadCompanyInfo() {
        // Taken from the clock in milliseconds at upload time and sent as text.
        long timestamp = Calendar.getInstance().getTimeInMillis();
        String companyName = etCompanyName.getText().toString().trim();
        String companyType = etCompanyType.getText().toString().trim();
        String companyPhone = etCompanyPhone.getText().toString().trim();
        String companyPerson = etResponsePerson.getText().toString().trim();
        String companyDate = etDate.getText().toString().trim();
        String companySequence = etSequenceNumber.getText().toString().trim();
        String companyAddr = etCompanyAddress.getText().toString().trim();

        // Checked in this order. The first empty field stops the upload with one toast; for
        // example, a name of only spaces trims to "" and blocks the request.
        String[] info = new String[]{companyName, companyType, companyPhone,
                companyPerson, companyDate, companySequence, companyAddr};
        for (int i = 0; i < info.length; i++) {
            if (TextUtils.isEmpty(info[i])) {
                ToastUtils.showShortToast("请填写信息");
                return;
            }
        }
        // The phone format is checked only after every field is filled; a failure shows a toast
        // and sends nothing.
        if (!VerifyUtils.isMobile(companyPhone)) {
            ToastUtils.showShortToast("电话号码格式不正确");
        } else {
            OkHttpUtils
                    .post()
                    .url(QPURL.saveCompanyInfo())
                    .addParams("timestamp", timestamp + "")
                    .addParams("clientType", "Android")
                    .addParams("token", ZApp.getInstance().mToken)
                    .addParams("userId", ZApp.getInstance().mUserUuid + "")
                    .addParams("name", companyName)
                    .addParams("phone", companyPhone)
                    .addParams("type", companyType)
                    .addParams("address", companyAddr)
                    .addParams("legalEntity", companyPerson)
                    .addParams("establishDate", companyDate)
                    .addParams("registrationNumber", companySequence)
                    .addSign()
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            MyLog.e("getMessage--companyInfo"
                                    + e.getMessage());
                            ToastUtils.showShortToast("网络链接错误，上传失败，请重试");

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            MyLog.e("getMessage--companyInfo" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // On success the same status is passed on and this screen
                                // finishes, so Back from the next screen does not return to the
                                // form.
                                if (jsonObject.getBoolean("success")) {
                                    ToastUtils.showShortToast("上传成功");
                                    Intent intent = new Intent(
                                            StamperCompanyInfoActivity.this,
                                            StamperInfoActivity.class);
                                    intent.putExtra("status", status);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    ToastUtils.showShortToast("上传失败");
                                }

                            } catch (JSONException e) {
                                // A malformed response is logged and reported as a failed upload.
                                e.printStackTrace();
                                ToastUtils.showShortToast("上传失败");
                            }

                        }
                    });
        }

    }

    @Override
    public void toLeft() {
        // Only runs the parent's behaviour; no screen is opened.
        super.toLeft();
    }

    @Override
    public void toRight() {
        super.toRight();
        // Opens StamperInfoActivity with no extras, unlike the Next path, which passes status.
        Intent intent = new Intent(this, StamperInfoActivity.class);
        startActivity(intent);
    }
}
