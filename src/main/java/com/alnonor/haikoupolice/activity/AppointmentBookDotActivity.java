/*
 * Implements the appointment step of a multi-step process: the user picks a department, a date at
 * least three days ahead and a time slot, and submits them. When the data is reloaded in onStart,
 * a department list is fetched and shown in the spinner. Then the user's appointment record is
 * either taken from the intent or fetched from the server, and its schedule value becomes status.
 * Below 3 only slot names are fetched; from 3 up the saved date, department and slot are restored
 * with remaining counts. Shared fields departIndex (a department id) and timeIndex (a radio child
 * position) feed the save request, which moves on to AuditResultActivity.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnonor.haikoupolice.QPURL;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.AppointmentRecordBean;
import com.alnonor.haikoupolice.bean.BookTimeValue;
import com.alnonor.haikoupolice.bean.HttpResult;
import com.alnonor.haikoupolice.bean.WebDepartment;
import com.alnonor.haikoupolice.bean.WebDepartmentValue;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.GsonUtil;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TreeMap;

import okhttp3.Call;

import org.angmarch.views.NiceSpinner;
import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约办理
 * 选择部门
 */

public class AppointmentBookDotActivity extends ProcessViewBaseActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.sp_depart)
    NiceSpinner spDepart;
    /**
     * Holds the chosen date text; it is sent as dealDate by every slot and save request, and an
     * empty value means no date has been picked yet.
     */
    @BindView(R.id.et_date)
    EditText etDate;
    @BindView(R.id.rl_date)
    RelativeLayout rlDate;
    @BindView(R.id.iv_date)
    ImageView ivDate;
    /**
     * Filled at runtime with one RadioButton per time slot in server order; a child's position,
     * not its view id, is what gets saved as dealTime.
     */
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.btnNext)
    Button btnNext;


    private ArrayList<String> departList = new ArrayList<>();
    private ArrayList<String> timeList = new ArrayList<>();

    /**
     * departmentList and departmentIdList are parallel lists in server order, so position i in the
     * spinner maps to departmentIdList.get(i).
     */
    private ArrayList<String> departmentList;
    private ArrayList<Integer> departmentIdList;
    /**
     * Maps department name to id for the spinner listener; if two departments share a name, the
     * later id overwrites the earlier one.
     */
    private TreeMap<String, Integer> departmentMap;
    /**
     * Despite the name this holds a department id, seeded with the first department's id and sent
     * as the department parameter.
     */
    private int departIndex = 0;
    private ArrayList<String> bookTimeStrList;
    /**
     * Position of the checked slot among radioGroup's children, zero-based, starting at 0 until a
     * slot is checked or restored.
     */
    private int timeIndex = 0;
    private boolean hasFiiled;
    /**
     * Intent extra key shared with the neighbouring screens; -1 when the extra is absent.
     */
    private int appFunctionId = -1;
    private String APPFUNCTIONID = "appfunctionid";
    private String appointmentInfo;
    /**
     * Read from the intent first, then overwritten by the record's schedule in
     * refreshAppointmentInfo; 90 and 91 block saving.
     */
    private int status = -1;
    private int state = -1;
    public String result;

    AppointmentRecordBean appointmentRecordBean = null;

    /**
     * initViews runs after ButterKnife.bind so the click listeners are attached to bound views;
     * network loading waits for onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_bookdot);
        ButterKnife.bind(this);
        initViews(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "预约信息", null);
        ivDate.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    /**
     * Calling initDatas here reloads intent extras and re-requests the department list every time
     * the screen returns to the foreground.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initDatas();
    }

    /**
     * Intent extras are read before getDepartmentList starts the request chain, so appFunctionId,
     * status and appointmentInfo are already set when its callbacks run.
     */
    @Override
    protected void initDatas() {
        super.initDatas();
        appFunctionId = getIntent().getIntExtra(APPFUNCTIONID, -1);
        appointmentInfo = getIntent().getStringExtra("appointmentinfo");
        state = getIntent().getIntExtra("state", -1);
        status = getIntent().getIntExtra("status", -1);
        result = getIntent().getStringExtra("result");
        setProcessView(state);
        if (status >= 3) {
            setEdgeTrackingEnabled(3);
        } else {
            setEdgeTrackingEnabled(1);
        }
        refreshProcessView(state, status);
        getDepartmentList();

    }

    /**
     * First link of the load chain: only a response whose success flag is true reaches
     * showDepartment, which in turn loads the appointment record.
     */
    private void getDepartmentList() {
        //获取部门列表
        OkHttpUtils.post().url(QPURL.getWebDepartment()).addParams("type", "" + ZApp.getInstance().departmentType).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showShortToast("获取部门列表失败");
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing success key throws JSONException and lands in the same failure
                    // toast as a false flag.
                    if (jsonObject.getBoolean("success")) {
                        showDepartment(response);

                    } else {
                        ToastUtils.showShortToast("获取部门列表失败");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast("获取部门列表失败");

                }


            }
        });
    }

    /**
     * Rebuilds the department collections from the response, binds the spinner, then continues to
     * the appointment record; this order matters because refreshAppointmentInfo scans
     * departmentIdList to select the saved department.
     */
    private void showDepartment(String response) {
        Gson gson = new Gson();
        WebDepartment webDepartment = gson.fromJson(response, WebDepartment.class);
        departmentMap = new TreeMap<String, Integer>();
        departmentList = new ArrayList<>();
        departmentIdList = new ArrayList<>();
        boolean initDepart = true;
        for (WebDepartmentValue webDepartmentValue : webDepartment.getValue()) {
            departmentMap.put(webDepartmentValue.getDepartName(), webDepartmentValue.getId());
            departmentList.add(webDepartmentValue.getDepartName());
            departmentIdList.add(webDepartmentValue.getId());
            // Only the first department's id seeds departIndex, matching the entry the spinner
            // shows before any selection.
            if (initDepart) {
                departIndex = webDepartmentValue.getId();
                initDepart = false;
            }
        }
        spDepart.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        spDepart.attachDataSource(departmentList);
        spDepart.setTextColor(Color.BLACK);
        // Changing department re-queries remaining counts only once a date exists, because the
        // count request needs dealDate.
        spDepart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the id through the name at that position; e.g. position 1 with name N
                // gives departmentMap.get(N).
                departIndex = departmentMap.get(departmentList.get(position));
                if (!etDate.getText().toString().equals("")) {
                    getRemainAppointCount();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        MyLog.e(TAG, "---" + StringUtils.isEmpty(appointmentInfo));
        // Record data passed in the intent is used directly; otherwise it is fetched from the
        // server first.
        if (StringUtils.isEmpty(appointmentInfo)) {
            getAppointmentRecord();
        } else {
            refreshAppointmentInfo();
        }
    }

    private void getAppointmentRecord() {
        // appFunctionId is re-read from the intent here, so the request uses the extra even if the
        // field changed.
        appFunctionId = getIntent().getIntExtra(APPFUNCTIONID, -1);
        dialogShow("获取记录中...");
        OkHttpUtils.post().url(HaiKouPoliceURL.getAppointmentRecord())
                .addParams("userId", "" + ZApp.getInstance().mUserUuid)
                .addParams("appFunctionId", "" + appFunctionId)
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyLog.e("getMessage---AppointmentRecord" + e.getMessage());
                        ToastUtils.showShortToast(getResources().getString(R.string.net_error));
                        dialogDismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialogDismiss();
                        MyLog.e("getMessage---AppointmentRecord" + response);

                        try {
                            JSONObject json = new JSONObject(response);
                            // On success the raw value string is stored and parsed later by
                            // refreshAppointmentInfo.
                            if (json.getBoolean("success")) {
                                appointmentInfo = json.getString("value");
                            } else {
                                ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                            }
                            // Runs even when success is false, so an empty appointmentInfo shows
                            // the retry toast and greys the Next button; a JSON parse error skips
                            // this call.
                            refreshAppointmentInfo();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                        }
                    }
                });
    }


    /**
     * Handles the date icon and the Next button; other ids fall through after the base class has
     * handled them.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_date:
                addDate();
                break;
            case R.id.btnNext:
                // Saving is refused until record data has been loaded, since appFunctionId and
                // status come with it.
                if (StringUtils.isEmpty(appointmentInfo)) {
                    ToastUtils.showShortToast("未获取到数据,请重试");
                } else {
                    saveBookInfo();
                }
                break;
        }
    }

    /**
     * Rejects edits when status is 90 (submitted) or 91 (approved) or no date is chosen, otherwise
     * posts department id, date and slot position and forwards to the result screen on success.
     */
    private void saveBookInfo() {
        if (status == 90) {
            ToastUtils.showShortToast("已提交申请无法修改数据");
        } else if (status == 91) {
            ToastUtils.showShortToast("已通过审核无法修改数据");
        } else {
            if (TextUtils.isEmpty(etDate.getText().toString())) {
                ToastUtils.showShortToast("请选择预约时间");
            } else {

                dialogShow("保存预约信息...");
                MyLog.e(TAG, departIndex + "---" + timeIndex);

                // The timestamp is taken fresh from the clock for each save, unlike getTime which
                // uses QPURL.timestamp.
                OkHttpUtils.post().url(HaiKouPoliceURL.saveAppointmentDetail())
                        .addParams("timestamp", "" + Calendar.getInstance().getTimeInMillis())
                        .addParams("clientType", HaiKouPoliceURL.clientType)
                        .addParams("department", departIndex + "")
                        .addParams("dealDate", etDate.getText().toString())
                        .addParams("dealTime", timeIndex + "")
                        .addParams("token", ZApp.getInstance().mToken)
                        .addParams("userId", ZApp.getInstance().mUserUuid + "")
                        .addParams("appFunctionId", appFunctionId + "")
                        .addSign()
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialogDismiss();
                        ToastUtils.showShortToast(getResources().getString(R.string.error_net));
                        MyLog.e(TAG, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        dialogDismiss();
                        MyLog.e(TAG, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                // A negative value means the slot has no numbers left; zero or
                                // more counts as saved.
                                int num = jsonObject.getInt("value");
                                if (num < 0) {
                                    ToastUtils.showShortToast("该时段预约号已用完");
                                } else {
                                    ToastUtils.showShortToast("保存成功");
                                    // Advancing status from 2 to 3 before passing it on lets the
                                    // next screen treat this step as filled.
                                    if (status == 2) {
                                        status = 3;
                                    }
                                    Intent intent = new Intent(AppointmentBookDotActivity.this, AuditResultActivity.class);
                                    intent.putExtra(APPFUNCTIONID, appFunctionId);
                                    intent.putExtra("status", status);
                                    intent.putExtra("state", state);
                                    intent.putExtra("result", result);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                ToastUtils.showShortToast("预约失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast("预约失败");
                        }


                    }
                });
            }
        }
    }

    /**
     * Shows a calendar popup opened on the current month; picks earlier than three days ahead are
     * rejected, and a valid new date closes the popup and refreshes slot counts.
     */
    private void addDate() {
        View dateView = LayoutInflater.from(this).inflate(R.layout.pop_window_date, null);//加载带DatePicker自定义布局
        DatePicker dp = (DatePicker) dateView.findViewById(R.id.dp); //加载dp控件
        PopupWindow popupWindow = new PopupWindow(dateView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.showAtLocation(etDate, Gravity.CENTER, 0, 0);

        popupWindow.showAtLocation(popupWindow.getContentView(), Gravity.CENTER, 10, 10);//设置显示的位置
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added before using it for the picker and for the
        // today string parsed below.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        dp.setDate(year, month);
        dp.setMode(DPMode.SINGLE);
        dp.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            private Date nowDate;
            private Date bookDate;


            @Override
            public void onDatePicked(String date) {
                // Month and day are padded to two digits, e.g. a month of 7 becomes 07, so the
                // stored text has one form and the same-date check below compares like with like.
                String[] split = date.split("-");
                if (Integer.valueOf(split[1]) < 10) {
                    split[1] = "0" + split[1];
                }
                if (Integer.valueOf(split[2]) < 10) {
                    split[2] = "0" + split[2];
                }
                date = StringUtils.join(split, "-");

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // The today string may have one-digit parts; SimpleDateFormat parsing accepts
                    // them, so both dates come out at midnight.
                    nowDate = sdf.parse(year + "-" + month + "-" + day);
                    bookDate = sdf.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                GregorianCalendar cal1 = new GregorianCalendar();
                GregorianCalendar cal2 = new GregorianCalendar();
                cal1.setTime(nowDate);
                cal2.setTime(bookDate);
                // 相差天数
                long day = (cal2.getTimeInMillis() - cal1.getTimeInMillis()) / (24 * 60 * 60 * 1000);
                // Whole days between the two midnights: a pick three days after today gives 3 and
                // is accepted, two days after gives 2 and is refused.
                if (day >= 3) {
                    MyLog.e(TAG, date.toString() + "--" + etDate.getText().toString());
                    // Picking the date already shown only warns and leaves the popup open,
                    // avoiding a repeated count request.
                    if (date.toString().equals(etDate.getText().toString())) {
                        ToastUtils.showShortToast("选择日期与原日期相同");
                    } else {
                        etDate.setText(date);
                        popupWindow.dismiss();
                        getRemainAppointCount();
                    }
                } else {
                    ToastUtils.showShortToast("预约日期必须为当前日期3天以后");
                }
            }
        });
    }


    /**
     * Swipe back to the materials step, carrying the same four extras so that screen keeps the
     * process state.
     */
    @Override
    public void toLeft() {
        super.toLeft();

        Intent intent = new Intent(AppointmentBookDotActivity.this, AppointMaterialsActivity3.class);
        intent.putExtra(APPFUNCTIONID, appFunctionId);
        intent.putExtra("status", status);
        intent.putExtra("state", state);
        intent.putExtra("result", result);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_left, 0);
        finish();
    }


    /**
     * Swipe forward to the audit result step with the same extras; unlike saving, this sends
     * nothing to the server.
     */
    @Override
    public void toRight() {
        super.toRight();
        Intent intent = new Intent(AppointmentBookDotActivity.this, AuditResultActivity.class);
        intent.putExtra(APPFUNCTIONID, appFunctionId);
        intent.putExtra("status", status);
        intent.putExtra("state", state);
        intent.putExtra("result", result);
        startActivity(intent);
        finish();
    }


    /**
     * Parses the record into appointmentRecordBean and sets status from its schedule, then either
     * loads bare slot names (status below 3) or restores the saved date, department and slot and
     * loads counts.
     */
    private void refreshAppointmentInfo() {

        // An empty record greys the Next button; onClick still blocks saving in that case.
        if (StringUtils.isEmpty(appointmentInfo)) {
            ToastUtils.showShortToast("未获取到数据，请重试");
            btnNext.setBackgroundResource(R.color.darker_gray);
        } else {
            try {
                //Converting json to bean
                appointmentRecordBean = GsonUtil.jsonToBean(appointmentInfo, AppointmentRecordBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A parse failure leaves the bean null, and only a toast is shown.
            if (appointmentRecordBean == null) {
                ToastUtils.showShortToast("服务器数据有误,请稍后重试");
            } else {
                status = appointmentRecordBean.getSchedule();

                // Below 3 nothing is saved yet, so only slot names are fetched, with whatever
                // etDate holds as the date.
                if (status < 3) {
                    getTime();
                } else {
                    getRemainAppointCount();
                    hasFiiled = true;
                    // The stored date is epoch milliseconds as a string, turned into text with
                    // sdf.
                    String dealDate = appointmentRecordBean.getDealDate();
                    if (!StringUtils.isEmpty(dealDate)) {
                        long time = Long.valueOf(appointmentRecordBean.getDealDate());
                        Date date = new Date(time);
                        etDate.setText(sdf.format(date));
                    }
                    // departIndex and timeIndex are set from the record so a later save or slot
                    // restore uses the saved values.
                    departIndex = appointmentRecordBean.getDepartment();
                    timeIndex = appointmentRecordBean.getDealTime();
                    // The loop does not break, so if an id appears twice the last matching
                    // position is selected.
                    for (int i = 0; i < departmentIdList.size(); i++) {
                        if (appointmentRecordBean.getDepartment() == departmentIdList.get(i)) {
                            spDepart.setSelectedIndex(i);
                        }
                    }

                }


            }

        }


    }


    /**
     * Adds one slot button to radioGroup labelled name, three spaces, then count and total, e.g.
     * count "3/" and total "10" give "name   3/10".
     */
    private void addRadioButton(String text, String count, String total) {
        RadioButton radioButton = new RadioButton(this);
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 10, 10, 10);

        radioButton.setLayoutParams(layoutParams);
        radioButton.setText(text + "   " + count + total);
        // Only a count argument of exactly "0" disables the button; getTime passes empty strings,
        // so its buttons stay enabled.
        if (count.equals("0")) {
            radioButton.setEnabled(false);
        }

        radioButton.setTextSize(12);
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setPadding(10, 10, 10, 10);

        radioGroup.addView(radioButton);
    }

    /**
     * Fetches slot names without counts for the current department and date; it is used when no
     * appointment has been saved yet.
     */
    private void getTime() {
        dialogShow("获取时间段...");
        OkHttpUtils.post().url(QPURL.getBookTime())
                .addParams("timestamp", QPURL.timestamp)
                .addParams("clientType", "Android")
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("appFunctionId", "" + appFunctionId)
                .addParams("department", "" + departIndex)
                .addParams("dealDate", etDate.getText().toString())
                .addSign()
                .build()
                .execute(new StringCallback() {


                    // Failures only close the dialog, leaving any earlier slot buttons in place.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialogDismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        dialogDismiss();
                        MyLog.e("getMessage-->getTime", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                ArrayList<BookTimeValue> bookTimelist = new ArrayList<>();
                                bookTimeStrList = new ArrayList<>();

                                Gson gson = new Gson();
                                HttpResult<ArrayList<BookTimeValue>> bookTimeValue = gson.fromJson(response, new TypeToken<HttpResult<ArrayList<BookTimeValue>>>() {
                                }.getType());

                                /**
                                 *获取预约时间段
                                 */
                                if (!bookTimelist.isEmpty())
                                    bookTimelist.clear();
                                // Old buttons are removed first so reloading does not append a
                                // second set of slots.
                                radioGroup.removeAllViews();
                                bookTimelist = bookTimeValue.getValue();
                                for (int i = 0; i < bookTimelist.size(); i++) {
                                    addRadioButton(bookTimelist.get(i).getName(), "", "");
                                }
                            } else {
                                ToastUtils.showShortToast("获取失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Fetches slots with remaining counts for departIndex and etDate; it is called after a date
     * pick, a department change with a date set, and a record restore.
     */
    private void getRemainAppointCount() {
        //获取剩余预约号
        dialogShow("获取时间段...");
        OkHttpUtils.post().url(QPURL.getAppointApplyTime())
                .addParams("timestamp", Calendar.getInstance().getTimeInMillis() + "")
                .addParams("clientType", "Android")
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("appFunctionId", "" + appFunctionId)
                .addParams("department", "" + departIndex)
                .addParams("dealDate", etDate.getText().toString())
                .addSign()
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialogDismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        dialogDismiss();
                        MyLog.e("getMessage-->getTime", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a true success flag redraws the slots; false or failed
                            // responses leave the current buttons unchanged.
                            if (jsonObject.getBoolean("success")) {

                                showBookTime(response);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });


    }

    /**
     * Rebuilds the slot buttons with count/total labels and, for a filled record, checks the saved
     * slot before the change listener is attached.
     */
    private void showBookTime(String response) {
        ArrayList<BookTimeValue> bookTimelist = new ArrayList<>();
        bookTimeStrList = new ArrayList<>();

        Gson gson = new Gson();
        HttpResult<ArrayList<BookTimeValue>> bookTimeValue = gson.fromJson(response, new TypeToken<HttpResult<ArrayList<BookTimeValue>>>() {
        }.getType());

        /*
         *获取预约时间段
         */
        if (!bookTimelist.isEmpty())
            bookTimelist.clear();

        // Removing all views first keeps child positions equal to positions in the server list,
        // which timeIndex depends on.
        radioGroup.removeAllViews();
        bookTimelist = bookTimeValue.getValue();
        for (int i = 0; i < bookTimelist.size(); i++) {
            addRadioButton(bookTimelist.get(i).getName(), bookTimelist.get(i).getCount() + "/", bookTimelist.get(i).getTotal());
        }
        // Assumes timeIndex is a valid child position for the new list; the button at that
        // position is checked to show the saved slot.
        if (status >= 3) {
            ((RadioButton) radioGroup.findViewById(radioGroup.getChildAt(timeIndex).getId())).setChecked(true);
        }
        // The listener is attached after the restore, so restoring on first load does not pass
        // through onCheckedChanged.
        radioGroup.setOnCheckedChangeListener(AppointmentBookDotActivity.this);
    }

    private void showBookTimeCount(String response, boolean isRestrict) {
    }

    /**
     * Stores the checked button's child position, e.g. the third button gives 2, which
     * saveBookInfo sends as dealTime.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        timeIndex = group.indexOfChild(group.findViewById(checkedId));
    }

}
