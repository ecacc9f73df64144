/*
 * Third of five screens for entering rental-house information: it collects seven text values,
 * checks three of them, posts them to the server and then opens the fourth screen. On create, the
 * inputs are prefilled from ZApp's shared rentalInfo when the saved rentalStep schedule falls in
 * certain ranges. Tapping next snapshots the inputs through getData and passes them to
 * saveHouseRegInfoStep3. Its success callback stores the returned step, sets ZApp's rentalId if it
 * was 0, and starts RentalInfo4Activity. ZApp's rentalStep also decides, in onResume, which value
 * goes to setEdgeTrackingEnabled.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.google.gson.Gson;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.ErrorCodeConst;
import com.alnonor.haikoupolice.bean.RentalStep;
import com.alnonor.haikoupolice.bean.Result;
import com.alnonor.haikoupolice.library.swipebackactivity.SwipeBackActivity;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;

import okhttp3.Call;

/**
 * 出租屋信息
 */

public class RentalInfo3Activity extends SwipeBackActivity {

    /**
     * Views for the seven inputs and the next button; each BindView id must exist in the layout
     * set in onCreate.
     */
    @BindView(R.id.et_total_acreage)
    EditText etTotalAcreage;
    @BindView(R.id.et_rental_acreage)
    EditText etRentalAcreage;
    @BindView(R.id.et_number_of_rooms)
    EditText etNumberOfRooms;
    @BindView(R.id.et_rent_type_desc)
    EditText etRentTypeDesc;
    @BindView(R.id.et_manage_level)
    EditText etManageLevel;
    @BindView(R.id.et_house_status)
    EditText etHouseStatus;
    @BindView(R.id.et_number_of_stories)
    EditText etNumberOfStories;
    @BindView(R.id.bt_next)
    Button btNext;

    /**
     * Snapshot of the form, taken by getData just before each save; rentalId is copied from ZApp,
     * not read from a view.
     */
    private int rentalId;
    private String totalAcreage; // 总面积
    private String rentAcreage;//出租面积
    private String numberOfRooms;//出租间数
    private String rentTypeDesc;//出租类型说明
    private String manageLevel;//经营分类
    private String houseStatus;//房屋状态
    private String numberOfStories;//楼层数

