/*
 * Runs the identity step of a residence application: the user scans an ID card, adds a face photo,
 * and the page uploads both images with the parsed card fields. A scan comes back through
 * onActivityResult. Its marked result string is split into name, sex, nation and number, and the
 * number's leading digits are looked up in a district dictionary to build the native place. Each
 * image is resized, saved under one folder and kept as a multipart FileInput in the shared files
 * list, which commitIdentityInfo posts with the form fields. On every resume, getResidenceIdentity
 * may instead fill the page from stored progress or an earlier verified user, showing server
 * images and fixing the fields. flagPhoto records which image a returning photo belongs to, so it
 * must be set before the scan or photo picker starts.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.alnonor.haikoupolice.QPURL;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.FileTypeConst;
import com.alnonor.haikoupolice.bean.ResidenceFiles;
import com.alnonor.haikoupolice.bean.ResidenceRecord;
import com.alnonor.haikoupolice.bean.UserInfo;
import com.alnonor.haikoupolice.library.swipebackactivity.SwipeBackActivity;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.builder.PostFormBuilder;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.GsonUtil;
import com.alnonor.haikoupolice.utils.ImageUtil;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.PathUtils;
import com.alnonor.haikoupolice.utils.SPUtils;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.NetData;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 居住证办理——身份信息页
 */
public class ResidenceIdentityInfoActivity extends SwipeBackActivity implements NetData.INetUserInfo {

