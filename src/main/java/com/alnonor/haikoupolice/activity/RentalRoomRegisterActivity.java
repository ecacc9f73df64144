/*
 * Registers a rental house for the current landlord using a name, an address, optional map
 * coordinates, and ownership-certificate photos. ReportPhotoFragment is placed in the container to
 * pick the photos, and their paths are read from mPhotoPaths. On submit the form is checked, each
 * photo is compressed into a staging directory, and a signed multipart form is posted. A
 * successful post starts a refresh of the rental-house list, and the screen closes only when that
 * refresh succeeds.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.ErrorCodeConst;
import com.alnonor.haikoupolice.bean.FileTypeConst;
import com.alnonor.haikoupolice.bean.RentalRoomHost;
import com.alnonor.haikoupolice.bean.Result;
import com.alnonor.haikoupolice.frag.ReportPhotoFragment;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.builder.PostFormBuilder;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.FileUtils;
import com.alnonor.haikoupolice.utils.ImageUtil;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.PathUtils;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;
import com.alnonor.haikoupolice.utils.net.NetData;
import com.alnonor.im.tool.UT;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RentalRoomRegisterActivity extends BaseActivity implements NetData.INetRentalRoomInfoList {
    /**
     * Paths of the chosen photos; this class only reads it and skips null entries.
     */
    public ArrayList<String> mPhotoPaths = new ArrayList<>();

    private ReportPhotoFragment reportPhotoFragment;

    private int fkRenthouseOwnerId;
    /**
     * Boxed so that null means no point was picked on the map; in that case the upload sends "1"
     * for both values.
     */
    private Double longitude, latitude;
    private String reportPhotoPath;

    @BindView(R.id.iv_map)
    ImageView ivMap;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.bt_submit)
    Button btSubmit;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.et_room_name)
    EditText etRoomName;
    /**
     * Rebuilt from mPhotoPaths on every submit in saveHouseInfo.
     */
    private List<PostFormBuilder.FileInput> files = new ArrayList<>();
    private RentalRoomHost rentalRoomHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rental_room_register);
        initViews(savedInstanceState);
        initDatas();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "出租屋", null);
        ivMap.setOnClickListener(this);
        btSubmit.setOnClickListener(this);

        AutoUtils.auto(container);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        if (reportPhotoFragment == null) {
            reportPhotoFragment = new ReportPhotoFragment();
        }
        // The isAdded check stops the fragment from being committed to the container a second
        // time.
        if (!reportPhotoFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, reportPhotoFragment).commit();
        }

        // This is the same directory setFilePhoto writes compressed copies into.
        reportPhotoPath = PathUtils.getRegRentalRoomPhotosPath();
        //先清空暂存照片
        File f = new File(reportPhotoPath);
        FileUtils.recursionDeleteFile(f);
        // Cached landlord record from ZApp, fetched with no listener; its owner id is read only
        // when submit is tapped.
        rentalRoomHost = ZApp.getInstance().getRentalRoomHost(this, null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.bt_submit:

                fkRenthouseOwnerId = rentalRoomHost.getRenthouseOwnerId();
                saveHouseInfo(fkRenthouseOwnerId, etRoomName.getText().toString(), etAddress.getText().toString(),
                        longitude, latitude, files);
                break;
            case R.id.iv_map:
                intent = new Intent(this, MapActivity.class);
                // Request code 22 is the one onActivityResult matches to read back the picked
                // coordinates.
                startActivityForResult(intent, 22);
                break;
        }
    }

    /**
     * 出租屋信息登记
     *
     * @param fkRenthouseOwnerId 房东编号
     * @param houseName          房屋名称
     * @param address            房屋详细地址
     * @param longitude          经度
     * @param latitude           纬度
     */
    private void saveHouseInfo(int fkRenthouseOwnerId, String houseName, String address, Double longitude, Double latitude
            , List<PostFormBuilder.FileInput> files) {
        // Checks run in order: name, then address, then at least one photo. The first failure
        // shows a toast and no request is sent.
        if (TextUtils.isEmpty(houseName)) {
            ToastUtils.showShortToast("请填写房屋名称");
        } else if (TextUtils.isEmpty(address)) {
            ToastUtils.showShortToast("请填写房屋详细地址");
        } else {
            // Clearing first keeps a repeated tap from uploading the same photos twice.
            files.clear();
            for (String path : mPhotoPaths) {
                if (path != null)
                    setFilePhoto(path);
            }
            // For example, paths [a, null, b] give two FileInputs; an empty or all-null list stops
            // here.
            if (files.size() == 0) {
                ToastUtils.showShortToast("请添加房产证明照片");
            } else {
                dialogShow("正在注册信息...");
                OkHttpUtils.post()
                        .url(HaiKouPoliceURL.getSaveHouseInfo())
                        .addParams("timestamp", System.currentTimeMillis() + "")
                        .addParams("clientType", HaiKouPoliceURL.clientType)
                        .addParams("token", ZApp.getInstance().mToken)
                        .addParams("fkRenthouseOwnerId", fkRenthouseOwnerId + "")
                        .addParams("houseName", houseName)
                        .addParams("address", address)
                        .addParams("longitude", longitude != null ? longitude + "" : "1")
                        .addParams("latitude", latitude != null ? latitude + "" : "1")
                        .addFiles(files)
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
                                // The dialog is dismissed before parsing, so it closes even if the
                                // response cannot be parsed.
                                dialogDismiss();
                                MyLog.e(" " + response);
                                Result result = new Gson().fromJson(response, Result.class);
                                // Only the follow-up list refresh decides whether the screen
                                // closes, through successRentalRoomInfoList.
                                if (result.isSuccess()) {
                                    ToastUtils.showShortToast("成功上传房屋信息！");
                                    NetData.getRentalRoomInfoList(RentalRoomRegisterActivity.this, RentalRoomRegisterActivity.this);
                                } else {
                                    // Only the first error in the result is shown, mapped to a
                                    // message by ErrorCodeConst.
                                    com.alnonor.haikoupolice.bean.Error error = result.getErrors().get(0);
                                    ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                                }
                            }
                        });
            }
        }
    }

    /**
     * 设置 上传照片
     *
     * @param filePath
     */
    private void setFilePhoto(String filePath) {
        //按原文件名把压缩后的图片存入暂存目录
        File file = new File(filePath);
        // The path is built by string joining, so reportPhotoPath must already end with a
        // separator to match where saveBitmap writes.
        String path = reportPhotoPath + file.getName();
        MyLog.e("上传照片---->" + path);
        Bitmap bm = ImageUtil.getResizedImage(filePath, null, 500, true, 0);
        ImageUtil.saveBitmap(bm, reportPhotoPath, file.getName());
        File photo = new File(path);

        //房产证明照片
        PostFormBuilder.FileInput fileInput = new PostFormBuilder.FileInput("file", FileTypeConst.OWNERSHIP_CERTIFICATE.name(), photo);
        files.add(fileInput);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.e(" RentalRoomRegisterActivity---->onActivityResult()");
        // A cancelled map pick leaves any earlier coordinates as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 22:

                    if (data != null) {
                        // If an extra is missing, 0 is stored, which is not null, so 0 rather than
                        // "1" is sent.
                        longitude = data.getDoubleExtra("longitude", 0);
                        latitude = data.getDoubleExtra("latitude", 0);
                    } else {
                        UT.show("请重新选择地图坐标！");
                    }
                    break;
            }
        }
    }

    @Override
    public void successRentalRoomInfoList() {
        // Closes the form once the refreshed list has been loaded.
        finish();
    }

    @Override
    public void errorRentalRoomInfoList() {

    }
}
