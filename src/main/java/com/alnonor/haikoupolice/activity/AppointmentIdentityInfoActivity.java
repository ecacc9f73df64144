/*
 * Shows and submits the identity step of an appointment flow: name, sex, birth date, ID number and
 * address, plus an ID-card photo and a face photo. onCreate registers for pushed messages and
 * requests the user profile. For state 3 it loads the department list before fetching the stored
 * appointment record; otherwise it fetches the record directly. The record either redirects to the
 * result screen, fills the form read-only, or leaves the form to be filled from the profile or
 * from an ID-card scan. Photos from the scanner, camera or gallery are shrunk into a shared folder
 * and held as fileIdentityInfo and fileFace. The next button either runs face verification or
 * uploads the basic info, after which the materials screen takes over and this one finishes.
 */
package com.alnonor.haikoupolice.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.alnonor.haikoupolice.QPURL;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.AppointmentRecordBean;
import com.alnonor.haikoupolice.bean.FileBean;
import com.alnonor.haikoupolice.bean.FileTypeConst;
import com.alnonor.haikoupolice.bean.UserInfo;
import com.alnonor.haikoupolice.bean.WebDepartment;
import com.alnonor.haikoupolice.bean.WebDepartmentValue;
import com.alnonor.haikoupolice.bean.listener.NewMessage;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.builder.PostFormBuilder;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.GsonUtil;
import com.alnonor.haikoupolice.utils.ImageUtil;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.PathUtils;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;
import com.alnonor.haikoupolice.utils.net.NetData;
import com.alnonor.im.manager.DBMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import okhttp3.Call;

import org.angmarch.views.NiceSpinner;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人员信息预览
 */
public class AppointmentIdentityInfoActivity extends ProcessViewBaseActivity implements NetData.INetUserInfo, RadioGroup.OnCheckedChangeListener,NewMessage {

    /**
     * Its click either uploads the basic info or starts face verification, as chosen in onClick;
     * it is greyed out when no appointment record or department list could be loaded.
     */
    @BindView(R.id.btnNext)
    Button btnNext;
    /**
     * Tapping it sets flagPhoto to 2 and opens the photo picker; it is disabled once a stored
     * record is shown, so that record's face can't be replaced.
     */
    @BindView(R.id.ivFace)
    ImageView ivFace;
    //身份证照
    @BindView(R.id.iv_identity)
    ImageView ivIdentity;
    /**
     * Holds the name, sex, date, number and address rows; hidden when the profile has fewer than
     * two files, shown after a scan or when a stored record is loaded.
     */
    @BindView(R.id.llInfor)
    LinearLayout llInfor;

