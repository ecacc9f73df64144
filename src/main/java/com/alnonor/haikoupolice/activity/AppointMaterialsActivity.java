/*
 * Lets the user attach photos of the required application materials for one business item, then
 * uploads them and moves on to the next step. On start or a new intent, initDatas reads the item
 * id, status and state from the intent and getMaterialData asks the server which materials are
 * needed. handleFilesData fills up to five slots with names and any stored images. Each image,
 * whether downloaded or picked by the user, is saved to the local material directory and recorded
 * in filesMap under its material name. saveMaterialFiles uploads every entry of filesMap once the
 * count reaches needFilesNum, unless status 90 or 91 locks editing.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.reflect.TypeToken;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.AppointmentMaterialFile;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.builder.PostFormBuilder;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.GsonUtil;
import com.alnonor.haikoupolice.utils.ImageUtil;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.PathUtils;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @task申请材料界面(由填写信息界面跳入)
 */
public class AppointMaterialsActivity extends ProcessViewBaseActivity {
    /**
     * Stays -1 when the intent carries no item id; the value is sent as appFunctionId on both
     * requests.
     */
    private int appFunctionId = -1;      //业务索引
    private String APPFUNCTIONID = "appfunctionid";  //业务索引的IntentKey
    @BindView(R.id.iv_appointment_addmaterial1)
    ImageView iv_appointment_addmaterial1;
    @BindView(R.id.iv_appointment_addmaterial2)
    ImageView iv_appointment_addmaterial2;
    @BindView(R.id.iv_appointment_addmaterial3)
    ImageView iv_appointment_addmaterial3;
    @BindView(R.id.iv_appointment_addmaterial4)
    ImageView iv_appointment_addmaterial4;
    @BindView(R.id.iv_appointment_addmaterial5)
    ImageView iv_appointment_addmaterial5;
    @BindView(R.id.btn_submit)
    Button btn_submit;
    @BindView(R.id.textView1)
    TextView textView1;
    @BindView(R.id.textView2)
    TextView textView2;
    @BindView(R.id.textView3)
    TextView textView3;
    @BindView(R.id.textView4)
    TextView textView4;
    @BindView(R.id.textView5)
    TextView textView5;
    @BindView(R.id.frameLayout1)
    LinearLayout frameLayout1;
    @BindView(R.id.frameLayout2)
    LinearLayout frameLayout2;
    @BindView(R.id.frameLayout3)
    LinearLayout frameLayout3;
    @BindView(R.id.frameLayout4)
    LinearLayout frameLayout4;
    @BindView(R.id.frameLayout5)
    LinearLayout frameLayout5;
    /**
     * Remembers which slot (1 to 5) opened the picker, because the chosen photo only arrives later
     * in onCaptureComplete or onGalleryComplete.
     */
    private int flagPhoto;
    private String appointmentInfo;     //申请资料信息
    private String appointmentMaterialsInfo;   //申请材料图片的保存目录
    private int needFilesNum;   //所需文件数量;
    /**
     * Keyed by material name, so a slot holds at most one pending file and a new pick replaces the
     * old one; its size is checked against needFilesNum before upload.
     */
    private LinkedHashMap<String, PostFormBuilder.FileInput> filesMap = new LinkedHashMap<>();
    /**
     * Material names in server order; entry i belongs to slot i + 1, which is how setFilePhoto
     * maps flagPhoto to a name.
     */
    List<String> nameList = new ArrayList<>();
    private int status = -1;
    private int state = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_material2);
        initViews(savedInstanceState);
        initDatas();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes initDatas read the new extras instead of those from
        // the first launch.
        setIntent(intent);
        // Reloading also clears filesMap and nameList in handleFilesData, so picks made under the
        // earlier intent are dropped.
        initDatas();
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "申办材料", null);
        // Directory that downloaded and picked images are copied into; paths are built by
        // appending a file name directly, so it is expected to end with a separator.
        appointmentMaterialsInfo = PathUtils.getAppointmentPhotoPath();

    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // Missing extras fall back to -1, which matches none of the status or state checks below.
        appFunctionId = getIntent().getIntExtra(APPFUNCTIONID, -1);
        status = getIntent().getIntExtra("status", -1);
        state = getIntent().getIntExtra("state", -1);
        setProcessView(state);
        appointmentInfo = getIntent().getStringExtra("appointmentinfo");
        // For example, status 1 gives mode 1, while status 2, 90 or 91 gives mode 3.
        if (status >= 2) {
            setEdgeTrackingEnabled(3);
        } else {
            setEdgeTrackingEnabled(1);
        }
        refreshProcessView(state, status);
        getMaterialData();
    }

    @Override
    @OnClick({R.id.iv_appointment_addmaterial1, R.id.iv_appointment_addmaterial2, R.id.iv_appointment_addmaterial3, R.id.iv_appointment_addmaterial4,
            R.id.iv_appointment_addmaterial5, R.id.btn_submit})
    public void onClick(View v) {
        // Each image slot only records its number and opens the photo popup; the result is handled
        // later, and anything else goes to the base class.
        switch (v.getId()) {
            case R.id.iv_appointment_addmaterial1:
                flagPhoto = 1;
                popup(this);
                break;
            case R.id.iv_appointment_addmaterial2:
                flagPhoto = 2;
                popup(this);
                break;
            case R.id.iv_appointment_addmaterial3:
                flagPhoto = 3;
                popup(this);
                break;
            case R.id.iv_appointment_addmaterial4:
                flagPhoto = 4;
                popup(this);
                break;
            case R.id.iv_appointment_addmaterial5:
                flagPhoto = 5;
                popup(this);
                break;
            case R.id.btn_submit:
                saveMaterialFiles();
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * @task 获取申办资料文件
     */
    private void getMaterialData() {
        dialogShow("正在获取数据...");
        // Slots stay disabled until a reply arrives; refressFilesData re-enables only the slots
        // the server configures, so after a failure none can be tapped.
        setIvEnable(false);
        OkHttpUtils
                .post()
                .url(HaiKouPoliceURL.getAppointmentMaterialFiles())
                .addParams("userId", ZApp.getInstance().mUserUuid + "")
                .addParams("appFunctionId", appFunctionId + "")
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyLog.e(TAG, e.toString());
                        ToastUtils.showShortToast(getResources().getString(R.string.error_net));
                        // A network failure hides all five slots, leaving nothing to pick.
                        setImgNum(0);
                        dialogDismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.e(TAG, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                // The value string holds the JSON list of materials parsed in
                                // handleFilesData.
                                handleFilesData(jsonObject.getString("value"));
                            } else {
                                setImgNum(0);
                                ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            setImgNum(0);
                            ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                        } finally {
                            // The progress dialog is closed on every path, including a parse
                            // failure.
                            dialogDismiss();
                        }

                    }
                });
    }

    private void setIvEnable(boolean b) {
        iv_appointment_addmaterial1.setEnabled(b);
        iv_appointment_addmaterial2.setEnabled(b);
        iv_appointment_addmaterial3.setEnabled(b);
        iv_appointment_addmaterial4.setEnabled(b);
        iv_appointment_addmaterial5.setEnabled(b);
    }

    private void saveMaterialFiles() {
        // The status checks come first, so a locked application is refused even with every file
        // present.
        if (status == 90) {
            ToastUtils.showShortToast("已提交申请无法修改数据");
        } else if (status == 91) {
            ToastUtils.showShortToast("已通过审核无法修改数据");
        } else if (filesMap.size() < needFilesNum) {
            ToastUtils.showShortToast(filesMap.size() + "请添加需要的图片资料");
        } else if (filesMap.size() < 1) {
            ToastUtils.showShortToast("暂未配置所需材料,");
        } else {
            dialogShow("正在上传...");
            // Files go out in the map's insertion order; setFilePhoto re-inserts a replaced entry
            // at the end, so order follows when each slot was last set.
            List<PostFormBuilder.FileInput> files = new ArrayList<>(filesMap.values());
            OkHttpUtils
                    .post()
                    .url(HaiKouPoliceURL.uploadAppointmentMaterialFiles())
                    .addParams("userId", ZApp.getInstance().mUserUuid + "")
                    .addParams("appFunctionId", appFunctionId + "")
                    .addFiles(files)
                    .addSign().build()
                    .execute(new StringCallback() {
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
                                if (jsonObject.getBoolean("success")) {
                                    ToastUtils.showShortToast("上传成功");
                                    // Status 1 becomes 2 after a successful upload and is passed
                                    // on to the booking screen; other values pass through
                                    // unchanged.
                                    if (status == 1) {
                                        status = 2;
                                    }
                                    // With state 3 the screen just closes; otherwise the flow
                                    // continues to booking, carrying the item id, status and state
                                    // but not the applicant info string.
                                    if (state == 3) {
                                        finish();
                                    } else {
                                        Intent intent = new Intent(AppointMaterialsActivity.this, AppointmentBookDotActivity.class);
                                        intent.putExtra(APPFUNCTIONID, appFunctionId);
                                        intent.putExtra("status", status);
                                        intent.putExtra("state", state);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else {

                                    ToastUtils.showShortToast("上传失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showShortToast("上传失败");
                            } finally {
                                dialogDismiss();
                            }
                        }
                    });
        }


    }

    @Override
    protected void onCaptureComplete(File captureFile) {
        if (captureFile != null) {
            // The scaled bitmap is only the preview for the slot chosen by flagPhoto; setFilePhoto
            // scales and saves its own copy for upload.
            Bitmap bmp = ImageUtil.getResizedImage(captureFile.getAbsolutePath(), null, 500, true, 0);
            switch (flagPhoto) {
                case 1:
                    iv_appointment_addmaterial1.setImageBitmap(bmp);
                    break;
                case 2:
                    iv_appointment_addmaterial2.setImageBitmap(bmp);
                    break;
                case 3:
                    iv_appointment_addmaterial3.setImageBitmap(bmp);
                    break;
                case 4:
                    iv_appointment_addmaterial4.setImageBitmap(bmp);
                    break;
                case 5:
                    iv_appointment_addmaterial5.setImageBitmap(bmp);
                    break;
            }
            // The file record is made even when flagPhoto matched no slot in the switch above.
            setFilePhoto(captureFile.getAbsolutePath());
        }
    }

    @Override
    protected void onGalleryComplete(String path) {
        if (path != null) {
            // Same handling as a camera capture, with the gallery path as the source.
            Bitmap bmp = ImageUtil.getResizedImage(path, null, 500, true, 0);
            switch (flagPhoto) {
                case 1:
                    iv_appointment_addmaterial1.setImageBitmap(bmp);
                    break;
                case 2:
                    iv_appointment_addmaterial2.setImageBitmap(bmp);
                    break;
                case 3:
                    iv_appointment_addmaterial3.setImageBitmap(bmp);
                    break;
                case 4:
                    iv_appointment_addmaterial4.setImageBitmap(bmp);
                    break;
                case 5:
                    iv_appointment_addmaterial5.setImageBitmap(bmp);
                    break;
            }
            setFilePhoto(path);
        }
    }

    //将上传图片地址以及名称添加到map中
    private void setFilePhoto(String filePath) {
        File file = new File(filePath);
        // The copy keeps the source file's name inside the material directory, while the upload
        // uses the material name plus .jpg as its form file name.
        String path = appointmentMaterialsInfo + file.getName();
        Bitmap bm = ImageUtil.getResizedImage(filePath, null, 500, true, 0);
        ImageUtil.saveBitmap(bm, appointmentMaterialsInfo, file.getName());
        File photo = new File(path);
        // Slot numbers start at 1, so slot 3 takes nameList index 2.
        String fileName = nameList.get(flagPhoto - 1);
        PostFormBuilder.FileInput fileInput = new PostFormBuilder.FileInput("appFunctionFiles", fileName + ".jpg", photo);
        // Removing before putting moves the key to the end of the LinkedHashMap; a plain put on an
        // existing key would keep its old position.
        if (filesMap.containsKey(fileName)) {
            filesMap.remove(fileName);
        }
        filesMap.put(fileName, fileInput);

    }

    @Override
    public void toLeft() {
        super.toLeft();
        // Goes back to the identity info step with a slide from the left, passing the same extras
        // this screen received.
        startAnyActivity(AppointmentIdentityInfoActivity.class);
        overridePendingTransition(R.anim.slide_in_from_left, 0);
        finish();
    }

    @Override
    public void toRight() {
        super.toRight();
        // State 3 skips booking and goes to the audit result screen; all other states go to the
        // booking step.
        if (state == 3) {
            startAnyActivity(AuditResultActivity.class);
            finish();
        } else {
            startAnyActivity(AppointmentBookDotActivity.class);
            finish();
        }
    }

    private void handleFilesData(String value) {
        List<AppointmentMaterialFile> materialFilesList = GsonUtil.jsonToList(value, new TypeToken<List<AppointmentMaterialFile>>() {
        }.getType());
        // A missing or empty list only triggers a toast; a null list becomes empty so the count
        // and loop below still run.
        if (materialFilesList == null || materialFilesList.size() == 0) {    //服务器未设置材料
            ToastUtils.showShortToast("暂未配置所需材料");
            if (materialFilesList == null) {
                materialFilesList = new ArrayList<>();
            }
        }
        needFilesNum = materialFilesList.size();
        // For example, two materials leave slots 1 and 2 visible and hide 3 to 5.
        setImgNum(needFilesNum);
        // Both collections are rebuilt from scratch so the slot-to-name mapping matches this
        // reply.
        filesMap.clear();
        nameList.clear();
        for (int i = 0; i < materialFilesList.size(); i++) {
            AppointmentMaterialFile appointmentMaterialFile = materialFilesList.get(i);
            String fileName = appointmentMaterialFile.getFileName();
            String fileUrl = appointmentMaterialFile.getFileUrl();
            nameList.add(fileName);
            // Names past the fifth are still added to nameList but get no view, since only five
            // slots exist.
            switch (i) {
                case 0:
                    refressFilesData(fileName, textView1, iv_appointment_addmaterial1, fileUrl);
                    break;
                case 1:
                    refressFilesData(fileName, textView2, iv_appointment_addmaterial2, fileUrl);
                    break;
                case 2:
                    refressFilesData(fileName, textView3, iv_appointment_addmaterial3, fileUrl);
                    break;
                case 3:
                    refressFilesData(fileName, textView4, iv_appointment_addmaterial4, fileUrl);
                    break;
                case 4:
                    refressFilesData(fileName, textView5, iv_appointment_addmaterial5, fileUrl);
                    break;
            }
        }
        // Runs after refressFilesData has enabled the configured slots, so status 90 or 91 leaves
        // every slot locked.
        if (status == 90 || status == 91) {
            iv_appointment_addmaterial1.setEnabled(false);
            iv_appointment_addmaterial2.setEnabled(false);
            iv_appointment_addmaterial3.setEnabled(false);
            iv_appointment_addmaterial4.setEnabled(false);
            iv_appointment_addmaterial5.setEnabled(false);
        }

    }

    //配置视图
    private void refressFilesData(final String fileName, TextView tv, final ImageView iv, String fileUrl) {
        // Each configured slot starts enabled with the add icon; a stored image, if any, replaces
        // the icon when its download finishes.
        iv.setEnabled(true);
        iv.setImageResource(R.drawable.add);
        tv.setText(fileName);
        // Without a URL the slot keeps the add icon and puts nothing into filesMap, so the user
        // has to pick a photo for it.
        if (fileUrl != null && !TextUtils.isEmpty(fileUrl)) {
            Glide.with(this)
                    .load(fileUrl)
                    .asBitmap()
                    .error(R.drawable.error_pic)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The download can finish after the screen is closing or after the
                            // user picked a photo for this material. The check keeps a late image
                            // out of the views and out of filesMap then.
                            if (!isFinishing() && !filesMap.containsKey(fileName)) {
                                setImageBitmap(iv, resource);
                                // The downloaded image is saved under the material name plus .jpg,
                                // so a stored material counts toward needFilesNum and is uploaded
                                // again without a new pick.
                                ImageUtil.saveBitmap(resource, appointmentMaterialsInfo, fileName + ".jpg");
                                String path = appointmentMaterialsInfo + fileName + ".jpg";
                                File filePhoto = new File(path);
                                PostFormBuilder.FileInput fileInput = new PostFormBuilder.FileInput("appFunctionFiles", fileName + ".jpg", filePhoto);
                                if (filesMap.containsKey(fileName)) {
                                    filesMap.remove(fileName);
                                }
                                filesMap.put(fileName, fileInput);
                            }

                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // The same guard keeps the error picture from covering a photo the
                            // user picked meanwhile.
                            if (!isFinishing() && !filesMap.containsKey(fileName)) {
                                iv.setImageResource(R.drawable.error_pic);
                            }

                        }
                    });
        }

    }

    //设置所需图片数量，
    private void setImgNum(int i) {
        // Everything is shown first and the extras are hidden after, so a change from five to two
        // slots leaves no stale visibility.
        setViewVisible(true, frameLayout1, frameLayout2, frameLayout3, frameLayout4, frameLayout5);
        // Any count of five or more matches no case and leaves all five slots visible.
        switch (i) {
            case 0:
                setViewVisible(false, frameLayout1, frameLayout2, frameLayout3, frameLayout4, frameLayout5);
                break;
            case 1:
                setViewVisible(false, frameLayout2, frameLayout3, frameLayout4, frameLayout5);
                break;
            case 2:
                setViewVisible(false, frameLayout3, frameLayout4, frameLayout5);
                break;
            case 3:
                setViewVisible(false, frameLayout4, frameLayout5);
                break;
            case 4:
                setViewVisible(false, frameLayout5);
                break;
        }
    }

    private void setImageBitmap(ImageView iv, Bitmap bm) {
        // The view is null-checked because this runs from an asynchronous Glide callback.
        if (iv != null) {
            iv.setImageBitmap(bm);
        }
    }

    /*控制图片是否可见*/
    private void setViewVisible(boolean isVisible, View... views) {
        // Null views are skipped, so a layout missing one of the containers does not throw.
        for (View v : views) {
            if (isVisible) {
                if (v != null) {
                    v.setVisibility(View.VISIBLE);
                }
            } else {
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Passes the four extras that initDatas reads, so the next screen sees the current item id,
     * applicant info, status and state.
     */
    private void startAnyActivity(Class clazz) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra(APPFUNCTIONID, appFunctionId);
        intent.putExtra("appointmentinfo", appointmentInfo);
        intent.putExtra("status", status);
        intent.putExtra("state", state);
        startActivity(intent);
    }
}
