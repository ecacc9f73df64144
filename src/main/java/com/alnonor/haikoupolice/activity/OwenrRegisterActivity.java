/*
 * Collects a hotel owner's registration and posts it as one multipart form: ID data (name, sex,
 * nation, ID number, native place), four photos (ID front, face, ownership certificate, business
 * license), a map point, an address and a phone number. ID data and the ID and face photos come
 * either from the stored user info (when its auth flag is 2) or from the ID scan screen. The other
 * two photos come from the camera or gallery popup. The shared field flagPhoto records which photo
 * slot an outstanding capture, gallery pick or crop belongs to, so it must be set before each
 * picker is opened. Each slot keeps a File plus a FileInput, and the files list holds the current
 * FileInput of every filled slot. onCreate binds the views, sets the photo directory and reads the
 * user info before initViews and initDatas run; successUserInfo runs initDatas again.
 */
package com.alnonor.haikoupolice.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.FileBean;
import com.alnonor.haikoupolice.bean.FileTypeConst;
import com.alnonor.haikoupolice.bean.UserInfo;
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
import com.alnonor.haikoupolice.utils.net.NetData;
import com.alnonor.im.tool.UT;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业主登记界面（酒店）
 */
public class OwenrRegisterActivity extends ActivityPhtotoPop implements NetData.INetUserInfo {