    /**
     * Says which picture the next photo result belongs to: 1 is set before the ID scan and 2
     * before the face picker; setFilePhoto switches on it.
     */
    private int flagPhoto = 0;
    /**
     * Upload inputs kept by setFilePhoto; MaterialInput1 and MaterialInput2 remember the current
     * ID and face entries so a retake replaces its entry instead of adding another.
     */
    private List<PostFormBuilder.FileInput> files = new ArrayList<>();
    private PostFormBuilder.FileInput MaterialInput1, MaterialInput2;
    /**
     * Local face image sent with both the verification and the basic-info upload; null until a
     * photo is taken, picked or downloaded, and both submit methods stop with a message while it
     * is null.
     */
    private File fileFace;
    /**
     * Folder path from PathUtils where every downloaded or resized photo is written; set in
     * initViews, before any request can save into it.
     */
    private String appointmentIdentityInfo;
    /**
     * Local ID-card image, filled the same ways as fileFace and checked before it by both submit
     * methods.
     */
    private File fileIdentityInfo;
    private UserInfo userInfo;
    @BindView(R.id.tvAddress)
    TextView tvAddress;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.tvSex)
    TextView tvSex;
    @BindView(R.id.tvNumber)
    TextView tvNumber;
    @BindView(R.id.tvName)
    TextView tvName;
    /**
     * Birth date as yyyy-MM-dd taken from characters 6 to 13 of the ID number, or empty when the
     * number is too short.
     */
    private String birthday;
    private String name;
    private String sex;
    private String idCard;
    private String nation;
    private String nativePlace;

    /**
     * Intent extra key for the function id, used both to read this screen's input and to pass it
     * on to the next screens.
     */
    private String APPFUNCTIONID="appfunctionid";
    /**
     * Appointment function id from the intent, sent as appFunctionId or fkAppfunctionId; -1 when
     * the extra is missing.
     */
    private int appFunctionId=-1;
    /**
     * Progress of the stored appointment, taken from the record's schedule; stays -1 for a new
     * appointment. A value of 1 or more makes both submit methods skip the upload and open the
     * materials screen, and 90, 91 or 92 redirect to the result screen.
     */
    private int status=-1;
    /**
     * Flow variant from the intent; 3 turns on the department list and sends the chosen department
     * with the upload.
     */
    private int state=-1;
    /**
     * Raw JSON value of the stored record: null before a successful fetch, the text "null" when
     * the server has no record yet, otherwise the record itself.
     */
    private String appointmentInfo;//预约信息

    @BindView(R.id.rg)
    RadioGroup rg;

    /**
     * Copies ZApp.isRenCaiFour at start; when true the person-type group is shown and an option
     * must be picked before the upload.
     */
    private boolean isRenCai;// 四小名牌
    @BindView(R.id.ll_rencai)
    LinearLayout llRenCai;
    @BindView(R.id.ns_yushen_depart)
    NiceSpinner ns_yushen_depart;// 预审部门
    @BindView(R.id.rl_container_depart)
    RelativeLayout rl_container_depart;
    /**
     * departmentList, departmentMap and departmentIdList are rebuilt together in showDepartment;
     * position i in the two lists refers to the same department.
     */
    private ArrayList<String> departmentList; //部门列表
    /**
     * Name-to-id lookup used by the spinner listener; a name repeated in the server list keeps
     * only the id of its last occurrence.
     */
    private TreeMap<String, Integer> departmentMap;
    private ArrayList<Integer> departmentIdList;
    /**
     * Holds a department id, not a list position. It is the first id in the server list by
     * default, then the record's department or the spinner choice, and is sent only when state is
     * 3.
     */
    private int departIndex = 0;
    /**
     * Child index of the checked person-type button, set by onCheckedChanged; -1 until a button is
     * checked, which blocks the upload when isRenCai is true.
     */
    private int choosePos= -1;
    /**
     * Starts true and turns false whenever a new ID scan or face photo is set. onClick uploads
     * directly only while it is still true and ZApp.AuthResult is set; otherwise face verification
     * runs first.
     */
    private boolean hasVerify = true;

    /**
     * Kept so onDestroy can dismiss a dialog that is still on screen when the activity goes away.
     */
    private AlertDialog notifyDialog;// 提示对话框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_identity_info);
        // initViews must run first because it sets the photo folder that later image loads save
        // into.
        initViews(savedInstanceState);
        // Registers for pushed messages, which arrive in handleNewMessage; onDestroy removes the
        // registration through cleanMessage.
        DBMessage.getInstance().setNewMessage(this);
        // The profile answer comes back through successUserInfo or errorUserInfo; it runs
        // alongside the record fetch started in initDatas, and both can fill the form.
        NetData.getUserInfo(this, this);
        initDatas();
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
    protected void onDestroy() {
        if (notifyDialog != null && notifyDialog.isShowing()) {
            notifyDialog.dismiss();
            notifyDialog = null;
        }
        // Setting the flag back lets the next opening of this screen redirect to the result page
        // again when the record is in status 90, 91 or 92.
        ZApp.getInstance().isFirst=true;
        DBMessage.getInstance().cleanMessage(this);
        super.onDestroy();
    }
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true,"身份信息",null);
        // The folder must be known before any Glide callback or setFilePhoto writes into it.
        appointmentIdentityInfo= PathUtils.getAppointmentPhotoPath();
    }
    @Override
    protected void initDatas() {
        // Both extras fall back to -1 when the caller did not set them.
        appFunctionId=getIntent().getIntExtra(APPFUNCTIONID, -1);
        state=getIntent().getIntExtra("state", -1);
        // 哪个流程需要选择人员类别
        if (ZApp.getInstance().isRenCaiFour){
            isRenCai = true;
            llRenCai.setVisibility(View.VISIBLE);
        } else {
            isRenCai = false;
            llRenCai.setVisibility(View.GONE);
        }


        //设置流程步骤
        setProcessView(state);
        // The caller may pass the record JSON, which spares the fetch below.
        this.appointmentInfo=getIntent().getStringExtra("appointmentinfo");
        //监听左右滑动
        setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        // 选择人员类别
        rg.setOnCheckedChangeListener(this);
        //获取当前预约基本信息
        if (state ==3 ){
            // For state 3 the department list comes first. showDepartment then fetches or shows
            // the record, so departmentIdList exists before refreshAppointmentBasicInfo looks up
            // the stored department.
            getDepartmentList();
        } else {
            if (appointmentInfo == null){
                // No record was passed in, so it is fetched from the server.
                getAppointmentInfo();
            } else {
                refreshAppointmentBasicInfo();
            }
        }

    }
    private void getAppointmentInfo(){
        // Every path through the callback dismisses this progress dialog.
        dialogShow("获取数据中...");
        OkHttpUtils
                .post()
                .url(HaiKouPoliceURL.getAppointmentRecord())
                .addParams("userId", ZApp.getInstance().mUserUuid+"")
                .addParams("appFunctionId",appFunctionId+"")
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        dialogDismiss();
                        ToastUtils.showShortToast(getResources().getString(R.string.net_error));
                        // Runs with appointmentInfo still null, which greys out the next button.
                        refreshAppointmentBasicInfo();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        MyLog.e("getMessage---AppointmentRecord"+s);
                        try {
                            JSONObject jsonObject=new JSONObject(s);
                            // A JSON null comes back from getString as the text "null", which
                            // refreshAppointmentBasicInfo treats as no record yet. When success is
                            // false, appointmentInfo stays null and the refresh disables the
                            // button.
                            if(jsonObject.getBoolean("success")){
                                //获取预约信息成功
                                appointmentInfo=jsonObject.getString("value");
                            }else {
                                ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                        }finally {
                            // Dismisses the dialog and refreshes the screen whether the parse
                            // succeeded, failed, or the server answered with success false.
                            dialogDismiss();
                            //获取当前预约基本信息
                            refreshAppointmentBasicInfo();
                        }
                    }
                });
    }
    /**
     * Turns appointmentInfo into one of three screens. null means no record could be read, and the
     * next button is disabled. "null" means no record yet: the button is enabled and the form is
     * filled from the profile when it has an ID number. Anything else is parsed as an
     * AppointmentRecordBean and shown read-only, unless its schedule is 90, 91 or 92 while
     * ZApp.isFirst is set, which hands over to AuditResultActivity. Any exception inside is caught
     * and only printed.
     */
    private void refreshAppointmentBasicInfo(){
        try {
            if (appointmentInfo == null){
                btnNext.setEnabled(false);
                btnNext.setTextColor(getResources().getColor(R.color.gray));
            } else {
                setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
                //设置流程步骤
                if (state ==3){
                    // The department row is visible only in state 3.
                    if (rl_container_depart != null){
                        rl_container_depart.setVisibility(View.VISIBLE);
                    }
                }else{
                    if (rl_container_depart != null){
                        rl_container_depart.setVisibility(View.GONE);
                    }
                }
                if ("null".equals( appointmentInfo)) {
                    btnNext.setEnabled(true);
                    btnNext.setTextColor(getResources().getColor(R.color.white));
                    // ZApp.getUserInfo receives this activity for both arguments; a null result,
                    // or one without an ID number, hides the info rows.
                    UserInfo userInfo = ZApp.getInstance().getUserInfo(this, this);
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getIdcard())) {

                        //基本信息赋值
                        setDefaultBisicInfo(userInfo);
                    }else {
                        llInfor.setVisibility(View.GONE);
                    }
                } else {
                    //用户已上传证件照片
                    AppointmentRecordBean appointmentRecordBean=null;
                    try {
                        appointmentRecordBean= GsonUtil.jsonToBean(appointmentInfo,AppointmentRecordBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Parse failures are caught just above, so a null bean here covers both bad
                    // JSON and an empty result; the method returns before touching the form.
                    if(appointmentRecordBean==null){
                        ToastUtils.showShortToast("服务器数据有误,请稍后重试");
                        return;
                    }

                    // Right-edge tracking enables the swipe that reaches toRight, which opens the
                    // materials screen with this record.
                    setEdgeTrackingEnabled(ViewDragHelper.EDGE_RIGHT);

                    status = appointmentRecordBean.getSchedule();

                    //设置流程步骤
                    refreshProcessView(state,status);
                    MyLog.e(TAG,(status==90||status==91||status==92)+"------"+ZApp.getInstance().isFirst);
                    // Redirects only while ZApp.isFirst is set; function id, status and state go
                    // along, and this activity finishes.
                    if ((status == 90||status == 91||status == 92)&&ZApp.getInstance().isFirst) {
                        //审核结果状态，跳转到结果页面，不填数据
                        Intent intent=new Intent(this,AuditResultActivity.class);
                        intent.putExtra(APPFUNCTIONID,appFunctionId);
                        intent.putExtra("status",status);
                        intent.putExtra("state",state);
                        startActivity(intent);
                        this.finish();
                        return;
                    }
                    // The record's department id replaces the default taken from the first
                    // department in the list.
                    departIndex = appointmentRecordBean.getDepartment();
                    if (state == 3){
                        //选中已预约的部门
                        for(int i=0;i<departmentIdList.size();i++){
                            // The ids are searched by position because the spinner takes an index;
                            // a record department of 7 found at position 2 makes the spinner show
                            // its third entry.
                            if(appointmentRecordBean.getDepartment()==departmentIdList.get(i)){
                                ns_yushen_depart.setSelectedIndex(i);
                            }
                        }
                    }


                    // Files are matched by whether their name contains the constant's name. When
                    // several names match the same constant, each starts a load, and the last one
                    // to finish sets the image and overwrites the saved file.
                    List<AppointmentRecordBean.FilesBean> files = appointmentRecordBean.getFiles();
                    //图片资源 设置
                    for (AppointmentRecordBean.FilesBean filesBean : files) {
                        if (filesBean.getFileName().contains(FileTypeConst.IDCARD_FRONT.name())) {
                            //身份证
                            Glide
                                    .with(this)
                                    .load(filesBean.getFileUrl())
                                    .asBitmap()
                                    .error(R.drawable.error_pic)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            // The isFinishing check stops a late download from
                                            // touching views or fields of a closing activity.
                                            // Saving under a fixed name gives the later upload a
                                            // local file.
                                            if (!isFinishing()) {
                                                ivIdentity.setImageBitmap(resource);
                                                ImageUtil.saveBitmap(resource, appointmentIdentityInfo, FileTypeConst.IDCARD_FRONT.name() + ".jpg");
                                                String file = appointmentIdentityInfo + FileTypeConst.IDCARD_FRONT.name() + ".jpg";
                                                fileIdentityInfo = new File(file);
                                            }
                                        }

                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            if (!isFinishing()) {
                                                ivIdentity.setImageResource(R.drawable.error_pic);
                                            }
                                        }
                                    });
                        } else if (filesBean.getFileName().contains(FileTypeConst.FACE.name())) {
                            Glide
                                    .with(this)
                                    .load(filesBean.getFileUrl())
                                    .asBitmap()
                                    .error(R.drawable.error_pic)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            // Same as the ID image: it shows the picture, saves it
                                            // as FACE.jpg in the photo folder and points fileFace
                                            // at it.
                                            if (!isFinishing()) {
                                                ivFace.setImageBitmap(resource);
                                                ImageUtil.saveBitmap(resource, appointmentIdentityInfo, FileTypeConst.FACE.name() + ".jpg");
                                                String file = appointmentIdentityInfo + FileTypeConst.FACE.name() + ".jpg";
                                                fileFace = new File(file);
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
                    // Disabling both images stops a stored appointment's photos from being
                    // retaken. Checking the radio button at the record's personType index further
                    // down also fires onCheckedChanged, so choosePos matches the stored type.
                    ivFace.setEnabled(false);
                    ivIdentity.setEnabled(false);
                    llInfor.setVisibility(View.VISIBLE);
                    tvName.setText(appointmentRecordBean.getName());
                    tvSex.setText(appointmentRecordBean.getSex());
                    try {
                        // The birthday field is read as epoch milliseconds and formatted with the
                        // inherited sdf; a non-numeric value lands in the catch and leaves the
                        // date blank.
                        tvDate.setText(sdf.format(new Date(Long.valueOf(appointmentRecordBean.getBirthday()))));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShortToast("出生日期数据异常");
                        tvDate.setText("");
                    }
                    tvNumber.setText(appointmentRecordBean.getIdcard());
                    tvAddress.setText(appointmentRecordBean.getAddress());
                    //人员类型
                    ((RadioButton)findViewById(rg.getChildAt(appointmentRecordBean.getPersonType()).getId())).setChecked(true);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the form from the profile only when it carries at least two files; otherwise it hides
     * the rows and returns. Only the first two files are examined. Each is routed by its type
     * code, the ID-card front to ivIdentity and the face to ivFace, and both are saved into the
     * photo folder so the upload has local files.
     */
    private void setDefaultBisicInfo(UserInfo userInfo) {
        List<FileBean> files = userInfo.getFiles();
        if (files != null && files.size() > 1){
            llInfor.setVisibility(View.VISIBLE);
        } else {
            llInfor.setVisibility(View.GONE);
            return;
        }
        idCard= userInfo.getIdcard();
        // Characters 6 to 13 of the ID number hold the birth date. For "xxxxxx19900307xxxx" the
        // result is "1990-03-07". An idcard shorter than 14 characters leaves the date blank.
        if (idCard != null && idCard.length() >= 14) {
            String year=idCard.substring(6,10);
            String month=idCard.substring(10,12);
            String day=idCard.substring(12,14);
            birthday=year+"-"+month+"-"+day;
        } else {
            birthday = "";
        }
        // name and nation are also kept in fields; nation has no row on screen and is read from
        // this field by the upload.
        name = userInfo.getName();
        tvName.setText(userInfo.getName());
        tvSex.setText(userInfo.getGender());
        tvNumber.setText(idCard);
        tvAddress.setText(userInfo.getAddress());
        nation = userInfo.getNation();
        tvDate.setText(birthday);

        for (int i = 0; i < 2; i++) {
            FileBean fileBean = files.get(i);
            fileBean.getName();
            // Types other than these two codes are ignored, so a profile whose first two files are
            // of other kinds shows no photos.
            int fileType = fileBean.getType();
            if (fileType == FileTypeConst.IDCARD_FRONT.getCode()){
                Glide
                        .with(this)
                        .load(fileBean.getUrl())
                        .asBitmap()
                        .placeholder(R.drawable.load)
                        .error(R.drawable.error_pic)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                if (!isFinishing()) {
                                    ivIdentity.setImageBitmap(resource);
                                    ImageUtil.saveBitmap(resource, appointmentIdentityInfo, FileTypeConst.IDCARD_FRONT.name() + ".jpg");
                                    String file = appointmentIdentityInfo + FileTypeConst.IDCARD_FRONT.name() + ".jpg";
                                    fileIdentityInfo = new File(file);
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                if (!isFinishing()) {
                                    ivIdentity.setImageResource(R.drawable.error_pic);
                                }
                            }
                        });
            } else if (fileType == FileTypeConst.FACE.getCode()) {
                Glide
                        .with(this)
                        .load(fileBean.getUrl())
                        .asBitmap()
                        .placeholder(R.drawable.load)
                        .error(R.drawable.error_pic)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                if (!isFinishing()) {
                                    // Goes through setImageBitmap, which skips the call when the
                                    // view is null.
                                    setImageBitmap(ivFace, resource);
                                    ImageUtil.saveBitmap(resource, appointmentIdentityInfo, FileTypeConst.FACE.name() + ".jpg");
                                    String file = appointmentIdentityInfo + FileTypeConst.FACE.name() + ".jpg";
                                    fileFace = new File(file);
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
    }

    private void setImageBitmap(ImageView iv, Bitmap bm){
        if (iv != null){
            iv.setImageBitmap(bm);
        }
    }

    @OnClick({R.id.btnNext,R.id.iv_identity,R.id.ivFace})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // btnNext submits. The two images start the ID scan (request 21) or the face picker, each
        // after setting flagPhoto so the result is filed under the right picture.
        switch (v.getId()){
            //提交
            case R.id.btnNext:
                MyLog.e("UserInfoMessage", ZApp.getInstance().AuthResult+"---"+hasVerify);
                // A direct upload needs both conditions: no photo changed since start, and an
                // account already marked as authenticated. Otherwise face verification must come
                // first.
                if (hasVerify && ZApp.getInstance().AuthResult){
                    commitIdentityInfo();   //提交基本信息
                }else {
                    commitUserAuth();
                }
                break;
            //扫描身份证正面
            case R.id.iv_identity:
                flagPhoto = 1;
                Intent intent = new Intent(this, IDCardDetectRecogActivity.class);
                // Request code 21 is the only one handled in onActivityResult.
                startActivityForResult(intent, 21);
                break;
            case R.id.ivFace:
                //人脸照片
                flagPhoto = 2;
                // popup comes from the base class; its result returns through onCaptureComplete or
                // onGalleryComplete.
                popup(this);
                break;
        }
    }

    /**
     * 实名认证，提交前一步调用
     */
    private void commitUserAuth(){
        // A record already in progress skips verification and opens the materials screen.
        if (status >= 1){
            startMaterialActivity();
        } else {
            // Both photos are required; the ID card is checked first, so with neither set only the
            // ID message shows.
            if (fileIdentityInfo == null){
                ToastUtils.showShortToast("请扫描身份证");
            } else if (fileFace == null){
                ToastUtils.showShortToast("请上传人脸照片");
            } else {
                dialogShow("正在进行人脸验证...");
                // Sends the on-screen name and ID number with the face photo as a signed form to
                // the face recognition endpoint.
                OkHttpUtils.post().url(HaiKouPoliceURL.getFacerecog())
                        .addParams("timestamp", Calendar.getInstance().getTimeInMillis() + "")
                        .addParams("clientType", "Android")
                        .addParams("token", ZApp.getInstance().mToken)
                        .addParams("name", tvName.getText().toString())
                        .addParams("cardNo", tvNumber.getText().toString())
                        .addParams("userUuid", ZApp.getInstance().mUserUuid+"")
                        .addFile("facePhoto", FileTypeConst.FACE.name()+ ".jpg", fileFace)
                        .addSign()
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int i) {
                                MyLog.e("getMessage---ExtendIdentityInfo"+e.getMessage());
                                ToastUtils.showShortToast("上传失败");
                                dialogDismiss();
                            }

                            @Override
                            public void onResponse(String s, int i) {
                                MyLog.e("getMessage---ExtendIdentityInfo"+s);
                                dialogDismiss();
                                try {
                                    JSONObject jsonObject=new JSONObject(s);
                                    if(jsonObject.getBoolean("success")){
                                        ToastUtils.showShortToast("正在进行人脸审核，请耐心等待！");
                                        // The button stays disabled until handleNewMessage
                                        // re-enables it when a message is pushed.
                                        btnNext.setEnabled(false);
                                    }else {
                                        ToastUtils.showShortToast("上传失败，请重新上传");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtils.showShortToast("上传失败，请重新上传");
                                }
                            }
                        });
            }
        }
    }

    /**
     * 提交最基本的人员个人信息
     */
    private void commitIdentityInfo() {
        // Same checks as commitUserAuth, plus a picked person type when isRenCai is true.
        if (status >= 1){
            startMaterialActivity();
        } else {
            if (fileIdentityInfo == null){
                ToastUtils.showShortToast("请扫描身份证");
            } else if (fileFace == null){
                ToastUtils.showShortToast("请上传人脸照片");
            } else if (isRenCai){
                if (choosePos==-1){
                    ToastUtils.showShortToast("请选择符合条件的人才选项");
                } else {
                    dialogShow("上传信息中...");
                    // This request and the one in the else branch differ only in personType. The
                    // form is rebuilt from the text views, so whatever was scanned or loaded is
                    // what gets sent.
                    OkHttpUtils.post().url(HaiKouPoliceURL.saveAppointmentBasicInfo())
                            .addParams("timestamp", Calendar.getInstance().getTimeInMillis() + "")
                            .addParams("clientType", "Android")
                            .addParams("token", ZApp.getInstance().mToken)
                            .addParams("userId", ZApp.getInstance().mUserUuid+"")
                            .addParams("fkAppfunctionId", appFunctionId+"")
                            .addParams("name", tvName.getText().toString())
                            .addParams("sex", tvSex.getText().toString())
                            .addParams("birthday", tvDate.getText().toString())
                            .addParams("idcard", tvNumber.getText().toString())
                            .addParams("address", tvAddress.getText().toString())
                            .addParams("nation", nation)
                            .addParams("department", state == 3? departIndex+"":"")
                            .addParams("personType",choosePos+"")
                            .addFile("files", FileTypeConst.IDCARD_FRONT.name()+ ".jpg", fileIdentityInfo)
                            .addFile("files", FileTypeConst.FACE.name()+ ".jpg", fileFace)
                            .addSign()
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int i) {
                                    MyLog.e("getMessage---ExtendIdentityInfo"+e.getMessage());
                                    ToastUtils.showShortToast("上传失败");
                                    dialogDismiss();
                                }

                                @Override
                                public void onResponse(String s, int i) {
                                    MyLog.e("getMessage---ExtendIdentityInfo"+s);
                                    dialogDismiss();
                                    try {
                                        JSONObject jsonObject=new JSONObject(s);
                                        if(jsonObject.getBoolean("success")){
                                            // A new appointment moves from -1 to 1 so the
                                            // materials screen receives a started status; an
                                            // existing status is left as is.
                                            if(status==-1){
                                                status=1;
                                            }
                                            startMaterialActivity();
                                        }else {
                                            ToastUtils.showShortToast("上传失败，请重新上传");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtils.showShortToast("上传失败，请重新上传");
                                    }
                                }
                            });
                }
            } else {
                dialogShow("上传信息中...");
                // Same upload without personType, for flows that don't ask for a person category.
                OkHttpUtils.post().url(HaiKouPoliceURL.saveAppointmentBasicInfo())
                        .addParams("timestamp", Calendar.getInstance().getTimeInMillis() + "")
                        .addParams("clientType", "Android")
                        .addParams("token", ZApp.getInstance().mToken)
                        .addParams("userId", ZApp.getInstance().mUserUuid+"")
                        .addParams("fkAppfunctionId", appFunctionId+"")
                        .addParams("name", tvName.getText().toString())
                        .addParams("sex", tvSex.getText().toString())
                        .addParams("birthday", tvDate.getText().toString())
                        .addParams("idcard", tvNumber.getText().toString())
                        .addParams("address", tvAddress.getText().toString())
                        .addParams("nation", nation)
                        .addParams("department", state == 3? departIndex+"":"")
                        .addFile("files", FileTypeConst.IDCARD_FRONT.name()+ ".jpg", fileIdentityInfo)
                        .addFile("files", FileTypeConst.FACE.name()+ ".jpg", fileFace)
                        .addSign()
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int i) {
                                MyLog.e("getMessage---ExtendIdentityInfo"+e.getMessage());
                                ToastUtils.showShortToast("上传失败");
                                dialogDismiss();
                            }

                            @Override
                            public void onResponse(String s, int i) {
                                MyLog.e("getMessage---ExtendIdentityInfo"+s);
                                dialogDismiss();
                                try {
                                    JSONObject jsonObject=new JSONObject(s);
                                    if(jsonObject.getBoolean("success")){
                                        if(status==-1){
                                            status=1;
                                        }
                                        startMaterialActivity();
                                    }else {
                                        ToastUtils.showShortToast("上传失败，请重新上传");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtils.showShortToast("上传失败，请重新上传");
                                }
                            }
                        });
            }
        }
    }
    /**
     * Opens the materials screen with function id, status and state, then finishes this activity
     * so back navigation does not return to it.
     */
    private void startMaterialActivity() {
        Intent intent=new Intent(this, AppointMaterialsActivity3.class);
        //预约项目id
        intent.putExtra(APPFUNCTIONID,appFunctionId);
        //流程状态
        intent.putExtra("status",status);
        intent.putExtra("state",state);

        startActivity(intent);
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //扫描身份证返回
                case 21:
                    llInfor.setVisibility(View.VISIBLE);
                    //获取身份证照片路径
                    String idcardPath = data.getStringExtra("idCardPath");
                    // The scanner's image is shrunk for display. setFilePhoto then writes a 135 by
                    // 148 copy and points fileIdentityInfo at it, relying on the flagPhoto of 1
                    // set before the scan.
                    Bitmap bmp = ImageUtil.getResizedImage(idcardPath,
                            null, 500, true, 0);
                    ivIdentity.setImageBitmap(bmp);
                    hasVerify = false;
                    setFilePhoto(idcardPath);
                    //获取身份证信息
                    String resultStr = data.getStringExtra("result");
                    //识别一个特殊符号的下标
                    Vector<Integer> markIndex=new Vector<>();
                    // The result text is split at the characters @, #, $ and %. For
                    // "@AB#M$CD%460100199001011234" the markers sit at 0, 3, 5 and 8, giving name
                    // AB, sex M, nation CD and ID number 460100199001011234. At least four markers
                    // and an ID of at least 14 characters are needed for the substrings below.
                    for (int idx=0;idx<resultStr.length();idx++){
                        char tmp=resultStr.charAt(idx);
                        if (tmp=='@'|| tmp=='#' ||tmp=='$' || tmp=='%' ){
                            markIndex.add(idx);
                        }
                    }
                    name = resultStr.substring(markIndex.elementAt(0)+1,markIndex.elementAt(1));
                    sex = resultStr.substring(markIndex.elementAt(1)+1,markIndex.elementAt(2));
                    nation = resultStr.substring(markIndex.elementAt(2)+1,markIndex.elementAt(3));
                    idCard = resultStr.substring(markIndex.elementAt(3)+1,resultStr.length());
                    tvName.setText(name);
                    tvSex.setText(sex);
                    // For 460100199001011234 this gives "1990-01-01"; birthday below holds the
                    // same string in a field.
                    tvDate.setText(idCard.substring(6, 10) + "-"
                            + idCard.substring(10, 12) + "-"
                            + idCard.substring(12, 14));
                    tvNumber.setText(idCard);
                    //日期
                    String year=idCard.substring(6,10);
                    String month=idCard.substring(10,12);
                    String day=idCard.substring(12,14);
                    birthday=year+"-"+month+"-"+day;
                    //地址
                    String provinceNo=idCard.substring(0,2);
                    String dictNo=idCard.substring(0,6);
                    // The dictionary is read from assets only while ZApp.mapDicts is empty, and
                    // reused after that.
                    if (ZApp.mapDicts.size() == 0){
                        //把所有地址信息保存到字典
                        setMapDicts();
                    }
                    String province=(String) ZApp.mapDicts.get(provinceNo+"0000");
                    String city=(String) ZApp.mapDicts.get(dictNo);
                    // A code missing from the dictionary adds nothing to the place name.
                    nativePlace=(province==null?"":province)+(city==null?"":city);
                    tvAddress.setText(nativePlace);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCaptureComplete(File captureFile) {
        // Any capture result, even a null file, clears hasVerify, so the next submit runs face
        // verification.
        hasVerify = false;
        if (captureFile != null) {
            Bitmap bmp = ImageUtil.getResizedImage(captureFile.getAbsolutePath(),
                    null, 500, true, 0);
            ivFace.setImageBitmap(bmp);
            // Only flagPhoto 2 stores the file; the preview goes to ivFace in every case.
            switch (flagPhoto) {
                case 2:
                    setFilePhoto(captureFile.getAbsolutePath());
                    break;
            }
        }
    }

    @Override
    protected void onGalleryComplete(String path) {
        // Gallery counterpart of onCaptureComplete, with the same rules.
        hasVerify = false;
        if (path != null) {
            Bitmap bmp = ImageUtil.getResizedImage(path,
                    null, 500, true, 0);
            ivFace.setImageBitmap(bmp);
            switch (flagPhoto) {
                case 2:
                    setFilePhoto(path);
                    break;
            }
        }
    }

    /**
     * Resizes the picture at filePath, writes a 135 by 148 copy into the photo folder under the
     * source file's name, and points the field chosen by flagPhoto at it. A second photo of the
     * same kind removes the earlier FileInput before adding the new one, so files holds at most
     * one entry per kind.
     */
    private void setFilePhoto(String filePath){
        File file = new File(filePath);
        String path = appointmentIdentityInfo + file.getName();
        MyLog.e("path",path);
        Bitmap bm = ImageUtil.getResizedImage(filePath, null, 500, true, 0);
        ImageUtil.saveBitmap(zoomImg(bm, 135, 148), appointmentIdentityInfo, file.getName());
        bm.recycle();
        switch (flagPhoto) {
            case 1:
                fileIdentityInfo = new File(path);
                if (MaterialInput1 != null)
                    files.remove(MaterialInput1);
                MaterialInput1 = new PostFormBuilder.FileInput("files", FileTypeConst.IDCARD_FRONT.name() +".jpg", fileIdentityInfo);
                files.add(MaterialInput1);
                hasVerify = false;
                break;
            case 2:
                fileFace = new File(path);
                if (MaterialInput2 != null)
                    files.remove(MaterialInput2);
                MaterialInput2 = new PostFormBuilder.FileInput("files", FileTypeConst.FACE.name() +".jpg", fileFace);
                files.add(MaterialInput2);
                hasVerify = false;
                break;
        }
    }
    /**
     * Scales width and height independently, so the aspect ratio is not kept: a 500 by 600 bitmap
     * gets factors 0.27 and about 0.247 and comes out 135 by 148.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newBitmap;
    }
    /**
     * 从assets读取地区字典
     */
    private void setMapDicts() {
        // Reads the whole asset into one string, joining lines without separators, and replaces
        // ZApp.mapDicts with the parsed map; the lookups in onActivityResult cast its values to
        // String.
        InputStream is = null;
        BufferedReader reader=null;
        try {
            is = getAssets().open("Districts_2.txt");
            reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder stringBuffer = new StringBuilder();

            String tempString="";
            while ((tempString = reader.readLine())!= null) {
                stringBuffer.append(tempString);
            }

            String dictJson = stringBuffer.toString();
            //获取到字典json

            ZApp.mapDicts.clear();

            MyLog.e("setMapDicts()---->" +  ZApp.mapDicts.size());
            //json转换成map
            ZApp.mapDicts = GsonUtil.jsonToMap(dictJson);

            MyLog.e("setMapDicts()---->" +  ZApp.mapDicts.size());

            // The finally block closes the streams as well, which also covers the IOException
            // path.
            reader.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            MyLog.e("setMapDicts()---->" + e.getMessage());
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e1) {
            }
        }
    }

    @Override
    public void toRight() {
        // Reached by a right-edge swipe, which is enabled only once a stored record is shown;
        // unlike startMaterialActivity, it also passes the raw appointmentinfo.
        super.toRight();
        Intent intent=new Intent(this,AppointMaterialsActivity3.class);
        //预约项目id
        intent.putExtra(APPFUNCTIONID,appFunctionId);
        //预约信息
        intent.putExtra("appointmentinfo",appointmentInfo);
        //流程状态
        intent.putExtra("status",status);
            intent.putExtra("state",state);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void successUserInfo() {
        // Once the profile arrives, the form is refilled from it, and AuthResult records whether
        // authFlag equals 2, which onClick uses to choose a direct upload over face verification.
        setDefaultBisicInfo(ZApp.getInstance().userInfo);
        if (ZApp.getInstance().userInfo.getAuthFlag() == 2){
            ZApp.getInstance().AuthResult = true;
        } else {
            ZApp.getInstance().AuthResult = false;
        }
    }

    @Override
    public void errorUserInfo() {

    }

    /**
     * 获取部门列表
     */
    private void getDepartmentList(){
        // Only the type parameter is sent, and unlike the appointment requests this one is built
        // without addSign.
        OkHttpUtils.post()
                .url(QPURL.getWebDepartment())
                .addParams("type", ZApp.getInstance().departmentType+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtils.showShortToast("获取部门列表失败");
                        // Every failure path disables the next button, and the record fetch is not
                        // started in that case.
                        disableNextButton();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        super.onResponse(s, i);
                        try {
                        JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getBoolean("success")){
                                //获取部门列表成功
                                showDepartment(s);
                            } else {
                                ToastUtils.showShortToast("获取部门列表失败");
                                disableNextButton();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast("获取部门列表失败");
                            disableNextButton();
                        }

                    }
                });
    }

    private void disableNextButton() {
        btnNext.setEnabled(false);
        btnNext.setTextColor(getResources().getColor(R.color.gray));
    }

    /**
     * 展示获取来的部门列表
     */
    private void showDepartment(String s){
        // Builds the three department collections from the response, fills the spinner, and then
        // continues into the record fetch, so in state 3 the record is read only after
        // departmentIdList exists.
        try {
            Gson gson = new Gson();
            WebDepartment webDepartment = gson.fromJson(s, WebDepartment.class);
            departmentMap = new TreeMap<>();
            departmentList = new ArrayList<>();
            departmentIdList = new ArrayList<>();
            boolean initDepart = true;
            for (WebDepartmentValue webDepartmentValue : webDepartment.getValue()){
                departmentMap.put(webDepartmentValue.getDepartName(),webDepartmentValue.getId());
                departmentList.add(webDepartmentValue.getDepartName());
                departmentIdList.add(webDepartmentValue.getId());
                if (initDepart){
                    // The first department's id is the default until the record or the spinner
                    // changes it.
                    departIndex = webDepartmentValue.getId();
                    initDepart = false;
                }
            }
            //通过自定义的AttachDataSource（）方法传进去一个数组

            if (ns_yushen_depart != null) {
                ns_yushen_depart.attachDataSource(departmentList);
                ns_yushen_depart.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                ns_yushen_depart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position maps to a name, then to an id through the map; two departments
                        // with the same name both map to the later id.
                        departIndex = departmentMap.get(departmentList.get(position));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
            if (appointmentInfo == null){
            //获取当前预约基本信息
            getAppointmentInfo();
            } else {
                //获取当前预约基本信息
                refreshAppointmentBasicInfo();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * indexOfChild gives the position of the checked button within the group, so the value follows
     * the button order in the layout; the record's personType is applied through the same index.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        //人员类型
        choosePos=group.indexOfChild(group.findViewById(checkedId));
    }

    @Override
    public void handleNewMessage() {
        // The message may arrive off the main thread, so the dialog is built inside runOnUiThread;
        // a loaded profile is required because the buttons depend on its authFlag.
        if (ZApp.getInstance().userInfo != null && this != null && !isFinishing()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The button disabled after the verification upload is re-enabled for any
                    // pushed message.
                    btnNext.setEnabled(true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(AppointmentIdentityInfoActivity.this);
                    builder.setTitle(ZApp.getInstance().header);
                    builder.setMessage(ZApp.getInstance().body);
                    // authFlag 2 gives a non-cancelable dialog whose OK runs commitIdentityInfo. 3
                    // gives a non-cancelable dialog with a plain OK. Other values leave the dialog
                    // cancelable with no button. Title and text come from ZApp.header and
                    // ZApp.body.
                    switch (ZApp.getInstance().userInfo.getAuthFlag()){
                        case 2:
                            //审核通过，确定后提交基本信息
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    commitIdentityInfo();
                                }
                            });
                            builder.setCancelable(false);
                            break;
                        case 3:
                            builder.setPositiveButton("确定", null);
                            builder.setCancelable(false);
                            break;
                        default:
                            break;
                    }
                    notifyDialog = builder.create();
                    notifyDialog.show();
                }
            });
        }
    }
}
