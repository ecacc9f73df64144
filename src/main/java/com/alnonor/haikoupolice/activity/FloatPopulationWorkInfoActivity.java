/*
 * Runs the "labour situation" step of a floating-population registration flow: four spinners,
 * seven social-security checkboxes and three company text fields. The page fills itself from a
 * JSON record passed in the intent, or fetched when none was passed, on onStart until that refresh
 * has finished. Checkbox toggles keep a digit-code buffer that the upload turns into a
 * comma-separated string. The Next button either skips ahead for status 90 or 91 or posts the form
 * to the server. Swipe callbacks move to the residence page or the marriage page and hand the same
 * JSON along.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.FloatPopulationInfo;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.GsonUtil;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.VerifyUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import org.angmarch.views.NiceSpinner;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流动人口登记--劳动情况
 */

public class FloatPopulationWorkInfoActivity extends FloatPopulationBaseActivity {

    /**
     * Spinner option arrays; each spinner's selected position is both what the record restores and
     * what the upload sends, so these arrays must stay in the order of the server codes.
     */
    @BindArray(R.array.workstatus)
    String[] workStatusArr;
    @BindArray(R.array.labourcontract)
    String[] labourContractArr;
    @BindArray(R.array.floatprofession)
    String[] floatprofessionArr;
    @BindArray(R.array.technicalgrade)
    String[] technicalgradeArr;

    @BindView(R.id.ns_work_jiuyezhuangkuang)
    NiceSpinner ns_work_jiuyezhuangkuang;
    @BindView(R.id.ns_work_hasjob)
    NiceSpinner ns_work_hasjob;
    @BindView(R.id.ns_work_zhiye)
    NiceSpinner ns_work_zhiye;
    @BindView(R.id.ns_work_dengji)
    NiceSpinner ns_work_dengji;
    @BindView(R.id.cb_worksocialsecurity_yanglao)
    CheckBox cb_worksocialsecurity_yanglao;
    @BindView(R.id.cb_worksocialsecurity_yiliao)
    CheckBox cb_worksocialsecurity_yiliao;
    @BindView(R.id.cb_worksocialsecurity_shengyu)
    CheckBox cb_worksocialsecurity_shengyu;
    @BindView(R.id.cb_worksocialsecurity_gongshang)
    CheckBox cb_worksocialsecurity_gongshang;
    @BindView(R.id.cb_worksocialsecurity_shiye)
    CheckBox cb_worksocialsecurity_shiye;
    @BindView(R.id.cb_worksocialsecurity_gongjinji)
    CheckBox cb_worksocialsecurity_gongjinji;
    @BindView(R.id.cb_worksocialsecurity_null)
    CheckBox cb_worksocialsecurity_null;

    /**
     * Holds one digit per checked social-security box, in the order they were checked (for example
     * "031"); code "6" belongs to the "none" box and excludes all others.
     */
    StringBuffer cbqk = new StringBuffer();
    @BindView(R.id.et_work_companyname)
    EditText et_work_companyname;
    @BindView(R.id.et_work_companyaddress)
    EditText et_work_companyaddress;
    @BindView(R.id.et_work_companyphone)
    EditText et_work_companyphone;
    @BindView(R.id.btnNext)
    Button btnNext;

