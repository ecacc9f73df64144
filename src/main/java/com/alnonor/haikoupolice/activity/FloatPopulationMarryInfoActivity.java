/*
 * Runs one page of a multi-page registration form: marital status, spouse and marital-card
 * details, contraception and policy choices, and up to three accompanying children. onCreate reads
 * the "populationinfo" JSON extra, initViews wires the three child rows and the spinners, and
 * onStart calls initDatas, which either fetches the data or parses it.
 * refreshFloatPopulotionBasicInfo fills the widgets from the parsed record and sets status. The
 * marital-status listener sets isMarried and lihun, and uploadMarryInfo relies on both to decide
 * what to validate before it posts. A successful post opens FloatPopulationFormActivity, and the
 * swipe callbacks move to the previous page or to that form page.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.FloatPopulationInfo;
import com.alnonor.haikoupolice.bean.FollowChildsInfo;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.GsonUtil;
import com.alnonor.haikoupolice.utils.IdcardUtils;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.date.MyLinkedHashMap;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.angmarch.views.NiceSpinner;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as populationInfo, mSwipeHelper, sdf, isRefreshDataOver and the dialog and calendar
 * helpers are not declared here, so they come from the base activity. The activity itself is the
 * item listener only for the marital-status spinner. Every other spinner gets its own anonymous
 * listener.
 */