    /**
     * Copies ZApp's rentalId and the text of every EditText into the fields. An empty box yields
     * an empty string, not null, so the checks in saveHouseRegInfoStep3 only need isEmpty and the
     * zero test.
     */
    private void getData() {
        rentalId = ZApp.getInstance().rentalId;
        totalAcreage = etTotalAcreage.getText().toString();
        rentAcreage = etRentalAcreage.getText().toString();
        numberOfRooms = etNumberOfRooms.getText().toString();
        rentTypeDesc = etRentTypeDesc.getText().toString();
        manageLevel = etManageLevel.getText().toString();
        houseStatus = etHouseStatus.getText().toString();
        numberOfStories = etNumberOfStories.getText().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rental_info3);
        // initDatas writes into the EditText fields, so it must follow setContentView and
        // initViews.
        initViews(savedInstanceState);
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ZApp.getInstance().rentalStep != null) {
            // Schedules 2 to 4, 13 to 15 and 90 to 92 select 3. For example, 12 selects 1 and 13
            // selects 3. Any other schedule, or no step at all, selects 1.
            if ((ZApp.getInstance().rentalStep.getSchedule() >= 2 && ZApp.getInstance().rentalStep.getSchedule() <= 4) ||
                    (ZApp.getInstance().rentalStep.getSchedule() > 12 && ZApp.getInstance().rentalStep.getSchedule() <= 15) ||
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
        setTopBar(true, "出租屋信息", "3/5");
        // Registers the next button so that onClick receives its taps.
        setOnClickListener(btNext);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_next:
                // getData must run first, because the save reads the snapshot fields rather than
                // the EditTexts.
                getData();
                saveHouseRegInfoStep3(rentalId, totalAcreage, rentAcreage, numberOfRooms, rentTypeDesc,
                        manageLevel, houseStatus, numberOfStories);
                break;
        }
    }

    @Override
    public void toLeft() {
        super.toLeft();
        // Moving left opens step two and moving right opens step four, each through a new Intent;
        // neither move saves the form.
        Intent intent = new Intent(RentalInfo3Activity.this, RentalInfo2Activity.class);
        startActivity(intent);
    }

    @Override
    public void toRight() {
        super.toRight();
        startActivity(new Intent(RentalInfo3Activity.this, RentalInfo4Activity.class));
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // Prefilling needs both a step and rental info, with a schedule above 12 or from 2 to 4.
        // This test has no upper bound above 12, so a schedule of 20 prefills even though onResume
        // selects 1 for it.
        if (ZApp.getInstance().rentalStep != null && ZApp.getInstance().rentalInfo != null) {
            if ((ZApp.getInstance().rentalStep.getSchedule() > 12) || (ZApp.getInstance().rentalStep.getSchedule() > 1 && ZApp.getInstance().rentalStep.getSchedule() < 5)) {
                etTotalAcreage.setText(ZApp.getInstance().rentalInfo.getTotalAcreage());
                etRentalAcreage.setText(ZApp.getInstance().rentalInfo.getRentAcreage());
                // Concatenating with an empty string turns the room and story counts into text
                // before setText.
                etNumberOfRooms.setText("" + ZApp.getInstance().rentalInfo.getNumberOfRooms());
                etRentTypeDesc.setText(ZApp.getInstance().rentalInfo.getRentTypeDesc());
                etManageLevel.setText(ZApp.getInstance().rentalInfo.getManageLevel());
                etHouseStatus.setText(ZApp.getInstance().rentalInfo.getHouseStatus());
                etNumberOfStories.setText("" + ZApp.getInstance().rentalInfo.getNumberOfStories());
            }
        }
    }

    /**
     * 出租屋信息第3步
     *
     * @param rentalId
     * @param totalAcreage     总面积
     * @param rentAcreage      出租面积
     * @param numberOfRooms    出租间数
     * @param rentTypeDesc     出租类型说明
     * @param manageLevel      经营分类
     * @param houseStatus      房屋状态
     * @param numberOfStories  楼层数
     */
    private void saveHouseRegInfoStep3(int rentalId, String totalAcreage, String rentAcreage,
                                       String numberOfRooms, String rentTypeDesc, String manageLevel, String houseStatus, String numberOfStories) {
        // Only the rent area, room count and story count are required, checked in that order. Each
        // failure shows a toast, focuses the box and returns before any request. The zero test is
        // an exact text match, so "0" is rejected but "00" or "0.0" passes.
        if (TextUtils.isEmpty(rentAcreage) || "0".equals(rentAcreage)) {
            ToastUtils.showShortToast("请填写出租面积");
            etRentalAcreage.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(numberOfRooms) || "0".equals(numberOfRooms)) {
            ToastUtils.showShortToast("请填写出租间数");
            etNumberOfRooms.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(numberOfStories) || "0".equals(numberOfStories)) {
            ToastUtils.showShortToast("请填写楼层数");
            etNumberOfStories.requestFocus();
            return;
        }
        // The progress dialog opened here is closed in both callbacks below.
        dialogShow("正在保存信息...");
        // Sends every value as a text form parameter, together with the current time as timestamp
        // and the token and user id held in ZApp; addSign comes after all parameters are added.
        OkHttpUtils.post()
                .url(HaiKouPoliceURL.getSaveHouseRegInfoStep3())
                .addParams("timestamp", "" + System.currentTimeMillis())
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", "" + ZApp.getInstance().mToken)
                .addParams("userUuid", "" + ZApp.getInstance().mUserUuid)
                .addParams("id", "" + rentalId)
                .addParams("totalAcreage", "" + totalAcreage)
                .addParams("rentAcreage", "" + rentAcreage)
                .addParams("numberOfRooms", "" + numberOfRooms)
                .addParams("rentTypeDesc", "" + rentTypeDesc)
                .addParams("manageLevel", "" + manageLevel)
                .addParams("houseStatus", "" + houseStatus)
                .addParams("numberOfStories", "" + numberOfStories)
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A network failure logs the message, shows a toast and closes the dialog.
                        // No field or shared state changes, so the user can tap next again.
                        MyLog.e("e.getMessage()---->" + e.getMessage());
                        MyLog.e(" 访问网络错误！");
                        ToastUtils.showShortToast("网络异常！");
                        dialogDismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        dialogDismiss();
                        MyLog.e(" " + response);
                        // Success is decided by the parsed Result's isSuccess, not by which
                        // callback ran.
                        Result result = new Gson().fromJson(response, Result.class);
                        if (result.isSuccess()) {
                            ToastUtils.showShortToast("保存信息成功！");
                            // The value is serialized back to JSON and parsed again as RentalStep,
                            // so it becomes that typed class.
                            RentalStep step = new Gson().fromJson(new Gson().toJson(result.getValue()), RentalStep.class);
                            // Every save stores the returned step. Only a save that started with
                            // id 0 stores the returned id.
                            ZApp.getInstance().rentalStep = step;
                            // The check reads ZApp's current id, so later saves keep the id set by
                            // the first one. For example, a first save with id 0 that returns
                            // renthouseInfoId 57 stores 57, and the next save posts id 57.
                            if (ZApp.getInstance().rentalId == 0) {
                                ZApp.getInstance().rentalId = step.getRenthouseInfoId();
                            }
                            startActivity(new Intent(RentalInfo3Activity.this, RentalInfo4Activity.class));
                        } else {
                            // On failure only the first error is shown, mapped from its code
                            // through ErrorCodeConst, and the screen stays open.
                            com.alnonor.haikoupolice.bean.Error error = result.getErrors().get(0);
                            ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                        }
                    }
                });
    }
}
