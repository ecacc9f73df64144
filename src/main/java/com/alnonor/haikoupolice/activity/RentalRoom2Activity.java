/*
 * Drives the rental-house registration hub screen: three step images, a view tile, a confirm
 * button and a result line whose look and clickability all follow the schedule value in the ZApp
 * singleton's rentalStep. onCreate binds the views, reads the record id from the intent into
 * ZApp.rentalId and loads the record with getHouseInfo. getHouseInfo and getLastHouseInfo fill
 * ZApp.rentalInfo, rentalId and rentalStep from the server. confirm replaces rentalStep with the
 * server's reply. After each successful load or submit, initDatas redraws the screen from those
 * fields. onClick and isFinished read the same fields to decide which step screen may open.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.ErrorCodeConst;
import com.alnonor.haikoupolice.bean.FileBean;
import com.alnonor.haikoupolice.bean.FileTypeConst;
import com.alnonor.haikoupolice.bean.RentalInfo;
import com.alnonor.haikoupolice.bean.RentalStep;
import com.alnonor.haikoupolice.bean.Result;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;
import com.alnonor.haikoupolice.utils.net.NetData;

import java.util.List;

import okhttp3.Call;

public class RentalRoom2Activity extends BaseActivity implements NetData.INetAllDict {


    @BindView(R.id.iv_czw_info)
    ImageView ivCzwInfo;
    @BindView(R.id.iv_czw_people)
    ImageView ivCzwPeople;
    @BindView(R.id.iv_czw_property)
    ImageView ivCzwProperty;
    @BindView(R.id.iv_czw_see)
    ImageView ivCzwSee;
    @BindView(R.id.bt_confirm)
    Button btConfirm;
    @BindView(R.id.tv_result)
    TextView tvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind, and bind before initViews, because
        // initViews registers click listeners on the bound fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rental_room2);
        ButterKnife.bind(this);

        initViews(savedInstanceState);

        // Passes this activity as the NetData.INetAllDict callback; its successAllDict and
        // errorAllDict bodies are empty, so the outcome changes nothing on this screen.
        ZApp.getInstance().getAllDict(null, this);

        // A missing "renthouseInfoId" extra leaves rentalId at 0. It must be stored before
        // getHouseInfo, which reads ZApp.rentalId when building its request.
        ZApp.getInstance().rentalId = getIntent().getIntExtra("renthouseInfoId", 0);
        // onResume also calls getHouseInfo, so a fresh start sends two load requests, one from
        // here and one from onResume.
        getHouseInfo();

        ZApp.getInstance().getPoliceResponsibilityAreaList(this, null);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "出租屋", null);

        // Registers the four tiles and the button so their clicks reach onClick, which dispatches
        // on view id.
        setOnClickListener(ivCzwInfo, ivCzwPeople, ivCzwProperty, ivCzwSee, btConfirm);

    }

    /**
     * Redraws every status view from the cached ZApp state and never touches the network. If
     * either rentalStep or rentalInfo is null, the default look is shown: plain step images and a
     * grey, disabled button.
     */
    @Override
    protected void initDatas() {
        super.initDatas();
        if (ZApp.getInstance().rentalStep == null || ZApp.getInstance().rentalInfo == null) {
            ivCzwInfo.setImageResource(R.drawable.czw_information);
            ivCzwProperty.setImageResource(R.drawable.czw_property);
            ivCzwPeople.setImageResource(R.drawable.czw_people);
            btConfirm.setVisibility(View.VISIBLE);
            btConfirm.setEnabled(false);
            btConfirm.setBackgroundColor(Color.GRAY);
            tvResult.setText("警方审核反馈");
        } else {
            // Each case sets every view again because initDatas runs many times: on resume, after
            // loads and after a submit. A schedule with no case here leaves the views as the
            // previous call left them.
            int schedule = ZApp.getInstance().rentalStep.getSchedule();

            switch (schedule) {
                // Schedules 2 and 3 mark the house-info and property steps done with the _2
                // images. Case 3 also marks the consignor step done. In both, the button is red
                // and enabled so the form can be submitted.
                case 2:
                    ivCzwInfo.setImageResource(R.drawable.czw_information_2);
                    ivCzwProperty.setImageResource(R.drawable.czw_property_2);
                    ivCzwPeople.setImageResource(R.drawable.czw_people);
                    btConfirm.setVisibility(View.VISIBLE);
                    btConfirm.setEnabled(true);
                    btConfirm.setBackground(getResources().getDrawable(R.drawable.selector_red_bg));
                    tvResult.setText("警方审核反馈");
                    break;
                case 3:
                    ivCzwInfo.setImageResource(R.drawable.czw_information_2);
                    ivCzwProperty.setImageResource(R.drawable.czw_property_2);
                    ivCzwPeople.setImageResource(R.drawable.czw_people_2);
                    btConfirm.setVisibility(View.VISIBLE);
                    btConfirm.setEnabled(true);
                    btConfirm.setBackground(getResources().getDrawable(R.drawable.selector_red_bg));
                    tvResult.setText("警方审核反馈");
                    break;
                // Schedules 4 and 90 show all three steps done and grey out the button with the
                // under-review label. Only the result text differs between the two cases.
                case 4:
                    ivCzwInfo.setImageResource(R.drawable.czw_information_2);
                    ivCzwProperty.setImageResource(R.drawable.czw_property_2);
                    ivCzwPeople.setImageResource(R.drawable.czw_people_2);
                    btConfirm.setVisibility(View.VISIBLE);
                    btConfirm.setEnabled(false);
                    btConfirm.setBackgroundColor(Color.GRAY);
                    btConfirm.setText("审核中");
                    tvResult.setText("警方审核反馈");
                    break;
                case 90:
                    ivCzwInfo.setImageResource(R.drawable.czw_information_2);
                    ivCzwProperty.setImageResource(R.drawable.czw_property_2);
                    ivCzwPeople.setImageResource(R.drawable.czw_people_2);
                    btConfirm.setVisibility(View.VISIBLE);
                    btConfirm.setEnabled(false);
                    btConfirm.setBackgroundColor(Color.GRAY);
                    btConfirm.setText("审核中");
                    tvResult.setText("等待警务审核");
                    break;
                // Schedule 91 appends rentalInfo's serial number to the result text. rentalInfo
                // was checked non-null above, but getSerialNum may still return null, which would
                // print as "null".
                case 91:
                    ivCzwInfo.setImageResource(R.drawable.czw_information_2);
                    ivCzwProperty.setImageResource(R.drawable.czw_property_2);
                    ivCzwPeople.setImageResource(R.drawable.czw_people_2);
                    btConfirm.setVisibility(View.VISIBLE);
                    btConfirm.setEnabled(false);
                    btConfirm.setBackgroundColor(Color.GRAY);
                    btConfirm.setText("已通过审核");
                    tvResult.setText("审核通过，您的流水单号为:" + ZApp.getInstance().rentalInfo.getSerialNum());
                    break;
                // Schedule 92 is the only review outcome that enables the button again, relabelled
                // for resubmission. It pairs with isFinished returning false for 92 so the step
                // screens can be edited.
                case 92:
                    ivCzwInfo.setImageResource(R.drawable.czw_information_2);
                    ivCzwProperty.setImageResource(R.drawable.czw_property_2);
                    ivCzwPeople.setImageResource(R.drawable.czw_people_2);
                    btConfirm.setVisibility(View.VISIBLE);
                    btConfirm.setBackground(getResources().getDrawable(R.drawable.selector_red_bg));
                    btConfirm.setEnabled(true);
                    btConfirm.setText("重新提交");
                    tvResult.setText("审核未通过，您的流水单号为:" + ZApp.getInstance().rentalInfo.getSerialNum());
                    break;
                // Schedules 11 to 14 all keep the default images and a disabled button. Case 15
                // differs only in marking the house-info step done.
                case 11:
                    ivCzwInfo.setImageResource(R.drawable.czw_information);
                    ivCzwProperty.setImageResource(R.drawable.czw_property);
                    ivCzwPeople.setImageResource(R.drawable.czw_people);
                    btConfirm.setVisibility(View.VISIBLE);
                    btConfirm.setEnabled(false);
                    btConfirm.setBackgroundColor(Color.GRAY);
                    tvResult.setText("警方审核反馈");
                    break;
                case 12:
                    ivCzwInfo.setImageResource(R.drawable.czw_information);
                    ivCzwProperty.setImageResource(R.drawable.czw_property);
                    ivCzwPeople.setImageResource(R.drawable.czw_people);
                    btConfirm.setVisibility(View.VISIBLE);
                    btConfirm.setEnabled(false);
                    btConfirm.setBackgroundColor(Color.GRAY);
                    tvResult.setText("警方审核反馈");
                    break;
                case 13:
                    ivCzwInfo.setImageResource(R.drawable.czw_information);
                    ivCzwProperty.setImageResource(R.drawable.czw_property);
                    ivCzwPeople.setImageResource(R.drawable.czw_people);
                    btConfirm.setVisibility(View.VISIBLE);
                    btConfirm.setEnabled(false);
                    btConfirm.setBackgroundColor(Color.GRAY);
                    tvResult.setText("警方审核反馈");
                    break;
                case 14:
                    ivCzwInfo.setImageResource(R.drawable.czw_information);
                    ivCzwProperty.setImageResource(R.drawable.czw_property);
                    ivCzwPeople.setImageResource(R.drawable.czw_people);
                    btConfirm.setVisibility(View.VISIBLE);
                    btConfirm.setEnabled(false);
                    btConfirm.setBackgroundColor(Color.GRAY);
                    tvResult.setText("警方审核反馈");
                    break;
                case 15:
                    ivCzwInfo.setImageResource(R.drawable.czw_information_2);
                    ivCzwProperty.setImageResource(R.drawable.czw_property);
                    ivCzwPeople.setImageResource(R.drawable.czw_people);
                    btConfirm.setVisibility(View.VISIBLE);
                    btConfirm.setEnabled(false);
                    btConfirm.setBackgroundColor(Color.GRAY);
                    tvResult.setText("警方审核反馈");
                    break;
            }

            if (ZApp.getInstance().rentalStep.getSchedule() == 92) {

            }

        }
    }

    /**
     * Draws from the cached state first so the screen is filled at once. The server reload then
     * calls initDatas again when its reply arrives.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initDatas();
        getHouseInfo();
    }

    /**
     * Reloads with the current ZApp.rentalId; the new intent's extras are not read here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getHouseInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_czw_see:                   //查看
                // The view screen opens only when a step exists with schedule above 1; a null step
                // or schedule 0 or 1 gives the "not submitted" toast.
                if (ZApp.getInstance().rentalStep != null && ZApp.getInstance().rentalStep.getSchedule() > 1) {
                    Intent intent = new Intent(RentalRoom2Activity.this, CzwSeeActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showShortToast("表单未提交！");
                }
                break;
            case R.id.bt_confirm:                   //提交最后确认
                // Submission starts whatever the cached schedule is. The button's enabled state
                // set in initDatas is the only gate in front of it.
                confirm();
                break;
            case R.id.iv_czw_info:                  //出租屋信息
                // isFinished shows its own toast when it blocks, so nothing is added here. With a
                // null step or info, the house-info screen always opens, which lets a new record
                // be started.
                if (!isFinished()) {
                    Intent intent = new Intent(RentalRoom2Activity.this, RentalInfo1Activity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_czw_people:                //委托人信息
                if (!isFinished()) {
                    if (ZApp.getInstance().rentalStep != null) {
                        // Schedules 2 and 3 pass, and so does anything above 15 that isFinished
                        // let through, which is only 92 since 90 and 91 are blocked. For example,
                        // schedule 12 asks to finish step 1, schedule 15 asks to finish step 2,
                        // and schedule 0 or 1 does nothing.
                        if (ZApp.getInstance().rentalStep.getSchedule() > 15 || (ZApp.getInstance().rentalStep.getSchedule() >= 2 && ZApp.getInstance().rentalStep.getSchedule() <= 4)) {
                            Intent intent = new Intent(RentalRoom2Activity.this, ConsignorInfoActivity.class);
                            startActivity(intent);
                        } else if (ZApp.getInstance().rentalStep.getSchedule() >= 11 && ZApp.getInstance().rentalStep.getSchedule() < 15) {
                            ToastUtils.showShortToast("请完成“1出租屋信息”的填写");
                        } else if (ZApp.getInstance().rentalStep.getSchedule() == 15) {
                            ToastUtils.showShortToast("请完成“2产权信息”的填写");
                        }

                    }
                }
                break;
            case R.id.iv_czw_property:              //产权信息
                if (!isFinished()) {
                    if (ZApp.getInstance().rentalStep != null) {
                        // Opens from schedule 15 onward, one step earlier than the consignor
                        // screen. Schedule 4 never reaches this check because isFinished blocks it
                        // first, so the 2–4 range only admits 2 and 3.
                        if (ZApp.getInstance().rentalStep.getSchedule() >= 15 || (ZApp.getInstance().rentalStep.getSchedule() >= 2 && ZApp.getInstance().rentalStep.getSchedule() <= 4)) {
                            Intent intent = new Intent(RentalRoom2Activity.this, PropertyInfoActivity.class);
                            startActivity(intent);
                        } else {
                            ToastUtils.showShortToast("请完成“1出租屋信息的填写");
                        }
                    }
                }
                break;
        }
    }

    /**
     * 提交出租屋申请
     */
    private void confirm() {

        // The progress dialog is dismissed in both onError and onResponse. addSign is called only
        // after every parameter has been added.
        dialogShow("正在提交申请...");
        OkHttpUtils.post()
                .url(HaiKouPoliceURL.getConfirm())
                .addParams("timestamp", "" + System.currentTimeMillis())
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", "" + ZApp.getInstance().mToken)
                .addParams("renthouseInfoId", "" + ZApp.getInstance().rentalId)
                .addParams("userUuid", "" + ZApp.getInstance().mUserUuid)
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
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
                        // Result.getValue is generic, so it is turned back into JSON and parsed
                        // again to get a typed RentalStep.
                        Result result = new Gson().fromJson(response, Result.class);
                        if (result.isSuccess()) {
                            ToastUtils.showShortToast("提交申请成功！");

                            RentalStep rentalStep = new Gson().fromJson(
                                    new Gson().toJson(result.getValue()), RentalStep.class);
                            // Only rentalStep and rentalId are replaced; rentalInfo keeps its
                            // earlier value. initDatas then redraws from the new schedule, for
                            // example 90, which shows the under-review state.
                            ZApp.getInstance().rentalStep = rentalStep;
                            ZApp.getInstance().rentalId = rentalStep.getRenthouseInfoId();

                            initDatas();
                        } else {
                            // Only the first server error is shown, converted through
                            // ErrorCodeConst into the toast text.
                            com.alnonor.haikoupolice.bean.Error error = result.getErrors().get(0);
                            ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                        }

                    }
                });
    }

    /**
     * 重新加载赁房信息
     */
    private void getHouseInfo() {
        // Sends id, user and token so the server returns the full record. On success the record's
        // schedule becomes the source of truth for every view on this screen.
        dialogShow("正在加载信息...");
        OkHttpUtils.post()
                .url(HaiKouPoliceURL.getHouseInfo())
                .addParams("timestamp", "" + System.currentTimeMillis())
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", " " + ZApp.getInstance().mToken)
                .addParams("userUuid", "" + ZApp.getInstance().mUserUuid)
                .addParams("renthouseInfoId", "" + ZApp.getInstance().rentalId)
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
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
                        Result result = new Gson().fromJson(response, Result.class);
                        if (result.isSuccess()) {
                            ToastUtils.showShortToast("加载信息完毕！");

                            // Uses the same JSON round trip as confirm, here producing a typed
                            // RentalInfo.
                            RentalInfo rentalInfo = new Gson().fromJson(
                                    new Gson().toJson(result.getValue()), RentalInfo.class);
                            ZApp.getInstance().rentalInfo = rentalInfo;
                            ZApp.getInstance().rentalId = rentalInfo.getRenthouseInfoId();
                            // rentalStep is rebuilt from the record's own schedule and id, so step
                            // and info agree after each load even if a previous submit set a
                            // different step.
                            ZApp.getInstance().rentalStep = new RentalStep(rentalInfo.getSchedule(), rentalInfo.getRenthouseInfoId());

                            // The scan copies the application-image URL onto the new step; if
                            // several files match, the last one wins. A null file list throws
                            // NullPointerException, which the empty catch absorbs, so the loop is
                            // skipped and the URL stays unset.
                            try {
                                List<FileBean> filesBeen = ZApp.getInstance().rentalInfo.getFiles();
                                for (FileBean fileBean:filesBeen){
                                    if (fileBean.getType() == FileTypeConst.RENTHOUSE_APPLICATION_IMAGE.getCode()){
                                        ZApp.getInstance().rentalStep.setRenthouse_application_image(fileBean.getUrl());
                                    }
                                }
                            }catch (NullPointerException e){

                            }

                            // Redraw runs after the image URL is copied, so views built from the
                            // step see it.
                            initDatas();
                        } else {
                            com.alnonor.haikoupolice.bean.Error error = result.getErrors().get(0);
                            ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                        }
                    }
                });
    }

    /**
     * 获取最新的赁房信息
     */
    private void getLastHouseInfo() {
        // Same flow as getHouseInfo, but no renthouseInfoId is sent, so the server picks the
        // record from the user and token alone. The reply still overwrites rentalInfo, rentalId
        // and rentalStep.
        dialogShow("正在加载信息...");
        OkHttpUtils.post()
                .url(HaiKouPoliceURL.getLastHouseInfo())
                .addParams("timestamp", "" + System.currentTimeMillis())
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", " " + ZApp.getInstance().mToken)
                .addParams("userUuid", "" + ZApp.getInstance().mUserUuid)
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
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
                        Result result = new Gson().fromJson(response, Result.class);
                        if (result.isSuccess()) {
                            ToastUtils.showShortToast("加载信息完毕！");

                            RentalInfo rentalInfo = new Gson().fromJson(
                                    new Gson().toJson(result.getValue()), RentalInfo.class);
                            ZApp.getInstance().rentalInfo = rentalInfo;
                            ZApp.getInstance().rentalId = rentalInfo.getRenthouseInfoId();
                            // Rebuilds the step from the fetched record exactly as getHouseInfo
                            // does.
                            ZApp.getInstance().rentalStep = new RentalStep(rentalInfo.getSchedule(), rentalInfo.getRenthouseInfoId());

                            try {
                                List<FileBean> filesBeen = ZApp.getInstance().rentalInfo.getFiles();
                                for (FileBean fileBean:filesBeen){
                                    if (fileBean.getType() == FileTypeConst.RENTHOUSE_APPLICATION_IMAGE.getCode()){
                                        ZApp.getInstance().rentalStep.setRenthouse_application_image(fileBean.getUrl());
                                    }
                                }
                            }catch (NullPointerException e){

                            }

                            initDatas();
                        } else {
                            com.alnonor.haikoupolice.bean.Error error = result.getErrors().get(0);
                            ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                        }


                    }
                });
    }

    /**
     * Both INetAllDict callbacks are empty; the interface requires them because onCreate registers
     * this activity with getAllDict.
     */
    @Override
    public void successAllDict() {

    }

    @Override
    public void errorAllDict() {

    }


    /**
     * Returns true when the record is locked against editing and shows a toast saying why. It is
     * true only when step and info are both set and schedule is in [4, 11) or above 15, except 92.
     * For example, 4 gives true with the completed toast, 90 gives true with the under-review
     * toast, 92 gives false with no toast, and 11 or 15 give false.
     */
    private boolean isFinished() {
        boolean isFinished = false;
        if (ZApp.getInstance().rentalStep != null && ZApp.getInstance().rentalInfo != null) {
            if ((ZApp.getInstance().rentalStep.getSchedule() >= 4 && ZApp.getInstance().rentalStep.getSchedule() < 11) ||
                    (ZApp.getInstance().rentalStep.getSchedule() > 15)) {
                isFinished = true;
                if (ZApp.getInstance().rentalStep.getSchedule() == 90) {
                    ToastUtils.showShortToast("审核中");
                } else if (ZApp.getInstance().rentalStep.getSchedule() == 91) {
                    ToastUtils.showShortToast("已完成");
                } else if (ZApp.getInstance().rentalStep.getSchedule() == 92) {
                    // Schedule 92 first matches the >15 range, then is reset to false so a
                    // resubmission can reopen the step screens.
                    isFinished = false;
                } else {
                    ToastUtils.showShortToast("已完成");
                }
            }

        }

        return isFinished;
    }

}
