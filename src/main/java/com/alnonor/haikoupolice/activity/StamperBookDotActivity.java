/*
 * Lets the user book a stamper appointment: a department, a date at least three whole days after
 * today, and one of up to eight time slots, sent to the server by the next button. Loading runs as
 * a chain of asynchronous requests. The department list comes first. Then, depending on the
 * app-wide stamper statuses, either an earlier booking is loaded and its slot counts fetched, or
 * only the plain slot names are loaded. The slot counts for the current department and date drive
 * eight fixed radio buttons, whose "name  count/total" labels onCheckedChanged rewrites as the
 * selection moves.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.alnonor.haikoupolice.bean.BookTimeValue;
import com.alnonor.haikoupolice.bean.HttpResult;
import com.alnonor.haikoupolice.bean.Stamper;
import com.alnonor.haikoupolice.bean.StamperValue;
import com.alnonor.haikoupolice.bean.WebDepartment;
import com.alnonor.haikoupolice.bean.WebDepartmentValue;
import com.alnonor.haikoupolice.library.swipebackactivity.SwipeBackActivity;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.UiUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TreeMap;

import okhttp3.Call;

import org.angmarch.views.NiceSpinner;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own radio-group listener. It overrides the base class's onClick to handle
 * the date icon and the next button.
 */
