/*
 * Registers a tenant against a rental house: the user scans an identity card, adds a face photo,
 * enters a phone number and a lease period, and the form is posted with the photos to the
 * save-guest endpoint. Scanning goes through IDCardDetectRecogActivity with request code 21, and
 * its marker-delimited result fills name, sex, nation and ID number, from which the birthday and a
 * place name are derived. The face photo comes from the inherited photo popup, and flagPhoto
 * decides whether each returned picture lands in the identity slot or the face slot. Every photo
 * is resized, saved into one working directory that is emptied when the screen starts, and wrapped
 * as an upload input in guestFiles or heTongfiles. After a successful save the rental room list is
 * reloaded, and the screen closes only when that reload reports success.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.FileTypeConst;
import com.alnonor.haikoupolice.frag.ReportPhotoFragment;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.builder.PostFormBuilder;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.photopop.ActivityPhtotoPop;
import com.alnonor.haikoupolice.utils.FileUtils;
import com.alnonor.haikoupolice.utils.ImageUtil;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.MyUtils;
import com.alnonor.haikoupolice.utils.PathUtils;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.date.DateUtil;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;
import com.alnonor.haikoupolice.utils.net.NetData;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the photo popup base for popup(), the capture, gallery and crop callbacks and the shared
 * click handler, and listens for the rental room list reload started after a save.
 */
public class RentalGuestRegisterActivity extends ActivityPhtotoPop implements NetData.INetRentalRoomInfoList {


    @BindView(R.id.iv_identity)
    ImageView ivIdentity;
    @BindView(R.id.iv_face)
    ImageView ivFace;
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
    @BindView(R.id.container)
    FrameLayout container;

    @BindView(R.id.bt_switch_nation)
    Button btSwitchNation;

    @BindView(R.id.bt_submit)
    Button btSubmit;
    @BindView(R.id.et_iphone_num)
    EditText et_iphone_num;
    @BindView(R.id.et_rental_start_Date)
    EditText et_rental_start_Date;
    @BindView(R.id.et_rental_end_date)
    EditText et_rental_end_date;
    @BindView(R.id.iv_rental_start_calendar)
    ImageView iv_rental_start_calendar;
    @BindView(R.id.iv_rental_end_calendar)
    ImageView iv_rental_end_calendar;
    /**
     * Holds the recognised identity details and stays hidden until a scan has filled them.
     */
    @BindView(R.id.ll_content)
    LinearLayout llContent;



    //用于临时存放拍照的图片
    public ArrayList<String> mPhotoPaths = new ArrayList<String>();

    //地址路径
    private String regRentalGuestPhotosPath;

    /**
     * Chooses the target of setPhoto and of the two-argument setFilePhoto: 1 is the identity card
     * and 2 is the face. Any other value, including the initial 0, leaves the display unchanged,
     * and setFilePhoto then saves the file without registering an upload.
     */
    private int flagPhoto = 0;//0没有操作   1.身份证正面   2.人脸照片

