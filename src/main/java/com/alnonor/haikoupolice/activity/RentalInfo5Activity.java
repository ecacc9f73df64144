/*
 * Collects the fifth and last page of rental-house details (room number, area, purpose, room
 * count, whether there are several owners) and saves it to the server. onCreate binds the views,
 * takes the shared dictionary from ZApp and fills two spinners from it. If the dictionary arrives
 * later, successAllDict repeats that fill. For certain saved schedule values the form is
 * pre-filled from ZApp.rentalInfo. The Next button reads the form, turns spinner names into
 * dictionary codes, validates them and posts them; on success it stores the returned step and id
 * on ZApp and opens the property page.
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
import java.util.List;

import okhttp3.Call;

import org.angmarch.views.NiceSpinner;

/**
 * 出租屋信息 - 第5步
 */
public class RentalInfo5Activity extends SwipeBackActivity implements NetData.INetAllDict {

    @BindView(R.id.et_room_no)
    EditText etRoomNo;
    @BindView(R.id.et_acreage)
    EditText etAcreage;
    @BindView(R.id.et_room_purpose)
    EditText etRoomPurpose;
    @BindView(R.id.ns_room_purpose)
    NiceSpinner nsRoomPurpose;
    @BindView(R.id.et_room_count)
    EditText etRoomCount;
    @BindView(R.id.et_is_multi_owner)
    EditText etIsMultiOwner;
    @BindView(R.id.bt_next)
    Button btNext;
    @BindView(R.id.tv_room_purpose)
    TextView tvRoomPurpose;
    @BindView(R.id.tv_multi_owner)
    TextView tvMultiOwner;
    @BindView(R.id.ns_is_multi_owner)
    NiceSpinner nsIsMultiOwner;

