/*
 * Runs step one of a five-step rental house form. The user picks a county, a town and a village
 * from the area list cached on ZApp, types the street, number and unit, and posts them to the
 * server. On success the returned step and record id go back into ZApp and RentalInfo2Activity
 * opens. The area list can be null when the screen starts, so each picker click either fills its
 * picker or requests the list; isPoliceArea and vId remember which control asked, and
 * successPoliceResponsibilityAreaList opens that picker once the list arrives. There are two
 * parallel sets of pickers: NiceSpinner controls, and text views that open a dialog filling
 * EditTexts. Only the spinner text and the street, number and unit fields are submitted.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.ErrorCodeConst;
import com.alnonor.haikoupolice.bean.PoliceArea;
import com.alnonor.haikoupolice.bean.PoliceResponsibilityAreaList;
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
import java.util.List;

import okhttp3.Call;

import org.angmarch.views.NiceSpinner;

public class RentalInfo1Activity extends SwipeBackActivity implements NetData.INetPoliceResponsibilityAreaList {

    /**
     * The view fields are package-private so that RentalInfo1Activity_ViewBinding, in the same
     * package, can assign them during ButterKnife.bind in onCreate.
     */
    @BindView(R.id.bt_next)
    Button btNext;
    @BindView(R.id.tv_county)
    TextView tvCounty;
    @BindView(R.id.tv_town)
    TextView tvTown;
    @BindView(R.id.tv_village)
    TextView tvVillage;
    @BindView(R.id.et_no)
    EditText etNo;
    @BindView(R.id.et_unit)
    EditText etUnit;
    @BindView(R.id.et_county)
    EditText etCounty;
    @BindView(R.id.et_town)
    EditText etTown;
    @BindView(R.id.et_village)
    EditText etVillage;
    @BindView(R.id.et_street)
    EditText etStreet;
    @BindView(R.id.ns_county)
    NiceSpinner nsCounty;
    @BindView(R.id.ns_town)
    NiceSpinner nsTown;
    @BindView(R.id.ns_village)
    NiceSpinner nsVillage;

    private long latitude;
    private long longitude;
    private String county;
    private String town;
    private String village;
    private String street;
    private String no;
    private String unit;

    /**
     * Holds the area entries that names are shown from and ids are looked up in. It stays null
     * until ZApp returns a loaded list, and every picker path checks for null first.
     */
    private PoliceResponsibilityAreaList policeResponsibilityAreaList;
    // 区域列表加载完成后是否弹出选择
    private boolean isPoliceArea;
    // 加载完成后要弹出选择的控件ID
    int vId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set and the views bound before initViews and initDatas, because both use
        // the bound fields.
        setContentView(R.layout.activity_rental_info1);
        ButterKnife.bind(this);
        initViews(savedInstanceState);
        // The list is fetched before initDatas, which reads it to turn saved ids back into names.
        // The result may still be null, which initDatas handles by asking again.
        policeResponsibilityAreaList = ZApp.getInstance().getPoliceResponsibilityAreaList(this, this);
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so coming back from a later step picks up the current
        // schedule. Schedules 2 to 4, 11 to 15 and 90 to 92 select edge mode 3. Any other
        // schedule, or no rentalStep at all, selects mode 1.
        if (ZApp.getInstance().rentalStep != null) {
            if ((ZApp.getInstance().rentalStep.getSchedule() >= 2 && ZApp.getInstance().rentalStep.getSchedule() <= 4) ||
                    (ZApp.getInstance().rentalStep.getSchedule() >= 11 && ZApp.getInstance().rentalStep.getSchedule() <= 15) ||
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
        // Sets the title and the "1/5" step label, then registers this activity as the click
        // listener for all three kinds of picker controls and the next button.
        setTopBar(true, "出租屋信息", "1/5");
        setOnClickListener(tvCounty, tvTown, tvVillage, btNext, nsCounty, nsTown, nsVillage);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // Saved values are restored only when a step record, a rental record and a schedule above
        // 0 all exist. A new form with schedule 0 starts empty.
        if (ZApp.getInstance().rentalStep != null && ZApp.getInstance().rentalInfo != null && ZApp.getInstance().rentalStep.getSchedule() > 0) {
            MyLog.e("policeResponsibilityAreaList--->" + policeResponsibilityAreaList);
            if (policeResponsibilityAreaList != null) {
                // The record stores area ids, so each id is mapped back to its display name
                // through the cached list before filling both the spinners and the EditTexts.
                nsCounty.setText(PoliceResponsibilityAreaList.getName(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(), ZApp.getInstance().rentalInfo.getCounty()));
                nsTown.setText(PoliceResponsibilityAreaList.getName(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(), ZApp.getInstance().rentalInfo.getTown()));
                nsVillage.setText(PoliceResponsibilityAreaList.getName(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(), ZApp.getInstance().rentalInfo.getVillage()));

                etCounty.setText(PoliceResponsibilityAreaList.getName(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(), ZApp.getInstance().rentalInfo.getCounty()));
                etTown.setText(PoliceResponsibilityAreaList.getName(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(), ZApp.getInstance().rentalInfo.getTown()));
                etVillage.setText(PoliceResponsibilityAreaList.getName(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(), ZApp.getInstance().rentalInfo.getVillage()));
            } else {
                // Without the list, no names can be shown yet. successPoliceResponsibilityAreaList
                // calls initDatas again once the list loads, which reapplies these saved values.
                policeResponsibilityAreaList = ZApp.getInstance().getPoliceResponsibilityAreaList(this, this);
            }
            // Street, number and unit are plain text, so they are restored even when the area list
            // is still missing.
            etStreet.setText(ZApp.getInstance().rentalInfo.getStreet());
            etNo.setText(ZApp.getInstance().rentalInfo.getNo());
            etUnit.setText(ZApp.getInstance().rentalInfo.getUnit());

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_next:
                //保存信息/并跳转下一步
                saveHouseRegInfoStep1(nsCounty.getText().toString(), nsTown.getText().toString(), nsVillage.getText().toString(), etStreet.getText().toString(), etNo.getText().toString(), etUnit.getText().toString(), longitude, latitude);
                break;
            case R.id.ns_county:
                if (policeResponsibilityAreaList == null) {
                    isPoliceArea = true;
                    vId = R.id.ns_county;
                    // The picker cannot open yet. The flag and the id make the success callback
                    // open this same picker after the list loads.
                    NetData.getPoliceResponsibilityAreaList(this, this);
                } else {
                    // A pid of -1 with type 0 lists every county. Town and village are cleared so
                    // that they cannot keep names from a different county.
                    showPoliceAreaNs(nsCounty, -1, 0);
                    nsTown.setText("");
                    nsVillage.setText("");
                }
                break;
            case R.id.tv_county:
                if (policeResponsibilityAreaList == null) {
                    isPoliceArea = true;
                    vId = R.id.tv_county;
                    NetData.getPoliceResponsibilityAreaList(this, this);
                } else {
                    showPoliceArea(etCounty, -1, 0);
                    etTown.setText("");
                    etVillage.setText("");
                }
                break;
            case R.id.ns_town:
                // A town list is filtered by the chosen county, so the click is refused while the
                // county spinner is empty.
                if (TextUtils.isEmpty(nsCounty.getText().toString())) {
                    ToastUtils.showShortToast("请先选择：区/县");
                } else {
                    if (policeResponsibilityAreaList == null) {
                        isPoliceArea = true;
                        vId = R.id.ns_town;
                        NetData.getPoliceResponsibilityAreaList(this, this);
                    } else {
                    // The county name is turned back into its id (type 0), and that id is the
                    // parent used to list towns of type 4.
                    showPoliceAreaNs(nsTown, PoliceResponsibilityAreaList.getIdByNameAndType(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(), nsCounty.getText().toString() ,0), 4);
                        nsVillage.setText("");
                    }
                }
                break;
            case R.id.tv_town:
                if (TextUtils.isEmpty(etCounty.getText().toString())) {
                    ToastUtils.showShortToast("请先选择：区/县");
                } else {
                    if (policeResponsibilityAreaList == null) {
                        isPoliceArea = true;
                        vId = R.id.tv_town;
                        NetData.getPoliceResponsibilityAreaList(this, this);
                    } else {
                        showPoliceArea(etTown, PoliceResponsibilityAreaList.getIdByNameAndType(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(), etCounty.getText().toString() ,0), 4);
                        etVillage.setText("");
                    }
                }
                break;
            case R.id.ns_village:
                // A village needs both a county and a town. The checks run in that order, so the
                // toast names the first missing level.
                if (TextUtils.isEmpty(nsCounty.getText().toString())) {
                    ToastUtils.showShortToast("请先选择：区/县");
                } else if (TextUtils.isEmpty(nsTown.getText().toString())) {
                    ToastUtils.showShortToast("请先选择：乡/镇");
                } else {
                    if (policeResponsibilityAreaList == null) {
                        isPoliceArea = true;
                        vId = R.id.ns_village;
                        NetData.getPoliceResponsibilityAreaList(this, this);
                    } else {
                        // The town name (type 4) gives the parent id used to list villages of type
                        // 5.
                        showPoliceAreaNs(nsVillage, PoliceResponsibilityAreaList.getIdByNameAndType(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(), nsTown.getText().toString() ,4), 5);
                    }
                }
                break;
            case R.id.tv_village:
                if (TextUtils.isEmpty(etCounty.getText().toString())) {
                    ToastUtils.showShortToast("请先选择：区/县");
                } else if (TextUtils.isEmpty(etTown.getText().toString())) {
                    ToastUtils.showShortToast("请先选择：乡/镇");
                } else {
                    if (policeResponsibilityAreaList == null) {
                        isPoliceArea = true;
                        vId = R.id.tv_village;
                        NetData.getPoliceResponsibilityAreaList(this, this);
                    } else {
                        showPoliceArea(etVillage, PoliceResponsibilityAreaList.getIdByNameAndType(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(), etTown.getText().toString() ,4), 5);
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void toLeft() {
        super.toLeft();
    }

    @Override
    public void toRight() {
        super.toRight();
        // A right swipe opens step two directly, without validating or saving this step.
        startActivity(new Intent(RentalInfo1Activity.this, RentalInfo2Activity.class));
    }

    /**
     * 保存出租屋信息（步骤1）
     * @param county 区/县
     * @param town 乡/镇
     * @param village 村/居委会
     */
    private void saveHouseRegInfoStep1(final String county, final String town, final String village, final String street, final String no, final String unit, final long longitude, final long latitude) {
        // Validation stops at the first empty level, in the order county, town, village. It shows
        // a toast and focuses that spinner, and no request is sent.
        if (TextUtils.isEmpty(county)) {
            ToastUtils.showShortToast("请填写：区/县");
            nsCounty.requestFocus();
        } else if (TextUtils.isEmpty(town)) {
            ToastUtils.showShortToast("请填写：乡/镇");
            nsTown.requestFocus();
        } else if (TextUtils.isEmpty(village)) {
            ToastUtils.showShortToast("请填写：居/村委会");
            nsVillage.requestFocus();
        } else {
            dialogShow("正在保存信息...");
            // The form goes as POST parameters. The area names are turned back into ids by name
            // and type, so a name missing from the list is sent as whatever getIdByNameAndType
            // returns for no match. The id is the current rental record id, which is 0 before the
            // first save.
            OkHttpUtils.post()
                    .url(HaiKouPoliceURL.getSaveHouseRegInfoStep1())
                    .addParams("timestamp", System.currentTimeMillis() + "")
                    .addParams("clientType", HaiKouPoliceURL.clientType)
                    .addParams("token", "" + ZApp.getInstance().mToken)
                    .addParams("userUuid", "" + ZApp.getInstance().mUserUuid)
                    .addParams("id", ZApp.getInstance().rentalId + "")
                    .addParams("county", PoliceResponsibilityAreaList.getIdByNameAndType(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(), county, 0) + "")
                    .addParams("town", PoliceResponsibilityAreaList.getIdByNameAndType(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(), town, 4) + "")
                    .addParams("village", PoliceResponsibilityAreaList.getIdByNameAndType(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(), village, 5) + "")
                    .addParams("street", " " + street)
                    .addParams("no", " " + no)
                    .addParams("unit", " " + unit)
                    .addParams("longitude", "1")
                    .addParams("latitude", "1")
                    .addSign()
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            MyLog.e("e.getMessage()---->" + e.getMessage());
                            MyLog.e(" 访问网络错误！");
                            ToastUtils.showShortToast("网络异常！");
                            // The progress dialog opened above is dismissed on both the error path
                            // and the response path, so it never stays on screen.
                            dialogDismiss();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            dialogDismiss();
                            MyLog.e(" " + response);
                            Result result = new Gson().fromJson(response, Result.class);
                            if (result.isSuccess()) {
                                // 请求成功！
                                ToastUtils.showShortToast("保存信息成功！");
                                // getValue has no fixed type, so the value is serialized back to
                                // JSON and parsed again so that Gson can bind it to RentalStep.
                                RentalStep mRentalStep = new Gson().fromJson(new Gson().toJson(result.getValue()), RentalStep.class);
                                // 区/县发生变化时清空派出所、辅警和责任区
                                if (ZApp.getInstance().rentalInfo.getCounty() != PoliceResponsibilityAreaList.getIdByNameAndType(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(), county, 0)) {
                                    ZApp.getInstance().rentalInfo.setFj(-1);
                                    ZApp.getInstance().rentalInfo.setPcs(-1);
                                    ZApp.getInstance().rentalInfo.setPoliceResponsibilityArea(-1);
                                }
                                ZApp.getInstance().rentalInfo.setCounty(PoliceResponsibilityAreaList.getIdByNameAndType(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(), county, 0));
                                // 保存步骤信息，尚无出租屋ID时保存ID
                                ZApp.getInstance().rentalStep = mRentalStep;
                                // Only the first successful save takes the record id from the
                                // server. Later saves keep sending that id, so they update the
                                // same record.
                                if (ZApp.getInstance().rentalId== 0) {
                                    ZApp.getInstance().rentalId= mRentalStep.getRenthouseInfoId();
                                }

                                startActivity(new Intent(RentalInfo1Activity.this, RentalInfo2Activity.class));
                            } else {
                                // 请求失败！
                                com.alnonor.haikoupolice.bean.Error error = result.getErrors().get(0);
                                ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                            }
                        }
                    });
        }
    }

    /**
     * 刷新rentalInfo的信息
     */
    private void refreshRentalInfo(String county, String town, String village, String street, String no, String unit, long longitude, long latitude) {
        // Names are converted to ids with the same types as the submit: 0 for county, 4 for town,
        // 5 for village. Longitude and latitude are stored as strings.
        ZApp.getInstance().rentalInfo.setCounty(PoliceResponsibilityAreaList.getIdByNameAndType(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(), county, 0));
        ZApp.getInstance().rentalInfo.setTown(PoliceResponsibilityAreaList.getIdByNameAndType(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(), town, 4));
        ZApp.getInstance().rentalInfo.setVillage(PoliceResponsibilityAreaList.getIdByNameAndType(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(), village, 5));
        ZApp.getInstance().rentalInfo.setStreet(street);
        ZApp.getInstance().rentalInfo.setUnit(unit);
        ZApp.getInstance().rentalInfo.setLongitude(longitude + "");
        ZApp.getInstance().rentalInfo.setLatitude(latitude + "");
    }

    /**
     * 加载责任区列表成功
     */
    @Override
    public void successPoliceResponsibilityAreaList() {
        // The loaded list is read from the ZApp field rather than passed in. initDatas then runs
        // again so that saved ids can now be shown as names.
        policeResponsibilityAreaList = ZApp.getInstance().policeResponsibilityAreaList;
        initDatas();
        if (isPoliceArea) {
            // This repeats the lookup from the matching onClick branch, so the user sees the
            // picker they tapped before the list arrived.
            switch (vId) {
                case R.id.ns_county:
                    showPoliceAreaNs(nsCounty, -1, 0);
                    break;
                case R.id.tv_county:
                    showPoliceArea(etCounty, -1, 0);
                    break;
                case R.id.ns_town:
                    showPoliceAreaNs(nsTown, PoliceResponsibilityAreaList.getIdByNameAndType(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(), nsCounty.getText().toString() ,0), 4);
                    break;
                case R.id.tv_town:
                    showPoliceArea(etTown, PoliceResponsibilityAreaList.getIdByNameAndType(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(), etCounty.getText().toString() ,0), 4);
                    break;
                case R.id.ns_village:
                    showPoliceAreaNs(nsVillage, PoliceResponsibilityAreaList.getIdByNameAndType(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(), nsTown.getText().toString() ,4), 5);
                    break;
                case R.id.tv_village:
                    showPoliceArea(etVillage, PoliceResponsibilityAreaList.getIdByNameAndType(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(), etTown.getText().toString() ,4), 5);
                    break;
                default:
                    break;
            }
        }
        // The flags are cleared even when no picker was pending, so a later load triggered
        // elsewhere does not pop up a picker.
        isPoliceArea = false;
        vId = 0;
    }

    /**
     * 加载责任区列表失败
     */
    @Override
    public void errorPoliceResponsibilityAreaList() {
        // The pending request is dropped on failure. The next tap on a picker requests the list
        // again, because policeResponsibilityAreaList is still null.
        isPoliceArea = false;
        vId = 0;
    }

    /**
     * Fills a NiceSpinner with area names of the given type under the parent pid; pid -1 (the
     * counties) takes every entry of the type. The leading empty entry makes a blank choice the
     * first option.
     */
    private void showPoliceAreaNs(NiceSpinner ns, int pid, int type) {
        List <String> listName = new ArrayList<>();
        listName.add("");
        // type 0：县市 4：乡镇 5：村委，居委会
        for (PoliceArea area : policeResponsibilityAreaList.getPoliceResponsibilityAreaList()) {
            // A pid of -1 skips the parent check. For example, showPoliceAreaNs(nsTown, 7, 4)
            // keeps only type-4 entries whose pid is 7.
            if ((pid == -1 || area.getPid() == pid) && area.getType() == type) {
                listName.add(area.getName());
            }
        }

        //将数据加载至spinner
        ns.attachDataSource(listName);
    }

    /**
     * 弹出区域选择对话框，所选名称填入editText
     * @param editText
     */
    private void showPoliceArea(EditText editText, int pid, int type) {
        List <String> listName = new ArrayList<>();
        // type 0：县市 4：乡镇 5：村委，居委会
        for (PoliceArea area : policeResponsibilityAreaList.getPoliceResponsibilityAreaList()) {
            // Unlike the spinner version, pid is always compared exactly, so the county call with
            // -1 lists only entries whose parent id is -1.
            if (area.getPid() == pid && area.getType() == type) {
                listName.add(area.getName());
            }
        }

        // The names are copied into an array because MyDialogUtils.showDialog takes a
        // CharSequence[]. An empty match gives an empty array.
        CharSequence[] names = new CharSequence[listName.size()];
        for (int i = 0; i < listName.size(); i++) {
            names[i] = listName.get(i);
        }
        MyDialogUtils.showDialog(names, editText, RentalInfo1Activity.this);
    }

}
