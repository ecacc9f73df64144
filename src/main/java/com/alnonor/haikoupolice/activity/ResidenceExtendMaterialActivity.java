/*
 * Collects the supporting images and the current address for a residence extension and posts them
 * together as one multipart form. Images go into two slots. They are either downloaded through
 * Glide from a record already held in ZApp, or picked by capture or gallery after a tap sets
 * flagPhoto. Each path writes a local file into the regExtendMaterial directory and swaps that
 * slot's FileInput in the shared files list. uploadExtendMaterial checks the address and slots,
 * sends the list with the form fields, and moves to ResidenceExtendChartActivity when the response
 * reports success. ZApp's ResideExtendStatus decides whether saved data is shown, which swipe
 * edges work and whether uploading is disabled.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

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
import com.alnonor.haikoupolice.library.swipebackactivity.SwipeBackActivity;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.builder.PostFormBuilder;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.ImageUtil;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.PathUtils;
import com.alnonor.haikoupolice.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ResidenceExtendMaterialActivity extends SwipeBackActivity {
    @BindView(R.id.iv_reside_material)
    ImageView ivResideMaterial;
    @BindView(R.id.iv_address_change)
    ImageView ivAddressChange;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.cb_address_change)
    CheckBox cbAddressChange;
    @BindView(R.id.btnUpload)
    Button btnUpload;
    /**
     * Directory path from PathUtils. It is used as a File parent in the Glide callbacks and in
     * saveBitmapToSD, but as a plain string prefix in setFilePhoto.
     */
    private String regExtendMaterial;
    /**
     * Non-null once slot 1 has a local file. uploadExtendMaterial refuses to send while it is
     * null.
     */
    private File materialFile1;
    /**
     * Slot 2 file. It is only required when the address-change box is checked.
     */
    private File materialFile2;
    /**
     * Set to 1 or 2 by onClick before the picker popup opens, so the later capture, gallery and
     * crop callbacks know which slot to fill.
     */
    private int flagPhoto;
    /**
     * Form parts passed to addFiles. Each writer removes the slot's previous FileInput before
     * adding a new one, so the list holds at most one entry per slot.
     */
    private List<PostFormBuilder.FileInput> files = new ArrayList<>();
    /**
     * Kept so the exact entry added for slot 1 can be removed from files when the slot is
     * replaced.
     */
    private PostFormBuilder.FileInput MaterialInput1;
    private PostFormBuilder.FileInput MaterialInput2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_residence_extend_material);
        ButterKnife.bind(this);
        // initDatas runs first so regExtendMaterial is set before any view setup or Glide callback
        // writes files into it.
        initDatas();
        initViews(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From step 2 on, swiping is allowed in both directions; before that only one
        if (ZApp.getInstance().ResideExtendStatus >= 2) {
            setEdgeTrackingEnabled(3);
        } else {
            setEdgeTrackingEnabled(1);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "签注材料", null);
        // Saved material is reloaded only when the status has reached 2 and a previous extension
        // record exists in ZApp.
        if (ZApp.getInstance().ResideExtendStatus >= 2 && ZApp.getInstance().residenceExtendValue != null) {
            ArrayList<ResidenceFiles> resideFiles = ZApp.getInstance().residenceExtendValue.getFiles();
            for (ResidenceFiles residenceFiles : resideFiles) {
                // Each file entry whose type code matches a slot is loaded into that slot's view.
                // An entry of another type is ignored.
                if (residenceFiles.getFileType() == FileTypeConst.RESIDE_PHOTO.getCode()) {
                    MyLog.e(residenceFiles.getFileUrl());
                    Glide.with(this)
                            .load(residenceFiles.getFileUrl())
                            .into(new GlideDrawableImageViewTarget(ivResideMaterial) {
                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                    super.onResourceReady(resource, animation);
                                    // Runs asynchronously when the download finishes. The shown
                                    // image is saved locally so it can be re-sent without picking
                                    // it again.
                                    if (resource != null) {
                                        // Saved without an extension, while the form part name
                                        // adds one. For example, the file is RESIDE_PHOTO and the
                                        // part is named RESIDE_PHOTO.jpg.
                                        ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(resource), regExtendMaterial, FileTypeConst.RESIDE_PHOTO.name());
                                        materialFile1 = new File(regExtendMaterial, FileTypeConst.RESIDE_PHOTO.name());
                                        if (MaterialInput1 != null) {
                                            files.remove(MaterialInput1);
                                        }
                                        MaterialInput1 = new PostFormBuilder.FileInput("files", materialFile1.getName() + ".jpg", materialFile1);
                                        files.add(MaterialInput1);
                                    }
                                }
                            });
                }
                if (residenceFiles.getFileType() == FileTypeConst.ADDRESS_CHANGE.getCode()) {
                    Glide.with(this)
                            .load(residenceFiles.getFileUrl())
                            .into(new GlideDrawableImageViewTarget(ivAddressChange) {
                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                    super.onResourceReady(resource, animation);
                                    if (resource != null) {
                                        // Here the extension is part of the saved file name, so
                                        // the part name taken from getName() is ADDRESS_CHANGE.jpg
                                        // as well.
                                        ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(resource), regExtendMaterial, FileTypeConst.ADDRESS_CHANGE.name() + ".jpg");
                                        materialFile2 = new File(regExtendMaterial, FileTypeConst.ADDRESS_CHANGE.name() + ".jpg");
                                        if (MaterialInput2 != null) {
                                            files.remove(MaterialInput2);
                                        }
                                        MaterialInput2 = new PostFormBuilder.FileInput("files", materialFile2.getName(), materialFile2);
                                        files.add(MaterialInput2);
                                    }
                                }
                            });
                }
            }

            etAddress.setText(ZApp.getInstance().residenceExtendValue.getRecord().getNowAddress());
            // The box is checked when the stored flag is 0. This mirrors the upload, which sends
            // "0" for a checked box.
            cbAddressChange.setChecked(ZApp.getInstance().residenceExtendValue.getRecord().getIsChangeAddress() == 0);
        }
        // The activity itself handles every click; goBack comes from the base class.
        ivResideMaterial.setOnClickListener(this);
        ivAddressChange.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
        goBack.setOnClickListener(this);

        // For status 90 or 91 the upload button is disabled and greyed out. The image slots stay
        // clickable.
        if (ZApp.getInstance().ResideExtendStatus == 90 || ZApp.getInstance().ResideExtendStatus == 91) {
            btnUpload.setEnabled(false);
            btnUpload.setTextColor(getResources().getColor(R.color.black));
            btnUpload.setBackgroundResource(R.color.darker_gray);
        }

    }

    @Override
    protected void initDatas() {
        regExtendMaterial = PathUtils.getResideExtendMatarial();
    }

    @Override
    public void onClick(View v) {
        // Image taps only record the slot and open the picker; the file is produced later by the
        // completion callbacks.
        switch (v.getId()) {
            case R.id.btnUpload:
                uploadExtendMaterial();
                break;
            case R.id.iv_reside_material:
                flagPhoto = 1;
                popup(this);
                break;
            case R.id.iv_address_change:
                flagPhoto = 2;
                popup(this);
                break;
            case R.id.go_back:
                finish();
                break;
        }
    }

    private void uploadExtendMaterial() {
        // Trimmed first, so an address of only spaces counts as empty.
        String address = etAddress.getText().toString().trim();
        // Checks run in order and only the first failure is toasted: address, then slot 1, then
        // slot 2 if the box is checked.
        if(TextUtils.isEmpty(address)){
            ToastUtils.showShortToast("现居住地址不能为空");
        }else if(materialFile1 == null){
            ToastUtils.showShortToast("请上传居住证材料");
        }else if(cbAddressChange.isChecked() && materialFile2 == null){
            ToastUtils.showShortToast("请上传地址变更材料");
        }else {
            // The progress dialog is dismissed in both onError and onResponse.
            dialogShow("上传材料...");
            OkHttpUtils
                    .post()
                    .url(QPURL.commitResideExtendMaterial())
                    .addParams("timestamp", QPURL.timestamp + "")
                    .addParams("clientType", "Android")
                    .addParams("token", ZApp.getInstance().mToken)
                    .addParams("userId", ZApp.getInstance().mUserUuid + "")
                    .addParams("isChangeAddress", cbAddressChange.isChecked() ? "0" :"1")
                    .addParams("nowAddress", address)
                    .addParams("schedule", ZApp.getInstance().ResideExtendStatus + "")
                    .addFiles(files)
                    .addSign()
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dialogDismiss();
                            MyLog.e("getMessage" + "---" + "ExtendMaterial" + e.getMessage());
                            ToastUtils.showShortToast("上传失败");
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            MyLog.e("getMessage" + "---" + "ExtendMaterial" + response);
                            dialogDismiss();
                            try {
                                JSONObject jb = new JSONObject(response);
                                // A missing or non-boolean "success" throws JSONException. That
                                // shows the failure toast; the dialog was already dismissed above.
                                if(jb.getBoolean("success")){
                                    ToastUtils.showShortToast("上传成功");
                                    // On success the chart activity opens and this one finishes,
                                    // so going back does not return here.
                                    startActivity(new Intent(ResidenceExtendMaterialActivity.this,ResidenceExtendChartActivity.class));
                                    finish();
                                }else{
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

    @Override
    protected void onCaptureComplete(File captureFile) {
        if (captureFile != null) {
            Bitmap bmp = ImageUtil.getResizedImage(captureFile.getAbsolutePath(), null, 500,true,0);
            setPhoto(bmp);
            setFilePhoto(captureFile.getAbsolutePath());
        }
    }
    @Override
    protected void onGalleryComplete(String path) {
        if (path != null) {
            Bitmap bmp = ImageUtil.getResizedImage(path, null, 500,true,0);
            setPhoto(bmp);
            setFilePhoto(path);
        }
    }
    @Override
    protected void onCropComplete(Bitmap bmp) {
        if (bmp != null) {
            setPhoto(bmp);
        }
    }
    private void setPhoto(Bitmap bmp) {
        if(bmp != null){
            // Any other flagPhoto value leaves both views unchanged.
            if (flagPhoto == 1) {
                ivResideMaterial.setImageBitmap(bmp);
            } else if (flagPhoto == 2) {
                ivAddressChange.setImageBitmap(bmp);
            }
        }
    }

    /**
     * Saves a resized copy of the picked image into the material directory under the slot number
     * and the source's name, and that copy is what gets uploaded. The part name is fixed per slot.
     * For example, picking IMG_1.jpg for slot 1 writes regExtendMaterial + "1_IMG_1.jpg" and sends it as
     * "RESIDE_PHOTO.jpg".
     */
    private void setFilePhoto(String filePath) {
        File file = new File(filePath);
        String name = flagPhoto + "_" + file.getName();
        String path = regExtendMaterial + name;
        Bitmap bm = ImageUtil.getResizedImage(filePath, null, 500,true,0);
        ImageUtil.saveBitmap(bm, regExtendMaterial, name);
        // Only flags 1 and 2 update a slot; with any other value the copy is written but nothing
        // is queued.
        if (flagPhoto == 1) {
            materialFile1 = new File(path);
            if (MaterialInput1 != null) {
                files.remove(MaterialInput1);
            }
            MaterialInput1 = new PostFormBuilder.FileInput("files", FileTypeConst.RESIDE_PHOTO.name() + ".jpg", materialFile1);
            files.add(MaterialInput1);
        } else if (flagPhoto == 2) {
            materialFile2 = new File(path);
            if (MaterialInput2 != null) {
                files.remove(MaterialInput2);
            }
            MaterialInput2 = new PostFormBuilder.FileInput("files", FileTypeConst.ADDRESS_CHANGE.name() + ".jpg", materialFile2);
            files.add(MaterialInput2);
        }
    }

    @Override
    public void toLeft() {
        super.toLeft();
        startActivity(new Intent(this,ResidenceExtendIdentityInfoActivity.class));
    }

    @Override
    public void toRight() {
        // Swiping the other way opens the chart activity, the same screen a successful upload
        // leads to.
        super.toRight();
        startActivity(new Intent(this,ResidenceExtendChartActivity.class));
    }

    /**
     * Downloads and decodes an image over a plain HttpURLConnection. An IOException while
     * connecting or reading is printed and the method returns null, as it also does when
     * BitmapFactory cannot decode the stream.
     */
    public Bitmap getBitmap(String imageurl) throws IOException {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(imageurl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    public void saveBitmapToSD(Bitmap bm) {

        MyLog.e(TAG, "保存图片");

        // Always writes to the fixed name RESIDE_PHOTO.jpg in the material directory, deleting any
        // existing file first.
        File f = new File(regExtendMaterial, "RESIDE_PHOTO.jpg");
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            // JPEG at quality 90. Write errors are printed and not passed to the caller.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            MyLog.i(TAG, "已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