    /**
     * Views bound by ButterKnife in onCreate; llInfor's visibility also serves as the flag that a
     * usable scan or stored record is on screen.
     */
    @BindView(R.id.iv_identity)
    ImageView ivIdentity;
    @BindView(R.id.ivFace)
    ImageView ivFace;
    @BindView(R.id.llInfor)
    LinearLayout llInfor;
    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvSex)
    TextView tvSex;
    @BindView(R.id.tvNumber)
    TextView tvNumber;
    @BindView(R.id.tvNation)
    TextView tvNation;
    @BindView(R.id.tvAddress)
    TextView tvAddress;

    /**
     * Card fields from the last scan or from stored records; commitIdentityInfo sends them as form
     * parameters, and it derives the birthday from idCard.
     */
    private String sex, name, nation, idCard, nativePlace;
    /**
     * The entry each image currently has in files, kept so that a new image removes the old entry
     * instead of adding a second one.
     */
    private PostFormBuilder.FileInput IdentityInput, FaceInput;
    private int identityAuth;
    /**
     * Saved copies of the two images; commitIdentityInfo will not upload while fileFace is null.
     */
    private File fileIdentityInfo, fileFace;
    /**
     * Folder path from PathUtils where every resized copy and downloaded image is written; set in
     * initDatas before any photo handler can run.
     */
    private String regResidenceIdentityInfo;
    /**
     * 1 while an ID card scan is in progress, 2 after the face picker is opened; 0 until either is
     * tapped, in which case setFilePhoto stores nothing.
     */
    private int flagPhoto = 0;
    /**
     * Set to the current time in milliseconds on each commit.
     */
    private long timeStamp;

    /**
     * Multipart parts for the upload. Both setFilePhoto and the Glide callbacks remove an image's
     * previous entry first, so the list holds at most one ID card entry and one face entry.
     */
    private List<PostFormBuilder.FileInput> files = new ArrayList<PostFormBuilder.FileInput>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_residence_identity_info);

        // Binding comes first because initViews and all later steps use the bound views.
        ButterKnife.bind(this);
        initViews(savedInstanceState);
        // initDatas sets the photo folder, which every save below depends on.
        initDatas();
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity passes itself as the NetData.INetUserInfo callback; a non-null result fills
        // the page now, and successUserInfo runs the same fill when the callback reports success.
        UserInfo resideInfo = ZApp.getInstance().getUserInfo(this, this);
        if (resideInfo != null) {
            getResidenceIdentity(resideInfo);
        }

        // Swipe edge tracking is chosen from the saved schedule: mode 3 once schedule reaches 2,
        // mode 1 before that.
        if(ZApp.getInstance().residenceValue.getSchedule()>=2){
            setEdgeTrackingEnabled(3);

        }else{
            setEdgeTrackingEnabled(1);
        }

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "身份信息", null);

    }

    @Override
    protected void initDatas() {
        super.initDatas();
        regResidenceIdentityInfo = PathUtils.getIdentityInfoPhotoPath();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_identity:
                // Set before launching so that setFilePhoto, called from the scan result, stores
                // the image as the ID card part.
                flagPhoto = 1;

                Intent intent = new Intent(ResidenceIdentityInfoActivity.this, IDCardDetectRecogActivity.class);
                // Request code 21 is the case onActivityResult matches to parse the scan.
                startActivityForResult(intent, 21);
                break;
            case R.id.ivFace:
                // The face image comes back through onCaptureComplete or onGalleryComplete, which
                // store it only while flagPhoto is 2.
                flagPhoto = 2;
                popup(ResidenceIdentityInfoActivity.this);
                break;
            case R.id.btnNext:
                commitIdentityInfo();
                break;
            default:
                break;
        }
    }


    /**
     * Upload needs the info panel visible, meaning a scan passed the length check or a stored
     * record was shown, and a saved face file; otherwise it shows a toast and sends nothing.
     */
    private void commitIdentityInfo() {
        if (llInfor.getVisibility() != View.VISIBLE) {
            ToastUtils.showShortToast("请先扫描身份证");
        } else if (fileFace == null) {
            ToastUtils.showShortToast("请添加人脸照片");
        } else {
            dialogShow("上传中");
            timeStamp = Calendar.getInstance().getTimeInMillis();

            // The birthday is read from characters 6–13 of the number: year, month, day. For
            // "…19900102…" in those places it becomes "1990-01-02".
            MyLog.e("info",  "" + nativePlace + idCard.substring(6, 10) + "-" + idCard.substring(10, 12) + "-" + idCard.substring(12, 14)
                    + idCard
                    + name
                    + nation
                    + sex
                    + QPURL.timestamp);
            // Each card field becomes a form parameter, the images go as the files parts, and
            // addSign is called only after every parameter and file has been added.
            OkHttpUtils.post().url(QPURL.sendIdentityInfo()).addParams("address", nativePlace)
                    .addParams("birthday", idCard.substring(6, 10)+"-"+idCard.substring(10, 12)+"-"+idCard.substring(12, 14))
                    .addParams("clientType", "Android")
                    .addParams("idcard", idCard)
                    .addParams("name", name)
                    .addParams("nation", nation)
                    .addParams("sex", sex)
                    .addParams("timestamp", "" + QPURL.timestamp)
                    .addParams("token", ZApp.getInstance().mToken)
                    .addParams("userId", "" + ZApp.getInstance().mUserUuid)
                    .addFiles(files)
                    .addSign()
                    .build()
                    .execute(new StringCallback() {
                        // On a network error the dialog closes and the user can press next again;
                        // files and fields stay as they were.
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            MyLog.e("getMessage---IdentityInfo" + e.getMessage());
                            dialogDismiss();
                            ToastUtils.showShortToast("上传失败，请重新上传");
                        }

                        @Override
                        public void onResponse(String msg, int id) {
                            // The reply must be JSON with a boolean "success". A missing key or
                            // unparsable text throws JSONException and is handled like a failure.
                            MyLog.e("getMessage---IdentityInfo" + msg);
                            JSONObject obj = null;
                            try {
                                obj = new JSONObject(msg);
                                if (obj.getBoolean("success")) {
                                    dialogDismiss();
                                    ToastUtils.showShortToast("上传成功");
                                    // On success the status and the saved step become 1, the
                                    // basic-info page opens, and this page finishes so Back does
                                    // not return to it.
                                    ZApp.status = 1;
                                    SPUtils.put(ResidenceIdentityInfoActivity.this, ZApp.step, 1);
                                    startActivity(new Intent(ResidenceIdentityInfoActivity.this, ResidenceBasicInfoActivity.class));
                                    finish();
                                } else {
                                    dialogDismiss();
                                    ToastUtils.showShortToast("上传失败，请重新上传");
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                dialogDismiss();
                                ToastUtils.showShortToast("上传失败，请重新上传");
                            }
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or photo leaves every field and image as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 21:
                // The panel is shown before parsing and hidden again below if the number is too
                // short.
                llInfor.setVisibility(View.VISIBLE);
                String idcardPath = data.getStringExtra("idCardPath");
                Bitmap bmp = ImageUtil.getResizedImage(idcardPath, null, 500, true, 0);
                ivIdentity.setImageBitmap(bmp);
                // flagPhoto is 1 at this point, so the scanned image is filed as the IDCARD_FRONT
                // part.
                setFilePhoto(idcardPath);

          /*     * "@"---姓名
                        "#"---性别
                        "$"---名族
                        "%"---身份证号码
                      */
                String resultStr = data.getStringExtra("result");
                // Marker positions are collected in order, and each field is the text between two
                // consecutive markers. For "@Li#M$Han%4601…" this gives name "Li", sex "M", nation
                // "Han" and number "4601…". Parsing relies on all four markers being present in
                // this order.
                Vector<Integer> markIndex = new Vector<Integer>();
                for (int idx = 0; idx < resultStr.length(); idx++) {
                    char tmp = resultStr.charAt(idx);
                    if (tmp == '@' || tmp == '#' || tmp == '$' || tmp == '%') {
                        markIndex.add(idx);
                    }
                }
                name = resultStr.substring(markIndex.elementAt(0) + 1, markIndex.elementAt(1));
                sex = resultStr.substring(markIndex.elementAt(1) + 1, markIndex.elementAt(2));
                nation = resultStr.substring(markIndex.elementAt(2) + 1, markIndex.elementAt(3));
                // The number runs from the last marker to the end of the string.
                idCard = resultStr.substring(markIndex.elementAt(3) + 1, resultStr.length());
                tvName.setText(name);
                tvSex.setText(sex);
                tvNation.setText(nation);
                tvNumber.setText(idCard);
                // A misread number shorter than 14 characters hides the fields, so the upload
                // waits for a new scan.
                if (idCard.length() < 14) {
                    llInfor.setVisibility(View.GONE);
                    ToastUtils.showShortToast("身份证号识别有误，请重新识别！");
                    break;
                }
                // Digits 6–13 give the birth date, and the first two and first six digits give the
                // province and city codes.
                String year = idCard.substring(6, 10);
                String month = idCard.substring(10, 12);
                String day = idCard.substring(12, 14);
                String mProvince = idCard.substring(0, 2);
                String mCity = idCard.substring(0, 6);

                // The district dictionary is loaded on the first scan that finds it empty and is
                // reused for later scans.
                if (ZApp.mapDicts.size() == 0) {
                    setMapDicts();
                }
                // Province names are stored under the first two digits padded with "0000", so
                // "12…" looks up "120000". City names use the first six digits directly. A missing
                // code adds nothing to the place name.
                String address_1 = (String) ZApp.mapDicts.get(mProvince + "0000");
                String address_2 = (String) ZApp.mapDicts.get(mCity);
                // The place name is the province name followed by the city name. A missing code
                // contributes an empty string, so two misses give an empty place.
                nativePlace = (address_1 == null ? "" : address_1) + (address_2 == null ? "" : address_2);

                tvAddress.setText(nativePlace);


                break;
            default:
                break;
        }
    }

    @Override
    protected void onCaptureComplete(File photoFile) {
        // A null file means no photo was taken, and nothing changes.
        if (photoFile == null) {
            return;
        }
        // The preview is updated whatever the flag; only flag 2 saves the photo as the upload
        // part.
        Bitmap bmp = ImageUtil.getResizedImage(photoFile.getAbsolutePath(), null, 500, true, 0);

        ivFace.setImageBitmap(bmp);

        switch (flagPhoto) {
            case 2:
                setFilePhoto(photoFile.getAbsolutePath());
                break;
            default:
                break;
        }

    }

    @Override
    protected void onGalleryComplete(String fileSourcePath) {
        // A null path means nothing was picked from the gallery, and nothing changes.
        if (fileSourcePath == null) {
            return;
        }
        // Same as onCaptureComplete: preview always, upload part only when flagPhoto is 2.
        Bitmap bmp = ImageUtil.getResizedImage(fileSourcePath, null, 500, true, 0);
        ivFace.setImageBitmap(bmp);

        switch (flagPhoto) {
            case 2:
                setFilePhoto(fileSourcePath);
                break;
            default:
                break;
        }
    }



    /**
     * Writes a resized copy, zoomed to 140×180, into the photo folder under the source file's
     * name, then points the flagged slot at that copy. Both parts use the field name "files" and
     * are told apart by their file names, IDCARD_FRONT.jpg and FACE.jpg.
     */
    private void setFilePhoto(String fileSourcePath) {

        File file = new File(fileSourcePath);
        String relPath = regResidenceIdentityInfo + file.getName();
        MyLog.e("path", relPath);
        ImageUtil.saveBitmap(zoomImg(ImageUtil.getResizedImage(fileSourcePath, null, 500, true, 0), 140, 180), regResidenceIdentityInfo, file.getName());
        // With flagPhoto at 0 the copy is still written, but no part or file field changes.
        switch (flagPhoto) {
            case 1:
                fileIdentityInfo = new File(relPath);
                if (IdentityInput != null) {
                    files.remove(IdentityInput);
                }
                IdentityInput = new PostFormBuilder.FileInput("files", FileTypeConst.IDCARD_FRONT.name() + ".jpg", fileIdentityInfo);
                files.add(IdentityInput);
                break;
            case 2:
                fileFace = new File(relPath);
                if (FaceInput != null) {
                    files.remove(FaceInput);
                }
                FaceInput = new PostFormBuilder.FileInput("files", FileTypeConst.FACE.name() + ".jpg", fileFace);
                files.add(FaceInput);
                break;
            default:
                break;
        }

    }

    /**
     * Scales width and height separately, so the aspect ratio is not kept. A 500×400 bitmap zoomed
     * to 140×180 gets factors 0.28 and 0.45. The bitmap must be non-null and have non-zero size.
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
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }


    /*
    * 从 Districts_2.txt 读取行政区划字典（区划代码 -> 名称）
    * */
    private void setMapDicts() {
        // Reads the whole asset and joins its lines with no separator, so its JSON must parse
        // without line breaks. GsonUtil.jsonToMap then replaces ZApp.mapDicts with the parsed map.
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            inputStream = getAssets().open("Districts_2.txt");
            reader = new BufferedReader(new InputStreamReader(
                    inputStream));
            StringBuffer buffer = new StringBuffer();
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                buffer.append(tempString);
            }
            String str = buffer.toString();
            // The old map is cleared before the new one is assigned, so the first log line shows 0
            // and the second shows the loaded count.
            ZApp.mapDicts.clear();
            MyLog.e("setMapDicts()---->" + ZApp.mapDicts.size());
            ZApp.mapDicts = GsonUtil.jsonToMap(str);
            MyLog.e("setMapDicts()---->" + ZApp.mapDicts.size());
            reader.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            MyLog.e("setMapDicts()---->" + e.getMessage());
        } finally {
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

    /**
     * A left swipe goes back to JuZhuZhengActivity; a right swipe goes forward to the basic-info
     * page without uploading.
     */
    @Override
    public void toLeft() {
        super.toLeft();
        startActivity(new Intent(ResidenceIdentityInfoActivity.this, JuZhuZhengActivity.class));
    }

    @Override
    public void toRight() {
        super.toRight();
        startActivity(new Intent(ResidenceIdentityInfoActivity.this, ResidenceBasicInfoActivity.class));
    }

    /**
     * Reads the app-wide userInfo. Both log lines expect it and its file list to be non-null.
     */
    @Override
    public void successUserInfo() {
        MyLog.e("successUserInfo", "" + ZApp.getInstance().userInfo.getAuthFlag());
        MyLog.e("successUserInfo", "" + ZApp.getInstance().userInfo.getFiles().size());
        UserInfo IdentityInfo = ZApp.getInstance().userInfo;
        getResidenceIdentity(IdentityInfo);
    }

    @Override
    public void errorUserInfo() {
        // A failed user-info request only logs, and the page keeps whatever state onResume gave
        // it.
        MyLog.e("successUserInfo", "false");
    }

    /**
     * Chooses one of three page states, then greys the next button for statuses 90 and 91 in any
     * of them.
     */
    private void getResidenceIdentity(UserInfo userInfo) {

        // With stored progress past schedule 1, the page shows the server's images and record,
        // hides the next button and sets no image listeners, so nothing can be changed.
        if (ZApp.getInstance().residenceValue != null && ZApp.getInstance().residenceValue.getSchedule() > 1) {

            ArrayList<ResidenceFiles> files = ZApp.getInstance().residenceValue.getFiles();
            for (ResidenceFiles file : files) {


                // Server files are matched to an image view by their type code, so their order in
                // the list does not matter.
                if (file.getFileType() ==FileTypeConst.IDCARD_FRONT.getCode()) {
                    MyLog.e(file.getFileUrl());
                    Glide.with(this).load(file.getFileUrl()).into(ivIdentity);
                }
                if (file.getFileType() ==FileTypeConst.FACE.getCode()) {
                    Glide.with(this).load(file.getFileUrl()).into(ivFace);
                }
            }

            ResidenceRecord record = ZApp.getInstance().residenceValue.getRecord();
            llInfor.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.GONE);
            tvName.setText(record.getName());
            name = record.getName();
            tvSex.setText(record.getSex());
            sex = record.getSex();
            tvNation.setText(record.getNation());
            nation = record.getNation();

            tvNumber.setText(record.getIdcard());

            tvAddress.setText(record.getAddress());
            nativePlace = record.getAddress();

        } else if (ZApp.getInstance().userInfo.getAuthFlag() == 2 && userInfo.getFiles().size() > 1) {

            // 文件类型为 0 时，第一个文件是身份证照片，否则第二个是
            if (userInfo.getFiles().get(0).getType() == 0) {

                Glide.with(this)
                        .load(userInfo.getFiles().get(0).getUrl())
                        .into(new GlideDrawableImageViewTarget(ivIdentity) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                super.onResourceReady(resource, animation);
                                if (resource != null) {
                                    // The image is saved under the fixed name IDCARD_FRONT.jpg, so
                                    // each download overwrites the previous one.
                                    ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(resource), regResidenceIdentityInfo, FileTypeConst.IDCARD_FRONT.name() + ".jpg");
                                    fileIdentityInfo = new File(regResidenceIdentityInfo, FileTypeConst.IDCARD_FRONT.name() + ".jpg");
                                    if (IdentityInput != null) {
                                        files.remove(IdentityInput);
                                    }
                                    IdentityInput = new PostFormBuilder.FileInput("files", fileIdentityInfo.getName(), fileIdentityInfo);
                                    files.add(IdentityInput);
                                }

                            }
                        });

                Glide.with(this)
                        .load(userInfo.getFiles().get(1).getUrl())
                        .into(new GlideDrawableImageViewTarget(ivFace) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                super.onResourceReady(resource, animation);
                                if (resource != null) {
                                    // The face image is saved under the fixed name FACE.jpg and
                                    // becomes the face part, the same way the ID card image does.
                                    ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(resource), regResidenceIdentityInfo, FileTypeConst.FACE.name() + ".jpg");
                                    fileFace = new File(regResidenceIdentityInfo, FileTypeConst.FACE.name() + ".jpg");
                                    if (FaceInput != null) {
                                        files.remove(FaceInput);
                                    }
                                    FaceInput = new PostFormBuilder.FileInput("files", fileFace.getName(), fileFace);
                                    files.add(FaceInput);
                                }

                            }
                        });


            } else {

                // Same downloads as above with the indices swapped: file 1 is the ID card and file
                // 0 is the face.
                Glide.with(this)
                        .load(userInfo.getFiles().get(1).getUrl())
                        .into(new GlideDrawableImageViewTarget(ivIdentity) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                super.onResourceReady(resource, animation);
                                if (resource != null) {
                                    ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(resource), regResidenceIdentityInfo, FileTypeConst.IDCARD_FRONT.name() + ".jpg");
                                    fileIdentityInfo = new File(regResidenceIdentityInfo, FileTypeConst.IDCARD_FRONT.name() + ".jpg");
                                    if (IdentityInput != null) {
                                        files.remove(IdentityInput);
                                    }
                                    IdentityInput = new PostFormBuilder.FileInput("files", fileIdentityInfo.getName(), fileIdentityInfo);
                                    files.add(IdentityInput);
                                }
                            }
                        });

                Glide.with(this)
                        .load(userInfo.getFiles().get(0).getUrl())
                        .into(new GlideDrawableImageViewTarget(ivFace) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                super.onResourceReady(resource, animation);
                                if (resource != null) {
                                    ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(resource), regResidenceIdentityInfo, FileTypeConst.FACE.name() + ".jpg");
                                    fileFace = new File(regResidenceIdentityInfo, FileTypeConst.FACE.name() + ".jpg");
                                    if (FaceInput != null) {
                                        files.remove(FaceInput);
                                    }
                                    FaceInput = new PostFormBuilder.FileInput("files", fileFace.getName(), fileFace);
                                    files.add(FaceInput);
                                }
                            }
                        });

            }

            // The verified fields are copied into the upload fields. Only the next button gets a
            // listener, so the images cannot be replaced.
            llInfor.setVisibility(View.VISIBLE);
            tvName.setText(userInfo.getName());
            name = userInfo.getName();
            tvNumber.setText(userInfo.getIdcard());
            idCard = userInfo.getIdcard();
            tvSex.setText(userInfo.getGender());
            sex = userInfo.getGender();
            tvNation.setText(userInfo.getNation());
            nation = userInfo.getNation();
            tvAddress.setText(userInfo.getAddress());
            nativePlace = userInfo.getAddress();
            btnNext.setOnClickListener(this);
        } else {
            // A first-time user gets all three taps: scan, face photo and upload.
            ivIdentity.setOnClickListener(this);
            ivFace.setOnClickListener(this);
            btnNext.setOnClickListener(this);
        }

        // Runs after whichever branch above was taken, so it overrides that branch's button state
        // for statuses 90 and 91.
        if (ZApp.status == 91 || ZApp.status == 90) {
            btnNext.setEnabled(false);
            btnNext.setTextColor(getResources().getColor(R.color.black));
            btnNext.setBackgroundResource(R.color.darker_gray);
        }

    }

}
