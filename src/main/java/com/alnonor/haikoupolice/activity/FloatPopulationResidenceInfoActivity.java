/*
 * Shows and saves the residence step of a floating-population form: where the person lives, why, a
 * contact phone and residence-permit details. An address dictionary (cached in ZApp or fetched by
 * POST) is turned into two cascades of spinners: one runs district → substation → police station →
 * responsibility area, and the other runs district → street → neighbourhood. The record JSON
 * handed over in the intent either pre-fills every field or, for an early schedule, leaves only
 * the district list to start the cascade. The spinner listeners and
 * refreshFloatPopulotionBasicInfo share allAddressList, the per-level lists and the id fields, and
 * uploadResidenceInfo later reads those ids. The dictionary must be loaded before initDatas can
 * fill anything, so the fetch callback calls initDatas itself.
 */
package com.alnonor.haikoupolice.activity;

import android.app.ActionBar;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.google.gson.reflect.TypeToken;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.AddressDict;
import com.alnonor.haikoupolice.bean.FloatPopulationInfo;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.GsonUtil;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.StatusBarCompat;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.VerifyUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.angmarch.views.NiceSpinner;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class FloatPopulationResidenceInfoActivity extends FloatPopulationBaseActivity {

    /**
     * Backed by jiedaoList, the type-4 dictionary entries whose pid is the chosen district id;
     * picking one refills ns_residence_cunweihui.
     */
    @BindView(R.id.ns_residence_jiexiang)
    NiceSpinner ns_residence_jiexiang;
    /**
     * Backed by quxianList, every type-0 entry; picking one rebuilds every lower level of both
     * cascades.
     */
    @BindView(R.id.ns_residence_quxian)
    NiceSpinner ns_residence_quxian;
    /**
     * Backed by fenjuList, the type-1 entries under the chosen district; picking one refills
     * ns_residence_paichusuo and resets ns_residence_jingwu to a placeholder.
     */
    @BindView(R.id.ns_residence_fenju)
    NiceSpinner ns_residence_fenju;
    /**
     * Backed by paichusuoList, the type-2 entries under the chosen substation; picking one refills
     * ns_residence_jingwu.
     */
    @BindView(R.id.ns_residence_paichusuo)
    NiceSpinner ns_residence_paichusuo;
    /**
     * Backed by zerenquList, the type-3 entries under the chosen police station; it is a leaf, so
     * its listener only updates zerenquId.
     */
    @BindView(R.id.ns_residence_jingwu)
    NiceSpinner ns_residence_jingwu;
    /**
     * Backed by juweihuiList, the type-5 entries under the chosen street; it is a leaf that only
     * updates juweihuiId.
     */
    @BindView(R.id.ns_residence_cunweihui)
    NiceSpinner ns_residence_cunweihui;

    /**
     * These five fields are joined in this order with "::" into nowAddressDetail on upload, and
     * split back into the same order on refresh.
     */
    @BindView(R.id.et_residence_jiezhen)
    EditText et_residence_jiezhen;
    @BindView(R.id.et_residence_louhao)
    EditText et_residence_louhao;
    @BindView(R.id.et_residence_fanghao)
    EditText et_residence_fanghao;
    @BindView(R.id.et_residence_bianhao)
    EditText et_residence_bianhao;
    @BindView(R.id.et_residence_xiaoqumingcheng)
    EditText et_residence_xiaoqumingcheng;
    /**
     * The selected index is sent as liveReason, and on refresh liveReason is parsed back into an
     * index.
     */
    @BindView(R.id.ns_residence_shiyou)
    NiceSpinner ns_residence_shiyou;
    @BindArray(R.array.residereason)
    String[] residereasonArr;
    /**
     * Option labels for ns_residence_youxiaoqi; the stored value is this array's index plus one.
     */
    @BindArray(R.array.periodvalidity)
    String[] periodvalidityArr;
    /**
     * Required on upload and must pass either the mobile or the landline check in VerifyUtils.
     */
    @BindView(R.id.et_residence_phone)
    EditText et_residence_phone;
    /**
     * Index 1 hides the date row, and on upload it forces an empty applyDate and a periodValidity
     * of 1.
     */
    @BindView(R.id.ns_residence_isfirst)
    NiceSpinner ns_residence_isfirst;
    @BindArray(R.array.isornot)
    String[] isFirstApply;
    @BindView(R.id.ns_residence_youxiaoqi)
    NiceSpinner ns_residence_youxiaoqi;
    /**
     * Opens the date popup; the chosen date string lands in tv_residence_riqi and is sent as
     * applyDate.
     */
    @BindView(R.id.iv_residence_date)
    ImageView iv_residence_date;
    @BindView(R.id.tv_residence_riqi)
    TextView tv_residence_riqi;
    /**
     * Disabled and greyed when the record JSON cannot be parsed; re-enabled once a record is
     * shown.
     */
    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.ll_residencedate_container)
    LinearLayout ll_residencedate_container;
    /**
     * Parsed again from the cached dictionary string each time niceSpinnerSetData runs; every
     * cascade filter iterates it.
     */
    private List<AddressDict> addressDicts;
    private FloatPopulationInfo.RecordBean record;
    /**
     * Copy of the record's schedule: 90 and 91 make the Next button skip the upload, and any other
     * value is sent back as the schedule parameter.
     */
    private int status;
    /**
     * Ids sent on upload. Each one is the 1-based position of the chosen name in allAddressList,
     * so id 5 means allAddressList.get(4). The cascade listeners reset a child level's id to 0
     * whenever its parent changes; the responsibility area and the neighbourhood instead take
     * the id of the first entry their spinner shows.
     */
    int zerenquId;
    int fenjuId;
    int paichusuoId;
    int quxianId;
    int jiedaoId;
    int juweihuiId;
    /**
     * Names of every dictionary entry in dictionary order, so index + 1 is the id. All name-to-id
     * lookups use indexOf, so when two entries share a name, the first one's id is used.
     */
    List<String> allAddressList = new ArrayList<>();
    /**
     * Each level list is the live data source of one spinner; listeners read positions from it, so
     * it must match what the spinner shows.
     */
    List<String> quxianList = new ArrayList<>();
    List<String> fenjuList = new ArrayList<>();//分局
    List<String> paichusuoList = new ArrayList<>();
    List<String> zerenquList = new ArrayList<>();
    List<String> jiedaoList = new ArrayList<>();
    List<String> juweihuiList = new ArrayList<>();

    /**
     * Reads the record JSON before initViews, because initDatas and the refresh both decide what
     * to do from populationInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_residence_info);
        StatusBarCompat.compat(this, R.color.black);
        populationInfo = getIntent().getStringExtra("populationinfo");
        initViews(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Marks this as swipe page 1; scrollPrevel leads to the basic-info page and scrollNext to
        // the work page.
        mSwipeHelper.setCurrentPageId(1);
        setTopBar(true, "居住情况", null);
        // Without a cached dictionary, the spinners are set up in the fetch callback, which also
        // runs initDatas. With one, they are set up now and onStart runs initDatas.
        if (TextUtils.isEmpty(ZApp.getInstance().addressDict)) {
            getAddressDects();
        } else {
            niceSpinnerSetData();
        }
        setOnEditTextChangeListener(et_residence_jiezhen, et_residence_louhao, et_residence_fanghao,
                et_residence_bianhao, et_residence_xiaoqumingcheng, et_residence_phone);
        setOnTextViewChangeListener(ns_residence_quxian, ns_residence_jingwu, ns_residence_cunweihui,
                ns_residence_jiexiang, ns_residence_fenju, ns_residence_paichusuo, ns_residence_paichusuo,
                ns_residence_shiyou, ns_residence_youxiaoqi, tv_residence_riqi);

    }

    /**
     * Sets up only the non-address spinners from fixed string arrays plus shared text colour and
     * gravity; the address spinners get their data in the refresh.
     */
    private void niceSpinnerSetData() {
        // An anonymous TypeToken subclass keeps the List<AddressDict> element type, which Gson
        // needs to build typed objects.
        addressDicts = GsonUtil.jsonToList(ZApp.getInstance().addressDict, new TypeToken<List<AddressDict>>(){}.getType());
        final List<String> isFirstList = Arrays.asList(isFirstApply);
        final List<String> residereasonList = Arrays.asList(residereasonArr);
        final List<String> periodvalidityList = Arrays.asList(periodvalidityArr);
        ns_residence_isfirst.attachDataSource(isFirstList);
        ns_residence_isfirst.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 of the isornot options hides the date row and any other position
                // shows it; the null checks guard a callback arriving without a bound view.
                if (position == 1){

                    if (ll_residencedate_container != null){
                        ll_residencedate_container.setVisibility(View.GONE);
                    }
                } else {
                    if (ll_residencedate_container != null){
                        ll_residencedate_container.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ns_residence_shiyou.attachDataSource(residereasonList);
        ns_residence_youxiaoqi.attachDataSource(periodvalidityList);

        ns_residence_isfirst.setTextColor(getResources().getColor(R.color.txt_9000));
        ns_residence_quxian.setTextColor(getResources().getColor(R.color.txt_9000));
        ns_residence_fenju.setTextColor(getResources().getColor(R.color.txt_9000));
        ns_residence_paichusuo.setTextColor(getResources().getColor(R.color.txt_9000));
        ns_residence_jingwu.setTextColor(getResources().getColor(R.color.txt_9000));
        ns_residence_cunweihui.setTextColor(getResources().getColor(R.color.txt_9000));
        ns_residence_jiexiang.setTextColor(getResources().getColor(R.color.txt_9000));
        ns_residence_shiyou.setTextColor(getResources().getColor(R.color.txt_9000));
        ns_residence_youxiaoqi.setTextColor(getResources().getColor(R.color.txt_9000));
        ns_residence_isfirst.setGravity(Gravity.CENTER);
        ns_residence_jingwu.setGravity(Gravity.CENTER);
        ns_residence_cunweihui.setGravity(Gravity.CENTER);
        ns_residence_quxian.setGravity(Gravity.CENTER);
        ns_residence_fenju.setGravity(Gravity.CENTER);
        ns_residence_paichusuo.setGravity(Gravity.CENTER);
        ns_residence_jiexiang.setGravity(Gravity.CENTER);
        ns_residence_shiyou.setGravity(Gravity.CENTER);
        ns_residence_youxiaoqi.setGravity(Gravity.CENTER);
    }

    /**
     * Fetches the department/address dictionary without parameters. A failure, a false "success"
     * or unparsable JSON each end in the same toast, so the spinners stay unfilled.
     */
    private void getAddressDects() {
        OkHttpUtils
                .post()
                .url(HaiKouPoliceURL.getFloatgetDepartment())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShortToast(getResources().getString(R.string.address_geterror));
                        dialogDismiss();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.e(TAG, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                // Caching the "value" string in ZApp lets later pages and visits
                                // skip this request.
                                ZApp.getInstance().addressDict = jsonObject.getString("value");
                                niceSpinnerSetData();
                                // Called here because onStart may already have run initDatas while
                                // the dictionary was still null, in which case it did nothing.
                                initDatas();
                            } else {
                                ToastUtils.showShortToast(getResources().getString(R.string.address_geterror));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast(getResources().getString(R.string.address_geterror));
                        } finally {
                            // The finally block dismisses the dialog whether parsing succeeded,
                            // reported failure or threw.
                            dialogDismiss();
                        }
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Retries the load on every start until a refresh completes; the error-recovery path in
        // the refresh leaves the flag unset so this runs again.
        if (!isRefreshDataOver) {
            initDatas();
        }
    }


    @Override
    protected void initDatas() {
        // Does nothing until the dictionary is loaded; getAddressDects calls back into this method
        // when it arrives.
        if (ZApp.getInstance().addressDict != null) {
            if (TextUtils.isEmpty(populationInfo)) {
                getFloatPopulationInfo();// 获得流动人员列表
            } else {
                //存在相对应 的数据，则填写对应的数据
                refreshFloatPopulotionBasicInfo();
            }
        }

    }

    /**
     * ButterKnife binds only btnNext and the date icon here; go_back and the default branch cover
     * clicks routed in from the base class. With no record JSON, every action except going back is
     * refused with a toast.
     */
    @Override
    @OnClick({R.id.btnNext, R.id.iv_residence_date})
    public void onClick(View v) {
        if (v.getId() == R.id.go_back) {
            onBackPressed();
        } else {
            if (populationInfo == null) {
                ToastUtils.showShortToast(getResources().getString(R.string.getdata_error));
            } else {
                switch (v.getId()) {
                    case R.id.btnNext:
                        //schedule: 90 submited, 91 audited
                        if (status == 90 || status == 91) {
                            if (status == 90){
                                ToastUtils.showShortToast(getResources().getString(R.string.form_submited));
                            } else if (status == 91) {
                                ToastUtils.showShortToast(getResources().getString(R.string.form_passed));
                            }
                            Intent intent = new Intent(FloatPopulationResidenceInfoActivity.this, FloatPopulationWorkInfoActivity.class);
                            transStartActivity(intent);
                        } else {
                            uploadResidenceInfo();
                        }
                        break;
                    case R.id.iv_residence_date:
                        selectCalendar(v);
                        break;
                    default:
                        super.onClick(v);
                        break;
                }
            }
        }
    }

    /**
     * Fills the page from the record JSON. A null JSON shows the red error tip, and an unparsable
     * one disables Next. Schedules up to 1 show only the district list; later schedules restore
     * every saved selection and text. isRefreshDataOver is set only at the very end, so an early
     * return leaves onStart free to reload.
     */
    @Override
    protected void refreshFloatPopulotionBasicInfo() {
        if (populationInfo == null) {
            setExcelTip(errorTip, R.color.red);
        } else {
            final FloatPopulationInfo floatPopulationInfo = GsonUtil.jsonToBean(populationInfo, FloatPopulationInfo.class);
            if (floatPopulationInfo == null) {
                btnNext.setEnabled(false);
                btnNext.setTextColor(getResources().getColor(R.color.gray));
            } else {
                super.refreshFloatPopulotionBasicInfo();
                record = floatPopulationInfo.getRecord();
                int schedule = floatPopulationInfo.getSchedule();
                // Schedules 0–3 cap how far the user may swipe; larger values such as 90 leave the
                // cap as the base class set it.
                if (schedule <= 3) {
                    mSwipeHelper.setMaxPageId(schedule);//允许查看的页面
                }
                status = schedule;
                // At this schedule nothing is saved for this page, so only the district list is
                // built. The listeners are set before the data is attached and index 0 selected,
                // so choosing a district can drive the cascade.
                if (schedule <= 1) {//没有数据  筛选出区县列表
                    btnNext.setEnabled(true);
                    btnNext.setTextColor(getResources().getColor(R.color.white));
                    allAddressList.clear();
                    quxianList.clear();
                    for (AddressDict address : addressDicts) {
                        allAddressList.add(address.getName());
                        if (address.getType() == 0 ) {
                            quxianList.add(address.getName());
                        }
                    }
                    if (quxianList != null && quxianList.size() > 0) {
                        setAddressSpinnerListener();
                        ns_residence_quxian.attachDataSource(quxianList);
                        //不管多少，先选择第一个
                        ns_residence_quxian.setSelectedIndex(0);
                    }
                } else {//这里已选中对应 的选项，直接填充
                    // A null detail leaves an empty array, so the copy loop below sets none of the
                    // five fields.
                    String[] addressDetailArr = new String[0];
                    if (record.getNowAddressDetail() != null) {
                        addressDetailArr = record.getNowAddressDetail().split("::");
                    }
                    allAddressList.clear();
                    quxianList.clear();
                    fenjuList.clear();
                    paichusuoList.clear();
                    zerenquList.clear();
                    jiedaoList.clear();
                    juweihuiList.clear();
                    //初始化列表
                    for (AddressDict address : addressDicts) {
                        int type = address.getType();
                        allAddressList.add(address.getName());
                        if (type == 0 ) {
                            quxianList.add(address.getName());
                        } else if (type == 1) {
                            if (record.getNowAddressDistrict() != 0 && address.getPid() == record.getNowAddressDistrict()) {
                                fenjuList.add(address.getName());
                            }
                        } else if (type == 2) {
                            if (record.getNowAddressSubstation() != 0 && address.getPid() == record.getNowAddressSubstation()) {
                                paichusuoList.add(address.getName());
                            }
                        } else if (type ==3) {
                            if (record.getNowAddressPoliceStation() != 0 && address.getPid() == record.getNowAddressPoliceStation()) {
                                zerenquList.add(address.getName());
                            }
                        } else if (type ==4) {
                            if (record.getNowAddressDistrict() != 0 && address.getPid() == record.getNowAddressDistrict()) {
                                jiedaoList.add(address.getName());
                            }
                        } else if (type ==5) {
                            if (record.getNowAddressStreet() != 0 && address.getPid() == record.getNowAddressStreet()) {
                                juweihuiList.add(address.getName());
                            }
                        }
                    }

                    //初始化选择数据
                    try {
                        // Only non-empty lists are attached, so a spinner with no saved parent
                        // keeps whatever data it already had.
                        if (quxianList.size() > 0) {
                            ns_residence_quxian.attachDataSource(quxianList);
                        }
                        if (fenjuList.size() > 0) {
                            ns_residence_fenju.attachDataSource(fenjuList);
                        }
                        if (paichusuoList.size() > 0) {
                            ns_residence_paichusuo.attachDataSource(paichusuoList);
                        }
                        if (zerenquList.size() > 0) {
                            ns_residence_jingwu.attachDataSource(zerenquList);
                        }
                        if (juweihuiList.size() > 0) {
                            ns_residence_cunweihui.attachDataSource(juweihuiList);
                        }
                        if (jiedaoList.size() > 0) {
                            ns_residence_jiexiang.attachDataSource(jiedaoList);
                        }
                        // A saved id N selects allAddressList.get(N - 1) and then that name's
                        // index in the level list. For example, district id 3 is the name at index
                        // 2; if it is second in quxianList, index 1 is selected. The inline
                        // assignment also stores the id so an unchanged form uploads it again.
                        if (quxianList.size() > 0 && (!TextUtils.isEmpty(record.getNowAddressDistrict() + "")) && record.getNowAddressDistrict() != 0) {
                            ns_residence_quxian.setSelectedIndex(quxianList.indexOf(allAddressList.get((quxianId = record.getNowAddressDistrict()) - 1))); //地址从1开始排序
                        }
                        if (fenjuList.size() > 0 && (!TextUtils.isEmpty(record.getNowAddressSubstation() + "")) && record.getNowAddressSubstation() != 0) {
                            ns_residence_fenju.setSelectedIndex(fenjuList.indexOf(allAddressList.get((fenjuId = record.getNowAddressSubstation()) - 1)));
                        }
                        if (paichusuoList.size() > 0 && (!TextUtils.isEmpty(record.getNowAddressPoliceStation() + "")) && record.getNowAddressPoliceStation() != 0) {
                            ns_residence_paichusuo.setSelectedIndex(paichusuoList.indexOf(allAddressList.get((paichusuoId = record.getNowAddressPoliceStation()) - 1)));
                        }
                        if (zerenquList.size() > 0 && (!TextUtils.isEmpty(record.getNowAddressPoliceService() + "")) && record.getNowAddressPoliceService() != 0) {
                            ns_residence_jingwu.setSelectedIndex(zerenquList.indexOf(allAddressList.get((zerenquId = record.getNowAddressPoliceService()) - 1)));
                        }
                        if (jiedaoList.size() > 0 && (!TextUtils.isEmpty(record.getNowAddressStreet() + "")) && record.getNowAddressStreet() != 0) {
                            ns_residence_jiexiang.setSelectedIndex(jiedaoList.indexOf(allAddressList.get((jiedaoId = record.getNowAddressStreet()) - 1)));
                        }
                        if (juweihuiList.size() > 0 && (!TextUtils.isEmpty(record.getNowAddressNeighborhood() + "")) && record.getNowAddressNeighborhood() != 0) {
                            ns_residence_cunweihui.setSelectedIndex(juweihuiList.indexOf(allAddressList.get((juweihuiId = record.getNowAddressNeighborhood()) - 1)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                        populationInfo = null;
                        refreshFloatPopulotionBasicInfo();
                        return;
                    }
                    // Copies up to five detail parts in order and ignores any extras. A record
                    // with fewer parts leaves the later fields as they were, which also happens
                    // when String.split drops trailing empty parts.
                    for (int i = 0; i < addressDetailArr.length; i++) {
                        if (i == 0) {
                            et_residence_jiezhen.setText(addressDetailArr[0]);
                        }
                        if (i == 1) {
                            et_residence_louhao.setText(addressDetailArr[1]);
                        }
                        if (i == 2) {
                            et_residence_fanghao.setText(addressDetailArr[2]);

                        }
                        if (i == 3) {
                            et_residence_bianhao.setText(addressDetailArr[3]);

                        }
                        if (i == 4) {
                            et_residence_xiaoqumingcheng.setText(addressDetailArr[4]);
                        }
                    }
                    try {
                        // liveReason is stored as a string index; a non-numeric value leaves the
                        // reason spinner on its current selection.
                        ns_residence_shiyou.setSelectedIndex(Integer.parseInt(record.getLiveReason()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    et_residence_phone.setText(record.getPhone());
                    if (!TextUtils.isEmpty(record.getResidpermitInfo() + "")) {
                        // residpermitInfo is used directly as the spinner index, matching upload,
                        // which sends the selected index.
                        ns_residence_isfirst.setSelectedIndex(record.getResidpermitInfo());
                    }
                    if (!TextUtils.isEmpty(record.getApplyDate() + "")) {
                        //首次申请肯定这里是空的
                        if (record.getResidpermitInfo() != 1) {
                            try {
                                tv_residence_riqi.setText(sdf.format(new Date(record.getApplyDate())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(record.getPeriodValidity() + "")) {
                        // periodValidity is stored 1-based and the spinner is 0-based, so a stored
                        // 2 selects index 1.
                        ns_residence_youxiaoqi.setSelectedIndex(record.getPeriodValidity() - 1);
                    }
                    btnNext.setEnabled(true);
                    btnNext.setTextColor(getResources().getColor(R.color.white));
                    // Listeners are attached only after the saved selections are applied; from
                    // then on, a user change rebuilds the levels below it.
                    setAddressSpinnerListener();
                }

                isRefreshDataOver = true;//数据刷新完成
            }
        }
    }

    /**
     * Wires both cascades. Each listener turns the chosen name back into a 1-based id with
     * allAddressList.indexOf + 1, stores that id, and refills its child lists with entries whose
     * pid equals it. The district feeds substation and street, the substation feeds police
     * station, the police station feeds responsibility area, and the street feeds neighbourhood.
     */
    private void setAddressSpinnerListener() {
        ns_residence_quxian.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes quxianList, so this list must be the one currently attached to
                // the district spinner.
                String item = quxianList.get(position);
                // A name at dictionary index 4 gives id 5; a name not found gives -1 + 1 = 0.
                int positionId = allAddressList.indexOf(item) + 1;
                quxianId = positionId;
                //重置（地址表索引从1）,每次选择，都需要重新置空
                fenjuList.clear();
                jiedaoList.clear();
                paichusuoList.clear();
                zerenquList.clear();
                juweihuiList.clear();
                //初始化列表
                for (AddressDict address : addressDicts) {
                    int type = address.getType();
                    if (type == 1) {//分局
                        if (address.getPid() == positionId) {
                            fenjuList.add(address.getName());
                        }
                    } else if (type == 4) {//街镇
                        if (address.getPid() == positionId) {
                            jiedaoList.add(address.getName());
                        }
                    }
                }
                // An empty placeholder keeps each spinner non-empty. Because upload treats empty
                // spinner text as missing, a placeholder blocks submission until a real entry is
                // chosen.
                if (fenjuList.size() <= 0) {
                    fenjuList.add("");
                }
                if (jiedaoList.size() <= 0) {
                    jiedaoList.add("");
                }
                // Levels two steps down get only a placeholder until their own parent is chosen.
                paichusuoList.add("");
                zerenquList.add("");
                juweihuiList.add("");
                // Ids are zeroed so values from the previously chosen district are not uploaded
                // alongside the new one.
                fenjuId = 0;
                jiedaoId = 0;
                paichusuoId = 0;
                zerenquId = 0;
                juweihuiId = 0;
                ns_residence_fenju.attachDataSource(fenjuList);
                ns_residence_jiexiang.attachDataSource(jiedaoList);
                ns_residence_paichusuo.attachDataSource(paichusuoList);
                ns_residence_jingwu.attachDataSource(zerenquList);
                ns_residence_cunweihui.attachDataSource(juweihuiList);
                // Selecting the first substation and street starts the next step of the cascade
                // without user input.
                ns_residence_fenju.setSelectedIndex(0);
                ns_residence_jiexiang.setSelectedIndex(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ns_residence_fenju.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes fenjuList, which the district listener has just rebuilt.
                String item = fenjuList.get(position);
                int positionId = allAddressList.indexOf(item) + 1;
                fenjuId = positionId;
                //重置
                paichusuoList.clear();
                zerenquList.clear();
                for (AddressDict address : addressDicts) {
                    int type = address.getType();
                    if (type == 2) {//派出所
                        if (address.getPid() == positionId) {
                            paichusuoList.add(address.getName());
                        }
                    }
                }
                if (paichusuoList.size() <= 0) {
                    paichusuoList.add("");
                }
                // The responsibility area gets a placeholder until a police station is chosen, and
                // both lower ids drop to 0.
                zerenquList.add("");
                paichusuoId = 0;
                zerenquId = 0;
                ns_residence_jingwu.attachDataSource(zerenquList);
                ns_residence_paichusuo.attachDataSource(paichusuoList);
                ns_residence_paichusuo.setSelectedIndex(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ns_residence_paichusuo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes paichusuoList, so the id comes from whatever name this spinner
                // shows.
                String item = paichusuoList.get(position);
                int positionId = allAddressList.indexOf(item) + 1;
                paichusuoId = positionId;
                //重置
                zerenquList.clear();
                for (AddressDict address : addressDicts) {
                    int type = address.getType();
                    if (type == 3) {//责任区
                        if (address.getPid() == positionId) {
                            zerenquList.add(address.getName());
                        }
                    }
                }
                if (zerenquList.size() <= 0) {
                    zerenquList.add("");
                }
                // When only the placeholder is present, indexOf("") returns -1 unless some
                // dictionary name is empty, so the id becomes 0.
                zerenquId = allAddressList.indexOf(zerenquList.get(0)) + 1;
                ns_residence_jingwu.attachDataSource(zerenquList);
                ns_residence_jingwu.setSelectedIndex(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ns_residence_jingwu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Leaf level: no children to rebuild, only the id is updated.
                String item = zerenquList.get(position);
                zerenquId = allAddressList.indexOf(item) + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ns_residence_jiexiang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes jiedaoList; the neighbourhood list is rebuilt from the
                // resulting street id.
                String item = jiedaoList.get(position);
                int positionId = allAddressList.indexOf(item) + 1;
                jiedaoId = positionId;
                //重置
                juweihuiList.clear();
                for (AddressDict address : addressDicts) {
                    int type = address.getType();
                    if (type == 5) {//社区
                        if (address.getPid() == positionId) {
                            juweihuiList.add(address.getName());
                        }
                    }
                }
                if (juweihuiList.size() <= 0) {
                    juweihuiList.add("");
                }
                // As with the responsibility area, a lone placeholder yields id 0 here.
                juweihuiId = allAddressList.indexOf(juweihuiList.get(0)) + 1;
                ns_residence_cunweihui.attachDataSource(juweihuiList);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ns_residence_cunweihui.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Leaf level: only juweihuiId changes.
                String item = juweihuiList.get(position);
                juweihuiId = allAddressList.indexOf(item) + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Spinner texts are read only for the required check; the uploaded address values are the id
     * fields kept by the listeners and the refresh.
     */
    private void uploadResidenceInfo() {
        String quxian = ns_residence_quxian.getText().toString().trim();
        String cunweihui = ns_residence_cunweihui.getText().toString().trim();
        String jiexiang = ns_residence_jiexiang.getText().toString().trim();
        String fenju = ns_residence_fenju.getText().toString().trim();
        String paichusuo = ns_residence_paichusuo.getText().toString().trim();
        String jingwu = ns_residence_jingwu.getText().toString().trim();
        String jiezhen = et_residence_jiezhen.getText().toString().trim();
        String louhao = et_residence_louhao.getText().toString().trim();
        String fanghao = et_residence_fanghao.getText().toString().trim();
        String bianhao = et_residence_bianhao.getText().toString().trim();
        String xiaoqumingcheng = et_residence_xiaoqumingcheng.getText().toString().trim();
        // The order must match the refresh split; for example, an empty building number gives
        // "A::3::301::::X".
        String addressDetail = jiezhen + "::" + louhao + "::" + fanghao + "::" + bianhao + "::" + xiaoqumingcheng;
        int shiyou = ns_residence_shiyou.getSelectedIndex();
        String phone = et_residence_phone.getText().toString().trim();
        // This local int hides the String[] field of the same name within this method.
        int isFirstApply = ns_residence_isfirst.getSelectedIndex();
        String riqi = tv_residence_riqi.getText().toString().trim();
        // Converts the 0-based spinner index to the stored 1-based value: index 0 is sent as 1.
        int youxiaoqi = ns_residence_youxiaoqi.getSelectedIndex() + 1;
        //如果不是首次暂住的时候才传递
        if (isFirstApply == 1) {
            riqi = "";
            youxiaoqi = 1;
        }
        // Any empty entry stops the upload with one toast; empty placeholder texts count as
        // missing.
        String[] info = {quxian, cunweihui, jiexiang, fenju, paichusuo, jingwu, shiyou + "", phone};
        for (String anInfo : info) {
            if (TextUtils.isEmpty(anInfo)) {
                ToastUtils.showShortToast(getResources().getString(R.string.blue_nessary));
                return;
            }
        }
        // The loop above has already rejected an empty phone, so here the number must pass either
        // the mobile or the landline check.
        if (!TextUtils.isEmpty(phone)) {
            if (!VerifyUtils.isMobile(phone) && !VerifyUtils.isPhone(phone)) {
                ToastUtils.showShortToast(getResources().getString(R.string.phone_error));
                return;
            }
        }
        // The dialog opened here is dismissed in both callbacks.
        dialogShow("上传中");
        // The timestamp is epoch milliseconds, the address fields are the 1-based dictionary ids
        // (0 when unset), and schedule echoes the loaded status.
        OkHttpUtils
                .post()
                .url(HaiKouPoliceURL.saveFloatLiveInfo())
                .addParams("timestamp", "" + Calendar.getInstance().getTimeInMillis())
                .addParams("clientType", "Android")
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("userId", ZApp.getInstance().mUserUuid + "")
                .addParams("nowAddressDistrict", quxianId + "")
                .addParams("nowAddressSubstation", fenjuId + "")
                .addParams("nowAddressDetail", addressDetail)
                .addParams("nowAddressPoliceStation", paichusuoId + "")
                .addParams("nowAddressPoliceService", zerenquId + "")
                .addParams("nowAddressStreet", jiedaoId + "")
                .addParams("nowAddressNeighborhood", juweihuiId + "")
                .addParams("liveReason", shiyou + "")
                .addParams("phone", phone)
                .addParams("residpermitInfo", isFirstApply + "")
                .addParams("applyDate", riqi)
                .addParams("periodValidity", youxiaoqi + "")
                .addParams("schedule", status + "")
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyLog.e("getMessage--companyInfo" + e.getMessage());
                        ToastUtils.showShortToast(getResources().getString(R.string.error_net));
                        dialogDismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.e("getMessage--companyInfo" + response);
                        // Dismissed before parsing, so a JSON error still clears the dialog.
                        dialogDismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // On success the page finishes after starting the work page, so Back
                            // does not return to this saved form.
                            if (jsonObject.getBoolean("success")) {
                                ToastUtils.showShortToast(getResources().getString(R.string.save_success));
                                Intent intent = new Intent(FloatPopulationResidenceInfoActivity.this, FloatPopulationWorkInfoActivity.class);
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
     * Shows a date picker in a focusable popup centred on the clicked view. The background
     * drawable lets outside touches close it, and picking a date writes the string to
     * tv_residence_riqi and closes the popup.
     */
    private void selectCalendar(View v) {
        final View view = LayoutInflater.from(this).inflate(R.layout.pop_window_date, null);
        DatePicker dp = (DatePicker) view.findViewById(R.id.dp);
        final PopupWindow popupWindow = new PopupWindow(view, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR); //获取当前年份
        // Calendar.MONTH is zero-based (January is 0); the picker takes 1-12.
        int month = c.get(Calendar.MONTH) + 1;
        // Opens on the current year and month.
        dp.setDate(year, month);
        // Single mode delivers one date to the listener below.
        dp.setMode(DPMode.SINGLE);
        dp.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                tv_residence_riqi.setText(date);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * From API 21 the next page opens with a scene transition; earlier versions use the fade-in
     * and fade-out animations instead.
     */
    @Override
    protected void transStartActivity(Intent intent) {
        if (Build.VERSION.SDK_INT >= 21) {
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(FloatPopulationResidenceInfoActivity.this).toBundle());
        } else {
            startActivity(intent);
            overridePendingTransition(R.anim.push_in_alpha, R.anim.push_out_alpha);
        }
    }

    /**
     * Swiping back opens the basic-info page with the same record JSON and finishes this one, so
     * the pages replace each other rather than stacking.
     */
    @Override
    public void scrollPrevel() {
        Intent intent = new Intent(FloatPopulationResidenceInfoActivity.this,FloatPopulationBasicInfoActivity.class);
        intent.putExtra("populationinfo", populationInfo);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_left, 0);
        finish();
    }

    /**
     * Swiping forward opens the work page with the same record JSON and finishes this page, with
     * no upload.
     */
    @Override
    public void scrollNext() {
        Intent intent = new Intent(FloatPopulationResidenceInfoActivity.this,FloatPopulationWorkInfoActivity.class);
        intent.putExtra("populationinfo", populationInfo);
        startActivity(intent);
        finish();
    }

    /**
     * Only forwards to the base behaviour.
     */
    @Override
    public void notAllowScroll() {
        super.notAllowScroll();
    }
}
