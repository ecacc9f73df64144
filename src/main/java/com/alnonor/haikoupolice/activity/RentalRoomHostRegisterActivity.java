/*
 * Collects a landlord's details and posts them, with photos, to the save-house-owner endpoint. The
 * ID card image comes from a recognition screen (request 21), whose text result fills name, sex,
 * nation and ID number; birthday and native place are then derived from the number. The face photo
 * comes through the photo popup inherited from ActivityPhtotoPop, and the map screen (request 22)
 * supplies coordinates. flagPhoto records which photo is being taken, and setPhoto and
 * setFilePhoto both route on it. Each photo is recompressed into regHostPhotosPath and held in
 * files, which the submit click sends along with the form fields.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.ErrorCodeConst;
import com.alnonor.haikoupolice.bean.FileTypeConst;
import com.alnonor.haikoupolice.bean.Result;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.builder.PostFormBuilder;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.photopop.ActivityPhtotoPop;
import com.alnonor.haikoupolice.utils.ImageUtil;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.MyUtils;
import com.alnonor.haikoupolice.utils.PathUtils;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;
import com.alnonor.im.tool.UT;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import okhttp3.Call;

/**
 * 业主登记
 */

public class RentalRoomHostRegisterActivity extends ActivityPhtotoPop {

    @BindView(R.id.iv_identity)
    ImageView ivIdentity;
    @BindView(R.id.iv_face)
    ImageView ivFace;
    @BindView(R.id.bt_switch_nation)
    Button btSwitchNation;
    @BindView(R.id.iv_map)
    ImageView ivMap;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.et_iphone_num)
    EditText etIphoneNum;
    @BindView(R.id.bt_submit)
    Button btSubmit;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_nation)
    TextView tvNation;
    @BindView(R.id.tv_id_card)
    TextView tvIdCard;
    @BindView(R.id.tv_native_place)
    TextView tvNativePlace;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    /**
     * 1 means the ID card image and 2 the face; while it is still 0, setPhoto and setFilePhoto do
     * nothing.
     */
    private int flagPhoto = 0;
    private File fileFace;
    private File fileIdentity;
    /**
     * Upload list holding at most one entry per photo kind, because setFilePhoto removes that
     * kind's previous input before adding the new one.
     */
    private List<PostFormBuilder.FileInput> files = new ArrayList<>();
    private PostFormBuilder.FileInput fileInputFace;
    private PostFormBuilder.FileInput fileInputIdentity;
    private String regHostPhotosPath;
    private String nativePlace;
    private String name;
    private String sex;
    private String nation;
    private String birthday;
    private String idCard;
    /**
     * Boxed so that null can mean no map point has been picked yet.
     */
    private Double longitude;
    private Double latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rental_room_host_register);
        initViews(savedInstanceState);
        initDatas();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "业主登记", null);

        ivIdentity.setOnClickListener(this);
        ivFace.setOnClickListener(this);
        ivMap.setOnClickListener(this);
        btSubmit.setOnClickListener(this);

    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // setFilePhoto joins this prefix to a file name by plain concatenation and passes the same
        // two parts to saveBitmap.
        this.regHostPhotosPath = PathUtils.getRegHostPhotosPath();


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_identity:
                // Set before launching so that a later image routes to the ID card view and upload
                // slot.
                flagPhoto = 1;
                Intent intentCard = new Intent(this, IDCardDetectRecogActivity.class);
                startActivityForResult(intentCard, 21);
                break;
            case R.id.iv_face:
                // onCaptureComplete and onGalleryComplete store their image as the FACE file, and
                // setPhoto uses this flag to choose ivFace.
                flagPhoto = 2;
                popup(this);
                break;
            case R.id.iv_map:
                Intent intentMap = new Intent(this, MapActivity.class);
                startActivityForResult(intentMap, 22);
                break;
            case R.id.bt_submit:

                // The ID-card fields stay null until a recognition result arrives. nativePlace is
                // sent as homeAddr. Without a point picked on the map, "1" is sent for both
                // coordinates.
                saveHouseOwner(name, sex, nation, birthday, idCard, nativePlace, etAddress.getText().toString(), longitude != null ? longitude + "" : "1", latitude != null ? latitude + "" : "1", etIphoneNum.getText().toString());

                break;
        }
    }


    /**
     * 业主登记
     */
    private void saveHouseOwner(String name, String sex, String nation, String birthday, String idcard, String homeAddr, String address, String longitude, String latitude, String phone) {
        // Sends every field as a form parameter, along with the collected photo files. On success
        // it closes the screen; otherwise it shows a toast with the message mapped from the first
        // error code.
        dialogShow("正在注册信息...");
        String url = HaiKouPoliceURL.getSaveHouseOwner();
        OkHttpUtils.post().url(url)
                .addParams("timestamp", "" + System.currentTimeMillis())
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("name", name)
                .addParams("sex", sex)
                .addParams("nation", nation)
                .addParams("birthday", birthday)
                .addParams("idcard", idcard)
                .addParams("homeAddr", homeAddr)
                .addParams("address", address)
                .addParams("longitude", longitude)
                .addParams("latitude", latitude)
                .addParams("phone", phone)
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
                        // Dismissed before parsing, so the dialog closes whatever the body holds.
                        dialogDismiss();
                        MyLog.e(" " + response);

                        Result result = new Gson().fromJson(response, Result.class);
                        if (result.isSuccess()) {
                            ToastUtils.showShort(ZApp.getInstance(), "成功上传业主信息！");
                            // When this screen was opened from RentalRoomActivity, that activity's
                            // onResume then requests the info list again.
                            finish();
                        } else {
                            com.alnonor.haikoupolice.bean.Error error = result.getErrors().get(0);
                            ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));

                        }

                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, so cancelling a scan or map pick keeps the
        // earlier values.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 21:
                String idcardPath = data.getStringExtra("idCardPath");
                Bitmap bmp = ImageUtil.getResizedImage(idcardPath, null, 500, true, 0);
                // Set again here so setPhoto and setFilePhoto route to the ID card slot, whatever
                // flagPhoto held before.
                flagPhoto = 1;
                setPhoto(bmp);
                setFilePhoto(idcardPath, FileTypeConst.IDCARD_FRONT.name());

                // 识别结果以 @ # $ % 分隔，依次取姓名、性别、民族、身份证号
                String stringFromFile = data.getStringExtra("result");
                // Positions of the separators, in order. The four substrings below need at least
                // four of them, and text before the first is dropped; for example, "@A#B$C%D"
                // gives name A, sex B, nation C and idCard D.
                Vector<Integer> vector = new Vector<>();
                for (int index = 0; index < stringFromFile.length(); index++) {
                    char c = stringFromFile.charAt(index);
                    if (c == '@' || c == '#' || c == '$' || c == '%') {
                        vector.add(index);
                    }
                }
                name = stringFromFile.substring(vector.elementAt(0) + 1, vector.elementAt(1));
                sex = stringFromFile.substring(vector.elementAt(1) + 1, vector.elementAt(2));
                nation = stringFromFile.substring(vector.elementAt(2) + 1, vector.elementAt(3));
                idCard = stringFromFile.substring(vector.elementAt(3) + 1, stringFromFile.length());

                tvName.setText(name);
                tvSex.setText(sex);
                tvNation.setText(nation);
                tvIdCard.setText(idCard);

                // In the 18-character resident ID, characters 6–13 are the birth date YYYYMMDD,
                // e.g. "19900101" becomes "1990-01-01". A shorter idCard asks for a new scan.
                if (idCard.length() < 14) {
                    // Cleared so a bad scan leaves no birthday or native place from an earlier
                    // scan to be submitted.
                    birthday = null;
                    nativePlace = null;
                    tvNativePlace.setText("");
                    UT.show("身份证号识别有误，请重新识别！");
                    break;
                }
                String year = idCard.substring(6, 10);
                String month = idCard.substring(10, 12);
                String day = idCard.substring(12, 14);
                birthday = year + "-" + month + "-" + day;

                // The first two digits pick the province, and the first six the city, in
                // ZApp.mapDicts; the province key is padded with four zeros, so a number starting
                // 460100 is looked up as 460000 and 460100.
                String provinceNo = idCard.substring(0, 2);
                String dictNo = idCard.substring(0, 6);
                // Filled only when the dictionary is still empty.
                if (ZApp.mapDicts.size() == 0) {
                    MyUtils.setMapDicts();
                }
                String province = (String) ZApp.mapDicts.get(provinceNo + "0000");
                String city = (String) ZApp.mapDicts.get(dictNo);
                // A code missing from the dictionary adds nothing to the place name.
                nativePlace = (province == null ? "" : province) + (city == null ? "" : city);
                tvNativePlace.setText(nativePlace);

                break;
            case 22:
                if (data != null) {
                    // 0 is the fallback for a missing extra, so any returned intent sets both
                    // coordinates, possibly to 0.
                    longitude = data.getDoubleExtra("longitude", 0);
                    latitude = data.getDoubleExtra("latitude", 0);
                } else {
                    UT.show("请重新选择地图坐标！");
                }

                break;
        }
    }

    @Override
    protected void onCaptureComplete(File file) {
        // A null file leaves the previous face image and its upload entry as they were.
        if (file != null) {
            Bitmap bmp = ImageUtil.getResizedImage(file.getAbsolutePath(), null, 500, true, 0);
            setPhoto(bmp);
            setFilePhoto(file.getAbsolutePath(), FileTypeConst.FACE.name());
        }
    }

    @Override
    protected void onGalleryComplete(String filePath) {
        // As with capture, a null path changes nothing.
        if (filePath != null) {
            Bitmap bmp = ImageUtil.getResizedImage(filePath, null, 500, true, 0);
            setPhoto(bmp);
            setFilePhoto(filePath, FileTypeConst.FACE.name());
        }
    }


    @Override
    protected void onCropComplete(Bitmap bitmap) {
        // Only the preview changes; the upload list keeps the file stored earlier by setFilePhoto.
        setPhoto(bitmap);
    }

    /**
     * Shows the bitmap in the view that matches flagPhoto; any other value shows nothing.
     */
    private void setPhoto(Bitmap bmp) {
        switch (flagPhoto) {
            case 1:
                ivIdentity.setImageBitmap(bmp);
                break;
            case 2:
                ivFace.setImageBitmap(bmp);
                break;
        }
    }

    /**
     * 将压缩后的照片加入上传文件列表
     */
    private void setFilePhoto(String filePath, String filename) {
        // Each photo kind always maps to the same path under regHostPhotosPath, named by its
        // FileTypeConst name.
        String path = regHostPhotosPath + filename;

        // 将原图压缩后再次存储
        Bitmap bm = ImageUtil.getResizedImage(filePath, null, 500, true, 0);
        ImageUtil.saveBitmap(bm, regHostPhotosPath, filename);

        // The slot is chosen by flagPhoto, not by filename, so the caller must keep the two in
        // step.
        switch (flagPhoto) {
            case 1:
                fileIdentity = new File(path);
                if (fileInputIdentity != null) {
                    // Removing the old input first keeps one entry per kind; both kinds use the
                    // same form field name, "file".
                    files.remove(fileInputIdentity);
                }
                fileInputIdentity = new PostFormBuilder.FileInput("file", fileIdentity.getName(), fileIdentity);
                files.add(fileInputIdentity);
                break;
            case 2:
                fileFace = new File(path);
                if (fileInputFace != null) {
                    files.remove(fileInputFace);
                }
                fileInputFace = new PostFormBuilder.FileInput("file", fileFace.getName(), fileFace);
                files.add(fileInputFace);
                break;
        }
    }
}