public class StamperBookDotActivity extends SwipeBackActivity implements RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.et_date)
    EditText etDate;
    @BindView(R.id.iv_date)
    ImageView ivDate;
    @BindView(R.id.rl_date)
    RelativeLayout rlDate;
    @BindView(R.id.sp_depart)
    NiceSpinner spDepart;
    @BindView(R.id.rb1)
    RadioButton rb1;
    @BindView(R.id.rb2)
    RadioButton rb2;
    @BindView(R.id.rb3)
    RadioButton rb3;
    @BindView(R.id.rb4)
    RadioButton rb4;
    @BindView(R.id.rb5)
    RadioButton rb5;
    @BindView(R.id.rb6)
    RadioButton rb6;
    @BindView(R.id.rb7)
    RadioButton rb7;
    @BindView(R.id.rb8)
    RadioButton rb8;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;

    @BindView(R.id.btnNext)
    Button btnNext;
    private ArrayList<String> departList = new ArrayList<>();
    private ArrayList<String> timeList = new ArrayList<>();
    /**
     * Holds a server department id, not a spinner position. It starts as the first listed
     * department's id, then follows the spinner or the loaded booking, and is sent as the
     * "department" parameter.
     */
    private int departIndex = 0;

    /**
     * True while an earlier booking is being shown. showBookTimeCount uses it once to check the
     * saved slot, then clears it.
     */
    boolean hasFilled = false;
    /**
     * The slot code, not the position, of the checked slot. It is set in onCheckedChanged and sent
     * as dealTime.
     */
    private int bookTimeIndex;
    private ArrayList<BookTimeValue> bookTimelist;
    private ArrayList<String> bookTimeStrList = new ArrayList<>();
    /**
     * Per-slot booking counts for the current department and date. Entry i belongs to the i-th
     * child of radioGroup.
     */
    private ArrayList<BookTimeValue> bookTimeCountlist;

    /**
     * Set when the user changes the department or the date. onCheckedChanged then previews one
     * added booking on the chosen slot instead of applying the saved-slot adjustment.
     */
    private boolean reSelection = false;
    /**
     * Starts as the saved booking's slot code from the server. showBookTimeCount turns it into
     * that slot's position in the list.
     */
    private int savedIndex;
    /**
     * Saved booking as department id, date text and slot position, in that order. With no saved
     * booking it holds three empty strings, so the size check passes but no comparison matches.
     */
    private ArrayList<String> savedBookInfoList = new ArrayList<>();

    /**
     * Positions among the radio children of the current and the previous checked button. The
     * previous button's label and enabled state are restored when the selection moves.
     */
    private int choosePos;
    private int lastPos;

    /**
     * Department names in server order. departmentIdList keeps the ids in the same order, and
     * departmentMap maps each name to its id for the spinner; if two entries share a name, the
     * later id wins in the map.
     */
    private ArrayList<String> departmentList;
    private ArrayList<Integer> departmentIdList;
    private TreeMap<String, Integer> departmentMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stamper_book_dot);
        // The views must be bound before initViews, which uses them.
        ButterKnife.bind(this);
        initViews(savedInstanceState);
        initDatas();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "预约信息", null);
        // Only starts the department request; the rest of the loading chain continues from its
        // response.
        getDepartmentList();

        String[] timeArr = getResources().getStringArray(R.array.time_list);
        UiUtils.getList(timeList, timeArr);

        // Both clicks go to onClick, which dispatches on the view id.
        ivDate.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    /**
     * Asks for the department list with type=2. On success showDepartment builds the spinner and
     * starts the next request. On a network error or an unsuccessful reply only a toast is shown,
     * so no slots are ever loaded.
     */
    private void getDepartmentList() {
        dialogShow("获取部门列表中。。。");
        OkHttpUtils.post()
                .url(QPURL.getWebDepartment())
                .addParams("type", "2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyLog.e("StamperBookDot" + e.getMessage());
                        dialogDismiss();
                        ToastUtils.showShortToast("网络连接错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        MyLog.e("StamperBookDot", response);
                        dialogDismiss();
                        try {
                            // A reply without a boolean "success" field throws JSONException and
                            // shows "data error".
                            JSONObject jo = new JSONObject(response);
                            boolean success = jo.getBoolean("success");
                            if (success) {
                                showDepartment(response);
                            } else {
                                ToastUtils.showShortToast("上传失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast("data error");
                        }
                    }
                });
    }

    /**
     * Parses the departments into the three collections, defaults departIndex, and wires up the
     * spinner. It then picks the loading path from the app-wide statuses.
     */
    private void showDepartment(String response) {
        Gson gson = new Gson();
        WebDepartment webDepartment = gson.fromJson(response, WebDepartment.class);
        departmentMap = new TreeMap<>();
        departmentList = new ArrayList<>();
        departmentIdList = new ArrayList<>();
        // Only the first entry sets departIndex. An empty list leaves departIndex at its previous
        // value, 0 at startup.
        boolean initDepart = true;
        for (WebDepartmentValue webDepartmentValue : webDepartment.getValue()) {
            departmentMap.put(webDepartmentValue.getDepartName(), webDepartmentValue.getId());
            departmentList.add(webDepartmentValue.getDepartName());
            departmentIdList.add(webDepartmentValue.getId());
            if (initDepart) {
                departIndex = webDepartmentValue.getId();
                initDepart = false;
            }
        }
        spDepart.setGravity(Gravity.CENTER);
        spDepart.attachDataSource(departmentList);
        spDepart.setTextColor(Color.BLACK);
        spDepart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the spinner position to its name and then to its id. Counts are fetched
                // again only once a date has been entered.
                departIndex = departmentMap.get(departmentList.get(position));
                reSelection = true;
                if (!etDate.getText().toString().equals(""))
                    getBookTimeCount();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Status 90 or 91 loads the saved booking with the next button disabled and greyed out.
        if (ZApp.getInstance().StamperStatus.equals("90") || ZApp.getInstance().StamperStatus.equals("91")) {
            hasFilled = true;
            btnNext.setEnabled(false);
            btnNext.setTextColor(getResources().getColor(R.color.text_gray));
            getStamperBookDot();
        } else if (ZApp.getInstance().StamperBookDotStatus.equals("1")) {
            hasFilled = true;
            getStamperBookDot();
        } else if (ZApp.getInstance().StamperStatus.equals("92")) {
            hasFilled = true;
            btnNext.setEnabled(true);
            getStamperBookDot();
        } else {
            hasFilled = false;
            savedBookInfoList.add("");
            savedBookInfoList.add("");
            savedBookInfoList.add("");
            getBookTime();

        }
        // 3 = swipe from both edges, 1 = left edge only
        if (ZApp.getInstance().StamperInfoStatus.equals("1")) {
            setEdgeTrackingEnabled(3);
        } else {
            setEdgeTrackingEnabled(1);
        }
    }

    @Override
    protected void initDatas() {
        super.initDatas();
    }

    /**
     * A signed request with the token and user id. On success the booking goes to
     * refreshStamperInfo, which continues the chain to the slot counts.
     */
    private void getStamperBookDot() {
        dialogShow("获取印章信息中...");
        OkHttpUtils.post()
                .url(QPURL.getStamperInfo())
                .addParams("timestamp", QPURL.timestamp)
                .addParams("clientType", "Android")
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("userId", "" + ZApp.getInstance().mUserUuid)
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialogDismiss();
                        MyLog.e("getMessage--getStamperInfo" + e.getMessage());
                        ToastUtils.showShortToast("网络连接错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.e("getMessage--getStamperInfo" + response);
                        dialogDismiss();
                        try {
                            JSONObject jo = new JSONObject(response);
                            boolean success = jo.getBoolean("success");
                            if (success) {
                                Gson gson = new Gson();
                                Stamper stamper = gson.fromJson(response, Stamper.class);
                                StamperValue stamperSeal = stamper.getValue();
                                refreshStamperInfo(stamperSeal);
                            } else {
                                ToastUtils.showShortToast("未获取到数据");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast("data error");
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; only the two ids below are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_date:
                addDate();
                break;
            case R.id.btnNext:
                saveBookInfo();
                break;
        }
    }

    /**
     * Posts the department id, the date text and the slot code as dealTime. On success it opens
     * StamperFormActivity and finishes this one. On a network error the dialog is closed and the
     * error logged, with no toast.
     */
    private void saveBookInfo() {
        dialogShow("保存预约信息");
        MyLog.e("info", departIndex + "---" + bookTimeIndex);
        OkHttpUtils.post()
                .url(QPURL.saveStamperBookInfo())
                .addParams("timestamp", QPURL.timestamp)
                .addParams("clientType", "Android")
                .addParams("department", "" + departIndex)
                .addParams("dealDate", etDate.getText().toString())
                .addParams("dealTime", "" + bookTimeIndex)
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("userId", "" + ZApp.getInstance().mUserUuid)
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialogDismiss();
                        MyLog.e("getMessage---bookdot", e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        dialogDismiss();
                        MyLog.e("getMessage---bookdot", response);
                        try {
                            JSONObject jo = new JSONObject(response);
                            boolean success = jo.getBoolean("success");
                            if (success) {
                                ToastUtils.showShortToast("上传成功");
                                StamperBookDotActivity.this.startActivity(new Intent(StamperBookDotActivity.this, StamperFormActivity.class));
                                finish();
                            } else {
                                ToastUtils.showShortToast("上传失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    private void addDate() {
        View dateView = LayoutInflater.from(this).inflate(R.layout.pop_window_date, null);
        DatePicker dp = (DatePicker) dateView.findViewById(R.id.dp);
        final PopupWindow popupWindow = new PopupWindow(dateView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // A focusable popup is shown centred over the window and holding the DatePicker.
        popupWindow.showAtLocation(popupWindow.getContentView(), Gravity.CENTER, 10, 10);
        Calendar c = Calendar.getInstance();
        final int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added. The same value builds today's date string
        // below.
        final int month = c.get(Calendar.MONTH) + 1;
        final int day = c.get(Calendar.DATE);
        dp.setDate(year, month);
        dp.setMode(DPMode.SINGLE);
        dp.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            private Date nowDate;
            private Date bookDate;

            @Override
            public void onDatePicked(String date) {
                // Today is rebuilt from year, month and day, so both dates are parsed at midnight
                // and the time of day does not count.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    nowDate = sdf.parse(year + "-" + month + "-" + day);
                    bookDate = sdf.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                GregorianCalendar cal1 = new GregorianCalendar();
                GregorianCalendar cal2 = new GregorianCalendar();
                cal1.setTime(nowDate);
                cal2.setTime(bookDate);
                long l = cal2.getTimeInMillis() - cal1.getTimeInMillis();
                // The division is done in long arithmetic before widening, so partial days are
                // dropped. For example, 259,200,000 ms / 86,400,000 = 3 is accepted, while 2 days
                // and 23 hours gives 2 and is refused.
                double days = l / (1000 * 60 * 60 * 24);
                // An accepted date fills the field, closes the popup, marks a reselection and
                // fetches counts for that date.
                if (days >= 3) {
                    etDate.setText(date);
                    popupWindow.dismiss();
                    reSelection = true;
                    getBookTimeCount();
                } else {
                    ToastUtils.showShortToast("预约日期必须为当前日期3天以后");
                }
            }

        });
    }

    /**
     * An unsigned request with no parameters. Used only when there is no saved booking, to show
     * the slot names before any counts exist.
     */
    private void getBookTime() {
        dialogShow("获取预约时段...");
        OkHttpUtils.post()
                .url(QPURL.getBookTime())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialogDismiss();
                        MyLog.e("getMessage-->BookTime", e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        MyLog.e("getMessage-->BookTime", response);
                        dialogDismiss();
                        try {
                            JSONObject jo = new JSONObject(response);
                            boolean success = jo.getBoolean("success");
                            if (success) {
                                ToastUtils.showShortToast("获取成功");
                                showBookTime(response);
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
     * Appends the slot names to bookTimeStrList and shows the first n buttons. For example, 5
     * slots give true×5 and false×3, so rb6 to rb8 are hidden; with 8 or more slots
     * setRadioButtonVisible uses only the first eight.
     */
    private void showBookTime(String response) {
        bookTimelist = new ArrayList<>();
        Gson gson = new Gson();
        HttpResult<ArrayList<BookTimeValue>> bookTimeValue = gson.fromJson(response, new TypeToken<HttpResult<ArrayList<BookTimeValue>>>() {
        }.getType());
        bookTimelist = bookTimeValue.getValue();
        for (int i = 0; i < bookTimelist.size(); i++) {
            bookTimeStrList.add(bookTimelist.get(i).getName());
        }
        ArrayList<Boolean> rbVisibleList = new ArrayList<>();
        if (bookTimelist.size() < 8) {
            for (int i = 0; i < bookTimelist.size(); i++) {
                rbVisibleList.add(true);
            }
            for (int i = 0; i < 8 - bookTimelist.size(); i++) {
                rbVisibleList.add(false);
            }
        } else {
            for (int i = 0; i < bookTimelist.size(); i++) {
                rbVisibleList.add(true);
            }
        }
        setRadioButtonVisible(rbVisibleList, bookTimeStrList);
    }

    /**
     * A signed request for the chosen department id and date, without the user id. A successful
     * reply goes to showBookTimeCount.
     */
    private void getBookTimeCount() {
        dialogShow("获取剩余预约名额...");
        MyLog.e("getMessage--", departIndex + "--" + etDate.getText().toString());
        OkHttpUtils.post()
                .url(QPURL.getStamperBookTimeCount())
                .addParams("clientType", "Android")
                .addParams("timestamp", QPURL.timestamp)
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("department", "" + departIndex)
                .addParams("dealDate", etDate.getText().toString())
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialogDismiss();
                        MyLog.e("getMessage-->BookTimeCount", e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        dialogDismiss();
                        MyLog.e("getMessage-->BookTimeCount", response);

                        try {
                            JSONObject jo = new JSONObject(response);
                            boolean success = jo.getBoolean("success");
                            if (success) {
                                showBookTimeCount(response);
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
     * Rebuilds every slot label from the new counts, re-enables all buttons, disables the full
     * slots, and then restores the saved selection where it applies.
     */
    private void showBookTimeCount(String response) {
        bookTimeCountlist = new ArrayList<>();
        Gson gson = new Gson();
        HttpResult<ArrayList<BookTimeValue>> bookTimeCountValue = gson.fromJson(response, new TypeToken<HttpResult<ArrayList<BookTimeValue>>>() {
        }.getType());
        bookTimeCountlist = bookTimeCountValue.getValue();
        ArrayList<Boolean> rbVisibleList = new ArrayList<>();
        if (bookTimeCountlist.size() < 8) {
            for (int i = 0; i < bookTimeCountlist.size(); i++) {
                rbVisibleList.add(true);
            }
            for (int i = 0; i < 8 - bookTimeCountlist.size(); i++) {
                rbVisibleList.add(false);
            }
        } else {
            for (int i = 0; i < bookTimeCountlist.size(); i++) {
                rbVisibleList.add(true);
            }
        }
        // Cleared so that the labels from the previous fetch are replaced, not appended to.
        if (bookTimeStrList != null) bookTimeStrList.clear();
        // Re-enabling first keeps a slot that was full for the previous department or date from
        // staying disabled.
        setEnable();
        for (int i = 0; i < bookTimeCountlist.size(); i++) {
            // a time slot with 5 bookings is full
            if (bookTimeCountlist.get(i).getCount().equals("5")) {
                // Slot i maps to the i-th child of radioGroup, so the server order must match the
                // button order.
                RadioButton nowButton = (RadioButton) findViewById(radioGroup.getChildAt(i).getId());
                nowButton.setEnabled(false);
            }
            // Label format: name, two spaces, then count/total, for example "name  3/5".
            bookTimeStrList.add(bookTimeCountlist.get(i).getName() + "  " + bookTimeCountlist.get(i).getCount() + "/" + bookTimeCountlist.get(i).getTotal());
        }
        setRadioButtonVisible(rbVisibleList, bookTimeStrList);
        MyLog.e("getMessage-->", departIndex + "--" + etDate.getText().toString() + "--" + savedBookInfoList);
        // When a department or date change leads back to the saved department and date, the saved
        // slot position is checked again and becomes choosePos.
        if (reSelection && savedBookInfoList.size() > 2 && (departIndex + "").equals(savedBookInfoList.get(0)) && etDate.getText().toString().equals(savedBookInfoList.get(1))) {
            ToastUtils.showShortToast("getMessage-->true");
            RadioButton saveRb = (RadioButton) findViewById(radioGroup.getChildAt(Integer.parseInt(savedBookInfoList.get(2))).getId());
            saveRb.setChecked(true);
            reSelection = false;
            choosePos = Integer.parseInt(savedBookInfoList.get(2));
        }
        // savedIndex still holds the slot code here. The loop swaps it for the position of the
        // matching code and records that position in savedBookInfoList. For example, codes [1,2,3]
        // and saved code 2 give savedIndex 1, so rb2 gets checked.
        if (hasFilled) {
            for (int i = 0; i < bookTimeCountlist.size(); i++) {
                if (bookTimeCountlist.get(i).getCode() == savedIndex) {
                    savedIndex = i;
                    if (savedBookInfoList.size() > 2) savedBookInfoList.set(2, i + "");
                    break;
                }
            }
            RadioButton checkRb = (RadioButton) findViewById(radioGroup.getChildAt(savedIndex).getId());
            checkRb.setChecked(true);
            // Cleared so that later fetches caused by user changes do not re-check the saved slot.
            // lastPos points at it so the first change restores its label.
            hasFilled = false;
            lastPos = savedIndex;
            MyLog.e("getMessage-->", "hasFilled");
        }
        // On the first call the listener is attached only after the checks above, so they do not
        // run onCheckedChanged. Later calls find it already attached.
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Works out the chosen position and rewrites the chosen and previous labels to preview the
     * user's own booking. It then stores the chosen slot's code in bookTimeIndex and makes the
     * chosen position the new lastPos.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        choosePos = group.indexOfChild(group.findViewById(checkedId));
        RadioButton tempButton = (RadioButton) findViewById(checkedId);
        MyLog.e("getMessage", "isChecked----" + tempButton.isChecked());
        RadioButton lastButton = (RadioButton) findViewById(radioGroup.getChildAt(lastPos).getId());
        MyLog.e("getMessage-->bookTime", (choosePos == savedIndex) + "---" + choosePos + "---" + savedIndex + "---" + reSelection);
        // After a department or date change the server counts do not include this user, so the
        // chosen slot shows count+1. For example, "4" of 5 becomes "5/5", while a slot already at
        // 5 is disabled with its label unchanged.
        if (reSelection) {
            if (Integer.parseInt(bookTimeCountlist.get(choosePos).getCount()) + 1 > 5) {
                tempButton.setEnabled(false);
            } else {
                tempButton.setText(bookTimeCountlist.get(choosePos).getName() + "  " + (Integer.parseInt(bookTimeCountlist.get(choosePos).getCount()) + 1) + "/" + bookTimeCountlist.get(choosePos).getTotal());
                lastButton.setText(bookTimeStrList.get(lastPos));
            }
        } else {
            // Back on the saved slot, the server count already includes this booking, so it is
            // shown as is and disabled at 5.
            if (choosePos == savedIndex) {
                tempButton.setText(bookTimeCountlist.get(choosePos).getName() + "  " + Integer.parseInt(bookTimeCountlist.get(choosePos).getCount()) + "/" + bookTimeCountlist.get(choosePos).getTotal());
                lastButton.setText(bookTimeStrList.get(lastPos));
                if (Integer.parseInt(bookTimeCountlist.get(choosePos).getCount()) == 5) {
                    tempButton.setEnabled(false);
                }
            } else {
                // the previously saved slot gives its booking back
                if (lastPos != savedIndex) {
                    lastButton.setText(bookTimeStrList.get(lastPos));
                } else {
                    // For example, a saved slot counted as 3 shows 2 once the user moves away from
                    // it.
                    lastButton.setText(bookTimeCountlist.get(lastPos).getName() + "  " + (Integer.parseInt(bookTimeCountlist.get(lastPos).getCount()) - 1) + "/" + bookTimeCountlist.get(lastPos).getTotal());
                }
                // Another slot: count+1 is previewed, or, if that would exceed 5, the button is
                // disabled and the raw count shown.
                if (Integer.parseInt(bookTimeCountlist.get(choosePos).getCount()) + 1 > 5) {
                    tempButton.setEnabled(false);
                    tempButton.setText(bookTimeCountlist.get(choosePos).getName() + "  " + Integer.parseInt(bookTimeCountlist.get(choosePos).getCount()) + "/" + bookTimeCountlist.get(choosePos).getTotal());
                } else {
                    tempButton.setText(bookTimeCountlist.get(choosePos).getName() + "  " + (Integer.parseInt(bookTimeCountlist.get(choosePos).getCount()) + 1) + "/" + bookTimeCountlist.get(choosePos).getTotal());
                }
            }
        }
        // The previous button is re-enabled whatever branch ran above.
        lastButton.setEnabled(true);
        // The server expects the slot's code, not its position.
        bookTimeIndex = bookTimeCountlist.get(choosePos).getCode();
        MyLog.e("getMessage-->bookTimeIndex", bookTimeIndex + "");
        lastPos = choosePos;
    }

    /**
     * dealDate arrives as epoch milliseconds in text and is shown as yyyy-MM-dd. savedIndex takes
     * the slot code, and the spinner moves to the position whose id matches the department; the
     * loop does not break, so the last match wins.
     */
    private void refreshStamperInfo(StamperValue stamperSeal) {
        long time = Long.valueOf(stamperSeal.getDealDate());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        etDate.setText(sdf.format(new Date(time)));
        savedIndex = stamperSeal.getDealTime();
        departIndex = stamperSeal.getDepartment();
        for (int i = 0; i < departmentIdList.size(); i++) {
            if (stamperSeal.getDepartment() == departmentIdList.get(i)) {
                spDepart.setSelectedIndex(i);
            }
        }
        savedBookInfoList.add(departIndex + "");
        savedBookInfoList.add(etDate.getText().toString());
        // bookTimeIndex has not been chosen yet here. showBookTimeCount later replaces this entry
        // with the saved slot's real position.
        savedBookInfoList.add(bookTimeIndex + "");
        // Continues the chain: the counts for the loaded department and date are fetched next.
        getBookTimeCount();
    }

    @Override
    public void toLeft() {
        super.toLeft();
        startActivity(new Intent(this, StamperMaterialActivity.class));
    }

    @Override
    public void toRight() {
        super.toRight();
        startActivity(new Intent(this, StamperFormActivity.class));
    }

    /**
     * Labels are padded with " " up to eight so that get(0) to get(7) cannot fail. The caller must
     * pass at least eight visibility flags, which both callers make sure of by padding with false.
     * Buttons flagged false are hidden with GONE.
     */
    public void setRadioButtonVisible(ArrayList<Boolean> rb, ArrayList<String> bkStrList) {
        while (bkStrList.size() < 8) {
            bkStrList.add(" ");
        }
        rb1.setVisibility(rb.get(0).equals(true) ? View.VISIBLE : View.GONE);
        rb1.setText(bkStrList.get(0));
        rb2.setVisibility(rb.get(1).equals(true) ? View.VISIBLE : View.GONE);
        rb2.setText(bkStrList.get(1));

        rb3.setVisibility(rb.get(2).equals(true) ? View.VISIBLE : View.GONE);
        rb3.setText(bkStrList.get(2));
        rb4.setVisibility(rb.get(3).equals(true) ? View.VISIBLE : View.GONE);
        rb4.setText(bkStrList.get(3));

        rb5.setVisibility(rb.get(4).equals(true) ? View.VISIBLE : View.GONE);
        rb5.setText(bkStrList.get(4));
        rb6.setVisibility(rb.get(5).equals(true) ? View.VISIBLE : View.GONE);
        rb6.setText(bkStrList.get(5));

        rb7.setVisibility(rb.get(6).equals(true) ? View.VISIBLE : View.GONE);
        rb7.setText(bkStrList.get(6));
        rb8.setVisibility(rb.get(7).equals(true) ? View.VISIBLE : View.GONE);
        rb8.setText(bkStrList.get(7));
    }

    /**
     * Enables all eight buttons; showBookTimeCount then disables the full slots again.
     */
    private void setEnable() {
        rb1.setEnabled(true);
        rb2.setEnabled(true);
        rb3.setEnabled(true);
        rb4.setEnabled(true);
        rb5.setEnabled(true);
        rb6.setEnabled(true);
        rb7.setEnabled(true);
        rb8.setEnabled(true);
    }


}