public class FloatPopulationMarryInfoActivity extends FloatPopulationBaseActivity implements
        AdapterView.OnItemSelectedListener {

    /**
     * These resource arrays only supply the text shown in the spinners. The upload sends each
     * spinner's selected position, not this text, so reordering an array changes the stored
     * meaning.
     */
    @BindArray(R.array.maritalstatus)
    String[] maritalstatusArr;
    @BindArray(R.array.maritalcardtype)
    String[] maritalcardtypeArr;
    @BindArray(R.array.contraceptionstatus)
    String[] contraceptionstatusArr;
    @BindArray(R.array.marrypolicystatus)
    String[] marrypolicystatusArr;
    @BindArray(R.array.followsex)
    String[] followsexArr;
    @BindArray(R.array.marryisfollow)
    String[] marryisfollowArr;
    @BindArray(R.array.relationship)
    String[] relationshipArr;
    @BindArray(R.array.followchildsnum)
    String[] followchildsnumArr;
    /**
     * Its entries feed the per-row mode spinner. Position 0 shows the ID-number field and position
     * 1 shows the birthday picker, so at least two entries must stay in that order.
     */
    @BindArray(R.array.marryfollowidorriqi)
    String[] marryfollowidorriqiArr;

    @BindView(R.id.ns_marry_maritalstatus)
    NiceSpinner ns_marry_maritalstatus;
    @BindView(R.id.ns_marry_maritalcardtype)
    NiceSpinner ns_marry_maritalcardtype;
    @BindView(R.id.ns_marry_contraceptionstatus)
    NiceSpinner ns_marry_contraceptionstatus;
    @BindView(R.id.ns_marry_policystatus)
    NiceSpinner ns_marry_policystatus;
    /**
     * These row widgets are not annotated because all three child rows reuse the same view ids.
     * getFollowChildsView looks each one up inside its own row container.
     */
    private NiceSpinner ns_marry_sex1;
    private NiceSpinner ns_marry_isfollow1;
    private NiceSpinner ns_marry_relationship1;
    private NiceSpinner ns_marry_sex2;
    private NiceSpinner ns_marry_isfollow2;
    private NiceSpinner ns_marry_relationship2;
    private NiceSpinner ns_marry_sex3;
    private NiceSpinner ns_marry_isfollow3;
    private NiceSpinner ns_marry_relationship3;
    /**
     * Its selected position is taken directly as the number of child rows, from 0 to 3.
     */
    @BindView(R.id.ns_marry_childsnum)
    NiceSpinner ns_marry_childsnum;
    /**
     * These three containers are the child rows. Each one holds an identical set of child views,
     * which getFollowChildsView looks up per container.
     */
    @BindView(R.id.ll_childs_info1)
    LinearLayout ll_childs_info1;
    @BindView(R.id.ll_childs_info2)
    LinearLayout ll_childs_info2;
    @BindView(R.id.ll_childs_info3)
    LinearLayout ll_childs_info3;

    @BindView(R.id.tv_marry_maritalcardcheckdate)
    TextView tv_marry_maritalcardcheckdate;
    @BindView(R.id.tv_marry_maritalcardvaliddate)
    TextView tv_marry_maritalcardvaliddate;
    @BindView(R.id.tv_marry_operationdate)
    TextView tv_marry_operationdate;
    @BindView(R.id.tv_marry_confiementdate)
    TextView tv_marry_confiementdate;

    @BindView(R.id.btnNext)
    Button btnNext;
    /**
     * This section holds the spouse and marital-card inputs. It is hidden for marital positions 0
     * and 1 and shown for every other position.
     */
    @BindView(R.id.ll_marry_yihun)
    LinearLayout ll_marry_yihun;
    @BindView(R.id.et_marry_spousename)
    EditText et_marry_spousename;
    @BindView(R.id.et_marry_spouseidcard)
    EditText et_marry_spouseidcard;
    @BindView(R.id.et_marry_spouseaddress)
    EditText et_marry_spouseaddress;
    @BindView(R.id.et_marry_maritalcardnum)
    EditText et_marry_maritalcardnum;
    @BindView(R.id.et_marry_operationaddress)
    EditText et_marry_operationaddress;
    /**
     * Same per-row lookup as the row spinners above; they stay null until getFollowChildsView
     * runs.
     */
    private EditText et_marry_followname1;
    private EditText et_marry_followname2;
    private EditText et_marry_followname3;
    private EditText et_marry_followidcard1;
    private EditText et_marry_followidcard2;
    private EditText et_marry_followidcard3;

    @BindView(R.id.tv_excel_tip)
    TextView tv_excel_tip;
    /**
     * Only the colour of these two labels changes: blue when spouse name and ID are required, gray
     * when they are not.
     */
    @BindView(R.id.tv_spouse_idcard)
    TextView tv_spouse_idcard;
    @BindView(R.id.tv_spousename)
    TextView tv_spousename;

    /**
     * Holds the server's schedule value. 90 and 91 turn the Next button into a notice-and-back
     * action, and values of 4 or more make the upload reuse the record's child ids.
     */
    private int status;

    /**
     * Built once from marryfollowidorriqiArr and attached to all three row mode spinners.
     */
    private List<String> marryfollowidorriqiList;
    private TextView tv_marry_followbirthday1;
    private ImageView iv_marry_followbirthday1;
    private TextView tv_marry_followbirthday2;
    private ImageView iv_marry_followbirthday2;
    private TextView tv_marry_followbirthday3;
    private ImageView iv_marry_followbirthday3;
    private NiceSpinner ns_follow_idcard1;
    private RelativeLayout rl_followbirthday_container1;
    private NiceSpinner ns_follow_idcard2;
    private RelativeLayout rl_followbirthday_container2;
    private NiceSpinner ns_follow_idcard3;
    private RelativeLayout rl_followbirthday_container3;
    /**
     * Last position picked in the child-count spinner. It decides how many rows uploadMarryInfo
     * reads, validates and sends, so a value of 2 ignores row three entirely.
     */
    private int followChildsNum;

    /**
     * True for every marital position except 0 and 1. When it is false, uploadMarryInfo skips all
     * validation, including the checks on the children.
     */
    boolean isMarried;

    /**
     * Set only when schedule is above 3. It is kept so the upload can copy each existing child's
     * server id by position.
     */
    private FloatPopulationInfo.RecordBean record;
    private TranslateAnimation mShowAction;
    private TranslateAnimation mHiddenAction;
    boolean hasChilds;
    /**
     * True for marital positions 5 and 6. In that case the spouse name and ID are no longer
     * required, but the children are still checked.
     */
    boolean lihun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initViews, because getFollowChildsView reads the
        // bound row containers straight away.
        setContentView(R.layout.activity_float_marry_info);
        // The extra may be missing, which leaves populationInfo null; initDatas then loads the
        // data itself instead of parsing it.
        populationInfo = getIntent().getStringExtra("populationinfo");
        initViews(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Marks this screen as page 3 for the swipe helper; refreshFloatPopulotionBasicInfo may
        // later lower the maximum page.
        mSwipeHelper.setCurrentPageId(3);
        setTopBar(true, "婚姻及计生", null);
        // This must run before setNiceSpinnerData and the listener registration below. Both use
        // the row widgets that this call assigns, and they would hit or pass null fields
        // otherwise.
        getFollowChildsView();
        setNiceSpinnerData();

        // Every editable field, the child-row ones included, goes to the inherited change-listener
        // setup, so the row lookups must already have happened.
        setOnEditTextChangeListener(et_marry_spousename,
                et_marry_spouseidcard,
                et_marry_spouseaddress,
                et_marry_maritalcardnum,
                et_marry_operationaddress,
                et_marry_followname1,
                et_marry_followidcard1,
                et_marry_followname2,
                et_marry_followidcard2,
                et_marry_followname3,
                et_marry_followidcard3);
        // The spinners and date text views are registered through the text-view variant, next to
        // the edit texts above.
        setOnTextViewChangeListener(ns_marry_maritalstatus,
                ns_marry_maritalcardtype,
                ns_marry_contraceptionstatus,
                ns_marry_policystatus,
                ns_marry_sex1,
                ns_marry_isfollow1,
                ns_marry_relationship1,
                ns_marry_sex2,
                ns_marry_isfollow2,
                ns_marry_relationship2,
                ns_marry_sex3,
                ns_marry_isfollow3,
                ns_marry_relationship3,
                tv_marry_maritalcardcheckdate,
                tv_marry_maritalcardvaliddate,
                tv_marry_operationdate,
                tv_marry_confiementdate);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The form is loaded when the activity becomes visible, until a refresh has finished, so
        // a return to the screen keeps the user's unsaved edits.
        if (!isRefreshDataOver) {
            initDatas();
        }

    }

    @Override
    protected void initDatas() {

        // Treats both null and empty populationInfo as "no data": it fetches through the inherited
        // loader in that case, and otherwise parses the JSON string that was passed in.
        if (TextUtils.isEmpty(populationInfo)) {
            getFloatPopulationInfo();

        } else {
            refreshFloatPopulotionBasicInfo();
        }
    }


    private void setNiceSpinnerData() {
        // Arrays.asList returns fixed-size list views over the bound arrays. They are only read by
        // the spinners.
        List<String> maritalstatusList = Arrays.asList(maritalstatusArr);
        List<String> contraceptionstatusList = Arrays.asList(contraceptionstatusArr);
        List<String> maritalcardtypeList = Arrays.asList(maritalcardtypeArr);
        List<String> marrypolicystatusList = Arrays.asList(marrypolicystatusArr);
        List<String> followsexList = Arrays.asList(followsexArr);
        List<String> marryisfollowList = Arrays.asList(marryisfollowArr);
        List<String> relationshipList = Arrays.asList(relationshipArr);
        List<String> followchildsnumList = Arrays.asList(followchildsnumArr);

        ns_marry_maritalstatus.attachDataSource(maritalstatusList);
        ns_marry_contraceptionstatus.attachDataSource(contraceptionstatusList);

        ns_marry_maritalcardtype.attachDataSource(maritalcardtypeList);
        ns_marry_policystatus.attachDataSource(marrypolicystatusList);

        // The three child rows share the same list instances, so the same position means the same
        // value in every row.
        ns_marry_sex1.attachDataSource(followsexList);
        ns_marry_isfollow1.attachDataSource(marryisfollowList);
        ns_marry_relationship1.attachDataSource(relationshipList);
        ns_marry_sex2.attachDataSource(followsexList);
        ns_marry_isfollow2.attachDataSource(marryisfollowList);
        ns_marry_relationship2.attachDataSource(relationshipList);
        ns_marry_sex3.attachDataSource(followsexList);
        ns_marry_isfollow3.attachDataSource(marryisfollowList);
        ns_marry_relationship3.attachDataSource(relationshipList);

        ns_marry_childsnum.attachDataSource(followchildsnumList);

        // Only the top-level spinners are centred; the row spinners keep the gravity set in their
        // layout.
        ns_marry_maritalstatus.setGravity(Gravity.CENTER);
        ns_marry_contraceptionstatus.setGravity(Gravity.CENTER);
        ns_marry_maritalcardtype.setGravity(Gravity.CENTER);
        ns_marry_policystatus.setGravity(Gravity.CENTER);
        ns_marry_childsnum.setGravity(Gravity.CENTER);

        ns_marry_maritalstatus.setOnItemSelectedListener(this);

        // Changing the child count first clears the rows beyond the new count and then shows
        // exactly that many rows. For example, going from 3 to 1 empties rows two and three and
        // hides them, so stale values cannot be sent later.
        ns_marry_childsnum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                followChildsNum = position;

                clearChildsData(position);
                switch (position) {
                    case 0:
                        if (ll_childs_info1 != null) {
                            ll_childs_info1.setVisibility(View.GONE);
                        }
                        if (ll_childs_info2 != null) {
                            ll_childs_info2.setVisibility(View.GONE);
                        }
                        if (ll_childs_info3 != null) {
                            ll_childs_info3.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        if (ll_childs_info1 != null) {
                            ll_childs_info1.setVisibility(View.VISIBLE);
                        }
                        if (ll_childs_info2 != null) {
                            ll_childs_info2.setVisibility(View.GONE);
                        }
                        if (ll_childs_info3 != null) {
                            ll_childs_info3.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        if (ll_childs_info1 != null) {
                            ll_childs_info1.setVisibility(View.VISIBLE);
                        }
                        if (ll_childs_info2 != null) {
                            ll_childs_info2.setVisibility(View.VISIBLE);
                        }
                        if (ll_childs_info3 != null) {
                            ll_childs_info3.setVisibility(View.GONE);
                        }
                        break;
                    case 3:
                        if (ll_childs_info1 != null) {
                            ll_childs_info1.setVisibility(View.VISIBLE);
                        }
                        if (ll_childs_info2 != null) {
                            ll_childs_info2.setVisibility(View.VISIBLE);
                        }
                        if (ll_childs_info3 != null) {
                            ll_childs_info3.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Any position above 3 leaves the row visibility unchanged, although
                    // followChildsNum still takes that position.
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    @Override
    @OnClick({R.id.btnNext,
            R.id.iv_marry_maritalcardcheckdate, R.id.iv_marry_maritalcardvaliddate,
            R.id.iv_marry_operationdate, R.id.iv_marry_confiementdate
    })
    public void onClick(View v) {

        // go_back is not in the annotation list here, so it reaches this branch only when another
        // listener forwards that click to this method.
        if (v.getId() == R.id.go_back) {
            onBackPressed();

        } else if (populationInfo == null) {
            ToastUtils.showShortToast(getResources().getString(R.string.getdata_error));

        } else {
            switch (v.getId()) {
                case R.id.btnNext:

                    // Schedules 90 and 91 block editing: each shows its own toast and leaves the
                    // page instead of uploading.
                    if (status == 90 || status == 91) {

                        if (status == 90) {
                            ToastUtils.showShortToast(getResources().getString(R.string.form_submited));
                        } else if (status == 91) {
                            ToastUtils.showShortToast(getResources().getString(R.string.form_passed));
                        }
                        onBackPressed();

                    } else {
                        //提交姻及计生数据
                        uploadMarryInfo();

                    }
                    break;
                // Each date icon hands its target text view and the clicked icon to the inherited
                // calendar helper, and the chosen date ends up in that text view.
                case R.id.iv_marry_maritalcardcheckdate:
                    selectCalendar(tv_marry_maritalcardcheckdate, v);
                    break;
                case R.id.iv_marry_maritalcardvaliddate:
                    selectCalendar(tv_marry_maritalcardvaliddate, v);
                    break;
                case R.id.iv_marry_operationdate:
                    selectCalendar(tv_marry_operationdate, v);
                    break;
                case R.id.iv_marry_confiementdate:
                    selectCalendar(tv_marry_confiementdate, v);
                    break;

                // Ids this page does not handle go to the base activity's onClick.
                default:
                    super.onClick(v);
                    break;
            }
        }

    }


    @Override
    protected void refreshFloatPopulotionBasicInfo() {

        if (populationInfo != null) {
            // A null result means the JSON could not be turned into the bean. Next is then
            // disabled and greyed, and nothing else is filled.
            FloatPopulationInfo floatPopulationInfo = GsonUtil.jsonToBean(populationInfo, FloatPopulationInfo.class);

            if (floatPopulationInfo == null) {
                btnNext.setEnabled(false);
                btnNext.setTextColor(getResources().getColor(R.color.gray));
                return;
            }
            // The base class refresh runs only after the parse has succeeded.
            super.refreshFloatPopulotionBasicInfo();
            int schedule = floatPopulationInfo.getSchedule();
            // For schedules up to 3, the swipe helper's maximum page is set to the schedule
            // itself; for example, schedule 2 sets the maximum page to 2.
            if (schedule <= 3) {
                mSwipeHelper.setMaxPageId(schedule);
            }

            status = schedule;
            // Schedules up to 3 carry no saved marriage data here. Next is enabled and marital
            // status starts at position 2 rather than reading any record.
            if (schedule <= 3) {
                btnNext.setEnabled(true);
                btnNext.setTextColor(getResources().getColor(R.color.white));
                ns_marry_maritalstatus.setSelectedIndex(2);

            } else {
                record = floatPopulationInfo.getRecord();

                if (record != null) {
                    // Concatenating a number onto "" never gives an empty string, so the isEmpty
                    // test never holds and the record's own value is always used as the index.
                    ns_marry_maritalstatus.setSelectedIndex(TextUtils.isEmpty("" + record.getMaritalStatus()) ? 0 : record.getMaritalStatus()
                    );
                    // Positions 0 and 1 clear the spouse and child inputs and return at once. That
                    // skips the rest of the fill, the button enabling and the isRefreshDataOver
                    // flag, so the next onStart reloads the data.
                    if (record.getMaritalStatus() == 0 || record.getMaritalStatus() == 1) { //未婚或者未说明就将婚姻数据提示信息设置为gong
                        isMarried = false;
                        lihun = false;

                        if (ll_marry_yihun != null) {
                            ll_marry_yihun.setVisibility(View.GONE);
                        }
                        clearSpospouseInfo();
                        tv_spousename.setTextColor(getResources().getColor(R.color.text_gray));
                        tv_spouse_idcard.setTextColor(getResources().getColor(R.color.text_gray));
                        return;
                    } else if (record.getMaritalStatus() == 5 || record.getMaritalStatus() == 6) { //离异或丧偶，标记为离异状态
                        isMarried = true;
                        lihun = true;
                        if (ll_marry_yihun != null) {
                            ll_marry_yihun.setVisibility(View.VISIBLE);
                        }
                        tv_spousename.setTextColor(getResources().getColor(R.color.text_gray));
                        tv_spouse_idcard.setTextColor(getResources().getColor(R.color.text_gray));
                    } else {
                        isMarried = true;
                        lihun = false;
                        if (ll_marry_yihun != null) {
                            ll_marry_yihun.setVisibility(View.VISIBLE);
                        }
                        tv_spousename.setTextColor(getResources().getColor(R.color.blue_0066ff));
                        tv_spouse_idcard.setTextColor(getResources().getColor(R.color.blue_0066ff));
                    }

                    // Policy status is restored here only for marital positions other than 0 and
                    // 1, because those return above.
                    ns_marry_policystatus.setSelectedIndex(TextUtils.isEmpty("" + record.getPolicyStatus()) ? 0 : record.getPolicyStatus());

                    et_marry_spousename.setText(TextUtils.isEmpty(record.getSpouseName()) ? "" : record.getSpouseName());
                    et_marry_spouseidcard.setText(TextUtils.isEmpty(record.getSpouseIdcard()) ? "" : record.getSpouseIdcard());
                    // The row count is clamped to 0 to 3, so a record with 5 children selects 3.
                    // The loop still runs over all 5 children, but no branch handles an index of 3
                    // or more, so those children are dropped.
                    if (record.getChildrenList() != null) {
                        List<FollowChildsInfo> childrenList = record.getChildrenList();
                        int size = childrenList.size();

                        if (size <= 0) {
                            ns_marry_childsnum.setSelectedIndex(0);
                        } else if (size <= 3) {
                            ns_marry_childsnum.setSelectedIndex(size);
                        } else {
                            ns_marry_childsnum.setSelectedIndex(3);
                        }

                        for (int i = 0; i < size; i++) {
                            FollowChildsInfo followChildsInfo = record.getChildrenList().get(i);
                            // A child whose name is empty gets only the empty name field; continue
                            // skips its sex, choices and ID for that row.
                            if (i == 0) {
                                if (followChildsInfo != null) {
                                    et_marry_followname1.setText(TextUtils.isEmpty(followChildsInfo.getName()) ? "" : followChildsInfo.getName());
                                    if(TextUtils.isEmpty(followChildsInfo.getName())){
                                        continue;
                                    }
                                    // Sex is written as raw text rather than selected by index,
                                    // and the upload reads that text back unchanged.
                                    ns_marry_sex1.setText(TextUtils.isEmpty(followChildsInfo.getSex()) ? "" : followChildsInfo.getSex());
                                    ns_marry_isfollow1.setSelectedIndex(TextUtils.isEmpty("" + followChildsInfo.getIsFollow()) ? 0 : followChildsInfo.getIsFollow());
                                    ns_marry_relationship1.setSelectedIndex(TextUtils.isEmpty("" + followChildsInfo.getRelationship()) ? 0 : followChildsInfo.getRelationship());
                                    String idcard = followChildsInfo.getIdcard();

                                    // An 18-character value is treated as an ID number: mode
                                    // position 0 is selected and the value goes into the ID field.
                                    // Any other non-empty value, such as a 10-character date,
                                    // selects position 1 and goes into the birthday view.
                                    if (TextUtils.isEmpty(idcard))
                                        et_marry_followidcard1.setText("");
                                    else if (idcard.length() == 18) {
                                        ns_follow_idcard1.setSelectedIndex(0);
                                        et_marry_followidcard1.setText(followChildsInfo.getIdcard());
                                    } else {
                                        ns_follow_idcard1.setSelectedIndex(1);
                                        tv_marry_followbirthday1.setText(followChildsInfo.getIdcard());
                                    }
                                }

                            } else if (i == 1) {
                                if (followChildsInfo != null) {
                                    et_marry_followname2.setText(TextUtils.isEmpty(followChildsInfo.getName()) ? "" : followChildsInfo.getName());
                                    if(TextUtils.isEmpty(followChildsInfo.getName())){
                                        continue;
                                    }
                                    ns_marry_sex2.setText(TextUtils.isEmpty(followChildsInfo.getSex()) ? "" : followChildsInfo.getSex());
                                    ns_marry_isfollow2.setSelectedIndex(TextUtils.isEmpty("" + followChildsInfo.getIsFollow()) ? 0 : followChildsInfo.getIsFollow());
                                    ns_marry_relationship2.setSelectedIndex(TextUtils.isEmpty("" + followChildsInfo.getRelationship()) ? 0 : followChildsInfo.getRelationship());
                                    // Unlike row one, rows two and three first copy the value into
                                    // the ID field. After the checks below, a birthday-length
                                    // value therefore sits both there and in the birthday view.
                                    et_marry_followidcard2.setText(TextUtils.isEmpty(followChildsInfo.getIdcard()) ? "" : followChildsInfo.getIdcard());

                                    String idcard = followChildsInfo.getIdcard();

                                    if (TextUtils.isEmpty(idcard))
                                        et_marry_followidcard2.setText("");
                                    else if (idcard.length() == 18) {
                                        ns_follow_idcard2.setSelectedIndex(0);
                                        et_marry_followidcard2.setText(followChildsInfo.getIdcard());
                                    } else {
                                        ns_follow_idcard2.setSelectedIndex(1);
                                        tv_marry_followbirthday2.setText(followChildsInfo.getIdcard());
                                    }
                                }

                            } else if (i == 2) {
                                if (followChildsInfo != null) {
                                    et_marry_followname3.setText(TextUtils.isEmpty(followChildsInfo.getName()) ? "" : followChildsInfo.getName());
                                    if(TextUtils.isEmpty(followChildsInfo.getName())){
                                        continue;
                                    }
                                    ns_marry_sex3.setText(TextUtils.isEmpty(followChildsInfo.getSex()) ? "" : followChildsInfo.getSex());
                                    ns_marry_isfollow3.setSelectedIndex(TextUtils.isEmpty(""+ followChildsInfo.getIsFollow()) ? 0 : followChildsInfo.getIsFollow());
                                    ns_marry_relationship3.setSelectedIndex(TextUtils.isEmpty("" + followChildsInfo.getRelationship()) ? 0 : followChildsInfo.getRelationship());
                                    et_marry_followidcard3.setText(TextUtils.isEmpty(followChildsInfo.getIdcard()) ? "" : followChildsInfo.getIdcard());

                                    String idcard = followChildsInfo.getIdcard();

                                    if (TextUtils.isEmpty(idcard))
                                        et_marry_followidcard3.setText("");
                                    else if (idcard.length() == 18) {
                                        ns_follow_idcard3.setSelectedIndex(0);
                                        et_marry_followidcard3.setText(followChildsInfo.getIdcard());
                                    } else {
                                        ns_follow_idcard3.setSelectedIndex(1);
                                        tv_marry_followbirthday3.setText(followChildsInfo.getIdcard());
                                    }
                                }
                            }
                        }
                    }
                    // Card type and contraception status are restored by index, in the same way as
                    // policy status.
                    ns_marry_maritalcardtype.setSelectedIndex(TextUtils.isEmpty("" + record.getMaritalCardType()) ? 0 : record.getMaritalCardType());
                    ns_marry_contraceptionstatus.setSelectedIndex(TextUtils.isEmpty("" + record.getContraceptionStatus()) ? 0 : record.getContraceptionStatus());

                    et_marry_spouseaddress.setText(TextUtils.isEmpty(record.getSpouseAddress()) ? "" : record.getSpouseAddress());
                    et_marry_maritalcardnum.setText(TextUtils.isEmpty(record.getMaritalCardNum()) ? "" : record.getMaritalCardNum());

                    et_marry_operationaddress.setText(TextUtils.isEmpty(record.getOperationAddress()) ? "" : record.getOperationAddress());
                    // Stored dates are epoch-millisecond strings, shown through the inherited
                    // formatter. A non-numeric value throws inside Long.valueOf, and the catch
                    // then skips every date after it; if the check date fails, the other three
                    // stay unset.
                    try {
                        tv_marry_maritalcardcheckdate.setText(TextUtils.isEmpty(record.getMaritalCardCheckDate()) ? "" : sdf.format(new Date(Long.valueOf(record.getMaritalCardCheckDate()))));
                        tv_marry_maritalcardvaliddate.setText(TextUtils.isEmpty(record.getMaritalCardValidDate()) ? "" : sdf.format(new Date(Long.valueOf(record.getMaritalCardValidDate()))));
                        tv_marry_operationdate.setText(TextUtils.isEmpty(record.getOperationDate()) ? "" : sdf.format(new Date(Long.valueOf(record.getOperationDate()))));
                        tv_marry_confiementdate.setText(TextUtils.isEmpty(record.getConfiementDate()) ? "" : sdf.format(new Date(Long.valueOf(record.getConfiementDate()))));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                } else {
                    ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                    btnNext.setEnabled(false);
                    btnNext.setTextColor(getResources().getColor(R.color.gray));
                    return;
                }
                // Reached only for married-type records: enables Next again after the form has
                // been filled.
                btnNext.setEnabled(true);
                btnNext.setTextColor(getResources().getColor(R.color.white));
            }
            // Once this flag is set, onStart stops reloading, so edits survive a return to the
            // page. It is not reached on a failed parse, on a missing record or on marital
            // position 0 or 1.
            isRefreshDataOver = true;
        }

    }

    /**
     * Reads every input and validates it according to isMarried, lihun and followChildsNum. It
     * then posts the child rows as indexed parameters with the other fields, and opens the form
     * page when the server reports success.
     */
    private void uploadMarryInfo() {

        // Spinner positions are sent as the coded values, which are the same indices
        // refreshFloatPopulotionBasicInfo restores from the record.
        int maritalstatus = ns_marry_maritalstatus.getSelectedIndex();
        int maritalcardtype = ns_marry_maritalcardtype.getSelectedIndex();
        int contraceptionstatus = ns_marry_contraceptionstatus.getSelectedIndex();
        int policystatus = ns_marry_policystatus.getSelectedIndex();

        // These are placeholders. A row is rebuilt only when followChildsNum reaches it, and
        // placeholders for unused rows are never read afterwards.
        FollowChildsInfo followChildsInfo1 = new FollowChildsInfo();
        FollowChildsInfo followChildsInfo2 = new FollowChildsInfo();
        FollowChildsInfo followChildsInfo3 = new FollowChildsInfo();
        String followname1, followname2, followname3;
        String followsex1, followsex2, followsex3;
        int isfollow1 = 0, isfollow2 = 0, isfollow3 = 0;
        int followrelationship1 = 0, followrelationship2 = 0, followrelationship3 = 0;
        // Stays empty when a row's mode spinner is at neither position 0 nor 1. A married-type
        // submission is then stopped by the empty-value check.
        String followidcard1 = "", followidcard2 = "", followidcard3 = "";

        if (followChildsNum >= 1) {
            followname1 = et_marry_followname1.getText().toString().trim();
            followsex1 = ns_marry_sex1.getText().toString().trim();
            isfollow1 = ns_marry_isfollow1.getSelectedIndex();
            followrelationship1 = ns_marry_relationship1.getSelectedIndex();

            if (ns_follow_idcard1.getSelectedIndex() == 0)
                followidcard1 = et_marry_followidcard1.getText().toString().trim();
            else if (ns_follow_idcard1.getSelectedIndex() == 1)
                followidcard1 = tv_marry_followbirthday1.getText().toString().trim();

            // An id of -1 marks a new child, and the upload leaves out the id parameter for it.
            followChildsInfo1 = new FollowChildsInfo(-1, followname1, followsex1, isfollow1, followrelationship1, followidcard1);
            if (status >= 4) {
                // Server ids are matched by position. With a record of two children and three rows
                // now, rows one and two take those ids and row three stays -1.
                if (record.getChildrenList() != null && record.getChildrenList().size() >= 1) {
                    followChildsInfo1.setId(record.getChildrenList().get(0).getId());
                }
            }
        }
        if (followChildsNum >= 2) {
            followname2 = et_marry_followname2.getText().toString().trim();
            followsex2 = ns_marry_sex2.getText().toString().trim();
            isfollow2 = ns_marry_isfollow2.getSelectedIndex();
            followrelationship2 = ns_marry_relationship2.getSelectedIndex();

            if (ns_follow_idcard2.getSelectedIndex() == 0)
                followidcard2 = et_marry_followidcard2.getText().toString().trim();
            else if (ns_follow_idcard2.getSelectedIndex() == 1)
                followidcard2 = tv_marry_followbirthday2.getText().toString().trim();
            followChildsInfo2 = new FollowChildsInfo(-1, followname2, followsex2, isfollow2, followrelationship2, followidcard2);
            if (status >= 4) {
                if (record.getChildrenList() != null && record.getChildrenList().size() >= 2) {
                    followChildsInfo2.setId(record.getChildrenList().get(1).getId());
                }
            }
        }
        if (followChildsNum >= 3) {
            followname3 = et_marry_followname3.getText().toString().trim();
            followsex3 = ns_marry_sex3.getText().toString().trim();
            isfollow3 = ns_marry_isfollow3.getSelectedIndex();
            followrelationship3 = ns_marry_relationship3.getSelectedIndex();
            if (ns_follow_idcard3.getSelectedIndex() == 0)
                followidcard3 = et_marry_followidcard3.getText().toString().trim();
            else if (ns_follow_idcard3.getSelectedIndex() == 1)
                followidcard3 = tv_marry_followbirthday3.getText().toString().trim();
            followChildsInfo3 = new FollowChildsInfo(-1, followname3, followsex3, isfollow3, followrelationship3, followidcard3);
            if (status >= 4) {
                if (record.getChildrenList() != null && record.getChildrenList().size() >= 3) {
                    followChildsInfo3.setId(record.getChildrenList().get(2).getId());
                }
            }
        }

        // Spouse and card fields are always read and sent, even when unmarried; switching to
        // position 0 or 1 has already emptied them.
        String spousename = et_marry_spousename.getText().toString().trim();
        String spouseidcard = et_marry_spouseidcard.getText().toString().trim();
        String spouseaddress = et_marry_spouseaddress.getText().toString().trim();
        String maritalcardnum = et_marry_maritalcardnum.getText().toString().trim();
        String operationaddress = et_marry_operationaddress.getText().toString().trim();
        String maritalcardcheckdate = tv_marry_maritalcardcheckdate.getText().toString().trim();
        String maritalcardvaliddate = tv_marry_maritalcardvaliddate.getText().toString().trim();
        String operationdate = tv_marry_operationdate.getText().toString().trim();
        String confiementdate = tv_marry_confiementdate.getText().toString().trim();

        String[] info = {spousename, spouseidcard};
        //校验数据
        if (isMarried) {
            // Name and ID are required only when lihun is false; the ID must also pass
            // IdcardUtils.validateCard.
            if (!lihun)
                for (String anInfo : info) {
                    if (TextUtils.isEmpty(anInfo)) {
                        ToastUtils.showShortToast(getResources().getString(R.string.data_fill));
                        return;
                    }
                }
            if (!lihun && !IdcardUtils.validateCard(spouseidcard)) {
                ToastUtils.showShortToast(getResources().getString(R.string.spouse_idnum_error));
                return;
            }
            // Each active row needs a name and an ID or birthday value. The ID format is checked
            // only in mode position 0, and a failed row gets focus so the user lands on it.
            if (followChildsNum == 1) {
                if (isTextEmpty(et_marry_followname1.getText().toString(),
                        followChildsInfo1.getIdcard())) {
                    ToastUtils.showShortToast(getResources().getString(R.string.follow_data_fill));
                    return;
                }
                if (ns_follow_idcard1.getSelectedIndex() == 0 && !TextUtils.isEmpty(et_marry_followidcard1.getText().toString()) && !IdcardUtils.validateCard(et_marry_followidcard1.getText().toString())) {
                    ToastUtils.showShortToast(getResources().getString(R.string.follow_idnum_error));
                    et_marry_followidcard1.requestFocus();
                    return;
                }
            } else if (followChildsNum == 2) {
                if (isTextEmpty(et_marry_followname1.getText().toString(),
                        followChildsInfo1.getIdcard(),
                        et_marry_followname2.getText().toString(),
                        followChildsInfo2.getIdcard())) {
                    ToastUtils.showShortToast(getResources().getString(R.string.follow_data_fill));
                    return;
                }
                if (ns_follow_idcard1.getSelectedIndex() == 0 && !TextUtils.isEmpty(et_marry_followidcard1.getText().toString()) && !IdcardUtils.validateCard(et_marry_followidcard1.getText().toString())) {
                    ToastUtils.showShortToast(getResources().getString(R.string.first_follow_idnum_error));
                    et_marry_followidcard1.requestFocus();
                    return;
                }
                if (ns_follow_idcard2.getSelectedIndex() == 0 && !TextUtils.isEmpty(et_marry_followidcard2.getText().toString()) && !IdcardUtils.validateCard(et_marry_followidcard2.getText().toString())) {
                    ToastUtils.showShortToast(getResources().getString(R.string.second_follow_idnum_error));
                    et_marry_followidcard2.requestFocus();
                    return;
                }
            } else if (followChildsNum == 3) {
                if (isTextEmpty(et_marry_followname1.getText().toString(),
                        followChildsInfo1.getIdcard(),
                        et_marry_followname2.getText().toString(),
                        followChildsInfo2.getIdcard(),
                        et_marry_followname3.getText().toString(),
                        followChildsInfo3.getIdcard())) {
                    ToastUtils.showShortToast(getResources().getString(R.string.follow_data_fill));
                    return;
                }
                if (ns_follow_idcard1.getSelectedIndex() == 0 && !TextUtils.isEmpty(et_marry_followidcard1.getText().toString()) && !IdcardUtils.validateCard(et_marry_followidcard1.getText().toString())) {
                    ToastUtils.showShortToast(getResources().getString(R.string.first_follow_idnum_error));
                    et_marry_followidcard1.requestFocus();
                    return;
                }
                if (ns_follow_idcard2.getSelectedIndex() == 0 && !TextUtils.isEmpty(et_marry_followidcard2.getText().toString()) && !IdcardUtils.validateCard(et_marry_followidcard2.getText().toString())) {
                    ToastUtils.showShortToast(getResources().getString(R.string.second_follow_idnum_error));
                    et_marry_followidcard2.requestFocus();
                    return;
                }
                if (ns_follow_idcard3.getSelectedIndex() == 0 && !TextUtils.isEmpty(et_marry_followidcard3.getText().toString()) && !IdcardUtils.validateCard(et_marry_followidcard3.getText().toString())) {
                    ToastUtils.showShortToast(getResources().getString(R.string.third_follow_idnum_error));
                    et_marry_followidcard3.requestFocus();
                    return;
                }
            }
        }
        // The progress dialog is shown only after validation passes; both network callbacks
        // dismiss it.
        dialogShow("上传中");

        // Holds the child rows under indexed keys. With two rows it gets followers[0].name and
        // followers[1].name plus the sex, isFollow, relationship and idcard keys for each row.
        HashMap<String, String> paramsHashMap = new HashMap<>();

        MyLinkedHashMap<String, String> stringStringMyLinkedHashMap = new MyLinkedHashMap<>();
        StringBuffer sb = new StringBuffer();
        if (followChildsNum >= 1) {
            stringStringMyLinkedHashMap.clear();
            // The id key is sent only for a child matched to an existing server record.
            if (followChildsInfo1.getId() != -1) {
                paramsHashMap.put("followers[0].id", "" + followChildsInfo1.getId());
                stringStringMyLinkedHashMap.put("followers[0].id", "" + followChildsInfo1.getId());
            }

            paramsHashMap.put("followers[0].name", followChildsInfo1.getName());
            paramsHashMap.put("followers[0].sex", followChildsInfo1.getSex());
            paramsHashMap.put("followers[0].isFollow", "" + followChildsInfo1.getIsFollow());
            paramsHashMap.put("followers[0].relationship", "" + followChildsInfo1.getRelationship());
            paramsHashMap.put("followers[0].idcard", followChildsInfo1.getIdcard());

            stringStringMyLinkedHashMap.put("name", followChildsInfo1.getName());
            stringStringMyLinkedHashMap.put("sex", followChildsInfo1.getSex());
            stringStringMyLinkedHashMap.put("isFollow", "" + followChildsInfo1.getIsFollow());
            stringStringMyLinkedHashMap.put("relationship", "" + followChildsInfo1.getRelationship());
            stringStringMyLinkedHashMap.put("idcard", followChildsInfo1.getIdcard());

            sb.append(stringStringMyLinkedHashMap.toString());
        }
        if (followChildsNum >= 2) {
            if (followChildsInfo2.getId() != -1) {
                paramsHashMap.put("followers[1].id", "" + followChildsInfo2.getId());
            }
            paramsHashMap.put("followers[1].name", followChildsInfo2.getName());
            paramsHashMap.put("followers[1].sex", followChildsInfo2.getSex());
            paramsHashMap.put("followers[1].isFollow", "" + followChildsInfo2.getIsFollow());
            paramsHashMap.put("followers[1].relationship", "" + followChildsInfo2.getRelationship());
            paramsHashMap.put("followers[1].idcard", followChildsInfo2.getIdcard());
        }
        if (followChildsNum >= 3) {
            if (followChildsInfo3.getId() != -1)
                paramsHashMap.put("followers[2].id", "" + followChildsInfo3.getId());
            paramsHashMap.put("followers[2].name", followChildsInfo3.getName());
            paramsHashMap.put("followers[2].sex", followChildsInfo3.getSex());
            paramsHashMap.put("followers[2].isFollow", "" + followChildsInfo3.getIsFollow());
            paramsHashMap.put("followers[2].relationship", "" + followChildsInfo3.getRelationship());
            paramsHashMap.put("followers[2].idcard", followChildsInfo3.getIdcard());
        }

        // The fixed fields go in after the child map. addSign is called only once every parameter
        // has been added, and before build.
        OkHttpUtils.post().url(HaiKouPoliceURL.saveFloatMarriageInfo())
                .params(paramsHashMap)
                .addParams("timestamp", Calendar.getInstance().getTimeInMillis() + "")
                .addParams("clientType", "Android")
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("userId", ZApp.getInstance().mUserUuid + "")
                .addParams("maritalStatus", maritalstatus + "")
                .addParams("spouseName", spousename)
                .addParams("spouseIdcard", spouseidcard)
                .addParams("spouseAddress", spouseaddress)
                .addParams("maritalCardType", maritalcardtype + "")
                .addParams("maritalCardNum", maritalcardnum)
                .addParams("maritalCardCheckDate", maritalcardcheckdate)
                .addParams("maritalCardValidDate", maritalcardvaliddate)
                .addParams("contraceptionStatus", contraceptionstatus + "")
                .addParams("operationAddress", operationaddress)
                .addParams("operationDate", operationdate)
                .addParams("confiementDate", confiementdate)
                .addParams("policyStatus", policystatus + "")
                .addParams("schedule", status + "")
                .addSign()
                .build()
                .execute(new StringCallback() {
                    // A network failure keeps the user on the page with the inputs intact; only a
                    // toast and the dismissed dialog show it.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyLog.e("getMessage--companyInfo" + e.getMessage());

                        ToastUtils.showShortToast(getResources().getString(R.string.error_net));
                        dialogDismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.e("getMessage--companyInfo" + response);
                        // The dialog is dismissed before parsing, so a malformed body cannot leave
                        // it on screen.
                        dialogDismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // A response without a boolean success key throws JSONException, and
                            // the catch below reports it as a server error.
                            if (jsonObject.getBoolean("success")) {
                                ToastUtils.showShortToast(getResources().getString(R.string.save_success));
                                //跳转到提交页面
                                Intent intent = new Intent(FloatPopulationMarryInfoActivity.this, FloatPopulationFormActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtils.showShortToast(getResources().getString(R.string.save_failed));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                        }

                    }

                });


    }


    /**
     * Maps the marital position to the two flags used by uploadMarryInfo. Positions 0 and 1 clear
     * everything and require nothing, 5 and 6 show the section with optional spouse data, and
     * every other position requires the spouse name and ID.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0: //未婚
            case 1: //未说明
                isMarried = false;
                lihun = false;
                if (ll_marry_yihun != null) {
                    ll_marry_yihun.setVisibility(View.GONE);
                }
                // Besides the spouse fields, this also resets all child rows and sets the child
                // count back to 0.
                clearSpospouseInfo();
                tv_spousename.setTextColor(getResources().getColor(R.color.text_gray));
                tv_spouse_idcard.setTextColor(getResources().getColor(R.color.text_gray));
                break;
            case 5: //离异
            case 6://丧偶
                isMarried = true;
                lihun = true;

                if (ll_marry_yihun != null) {
                    ll_marry_yihun.setVisibility(View.VISIBLE);
                }
                tv_spousename.setTextColor(getResources().getColor(R.color.text_gray));
                tv_spouse_idcard.setTextColor(getResources().getColor(R.color.text_gray));
                break;
            default:
                isMarried = true;
                lihun = false;
                if (ll_marry_yihun != null) {
                    ll_marry_yihun.setVisibility(View.VISIBLE);
                }
                tv_spousename.setTextColor(getResources().getColor(R.color.blue_0066ff));
                tv_spouse_idcard.setTextColor(getResources().getColor(R.color.blue_0066ff));
                break;
        }
    }

    /**
     * Resets every marriage input to empty text or position 0, including all three child rows and
     * the child count. The birthday views and the per-row mode spinners are left as they are.
     */
    private void clearSpospouseInfo() {
        et_marry_spousename.setText("");
        et_marry_spouseidcard.setText("");
        et_marry_spouseaddress.setText("");
        ns_marry_maritalcardtype.setSelectedIndex(0);
        et_marry_maritalcardnum.setText("");

        tv_marry_maritalcardcheckdate.setText("");
        tv_marry_maritalcardvaliddate.setText("");

        ns_marry_contraceptionstatus.setSelectedIndex(0);
        et_marry_operationaddress.setText("");
        tv_marry_operationdate.setText("");
        tv_marry_confiementdate.setText("");

        ns_marry_policystatus.setSelectedIndex(0);
        et_marry_followname1.setText("");
        ns_marry_sex1.setSelectedIndex(0);
        ns_marry_isfollow1.setSelectedIndex(0);
        ns_marry_relationship1.setSelectedIndex(0);
        et_marry_followidcard1.setText("");
        et_marry_followname2.setText("");
        ns_marry_sex2.setSelectedIndex(0);
        ns_marry_isfollow2.setSelectedIndex(0);
        ns_marry_relationship2.setSelectedIndex(0);
        et_marry_followidcard2.setText("");
        et_marry_followname3.setText("");
        ns_marry_sex3.setSelectedIndex(0);
        ns_marry_isfollow3.setSelectedIndex(0);
        ns_marry_relationship3.setSelectedIndex(0);
        et_marry_followidcard3.setText("");

        ns_marry_childsnum.setSelectedIndex(0);
    }

    /**
     * Clears the rows past num. For example, 1 empties rows two and three, 2 empties only row
     * three, and 3 or more clears nothing. The birthday views are not touched.
     */
    private void clearChildsData(int num) {

        if (num == 0) {

            et_marry_followname1.setText("");
            ns_marry_sex1.setSelectedIndex(0);
            ns_marry_isfollow1.setSelectedIndex(0);
            ns_marry_relationship1.setSelectedIndex(0);
            et_marry_followidcard1.setText("");
            et_marry_followname2.setText("");
            ns_marry_sex2.setSelectedIndex(0);
            ns_marry_isfollow2.setSelectedIndex(0);
            ns_marry_relationship2.setSelectedIndex(0);
            et_marry_followidcard2.setText("");
            et_marry_followname3.setText("");
            ns_marry_sex3.setSelectedIndex(0);
            ns_marry_isfollow3.setSelectedIndex(0);
            ns_marry_relationship3.setSelectedIndex(0);
            et_marry_followidcard3.setText("");
        } else if (num == 1) {

            et_marry_followname2.setText("");
            ns_marry_sex2.setSelectedIndex(0);
            ns_marry_isfollow2.setSelectedIndex(0);
            ns_marry_relationship2.setSelectedIndex(0);
            et_marry_followidcard2.setText("");
            et_marry_followname3.setText("");
            ns_marry_sex3.setSelectedIndex(0);
            ns_marry_isfollow3.setSelectedIndex(0);
            ns_marry_relationship3.setSelectedIndex(0);
            et_marry_followidcard3.setText("");
        } else if (num == 2) {

            et_marry_followname3.setText("");
            ns_marry_sex3.setSelectedIndex(0);
            ns_marry_isfollow3.setSelectedIndex(0);
            ns_marry_relationship3.setSelectedIndex(0);
            et_marry_followidcard3.setText("");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Goes back to the previous page, passes populationInfo on so that page need not load it
     * again, and slides in from the left before finishing this one.
     */
    @Override
    public void scrollPrevel() {

        Intent intent = new Intent(this, FloatPopulationWorkInfoActivity.class);
        intent.putExtra("populationinfo", populationInfo);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_left, 0);
        finish();

    }

    /**
     * Moves forward without an upload or extras, finishing this page.
     */
    @Override
    public void scrollNext() {
        Intent formIntent = new Intent(this, FloatPopulationFormActivity.class);
        startActivity(formIntent);
        finish();
    }

    @Override
    public void notAllowScroll() {

        super.notAllowScroll();
    }

    /**
     * The three rows share one layout. Each row's widgets are therefore looked up inside its own
     * container: a birthday icon that opens the date picker into that row's birthday view, and a
     * mode spinner that switches between the ID field and the birthday container. It needs the row
     * containers already bound.
     */
    public void getFollowChildsView() {
        marryfollowidorriqiList = Arrays.asList(marryfollowidorriqiArr);

        et_marry_followname1 = (EditText) ll_childs_info1.findViewById(R.id.et_marry_followname);
        ns_marry_sex1 = (NiceSpinner) ll_childs_info1.findViewById(R.id.ns_marry_sex);
        ns_marry_isfollow1 = (NiceSpinner) ll_childs_info1.findViewById(R.id.ns_marry_isfollow);
        ns_marry_relationship1 = (NiceSpinner) ll_childs_info1.findViewById(R.id.ns_marry_relationship);
        et_marry_followidcard1 = (EditText) ll_childs_info1.findViewById(R.id.et_marry_followidcard);
        ns_follow_idcard1 = (NiceSpinner) ll_childs_info1.findViewById(R.id.ns_follow_idcard);
        tv_marry_followbirthday1 = (TextView) ll_childs_info1.findViewById(R.id.tv_marry_followbirthday);
        iv_marry_followbirthday1 = (ImageView) ll_childs_info1.findViewById(R.id.iv_marry_followbirthday);
        // The listener captures this row's birthday view, so each row's picker writes only into
        // its own row.
        iv_marry_followbirthday1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCalendar(tv_marry_followbirthday1, v);
            }
        });
        rl_followbirthday_container1 = (RelativeLayout) ll_childs_info1.findViewById(R.id.rl_followbirthday_container);

        // The mode spinners share one list, so positions 0 and 1 mean the same in every row, and
        // both the refresh and the upload rely on that.
        ns_follow_idcard1.attachDataSource(marryfollowidorriqiList);
        ns_follow_idcard1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 shows the ID field and hides the birthday container, and position 1
                // does the reverse. Any other position leaves both views as they are.
                if (position == 0) {
                    if (et_marry_followidcard1 != null)
                        et_marry_followidcard1.setVisibility(View.VISIBLE);
                    if (rl_followbirthday_container1 != null)
                        rl_followbirthday_container1.setVisibility(View.GONE);
                } else if (position == 1) {
                    if (et_marry_followidcard1 != null)
                        et_marry_followidcard1.setVisibility(View.GONE);
                    if (rl_followbirthday_container1 != null)
                        rl_followbirthday_container1.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        et_marry_followname2 = (EditText) ll_childs_info2.findViewById(R.id.et_marry_followname);
        ns_marry_sex2 = (NiceSpinner) ll_childs_info2.findViewById(R.id.ns_marry_sex);
        ns_marry_isfollow2 = (NiceSpinner) ll_childs_info2.findViewById(R.id.ns_marry_isfollow);
        ns_marry_relationship2 = (NiceSpinner) ll_childs_info2.findViewById(R.id.ns_marry_relationship);
        et_marry_followidcard2 = (EditText) ll_childs_info2.findViewById(R.id.et_marry_followidcard);
        ns_follow_idcard2 = (NiceSpinner) ll_childs_info2.findViewById(R.id.ns_follow_idcard);
        tv_marry_followbirthday2 = (TextView) ll_childs_info2.findViewById(R.id.tv_marry_followbirthday);
        iv_marry_followbirthday2 = (ImageView) ll_childs_info2.findViewById(R.id.iv_marry_followbirthday);
        iv_marry_followbirthday2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCalendar(tv_marry_followbirthday2, v);
            }
        });
        rl_followbirthday_container2 = (RelativeLayout) ll_childs_info2.findViewById(R.id.rl_followbirthday_container);

        ns_follow_idcard2.attachDataSource(marryfollowidorriqiList);
        ns_follow_idcard2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    if (et_marry_followidcard2 != null)
                        et_marry_followidcard2.setVisibility(View.VISIBLE);
                    if (rl_followbirthday_container2 != null)
                        rl_followbirthday_container2.setVisibility(View.GONE);
                } else if (position == 1) {
                    if (et_marry_followidcard2 != null)
                        et_marry_followidcard2.setVisibility(View.GONE);
                    if (rl_followbirthday_container2 != null)
                        rl_followbirthday_container2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        et_marry_followname3 = (EditText) ll_childs_info3.findViewById(R.id.et_marry_followname);
        ns_marry_sex3 = (NiceSpinner) ll_childs_info3.findViewById(R.id.ns_marry_sex);
        ns_marry_isfollow3 = (NiceSpinner) ll_childs_info3.findViewById(R.id.ns_marry_isfollow);
        ns_marry_relationship3 = (NiceSpinner) ll_childs_info3.findViewById(R.id.ns_marry_relationship);
        et_marry_followidcard3 = (EditText) ll_childs_info3.findViewById(R.id.et_marry_followidcard);
        ns_follow_idcard3 = (NiceSpinner) ll_childs_info3.findViewById(R.id.ns_follow_idcard);
        tv_marry_followbirthday3 = (TextView) ll_childs_info3.findViewById(R.id.tv_marry_followbirthday);
        iv_marry_followbirthday3 = (ImageView) ll_childs_info3.findViewById(R.id.iv_marry_followbirthday);
        iv_marry_followbirthday3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCalendar(tv_marry_followbirthday3, v);
            }
        });
        rl_followbirthday_container3 = (RelativeLayout) ll_childs_info3.findViewById(R.id.rl_followbirthday_container);

        ns_follow_idcard3.attachDataSource(marryfollowidorriqiList);
        ns_follow_idcard3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    if (et_marry_followidcard3 != null)
                        et_marry_followidcard3.setVisibility(View.VISIBLE);
                    if (rl_followbirthday_container3 != null)
                        rl_followbirthday_container3.setVisibility(View.GONE);
                } else if (position == 1) {
                    if (et_marry_followidcard3 != null)
                        et_marry_followidcard3.setVisibility(View.GONE);
                    if (rl_followbirthday_container3 != null)
                        rl_followbirthday_container3.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Returns true at the first null or empty argument and false when there is none; calling it
     * with no arguments also returns false. For example, ("A", "") gives true and ("A", "B") gives
     * false.
     */
    private boolean isTextEmpty(String... infos) {
        boolean tag = false;
        for (String info : infos) {
            if (TextUtils.isEmpty(info)) {
                tag = true;
                return tag;
            }
        }
        return tag;
    }

}
