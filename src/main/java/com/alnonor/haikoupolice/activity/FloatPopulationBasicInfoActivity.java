/*
 * Runs the basic-information step of a floating population registration, filling identity fields
 * and two photos and uploading them with the editable details. onCreate takes the record JSON from
 * the intent, or initDatas fetches it from the server, and refreshFloatPopulotionBasicInfo then
 * fills the screen. A schedule of 0 fills it from the logged-in user's profile; a later schedule
 * fills it from the saved record and locks the photos. An ID card scan (onActivityResult) or a
 * camera or gallery pick can also supply data, and setFilePhoto saves each picture locally. Both
 * photo File fields must be set before upload; a successful upload or a forward swipe opens the
 * residence-information activity.
 */
package com.alnonor.haikoupolice.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.FileBean;
import com.alnonor.haikoupolice.bean.FileTypeConst;
import com.alnonor.haikoupolice.bean.FloatPopulationFile;
import com.alnonor.haikoupolice.bean.FloatPopulationInfo;
import com.alnonor.haikoupolice.bean.UserInfo;
import com.alnonor.haikoupolice.controller.SwipeHelper;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.photopop.ActivityPhtotoPop;
import com.alnonor.haikoupolice.utils.GsonUtil;
import com.alnonor.haikoupolice.utils.ImageUtil;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.PathUtils;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.VerifyUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;
import com.alnonor.haikoupolice.utils.net.NetData;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import okhttp3.Call;

import org.angmarch.views.NiceSpinner;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 流动人口登记_基本信息
 */