    /**
     * Id of the rental record being saved, copied from ZApp in getData right before each save.
     */
    private int rentalId;
    /**
     * Form values captured by getData just before a save; roomPurpose and isMultiOwner hold
     * dictionary codes, not the names shown to the user.
     */
    private String roomNo;
    private String acreage;
    private String roomPurpose;
    private String roomCount;
    private String isMultiOwner;
    private AllDict allDict;
    /**
     * Set once the dictionary has been split into the lists below, so later initDatas calls do not
     * append the same entries again.
     */
    private boolean isHasDict;
    /**
     * Each Dict list and its String list are filled in the same order, so a name shown in a
     * spinner can be mapped back to its code through AllDict, and back again.
     */
    private List<Dict> dictsRoomPurpose = new ArrayList<>();
    private List<String> strsRoomPurpose = new ArrayList<>();
    private List<Dict> dictsMultiOwner = new ArrayList<>();
    private List<String> strsMultiOwner = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rental_info5);
        ButterKnife.bind(this);
        initViews(savedInstanceState);
        //获取数据
        allDict = ZApp.getInstance().getAllDict(this, this);
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //设置边界滑到左或右退出页面。3 = 左右两边，1 = 仅左边
        if (ZApp.getInstance().rentalStep != null) {
            // Schedule 2–4, exactly 15 (above 14 and at most 15), or 90–92 allows swiping from
            // both edges; e.g. schedule 10, or no step at all, allows the left edge only.
            if (ZApp.getInstance().rentalStep.getSchedule() >= 2 && ZApp.getInstance().rentalStep.getSchedule() <= 4
                    || ZApp.getInstance().rentalStep.getSchedule() > 14 && ZApp.getInstance().rentalStep.getSchedule() <= 15
                    || ZApp.getInstance().rentalStep.getSchedule() >= 90 && ZApp.getInstance().rentalStep.getSchedule() <= 92)
                setEdgeTrackingEnabled(3);
            else
                setEdgeTrackingEnabled(1);
        } else
            setEdgeTrackingEnabled(1);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "出租屋信息", "5/5");
        setOnClickListener(btNext, tvRoomPurpose, tvMultiOwner);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_next:
                // getData must run first, because it fills the fields passed to the save and
                // converts the spinner names to codes.
                getData();
                saveHouseRegInfoStep5(rentalId, roomNo, acreage
                        , roomPurpose, roomCount, isMultiOwner);
                break;
            case R.id.tv_room_purpose:
                // Shows the choices from the string array and writes the picked item into the
                // matching EditText.
                MyDialogUtils.showDialog(R.array.arr_room_purpose, etRoomPurpose, this);
                break;
            case R.id.tv_multi_owner:
                MyDialogUtils.showDialog(R.array.arr_multi_owner, etIsMultiOwner, this);
                break;
        }
    }

    @Override
    public void toLeft() {
        super.toLeft();
        // Swiping back returns to step 4 of the rental form.
        Intent intent = new Intent(this, RentalInfo4Activity.class);
        startActivity(intent);
    }

    @Override
    public void toRight() {
        super.toRight();
        // Swiping forward opens the property page without saving this form.
        startActivity(new Intent(this, PropertyInfoActivity.class));
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // The dictionary lists must be filled before the lookups below, which turn stored codes
        // into display names.
        getDicts();
        // Pre-fills only when both step and info exist and the schedule is above 14 or between 2
        // and 4; e.g. schedule 3 or 20 fills the form, while 1 or 5 leaves it blank.
        if (ZApp.getInstance().rentalStep != null && ZApp.getInstance().rentalInfo != null)
            if (ZApp.getInstance().rentalStep.getSchedule() > 14
                    || ZApp.getInstance().rentalStep.getSchedule() > 1 && ZApp.getInstance().rentalStep.getSchedule() < 5) {
                etRoomNo.setText(ZApp.getInstance().rentalInfo.getRoomNo());
                etAcreage.setText(ZApp.getInstance().rentalInfo.getAcreage());
                etRoomPurpose.setText(AllDict.getName(dictsRoomPurpose, ZApp.getInstance().rentalInfo.getRoomPurpose()));
                nsRoomPurpose.setText(AllDict.getName(dictsRoomPurpose, ZApp.getInstance().rentalInfo.getRoomPurpose()));
                // Concatenating with "" turns the count into text, because setText with a bare int
                // would treat it as a string resource id.
                etRoomCount.setText("" + ZApp.getInstance().rentalInfo.getRoomCount());
                nsIsMultiOwner.setText(AllDict.getName(dictsMultiOwner, ZApp.getInstance().rentalInfo.getIsMultiOwner()));
                etIsMultiOwner.setText(AllDict.getName(dictsMultiOwner, ZApp.getInstance().rentalInfo.getIsMultiOwner()));
            }
    }

    /**
     * 第5步 保存出租屋信息
     *
     * @param id 出租屋 id
     */
    private void saveHouseRegInfoStep5(int id, String roomNo, String acreage
            , String roomPurpose, String roomCount, String isMultiOwner) {
        // Checks run in form order and stop at the first empty value, which gets its toast and
        // focus; the request is sent only when all five values are non-empty.
        if (TextUtils.isEmpty(roomNo)) {
            ToastUtils.showShortToast("请填写：房间号");
            etRoomNo.requestFocus();
        } else if (TextUtils.isEmpty(acreage)) {
            ToastUtils.showShortToast("请填写：面积");
            etAcreage.requestFocus();
        } else if (TextUtils.isEmpty(roomPurpose)) {
            ToastUtils.showShortToast("请填写：用途");
            nsRoomPurpose.requestFocus();
        } else if (TextUtils.isEmpty(roomCount)) {
            ToastUtils.showShortToast("请填写：单间数");
            etRoomCount.requestFocus();
        } else if (TextUtils.isEmpty(isMultiOwner)) {
            ToastUtils.showShortToast("请填写：多个产权人");
            nsIsMultiOwner.requestFocus();
        } else {
            dialogShow("正在保存信息...");
            OkHttpUtils
                    .post()
                    .url(HaiKouPoliceURL.getSaveHouseRegInfoStep5())
                    .addParams("timestamp", "" + System.currentTimeMillis())
                    .addParams("clientType", HaiKouPoliceURL.clientType)
                    .addParams("token", "" + ZApp.getInstance().mToken)
                    .addParams("userUuid", "" + ZApp.getInstance().mUserUuid)
                    .addParams("id", "" + id)
                    .addParams("roomNo", "" + roomNo)
                    .addParams("acreage", "" + acreage)
                    .addParams("roomPurpose", "" + roomPurpose)
                    .addParams("roomCount", "" + roomCount)
                    .addParams("isMultiOwner", "" + isMultiOwner)
                    .addSign()
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On a network failure the error is logged and shown, and the progress
                            // dialog from dialogShow is closed.
                            MyLog.e("e.getMessage()---->" + e.getMessage());
                            MyLog.e(" 访问网络错误！");
                            ToastUtils.showShortToast("网络异常！");
                            dialogDismiss();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            // The progress dialog is closed before the result is inspected, so it
                            // goes away on success and on server errors alike.
                            dialogDismiss();
                            MyLog.e(" " + response);
                            Result result = new Gson().fromJson(response, Result.class);
                            if (result.isSuccess()) {
                                ToastUtils.showShortToast("保存信息成功！");
                                // The value arrives as generic parsed JSON, so it is written back
                                // to JSON and parsed again to turn it into a RentalStep.
                                RentalStep rentalStep = new Gson().fromJson(new Gson().toJson(result.getValue()), RentalStep.class);
                                // Every save takes the returned step. Only the first save
                                // (rentalId still 0) takes the returned id.
                                ZApp.getInstance().rentalStep = rentalStep;
                                if (ZApp.getInstance().rentalId == 0) {
                                    ZApp.getInstance().rentalId = rentalStep.getRenthouseInfoId();
                                }
                                // Only a successful save moves on to the property page; a failed
                                // one keeps the user on this form.
                                startActivity(new Intent(RentalInfo5Activity.this, PropertyInfoActivity.class));
                            } else {
                                // Only the first reported error is shown, as the text
                                // ErrorCodeConst returns for its code name.
                                com.alnonor.haikoupolice.bean.Error error = result.getErrors().get(0);
                                ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                            }
                        }

                    })
            ;
        }
    }

    /**
     * 获取界面数据
     */
    private void getData() {
        // The id is read from ZApp at click time, so an id stored by an earlier save is the one
        // sent.
        rentalId = ZApp.getInstance().rentalId;
        roomNo = etRoomNo.getText().toString();
        acreage = etAcreage.getText().toString();
        // The name shown in the spinner is mapped back to its dictionary code, which is what the
        // server receives.
        roomPurpose = AllDict.getCode(dictsRoomPurpose, nsRoomPurpose.getText().toString());
        roomCount = etRoomCount.getText().toString();
        isMultiOwner = AllDict.getCode(dictsMultiOwner, nsIsMultiOwner.getText().toString());
    }

    /**
     * 获取所有字典。
     */
    private void getDicts() {
        // Does nothing while allDict is null, and runs its body at most once after that.
        if (allDict != null && !isHasDict) {
            isHasDict = true;
            strsMultiOwner.clear();
            strsRoomPurpose.clear();
            //对字典进行处理。
            for (Dict dict : allDict.getCodeList()) {
                // Only the "renthouse_purpose" and "whether" entry types are kept; every other
                // type is skipped.
                switch (dict.getType()) {
                    case "renthouse_purpose":
                        dictsRoomPurpose.add(dict);
                        strsRoomPurpose.add(dict.getName());
                        break;
                    case "whether":
                        dictsMultiOwner.add(dict);
                        strsMultiOwner.add(dict.getName());
                        break;
                }
            }
            // Each spinner gets its names in the same order as its Dict list, which the code and
            // name lookups depend on.
            nsIsMultiOwner.attachDataSource(strsMultiOwner);
            nsRoomPurpose.attachDataSource(strsRoomPurpose);
        }
    }

    @Override
    public void successAllDict() {
        //获取数据
        allDict = ZApp.getInstance().allDict;
        initDatas();
    }

    /**
     * A failed dictionary load is ignored here, so both spinners stay empty.
     */
    @Override
    public void errorAllDict() {

    }
}
