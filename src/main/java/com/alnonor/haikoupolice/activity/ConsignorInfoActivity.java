/*
 * Collects the details of the person who manages a rental for its owner, then saves them to the
 * server with an ID card image and a face image. The form is filled from three sources: an ID card
 * recognition screen that returns a photo path and a delimited text result, a camera or gallery
 * pick for the face, and, when a saved rental is at schedule 3 or 4, the stored info and image
 * URLs held on ZApp. Each image is resized, written under consignorPhotosPath and wrapped as a
 * FileInput in the shared files list, with at most one entry per image kind. flagPhoto records
 * which image slot the next picture result belongs to. Pressing next copies the view text into
 * fields and posts it with the files; on success the returned RentalStep is stored on ZApp and
 * RentalRoom2Activity opens.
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
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.Gson;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.Error;
import com.alnonor.haikoupolice.bean.ErrorCodeConst;
import com.alnonor.haikoupolice.bean.FileBean;
import com.alnonor.haikoupolice.bean.FileTypeConst;
import com.alnonor.haikoupolice.bean.RentalStep;
import com.alnonor.haikoupolice.bean.Result;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import okhttp3.Call;

import org.angmarch.views.NiceSpinner;

public class ConsignorInfoActivity extends SwipeBackActivity {
    @BindView(R.id.bt_next)
    Button btNext;
    @BindView(R.id.iv_face)
    ImageView ivFace;
    @BindView(R.id.iv_identity)
    ImageView ivIdentity;
    @BindView(R.id.ll_content_personal)
    LinearLayout llContentPersonal;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_id_card)
    TextView tvIdCard;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_now_address)
    EditText etNowAddress;
    @BindView(R.id.et_relation)
    EditText etRelation;
    @BindView(R.id.ns_relation)
    NiceSpinner nsRelation;
    @BindView(R.id.et_remark)
    EditText etRemark;

    /**
     * Relation choices shown in nsRelation; initDatas picks the spinner index by exact text match
     * against this list, so the entries must equal the stored relation strings.
     */
    private ArrayList<String> strsRelationType = new ArrayList<>();

    private String consignerName;
    private String consignerGender;
    private String consignerCardno;
    private String consignerTel;
    private String consignerAddress;
    private String consignerRelation;
    private String remark;

    /**
     * Which image slot the next picture result fills: 1 for the ID card image, 2 for the face
     * image, 0 before any pick; setPhoto and setFilePhoto both branch on it.
     */
    private int flagPhoto = 0;

    private File fileIdentity;
    private File fileFace;
    /**
     * Upload entries for the two images; each stays null until its image is set, and
     * saveConsignerInfo will not submit while either is null.
     */
    private PostFormBuilder.FileInput fileInputIdentity;
    private PostFormBuilder.FileInput fileInputFace;
    /**
     * Files sent with the save request; each image kind holds at most one entry, because a new
     * input for a kind removes the previous one before it is added.
     */
    private List<PostFormBuilder.FileInput> files = new ArrayList<>();

    /**
     * Copied from ZApp by getDate just before saving; when ZApp holds 0 the success handler adopts
     * the id returned by the server.
     */
    private int rentalId;
    private String consignorPhotosPath;

    /**
     * Snapshots the on-screen values right before saving, so any edits made after a scan are what
     * get sent; the relation comes from the spinner's displayed text, not from etRelation.
     */
    private void getDate() {
        rentalId = ZApp.getInstance().rentalId;
        consignerName = tvName.getText().toString();
        consignerGender = tvSex.getText().toString();
        consignerCardno = tvIdCard.getText().toString();
        consignerTel = etPhone.getText().toString();
        consignerAddress = etNowAddress.getText().toString();
        consignerRelation = nsRelation.getText().toString();
        remark = etRemark.getText().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consignor_info);
        ButterKnife.bind(this);
        initViews(savedInstanceState);
        // Must be set before initDatas, because the Glide callbacks started there write downloaded
        // images into this folder.
        consignorPhotosPath = PathUtils.getRentalConsigerPhotosPath();
        initDatas();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "委托管理人信息", null);
        setOnClickListener(ivFace, ivIdentity, btNext);
        // Clearing first keeps the list at five entries if initViews runs again.
        strsRelationType.clear();
        strsRelationType.add("亲属");
        strsRelationType.add("子女");
        strsRelationType.add("配偶");
        strsRelationType.add("朋友");
        strsRelationType.add("其他");
        nsRelation.attachDataSource(strsRelationType);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_identity:
                // Request code 21 is matched in onActivityResult, which reads the recognised photo
                // and text back.
                flagPhoto = 1;
                Intent intent = new Intent(this, IDCardDetectRecogActivity.class);
                startActivityForResult(intent, 21);
                break;
            case R.id.iv_face:
                // Setting 2 here makes the later capture or gallery callback treat its picture as
                // the face image.
                flagPhoto = 2;
                popup(this);
                break;
            case R.id.bt_next:
                // The fields are refreshed from the views first; saveConsignerInfo then checks
                // that both images are present before any network call.
                getDate();
                saveConsignerInfo(rentalId, consignerName, consignerGender, consignerTel, consignerCardno, consignerAddress, consignerRelation, remark, files);
                break;
            default:
                break;
        }
    }

    @Override
    public void toLeft() {
        super.toLeft();
        // A swipe handled by toLeft opens PropertyInfoActivity; toRight opens CzwSeeActivity with
        // a "from" extra naming this screen.
        Intent intent = new Intent(this, PropertyInfoActivity.class);
        startActivity(intent);
    }

    @Override
    public void toRight() {
        super.toRight();
        Intent intent = new Intent(this, CzwSeeActivity.class);
        intent.putExtra("from", "ConsignorInfoActivity");
        startActivity(intent);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // Prefill only when both a step and stored info exist and the schedule is 3 or 4;
        // otherwise the form stays blank.
        if (ZApp.getInstance().rentalStep != null && ZApp.getInstance().rentalInfo != null) {
            if (ZApp.getInstance().rentalStep.getSchedule() > 2 && ZApp.getInstance().rentalStep.getSchedule() < 5) {
                tvName.setText(ZApp.getInstance().rentalInfo.getConsignerName());
                tvSex.setText(ZApp.getInstance().rentalInfo.getConsignerGender());
                tvIdCard.setText(ZApp.getInstance().rentalInfo.getConsignerCardno());
                etPhone.setText(ZApp.getInstance().rentalInfo.getConsignerTel());
                // Selects the index whose text equals the stored relation; if none matches, the
                // spinner keeps its default selection.
                for (int i = 0; i < strsRelationType.size(); i++) {
                    if (ZApp.getInstance().rentalInfo.getConsignerRelation().equals(strsRelationType.get(i))) {
                        nsRelation.setSelectedIndex(i);
                    }
                }

                etNowAddress.setText(ZApp.getInstance().rentalInfo.getConsignerAddress());
                etRemark.setText(ZApp.getInstance().rentalInfo.getRemark());


                // Each stored file is checked against both image types; on a match its URL is
                // loaded into the matching view and the downloaded picture is written locally so
                // it can be uploaded again with the form.
                List<FileBean> filesBeen = ZApp.getInstance().rentalInfo.getFiles();
                for (FileBean fileBean : filesBeen) {
                    if (fileBean.getType() == FileTypeConst.CONSIGNER_CARDIMAGE.getCode()) {
                        MyLog.e(fileBean.getUrl());
                        Glide.with(this).load(fileBean.getUrl()).placeholder(R.drawable.load).crossFade()
                                .into(new GlideDrawableImageViewTarget(ivIdentity) {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation anim) {
                                        // Skips the stored picture when an identity image is
                                        // already set, so a scan that finished before the download
                                        // is not replaced by the older image.
                                        if (fileInputIdentity != null) {
                                            return;
                                        }
                                        super.onResourceReady(resource, anim);
                                        if (resource != null) {
                                            Bitmap bitmap = ImageUtil.drawableToBitmap(resource);
                                            ImageUtil.saveBitmap(bitmap, consignorPhotosPath, FileTypeConst.CONSIGNER_CARDIMAGE.name());
                                            fileIdentity = new File(consignorPhotosPath, FileTypeConst.CONSIGNER_CARDIMAGE.name());
                                            // Same replace-not-append rule as in setFilePhoto.
                                            if (fileInputIdentity != null) {
                                                files.remove(fileInputIdentity);
                                            }
                                            // The file saved as CONSIGNER_CARDIMAGE is sent under
                                            // form field "file" with the name
                                            // CONSIGNER_CARDIMAGE.jpg.
                                            fileInputIdentity = new PostFormBuilder.FileInput("file", fileIdentity.getName() + ".jpg", fileIdentity);
                                            files.add(fileInputIdentity);
                                        }
                                    }
                                });
                    }
                    if (fileBean.getType() == FileTypeConst.CONSIGNER_FAIMAGE.getCode()) {
                        Glide.with(this).load(fileBean.getUrl()).placeholder(R.drawable.load).crossFade()
                                .into(new GlideDrawableImageViewTarget(ivFace) {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation anim) {
                                        // Same guard for the face slot: a face picked before the
                                        // download finished is kept.
                                        if (fileInputFace != null) {
                                            return;
                                        }
                                        super.onResourceReady(resource, anim);
                                        if (resource != null) {
                                            Bitmap bitmap = ImageUtil.drawableToBitmap(resource);
                                            ImageUtil.saveBitmap(bitmap, consignorPhotosPath, FileTypeConst.CONSIGNER_FAIMAGE.name());
                                            fileFace = new File(consignorPhotosPath, FileTypeConst.CONSIGNER_FAIMAGE.name());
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
    }

    /**
     * 保存委托管理人信息
     */
    private void saveConsignerInfo(int rentalId, String consignerName, String consignerGender, String consignerTel,
                                   String consignerCardno, String consignerAddress, String consignerRelation, String remark,
                                   List<PostFormBuilder.FileInput> files) {
        // A missing image shows a prompt and returns before the progress dialog opens, so no
        // dialog is left on screen.
        if (fileInputIdentity == null) {
            ToastUtils.showShortToast("请扫描身份证");
            return;
        }
        if (fileInputFace == null) {
            ToastUtils.showShortToast("请添加人脸照片");
            return;
        }
        dialogShow("正在保存信息...");
        // Each value is joined to "" so it is sent as text; a null field goes out as the four
        // letters null. The timestamp, client type, token and user id travel with the form fields.
        OkHttpUtils.post()
                .url(HaiKouPoliceURL.getSaveConsignerInfo())
                .addParams("timestamp", "" + System.currentTimeMillis())
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", "" + ZApp.getInstance().mToken)
                .addParams("userUuid", "" + ZApp.getInstance().mUserUuid)
                .addParams("id", "" + rentalId)
                .addParams("consignerName", "" + consignerName)
                .addParams("consignerGender", "" + consignerGender)
                .addParams("consignerTel", "" + consignerTel)
                .addParams("consignerCardno", "" + consignerCardno)
                .addParams("consignerRelation", "" + consignerRelation)
                .addParams("consignerAddress", "" + consignerAddress)
                .addParams("remark", "" + remark)
                .addFiles(files)
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The dialog is closed on failure so the screen can be used again.
                        MyLog.e("e.getMessage()---->" + e.getMessage());
                        MyLog.e(" 访问网络错误！");
                        ToastUtils.showShortToast("网络异常！");
                        dialogDismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        // Dismissed before parsing, so the dialog closes whatever the response
                        // holds.
                        dialogDismiss();
                        MyLog.e(" " + response);
                        Result result = new Gson().fromJson(response, Result.class);
                        if (result.isSuccess()) {
                            ToastUtils.showShortToast("保存信息成功！");
                            // Round-tripping the value through JSON turns whatever object Gson
                            // produced for it into a typed RentalStep.
                            RentalStep rentalStep = new Gson().fromJson(new Gson().toJson(result.getValue()), RentalStep.class);
                            // The step is always taken from the response. Only a new record
                            // (rentalId 0) takes its id from it too.
                            ZApp.getInstance().rentalStep = rentalStep;
                            if (ZApp.getInstance().rentalId == 0) {
                                ZApp.getInstance().rentalId = rentalStep.getRenthouseInfoId();
                            }
                            startActivity(new Intent(ConsignorInfoActivity.this, RentalRoom2Activity.class));
                        } else {
                            // Only the first error is shown, translated through ErrorCodeConst; a
                            // failed response is expected to carry at least one error.
                            Error error = result.getErrors().get(0);
                            ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                        }
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled scan, leave the form untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 21:
                    String idcardPath = data.getStringExtra("idCardPath");
                    Bitmap bmp = ImageUtil.getResizedImage(idcardPath, null, 500, true, 0);
                    // Forcing 1 makes setPhoto and setFilePhoto target the ID card slot even if a
                    // face pick changed the flag while the scanner was open.
                    flagPhoto = 1;
                    setPhoto(bmp);
                    setFilePhoto(idcardPath, FileTypeConst.CONSIGNER_CARDIMAGE.name());

                    // Recognition result fields are separated by '@', '#', '$' and '%'
                    String resultStr = data.getStringExtra("result");
                    Vector<Integer> markIndex = new Vector<Integer>();
                    // Records the position of every separator. For marks at positions a, b, c and
                    // d, the name is the text between a and b, the gender between b and c, and the
                    // card number everything after d; the text between c and d is not used. At
                    // least four marks are needed.
                    for (int idx = 0; idx < resultStr.length(); idx++) {
                        char tmp = resultStr.charAt(idx);
                        if (tmp == '@' || tmp == '#' || tmp == '$' || tmp == '%') {
                            markIndex.add(idx);
                        }
                    }
                    consignerName = resultStr.substring(markIndex.elementAt(0) + 1, markIndex.elementAt(1));
                    consignerGender = resultStr.substring(markIndex.elementAt(1) + 1, markIndex.elementAt(2));
                    consignerCardno = resultStr.substring(markIndex.elementAt(3) + 1, resultStr.length());

                    tvName.setText(consignerName);
                    tvSex.setText(consignerGender);
                    tvIdCard.setText(consignerCardno);

                    // The birth date is read from fixed positions of the card number: characters
                    // 6–9 are the year, 10–11 the month and 12–13 the day. A number shorter than
                    // 14 characters asks for a new scan.
                    if (consignerCardno.length() < 14) {
                        ToastUtils.showShortToast("身份证号识别有误，请重新识别！");
                        break;
                    }
                    String yy = consignerCardno.substring(6, 10);
                    String mm = consignerCardno.substring(10, 12);
                    String dd = consignerCardno.substring(12, 14);

                    // The province key is the first two digits padded with "0000" and the district
                    // key the first six digits; a number starting 123456 gives keys 120000 and
                    // 123456.
                    String provinceNo = consignerCardno.substring(0, 2);
                    String dictNo = consignerCardno.substring(0, 6);
                    // The dictionary is filled on first need, when ZApp.mapDicts is still empty.
                    if (ZApp.mapDicts.size() == 0) {
                        MyUtils.setMapDicts();
                    }
                    String provinceValue = (String) ZApp.mapDicts.get(provinceNo + "0000");
                    String dictValue = (String) ZApp.mapDicts.get(dictNo);

                    break;

            }
        }
    }

    @Override
    protected void onCaptureComplete(File captureFile) {
        // A null file means no picture was taken, so nothing changes. The image is shown in
        // whichever slot flagPhoto names, but only slot 2 is saved as an upload file.
        if (captureFile != null) {
            Bitmap bmp = ImageUtil.getResizedImage(captureFile.getAbsolutePath(), null, 500, true, 0);
            setPhoto(bmp);
            switch (flagPhoto) {
                case 2:
                    setFilePhoto(captureFile.getAbsolutePath(), FileTypeConst.CONSIGNER_FAIMAGE.name());
                    break;
            }
        }
    }

    @Override
    protected void onGalleryComplete(String path) {
        // Mirrors onCaptureComplete for a gallery pick: a null path changes nothing, and only the
        // face slot adds an upload file.
        if (path != null) {
            Bitmap bmp = ImageUtil.getResizedImage(path, null, 500, true, 0);
            setPhoto(bmp);
            switch (flagPhoto) {
                case 2:
                    setFilePhoto(path, FileTypeConst.CONSIGNER_FAIMAGE.name());
                    break;
            }
        }
    }

    /**
     * 显示bitmap图片
     *
     * @param bmp 图片
     */
    private void setPhoto(Bitmap bmp) {
        // Flag values other than 1 or 2 show nothing.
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
     * 设置file
     *
     * @param filePath 文件路径
     * @param filename 文件名
     */
    private void setFilePhoto(String filePath, String filename) {
        // The source image is resized and written into consignorPhotosPath under filename, and the
        // upload File is built from the folder string and name joined directly; the source file
        // itself is not uploaded.
        String path = consignorPhotosPath + filename;
        Bitmap bm = ImageUtil.getResizedImage(filePath, null, 500, true, 0);
        ImageUtil.saveBitmap(bm, consignorPhotosPath, filename);
        switch (flagPhoto) {
            case 1:
                fileIdentity = new File(path);
                // Removing the old input before adding the new one keeps a single identity entry
                // in files after rescans.
                if (fileInputIdentity != null) {
                    files.remove(fileInputIdentity);
                }
                fileInputIdentity = new PostFormBuilder.FileInput("file", fileIdentity.getName() + ".jpg", fileIdentity);
                files.add(fileInputIdentity);
                break;
            case 2:
                fileFace = new File(path);
                // Same rule for the face slot, so picking several faces leaves only the latest in
                // files.
                if (fileInputFace != null) {
                    files.remove(fileInputFace);
                }
                fileInputFace = new PostFormBuilder.FileInput("file", fileFace.getName() + ".jpg", fileFace);
                files.add(fileInputFace);
                break;
        }
    }
}
