/*
 * Runs identity verification: the user scans the ID card and captures a face photo, and the card
 * recognition result supplies name, sex, nation, ID number and a home place name, which are posted
 * with both images to the auth endpoint. The screen's state follows the cached user info's auth
 * flag. initDatas sets it on creation and again from successUserInfo once NetData reloads the user
 * info, and handleNewMessage sets it again on the UI thread when a new message arrives. flagPhoto
 * records which image (1 card, 2 face) the next result belongs to, and setPhoto and setFilePhoto
 * branch on it. identityFiles is the upload list and keeps one entry per image slot.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.FileBean;
import com.alnonor.haikoupolice.bean.FileTypeConst;
import com.alnonor.haikoupolice.bean.listener.NewMessage;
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
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;
import com.alnonor.haikoupolice.utils.net.NetData;
import com.alnonor.im.manager.DBMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份认证页面
 */
public class IdentityAuthenticationActivity extends ActivityPhtotoPop implements NetData.INetUserInfo, NewMessage {

    @BindView(R.id.iv_identity)
    ImageView ivIdentity;
    @BindView(R.id.iv_face)
    ImageView ivFace;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_id_card)
    TextView tvIdCard;
    @BindView(R.id.bt_authentication)
    Button btAuthentication;
    @BindView(R.id.rl_progress)
    RelativeLayout rlProgress;
    @BindView(R.id.pb)
    ProgressBar pb;

    /**
     * Set only from the ID-card recognition result (request code 21) and passed unchanged to
     * identityAuthentication; they stay null until a card has been scanned.
     */
    private String name; // 姓名
    private String idCard;
    private String sex;
    private String nation;
    private String homeAddr;

    /**
     * A non-null file marks that its image was captured: identityAuthentication refuses to submit
     * without both, and initDatas keeps the photo directory while either is set.
     */
    private File fileIdentity;
    private PostFormBuilder.FileInput fileInputIdentity;
    private File fileFace;
    private PostFormBuilder.FileInput fileInputFace;

    /**
     * 1 targets the ID-card slot and 2 the face slot. While it is 0, setPhoto shows nothing and
     * setFilePhoto saves the image but records no upload file.
     */
    private int flagPhoto = 0;

    private String identityAuthenticationPhotosPath;
    /**
     * Form files for the auth post; setFilePhoto removes a slot's old FileInput before adding the
     * new one, so a retake never uploads two images for one slot.
     */
    private List<PostFormBuilder.FileInput> identityFiles = new ArrayList<PostFormBuilder.FileInput>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_authentication);
        ButterKnife.bind(this);
        // Starts the user-info reload whose success callback re-runs initDatas. Until then,
        // initViews renders from whatever user info is already cached.
        NetData.getUserInfo(this, this);
        // Registers for handleNewMessage; onDestroy removes the registration with cleanMessage.
        DBMessage.getInstance().setNewMessage(this);
        initViews(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "身份认证", null);
        initDatas();
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // No user info or no uploaded files means nothing has been submitted, so the screen
        // behaves as flag 0: captures and the submit button are enabled.
        if (ZApp.getInstance().userInfo == null || ZApp.getInstance().userInfo.getFiles().size() <= 0) {
            btAuthentication.setVisibility(View.VISIBLE);
            btAuthentication.setBackgroundResource(R.drawable.selector_red_bg);
            btAuthentication.setEnabled(true);
            btAuthentication.setText("认证");
            ivIdentity.setOnClickListener(this);
            ivFace.setOnClickListener(this);
            btAuthentication.setOnClickListener(this);
            rlProgress.setVisibility(View.GONE);
        } else {
            // Flag 1 shows pending review with the progress area and a disabled button, 2 shows
            // approved in green, and 3 shows rejected but re-enables capture and submit. Only 0
            // and 3 attach click listeners, and a value outside 0–3 leaves the button as the
            // layout set it.
            switch (ZApp.getInstance().userInfo.getAuthFlag()) {
                case 0:
                    btAuthentication.setVisibility(View.VISIBLE);
                    btAuthentication.setBackgroundResource(R.drawable.selector_red_bg);
                    btAuthentication.setEnabled(true);
                    btAuthentication.setText("认证");
                    ivIdentity.setOnClickListener(this);
                    ivFace.setOnClickListener(this);
                    btAuthentication.setOnClickListener(this);
                    rlProgress.setVisibility(View.GONE);
                    break;
                case 1:
                    btAuthentication.setVisibility(View.VISIBLE);
                    btAuthentication.setBackgroundResource(R.drawable.selector_red_bg);
                    btAuthentication.setEnabled(false);
                    btAuthentication.setText("正在审核");
                    rlProgress.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    btAuthentication.setBackgroundResource(R.color.green);
                    btAuthentication.setText("审核通过");
                    btAuthentication.setEnabled(false);
                    rlProgress.setVisibility(View.GONE);
                    break;
                case 3:
                    btAuthentication.setVisibility(View.VISIBLE);
                    btAuthentication.setBackgroundResource(R.drawable.selector_red_bg);
                    btAuthentication.setEnabled(true);
                    btAuthentication.setText("审核不通过，重新认证!");
                    ivIdentity.setOnClickListener(this);
                    ivFace.setOnClickListener(this);
                    btAuthentication.setOnClickListener(this);
                    rlProgress.setVisibility(View.GONE);
                    break;
            }
            MyLog.e("getAuthFlag", ZApp.getInstance().userInfo.getAuthFlag() + "");
            // For any submitted state, the previously uploaded card-front and face images are
            // loaded from their server URLs, and the stored name and ID number are shown instead
            // of freshly scanned ones.
            if (ZApp.getInstance().userInfo.getAuthFlag() != 0) {
                List<FileBean> files = ZApp.getInstance().userInfo.getFiles();
                for (FileBean fileBean : files) {
                    if (fileBean.getType() == FileTypeConst.IDCARD_FRONT.getCode()) {
                        MyLog.e(fileBean.getUrl());
                        Glide.with(this).load(fileBean.getUrl()).placeholder(R.drawable.load).crossFade().into(ivIdentity);
                    }
                    if (fileBean.getType() == FileTypeConst.FACE.getCode()) {
                        Glide.with(this).load(fileBean.getUrl()).placeholder(R.drawable.load).crossFade().into(ivFace);
                    }
                }
                tvName.setText(ZApp.getInstance().userInfo.getName());
                tvIdCard.setText(ZApp.getInstance().userInfo.getIdcard());
            }
        }

        // The photo directory is emptied only while no photo has been captured, so the re-run from
        // successUserInfo keeps captured files. setFilePhoto writes its files into this same directory.
        identityAuthenticationPhotosPath = PathUtils.getRegRentalGuestPhotosPath();
        File f = new File(identityAuthenticationPhotosPath);
        if (fileIdentity == null && fileFace == null)
            FileUtils.recursionDeleteFile(f);
    }

    @Override
    public void onClick(View v) {
        // Request code 21 is ID-card recognition and 20 is face capture; onActivityResult
        // dispatches on these numbers. Face capture is offered only on API 21 and above.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_identity:
                flagPhoto = 1;
                Intent intent = new Intent(this, IDCardDetectRecogActivity.class);
                startActivityForResult(intent, 21);
                break;
            case R.id.iv_face:
                flagPhoto = 2;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent faceIntent = new Intent(this, FaceIdentityActivity.class);
                    startActivityForResult(faceIntent, 20);
                } else {
                    ToastUtils.showShortToast("您的系统版本过低，请升级5.0以上才可使用");
                }
                break;
            case R.id.bt_authentication:
                // Passes the fields as they stand; only the presence of the two image files is
                // checked before sending.
                identityAuthentication(name, idCard, sex, nation, homeAddr, identityFiles);
                break;
        }
    }

    /**
     * Reports the first missing image (card before face) in a toast. Otherwise it posts the parsed
     * fields and identityFiles as a signed form. The "success" value is read as text and compared
     * with "true", so any other value leaves the screen unchanged. A missing key throws
     * JSONException, which is caught after the dialog has already been dismissed.
     */
    private void identityAuthentication(String name, String idCard, String sex, String nation, String address, List<PostFormBuilder.FileInput> files) {
        if (fileIdentity == null) {
            ToastUtils.showShortToast("请扫描身份证");
        } else if (fileFace == null) {
            ToastUtils.showShortToast("请添加人脸照片");
        } else {
            dialogShow("正在注册认证信息...");
            OkHttpUtils
                    .post()
                    .url(HaiKouPoliceURL.getUserAuth())
                    .addParams("timestamp", "" + System.currentTimeMillis())
                    .addParams("clientType", HaiKouPoliceURL.clientType)
                    .addParams("token", " ")
                    .addParams("userUuid", "" + ZApp.getInstance().mUserUuid)
                    .addParams("name", name)
                    .addParams("idcard", idCard)
                    .addParams("gender", sex)
                    .addParams("nation", nation)
                    .addParams("address", address)
                    .addFiles(files)
                    .addSign()
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            MyLog.e("e.getMessage()---->" + e.getMessage());
                            MyLog.e(" " + "访问网络错误！");
                            ToastUtils.showShortToast("网络异常！");
                            dialogDismiss();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            dialogDismiss();
                            MyLog.e(" " + response);
                            try {
                                JSONObject jObj = new JSONObject(response);
                                String success = jObj.getString("success");
                                if ("true".equals(success)) {
                                    // Requests fresh user info from the server. The local updates
                                    // below show the pending state without waiting for it.
                                    ZApp.getInstance().getUserInfo(IdentityAuthenticationActivity.this, null);
                                    // Disabled views deliver no clicks, so the images cannot start
                                    // new captures after a successful submission.
                                    ivIdentity.setEnabled(false);
                                    ivFace.setEnabled(false);
                                    btAuthentication.setVisibility(View.VISIBLE);
                                    btAuthentication.setBackgroundResource(R.drawable.selector_red_bg);
                                    btAuthentication.setEnabled(false);
                                    btAuthentication.setText("待审核");
                                    rlProgress.setVisibility(View.VISIBLE);
                                    // userInfo may still be null here, hence the guard. Setting
                                    // the flag to 1 keeps the cached state in line with the
                                    // pending display.
                                    if (ZApp.getInstance().userInfo != null)
                                        ZApp.getInstance().userInfo.setAuthFlag(1);
                                    // Sends the face file with the scanned name and ID number, and
                                    // only after the auth post has succeeded.
                                    NetData.getFacerecog(IdentityAuthenticationActivity.this, name, idCard, fileFace);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.e(" RentalGuestRegisterActivity---->onActivityResult()");
        // Cancelled or failed results are ignored, so flagPhoto keeps the value onClick set and no
        // slot changes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 20: // 人脸采集
                    String face_detect_path = data.getStringExtra("face_detect_path");
                    MyLog.e("face_detect_path:" + face_detect_path);
                    Bitmap bmpFace = ImageUtil.getResizedImage(face_detect_path, null, 500, true, 0);
                    // flagPhoto is set again so the shared setPhoto and setFilePhoto write the
                    // face slot. With FACE.name() being FACE, the saved file is FACE.jpg and its
                    // upload name becomes FACE.jpg.jpg.
                    flagPhoto = 2;
                    setPhoto(bmpFace);
                    setFilePhoto(face_detect_path, FileTypeConst.FACE.name() + ".jpg");
                    break;
                case 21: // 身份证识别
                    String idcardPath = data.getStringExtra("idCardPath");
                    Bitmap bmp = ImageUtil.getResizedImage(idcardPath, null, 500, true, 0);
                    flagPhoto = 1;
                    setPhoto(bmp);
                    // The card image is saved without an extension; setFilePhoto adds ".jpg" only
                    // to the upload name.
                    setFilePhoto(idcardPath, FileTypeConst.IDCARD_FRONT.name());

                    String resultStr = data.getStringExtra("result");  //识别结果保存到 resultStr
                    // Positions of the four separator characters split the result into fields. For
                    // example, "@AB#M$X%110101200001010000" gives name "AB", sex "M", nation "X"
                    // and idCard "110101200001010000". Fewer than four separators make elementAt
                    // throw, and a separator inside a field shifts every later field.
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
                    idCard = resultStr.substring(markIndex.elementAt(3) + 1, resultStr.length());
                    // The first 2 and first 6 digits form dictionary keys: for "110101…" the
                    // province key is "110000" and the city key is "110101".
                    String provinceNo = idCard.substring(0, 2);
                    String dictNo = idCard.substring(0, 6);

                    // The shared place dictionary is filled on first use if it is still empty.
                    if (ZApp.mapDicts.size() == 0) {
                        MyUtils.setMapDicts();
                    }

                    String province = (String) ZApp.mapDicts.get(provinceNo + "0000");
                    String city = (String) ZApp.mapDicts.get(dictNo);
                    // A code missing from the dictionary adds nothing to the place name.
                    homeAddr = (province == null ? "" : province) + (city == null ? "" : city);

                    tvName.setText(this.name);
                    tvIdCard.setText(idCard);
                    break;
            }
        }
    }

    /**
     * Uses the slot chosen by flagPhoto but always saves under FACE.name(), so both slots write to
     * the same file name in the photo directory.
     */
    @Override
    protected void onCaptureComplete(File captureFile) {
        if (captureFile != null) {
            Bitmap bmp = ImageUtil.getResizedImage(captureFile.getAbsolutePath(), null, 500, true, 0);
            setPhoto(bmp);
            setFilePhoto(captureFile.getAbsolutePath(), FileTypeConst.FACE.name());
        }
    }

    @Override
    protected void onGalleryComplete(String path) {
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
     * Re-reads and resizes the source image, then saves it into the photo directory. The recorded
     * path is the directory string and filename joined directly. Both slots use the form field
     * "file", and their order in identityFiles follows the order of capture.
     */
    private void setFilePhoto(String filePath, String filename) {
        String path = identityAuthenticationPhotosPath + filename;
        Bitmap bm = ImageUtil.getResizedImage(filePath, null, 500, true, 0);
        ImageUtil.saveBitmap(bm, identityAuthenticationPhotosPath, filename);
        switch (flagPhoto) {
            case 1:
                fileIdentity = new File(path);
                if (fileInputIdentity != null)
                    identityFiles.remove(fileInputIdentity);
                fileInputIdentity = new PostFormBuilder.FileInput("file", fileIdentity.getName() + ".jpg", fileIdentity);
                identityFiles.add(fileInputIdentity);
                break;
            case 2:
                fileFace = new File(path);
                if (fileInputFace != null)
                    identityFiles.remove(fileInputFace);
                fileInputFace = new PostFormBuilder.FileInput("file", fileFace.getName() + ".jpg", fileFace);
                identityFiles.add(fileInputFace);
                break;
        }
    }

    @Override
    public void successUserInfo() {
        initDatas();
    }

    @Override
    public void errorUserInfo() {

    }

    @Override
    public void handleNewMessage() {
        MyLog.e("handleNewMessage()---->ZApp.getInstance().userInfo.getAuthFlag()=="
                + (ZApp.getInstance().userInfo != null ? ZApp.getInstance().userInfo.getAuthFlag() : null));
        if (ZApp.getInstance().userInfo != null && this != null && !this.isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (ZApp.getInstance().userInfo.getAuthFlag()) {
                        case 0:
                            btAuthentication.setVisibility(View.VISIBLE);
                            btAuthentication.setBackgroundResource(R.drawable.selector_red_bg);
                            btAuthentication.setEnabled(true);
                            btAuthentication.setText("认证");
                            ivIdentity.setOnClickListener(IdentityAuthenticationActivity.this);
                            ivFace.setOnClickListener(IdentityAuthenticationActivity.this);
                            btAuthentication.setOnClickListener(IdentityAuthenticationActivity.this);
                            rlProgress.setVisibility(View.GONE);
                            break;
                        case 1:
                            btAuthentication.setVisibility(View.VISIBLE);
                            btAuthentication.setBackgroundResource(R.drawable.selector_red_bg);
                            btAuthentication.setEnabled(false);
                            btAuthentication.setText("待审核");
                            rlProgress.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            btAuthentication.setText("审核通过");
                            btAuthentication.setBackgroundResource(R.color.green);
                            btAuthentication.setEnabled(false);
                            rlProgress.setVisibility(View.GONE);
                            break;
                        case 3:
                            btAuthentication.setVisibility(View.VISIBLE);
                            btAuthentication.setBackgroundResource(R.drawable.selector_red_bg);
                            btAuthentication.setEnabled(true);
                            btAuthentication.setText("审核不通过，重新认证!");
                            ivIdentity.setOnClickListener(IdentityAuthenticationActivity.this);
                            ivFace.setOnClickListener(IdentityAuthenticationActivity.this);
                            btAuthentication.setOnClickListener(IdentityAuthenticationActivity.this);
                            rlProgress.setVisibility(View.GONE);
                            break;
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before super.onDestroy so no later message reaches this finished
        // screen.
        DBMessage.getInstance().cleanMessage(this);
        super.onDestroy();
    }
}
