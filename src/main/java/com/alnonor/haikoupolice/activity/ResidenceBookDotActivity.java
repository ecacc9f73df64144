/*
 * Lets a user pick a service department, a booking date at least three days ahead and one of up to
 * eight time slots, then posts the booking and moves on to the application form. Requests chain
 * through callbacks. The department list loads first, and its handler either restores a saved
 * booking and fetches per-slot counts, or fetches plain slot names. Changing the department or the
 * date fetches the counts again, and showBookTimeCount rebuilds the eight radio buttons and
 * attaches the check listener. Fields such as bookDepart, bookTimeIndex, lastPos, savedIndex and
 * reSelection carry the selection between these callbacks.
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
import com.alnonor.haikoupolice.bean.ResidenceRecord;
import com.alnonor.haikoupolice.bean.WebDepartment;
import com.alnonor.haikoupolice.bean.WebDepartmentValue;
import com.alnonor.haikoupolice.library.swipebackactivity.SwipeBackActivity;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.SPUtils;
import com.alnonor.haikoupolice.utils.ToastUtils;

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
 * Implements the radio group listener itself, but registers it only at the end of
 * showBookTimeCount, so buttons checked before the first counts arrive raise no onCheckedChanged
 * call.
 */
public class ResidenceBookDotActivity extends SwipeBackActivity implements RadioGroup.OnCheckedChangeListener {
    private String TAG=getClass().getName();
    @BindView(R.id.sp_depart)
    NiceSpinner spDepart;
    private ArrayList<String> departList = new ArrayList<>();
    private ArrayList<String> timeList = new ArrayList<>();
    private int bookTime = 0;
    @BindView(R.id.rl_date)
    RelativeLayout rlDate;
    @BindView(R.id.iv_date)
    ImageView ivDate;
    @BindView(R.id.et_date)
    EditText etDate;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.btnNext)
    Button btnNext;
    /**
     * Maps department name to id. Because it is keyed by name, two departments with the same name
     * end up sharing the id of the later one.
     */
    private TreeMap<String, Integer> departmentMap;
    /**
     * Kept in server order, parallel to departmentIdList, so a spinner index picks the same
     * department in both lists.
     */
    private ArrayList<String> departmentList;
    private ArrayList<Integer> departmentIdList;
    /**
     * Server code of the chosen slot, not its position. -1 means nothing is chosen; saveBookInfo
     * rejects that, and every counts refresh resets to it.
     */
    private int bookTimeIndex = -1;
    /**
     * True from restoring a saved booking until showBookTimeCount has checked that booking's slot
     * once.
     */
    boolean hasFilled=false;
    /**
     * Holds the saved slot's server code at first, then its position once showBookTimeCount finds
     * the matching code.
     */
    private int savedIndex;
    private ArrayList<BookTimeValue> bookTimelist;
    /**
     * Slots with counts from the latest count request; entry i belongs to radio group child i.
     */
    private ArrayList<BookTimeValue> bookTimeCountlist;
    /**
     * Server labels by position, used to restore a button's text when the check moves away from
     * it; padded to eight entries by setRadioButtonVisible.
     */
    private ArrayList<String> bookTimeStrList = new ArrayList<>();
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
    /**
     * Holds three entries: saved department id, saved date text and saved slot position, or three
     * empty strings when no booking was saved.
     */
    private ArrayList<String> savedBookInfoList=new ArrayList<>();
    /**
     * Position of the previously checked button, starting at 0. Its label is restored and it is
     * re-enabled when another button is checked.
     */
    private int lastPos;
    private int choosePos;
    /**
     * True once the department or date has been changed, so onCheckedChanged shows every slot with
     * the user's booking added rather than already counted.
     */
    private boolean reSelection;
    /**
     * Department id sent with both the count request and the save request; defaults to the first
     * listed department.
     */
    private int bookDepart;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_residence_book_dot);
        ButterKnife.bind(this);
        initViews(savedInstanceState);
        initDatas();
    }
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "约受理网点", null);
        // Starts the request chain; slot names, counts and any restored booking all follow from
        // this response.
        getDepartmentList();
        ivDate.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        // With app status 90 or 91 the next button is disabled and greyed, so saveBookInfo cannot
        // be reached from it.
        if(ZApp.getInstance().status==91||ZApp.getInstance().status==90){
            btnNext.setEnabled(false);
            btnNext.setTextColor(getResources().getColor(R.color.black));
            btnNext.setBackgroundResource(R.color.darker_gray);
        }
    }
    protected void initDatas() {
        super.initDatas();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same threshold that showDepartment uses (schedule above 4) to treat a booking
        // as already saved.
        if(ZApp.getInstance().residenceValue.getSchedule()>=5){
            setEdgeTrackingEnabled(3);
        }else {
            setEdgeTrackingEnabled(1);
        }
    }

    @Override
    public void onClick(View v) {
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
     * Validates that a slot and a date are chosen, then posts the booking. On success it records
     * step 4 and opens the application form.
     */
    private void saveBookInfo() {
        MyLog.e("getMessage-->bookTimeIndex",bookTimeIndex+"");
        // Slot is checked before date, so with neither chosen only the slot message is shown.
        if(bookTimeIndex==-1){
            ToastUtils.showShortToast("请选择预约时段");
        }else if(etDate.getText().toString().equals("")){
            ToastUtils.showShortToast("请选择预约日期");
        }else{
            dialogShow("保存预约信息");
            MyLog.e("info",bookDepart+"--");
            // dealTime carries the slot's server code from bookTimeIndex, not the button position.
            OkHttpUtils.post()
                    .url(QPURL.saveResidenceBookInfo())
                    .addParams("timestamp", QPURL.timestamp)
                    .addParams("clientType", "Android")
                    .addParams("department",bookDepart+"")
                    .addParams("dealDate", etDate.getText().toString())
                    .addParams("dealTime", bookTimeIndex + "")
                    .addParams("token", ZApp.getInstance().mToken)
                    .addParams("userId", ZApp.getInstance().mUserUuid + "")
                    .addSign()
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    dialogDismiss();
                    MyLog.e("getMessage---bookdot",e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    super.onResponse(response, id);
                    dialogDismiss();
                    MyLog.e("getMessage---bookdot",response);
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        // Step 4 is stored both in preferences and in the static status before
                        // other screens are closed, so the flow resumes at the form.
                        if(jsonObject.getBoolean("success")){
                            ToastUtils.showShortToast("上传成功");
                            SPUtils.put(ResidenceBookDotActivity.this, ZApp.step, 4);
                            ZApp.status=4;
                            ZApp.getInstance().closeAll(ResidenceBookDotActivity.this);
                            startActivity(new Intent(ResidenceBookDotActivity.this,ApplicationFormActivity.class));
                            finish();
                        }else if(jsonObject.getInt("value")==-5){
                            ToastUtils.showShortToast("名额已满，请重新选择");
                            getBookTimeCount();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    /**
     * Fetches slot names without counts. It is used only when no saved booking exists, until a
     * date is picked.
     */
    private void getBookTime(){
        dialogShow("获取预约时段...");
        OkHttpUtils.post()
                .url(QPURL.getBookTime())
                .build().execute(new StringCallback() {
            @Override
                public void onError(Call call, Exception e, int id) {
                    dialogDismiss();
                MyLog.e("getMessage-->BookTime",e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                super.onResponse(response, id);
                MyLog.e("getMessage-->BookTime",response);
                dialogDismiss();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    boolean isSuccess=jsonObject.getBoolean("success");
                    if(isSuccess){
                        ToastUtils.showShortToast("获取成功");
                        showBookTime(response);
                    }else {
                        ToastUtils.showShortToast("获取失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                }

            });
    }

    /**
     * Names are appended to bookTimeStrList without clearing it first, then the eight buttons are
     * labelled and shown.
     */
    private void showBookTime(String response) {
        bookTimelist=new ArrayList<>();
        Gson gson=new Gson();
        HttpResult<ArrayList<BookTimeValue>> bookTimeValue=gson.fromJson(response,new TypeToken<HttpResult<ArrayList<BookTimeValue>>>(){}.getType());
        bookTimelist=bookTimeValue.getValue();
        for(int i=0;i<bookTimelist.size();i++){
            bookTimeStrList.add(bookTimelist.get(i).getName());
        }
        ArrayList<Boolean> rbVisibleList=new ArrayList<Boolean>();
        // With five slots this gives five true and three false entries, so buttons 6 to 8 are
        // hidden. With eight or more, all are true and setRadioButtonVisible uses only the first
        // eight.
        if(bookTimelist.size()<8){
            for(int i=0;i<bookTimelist.size();i++){
                rbVisibleList.add(true);
            }
            for(int i=0;i<8-bookTimelist.size();i++){
                rbVisibleList.add(false);
            }
        }else{
            for(int i=0;i<bookTimelist.size();i++){
                rbVisibleList.add(true);
            }
        }
        setRadioButtonVisible(rbVisibleList,bookTimeStrList);
    }

    /**
     * Requests departments of type 1. On error only the dialog is dismissed, leaving the spinner
     * empty and bookDepart at 0.
     */
    private void getDepartmentList(){
        dialogShow("获取部门列表。。。");
        OkHttpUtils.post()
                .url(QPURL.getWebDepartment())
                .addParams("type","1")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dialogDismiss();
                MyLog.e("ResidenceBookDot"+e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                MyLog.e("ResidenceBookDot",response);
                dialogDismiss();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    boolean isSuccess=jsonObject.getBoolean("success");
                    if(isSuccess){
                        showDepartment(response);
                    }else {
                        ToastUtils.showShortToast("上传失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the name map and the parallel lists, wires the spinner, then restores a saved booking
     * or loads plain slot names.
     */
    private void showDepartment(String response) {
        Gson gson=new Gson();
        WebDepartment webDepartment=gson.fromJson(response,WebDepartment.class);
        departmentMap=new TreeMap<>();
        departmentList=new ArrayList<>();
        departmentIdList=new ArrayList<>();
        boolean initDepart=true;
        for(WebDepartmentValue webDepartmentValue:webDepartment.getValue()){
            departmentMap.put(webDepartmentValue.getDepartName(),webDepartmentValue.getId());
            departmentList.add(webDepartmentValue.getDepartName());
            departmentIdList.add(webDepartmentValue.getId());
            // The first department becomes the default, matching the spinner's initial selection.
            if(initDepart) {
                bookDepart=webDepartmentValue.getId();
                initDepart=false;
            }
        }
        spDepart.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        spDepart.attachDataSource(departmentList);
        spDepart.setTextColor(Color.BLACK);
        // Any spinner pick counts as a change from the saved booking. Counts are fetched again
        // only when a date is already set, since the request needs one.
        spDepart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                bookDepart=departmentMap.get(departmentList.get(i));
                reSelection=true;
                if (!etDate.getText().toString().equals(""))
                    getBookTimeCount();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // A schedule above 4 means a booking was saved earlier; its department, date and slot are
        // restored.
        if(ZApp.getInstance().residenceValue != null && ZApp.getInstance().residenceValue.getSchedule() > 4){
            hasFilled=true;
            ResidenceRecord record = ZApp.getInstance().residenceValue.getRecord();
            // dealDate is read as epoch milliseconds and shown with the yyyy-M-dd pattern.
            long time = Long.valueOf(record.getDealDate());
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-M-dd");
            bookDepart=record.getDepartment();
            savedIndex = record.getDealTime();
            for(int i=0;i<departmentIdList.size();i++){
                if(record.getDepartment()==departmentIdList.get(i)){
                    spDepart.setSelectedIndex(i);
                }
            }
            etDate.setText(sdf.format(new Date(time)));
            // The same formatted text put into etDate is stored here, so showBookTimeCount's
            // comparison matches on the first load.
            savedBookInfoList.add(record.getDepartment()+"");
            savedBookInfoList.add(sdf.format(new Date(time)));
            savedBookInfoList.add(record.getDealTime()+"");
            getBookTimeCount();
        }else{
            // No saved booking, so the comparison in showBookTimeCount can never match: the
            // department id text is never empty.
            hasFilled=false;
            getBookTime();
            savedBookInfoList.add("");
            savedBookInfoList.add("");
            savedBookInfoList.add("");
        }
    }

    /**
     * Shows a centred date picker popup opened on the current month. A pick is accepted only if it
     * is at least three days after today.
     */
    private void addDate(){
        View dateView = LayoutInflater.from(this).inflate(R.layout.pop_window_date, null);
        DatePicker dp = (DatePicker) dateView.findViewById(R.id.dp);
        final PopupWindow popupWindow = new PopupWindow(dateView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(popupWindow.getContentView(), Gravity.CENTER, 10, 10);
        Calendar c = Calendar.getInstance();
        final int year = c.get(Calendar.YEAR);
        final int month = c.get(Calendar.MONTH) + 1;
        final int day = c.get(Calendar.DAY_OF_MONTH);
        dp.setDate(year, month);
        dp.setMode(DPMode.SINGLE);
        dp.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            private Date nowDate;
            private Date bookDate;

            @Override
            public void onDatePicked(String date) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // Today is rebuilt from its year, month and day, so both dates parse to
                    // midnight and the difference comes in whole days.
                    nowDate = sdf.parse(year + "-" + month + "-" + day);
                    bookDate = sdf.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                GregorianCalendar cal1 = new GregorianCalendar();
                GregorianCalendar cal2 = new GregorianCalendar();
                cal1.setTime(nowDate);
                cal2.setTime(bookDate);
                // Picking the day three after today gives dif 3 and is accepted; picking two days
                // ahead gives 2 and the popup stays open with a warning.
                long dif = (cal2.getTimeInMillis() - cal1.getTimeInMillis()) / (1000 * 60 * 60 * 24);
                if (dif >= 3) {
                    MyLog.e(TAG,date.toString()+"--"+etDate.getText().toString());
                    // Re-picking the date already shown keeps the popup open and sends no request.
                    if(date.toString().equals(etDate.getText().toString()))
                    {
                        ToastUtils.showShortToast("选择日期与原日期相同");
                    }
                    else{
                        etDate.setText(date);
                        popupWindow.dismiss();
                        reSelection=true;
                        getBookTimeCount();
                    }
                } else {
                    ToastUtils.showShortToast("预约日期必须为当前日期3天以后");
                }
            }
        });
    }

    /**
     * Posts the signed request for per-slot counts of bookDepart on the date in etDate.
     */
    private void getBookTimeCount(){
        dialogShow("获取剩余预约名额...");
        OkHttpUtils.post()
                .url(QPURL.getBookTimeCount())
                .addParams("clientType","Android")
                .addParams("timestamp",QPURL.timestamp)
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("department",bookDepart+"")
                .addParams("dealDate", etDate.getText().toString())
                .addSign()
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dialogDismiss();
                MyLog.e("getMessage-->BookTimeCount",e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                dialogDismiss();
                MyLog.e("getMessage-->BookTimeCount",response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    boolean isSuccess=jsonObject.getBoolean("success");
                    if(isSuccess){
                        showBookTimeCount(response);
                    }else {
                        ToastUtils.showShortToast("获取失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds the buttons from fresh counts, clears the choice, then re-checks the saved slot
     * when department and date still match it.
     */
    private void showBookTimeCount(String response) {
        // The previously checked button is unchecked and bookTimeIndex reset, so a refresh never
        // keeps a choice made for another department or date.
        RadioButton rb=(RadioButton)findViewById(radioGroup.getChildAt(lastPos).getId());
        rb.setChecked(false);
        bookTimeIndex=-1;
        bookTimeCountlist=new ArrayList<>();
        Gson gson=new Gson();
        HttpResult<ArrayList<BookTimeValue>> bookTimeCountValue=gson.fromJson(response,new TypeToken<HttpResult<ArrayList<BookTimeValue>>>(){}.getType());
        bookTimeCountlist=bookTimeCountValue.getValue();
        ArrayList<Boolean> rbVisibleList=new ArrayList<Boolean>();
        if(bookTimeCountlist.size()<8){
            for(int i=0;i<bookTimeCountlist.size();i++){
                rbVisibleList.add(true);
            }
            for(int i=0;i<8-bookTimeCountlist.size();i++){
                rbVisibleList.add(false);
            }
        }else{
            for(int i=0;i<bookTimeCountlist.size();i++){
                rbVisibleList.add(true);
            }
        }
        // Labels are rebuilt as name, two spaces, count, slash, total; for example count 3 gives
        // "name  3/total".
        if(bookTimeStrList!=null)
            bookTimeStrList.clear();
        // All buttons are re-enabled first, so slots that were full for the previous department or
        // date do not stay disabled.
        setEnable();
        for(int i=0;i<bookTimeCountlist.size();i++){
            // A count of "5" marks the slot as full; the comparison is on the text.
            if(bookTimeCountlist.get(i).getCount().equals("5")){
                RadioButton nowButton=(RadioButton)findViewById(radioGroup.getChildAt(i).getId());
                nowButton.setEnabled(false);
            }

            bookTimeStrList.add(bookTimeCountlist.get(i).getName()+"  "+bookTimeCountlist.get(i).getCount()+"/"+bookTimeCountlist.get(i).getTotal());
        }
        setRadioButtonVisible(rbVisibleList,bookTimeStrList);
        MyLog.e("getMessage-->",bookDepart+"--"+etDate.getText().toString()+"--"+savedBookInfoList.get(0)+"--"+savedBookInfoList.get(1));
        // The saved booking holds its slot's code; once the slots are known it is turned into the
        // slot's position, which the checks below and onCheckedChanged use.
        if(hasFilled){
            for(int i=0;i<bookTimeCountlist.size();i++){
                if(bookTimeCountlist.get(i).getCode()==savedIndex){
                    savedIndex=i;
                    savedBookInfoList.set(2,i+"");
                    break;
                }
            }
        }
        // Department and date match the saved booking, so reSelection is cleared and the saved
        // slot re-checked. When the listener is already attached, this check runs
        // onCheckedChanged.
        if((bookDepart+"").equals(savedBookInfoList.get(0)) && etDate.getText().toString().equals(savedBookInfoList.get(1))){
            ToastUtils.showShortToast("getMessage-->true");
            reSelection=false;
            radioGroup.check(radioGroup.getChildAt(Integer.parseInt(savedBookInfoList.get(2))).getId());
            choosePos=Integer.parseInt(savedBookInfoList.get(2));
        }
        // Runs only on the first count load after restoring; it sets lastPos and bookTimeIndex so
        // saving without touching a button keeps the saved slot.
        if(hasFilled){
            radioGroup.check(radioGroup.getChildAt(savedIndex).getId());
            hasFilled=false;
            lastPos=savedIndex;
            bookTimeIndex=bookTimeCountlist.get(savedIndex).getCode();
        }
        // Attached last, so the checks above on the first load do not relabel buttons.
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * A swipe one way moves on to the application form, the other way back to the apply-type
     * screen.
     */
    @Override
    public void toRight() {
        super.toRight();
        startActivity(new Intent(this, ApplicationFormActivity.class));
    }

    @Override
    public void toLeft() {
        super.toLeft();
        startActivity(new Intent(ResidenceBookDotActivity.this,ResidenceApplyTypeActivity.class));
    }

    /**
     * Relabels buttons so the checked slot shows its count with the user's booking included,
     * restores the label of the previously checked slot, and records the chosen slot's code.
     */
    @Override
    public void onCheckedChanged(final RadioGroup group,final int checkedId) {
        choosePos=group.indexOfChild(group.findViewById(checkedId));
        RadioButton tempButton=(RadioButton)findViewById(checkedId);
        MyLog.e("getMessage","isChecked----"+tempButton.isChecked());
        RadioButton lastButton=(RadioButton)findViewById(radioGroup.getChildAt(lastPos).getId());
        MyLog.e("getMessage-->bookTime",(choosePos==savedIndex)+"---"+choosePos+"---"+savedIndex+"---"+reSelection);
        // New department or date: the server count excludes the user, so the chosen slot shows
        // count plus one, for example 3 shown as 4. A slot at 5 is disabled instead.
        if(reSelection){
            if(Integer.parseInt(bookTimeCountlist.get(choosePos).getCount())+1>5){
                tempButton.setEnabled(false);
            }else{
                tempButton.setText(bookTimeCountlist.get(choosePos).getName()+"  "+(Integer.parseInt(bookTimeCountlist.get(choosePos).getCount())+1)+"/"+bookTimeCountlist.get(choosePos).getTotal());
                lastButton.setText(bookTimeStrList.get(lastPos));
            }
        }else{
            // Saved slot under the saved department and date: the server count already includes
            // the user, so it is shown unchanged.
            if(choosePos==savedIndex){
                tempButton.setText(bookTimeCountlist.get(choosePos).getName()+"  "+Integer.parseInt(bookTimeCountlist.get(choosePos).getCount())+"/"+bookTimeCountlist.get(choosePos).getTotal());
                lastButton.setText(bookTimeStrList.get(lastPos));
                if(Integer.parseInt(bookTimeCountlist.get(choosePos).getCount())==5){
                    tempButton.setEnabled(false);
                }
            }else{
                // Leaving the saved slot takes the user out of it, so its label shows count minus
                // one, for example 4 shown as 3.
                if(lastPos!=savedIndex)
                    lastButton.setText(bookTimeStrList.get(lastPos));
                else
                    lastButton.setText(bookTimeCountlist.get(lastPos).getName()+"  "+(Integer.parseInt(bookTimeCountlist.get(lastPos).getCount())-1)+"/"+bookTimeCountlist.get(lastPos).getTotal());
                // Another slot would exceed 5 with the user added, so it is disabled and keeps its
                // plain count.
                if(Integer.parseInt(bookTimeCountlist.get(choosePos).getCount())+1>5){
                    tempButton.setEnabled(false);
                    tempButton.setText(bookTimeCountlist.get(choosePos).getName()+"  "+(Integer.parseInt(bookTimeCountlist.get(choosePos).getCount()))+"/"+bookTimeCountlist.get(choosePos).getTotal());
                }else{
                    tempButton.setText(bookTimeCountlist.get(choosePos).getName()+"  "+(Integer.parseInt(bookTimeCountlist.get(choosePos).getCount())+1)+"/"+bookTimeCountlist.get(choosePos).getTotal());
                }
            }
        }
        // The previous button is re-enabled, even one that a full count had disabled.
        lastButton.setEnabled(true);
        // The server code is stored, not choosePos, because saveBookInfo sends it as dealTime.
        bookTimeIndex=bookTimeCountlist.get(choosePos).getCode();
        MyLog.e("getMessage-->bookTimeIndex",bookTimeIndex+"");
        lastPos=choosePos;
    }

    /**
     * Needs at least eight visibility flags; both callers build eight or more. Pads the label list
     * in place with single spaces up to eight entries, then labels rb1 to rb8 in order.
     */
    public void setRadioButtonVisible(ArrayList<Boolean> rb, ArrayList<String> bkStrList){
        while(bkStrList.size()<8){
            bkStrList.add(" ");
        }
        rb1.setVisibility(rb.get(0).equals(true)? View.VISIBLE:View.GONE);
        rb1.setText(bkStrList.get(0));
        rb2.setVisibility(rb.get(1).equals(true)? View.VISIBLE:View.GONE);
        rb2.setText(bkStrList.get(1));
        rb3.setVisibility(rb.get(2).equals(true)? View.VISIBLE:View.GONE);
        rb3.setText(bkStrList.get(2));
        rb4.setVisibility(rb.get(3).equals(true)? View.VISIBLE:View.GONE);
        rb4.setText(bkStrList.get(3));
        rb5.setVisibility(rb.get(4).equals(true)? View.VISIBLE:View.GONE);
        rb5.setText(bkStrList.get(4));
        rb6.setVisibility(rb.get(5).equals(true)? View.VISIBLE:View.GONE);
        rb6.setText(bkStrList.get(5));
        rb7.setVisibility(rb.get(6).equals(true)? View.VISIBLE:View.GONE);
        rb7.setText(bkStrList.get(6));
        rb8.setVisibility(rb.get(7).equals(true)? View.VISIBLE:View.GONE);
        rb8.setText(bkStrList.get(7));
    }

    /**
     * Re-enables all eight slot buttons before full ones are disabled again.
     */
    private void setEnable(){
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
