/*
 * Runs the property-ownership step of a rental registration: the user picks personal or unit
 * ownership, fills the matching panel and, for personal ownership, supplies an ID-front scan, a
 * face photo and a proof-of-ownership photo. Form values are prefilled from the app-wide rental
 * record held by ZApp or from the verified user profile. Each photo is resized, saved under
 * rentalPhotosPath and kept as one upload part in `files`. On Next, getData copies the views into
 * fields and one of two save methods posts them. onCreate runs initDatas once, and the dictionary
 * and user-info callbacks run it again when their data arrives, so it must tolerate partial data.
 */
package com.alnonor.haikoupolice.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.google.gson.Gson;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.AllDict;
import com.alnonor.haikoupolice.bean.Dict;
import com.alnonor.haikoupolice.bean.ErrorCodeConst;
import com.alnonor.haikoupolice.bean.FileBean;
import com.alnonor.haikoupolice.bean.FileTypeConst;
import com.alnonor.haikoupolice.bean.RentalStep;
import com.alnonor.haikoupolice.bean.Result;
import com.alnonor.haikoupolice.bean.UserInfo;
import com.alnonor.haikoupolice.library.swipebackactivity.SwipeBackActivity;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.builder.PostFormBuilder;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.ImageUtil;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.MyUtils;
import com.alnonor.haikoupolice.utils.PathUtils;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;
import com.alnonor.haikoupolice.utils.net.NetData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import okhttp3.Call;

import org.angmarch.views.NiceSpinner;

/**
 * 产权信息
 */
public class PropertyInfoActivity extends SwipeBackActivity implements NetData.INetAllDict, NetData.INetUserInfo {

    /**
     * Entries of the dictionary whose type is property_type; AllDict.getName looks up the saved
     * record's property-type code in this list to get a display name such as 个人 or 单位.
     */
    private List<Dict> dictsPropertyType = new ArrayList<>();
    /**
     * Display names of the same entries, in the same order, given to nsProperty as its data
     * source.
     */
    private List<String> strsPropertyType = new ArrayList<>();
    private AllDict allDict;
    /**
     * Set by getDicts the first time a dictionary is available, so later initDatas calls from the
     * network callbacks do not rebuild the spinner.
     */
    private boolean isHasDict;
    private UserInfo userInfo;

    @BindView(R.id.iv_identity)
    ImageView ivIdentity;//身份证正面照
    @BindView(R.id.iv_face)
    ImageView ivFace;//人脸照片
    @BindView(R.id.iv_porperty)
    ImageView ivPorperty;//产权证明
    @BindView(R.id.et_phone)
    EditText etPhone;//电话
    @BindView(R.id.et_now_address)
    EditText etNowAddress;//现居住地址
    @BindView(R.id.tv_property)
    TextView tvProperty;//产权类型
    @BindView(R.id.et_property)
    EditText etProperty;//产权类型
    @BindView(R.id.bt_next)
    Button btNext;//下一步按钮
    @BindView(R.id.ns_property)
    NiceSpinner nsProperty;//产权类型
    @BindView(R.id.tv_name)
    TextView tvName;//姓名
    @BindView(R.id.tv_sex)
    TextView tvSex;//性别
    @BindView(R.id.tv_id_card)
    TextView tvIdCard;//身份证号码
    @BindView(R.id.et_unit_legal)
    EditText etUnitLegal;//法人代表
    @BindView(R.id.et_unit_name)
    EditText etUnitName;//单位全称
    @BindView(R.id.et_unit_address)
    EditText etUnitAddress;//单位地址
    @BindView(R.id.et_unit_tel)
    EditText etUnitTel;//单位电话
    @BindView(R.id.ll_content_personal)
    LinearLayout llContentPersonal;
    @BindView(R.id.ll_content_unit)
    LinearLayout llContentUnit;

    /**
     * Local copies of the three photos; each is named after its FileTypeConst enum name inside
     * rentalPhotosPath, so a new image of the same kind overwrites the file on disk.
     */
    private File fileIdentity;//身份证正面文件
    private File fileFace;
    private File filePorperty;
    /**
     * Upload parts for the three photos; each field points at its current entry in `files` so that
     * entry can be removed before a replacement is added.
     */
    private PostFormBuilder.FileInput fileInputIdentity;//身份证正面文件
    private PostFormBuilder.FileInput fileInputFace;
    private PostFormBuilder.FileInput fileInputPorperty;
    /**
     * Upload list sent by savePersonPropertyInfo; because every add is preceded by removing the
     * previous part of the same kind, it holds at most one identity, one face and one ownership
     * part.
     */
    private List<PostFormBuilder.FileInput> files = new ArrayList<>();