public class FloatPopulationBasicInfoActivity extends ActivityPhtotoPop implements SwipeHelper.ScrollNextListener, NetData.INetUserInfo {
    /**
     * Holds the identity rows; hidden when no identity data is available and made visible once a
     * saved record, the user profile or an ID card scan fills it.
     */
    @BindView(R.id.llInfor)
    LinearLayout llInfor;
    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.sv_info_container)
    ScrollView sv;//滚动布局

    @BindView(R.id.iv_identity)
    ImageView ivIdentity;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvSex)
    TextView tvSex;
    @BindView(R.id.tvNation)
    TextView tvNation;
    @BindView(R.id.tvNumber)
    TextView tvNumber;
    @BindView(R.id.tvAddress)
    TextView tvAddress;
    @BindView(R.id.tvBirthdate)
    TextView tvBirthdate;
    @BindView(R.id.ivFace)
    ImageView ivFace;

    @BindView(R.id.et_used_name)
    EditText et_used_name;
    @BindView(R.id.ns_residence_type)
    NiceSpinner ns_residence_type;
    /**
     * Bound as an EditText even though the id suggests a spinner; its trimmed text is sent and
     * restored as the religion field.
     */
    @BindView(R.id.ns_religious_belief)
    EditText et_religious_belief;
    @BindView(R.id.ns_political_status)
    NiceSpinner ns_political_status;
    @BindView(R.id.et_domicileplace_phone)
    EditText et_domicileplace_phone;
    @BindView(R.id.ns_education_degree)
    NiceSpinner ns_education_degree;
    @BindView(R.id.et_floatbasic_jiangcheng)
    EditText et_floatbasic_jiangcheng;
    @BindView(R.id.et_floatbasic_beizhu)
    EditText et_floatbasic_beizhu;

    /**
     * The spinners upload and restore the selected position, not the text, so reordering these
     * arrays changes what stored values mean; nation_typeArray feeds the residence type spinner.
     */
    @BindArray(R.array.education)
    String[] educationArr;
    @BindArray(R.array.nation_type)
    String[] nation_typeArray;
    @BindArray(R.array.political_outlook)
    String[] political_outlook;
    /**
     * Raw JSON of the registration record; null means nothing has loaded yet, and onClick then
     * refuses every action except going back.
     */
    private String populationInfo;
    /**
     * Set just before a picture is requested, so setFilePhoto knows whether the saved copy becomes
     * the ID card photo or the face photo.
     */
    private int flagPhoto = 0;//1:标识拍摄身份证;2:拍摄头像;
    /**
     * Local directory from PathUtils where downloaded and picked images are saved; file names are
     * joined to it by plain string concatenation.
     */
    private String regResidenceIdentityInfo;
    private int status;
    private SwipeHelper mSwipeHelper;

    /**
     * Both files must be non-null before uploadCompanyInfo sends anything; they point at the
     * copies saved under regResidenceIdentityInfo, not at the source images.
     */
    private File fileIdentityInfo;//身份证正面
    private File fileFace;//头像


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_population_info);
        // May be null, in which case initDatas fetches the record from the server instead.
        populationInfo = getIntent().getStringExtra("populationinfo");
        initViews(savedInstanceState);
        initDatas();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The swipe limit starts at page 3 on page 0; refreshFloatPopulotionBasicInfo lowers the
        // limit to the record's schedule once it is known.
        mSwipeHelper = new SwipeHelper(this);
        mSwipeHelper.onActivityCreate();
        mSwipeHelper.setSwipeEdge(15);
        mSwipeHelper.setScrollNextListener(this);
        mSwipeHelper.setMaxPageId(3);
        mSwipeHelper.setCurrentPageId(0);

        setTopBar(true, "基本信息", null);
        setNiceSpinnerData();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mSwipeHelper.onPostCreate();
    }

    /**
     * Fills the three spinners from the bound string arrays and gives them the same text colour
     * and centered text.
     */
    private void setNiceSpinnerData() {
        List<String> nationTypeList = Arrays.asList(nation_typeArray);
        List<String> politicalList = Arrays.asList(political_outlook);
        List<String> educationList = Arrays.asList(educationArr);

        ns_residence_type.attachDataSource(nationTypeList);
        ns_political_status.attachDataSource(politicalList);
        ns_education_degree.attachDataSource(educationList);

        ns_residence_type.setTextColor(getResources().getColor(R.color.txt_9000));
        ns_political_status.setTextColor(getResources().getColor(R.color.txt_9000));
        ns_education_degree.setTextColor(getResources().getColor(R.color.txt_9000));

        ns_residence_type.setGravity(Gravity.CENTER);
        ns_political_status.setGravity(Gravity.CENTER);
        ns_education_degree.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void initDatas() {
        super.initDatas();
        // Must be set before any image is saved, because every Glide callback and setFilePhoto
        // write into this directory.
        regResidenceIdentityInfo = PathUtils.getFloatFloatPhotoPath();
        // With a record already passed in, the screen is filled directly and no network call is
        // made.
        if (null == populationInfo) {
            getFloatPopulationInfo();
        } else {
            refreshFloatPopulotionBasicInfo();
        }

    }

    /***
     * 获取流动人口基本信息
     */
    private void getFloatPopulationInfo() {
        // Sends a signed request for the current user's record; the dialog is dismissed on a
        // network error and, through finally, after every response.
        dialogShow("获取数据中...");
        OkHttpUtils.post().url(HaiKouPoliceURL.getFloatRecord()).addParams("userId", ZApp.getInstance().mUserUuid + "")
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("timestamp", System.currentTimeMillis() + "").addSign().build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showShortToast(getResources().getString(R.string.error_net));
                dialogDismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                MyLog.e(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean isCheckSuccess = jsonObject.getBoolean("success");
                    if (isCheckSuccess) {
                        // The "value" entry is kept as its JSON text, so later code and the next
                        // activity can parse it again.
                        populationInfo = jsonObject.getString("value");
                        refreshFloatPopulotionBasicInfo();
                    } else {
                        ToastUtils.showShortToast(getResources().getString(R.string.getdata_error));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                } finally {
                    dialogDismiss();
                }
            }
        });

    }

    @Override
    @OnClick({R.id.ivFace, R.id.iv_identity, R.id.btnNext})
    public void onClick(View v) {
        // Checked before the populationInfo guard, so going back works even when nothing has
        // loaded.
        if (v.getId() == R.id.go_back) {
            onBackPressed();
            return;
        }
        // Photos and upload both depend on a loaded record, so every other click stops here until
        // populationInfo is set.
        if (null == populationInfo) {
            ToastUtils.showShortToast(getResources().getString(R.string.getdata_error));
            return;
        }
        switch (v.getId()) {
            case R.id.ivFace:
                // The flag must be set before popup, because the capture and gallery callbacks
                // read it to store the face file.
                flagPhoto = 2;
                popup(this);
                break;
            case R.id.iv_identity:
                // Setting 1 here makes setFilePhoto, called from onActivityResult, store the
                // scanned picture as the ID card front.
                flagPhoto = 1;
                Intent intent1 = new Intent(FloatPopulationBasicInfoActivity.this, IDCardDetectRecogActivity.class);
                // Request code 21 is the case onActivityResult handles for the ID card scan
                // result.
                startActivityForResult(intent1, 21);
                break;
            case R.id.btnNext:
                uploadCompanyInfo();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /***
     * 流动人口基本信息刷新
     */
    private void refreshFloatPopulotionBasicInfo() {
        // A missing or unparseable record disables the next button and greys its text, leaving the
        // form empty.
        if (null == populationInfo) {
            btnNext.setEnabled(false);
            btnNext.setTextColor(getResources().getColor(R.color.gray));
            return;
        }
        FloatPopulationInfo floatPopulationInfo = GsonUtil.jsonToBean(populationInfo, FloatPopulationInfo.class);
        if (floatPopulationInfo == null) {
            btnNext.setEnabled(false);
            btnNext.setTextColor(getResources().getColor(R.color.gray));
            return;
        }
        int schedule = floatPopulationInfo.getSchedule();
        // The record's schedule caps how far the user may swipe, never past page 3: schedule 2
        // gives max page 2, schedule 5 gives 3.
        if (schedule <= 3) {
            mSwipeHelper.setMaxPageId(schedule);
        } else {
            mSwipeHelper.setMaxPageId(3);
        }

        this.status = schedule;
        // Schedule 0 means this step has not been saved yet, so the identity data comes from the
        // user profile; successUserInfo fills the same fields when the user info listener reports
        // success.
        if (schedule == 0) {
            btnNext.setEnabled(true);
            btnNext.setTextColor(getResources().getColor(R.color.white));
            UserInfo userInfo = ZApp.getInstance().getUserInfo(this, this);
            if (userInfo == null || TextUtils.isEmpty(userInfo.getIdcard())) {
                llInfor.setVisibility(View.GONE);
            } else {
                setDefaultBisicInfo(userInfo);
            }
        } else {
            List<FloatPopulationFile> files = floatPopulationInfo.getFiles();
            // Each stored file is matched by whether its name contains the enum name; the
            // downloaded bitmap is saved under the same name the upload uses, so an existing photo
            // can be sent again without retaking it.
            for (FloatPopulationFile file : files) {
                if (file.getFileName().contains(FileTypeConst.IDCARD_FRONT.name())) {
                    Glide.with(this).load(file.getFileUrl()).asBitmap().error(R.drawable.error_pic).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The load finishes asynchronously, so the activity may already be
                            // closing; the view and file are then left untouched.
                            if (!isFinishing()) {
                                ivIdentity.setImageBitmap(resource);
                                ImageUtil.saveBitmap(resource, regResidenceIdentityInfo, FileTypeConst.IDCARD_FRONT.name() + ".jpg");
                                String path = regResidenceIdentityInfo + FileTypeConst.IDCARD_FRONT.name() + ".jpg";
                                fileIdentityInfo = new File(path);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            if (!isFinishing()) {
                                ivIdentity.setImageResource(R.drawable.error_pic);
                            }
                        }
                    });
                } else if (file.getFileName().contains(FileTypeConst.FACE.name())) {
                    Glide.with(this).load(file.getFileUrl()).asBitmap().error(R.drawable.error_pic).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (!isFinishing()) {
                                ivFace.setImageBitmap(resource);
                                ImageUtil.saveBitmap(resource, regResidenceIdentityInfo, FileTypeConst.FACE.name() + ".jpg");
                                String path = regResidenceIdentityInfo + FileTypeConst.FACE.name() + ".jpg";
                                fileFace = new File(path);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            if (!isFinishing()) {
                                ivFace.setImageResource(R.drawable.error_pic);
                            }
                        }
                    });
                }
            }
            // Photos from a saved record are locked; only the editable fields below can change
            // before the next upload.
            ivFace.setEnabled(false);
            ivIdentity.setEnabled(false);
            FloatPopulationInfo.RecordBean record = floatPopulationInfo.getRecord();
            llInfor.setVisibility(View.VISIBLE);
            tvName.setText(record.getName());
            tvAddress.setText(record.getAddress());
            tvSex.setText(record.getSex());
            tvNation.setText(record.getNation());
            tvNumber.setText(record.getIdcard());
            try {
                // The birthday is read as milliseconds and formatted with the inherited sdf; if
                // formatting throws, the field keeps its previous text.
                tvBirthdate.setText(sdf.format(new Date(record.getBirthday())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            et_used_name.setText(record.getOldName());
            // Stored values are spinner positions, matching what uploadCompanyInfo sends.
            ns_residence_type.setSelectedIndex(record.getHouseholdType());
            ns_political_status.setSelectedIndex(record.getPoliticsStatus());
            et_religious_belief.setText(record.getReligion());
            et_domicileplace_phone.setText(record.getNativePlacePhone());
            try {
                // Education is stored as a string; a non-numeric value leaves the spinner on its
                // current selection.
                ns_education_degree.setSelectedIndex(Integer.parseInt(record.getEducation()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Null or empty values become an empty string so the fields are cleared rather than
            // keeping old text.
            et_floatbasic_jiangcheng.setText(TextUtils.isEmpty(record.getRewardsPunishment()) ? "" : record.getRewardsPunishment());
            et_floatbasic_beizhu.setText(TextUtils.isEmpty(record.getRemark()) ? "" : record.getRemark());

            btnNext.setEnabled(true);
            btnNext.setTextColor(getResources().getColor(R.color.white));
        }
    }


    /***
     * 设置默认的基本信息
     *
     * @param userInfo 当前用户信息
     */
    private void setDefaultBisicInfo(UserInfo userInfo) {

        // The profile must carry at least two files; otherwise the identity block is hidden and
        // the user has to scan an ID card.
        List<FileBean> files = userInfo.getFiles();
        if (files != null && files.size() > 1) {
            llInfor.setVisibility(View.VISIBLE);
            String idCard = userInfo.getIdcard();
            // Positions 6 to 13 of the ID number hold the birth date: digits "20011225" there give
            // "2001-12-25".
            String year = idCard.substring(6, 10);
            String month = idCard.substring(10, 12);
            String day = idCard.substring(12, 14);
            String birthday = year + "-" + month + "-" + day;
            tvName.setText(userInfo.getName());
            tvSex.setText(userInfo.getGender());
            tvNation.setText(userInfo.getNation());
            tvNumber.setText(idCard);
            tvAddress.setText(userInfo.getAddress());
            tvBirthdate.setText(birthday);

            // Only the first two entries are examined, each matched by name to the ID card front
            // or the face photo.
            for (int i = 0; i < 2; i++) {
                FileBean fileBean = files.get(i);
                String fileName = fileBean.getName();
                if (fileName.contains(FileTypeConst.IDCARD_FRONT.name())) {
                    Glide.with(this).load(fileBean.getUrl()).asBitmap().error(R.drawable.error_pic).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (!isFinishing()) {
                                ivIdentity.setImageBitmap(resource);
                                ImageUtil.saveBitmap(resource, regResidenceIdentityInfo, FileTypeConst.IDCARD_FRONT.name() + ".jpg");
                                String path = regResidenceIdentityInfo + FileTypeConst.IDCARD_FRONT.name() + ".jpg";
                                fileIdentityInfo = new File(path);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            if (!isFinishing()) {
                                ivIdentity.setImageResource(R.drawable.error_pic);
                            }
                        }
                    });

                } else if (fileName.contains(FileTypeConst.FACE.name())) {
                    Glide.with(this).load(fileBean.getUrl()).asBitmap().error(R.drawable.error_pic).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (!isFinishing()) {
                                // Goes through setImageBitmap, which skips a null view.
                                setImageBitmap(ivFace, resource);
                                ImageUtil.saveBitmap(resource, regResidenceIdentityInfo, FileTypeConst.FACE.name() + ".jpg");
                                String path = regResidenceIdentityInfo + FileTypeConst.FACE.name() + ".jpg";
                                fileFace = new File(path);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            if (!isFinishing()) {
                                ivFace.setImageResource(R.drawable.error_pic);
                            }
                        }
                    });
                }
            }

        } else {
            llInfor.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the bitmap only when the view exists, so a late image load cannot hit a null view.
     */
    private void setImageBitmap(ImageView iv, Bitmap bm) {
        if (iv != null) {
            iv.setImageBitmap(bm);
        }
    }

    /**
     * 上传流动人口基本信息
     */
    private void uploadCompanyInfo() {
        // Reads every field first, then checks the two photo files, the required identity texts
        // and the phone format, and posts only if all pass.
        final long timestamp = Calendar.getInstance().getTimeInMillis();
        final String usedName = et_used_name.getText().toString().trim();//曾用名
        final int residenceType = ns_residence_type.getSelectedIndex();//户籍类型
        final String religiousBelif = et_religious_belief.getText().toString().trim();//宗教信仰
        final int poloticalStatus = ns_political_status.getSelectedIndex();//政治面貌
        final String domicileplacePhone = et_domicileplace_phone.getText().toString().trim();//户籍地电话
        final int educationDegree = ns_education_degree.getSelectedIndex();//文化程度
        final String jiangcheng = et_floatbasic_jiangcheng.getText().toString().trim();//奖惩
        final String beizhu = et_floatbasic_beizhu.getText().toString().trim();//备注

        //身份证相关
        final String name = tvName.getText().toString().trim();
        final String cardId = tvNumber.getText().toString().trim();
        final String nation = tvNation.getText().toString().trim();
        final String address = tvAddress.getText().toString().trim();
        final String sex = tvSex.getText().toString().trim();
        final String birthDate = tvBirthdate.getText().toString().trim();

        if (fileIdentityInfo == null) {
            ToastUtils.showShortToast("请扫描身份证正面");
            return;
        }
        if (fileFace == null) {
            ToastUtils.showShortToast("请上传头像照片");
            return;
        }
        // Birth date is not among the required values, so an empty one passes this check and is
        // sent as is.
        String[] info = new String[]{
                name, cardId, nation, address, sex
        };
        for (String anInfo : info) {
            if (TextUtils.isEmpty(anInfo)) {
                ToastUtils.showShortToast("请完善必填项目信息");
                return;
            }
        }

        // The phone is optional; when given it must pass either the mobile or the landline check.
        if (!TextUtils.isEmpty(domicileplacePhone)) {
            if (!VerifyUtils.isMobile(domicileplacePhone) && !VerifyUtils.isPhone(domicileplacePhone)) {
                ToastUtils.showShortToast("电话号码格式不正确");
                return;
            }
        }

        dialogShow("上传中");
        // Both images go under the part name "files" and are told apart by their file names, the
        // same names the refresh code matches with contains.
        OkHttpUtils.post().url(HaiKouPoliceURL.saveFloatBasicInfo())
                .addParams("timestamp", timestamp + "")
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("userId", ZApp.getInstance().mUserUuid + "")
                .addParams("name", name)
                .addParams("birthday", birthDate)
                .addParams("oldName", usedName)//曾用名
                .addParams("idcard", cardId)
                .addParams("nation", nation)
                .addParams("sex", sex)
                .addParams("householdType", residenceType + "")//户籍类型
                .addParams("politicsStatus", poloticalStatus + "")//政治面貌
                .addParams("religion", religiousBelif)//宗教信仰
                .addParams("nativePlacePhone", domicileplacePhone)//户籍地电话

                .addParams("education", educationDegree + "")//文化程度
                .addParams("address", address)//地址
                .addParams("rewardsPunishment", jiangcheng)//奖惩
                .addParams("remark", beizhu)//备注
                .addFile("files", FileTypeConst.IDCARD_FRONT.name() + ".jpg", fileIdentityInfo)
                .addFile("files", FileTypeConst.FACE.name() + ".jpg", fileFace)
                .addSign().build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                MyLog.e("getMessage--companyInfo" + e.getMessage());
                ToastUtils.showShortToast(getResources().getString(R.string.error_net));
                dialogDismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                MyLog.e("getMessage--companyInfo" + response);
                // The dialog is dismissed before parsing, so a JSON error still leaves the screen
                // usable.
                dialogDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean isCheckSuccess = jsonObject.getBoolean("success");
                    if (isCheckSuccess) {
                        ToastUtils.showShortToast(getResources().getString(R.string.save_success));
                        // Unlike scrollNext, this does not pass the populationinfo extra to the
                        // next activity.
                        Intent intent = new Intent(FloatPopulationBasicInfoActivity.this, FloatPopulationResidenceInfoActivity.class);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or pick returns without touching any field.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 21:
                /**读取身份证识别信息*/
                llInfor.setVisibility(View.VISIBLE);
                String idcardPath = data.getStringExtra("idCardPath");//身份证照片路径
                Bitmap bmp = ImageUtil.getResizedImage(idcardPath, null, 500, true, 0);
                ivIdentity.setImageBitmap(bmp);
                // flagPhoto is 1 here because it was set in onClick, so the resized copy becomes
                // fileIdentityInfo.
                setFilePhoto(idcardPath);//设置身份证正面照片

                //身份证识别信息
                String resultStr = data.getStringExtra("result");
                // The recognition result separates its fields with '@', '#', '$' and '%', and
                // every such character's position is recorded in order: "@AB#F$CD%0123" gives name
                // "AB", sex "F", nation "CD" and number "0123"; any text before the first marker
                // is dropped.
                Vector<Integer> markIndex = new Vector<Integer>();
                for (int idx = 0; idx < resultStr.length(); idx++) {
                    char tmp = resultStr.charAt(idx);
                    if (tmp == '@' || tmp == '#' || tmp == '$' || tmp == '%') {
                        markIndex.add(idx);
                    }
                }
                String name = resultStr.substring(markIndex.elementAt(0) + 1, markIndex.elementAt(1));//姓名
                String sex = resultStr.substring(markIndex.elementAt(1) + 1, markIndex.elementAt(2));//性别
                String nation = resultStr.substring(markIndex.elementAt(2) + 1, markIndex.elementAt(3));//民族
                String idCard = resultStr.substring(markIndex.elementAt(3) + 1, resultStr.length());//身份证号

                tvName.setText(name);
                tvSex.setText(sex);
                tvNation.setText(nation);
                tvNumber.setText(idCard);

                // Digits 6 to 13 of the ID number are the birth date, e.g. "xxxxxx19900307xxxx"
                // gives "1990-03-07". A shorter number asks for a new scan.
                if (idCard.length() < 14) {
                    tvBirthdate.setText("");
                    tvAddress.setText("");
                    ToastUtils.showShortToast("身份证号识别有误，请重新识别！");
                    break;
                }
                String year = idCard.substring(6, 10);
                String month = idCard.substring(10, 12);
                String day = idCard.substring(12, 14);
                tvBirthdate.setText(year + "-" + month + "-" + day);

                // Place names are looked up by code: a number starting "110105" looks up "110000"
                // for the province part and "110105" for the city part.
                String provinceNo = idCard.substring(0, 2);
                String dictNo = idCard.substring(0, 6);
                // The lookup map is loaded from the asset only on the first scan, while it is
                // still empty.
                if (ZApp.mapDicts.size() == 0) {
                    setMapDicts();
                }
                String province = (String) ZApp.mapDicts.get(provinceNo + "0000");
                String city = (String) ZApp.mapDicts.get(dictNo);
                // If a key is missing, that part adds nothing to the place name.
                String nativePlace = (province == null ? "" : province) + (city == null ? "" : city);
                tvAddress.setText(nativePlace);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCaptureComplete(File captureFile) {
        // The face preview is updated whatever the flag, but only flag 2 records the picture as
        // the face file.
        if (captureFile != null) {
            Bitmap bmp = ImageUtil.getResizedImage(captureFile.getAbsolutePath(), null, 500, true, 0);
            ivFace.setImageBitmap(bmp);
            switch (flagPhoto) {
                case 2:
                    setFilePhoto(captureFile.getAbsolutePath());//拍摄头像临时路径
                    break;
            }
        }
    }

    @Override
    protected void onGalleryComplete(String path) {
        if (path != null) {
            // Same handling as a camera capture, but the source is a gallery path.
            Bitmap bmp = ImageUtil.getResizedImage(path, null, 500, true, 0);
            ivFace.setImageBitmap(bmp);
            switch (flagPhoto) {
                case 2:
                    setFilePhoto(path);//头像图片路径
                    break;
            }
        }
    }

    /**
     * Saves a copy resized to 500 under the original file name in the local directory and points
     * the field chosen by flagPhoto at that copy; any other flag value still saves the image but
     * records no file.
     */
    private void setFilePhoto(String filePath) {
        File file = new File(filePath);
        String path = regResidenceIdentityInfo + file.getName();
        MyLog.e("path", path);
        Bitmap bm = ImageUtil.getResizedImage(filePath, null, 500, true, 0);
        ImageUtil.saveBitmap(bm, regResidenceIdentityInfo, file.getName());
        switch (flagPhoto) {
            case 1:
                fileIdentityInfo = new File(path);//身份证正面
                break;
            case 2:
                fileFace = new File(path);//头像
                break;
        }
    }

    /**
     * Reads the asset line by line, joins the lines without separators, parses the text as JSON
     * and replaces ZApp.mapDicts with the result; if opening or reading fails, the log records it
     * and the map is left as it was.
     */
    private void setMapDicts() {
        BufferedReader reader = null;
        InputStream inputStream = null;
        try {
            inputStream = getAssets().open("Districts_2.txt");
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuffer = new StringBuilder();
            String tempString;
            while ((tempString = reader.readLine()) != null) {
                stringBuffer.append(tempString);
            }
            String json = stringBuffer.toString();
            ZApp.mapDicts.clear();
            MyLog.e("setMapDicts()---->" + ZApp.mapDicts.size());
            ZApp.mapDicts = GsonUtil.jsonToMap(json);
            MyLog.e("setMapDicts()---->" + ZApp.mapDicts.size());
        } catch (IOException e) {
            e.printStackTrace();
            MyLog.e("setMapDicts()---->" + e.getMessage());
        } finally {
            // Both streams are closed here, and errors while closing are ignored.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }
        }
    }

    protected void transStartActivity(Intent intent) {
        // API 21 and above use a scene transition; older versions start normally with the fade
        // animations.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
        } else {
            super.startActivity(intent);
            overridePendingTransition(R.anim.push_in_alpha, R.anim.push_out_alpha);
        }
    }

    @Override
    public void onLastPageDrag() {
        // SwipeHelper calls this when the user drags past the last allowed page.
        ToastUtils.showShortToast(getResources().getString(R.string.last_page));
    }

    @Override
    public void scrollPrevel() {
        // A backward swipe closes this step, returning to the previous screen.
        finish();
    }

    @Override
    public void scrollNext() {
        // Passes the current record JSON on, so the next step needs no second fetch of the same
        // record.
        Intent intent = new Intent(this, FloatPopulationResidenceInfoActivity.class);
        intent.putExtra("populationinfo", populationInfo);
        startActivity(intent);
        finish();
    }

    @Override
    public void notAllowScroll() {
        // SwipeHelper calls this when swiping forward is not allowed yet, telling the user to save
        // this page first.
        ToastUtils.showShortToast(getResources().getString(R.string.first_save_page));
    }

    @Override
    public void successUserInfo() {
        // Called once the user info request succeeds; fills the schedule-0 defaults from the
        // loaded profile.
        setDefaultBisicInfo(ZApp.getInstance().userInfo);
    }

    @Override
    public void errorUserInfo() {

    }
}