    @BindView(R.id.iv_map)
    ImageView ivMap;
    @BindView(R.id.iv_face)
    ImageView ivFace;
    @BindView(R.id.iv_ownership_certificate)
    ImageView ivOwnershipCertificate;
    @BindView(R.id.iv_business_license)
    ImageView ivBusinessLicense;
    @BindView(R.id.tv_id_card)
    TextView tvIdCard;
    @BindView(R.id.tv_native_place)
    TextView tvNativePlace;
    @BindView(R.id.et_iphone_num)
    EditText etIphoneNum;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.bt_submit)
    Button btSubmit;
    @BindView(R.id.iv_identity)
    ImageView ivIdentity;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.bt_switch_nation)
    Button btSwitchNation;
    @BindView(R.id.et_nation)
    EditText etNation;
    @BindView(R.id.ll_idcard_content)
    LinearLayout llIdcardContent;

    /**
     * Filled either from userInfo in initDatas or from the scan result in onActivityResult, and
     * sent unchanged by the submit button; each stays null if neither source set it.
     */
    private String idCard;
    private String nation;
    private String sex;
    private String name;
    /**
     * Directory that every compressed or downloaded photo is written to, set in onCreate before
     * initDatas can start a download.
     */
    private String regOwerPhotosPath;
    private String homeAddr;
    /**
     * Slot selector: 1 ID front, 2 face, 3 ownership certificate, 4 business license, 0 none yet;
     * setPhoto, setFilePhoto and the picker callbacks all branch on it.
     */
    private int flagPhoto = 0;
    /**
     * A non-null FileInput marks its slot as filled, which saveHotelOwner requires for all four,
     * and it is the exact entry to remove from files when the slot is replaced.
     */
    private PostFormBuilder.FileInput fileInputIdentity;
    private PostFormBuilder.FileInput fileInputFace;
    private PostFormBuilder.FileInput fileInputOwnershipCertificate;
    private PostFormBuilder.FileInput fileInputBusinessLicense;
    private File fileIdentity;
    private File fileFace;
    private File fileOwnershipCertificate;
    private File fileBusinessLicense;
    /**
     * Passed whole to addFiles on submit; removing the previous FileInput before adding a new one
     * keeps at most one entry per slot.
     */
    private List<PostFormBuilder.FileInput> files;
    /**
     * Boxed so that null means no point was picked on the map yet.
     */
    private Double longitude;
    private Double latitude;
    private UserInfo userInfo;

    {
        // Created in an instance initializer so the list exists before any callback adds to it.
        files = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owenr_register);
        ButterKnife.bind(this);
        // Leaves the soft keyboard in whatever state it had when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // Must run before initDatas, whose download callbacks save photos into this directory.
        regOwerPhotosPath = PathUtils.getRegOwerPhotosPath();
        // This activity is passed as the listener, so a later fetch result reaches
        // successUserInfo; a null return just skips the prefill in initDatas.
        userInfo = ZApp.getInstance().getUserInfo(this, this);
        // Views are set up before initDatas writes ID values into them.
        initViews(savedInstanceState);
        initDatas();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "业主登记", null);
        // Hidden until ID data exists, either prefilled from userInfo or returned by a scan.
        llIdcardContent.setVisibility(View.GONE);
        // Name and nation come only from ID data, so the user can't edit them.
        etName.setEnabled(false);
        etNation.setEnabled(false);
        ivMap.setOnClickListener(this);
        ivIdentity.setOnClickListener(this);
        ivFace.setOnClickListener(this);
        ivOwnershipCertificate.setOnClickListener(this);
        ivBusinessLicense.setOnClickListener(this);
        btSubmit.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // Only an auth flag of 2 prefills the form; any other value leaves it empty until a scan.
        if (userInfo != null && userInfo.getAuthFlag() == 2) {
            llIdcardContent.setVisibility(View.VISIBLE);
            // 身份证信息赋值
            name = userInfo.getName();
            sex = userInfo.getGender();
            nation = userInfo.getNation();
            idCard = userInfo.getIdcard();
            etName.setText(name);
            tvSex.setText(sex);
            etNation.setText(nation);
            tvIdCard.setText(idCard);
            //户籍地址
            homeAddr = userInfo.getAddress();
            tvNativePlace.setText(homeAddr);
            List<FileBean> filesBeen = userInfo.getFiles();
            for (FileBean fileBean : filesBeen) {
                // initDatas can run twice, from onCreate and from successUserInfo. A photo already
                // in files, the user's own or one loaded before, is not loaded again.
                if (fileBean.getType() == FileTypeConst.IDCARD_FRONT.getCode() && fileInputIdentity == null) {
                    MyLog.e(fileBean.getUrl());
                    // Downloads the stored ID-front image into ivIdentity, then saves the drawable
                    // as a bitmap under the IDCARD_FRONT name so it can be uploaded like a freshly
                    // taken photo.
                    Glide.with(this).load(fileBean.getUrl()).placeholder(R.drawable.load).crossFade().into(new GlideDrawableImageViewTarget(ivIdentity) {
                        @Override
                        public void onResourceReady(GlideDrawable drawable, GlideAnimation anim) {
                            // A scan may have filled the slot while the download was in flight;
                            // the user's own photo is then kept and the download is dropped.
                            if (fileInputIdentity != null) {
                                return;
                            }
                            super.onResourceReady(drawable, anim);
                            if (drawable != null) {
                                ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(drawable), regOwerPhotosPath, FileTypeConst.IDCARD_FRONT.name());
                                fileIdentity = new File(regOwerPhotosPath, FileTypeConst.IDCARD_FRONT.name());
                                if (fileInputIdentity != null) {
                                    files.remove(fileInputIdentity);
                                }
                                // Every photo goes up under the same form field "file"; a
                                // downloaded one is named with its FileTypeConst name plus ".jpg".
                                fileInputIdentity = new PostFormBuilder.FileInput("file", fileIdentity.getName() + ".jpg", fileIdentity);
                                files.add(fileInputIdentity);
                            }
                        }
                    });
                }
                // Same download-and-save path as the ID front, for the face photo into ivFace.
                if (fileBean.getType() == FileTypeConst.FACE.getCode() && fileInputFace == null) {
                    Glide.with(this).load(fileBean.getUrl()).placeholder(R.drawable.load).crossFade().into(new GlideDrawableImageViewTarget(ivFace) {
                        @Override
                        public void onResourceReady(GlideDrawable drawable, GlideAnimation anim) {
                            if (fileInputFace != null) {
                                return;
                            }
                            super.onResourceReady(drawable, anim);
                            if (drawable != null) {
                                ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(drawable), regOwerPhotosPath, FileTypeConst.FACE.name());
                                fileFace = new File(regOwerPhotosPath, FileTypeConst.FACE.name());
                                if (fileInputFace != null) {
                                    files.remove(fileInputFace);
                                }
                                fileInputFace = new PostFormBuilder.FileInput("file", fileFace.getName() + ".jpg", fileFace);
                                files.add(fileInputFace);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.bt_submit:
                // 完成登记
                // Without a point picked on the map, "1" is sent for both coordinates.
                saveHotelOwner(name, sex, nation, idCard, homeAddr, etAddress.getText().toString(), longitude != null ? longitude + "" : "1", latitude != null ? latitude + "" : "1", etIphoneNum.getText().toString(), files);
                break;
            case R.id.iv_identity:
                //照相，单张
                flagPhoto = 1;
                Intent intent = new Intent(this, IDCardDetectRecogActivity.class);
                startActivityForResult(intent, 21);
                break;
            case R.id.iv_face:
                //照相，单张，下标2
                flagPhoto = 2;
                // popup comes from ActivityPhtotoPop; the chosen image comes back through
                // onCaptureComplete, onGalleryComplete or onCropComplete with flagPhoto still set
                // to 2.
                popup(this);
                break;
            case R.id.iv_map:
                //获取地图坐标
                Intent intentMap = new Intent(OwenrRegisterActivity.this, MapActivity.class);
                // Request code 22 returns the picked coordinates to onActivityResult.
                startActivityForResult(intentMap, 22);
                break;
            case R.id.iv_ownership_certificate:
                //照相，下标3
                flagPhoto = 3;
                popup(this);
                break;
            case R.id.iv_business_license:
                //照相，下标4
                flagPhoto = 4;
                popup(this);
                break;
            default:
                break;
        }
    }

    /**
     * 完成登记业主信息
     *
     * @param name     名字
     * @param sex      性别
     * @param nation   民族
     * @param idcard   身份证
     * @param homeAddr 家庭住址
     * @param address  酒店地址
     * @param phone    业主电话
     */
    private void saveHotelOwner(String name, String sex, String nation, String idcard, String homeAddr, String address, String longitude, String latitude, String phone, List<PostFormBuilder.FileInput> files) {

        // The checks run in this order and the first missing item shows its toast and sends
        // nothing; photos are checked through their FileInput fields, not through the files list.
        if (TextUtils.isEmpty(address)) {
            ToastUtils.showShortToast("请填写房屋详细地址");
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast("请填写联系方式");
        } else if (fileInputIdentity == null) {
            ToastUtils.showShortToast("请添加身份证照片");
        } else if (fileInputFace == null) {
            ToastUtils.showShortToast("请添加人脸照片");
        } else if (fileInputOwnershipCertificate == null) {
            ToastUtils.showShortToast("请添加产权证明照片");
        } else if (fileInputBusinessLicense == null) {
            ToastUtils.showShortToast("请添加营业执照照片");
        } else {
            // The dialog is dismissed in both onError and onResponse.
            dialogShow("正在注册信息...");
            // The timestamp is in milliseconds, and token and userUuid are read from ZApp when
            // submit is pressed.
            OkHttpUtils.post()
                    .url(HaiKouPoliceURL.getSaveHotelOwner())  // 登记业主上传
                    .addParams("timestamp", System.currentTimeMillis() + "")
                    .addParams("clientType", HaiKouPoliceURL.clientType)
                    .addParams("token", ZApp.getInstance().mToken)
                    .addParams("userUuid", ZApp.getInstance().mUserUuid + "")
                    .addParams("name", name)
                    .addParams("sex", sex)
                    .addParams("nation", nation)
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
                            // On a network failure the form keeps all its data, so the user can
                            // press submit again.
                            MyLog.e("e.getMessage()---->" + e.getMessage());
                            MyLog.e(" 访问网络错误！");
                            ToastUtils.showShortToast("网络异常！");
                            dialogDismiss();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            // The dialog is closed before parsing, so it goes away even when the
                            // response can't be read.
                            dialogDismiss();
                            MyLog.e(" " + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // JSONObject.getString turns a boolean true into "true", so both a
                                // boolean and a string value match. A missing key throws
                                // JSONException, which is caught. Any other value shows a failure toast.
                                if ("true".equals((jsonObject.getString("success")))) {
                                    ToastUtils.showShortToast("成功上传业主信息！");
                                    // On success HotelActivity is opened with a "from" extra
                                    // naming this screen; this activity itself is not finished
                                    // here.
                                    Intent intent = new Intent(OwenrRegisterActivity.this, HotelActivity.class);
                                    intent.putExtra("from", "OwenrRegisterActivity");
                                    startActivity(intent);
                                } else {
                                    ToastUtils.showShortToast("业主信息上传失败！");
                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                                ToastUtils.showShortToast("业主信息上传失败！");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showShortToast("业主信息上传失败！");
                            }
                        }
                    });
        }
    }

    @Override
    protected void onCaptureComplete(File captureFile) {
        // The captured file is resized by getResizedImage with the value 500 for the preview, then
        // saved again under the slot's name by setFilePhoto; slot 1 has no case because the ID
        // front only arrives from the scan screen.
        if (captureFile != null) {
            Bitmap bmp = ImageUtil.getResizedImage(captureFile.getAbsolutePath(), null, 500, true, 0);
            setPhoto(bmp);
            switch (flagPhoto) {
                case 2:
                    setFilePhoto(captureFile.getAbsolutePath(), FileTypeConst.FACE.name());
                    break;
                case 3:
                    setFilePhoto(captureFile.getAbsolutePath(), FileTypeConst.OWNERSHIP_CERTIFICATE.name());
                    break;
                case 4:
                    setFilePhoto(captureFile.getAbsolutePath(), FileTypeConst.BUSINESS_LICENSE.name());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onGalleryComplete(String path) {
        // Same handling as a camera capture, but for a path picked from the gallery.
        if (path != null) {
            Bitmap bmp = ImageUtil.getResizedImage(path, null, 500, true, 0);
            setPhoto(bmp);
            switch (flagPhoto) {
                case 2:
                    setFilePhoto(path, FileTypeConst.FACE.name());
                    break;
                case 3:
                    setFilePhoto(path, FileTypeConst.OWNERSHIP_CERTIFICATE.name());
                    break;
                case 4:
                    setFilePhoto(path, FileTypeConst.BUSINESS_LICENSE.name());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCropComplete(Bitmap bmp) {
        // A crop only changes the preview; the slot's file and FileInput stay as they were.
        setPhoto(bmp);
    }

    /**
     * 设置照片展示
     */
    private void setPhoto(Bitmap bmp) {
        // A null bitmap leaves the preview as it was.
        if (bmp != null) {
            switch (flagPhoto) {
                case 1:
                    ivIdentity.setImageBitmap(bmp);
                    break;
                case 2:
                    ivFace.setImageBitmap(bmp);
                    break;
                case 3:
                    ivOwnershipCertificate.setImageBitmap(bmp);
                    break;
                case 4:
                    ivBusinessLicense.setImageBitmap(bmp);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 添加业主图片信息
     */
    private void setFilePhoto(String filePath, String filename) {
        // The upload File is built from this path, while saveBitmap gets the directory and the
        // name as separate arguments.
        String path = regOwerPhotosPath + filename;
        // The image is resized again from the source path instead of reusing the preview bitmap.
        Bitmap bm = ImageUtil.getResizedImage(filePath, null, 500, true, 0);
        //将压缩后的照片存放到sd卡区域
        ImageUtil.saveBitmap(bm, regOwerPhotosPath, filename);
        // Each case swaps in a new File, removes the slot's old FileInput from files and adds the
        // new one; the upload name here is the bare FileTypeConst name.
        switch (flagPhoto) {
            case 1:
                fileIdentity = new File(path);
                if (fileInputIdentity != null) {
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
            case 3:
                fileOwnershipCertificate = new File(path);
                if (fileInputOwnershipCertificate != null) {
                    files.remove(fileInputOwnershipCertificate);
                }
                fileInputOwnershipCertificate = new PostFormBuilder.FileInput("file", fileOwnershipCertificate.getName(), fileOwnershipCertificate);
                files.add(fileInputOwnershipCertificate);
                break;
            case 4:
                fileBusinessLicense = new File(path);
                if (fileInputBusinessLicense != null) {
                    files.remove(fileInputBusinessLicense);
                }
                fileInputBusinessLicense = new PostFormBuilder.FileInput("file", fileBusinessLicense.getName(), fileBusinessLicense);
                files.add(fileInputBusinessLicense);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is ignored, so the fields and flagPhoto keep their earlier values.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 21:
                    // 获取身份证内容
                    String idcardPath = data.getStringExtra("idCardPath");// 图片路径
                    Bitmap bmp = ImageUtil.getResizedImage(idcardPath, null, 500, true, 0);//返回压缩后的图片
                    // Set here so setPhoto and setFilePhoto target the ID slot, whatever slot was
                    // chosen last.
                    flagPhoto = 1;
                    setPhoto(bmp);//显示身份证照片
                    // Filling fileInputIdentity also makes any download still pending from
                    // initDatas skip its result.
                    setFilePhoto(idcardPath, FileTypeConst.IDCARD_FRONT.name());

                    llIdcardContent.setVisibility(View.VISIBLE);

                    String resultStr = data.getStringExtra("result");// 身份信息内容
                    // The recognized text is split at the markers in order: with "@A#B$C%D", name
                    // is "A", sex "B", nation "C" and idCard "D". The slices need at least four
                    // markers.
                    Vector<Integer> markIndex = new Vector<>();
                    for (int i = 0; i < resultStr.length(); i++) {
                        char tmp = resultStr.charAt(i);
                        //标记"@,#,$,%"四个字符的位置
                        if (tmp == '@' || tmp == '#' || tmp == '$' || tmp == '%') {
                            markIndex.add(i);
                        }
                    }
                    name = resultStr.substring(markIndex.elementAt(0) + 1, markIndex.elementAt(1));
                    sex = resultStr.substring(markIndex.elementAt(1) + 1, markIndex.elementAt(2));
                    nation = resultStr.substring(markIndex.elementAt(2) + 1, markIndex.elementAt(3));
                    idCard = resultStr.substring(markIndex.elementAt(3) + 1, resultStr.length());
                    etName.setText(name);
                    tvSex.setText(sex);
                    etNation.setText(nation);
                    tvIdCard.setText(idCard);
                    // These fixed slices need idCard to be at least 14 characters long; a shorter
                    // one asks for a new scan. Characters 6–9 are read as the year, 10–11 as the
                    // month and 12–13 as the day. The first 2 characters are the province prefix
                    // and the first 6 are the region code.
                    if (idCard.length() < 14) {
                        homeAddr = null;
                        tvNativePlace.setText("");
                        ToastUtils.showShortToast("身份证号识别有误，请重新识别！");
                        break;
                    }
                    String year = idCard.substring(6, 10);
                    String month = idCard.substring(10, 12);
                    String day = idCard.substring(12, 14);
                    String provinceNo = idCard.substring(0, 2);
                    String dictNo = idCard.substring(0, 6);

                    // The region dictionary is loaded once, only when it is still empty, before
                    // the two lookups below.
                    if (ZApp.mapDicts.size() == 0) {
                        MyUtils.setMapDicts();//加载地区字典
                    }
                    // The province key is the two-character prefix padded with "0000", so a prefix
                    // "12" looks up "120000". A key missing from mapDicts adds nothing to the place
                    // name.
                    String province = (String) ZApp.mapDicts.get(provinceNo + "0000");
                    // The full six-character prefix is the city key; province and city are joined
                    // with no separator, and if both are missing homeAddr becomes "".
                    String city = (String) ZApp.mapDicts.get(dictNo);
                    homeAddr = (province == null ? "" : province) + (city == null ? "" : city);
                    tvNativePlace.setText(homeAddr);

                    break;
                case 22:
                    //获取地图坐标
                    if (data != null) {
                        // Missing extras fall back to 0.0, so such a result sends "0.0" instead of
                        // the "1" used when no point was picked.
                        longitude = data.getDoubleExtra("longitude", 0.0);
                        latitude = data.getDoubleExtra("latitude", 0.0);
                    } else {
                        // A result with no data keeps any coordinates picked earlier.
                        UT.show("请重新选择地图坐标！");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void successUserInfo() {
        // Called after the fetch started in onCreate finishes. initDatas overwrites the ID values
        // and text fields from userInfo, but slots that are already filled keep their photos.
        userInfo = ZApp.getInstance().userInfo;
        initDatas();
    }

    /**
     * A failed fetch does nothing, so the form keeps whatever it had.
     */
    @Override
    public void errorUserInfo() {

    }
}
