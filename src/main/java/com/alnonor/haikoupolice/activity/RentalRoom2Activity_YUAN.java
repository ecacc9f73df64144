/*
 * Shows a rental-house declaration as a screen of step tiles and a confirm button, all driven by a
 * schedule number held in the ZApp singleton. onCreate stores the house id from the intent in
 * ZApp.rentalId, then getHouseInfo posts a request for that id. Its response replaces
 * ZApp.rentalInfo, rentalId and rentalStep and calls initDatas, which picks the tile images and
 * button state from the schedule. onClick reads the same schedule, gated by isFinished, to decide
 * which form activity may open, and confirm posts the submission and stores the returned step. The
 * methods share state only through the ZApp fields, never through fields of this activity, so the
 * values outlive the screen.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.google.gson.Gson;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.Error;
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

/**
 * Implements NetData.INetAllDict only so it can be passed as the callback to ZApp.getAllDict in
 * onCreate; both callback methods are empty, so dictionary loading never changes this screen.
 */
public class RentalRoom2Activity_YUAN extends BaseActivity implements NetData.INetAllDict {


    /**
     * The four image tiles and the button are filled in by the generated view binding; initDatas
     * swaps their drawables and onClick routes their taps.
     */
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
    @BindView(R.id.ll_123)
    LinearLayout ll123;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rental_room2_yuan);
        initViews(savedInstanceState);
        // Passes this as the dictionary callback, whose methods do nothing here.
        ZApp.getInstance().getAllDict(null, this);
        // The id must be stored before getHouseInfo runs, because that request sends
        // ZApp.rentalId; without the extra the id is 0.
        ZApp.getInstance().rentalId = getIntent().getIntExtra("renthouseInfoId", 0);
        getHouseInfo();
        ZApp.getInstance().getPoliceResponsibilityAreaList(this, null);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "出租屋", null);
        // Registers the five views with the base class's click handling, so their taps reach
        // onClick below.
        setOnClickListener(ivCzwInfo, ivCzwPeople, ivCzwProperty,
                ivCzwSee, btConfirm);
    }

    @Override
    protected void initDatas() {
        super.initDatas();

        // Both the cached step and the cached info are needed. Until a getHouseInfo call succeeds,
        // rentalInfo stays null (confirm sets only rentalStep), so the else branch draws the
        // default look.
        if (ZApp.getInstance().rentalStep != null
                && ZApp.getInstance().rentalInfo != null) {

            // Each listed schedule sets all three tile images and the button. 2, 3 and 92 show an
            // enabled button; 11 to 15 hide it and use the plain images, with 15 switching only
            // the info tile to its _2 image; 4, 90 and 91 hide and disable it, with every tile in
            // its _2 image. Unlisted values change nothing and leave the last images in place.
            switch (ZApp.getInstance().rentalStep.getSchedule()) {
                case 2:
                    ivCzwInfo.setImageResource(R.drawable.czw_information_2);
                    ivCzwProperty.setImageResource(R.drawable.czw_property_2);
                    // Schedule 2 differs from 3 only here: the people tile keeps its plain image.
                    ivCzwPeople.setImageResource(R.drawable.czw_people);
                    btConfirm.setVisibility(View.VISIBLE);
                    btConfirm.setEnabled(true);
                    break;
                case 3:
                    ivCzwInfo.setImageResource(R.drawable.czw_information_2);
                    ivCzwProperty.setImageResource(R.drawable.czw_property_2);
                    ivCzwPeople.setImageResource(R.drawable.czw_people_2);
                    btConfirm.setVisibility(View.VISIBLE);
                    btConfirm.setEnabled(true);
                    break;
                case 4:
                    ivCzwInfo.setImageResource(R.drawable.czw_information_2);
                    ivCzwProperty.setImageResource(R.drawable.czw_property_2);
                    ivCzwPeople.setImageResource(R.drawable.czw_people_2);
                    btConfirm.setVisibility(View.GONE);
                    btConfirm.setEnabled(false);
                case 90:
                    ivCzwInfo.setImageResource(R.drawable.czw_information_2);
                    ivCzwProperty.setImageResource(R.drawable.czw_property_2);
                    ivCzwPeople.setImageResource(R.drawable.czw_people_2);
                    btConfirm.setVisibility(View.GONE);
                    btConfirm.setEnabled(false);
                    break;

                case 11:

                    ivCzwInfo.setImageResource(R.drawable.czw_information);
                    ivCzwProperty.setImageResource(R.drawable.czw_see);
                    ivCzwPeople.setImageResource(R.drawable.czw_people);
                    btConfirm.setVisibility(View.GONE);
                    btConfirm.setEnabled(true);
                    break;
                case 12:
                    ivCzwInfo.setImageResource(R.drawable.czw_information);
                    ivCzwProperty.setImageResource(R.drawable.czw_see);
                    ivCzwPeople.setImageResource(R.drawable.czw_people);
                    btConfirm.setVisibility(View.GONE);
                    btConfirm.setEnabled(true);
                    break;
                case 13:
                    ivCzwInfo.setImageResource(R.drawable.czw_information);
                    ivCzwProperty.setImageResource(R.drawable.czw_see);
                    ivCzwPeople.setImageResource(R.drawable.czw_people);
                    btConfirm.setVisibility(View.GONE);
                    btConfirm.setEnabled(true);
                    break;
                case 14:
                    ivCzwInfo.setImageResource(R.drawable.czw_information);
                    ivCzwProperty.setImageResource(R.drawable.czw_see);
                    ivCzwPeople.setImageResource(R.drawable.czw_people);
                    btConfirm.setVisibility(View.GONE);
                    btConfirm.setEnabled(true);
                    break;

                case 15:
                    ivCzwInfo.setImageResource(R.drawable.czw_information_2); //1
                    ivCzwProperty.setImageResource(R.drawable.czw_see);//2
                    ivCzwPeople.setImageResource(R.drawable.czw_people);//3
                    btConfirm.setVisibility(View.GONE);
                    btConfirm.setEnabled(true);
                    break;

                case 91:
                    ivCzwInfo.setImageResource(R.drawable.czw_information_2);
                    ivCzwProperty.setImageResource(R.drawable.czw_property_2);
                    ivCzwPeople.setImageResource(R.drawable.czw_people_2);
                    btConfirm.setVisibility(View.GONE);
                    btConfirm.setEnabled(false);
                    break;
                case 92:
                    ivCzwInfo.setImageResource(R.drawable.czw_information_2);
                    ivCzwProperty.setImageResource(R.drawable.czw_property_2);
                    ivCzwPeople.setImageResource(R.drawable.czw_people_2);
                    btConfirm.setVisibility(View.VISIBLE);
                    btConfirm.setEnabled(true);
                    break;
                default:
                    break;
            }

            // Checked after drawing, so the 91 layout is shown together with the long error toast.
            // It fires on every initDatas call, including each onResume.
            if (ZApp.getInstance().rentalStep.getSchedule() == 91) {
                ToastUtils.longToastTxtError(ZApp.getInstance(), "审核未通过，请重新提交！");
            }
        } else {
            // Only visibility is changed here; the button's enabled state stays as it was.
            ivCzwInfo.setImageResource(R.drawable.czw_information);
            ivCzwProperty.setImageResource(R.drawable.czw_see);
            ivCzwPeople.setImageResource(R.drawable.czw_people);
            btConfirm.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // initDatas first redraws from whatever ZApp already holds, so coming back from a form
        // shows the cached progress at once. getHouseInfo then reloads from the server, and its
        // response calls initDatas again.
        initDatas();
        getHouseInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads with the rentalId already in ZApp; this method does not read the extras of the
        // new intent.
        getHouseInfo();


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_czw_see:
                // Any schedule above 1 opens CzwSeeActivity, so both 2 and 15 pass. A missing
                // step, or a schedule of 1 or less, shows the not-submitted toast instead.
                if (ZApp.getInstance().rentalStep != null && ZApp.getInstance().rentalStep.getSchedule() > 1) {
                    Intent intent = new Intent(RentalRoom2Activity_YUAN.this, CzwSeeActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showShortToast("表单未提交！");
                }
                break;

            case R.id.bt_confirm:
                confirm();
                break;

            case R.id.iv_czw_info:
                // When isFinished returns true it has already shown its own toast, so this branch
                // adds no message.
                if (!isFinished()) {
                    Intent intent = new Intent(RentalRoom2Activity_YUAN.this, RentalInfo1Activity.class);
                    startActivity(intent);
                }
                break;

            case R.id.iv_czw_people: //出租人信息
                if (!isFinished()) {
                    if (ZApp.getInstance().rentalStep != null) {
                        // Because && binds tighter than ||, this reads as schedule > 15 or 2 <=
                        // schedule <= 4. For example, 3 and 92 open the consignor form, 11 to 14
                        // ask for step 1, and 15 asks for step 2. Any other value, such as 1, does
                        // nothing.
                        if (ZApp.getInstance().rentalStep.getSchedule() > 15 ||
                                ZApp.getInstance().rentalStep.getSchedule() >= 2 &&
                                        ZApp.getInstance().rentalStep.getSchedule() <= 4) {
                            Intent intent = new Intent(RentalRoom2Activity_YUAN.this, ConsignorInfoActivity.class);
                            startActivity(intent);

                        } else if (ZApp.getInstance().rentalStep.getSchedule() >= 11 &&
                                ZApp.getInstance().rentalStep.getSchedule() < 15) {
                            ToastUtils.showShortToast("请完成“1出租屋信息”的填写");

                        } else if (ZApp.getInstance().rentalStep.getSchedule() == 15) {
                            ToastUtils.showShortToast("请完成“2产权信息”的填写");
                        }
                    }
                }
                break;

            case R.id.iv_czw_property://产权信息
                if (!isFinished()) {
                    if (ZApp.getInstance().rentalStep != null) {
                        // Same shape as the people check, but with >= 15, so 15 itself opens the
                        // property form. Values from 11 to 14, and any value below 2, get the
                        // step-1 toast.
                        if (ZApp.getInstance().rentalStep.getSchedule() >= 15 ||
                                ZApp.getInstance().rentalStep.getSchedule() >= 2 &&
                                        ZApp.getInstance().rentalStep.getSchedule() <= 4) {
                            Intent intent = new Intent(RentalRoom2Activity_YUAN.this, PropertyInfoActivity.class);
                            startActivity(intent);

                        } else {
                            ToastUtils.showShortToast("请完成“1出租屋信息的填写");
                        }
                    }
                }
                break;
            default:
                break;

        }

    }


    /**
     * 提交申报的四个表单对应的信息
     */
    private void confirm() {

        // The dialog is dismissed in both callbacks, before the response is parsed.
        dialogShow("正在提交申请...");
        // Submits the house held in ZApp.rentalId. Each value is turned into a string by prefixing
        // an empty string, so a null token or user id is sent as the text null.
        OkHttpUtils
                .post()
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

                        Result result = new Gson().fromJson(response, Result.class);
                        // Gson parses the whole reply into Result, and its success flag picks the
                        // branch.
                        if (result.isSuccess()) {
                            ToastUtils.showShortToast("提交申请成功！");
                            // result.getValue() is serialized back to JSON and parsed again, which
                            // yields a typed RentalStep.
                            RentalStep rentalStep = new Gson().fromJson(new Gson().toJson(result.getValue()), RentalStep.class);
                            ZApp.getInstance().rentalStep = rentalStep;
                            // The returned id replaces rentalId, so later loads and submissions
                            // use it.
                            ZApp.getInstance().rentalId = rentalStep.getRenthouseInfoId();//最新的出租屋Id
                            // Only rentalStep is new, so initDatas redraws with the new schedule
                            // and the rentalInfo already cached.
                            initDatas();

                        } else {
                            // Only the first error is shown, as the text that ErrorCodeConst maps
                            // its code to.
                            Error error = result.getErrors().get(0);
                            ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                        }

                    }
                });


    }

    /**
     * 获取某个房屋的信息，对应四个表单
     */
    private void getHouseInfo() {

        // Loads the house whose id is in ZApp.rentalId; the dialog is closed in both callbacks.
        dialogShow("正在加载信息...");
        OkHttpUtils
                .post()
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

                        // On success the three ZApp fields are rebuilt together, so rentalStep's
                        // schedule and id match rentalInfo.
                        Result result = new Gson().fromJson(response, Result.class);
                        if (result.isSuccess()) {
                            ToastUtils.showShortToast("加载信息完毕！");
                            RentalInfo rentalInfo = new Gson().fromJson(new Gson().toJson(result.getValue()), RentalInfo.class);

                            ZApp.getInstance().rentalInfo = rentalInfo;
                            ZApp.getInstance().rentalId = rentalInfo.getRenthouseInfoId();
                            // The step is rebuilt from the info's schedule and id. This drops any
                            // application image stored earlier until the loop below sets it again.
                            ZApp.getInstance().rentalStep = new RentalStep(rentalInfo.getSchedule(), rentalInfo.getRenthouseInfoId());

                            // If the info has no file list, the loop throws a
                            // NullPointerException. It is caught here, and initDatas still runs.
                            try {
                                //出租申请表图片
                                List<FileBean> filesBeen = ZApp.getInstance().rentalInfo.getFiles();

                                // Scans every file and keeps the URL of the last one whose type
                                // equals the application-image code. If none matches, the step's
                                // image stays unset.
                                for (FileBean fileBean : filesBeen) {
                                    if (fileBean.getType() == FileTypeConst.RENTHOUSE_APPLICATION_IMAGE.getCode()) {
                                        //出租申请表
                                        ZApp.getInstance().rentalStep.setRenthouse_application_image(fileBean.getUrl());
                                    }
                                }
                            } catch (NullPointerException e) {
                            }

                            // Redraws the tiles from the freshly stored schedule.
                            initDatas();

                        } else {
                            Error error = result.getErrors().get(0);
                            ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                        }

                    }
                });
    }


    /**
     * 获取最新的房屋的信息
     */
    private void getLastHouseInfo() {

        // Same flow as getHouseInfo, but it sends no renthouseInfoId and asks for the user's
        // latest house; rentalId is then taken from the response.
        dialogShow("正在加载信息...");
        OkHttpUtils
                .post()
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
                        // On success the info, id and step are replaced exactly as in
                        // getHouseInfo.
                        if (result.isSuccess()) {
                            ToastUtils.showShortToast("加载信息完毕！");
                            RentalInfo rentalInfo = new Gson().fromJson(new Gson().toJson(result.getValue()), RentalInfo.class);

                            ZApp.getInstance().rentalInfo = rentalInfo;
                            ZApp.getInstance().rentalId = rentalInfo.getRenthouseInfoId();
                            ZApp.getInstance().rentalStep = new RentalStep(rentalInfo.getSchedule(), rentalInfo.getRenthouseInfoId());
                            // As in getHouseInfo, a null file list is caught and leaves the
                            // application image unset.
                            try {
                                //出租申请表图片
                                List<FileBean> filesBeen = ZApp.getInstance().rentalInfo.getFiles();

                                for (FileBean fileBean : filesBeen) {
                                    if (fileBean.getType() == FileTypeConst.RENTHOUSE_APPLICATION_IMAGE.getCode()) {
                                        //出租申请表
                                        ZApp.getInstance().rentalStep.setRenthouse_application_image(fileBean.getUrl());
                                    }
                                }
                            } catch (NullPointerException e) {
                            }
                            // Redraws with the schedule just loaded.
                            initDatas();

                        } else {
                            // Shows only the first error's mapped code.
                            Error error = result.getErrors().get(0);
                            ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                        }

                    }
                });
    }


    /**
     * 加载字典表成功
     */
    @Override
    public void successAllDict() {
    }

    /**
     * 加载字典表失败
     */
    @Override
    public void errorAllDict() {

    }

    /**
     * 判断当前是否允许操作
     * true:表单填写完毕或领证完毕，均不允许操作
     * false:允许操作
     */
    private boolean isFinished() {
        // Starts as true (blocked) and is cleared only for the allowed cases.
        boolean flag = true;

        // The blocked range is a schedule from 4 to 10 or above 15, and only while both step and
        // info are cached; if either is missing, the else branch allows the action.
        if (ZApp.getInstance().rentalStep != null
                && ZApp.getInstance().rentalInfo != null
                && (ZApp.getInstance().rentalStep.getSchedule() >= 4 && ZApp.getInstance().rentalStep.getSchedule() < 11
                    || ZApp.getInstance().rentalStep.getSchedule() > 15)) {

            // Worked cases: 5 reaches the last branch, shows a toast and returns true; 90 shows a
            // toast and returns true; 91 returns false with no toast; 12 lies outside the range
            // and returns false.
            if (ZApp.getInstance().rentalStep.getSchedule() == 90) {
                ToastUtils.showShortToast("审核中");

            } else if (ZApp.getInstance().rentalStep.getSchedule() == 90) {
                ToastUtils.showShortToast("已完成");

            } else if (ZApp.getInstance().rentalStep.getSchedule() == 91){
                // 91 is the only value above 15 that still allows the forms to open.
                flag = false;

            }else {

                ToastUtils.showShortToast("已完成");
            }

        } else {
            flag = false;
        }

        // Callers treat true as blocked; the toast, if any, has already been shown.
        return flag;
    }
}