    /**
     * Created once and attached to the container in initDatas.
     */
    private ReportPhotoFragment reportPhotoFragment;
    /**
     * These identity fields are filled only by a successful scan in onActivityResult and are sent
     * as they stand at submit. birthday and homeAddr go back to null when the scanned ID number is
     * too short.
     */
    private String name;
    private String sex;
    private String nation;
    private String birthday;
    private String idCard;
    private String homeAddr;
    /**
     * Upload inputs for the identity and face photos. setFilePhoto swaps out the previous input of
     * a slot, so the list holds at most one of each.
     */
    private List<PostFormBuilder.FileInput> guestFiles = new ArrayList<>();
    /**
     * Upload inputs for the agreement photos, rebuilt from mPhotoPaths on each submit.
     */
    private List<PostFormBuilder.FileInput> heTongfiles = new ArrayList<>();
    /**
     * Non-null once the matching photo has been saved, and saveHouseGuest refuses to submit until
     * both are set.
     */
    private File fileIdentity;
    private File fileFace;
    /**
     * Kept so that the next photo for the same slot can remove the old input from guestFiles
     * before adding its own.
     */
    private PostFormBuilder.FileInput fileInputIdentity;
    private PostFormBuilder.FileInput fileInputFace;
    /**
     * Read from the renthouseInfoId intent extra and sent as fkRenthouseInfoId.
     */
    private String fkRenthouseId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rental_guest_register);
        // Views are wired before initDatas runs, because initDatas adds the photo fragment into
        // the container bound here.
        initViews(savedInstanceState);
        initDatas();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "租赁登记", null);
        // The activity handles every click in onClick, which passes the view to the base class
        // first.
        ivIdentity.setOnClickListener(this);
        ivFace.setOnClickListener(this);
        iv_rental_start_calendar.setOnClickListener(this);
        et_rental_start_Date.setOnClickListener(this);
        iv_rental_end_calendar.setOnClickListener(this);
        et_rental_end_date.setOnClickListener(this);
        btSubmit.setOnClickListener(this);
        llContent.setVisibility(View.GONE);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // The photo directory is read first because every setFilePhoto call builds its paths from
        // it.
        regRentalGuestPhotosPath = PathUtils.getRegRentalGuestPhotosPath();
        fkRenthouseId = getIntent().getStringExtra("renthouseInfoId");

        if (reportPhotoFragment == null) {
            reportPhotoFragment = new ReportPhotoFragment();
        }
        // isAdded keeps the same fragment from being added to the container twice.
        if (!reportPhotoFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, reportPhotoFragment).commit();
        }
        // Empties the photo directory left from an earlier session before any new photo is written
        // into it.
        File f = new File(regRentalGuestPhotosPath);
        FileUtils.recursionDeleteFile(f);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.bt_submit:
                // The identity fields come from the last scan and the text fields are read at
                // click time. The two lists are the same objects as the fields, so the clearing
                // inside saveHouseGuest empties the field too.
                saveHouseGuest(fkRenthouseId, name, sex, nation, birthday, idCard, homeAddr, et_iphone_num.getText().toString(),
                        et_rental_start_Date.getText().toString(), et_rental_end_date.getText().toString(),
                        guestFiles, heTongfiles);
                break;
            case R.id.iv_identity:
                // flagPhoto is set before leaving so the returned image goes to the identity slot.
                // Request code 21 is the one onActivityResult handles.
                flagPhoto = 1;
                Intent intent = new Intent(this, IDCardDetectRecogActivity.class);
                startActivityForResult(intent, 21);
                break;
            case R.id.iv_face:
                // popup comes from the base class, and its capture, gallery and crop callbacks use
                // flagPhoto 2 to fill the face slot.
                flagPhoto = 2;
                popup(this);
                break;
            case R.id.et_rental_start_Date://开始日期
                // All four date controls open the same picker, and the id of the clicked view
                // later decides which field is set.
                selectCalendar(view);
                break;
            case R.id.iv_rental_start_calendar:
                selectCalendar(view);
                break;
            case R.id.et_rental_end_date://结束日期
                selectCalendar(view);
                break;
            case R.id.iv_rental_end_calendar:
                selectCalendar(view);
                break;
        }
    }

    /**
     * 提交访客信息
     *
     * @param fkRenthouseId 登记id
     */
    private void saveHouseGuest(final String fkRenthouseId, String name, String sex, String nation, String birthday,
                                String idCard, String homeAddr, String phone, String rentStartDate, String rentEndDate,
                                List<PostFormBuilder.FileInput> guestFiles, List<PostFormBuilder.FileInput> heTongfiles) {
        // The checks run in a fixed order and stop at the first failure with a toast: identity
        // photo, face photo, phone, start date, end date, then agreement photos.
        if (fileIdentity == null) {
            ToastUtils.showShortToast("请扫描身份证");
            return;
        }
        if (fileFace == null) {
            ToastUtils.showShortToast("请添加人脸照片");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast("请填写联系方式");
            return;
        }
        if (TextUtils.isEmpty(rentStartDate)) {
            ToastUtils.showShortToast("请填写租赁开始日期");
            return;
        }
        if (TextUtils.isEmpty(rentEndDate)) {
            ToastUtils.showShortToast("请填写租赁结束日期");
            return;
        }

        //添加租赁协议
        heTongfiles.clear();
        // The list is rebuilt from scratch on each attempt, so a repeated tap does not send the
        // same agreement photo twice. Null paths are skipped, and each path is resized and copied
        // into the photo directory.
        for (String path : mPhotoPaths) {
            if (path != null)
                setFilePhoto(path);
        }
        // The message asks for a property certificate photo, which matches the
        // OWNERSHIP_CERTIFICATE name that each agreement input carries.
        if (heTongfiles.size() == 0) {
            ToastUtils.showShortToast("请添加房产证明照片");
            return;
        }

        // The progress dialog is closed again in both onError and onResponse.
        dialogShow("正在注册信息...");
        // Multipart POST: the session token and timestamp travel with the form fields, and the
        // identity, face and agreement inputs all share the form field name file.
        OkHttpUtils.post().url(HaiKouPoliceURL.getSaveHouseGuest())
                .addParams("timestamp", "" + System.currentTimeMillis())
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("fkRenthouseInfoId", fkRenthouseId + "")
                .addParams("name", name)
                .addParams("sex", sex)
                .addParams("nation", nation)
                .addParams("birthday", birthday)
                .addParams("idcard", idCard)
                .addParams("homeAddr", homeAddr)
                .addParams("phone", phone)
                .addParams("rentStartDate", rentStartDate)
                .addParams("rentEndDate", rentEndDate)
                .addFiles(guestFiles)
                .addFiles(heTongfiles)
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure only logs, shows a toast and closes the dialog. The
                        // entered data stays on screen for another try.
                        MyLog.e("e.getMessage()---->"+e.getMessage());
                        MyLog.e(" 访问网络错误！");
                        ToastUtils.showShortToast("网络异常！");
                        RentalGuestRegisterActivity.this.dialogDismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        RentalGuestRegisterActivity.this.dialogDismiss();
                        MyLog.e(" " + response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // success is read with getString, so either the JSON boolean true or
                            // the string "true" passes. Any other value only closes the dialog.
                            String str = jsonObject.getString("success");
                            if ("true".equals(str)) {
                                ToastUtils.showShortToast("成功上传租户信息！");
                                // A missing value object throws here, so the catch below skips the
                                // list reload and the screen stays open.
                                jsonObject.getJSONObject("value");
                                // The activity is both the context and the listener, and
                                // successRentalRoomInfoList closes it once the list has reloaded.
                                NetData.getRentalRoomInfoList(RentalGuestRegisterActivity.this, RentalGuestRegisterActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 调用日期选择器
     */
    private void selectCalendar(final View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_window_date, null);
        final DatePicker dp = (DatePicker) view.findViewById(R.id.dp);
        // A full-screen, focusable popup holding the date picker, shown centred in the clicked
        // view's window.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.PopupAnim);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.popup_background)));

        popupWindow.setTouchable(true);

        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to open the picker on the current month.
        int month = c.get(Calendar.MONTH) + 1;
        dp.setDate(year, month);
        dp.setMode(DPMode.SINGLE);
        dp.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                String newData = date;
                // The picked date may have a one-digit month or day, and each is zero-padded, so
                // year-3-7 becomes year-03-07. A string that does not split into three parts is
                // used unchanged.
                String[] strings = date.split("-");
                StringBuffer buffer = new StringBuffer();
                buffer.append(strings[0]);
                if (strings.length == 3) {
                    if (strings[1].length() == 1) {
                        buffer.append("-0" + strings[1]);
                    } else {
                        buffer.append("-" + strings[1]);
                    }
                    if (strings[2].length() == 1) {
                        buffer.append("-0" + strings[2]);
                    }
                    else {
                        buffer.append("-" + strings[2]);
                    }
                    newData = buffer.toString();
                }
                // Both fields are read fresh so that each new date is checked against the other
                // field's current text.
                String start = et_rental_start_Date.getText().toString();
                String end = et_rental_end_date.getText().toString();
                MyLog.e("start---->" + start + "    newData---->" + newData + "\n    end---->" + end);

                // A start date is accepted only when the end field is empty or
                // getIntervalDays_(newData, end) is negative. An end date is accepted only when
                // the start field is empty or getIntervalDays_(start, newData) is negative. A
                // rejected date shows a toast and leaves the field as it was.
                switch (v.getId()) {
                    case R.id.et_rental_start_Date:
                        if (TextUtils.isEmpty(end)) {
                            et_rental_start_Date.setText(newData);
                        } else {
                            if (DateUtil.getIntervalDays_(newData, end) < 0) {
                                et_rental_start_Date.setText(newData);
                            } else {
                                ToastUtils.showShortToast("开始日期应该结束日期之前！");
                            }
                        }
                        break;
                    case R.id.iv_rental_start_calendar:
                        if (TextUtils.isEmpty(end)) {
                            et_rental_start_Date.setText(newData);
                        } else {
                            if (DateUtil.getIntervalDays_(newData, end) < 0) {
                                et_rental_start_Date.setText(newData);
                            } else {
                                ToastUtils.showShortToast("开始日期应该结束日期之前！");
                            }
                        }
                        break;
                    case R.id.et_rental_end_date:
                        if (TextUtils.isEmpty(start)) {
                            et_rental_end_date.setText(newData);
                        } else {
                            if (DateUtil.getIntervalDays_(start, newData) < 0) {
                                et_rental_end_date.setText(newData);
                            } else {
                                ToastUtils.showShortToast("结束日期应该开始日期之后！");
                            }
                        }
                        break;
                    case R.id.iv_rental_end_calendar:
                        if (TextUtils.isEmpty(start)) {
                            et_rental_end_date.setText(newData);
                        } else {
                            if (DateUtil.getIntervalDays_(start, newData) < 0) {
                                et_rental_end_date.setText(newData);
                            } else {
                                ToastUtils.showShortToast("结束日期应该开始日期之后！");
                            }
                        }
                        break;
                }
                // The popup closes whether or not the date was accepted.
                popupWindow.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.e("####### RentalGuestRegisterActivity---->onActivityResult()");
        // Results that are not RESULT_OK are ignored, and only request code 21 is handled.
        if (resultCode == RESULT_OK) {
            Bitmap bmp;
            switch (requestCode) {
                case 21:
                    // The recogniser returns the path of the saved card image along with a result
                    // string.
                    String idcardPath = data.getStringExtra("idCardPath");
                    bmp = ImageUtil.getResizedImage(idcardPath, null, 500, true, 0);
                    // flagPhoto is set to 1 again so that setPhoto and setFilePhoto fill the
                    // identity slot, whatever was tapped last.
                    flagPhoto = 1;
                    setPhoto(bmp);
                    // Saved under the IDCARD_FRONT name, replacing any earlier identity input.
                    setFilePhoto(idcardPath, FileTypeConst.IDCARD_FRONT.name());
                    String resultStr = data.getStringExtra("result");
                    // Records the position of every marker character, and the four fields sit
                    // between these markers. For @AB#M$X%123 the markers are at 0, 3, 5 and 7,
                    // which gives name AB, sex M, nation X and ID number 123. The result must
                    // contain at least four markers.
                    Vector<Integer> markIndex = new Vector<>();
                    char tmp = ' ';
                    for (int idx = 0; idx < resultStr.length(); idx++) {
                        tmp = resultStr.charAt(idx);
                        if (tmp == '@' || tmp == '#' || tmp == '$' || tmp == '%') {
                            markIndex.add(idx);
                        }
                    }
                    name = resultStr.substring(markIndex.elementAt(0) + 1, markIndex.elementAt(1));
                    sex = resultStr.substring(markIndex.elementAt(1) + 1, markIndex.elementAt(2));
                    nation = resultStr.substring(markIndex.elementAt(2) + 1, markIndex.elementAt(3));
                    idCard = resultStr.substring(markIndex.elementAt(3) + 1, resultStr.length());

                    llContent.setVisibility(View.VISIBLE);

                    tvName.setText(name);
                    tvSex.setText(sex);
                    tvNation.setText(nation);
                    tvIdCard.setText(idCard);
                    // Characters 6 to 13 of the 18-digit ID number hold the birth date as
                    // YYYYMMDD. If those characters are 19900102, the birthday becomes 1990-01-02.
                    // A shorter idCard asks for a new scan.
                    if (idCard.length() < 14) {
                        birthday = null;
                        homeAddr = null;
                        tvNativePlace.setText("");
                        ToastUtils.showShortToast("身份证号识别有误，请重新识别！");
                        break;
                    }
                    String year = idCard.substring(6, 10);
                    String month = idCard.substring(10, 12);
                    String day = idCard.substring(12, 14);
                    birthday = year + "-" + month + "-" + day;
                    String provinceNo = idCard.substring(0, 2);//省
                    String dictNo = idCard.substring(0, 6);//市
                    // The code dictionary is filled on first use when it is empty.
                    if (ZApp.mapDicts.size() == 0) {
                        MyUtils.setMapDicts();
                    }
                    // The dictionary is keyed by six-digit codes. The province key is the first
                    // two digits padded with "0000", and the city key is the first six digits as
                    // they stand. A code missing from the dictionary adds nothing to the place name.
                    String province = (String) ZApp.mapDicts.get(provinceNo + "0000");//省
                    String city = (String) ZApp.mapDicts.get(dictNo);//市
                    homeAddr = (province == null ? "" : province) + (city == null ? "" : city);
                    tvNativePlace.setText(homeAddr);
                    break;
            }
        }
    }

    @Override
    protected void onCaptureComplete(File captureFile) {
        // A camera result is shown in the slot chosen by flagPhoto and saved under the FACE name.
        // A null file is ignored.
        if (captureFile != null) {
            Bitmap bmp = ImageUtil.getResizedImage(captureFile.getAbsolutePath(), null, 500, true, 0);
            setPhoto(bmp);
            setFilePhoto(captureFile.getAbsolutePath(), FileTypeConst.FACE.name());
        }
    }

    @Override
    protected void onGalleryComplete(String path) {
        // A gallery pick is handled like a capture: it is shown, then saved under the FACE name. A
        // null path is ignored.
        if (path != null) {
            Bitmap bmp = ImageUtil.getResizedImage(path, null, 500, true, 0);
            setPhoto(bmp);
            setFilePhoto(path, FileTypeConst.FACE.name());
        }
    }

    @Override
    protected void onCropComplete(Bitmap bmp) {
        setPhoto(bmp);
    }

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
     * Resizes the source image, saves it in the photo directory under filename, and registers the
     * saved copy as the identity or face upload. The path joins the directory string and filename
     * directly, in the same way as the directory and name passed to saveBitmap.
     */
    private void setFilePhoto(String filePath, String filename) {
        String path = regRentalGuestPhotosPath + filename;
        Bitmap bm = ImageUtil.getResizedImage(filePath, null, 500, true, 0);
        ImageUtil.saveBitmap(bm, regRentalGuestPhotosPath, filename);
        switch (flagPhoto) {
            case 1:
                fileIdentity = new File(path);
                // Removing the earlier input first keeps a single identity entry in guestFiles
                // after a rescan.
                if (fileInputIdentity != null) guestFiles.remove(fileInputIdentity);
                fileInputIdentity = new PostFormBuilder.FileInput("file", fileIdentity.getName(), fileIdentity);
                guestFiles.add(fileInputIdentity);
                break;
            case 2:
                fileFace = new File(path);
                if (fileInputFace != null) guestFiles.remove(fileInputFace);
                fileInputFace = new PostFormBuilder.FileInput("file", fileFace.getName(), fileFace);
                guestFiles.add(fileInputFace);
                break;
        }
    }

    /**
     * Copies an agreement photo into the photo directory under its own file name and adds it to
     * heTongfiles. Each such input is named OWNERSHIP_CERTIFICATE rather than after the file.
     */
    private void setFilePhoto(String filePath) {
        //File 路径
        File file = new File(filePath);
        //存储文件目录
        String path = regRentalGuestPhotosPath + file.getName();
        MyLog.e("上传照片---->" + path);
        Bitmap bm = ImageUtil.getResizedImage(filePath, null, 500, true, 0);
        ImageUtil.saveBitmap(bm, regRentalGuestPhotosPath, file.getName());
        File photo = new File(path);
        PostFormBuilder.FileInput fileInput = new PostFormBuilder.FileInput("file", FileTypeConst.OWNERSHIP_CERTIFICATE.name(), photo);
        heTongfiles.add(fileInput);
    }


    /**
     * Called after the reload that a successful save starts, and closes the registration screen.
     */
    @Override
    public void successRentalRoomInfoList() {
        finish();
    }

    /**
     * A failed reload leaves the screen open with its data, although the save itself has already
     * succeeded.
     */
    @Override
    public void errorRentalRoomInfoList() {

    }
}