    /**
     * Photo slot for the next incoming image; set by the taps in onClick and read by setPhoto,
     * setFilePhoto, onCaptureComplete and onGalleryComplete after the picker returns.
     */
    private int flagPhoto = 0;
    /**
     * Directory for saved photos; assigned at the end of onCreate and read by setFilePhoto and by
     * the Glide callbacks when downloads finish.
     */
    private String rentalPhotosPath;
    // 1 身份证正面照
    // 2 人像照
    // 3 产权证明

    private int rentalId;
    /**
     * Values sent by the save methods; getData refreshes them from the views on each Next, and
     * loadIdentity and onActivityResult also set the three identity fields.
     */
    private String personName;
    private String personGender;
    private String personCardno;
    private String personTel;
    private String personAddress;
    private String unitName;
    private String unitLegal;
    private String unitAddress;
    private String unitTel;

    /**
     * Reads both the personal and the unit views whatever the chosen type, plus the rental record
     * id from ZApp, so the save method that follows gets the on-screen values at the moment of the
     * tap.
     */
    private void getData() {
        rentalId = ZApp.getInstance().rentalId;
        personName = tvName.getText().toString();
        personGender = tvSex.getText().toString();
        personCardno = tvIdCard.getText().toString();
        personTel = etPhone.getText().toString();
        personAddress = etNowAddress.getText().toString();
        unitName = etUnitName.getText().toString();
        unitAddress = etUnitAddress.getText().toString();
        unitLegal = etUnitLegal.getText().toString();
        unitTel = etUnitTel.getText().toString();
    }