    /**
     * Record parsed from the JSON in refreshFloatPopulotionBasicInfo; it stays null until that
     * method parses a non-null result.
     */
    private FloatPopulationInfo.RecordBean record;
    /**
     * Built from cbqk in uploadWorkInfo just before each post.
     */
    private String socialSecurity;
    /**
     * Copied from the record's schedule; it decides whether Next uploads or only navigates, and it
     * is sent back as the "schedule" parameter.
     */
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_work_info);
        // Must be read before initViews and onStart, because initDatas picks fetch or rebuild by
        // whether this JSON string is empty.
        populationInfo = getIntent().getStringExtra("populationinfo");
        initViews(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Page 2 in the swipe sequence; refreshFloatPopulotionBasicInfo may later cap the
        // reachable page with setMaxPageId.
        mSwipeHelper.setCurrentPageId(2);//初始化当前页id
        setTopBar(true, "劳动情况", null);
        setNiceSpinnerData();
        // The base class attaches change watchers to these fields and spinners, presumably to
        // notice user edits the same way the checkbox handler does.
        setOnEditTextChangeListener(et_work_companyname, et_work_companyaddress, et_work_companyphone);
        setOnTextViewChangeListener(ns_work_jiuyezhuangkuang, ns_work_hasjob, ns_work_zhiye, ns_work_dengji);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Once a refresh has completed, returning to the page (for example from another activity)
        // keeps the user's edits instead of reloading the form.
        if (!isRefreshDataOver) {
            initDatas();
        }
    }

    @Override
    protected void initDatas() {
        // This runs on onStart until a refresh has finished. With no cached JSON it fetches from the server; otherwise it
        // rebuilds the form from the JSON passed in the intent.
        if (TextUtils.isEmpty(populationInfo)) {
            //重新获取
            getFloatPopulationInfo();
        } else {
            refreshFloatPopulotionBasicInfo();
        }
    }

    /**
     * Attaches the four option arrays to their spinners and gives all four the same centered text
     * and colour.
     */
    private void setNiceSpinnerData() {
        List<String> workStatusData = Arrays.asList(workStatusArr);
        List<String> labourContractData = Arrays.asList(labourContractArr);
        List<String> professionData = Arrays.asList(floatprofessionArr);
        List<String> technicalgradeData = Arrays.asList(technicalgradeArr);
        ns_work_jiuyezhuangkuang.attachDataSource(workStatusData);
        ns_work_hasjob.attachDataSource(labourContractData);
        ns_work_zhiye.attachDataSource(professionData);
        ns_work_dengji.attachDataSource(technicalgradeData);
        ns_work_jiuyezhuangkuang.setGravity(Gravity.CENTER);
        ns_work_hasjob.setGravity(Gravity.CENTER);
        ns_work_zhiye.setGravity(Gravity.CENTER);
        ns_work_dengji.setGravity(Gravity.CENTER);
        ns_work_jiuyezhuangkuang.setTextColor(getResources().getColor(R.color.txt_9000));
        ns_work_hasjob.setTextColor(getResources().getColor(R.color.txt_9000));
        ns_work_zhiye.setTextColor(getResources().getColor(R.color.txt_9000));
        ns_work_dengji.setTextColor(getResources().getColor(R.color.txt_9000));
    }

    @Override
    @OnClick(R.id.btnNext)
    public void onClick(View v) {
        // With no loaded JSON the page cannot know the form status, so any button except back only
        // shows a load-error toast.
        if (v.getId() == R.id.go_back) {
            onBackPressed();
        } else if (populationInfo == null) {
            ToastUtils.showShortToast(getResources().getString(R.string.getdata_error));
        } else {
            switch (v.getId()) {
                case R.id.btnNext:
                    // Status 90 and 91 mean the form was already submitted or approved: a toast
                    // says so and the user moves on to the marriage page without uploading. Any
                    // other status uploads the current form.
                    if (status == 90 || status == 91) {
                        if (status == 90)
                            ToastUtils.showShortToast(getResources().getString(R.string.form_submited));
                        else if (status == 91)
                            ToastUtils.showShortToast(getResources().getString(R.string.form_passed));
                        Intent intent = new Intent(this, FloatPopulationMarryInfoActivity.class);
                        transStartActivity(intent);
                    } else {
                        uploadWorkInfo();
                    }
                    break;

                default:
                    super.onClick(v);
                    break;
            }
        }
    }

    /**
     * Set once the user toggles a checkbox after the initial refresh, so toggles made by the
     * restore code do not count.
     */
    private boolean isCheckChange = false;

    @OnCheckedChanged({R.id.cb_worksocialsecurity_yanglao,
                    R.id.cb_worksocialsecurity_yiliao,
                    R.id.cb_worksocialsecurity_shiye, R.id.cb_worksocialsecurity_gongjinji,
                    R.id.cb_worksocialsecurity_shengyu, R.id.cb_worksocialsecurity_gongshang,
                    R.id.cb_worksocialsecurity_null})
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // During restore isRefreshDataOver is still false, so the programmatic setChecked calls
        // made by refreshFloatPopulotionBasicInfo neither set isCheckChange nor lock swiping. Only
        // a user toggle afterwards turns dragging off.
        if (isRefreshDataOver) {
            isCheckChange = true;
            mSwipeHelper.setIsAllowDrag(false);
        }
        switch (buttonView.getId()) {
            case R.id.cb_worksocialsecurity_yanglao:
                // The same pattern repeats for codes 0 to 5: checking first clears the "none" box,
                // whose own callback removes "6", and then appends the digit; unchecking removes
                // that digit wherever it sits in the buffer.
                if (isChecked) {
                    if (cb_worksocialsecurity_null.isChecked()) {
                        cb_worksocialsecurity_null.setChecked(false);
                    }
                    cbqk.append("0");
                } else {
                    cbqk.deleteCharAt(cbqk.indexOf("0"));
                }
                break;
            case R.id.cb_worksocialsecurity_yiliao:
                if (isChecked) {
                    if (cb_worksocialsecurity_null.isChecked()) {
                        cb_worksocialsecurity_null.setChecked(false);
                    }
                    cbqk.append("1");
                } else {
                    cbqk.deleteCharAt(cbqk.indexOf("1"));
                }
                break;
            case R.id.cb_worksocialsecurity_shengyu:
                if (isChecked) {
                    if (cb_worksocialsecurity_null.isChecked()) {
                        cb_worksocialsecurity_null.setChecked(false);
                    }
                    cbqk.append("2");
                } else {
                    cbqk.deleteCharAt(cbqk.indexOf("2"));
                }
                break;
            case R.id.cb_worksocialsecurity_gongshang:
                if (isChecked) {
                    if (cb_worksocialsecurity_null.isChecked()) {
                        cb_worksocialsecurity_null.setChecked(false);
                    }
                    cbqk.append("3");
                } else {
                    cbqk.deleteCharAt(cbqk.indexOf("3"));
                }
                break;
            case R.id.cb_worksocialsecurity_shiye:
                if (isChecked) {
                    if (cb_worksocialsecurity_null.isChecked()) {
                        cb_worksocialsecurity_null.setChecked(false);
                    }
                    cbqk.append("4");
                } else {
                    cbqk.deleteCharAt(cbqk.indexOf("4"));
                }
                break;
            case R.id.cb_worksocialsecurity_gongjinji:
                if (isChecked) {
                    if (cb_worksocialsecurity_null.isChecked()) {
                        cb_worksocialsecurity_null.setChecked(false);
                    }
                    cbqk.append("5");
                } else {
                    cbqk.deleteCharAt(cbqk.indexOf("5"));
                }
                break;
            case R.id.cb_worksocialsecurity_null:
                // Checking "none" unchecks the six others, and each of those callbacks deletes its
                // own digit. The buffer is then reset anyway and left holding just "6".
                if (isChecked) {
                    cb_worksocialsecurity_gongjinji.setChecked(false);
                    cb_worksocialsecurity_gongshang.setChecked(false);
                    cb_worksocialsecurity_shengyu.setChecked(false);
                    cb_worksocialsecurity_shiye.setChecked(false);
                    cb_worksocialsecurity_yanglao.setChecked(false);
                    cb_worksocialsecurity_yiliao.setChecked(false);
                    cbqk.setLength(0);
                    cbqk.append("6");
                } else {
                    cbqk.deleteCharAt(cbqk.indexOf("6"));
                }
                break;
        }
    }

    @Override
    protected void refreshFloatPopulotionBasicInfo() {
        // Rebuilds the form from the JSON. When parsing gives null, Next is disabled and greyed
        // out, and isRefreshDataOver stays false, so the next onStart tries again.
        if (populationInfo != null) {
            FloatPopulationInfo floatPopulationInfo = GsonUtil.jsonToBean(populationInfo, FloatPopulationInfo.class);
            if(floatPopulationInfo == null){
                btnNext.setEnabled(false);
                btnNext.setTextColor(getResources().getColor(R.color.gray));
            }else {
                super.refreshFloatPopulotionBasicInfo();
                record = floatPopulationInfo.getRecord();
                int schedule = floatPopulationInfo.getSchedule();
                // Only schedules up to 3 limit how far the user can swipe; larger values such as
                // 90 or 91 leave the limit as it was.
                if (schedule <= 3) mSwipeHelper.setMaxPageId(schedule);
                status = schedule;
                // A schedule of 2 or less means this page has no saved data yet, so the form keeps
                // its defaults and Next is simply enabled.
                if (status <= 2) {
                    btnNext.setEnabled(true);
                    btnNext.setTextColor(getResources().getColor(R.color.white));
                } else {
                    // The integer codes are used directly as spinner positions; a record code of 2
                    // selects the third entry of the matching array.
                    int workStatus = TextUtils.isEmpty(record.getWorkStatus() + "") ? 0 : record.getWorkStatus();
                    int labourContract = TextUtils.isEmpty(record.getLabourContract() + "") ? 0 : record.getLabourContract();
                    ns_work_jiuyezhuangkuang.setSelectedIndex(workStatus);
                    ns_work_hasjob.setSelectedIndex(labourContract);
                    try {
                        // Profession and grade come as strings. If the profession string is not
                        // numeric, the exception also skips the grade line, and both spinners keep
                        // their current selection.
                        int profession = TextUtils.isEmpty(record.getProfession()) ? 0 : Integer.parseInt(record.getProfession());
                        ns_work_zhiye.setSelectedIndex(profession);
                        int technicalGrade = TextUtils.isEmpty(record.getTechnicalGrade()) ? 0 : Integer.parseInt(record.getTechnicalGrade());
                        ns_work_dengji.setSelectedIndex(technicalGrade);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    et_work_companyname.setText(TextUtils.isEmpty(record.getCompanyName()) ? "" : record.getCompanyName());
                    et_work_companyaddress.setText(TextUtils.isEmpty(record.getCompanyAddress()) ? "" : record.getCompanyAddress());
                    et_work_companyphone.setText(TextUtils.isEmpty(record.getCompanyPhone()) ? "" : record.getCompanyPhone());
                    // Local copy of the saved codes, for example "0,3,1". Each setChecked below
                    // fires onCheckedChanged, and that is how cbqk gets rebuilt to match the saved
                    // boxes.
                    String socialSecurity = record.getSocialSecurity();
                    if (!TextUtils.isEmpty(socialSecurity)) {
                        try {
                            String[] ischeckArr = socialSecurity.split(",");
                            for (String ischeckId : ischeckArr) {
                                // Code "6" checks the "none" box. Any other code first unchecks
                                // "none" and then checks its own box, so a stray "6" among other
                                // codes is overridden by later codes.
                                if ("6".equals(ischeckId)) {
                                    cb_worksocialsecurity_null.setChecked(true);
                                } else {
                                    if (cb_worksocialsecurity_null.isChecked()) {
                                        cb_worksocialsecurity_null.setChecked(false);
                                    }
                                    if ("0".equals(ischeckId)) {
                                        cb_worksocialsecurity_yanglao.setChecked(true);
                                    }
                                    if ("1".equals(ischeckId)) {
                                        cb_worksocialsecurity_yiliao.setChecked(true);
                                    }
                                    if ("2".equals(ischeckId)) {
                                        cb_worksocialsecurity_shengyu.setChecked(true);
                                    }
                                    if ("3".equals(ischeckId)) {
                                        cb_worksocialsecurity_gongshang.setChecked(true);
                                    }
                                    if ("4".equals(ischeckId)) {
                                        cb_worksocialsecurity_shiye.setChecked(true);
                                    }
                                    if ("5".equals(ischeckId)) {
                                        cb_worksocialsecurity_gongjinji.setChecked(true);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Next is re-enabled here only when the record has saved social-security
                        // codes; with an empty string this method leaves the button state as it
                        // was.
                        btnNext.setEnabled(true);
                        btnNext.setTextColor(getResources().getColor(R.color.white));
                    }
                }
                // Marks the restore as done, so onStart stops reloading and later checkbox toggles
                // count as user edits.
                isRefreshDataOver = true;
            }
        }
    }

    /**
     * Reads the current form, checks the phone, converts cbqk to the wire format and posts
     * everything together with the session token and user id.
     */
    private void uploadWorkInfo() {
        int workStatus = ns_work_jiuyezhuangkuang.getSelectedIndex();
        int labourContract = ns_work_hasjob.getSelectedIndex();
        int profession = ns_work_zhiye.getSelectedIndex();
        int technicalGrade = ns_work_dengji.getSelectedIndex();
        String companyname = et_work_companyname.getText().toString().trim();
        String companyaddress = et_work_companyaddress.getText().toString().trim();
        String companyphone = et_work_companyphone.getText().toString().trim();
        // An empty phone is accepted; a non-empty one must pass either the mobile or the landline
        // check, otherwise only the phone-error toast is shown.
        if (TextUtils.isEmpty(companyphone) || VerifyUtils.isMobile(companyphone) || VerifyUtils.isPhone(companyphone)) {
            //保存数据
            socialSecurity = "";
            // With cbqk "031", replaceAll(".", "$0,") gives "0,3,1," and the substring drops the
            // last comma to give "0,3,1". One digit is sent as it is, and an empty buffer sends
            // "".
            if (cbqk != null && cbqk.length() > 1) {
                try {
                    //每个字符后加逗号，再去掉末尾的逗号
                    String destr = cbqk.toString().replaceAll(".", "$0,");
                    socialSecurity = destr.substring(0, destr.length() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (cbqk != null && cbqk.length() == 1) {
                socialSecurity = cbqk.toString();
            }
            MyLog.e(TAG, "socialSecurity=" + socialSecurity);
            // The progress dialog opened here is closed in both the error and the response
            // callbacks.
            dialogShow("上传中");

            //通知服务器
            OkHttpUtils.post()
                            .url(HaiKouPoliceURL.saveFloatWorkInfo())
                            .addParams("timestamp", Calendar.getInstance().getTimeInMillis() + "")
                            .addParams("clientType", "Android")
                            .addParams("token", ZApp.getInstance().mToken)
                            .addParams("userId", ZApp.getInstance().mUserUuid + "")
                            .addParams("workStatus", workStatus + "")
                            .addParams("labourContract", labourContract + "")
                            .addParams("profession", profession + "")
                            .addParams("technicalGrade", technicalGrade + "")
                            .addParams("socialSecurity", socialSecurity)
                            .addParams("companyName", companyname)
                            .addParams("companyAddress", companyaddress)
                            .addParams("companyPhone", companyphone)
                            .addParams("schedule", "" + status)
                            .addSign()
                            .build().execute(new StringCallback() {
                        // A network failure keeps the user on the page with the form unchanged, so
                        // they can retry.
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            MyLog.e("getMessage--companyInfo" + e.getMessage());
                            ToastUtils.showShortToast(getResources().getString(R.string.error_net));
                            dialogDismiss();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            MyLog.e("getMessage--companyInfo" + response);
                            dialogDismiss();
                            try {
                                // The reply must be JSON with a boolean "success"; a missing key
                                // or a non-JSON body ends up in the JSONException branch with a
                                // server-error toast.
                                JSONObject jsonObject = new JSONObject(response);
                                boolean isSuccess = jsonObject.getBoolean("success");
                                if (isSuccess) {
                                    ToastUtils.showShortToast(getResources().getString(R.string.save_success));
                                    // After a successful save the page moves on to the marriage
                                    // page, and this intent carries no "populationinfo" extra.
                                    Intent intent = new Intent(FloatPopulationWorkInfoActivity.this, FloatPopulationMarryInfoActivity.class);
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
        } else {
            ToastUtils.showShortToast(getResources().getString(R.string.phone_error));
        }
    }

    /**
     * Swiping back opens the residence page with the same JSON and a slide-in-from-left animation,
     * then finishes this page.
     */
    @Override
    public void scrollPrevel() {
        Intent intent = new Intent(this, FloatPopulationResidenceInfoActivity.class);
        intent.putExtra("populationinfo", populationInfo);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_left, 0);
        finish();
    }

    /**
     * Swiping forward opens the marriage page with the JSON but does not save this page's edits.
     */
    @Override
    public void scrollNext() {
        Intent intent = new Intent(this, FloatPopulationMarryInfoActivity.class);
        intent.putExtra("populationinfo", populationInfo);
        startActivity(intent);
        finish();
    }

    @Override
    public void notAllowScroll() {
        super.notAllowScroll();
    }

}
