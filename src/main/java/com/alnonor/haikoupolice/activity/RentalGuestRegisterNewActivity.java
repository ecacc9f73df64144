/*
 * Registers a tenant against a rental house by collecting an ID-card scan, a face photo, a phone
 * number, rental start and end dates and contract photos, then posting them all as one signed
 * multipart form. The ID scan comes back through onActivityResult, where its result string is
 * split into name, sex, nation and ID number, and birthday and native place are derived from that
 * number. Face images arrive through the capture and gallery callbacks. flagPhoto, set on each
 * click, decides which preview and which upload slot setPhoto and setFilePhoto fill. Resized
 * copies of the images are written to one working folder that initDatas clears first, and
 * saveHouseGuest reads all collected state only when submit is tapped.
 */
package com.alnonor.haikoupolice.activity;

import android.app.Activity;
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

import com.google.gson.Gson;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.ErrorCodeConst;
import com.alnonor.haikoupolice.bean.FileTypeConst;
import com.alnonor.haikoupolice.bean.Result;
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

/**
 * 租客登记页面
 */
public class RentalGuestRegisterNewActivity extends ActivityPhtotoPop implements NetData.INetRentalRoomInfoListNew {


    /**
     * Hosts the ReportPhotoFragment that initDatas attaches.
     */
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.iv_identity)
    ImageView ivIdentity;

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
    @BindView(R.id.et_iphone_num)
    EditText etIphoneNum;
    @BindView(R.id.et_rental_start_Date)
    EditText etRentalStartDate;
    @BindView(R.id.iv_rental_start_calendar)
    ImageView ivRentalStartCalendar;
    @BindView(R.id.et_rental_end_date)
    EditText etRentalEndDate;
    @BindView(R.id.iv_rental_end_calendar)
    ImageView ivRentalEndCalendar;
    @BindView(R.id.iv_face)
    ImageView ivFace;
    @BindView(R.id.bt_switch_nation)
    Button btSwitchNation;
    @BindView(R.id.bt_submit)
    Button btSubmit;
    /**
     * Hidden by initViews and shown only after an ID scan has been parsed, so the recognised
     * fields appear together.
     */
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    /**
     * Contract photo paths. At submit, each non-null entry becomes one upload in heTongfiles and
     * null entries are skipped.
     */
    public ArrayList<String> mPhotoPaths = new ArrayList<>();
    /**
     * Holds its last value until another click or scan changes it, so later photo callbacks go to
     * whichever slot was chosen last.
     */
    private int flagPhoto = 0;//0照片默认值，1身份证正页，2人脸照
    private ReportPhotoFragment reportPhotoFragment;
    /**
     * Working folder for resized copies. setFilePhoto appends file names straight onto this
     * string, so a built path matches the saved file only if the string ends with a separator.
     */
    private String regRentalGuestPhotosPath;
    /**
     * Read from the launching intent's "renthouseInfoId" extra and sent as fkRenthouseInfoId.
     */
    private String fkRenthouseId;
    /**
     * Holds at most one ID entry and one face entry, because each new image replaces the previous
     * entry for its slot.
     */
    private List<PostFormBuilder.FileInput> guestFiles = new ArrayList<PostFormBuilder.FileInput>();
    /**
     * Emptied and rebuilt from mPhotoPaths on every submit.
     */
    private List<PostFormBuilder.FileInput> heTongfiles = new ArrayList<PostFormBuilder.FileInput>();
    /**
     * A non-null value means that image has been saved, and saveHouseGuest checks these before
     * anything else.
     */
    private File fileIdentity, fileFace;
    /**
     * Filled from the ID scan. birthday and homeAddr are reset to null when the scanned ID number
     * is too short to derive them.
     */
    private String name, sex, nation, idCard, birthday, homeAddr;
    /**
     * Kept so the old entry can be removed from guestFiles when its slot is replaced.
     */
    private PostFormBuilder.FileInput fileInputIdentity, fileInputFace;


    /**
     * initViews runs before initDatas, so the views are bound and listeners set before the
     * fragment and folder are prepared.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rental_guest_register);
        initViews(savedInstanceState);
        initDatas();
    }


    /**
     * Sends every tappable view to this activity's onClick.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "租赁登记", null);
        ivIdentity.setOnClickListener(this);
        ivFace.setOnClickListener(this);
        ivRentalStartCalendar.setOnClickListener(this);
        etRentalStartDate.setOnClickListener(this);
        ivRentalEndCalendar.setOnClickListener(this);
        etRentalEndDate.setOnClickListener(this);
        btSubmit.setOnClickListener(this);
        llContent.setVisibility(View.GONE);//内容先不显示
    }

    /**
     * Sets the working folder and house id, attaches the contract photo fragment, then clears the
     * folder before any photo is saved in this session.
     */
    @Override
    protected void initDatas() {
        super.initDatas();
        regRentalGuestPhotosPath = PathUtils.getRegRentalGuestPhotosPath();
        fkRenthouseId = getIntent().getStringExtra("renthouseInfoId");
        // The null and isAdded checks stop a second fragment from being added to the container if
        // this runs again.
        if (null == reportPhotoFragment) {
            reportPhotoFragment = new ReportPhotoFragment();
        }
        if (!reportPhotoFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, reportPhotoFragment).commit();
        }
        // Passes the working folder to FileUtils.recursionDeleteFile so files left by an earlier
        // registration do not sit beside the new copies.
        File f = new File(regRentalGuestPhotosPath);
        FileUtils.recursionDeleteFile(f);
    }

    /**
     * super.onClick runs first so the base class can handle its own views. Ids not listed fall
     * through and are ignored.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.bt_submit:
                // Passes the fields as they stand at the moment of the tap. The text fields are
                // read fresh and the scan fields come from the last parse.
                saveHouseGuest(fkRenthouseId, name, sex, nation, birthday, idCard, homeAddr,
                        etIphoneNum.getText().toString(), etRentalStartDate.getText().toString(),
                        etRentalEndDate.getText().toString(), guestFiles, heTongfiles
                );
                break;
            case R.id.iv_identity:
                flagPhoto = 1;
                // Request code 21 is the one onActivityResult matches to parse the scan.
                Intent intent = new Intent(this, IDCardDetectRecogActivity.class);
                startActivityForResult(intent, 21);
                break;
            case R.id.iv_face:
                flagPhoto = 2;
                // popup is inherited. The face image is expected back through the capture or
                // gallery callbacks below, which depend on flagPhoto being 2.
                popup(this);
                break;

            // All four date views share selectCalendar, and the view passed in decides whether the
            // start or the end field is set.
            case R.id.et_rental_start_Date:
                selectCalendar(view);
                break;
            case R.id.iv_rental_start_calendar:
                selectCalendar(view);
                break;
            case R.id.et_rental_end_date:
                selectCalendar(view);
                break;
            case R.id.iv_rental_end_calendar:
                selectCalendar(view);
                break;
            default:
                break;
        }
    }

    /**
     * 保存租赁房屋租客信息 租客登记
     *
     * @param fkRenthouseId 租赁房屋表id
     * @param name          姓名
     * @param sex           性别
     * @param nation        民族
     * @param birthday      出生日期
     * @param idCard        身份证号
     * @param homeAddr      籍贯
     * @param phone         手机号
     * @param rentStartDate 租赁开始日期
     * @param rentEndDate   租赁结束日期
     * @param guestFiles    身份证，人脸照
     * @param heTongfiles   合同图片
     */
    private void saveHouseGuest(String fkRenthouseId, String name, String sex, String nation, String birthday,
                                String idCard, String homeAddr, String phone, String rentStartDate,
                                String rentEndDate, List<PostFormBuilder.FileInput> guestFiles, List<PostFormBuilder.FileInput> heTongfiles) {
        // Checks run in a fixed order and stop at the first failure with one toast. The ID and
        // face checks use the saved files, not the text fields.
        if (null == fileIdentity) {
            ToastUtils.showShortToast("请扫描身份证");
            return;
        }
        if (null == fileFace) {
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


        // Clearing first keeps repeated taps from stacking duplicate contract entries. Each path
        // is resized and saved again on every submit.
        heTongfiles.clear();
        for (String path : mPhotoPaths) {
            if (null != path) {
                setFilePhoto(path);
            }
        }
        // With no paths, or only null ones, nothing reaches heTongfiles and submission stops here.
        if (heTongfiles.size() == 0) {
            ToastUtils.showShortToast("请添加合同照片");
            return;
        }
        // The progress dialog opens before the request, and both callbacks dismiss it.
        dialogShow("正在注册信息...");
        // The timestamp is the current time in milliseconds as text. Every file part is named
        // "file", and the second FileInput argument carries the type constant's name, which tells
        // them apart. addSign is the last builder call before build.
        OkHttpUtils.post()
                .url(HaiKouPoliceURL.getSaveHouseGuest())
                .addParams("timestamp", "" + System.currentTimeMillis())
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("fkRenthouseInfoId", "" + fkRenthouseId)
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
                    // On failure the message is logged and the dialog closed. The activity stays
                    // open, so the user can tap submit again.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyLog.e("e.getMessage()---->" + e.getMessage());
                        MyLog.e(" 访问网络错误！");
                        ToastUtils.showShortToast("网络异常！");
                        dialogDismiss();
                    }

                    // The body is parsed with Gson into Result. On success a toast is shown and
                    // the activity finishes.
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        dialogDismiss();
                        MyLog.e(" " + response);
                        Result result = new Gson().fromJson(response, Result.class);

                        if (result.isSuccess()) {
                            ToastUtils.showShortToast("成功上传租户信息！");
                            finish();
                        } else {
                            // Shows the first error's code mapped through ErrorCodeConst. Any
                            // exception here, such as a null or empty error list, falls back to
                            // the generic message.
                            try {
                                com.alnonor.haikoupolice.bean.Error error = result.getErrors().get(0);
                                ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                            } catch (Exception e) {
                                ToastUtils.showShort(ZApp.getInstance(), "未知错误");
                            }
                        }
                    }
                });
    }


    /**
     * 设置日期
     *
     * @param v
     */
    private void selectCalendar(final View v) {
        // Builds a full-screen, focusable date popup centred over the tapped view, with the picker
        // opened at the current month in single-pick mode.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_window_date, null);
        DatePicker dp = (DatePicker) view.findViewById(R.id.dp);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.PopupAnim);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.popup_background)));
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added. January is 0 here and is passed to the
        // picker as 1.
        int month = c.get(Calendar.MONTH) + 1;
        dp.setDate(year, month);
        dp.setMode(DPMode.SINGLE);
        dp.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                // Pads a one-digit month or day with a leading zero, so a picked month 5 and day 7
                // becomes "-05-07" after the year.
                String[] strings = date.split("-");
                StringBuffer buffer = new StringBuffer();
                buffer.append(strings[0]);
                String newData = date;
                // Only a string with exactly three parts is rebuilt. Any other shape is used
                // exactly as the picker gave it.
                if (strings.length == 3) {
                    if (strings[1].length() == 1) {
                        buffer.append("-0" + strings[1]);
                    } else {
                        buffer.append("-" + strings[1]);
                    }
                    if (strings[2].length() == 1) {
                        buffer.append("-0" + strings[2]);
                    } else {
                        buffer.append("-" + strings[2]);
                    }
                    newData = buffer.toString();
                }

                // Both fields are read at pick time so the new date can be checked against the
                // other one.
                String start = etRentalStartDate.getText().toString();
                String end = etRentalEndDate.getText().toString();
                MyLog.e("start---->" + start + "    newData---->" + newData + "\n    end---->" + end);
                switch (v.getId()) {
                    case R.id.et_rental_start_Date://点击开始日期显示日历
                    case R.id.iv_rental_start_calendar://点击开始日期显示日历
                        if (TextUtils.isEmpty(end)) {
                            etRentalStartDate.setText(newData);
                        } else {
                            // A new start is accepted only when getIntervalDays_ of (new start,
                            // end) is negative. Any other result, including 0, keeps the old text
                            // and shows the toast.
                            if (DateUtil.getIntervalDays_(newData, end) < 0) {
                                etRentalStartDate.setText(newData);
                            } else {
                                ToastUtils.showShortToast("开始日期应该结束日期之前！");
                            }
                        }
                        break;
                    case R.id.et_rental_end_date://点击结束日期显示日历
                    case R.id.iv_rental_end_calendar://点击结束日期显示日历
                        if (TextUtils.isEmpty(start)) {
                            etRentalEndDate.setText(newData);
                        } else {
                            // Mirrors the start rule: a new end is taken only when
                            // getIntervalDays_ of (start, new end) is negative.
                            if (DateUtil.getIntervalDays_(start, newData) < 0) {
                                etRentalEndDate.setText(newData);
                            } else {
                                ToastUtils.showShortToast("结束日期应该开始日期之后！");
                            }
                        }
                        break;
                    default:
                        break;
                }

                // The popup closes after every pick, whether or not the date was accepted.
                popupWindow.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.e(" RentalGuestRegisterActivity---->onActivityResult()");
        // Results other than RESULT_OK are ignored, and only request 21 is handled.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 21://身份证扫描
                    //data:
                    //result,
                    //idCardPath
                    String idcardPath = data.getStringExtra("idCardPath");
                    Bitmap bmp = ImageUtil.getResizedImage(idcardPath, null, 500, true, 0);
                    // flagPhoto is forced to 1 here, so setPhoto and setFilePhoto fill the ID slot
                    // whatever flag was left before.
                    flagPhoto = 1;
                    setPhoto(bmp);

                    // Saves the copy under the IDCARD_FRONT name, so a rescan overwrites the same
                    // file and replaces the same upload entry.
                    setFilePhoto(idcardPath, FileTypeConst.IDCARD_FRONT.name());

                    String resultStr = data.getStringExtra("result");
                    // Records the position of each '@', '#', '$' or '%' in order. Only positions
                    // count, not which marker sits where. With "@A#B$C%D", name is A, sex B,
                    // nation C and idCard D. Text before the first marker is dropped, and at least
                    // four markers are needed.
                    Vector<Integer> markIndex = new Vector<>();
                    for (int idx = 0; idx < resultStr.length(); idx++) {
                        char tmp = resultStr.charAt(idx);
                        if (tmp == '@' || tmp == '#' || tmp == '$' || tmp == '%') {
                            markIndex.add(idx);
                        }
                    }
                    name = resultStr.substring(markIndex.elementAt(0) + 1, markIndex.elementAt(1));
                    sex = resultStr.substring(markIndex.elementAt(1) + 1, markIndex.elementAt(2));
                    nation = resultStr.substring(markIndex.elementAt(2) + 1, markIndex.elementAt(3));
                    // idCard runs from after the fourth marker to the end, so any markers after
                    // the fourth stay inside it.
                    idCard = resultStr.substring(markIndex.elementAt(3) + 1, resultStr.length());

                    // Shows the content block and fills the recognised fields before the length
                    // check, so even a bad number is visible.
                    llContent.setVisibility(View.VISIBLE);
                    tvName.setText(name);
                    tvSex.setText(sex);
                    tvNation.setText(nation);
                    tvIdCard.setText(idCard);
                    // Birth date comes from fixed positions of the ID number, so idCard needs at
                    // least 14 characters; a shorter one asks for a new scan. If characters 6 to 13
                    // are "19900101", birthday becomes "1990-01-01".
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
                    // The first two digits pick the province key and the first six pick the city
                    // key.
                    String provinceNo = idCard.substring(0, 2);
                    String dictNo = idCard.substring(0, 6);
                    // ZApp.mapDicts is shared through the app. When it is empty,
                    // MyUtils.setMapDicts is called before any lookup.
                    if (ZApp.mapDicts.size() == 0) {
                        MyUtils.setMapDicts();
                    }
                    // Province is looked up by the first two digits plus "0000", city by the first
                    // six digits. The two names are joined with no separator; a code missing from
                    // the dictionary adds nothing.
                    String province = (String) ZApp.mapDicts.get(provinceNo + "0000");
                    String city = (String) ZApp.mapDicts.get(dictNo);
                    homeAddr = (province == null ? "" : province) + (city == null ? "" : city);
                    tvNativePlace.setText(homeAddr);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * A null capture is ignored. Otherwise the preview is set and a copy is saved under the FACE
     * name, in the slot flagPhoto selects.
     */
    @Override
    protected void onCaptureComplete(File captureFile) {
        if (captureFile != null) {
            Bitmap bmp = ImageUtil.getResizedImage(captureFile.getAbsolutePath(), null, 500, true, 0);
            setPhoto(bmp);
            setFilePhoto(captureFile.getAbsolutePath(), FileTypeConst.FACE.name());
        }
    }

    /**
     * Same handling as a capture, for a path picked from the gallery. A null path does nothing.
     */
    @Override
    protected void onGalleryComplete(String path) {
        if (path != null) {
            Bitmap bmp = ImageUtil.getResizedImage(path, null, 500, true, 0);
            setPhoto(bmp);
            setFilePhoto(path, FileTypeConst.FACE.name());
        }
    }

    /**
     * Updates only the preview. The saved upload copy stays as it was when the image first
     * arrived.
     */
    @Override
    protected void onCropComplete(Bitmap bmp) {
        setPhoto(bmp);
    }


    /**
     * 设置按钮上图片显示
     *
     * @param bmp
     */
    private void setPhoto(Bitmap bmp) {
        // Any flag other than 1 or 2 leaves both previews unchanged.
        switch (flagPhoto) {
            case 1:
                ivIdentity.setImageBitmap(bmp);
                break;
            case 2:
                ivFace.setImageBitmap(bmp);
                break;
            default:
                break;
        }
    }

    /**
     * 设置每次传输的文件
     *
     * @param filePath 本地临时路径
     * @param filename 文件名
     */
    private void setFilePhoto(String filePath, String filename) {
        // Saving under a fixed type name means each new ID or face image overwrites its earlier
        // copy in the working folder.
        String path = regRentalGuestPhotosPath + filename;
        Bitmap bm = ImageUtil.getResizedImage(filePath, null, 500, true, 0);
        ImageUtil.saveBitmap(bm, regRentalGuestPhotosPath, filename);
        // The old FileInput is removed by reference before the new one is added, which keeps one
        // entry per slot. With flag 0 the file is saved but nothing is recorded.
        switch (flagPhoto) {
            case 1:
                fileIdentity = new File(path);
                if (null != fileInputIdentity) {
                    guestFiles.remove(fileInputIdentity);
                }
                fileInputIdentity = new PostFormBuilder.FileInput("file", fileIdentity.getName(), fileIdentity);
                guestFiles.add(fileInputIdentity);
                break;
            case 2:
                fileFace = new File(path);
                if (null != fileInputFace) {
                    guestFiles.remove(fileInputFace);
                }
                fileInputFace = new PostFormBuilder.FileInput("file", fileFace.getName(), fileFace);
                guestFiles.add(fileInputFace);
                break;
            default:
                break;
        }
    }

    /**
     * 添加合同照片到上传列表
     *
     * @param filePath 本地照片路径
     */
    private void setFilePhoto(String filePath) {
        // Unlike the two-argument overload, this always appends. Only the clear in saveHouseGuest
        // stops duplicates.
        File file = new File(filePath);
        // The copy keeps the source file's own name inside the working folder.
        String path = regRentalGuestPhotosPath + file.getName();
        MyLog.e("上传照片---->" + path);
        Bitmap bm = ImageUtil.getResizedImage(filePath, null, 500, true, 0);
        ImageUtil.saveBitmap(bm, regRentalGuestPhotosPath, file.getName());
        File photo = new File(path);
        // Every contract photo is sent under the OWNERSHIP_CERTIFICATE name, whatever the source
        // file was called.
        PostFormBuilder.FileInput fileInput = new PostFormBuilder.FileInput("file", FileTypeConst.OWNERSHIP_CERTIFICATE.name(), photo);
        heTongfiles.add(fileInput);
    }


    /**
     * Callback from NetData's rental room listener. Success closes this activity.
     */
    @Override
    public void successRentalRoomInfoListNew() {
        finish();
    }

    /**
     * An error callback does nothing, so the activity stays open.
     */
    @Override
    public void errorRentalRoomInfoListNew() {

    }
}