    /**
     * Does nothing until the dictionary is loaded; after it has run once, isHasDict keeps it from
     * running again. It keeps only property_type entries and hands their names to the spinner.
     */
    private void getDicts() {
        if (allDict != null) {
            if (!isHasDict) {
                isHasDict = true;
                strsPropertyType.clear();
                for (Dict dict : allDict.getCodeList()) {
                    if ("property_type".equals(dict.getType())) {
                        dictsPropertyType.add(dict);
                        strsPropertyType.add(dict.getName());
                    }
                }
                nsProperty.attachDataSource(strsPropertyType);

                // The visible panel follows the text the spinner now shows; any text other than 个人
                // or 单位 leaves both panels as they were.
                if ("个人".equals(nsProperty.getText().toString())) {
                    llContentPersonal.setVisibility(View.VISIBLE);
                    llContentUnit.setVisibility(View.GONE);
                } else if ("单位".equals(nsProperty.getText().toString())) {
                    llContentPersonal.setVisibility(View.GONE);
                    llContentUnit.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Views must be bound before initViews, which attaches listeners to them. The activity is
     * passed as the listener for the dictionary and user-info requests, whose success callbacks
     * re-run initDatas. initDatas runs after both fields are set so the first pass uses whatever
     * data is already cached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_info);
        ButterKnife.bind(this);
        initViews(savedInstanceState);

        allDict = ZApp.getInstance().getAllDict(this, this);
        userInfo = ZApp.getInstance().getUserInfo(this, this);
        initDatas();
        rentalPhotosPath = PathUtils.getRentalPorpertyPhotosPath();
    }

    /**
     * Re-checked on every resume, so coming back after a save that changed the step updates the
     * swipe edges. Schedule 3 or 91 gives edge value 3; schedule 5, 95 or a missing step gives 1.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 判断是否已有信息，按进度设置可滑动的边缘
        if (ZApp.getInstance().rentalStep != null) {
            if ((ZApp.getInstance().rentalStep.getSchedule() >= 2 && ZApp.getInstance().rentalStep.getSchedule() <= 4) ||
                    (ZApp.getInstance().rentalStep.getSchedule() >= 90 && ZApp.getInstance().rentalStep.getSchedule() <= 92)) {
                setEdgeTrackingEnabled(3);

            } else {
                setEdgeTrackingEnabled(1);

            }
        } else {
            setEdgeTrackingEnabled(1);

        }
    }

    /**
     * Registers the click targets handled in onClick and sets the default type text shown in
     * etProperty.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "产权信息", null);

        setOnClickListener(tvProperty, ivIdentity, ivFace, ivPorperty, btNext);

        // 产权类型默认为个人
        etProperty.setText("个人");

        // The panel switch here reads the spinner's text, not the position argument, which is only
        // logged.
        nsProperty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MyLog.e("position-->" + position);
                if ("单位".equals(nsProperty.getText().toString())) {
                    llContentPersonal.setVisibility(View.VISIBLE);
                    llContentUnit.setVisibility(View.GONE);

                } else if ("个人".equals(nsProperty.getText().toString())) {
                    llContentPersonal.setVisibility(View.GONE);
                    llContentUnit.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Next routes by the spinner's current text; any other text means no type is chosen and only a
     * prompt is shown.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_next://下一步
                // 保存信息
                getData();

                if ("单位".equals(nsProperty.getText().toString())) {
                    saveUnitPropertyInfo(rentalId, unitName, unitLegal, unitAddress, unitTel);

                } else if ("个人".equals(nsProperty.getText().toString())) {
                    savePersonPropertyInfo(rentalId, personName, personGender, personTel, personCardno, personAddress, files);

                } else {
                    ToastUtils.showShortToast("请选择产权类型");
                }

                break;
            // The ID photo is not picked directly: the recognition activity is started with
            // request code 21, and onActivityResult takes the image and the recognized text from
            // its result.
            case R.id.iv_identity://身份证正面照
                flagPhoto = 1;
                // 先识别身份证
                Intent intent = new Intent(this, IDCardDetectRecogActivity.class);
                startActivityForResult(intent, 21);
                break;
            case R.id.iv_face://人像照
                // popup comes from the base class; the chosen image returns through
                // onCaptureComplete or onGalleryComplete, which use flagPhoto to know which slot
                // it belongs to.
                flagPhoto = 2;
                popup(this);
                break;
            case R.id.iv_porperty://产权证明
                flagPhoto = 3;
                popup(this);
                break;
            // strType is the same string array the dialog lists, so the tapped index `which` maps
            // directly to the chosen text.
            case R.id.tv_property:
                // 弹出选择
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final String[] strType = this.getResources().getStringArray(R.array.arr_property_type);
                builder.setItems(R.array.arr_property_type, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        etProperty.setText(strType[which]);
                        if ("个人".equals(strType[which])) {
                            llContentPersonal.setVisibility(View.VISIBLE);
                            llContentUnit.setVisibility(View.GONE);

                            // When the user switches to personal while the saved rental record is
                            // a unit record, the personal fields have no saved values, so
                            // loadIdentity fills them from the verified profile.
                            if (ZApp.getInstance().rentalInfo != null
                                    && "单位".equals(AllDict.getName(dictsPropertyType, ZApp.getInstance().rentalInfo.getPropertyType()))) {
                                loadIdentity();
                            }

                        } else if ("单位".equals(strType[which])) {
                            llContentPersonal.setVisibility(View.GONE);
                            llContentUnit.setVisibility(View.VISIBLE);

                        }
                    }
                });
                builder.show();
                break;
        }
    }

    /**
     * Swipe navigation opens the previous step directly; nothing in this method saves the form.
     */
    @Override
    public void toLeft() {
        super.toLeft();

        // 跳转上一步
        Intent intent = new Intent(this, RentalInfo5Activity.class);
        startActivity(intent);
    }

    /**
     * Swipe navigation opens the next step directly, likewise without saving; the Next button is
     * the path that saves first.
     */
    @Override
    public void toRight() {
        super.toRight();

        // 跳转下一步
        Intent intent = new Intent(this, ConsignorInfoActivity.class);
        startActivity(intent);
    }

    /**
     * getDicts must run first because the lookups below need dictsPropertyType. A schedule from 2
     * to 4 means the saved rental record already holds property data and the form is filled from
     * it; with schedule 1 or 5 and above, the profile is used instead. Without a step or a rental
     * record, only the dictionary is applied.
     */
    @Override
    protected void initDatas() {
        super.initDatas();
        getDicts();

        // 如果已有，则加载
        if (ZApp.getInstance().rentalStep != null) {
            if (ZApp.getInstance().rentalInfo != null) {
                if (ZApp.getInstance().rentalStep.getSchedule() > 1 && ZApp.getInstance().rentalStep.getSchedule() < 5) {
                    etProperty.setText(AllDict.getName(dictsPropertyType, ZApp.getInstance().rentalInfo.getPropertyType()));
                    if ("个人".equals(AllDict.getName(dictsPropertyType, ZApp.getInstance().rentalInfo.getPropertyType()))) {
                        // Index 0 is taken to be 个人 and index 1 单位, matching the order of the
                        // property_type entries loaded into the spinner.
                        nsProperty.setSelectedIndex(0);
                        tvName.setText(ZApp.getInstance().rentalInfo.getPersonName());
                        tvSex.setText(ZApp.getInstance().rentalInfo.getPersonGender());
                        tvIdCard.setText(ZApp.getInstance().rentalInfo.getPersonCardno());
                        etPhone.setText(ZApp.getInstance().rentalInfo.getPersonTel());
                        etNowAddress.setText(ZApp.getInstance().rentalInfo.getPersonAddress());

                        // Each stored file is matched by type code to an ImageView. After
                        // download, the drawable is written back to disk under the type's enum
                        // name and wrapped as an upload part, so an unchanged form can be saved
                        // again with the same images.
                        List<FileBean> filesBeen = ZApp.getInstance().rentalInfo.getFiles();
                        for (FileBean fileBean : filesBeen) {
                            if (fileBean.getType() == FileTypeConst.IDCARD_FRONT.getCode()) {
                                MyLog.e(fileBean.getUrl());
                                Glide.with(this)
                                        .load(fileBean.getUrl())
                                        .placeholder(R.drawable.load)
                                        .crossFade()
                                        .into(new GlideDrawableImageViewTarget(ivIdentity) {
                                            @Override
                                            public void onResourceReady(GlideDrawable drawable, GlideAnimation anim) {
                                                // If the user has already scanned a new ID photo
                                                // before this download finishes, that photo wins;
                                                // both the display and the upload part are left
                                                // alone.
                                                if (fileInputIdentity != null) {
                                                    return;
                                                }
                                                super.onResourceReady(drawable, anim);
                                                if (drawable != null) {
                                                    ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(drawable), rentalPhotosPath, FileTypeConst.IDCARD_FRONT.name());
                                                    fileIdentity = new File(rentalPhotosPath, FileTypeConst.IDCARD_FRONT.name());
                                                    // Same replace-not-append rule as in setFilePhoto.
                                                    if (fileInputIdentity != null) {
                                                        files.remove(fileInputIdentity);
                                                    }
                                                    fileInputIdentity = new PostFormBuilder.FileInput("file", fileIdentity.getName() + ".jpg", fileIdentity);
                                                    files.add(fileInputIdentity);
                                                }
                                            }
                                        });
                            }

                            if (fileBean.getType() == FileTypeConst.FACE.getCode()) {
                                Glide.with(this)
                                        .load(fileBean.getUrl())
                                        .placeholder(R.drawable.load)
                                        .crossFade()
                                        .into(new GlideDrawableImageViewTarget(ivFace) {
                                            @Override
                                            public void onResourceReady(GlideDrawable drawable, GlideAnimation anim) {
                                                // Same rule for the face photo: a photo taken while
                                                // the download was pending is kept.
                                                if (fileInputFace != null) {
                                                    return;
                                                }
                                                super.onResourceReady(drawable, anim);
                                                if (drawable != null) {
                                                    ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(drawable), rentalPhotosPath, FileTypeConst.FACE.name());
                                                    fileFace = new File(rentalPhotosPath, FileTypeConst.FACE.name());
                                                    if (fileInputFace != null) {
                                                        files.remove(fileInputFace);
                                                    }
                                                    fileInputFace = new PostFormBuilder.FileInput("file", fileFace.getName() + ".jpg", fileFace);
                                                    files.add(fileInputFace);
                                                }
                                            }
                                        });
                            }

                            if (fileBean.getType() == FileTypeConst.OWNERSHIP_CERTIFICATE.getCode()) {
                                Glide.with(this)
                                        .load(fileBean.getUrl())
                                        .placeholder(R.drawable.load)
                                        .crossFade()
                                        .into(new GlideDrawableImageViewTarget(ivPorperty) {
                                            @Override
                                            public void onResourceReady(GlideDrawable drawable, GlideAnimation anim) {
                                                super.onResourceReady(drawable, anim);
                                                // The drawable becomes a bitmap, is saved under the
                                                // enum name, and is wrapped as form part file with a
                                                // .jpg name for the upload.
                                                if (drawable != null) {
                                                    ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(drawable), rentalPhotosPath, FileTypeConst.OWNERSHIP_CERTIFICATE.name());
                                                    filePorperty = new File(rentalPhotosPath, FileTypeConst.OWNERSHIP_CERTIFICATE.name());
                                                    if (fileInputPorperty != null) {
                                                        files.remove(fileInputPorperty);
                                                    }
                                                    fileInputPorperty = new PostFormBuilder.FileInput("file", filePorperty.getName() + ".jpg", filePorperty);
                                                    files.add(fileInputPorperty);
                                                }
                                            }
                                        });
                            }
                        }

                        // The personal panel is shown directly after prefilling so the layout
                        // matches the saved type without waiting for a spinner event.
                        llContentPersonal.setVisibility(View.VISIBLE);
                        llContentUnit.setVisibility(View.GONE);

                    } else if ("单位".equals(AllDict.getName(dictsPropertyType, ZApp.getInstance().rentalInfo.getPropertyType()))) {
                        // Unit records carry no photos here, so only the four unit text fields are
                        // restored.
                        nsProperty.setSelectedIndex(1);
                        etUnitName.setText(ZApp.getInstance().rentalInfo.getUnitName());
                        etUnitLegal.setText(ZApp.getInstance().rentalInfo.getUnitLegal());
                        etUnitAddress.setText(ZApp.getInstance().rentalInfo.getUnitAddress());
                        etUnitTel.setText(ZApp.getInstance().rentalInfo.getUnitTel());

                        llContentPersonal.setVisibility(View.GONE);
                        llContentUnit.setVisibility(View.VISIBLE);

                    }
                } else {
                    loadIdentity();
                }
            }
        }
    }

    /**
     * Reads the cached profile from ZApp rather than the field, so it sees data that arrived
     * through successUserInfo. Only an auth flag of 2 fills the identity; any other value leaves
     * the views unchanged. Images are fetched and converted exactly as in initDatas, with the same
     * guards.
     */
    private void loadIdentity() {
        userInfo = ZApp.getInstance().userInfo;
        if (userInfo != null) {
            if (userInfo.getAuthFlag() == 2) {
                personName = userInfo.getName();
                personGender = userInfo.getGender();
                personCardno = userInfo.getIdcard();
                tvName.setText(personName);
                tvSex.setText(personGender);
                tvIdCard.setText(personCardno);

                // Name, gender and ID number are set both in the fields and in the views; getData
                // re-reads the views on Next anyway.
                List<FileBean> filesBeen = userInfo.getFiles();
                for (FileBean fileBean : filesBeen) {

                    if (fileBean.getType() == FileTypeConst.IDCARD_FRONT.getCode()) {
                        MyLog.e(fileBean.getUrl());
                        Glide.with(this)
                                .load(fileBean.getUrl())
                                .placeholder(R.drawable.load)
                                .crossFade()
                                .into(new GlideDrawableImageViewTarget(ivIdentity) {
                                    @Override
                                    public void onResourceReady(GlideDrawable drawable, GlideAnimation anim) {
                                        if (fileInputIdentity != null) {
                                            return;
                                        }
                                        super.onResourceReady(drawable, anim);
                                        if (drawable != null) {
                                            ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(drawable), rentalPhotosPath, FileTypeConst.IDCARD_FRONT.name());
                                            fileIdentity = new File(rentalPhotosPath, FileTypeConst.IDCARD_FRONT.name());
                                            if (fileInputIdentity != null) {
                                                files.remove(fileInputIdentity);
                                            }
                                            fileInputIdentity = new PostFormBuilder.FileInput("file", fileIdentity.getName() + ".jpg", fileIdentity);
                                            files.add(fileInputIdentity);
                                        }
                                    }
                                });
                    }

                    if (fileBean.getType() == FileTypeConst.FACE.getCode()) {
                        Glide.with(this)
                                .load(fileBean.getUrl())
                                .placeholder(R.drawable.load)
                                .crossFade()
                                .into(new GlideDrawableImageViewTarget(ivFace) {
                                    @Override
                                    public void onResourceReady(GlideDrawable drawable, GlideAnimation anim) {
                                        if (fileInputFace != null) {
                                            return;
                                        }
                                        super.onResourceReady(drawable, anim);
                                        if (drawable != null) {
                                            ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(drawable), rentalPhotosPath, FileTypeConst.FACE.name());
                                            fileFace = new File(rentalPhotosPath, FileTypeConst.FACE.name());
                                            if (fileInputFace != null) {
                                                files.remove(fileInputFace);
                                            }
                                            fileInputFace = new PostFormBuilder.FileInput("file", fileFace.getName() + ".jpg", fileFace);
                                            files.add(fileInputFace);
                                        }
                                    }
                                });
                    }

                    if (fileBean.getType() == FileTypeConst.OWNERSHIP_CERTIFICATE.getCode()) {
                        Glide.with(this)
                                .load(fileBean.getUrl())
                                .placeholder(R.drawable.load)
                                .crossFade()
                                .into(new GlideDrawableImageViewTarget(ivPorperty) {
                                    @Override
                                    public void onResourceReady(GlideDrawable drawable, GlideAnimation anim) {
                                        super.onResourceReady(drawable, anim);
                                        if (drawable != null) {
                                            ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(drawable), rentalPhotosPath, FileTypeConst.OWNERSHIP_CERTIFICATE.name());
                                            filePorperty = new File(rentalPhotosPath, FileTypeConst.OWNERSHIP_CERTIFICATE.name());
                                            if (fileInputPorperty != null) {
                                                files.remove(fileInputPorperty);
                                            }
                                            fileInputPorperty = new PostFormBuilder.FileInput("file", filePorperty.getName() + ".jpg", filePorperty);
                                            files.add(fileInputPorperty);
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * @param rentalId       出租房屋信息id
     * @param personName     人/委托人姓名
     * @param personGender   人/委托人性别
     * @param personTel      人/委托人电话
     * @param personCardno   人/委托人身份证号码
     * @param personAddress  人/委托人现居住地址
     * @param fileInputs     人/委托人身份证、人像照片、产权证明
     */
    private void savePersonPropertyInfo(int rentalId, String personName, String personGender, String personTel, String personCardno, String personAddress, List<PostFormBuilder.FileInput> fileInputs) {
        // 检查参数合法
        if (fileInputIdentity == null) {
            // Checks run in order and stop at the first failure: ID scan, face photo, ownership
            // proof, phone, address. The two text failures also move focus to the empty field.
            ToastUtils.showShortToast("请扫描身份证");
        } else if (fileInputFace == null) {
            ToastUtils.showShortToast("请添加人脸照片");
        } else if (fileInputPorperty == null) {
            ToastUtils.showShortToast("请添加产权证明");
        } else if (TextUtils.isEmpty(personTel)) {
            ToastUtils.showShortToast("请填写：联系电话");
            etPhone.requestFocus();
        } else if (TextUtils.isEmpty(personAddress)) {
            ToastUtils.showShortToast("请填写：现居住地址");
            etNowAddress.requestFocus();
        } else {
            // 保存信息
            dialogShow("正在保存信息...");
            // Form request carrying auth fields, the rental record id, the person fields and every
            // part in fileInputs, signed by addSign; `"" +` turns each value into text.
            OkHttpUtils
                    .post()
                    .url(HaiKouPoliceURL.getSavePersonPropertyInfo())
                    .addParams("timestamp", "" + System.currentTimeMillis())
                    .addParams("clientType", HaiKouPoliceURL.clientType)
                    .addParams("token", "" + ZApp.getInstance().mToken)
                    .addParams("userUuid", "" + ZApp.getInstance().mUserUuid)
                    .addParams("id", "" + rentalId)
                    .addParams("personName", "" + personName)
                    .addParams("personGender", "" + personGender)
                    .addParams("personTel", "" + personTel)
                    .addParams("personCardno", "" + personCardno)
                    .addParams("personAddress", "" + personAddress)
                    .addFiles(fileInputs)
                    .addSign()
                    .build()
                    .execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // A network failure only logs, shows a toast and closes the progress dialog;
                    // the form keeps its contents for a retry.
                    MyLog.e("e.getMessage()---->" + e.getMessage());
                    MyLog.e(" 访问网络错误！");
                    ToastUtils.showShortToast("网络异常！");
                    dialogDismiss();
                }

                @Override
                public void onResponse(String response, int id) {
                    super.onResponse(response, id);
                    // The progress dialog is closed before parsing, so it goes away whether the
                    // result is success or failure.
                    dialogDismiss();
                    MyLog.e(" " + response);
                    // The body is parsed as a generic Result; success moves on to the consignor
                    // step, otherwise only the first error's code is mapped through ErrorCodeConst
                    // to the message shown.
                    Result result = new Gson().fromJson(response, Result.class);
                    if (result.isSuccess()) {
                        // 成功
                        ToastUtils.showShortToast("保存信息成功！");
                        startActivity(new Intent(PropertyInfoActivity.this, ConsignorInfoActivity.class));

                    } else {
                        // 失败，输出错误码对应的错误信息
                        com.alnonor.haikoupolice.bean.Error error = result.getErrors().get(0);
                        ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                    }
                }
            });
        }
    }

    /**
     * Checks unit name, legal representative and phone in that order, focusing the first empty
     * field; the address is sent as entered, even when empty.
     */
    private void saveUnitPropertyInfo(int rentalId, String unitName, String unitLegal, String unitAddress, String unitTel) {
        // 检查参数合法
        if (TextUtils.isEmpty(unitName)) {
            ToastUtils.showShortToast("请填写：单位全称");
            etUnitName.requestFocus();
        } else if (TextUtils.isEmpty(unitLegal)) {
            ToastUtils.showShortToast("请填写：法人代表");
            etUnitLegal.requestFocus();
        } else if (TextUtils.isEmpty(unitTel)) {
            ToastUtils.showShortToast("请填写：单位电话");
            etUnitTel.requestFocus();
        } else {
            // 保存信息
            dialogShow("正在保存信息...");
            // Same request shape as the personal save, with the unit fields in place of person
            // fields and no file parts.
            OkHttpUtils
                    .post()
                    .url(HaiKouPoliceURL.getSaveUnitPropertyInfo())
                    .addParams("timestamp", "" + System.currentTimeMillis())
                    .addParams("clientType", HaiKouPoliceURL.clientType)
                    .addParams("token", "" + ZApp.getInstance().mToken)
                    .addParams("userUuid", "" + ZApp.getInstance().mUserUuid)
                    .addParams("id", "" + rentalId)
                    .addParams("unitName", "" + unitName)
                    .addParams("unitLegal", "" + unitLegal)
                    .addParams("unitAddress", "" + unitAddress)
                    .addParams("unitTel", "" + unitTel)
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
                                // 成功
                                ToastUtils.showShortToast("保存信息成功！");
                                // The result value is serialized back to JSON and parsed again so
                                // that Gson builds a RentalStep from it.
                                RentalStep rentalStep = new Gson().fromJson(new Gson().toJson(result.getValue()), RentalStep.class);
                                // Every save adopts the returned step. Only the first save, when
                                // no rental record id is known yet (0), adopts the returned id.
                                ZApp.getInstance().rentalStep = rentalStep;
                                if (ZApp.getInstance().rentalId == 0) {
                                    ZApp.getInstance().rentalId = rentalStep.getRenthouseInfoId();
                                }

                                startActivity(new Intent(PropertyInfoActivity.this, ConsignorInfoActivity.class));
                            } else {
                                // 失败，输出错误码对应的错误信息
                                com.alnonor.haikoupolice.bean.Error error = result.getErrors().get(0);
                                ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                            }
                        }
                    });
        }
    }

    /**
     * Only RESULT_OK results are handled; request code 21 is the ID recognition started from the
     * ID image tap.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 21:
                    String idcardPath = data.getStringExtra("idCardPath");
                    Bitmap bmp = ImageUtil.getResizedImage(idcardPath, null, 500, true, 0);
                    // flagPhoto is set again because setPhoto and setFilePhoto read it, and it
                    // starts at 0 in a freshly created instance.
                    flagPhoto = 1;
                    setPhoto(bmp);
                    setFilePhoto(idcardPath, FileTypeConst.IDCARD_FRONT.name());

                    // 截取数据，显示到身份证信息上
                    String resultStr = data.getStringExtra("result");

                    // Positions of the marker characters are collected in order of appearance. For
                    // "x@AB#M$Q%123456199001021234" the marks are at 1, 4, 6 and 8, giving name
                    // "AB" (2 to 4), gender "M" (5 to 6) and ID number from index 9 to the end.
                    Vector<Integer> markIndex = new Vector<>();
                    for (int idx = 0; idx < resultStr.length(); idx++) {
                        char tmp = resultStr.charAt(idx);
                        if (tmp == '@' || tmp == '#' || tmp == '$' || tmp == '%') {
                            markIndex.add(idx);
                        }
                    }

                    // 按 @ # $ % 分隔符切分，获取姓名、性别、身份证号码显示在界面上
                    personName = resultStr.substring(markIndex.elementAt(0) + 1, markIndex.elementAt(1));
                    personGender = resultStr.substring(markIndex.elementAt(1) + 1, markIndex.elementAt(2));
                    personCardno = resultStr.substring(markIndex.elementAt(3) + 1, resultStr.length());
                    tvName.setText(personName);
                    tvSex.setText(personGender);
                    tvIdCard.setText(personCardno);

                    // Follows the 18-character ID layout: characters 7 to 10 are the year, 11 to
                    // 12 the month and 13 to 14 the day. A number shorter than 14 characters asks
                    // for a new scan.
                    if (personCardno.length() < 14) {
                        ToastUtils.showShortToast("身份证号识别有误，请重新识别！");
                        break;
                    }
                    // For ID number 123456199001021234 these give year 1990, month 01 and day 02.
                    String yearOfBirth = personCardno.substring(6, 10);// 出生年
                    String monthOfBirth = personCardno.substring(10, 12);// 出生月
                    String dayOfBirth = personCardno.substring(12, 14);//出生日

                    // For the same number the province key is 12 and the region key 123456.
                    String provinceNo = personCardno.substring(0, 2);// 省份编号
                    String dictNo = personCardno.substring(0, 6);//地区编号
                    // The code map is filled lazily on first use; the province is looked up by its
                    // two digits plus 0000, and the region by the first six digits.
                    if (ZApp.mapDicts.size() == 0) {
                        MyUtils.setMapDicts();
                    }
                    String provinceDict = (String) ZApp.mapDicts.get(provinceNo + "0000");//省份
                    String dictName = (String) ZApp.mapDicts.get(dictNo);//地区

                    break;
            }
        }
    }

    /**
     * A null capture is ignored. The preview is shown for any slot, but a file is saved only for
     * the face and ownership slots, since the ID photo arrives through onActivityResult.
     */
    @Override
    protected void onCaptureComplete(File captureFile) {
        if (captureFile != null) {
            Bitmap bmp = ImageUtil.getResizedImage(captureFile.getAbsolutePath(), null, 500, true, 0);
            setPhoto(bmp);
            switch (flagPhoto) {
                case 2://人像照
                    setFilePhoto(captureFile.getAbsolutePath(), FileTypeConst.FACE.name());
                    break;
                case 3://产权证明
                    setFilePhoto(captureFile.getAbsolutePath(), FileTypeConst.OWNERSHIP_CERTIFICATE.name());
                    break;
            }
        }
    }

    /**
     * Gallery picks follow the same rules as camera captures: a null path is ignored, and only
     * slots 2 and 3 save a file.
     */
    @Override
    protected void onGalleryComplete(String path) {
        if (path != null) {
            Bitmap bmp = ImageUtil.getResizedImage(path, null, 500, true, 0);
            setPhoto(bmp);
            switch (flagPhoto) {
                case 2://人像照
                    setFilePhoto(path, FileTypeConst.FACE.name());
                    break;
                case 3://产权证明
                    setFilePhoto(path, FileTypeConst.OWNERSHIP_CERTIFICATE.name());
                    break;
            }
        }
    }

    /**
     * Shows the bitmap in the view for the current slot; a flag of 0 or any other value shows
     * nothing.
     */
    private void setPhoto(Bitmap bmp) {
        switch (flagPhoto) {
            case 1://身份证正面照
                ivIdentity.setImageBitmap(bmp);
                break;
            case 2:// 人脸
                ivFace.setImageBitmap(bmp);
                break;
            case 3:// 产权证明
                ivPorperty.setImageBitmap(bmp);
                break;
        }
    }

    /**
     * A resized copy of the source is saved under rentalPhotosPath with the fixed name, so picking
     * again replaces the previous file of that kind. The old upload part is removed before the new
     * one is added. The File's own name has no extension, so .jpg is added only to the name sent
     * in the form.
     */
    private void setFilePhoto(String filePath, String filename) {
        String path = rentalPhotosPath + filename;
        Bitmap bm = ImageUtil.getResizedImage(filePath, null, 500, true, 0);
        ImageUtil.saveBitmap(bm, rentalPhotosPath, filename);
        switch (flagPhoto) {
            case 1://身份证
                fileIdentity = new File(path);
                if (fileInputIdentity != null) {
                    files.remove(fileInputIdentity);
                }
                fileInputIdentity = new PostFormBuilder.FileInput("file", fileIdentity.getName() + ".jpg", fileIdentity);
                files.add(fileInputIdentity);
                break;
            case 2://人脸
                fileFace = new File(path);
                if (fileInputFace != null) {
                    files.remove(fileInputFace);
                }
                fileInputFace = new PostFormBuilder.FileInput("file", fileFace.getName() + ".jpg", fileFace);
                files.add(fileInputFace);
                break;
            case 3://产权证明
                filePorperty = new File(path);
                if (fileInputPorperty != null) {
                    files.remove(fileInputPorperty);
                }
                fileInputPorperty = new PostFormBuilder.FileInput("file", filePorperty.getName() + ".jpg", filePorperty);
                files.add(fileInputPorperty);
                break;
        }
    }

    /**
     * Takes the dictionary from ZApp and re-runs initDatas; since isHasDict is still false,
     * getDicts now fills the spinner and the saved type can be resolved. The prefill also runs
     * again and restarts its image downloads.
     */
    @Override
    public void successAllDict() {
        allDict = ZApp.getInstance().allDict;
        initDatas();
    }

    @Override
    public void errorAllDict() {

    }

    /**
     * Takes the profile from ZApp and re-runs initDatas, so a prefill that was waiting for the
     * profile can complete; the dictionary is not rebuilt once loaded.
     */
    @Override
    public void successUserInfo() {
        userInfo = ZApp.getInstance().userInfo;
        initDatas();
    }

    @Override
    public void errorUserInfo() {

    }
}
