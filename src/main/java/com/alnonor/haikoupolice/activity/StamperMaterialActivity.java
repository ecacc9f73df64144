/*
 * Shows and uploads the six images of the seal permit materials. On start it fetches the stored
 * images from the server, draws each into its slot, saves a copy in the local stamper photo folder
 * and queues it for upload. Tapping a slot stores the slot number in flagPhoto and opens the
 * picker; the camera, gallery or crop callback then draws the new image into that slot and
 * replaces that slot's entry in the shared upload list. The next button posts the whole list,
 * unless the global stamper status is 90 or 91, and the progress dialog carries its own 20 s
 * timeout toast.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.reflect.TypeToken;
import com.alnonor.haikoupolice.QPURL;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.FileTypeConst;
import com.alnonor.haikoupolice.bean.StamperFiles;
import com.alnonor.haikoupolice.library.swipebackactivity.SwipeBackActivity;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.builder.PostFormBuilder;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.GsonUtil;
import com.alnonor.haikoupolice.utils.ImageUtil;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.PathUtils;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;
import com.alnonor.im.view.DProgressFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:刻章材料页面
 */
public class StamperMaterialActivity extends SwipeBackActivity {
    /**
     * The six slots, in the order showPics fills them and flagPhoto numbers them. Their upload
     * names are 1 IDCARD_FRONT, 2 BUSINESS_LICENSE, 3 APPLICATION_REPORT, 4 OTHER_MATERIAL, 5
     * AGENT_IDCARD_FRONT and 6 AUTHORIZATION_LETTER.
     */
    @BindView(R.id.iv_photo_1) ImageView ivPhoto1;
    @BindView(R.id.iv_photo_2) ImageView ivPhoto2;
    @BindView(R.id.iv_photo_3) ImageView ivPhoto3;
    @BindView(R.id.iv_photo_4) ImageView ivPhoto4;
    @BindView(R.id.iv_photo_5) ImageView ivPhoto5;
    @BindView(R.id.iv_photo_6) ImageView ivPhoto6;
    @BindView(R.id.btnNext) Button btnNext;

    /**
     * Holds 1 to 6 between a slot tap in onClick and the picker callback, so setPhoto and
     * setFilePhoto know which slot to fill; any other value makes them fill no slot. showPics also
     * uses it as its loop counter and sets it back to 0.
     */
    private int flagPhoto = 0;//选择图片标识
    /**
     * The local file behind each slot's upload entry, written by the Glide callbacks and by
     * setFilePhoto.
     */
    private File filePhoto01, filePhoto02, filePhoto03, filePhoto04, filePhoto05, filePhoto06;
    /**
     * Upload list sent by saveStamperMaterial. Each slot removes its previous entry by reference
     * before adding a new one, so the list holds at most one entry per slot, in the order the
     * slots were last filled.
     */
    private List<PostFormBuilder.FileInput> files = new ArrayList<>();
    /**
     * The entry each slot currently has in files, or null until the slot is filled. It is the
     * handle used for removal, and a non-null value also tells a late Glide callback that the user
     * has already picked a photo for that slot.
     */
    private PostFormBuilder.FileInput MaterialInput1, MaterialInput2, MaterialInput3,
            MaterialInput4, MaterialInput5, MaterialInput6;

    /**
     * stamperPhotosPath is the folder, set in initDatas, where both downloaded and picked images
     * are saved.
     */
    private String stamperPhotosPath, status;
    /**
     * Review states are compared with ZApp.getInstance().StamperStatus, which is a String, so they
     * are turned into text first: SUBMITTED + "" gives "90". The values 90 and 91 lock the page,
     * while "0" and 92 leave it editable (see refreshViewEnable).
     */
    protected static final int SUBMITTED = 90;
    protected static final int PASSED = 91;
    protected static final int REJECTED = 92;
    /**
     * dialogShow sets this to true and dialogDismiss sets it to false. The timer task shows its
     * toast only while it is still true, that is, only when nothing dismissed the dialog before
     * the 20 s passed.
     */
    boolean timeout;//加载框超时标识


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stamper_material);
        status = getIntent().getStringExtra("status");
        initViews(savedInstanceState);
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume rather than once in onCreate, so the edge setting follows the
        // current material status. Only the value "1" selects 3; any other value selects 1.
        if (ZApp.getInstance().StamperMaterialStatus.equals("1")) {
            //可以滑动刻章的其他流程
            setEdgeTrackingEnabled(3);
        } else {
            //禁止刻章的其他流程滑动
            setEdgeTrackingEnabled(1);
        }
    }

    /**
     * Created by the first dialogShow and reused by later ones; each shown dialog schedules one
     * task on it.
     */
    Timer mTimer = null; // 定时器

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // 标题栏
        setTopBar(true, "刻章许可", null);

        // 设置监听
        ivPhoto1.setOnClickListener(this);
        // All six slots and the button go to onClick, which tells them apart by view id.
        ivPhoto2.setOnClickListener(this);
        ivPhoto3.setOnClickListener(this);
        ivPhoto4.setOnClickListener(this);
        ivPhoto5.setOnClickListener(this);
        ivPhoto6.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // The folder must be set before getServerFiles starts, because its Glide callbacks save
        // into it.
        stamperPhotosPath = PathUtils.getStamperPhotoPath();
        getServerFiles();//获取刻章材料
        // The button is disabled up front for states 90 and 91. refreshViewEnable disables it
        // again, for any state other than "0" and 92, once the server answers or the request
        // fails.
        if (ZApp.getInstance().StamperStatus.equals(SUBMITTED + "") || ZApp.getInstance().StamperStatus.equals(PASSED + "")) {
            btnNext.setEnabled(false);

        }
    }

    /**
     * Fetches the stored material images with signed parameters. Every outcome ends in
     * refreshViewEnable: true only when success is true, and false for a network error, a false
     * success flag or a JSONException.
     */
    private void getServerFiles() {
        dialogShow("获取图片信息");
        OkHttpUtils.post().url(QPURL.getStamperFiles())
                .addParams("timestamp", QPURL.timestamp).addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", ZApp.getInstance().mToken).addParams("userId", ZApp.getInstance().mUserUuid + "")
                .addSign().build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dialogDismiss();
                ToastUtils.showShortToast("网络连接错误");
                MyLog.e("getMessage--filesInfo" + e.getMessage());
                refreshViewEnable(false);
            }

            @Override
            public void onResponse(String response, int id) {
                dialogDismiss();
                String fileJson;
                MyLog.e("getMessage--filesInfo" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getBoolean("success")) {
                        // "value" is read with getString and handed to Gson as text, which builds
                        // the StamperFiles list from it.
                        fileJson = json.getString("value");
                        List<StamperFiles> filesList = GsonUtil.jsonToList(fileJson, new TypeToken<List<StamperFiles>>() {
                        }.getType());
                        // A null list skips drawing but still enables the slots, so the user can
                        // fill them by hand.
                        if (filesList != null) {
                            showPics(filesList);
                        }
                        refreshViewEnable(true);
                    } else {
                        ToastUtils.showShortToast("未获取到数据");
                        refreshViewEnable(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    refreshViewEnable(false);
                    ToastUtils.showShortToast("data error");
                } finally {
                    dialogDismiss();
                }
            }
        });
    }

    /**
     * If the status is neither "0" nor "92" (for example "90" or "91"), every slot and the button
     * are disabled and the button is greyed, whatever canClick says. Otherwise all seven views
     * follow canClick, and the button text is greyed only when canClick is false; true leaves the
     * colour as it was.
     */
    private void refreshViewEnable(boolean canClick) {
        if (!ZApp.getInstance().StamperStatus.equals("0") && !ZApp.getInstance().StamperStatus.equals(REJECTED + "")) {
            ivPhoto1.setEnabled(false);
            ivPhoto2.setEnabled(false);
            ivPhoto3.setEnabled(false);
            ivPhoto4.setEnabled(false);
            ivPhoto5.setEnabled(false);
            ivPhoto6.setEnabled(false);
            btnNext.setEnabled(false);
            btnNext.setTextColor(getResources().getColor(R.color.gray_666666));
        } else {
            ivPhoto1.setEnabled(canClick);
            ivPhoto2.setEnabled(canClick);
            ivPhoto3.setEnabled(canClick);
            ivPhoto4.setEnabled(canClick);
            ivPhoto5.setEnabled(canClick);
            ivPhoto6.setEnabled(canClick);
            btnNext.setEnabled(canClick);
            if (!canClick) {
                btnNext.setTextColor(getResources().getColor(R.color.text_gray));
            }
        }

    }

    /**
     * Fills slots in list order. flagPhoto is incremented before each entry, so starting from 0
     * the first entry goes to slot 1 and the sixth to slot 6, and entries after the sixth match no
     * branch. Each load finishes later on its own target, bound to its ImageView and not to
     * flagPhoto, so flagPhoto can be reset to 0 right after the loop.
     */
    private void showPics(List<StamperFiles> filesList) {
        for (StamperFiles pic : filesList) {
            flagPhoto++;
            String url = pic.getPath();
            if (flagPhoto == 1) {
                Glide.with(this)
                        .load(url)
                        .error(R.drawable.errorpic)
                        .into(new GlideDrawableImageViewTarget(ivPhoto1) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                // A photo the user picked while this image was loading stays.
                                if (MaterialInput1 != null) {
                                    return;
                                }
                                // super draws the image into ivPhoto1. It is then written to disk
                                // as IDCARD_FRONT.jpg (name() gives the constant's own name), so
                                // an unchanged slot uploads the server's image under the same name
                                // setFilePhoto uses for slot 1.
                                super.onResourceReady(resource, animation);
                                if (resource != null) {
                                    ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(resource), stamperPhotosPath, FileTypeConst.IDCARD_FRONT.name() + ".jpg");
                                    filePhoto01 = new File(stamperPhotosPath, FileTypeConst.IDCARD_FRONT.name() + ".jpg");
                                    // Same replace-not-append rule as in setFilePhoto.
                                    if (MaterialInput1 != null) {
                                        files.remove(MaterialInput1);
                                    }
                                    MaterialInput1 = new PostFormBuilder.FileInput("files", filePhoto01.getName(), filePhoto01);
                                    files.add(MaterialInput1);
                                }
                            }
                        });
            } else if (flagPhoto == 2) {
                // Slots 2 to 6 repeat slot 1's steps, each with its own view, input field and file
                // name.
                Glide.with(this)
                        .load(url)
                        .error(R.drawable.errorpic)
                        .into(new GlideDrawableImageViewTarget(ivPhoto2) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                if (MaterialInput2 != null) {
                                    return;
                                }
                                super.onResourceReady(resource, animation);
                                if (resource != null) {
                                    ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(resource), stamperPhotosPath, FileTypeConst.BUSINESS_LICENSE.name() + ".jpg");
                                    filePhoto02 = new File(stamperPhotosPath, FileTypeConst.BUSINESS_LICENSE.name() + ".jpg");
                                    if (MaterialInput2 != null) {
                                        files.remove(MaterialInput2);
                                    }
                                    MaterialInput2 = new PostFormBuilder.FileInput("files", filePhoto02.getName(), filePhoto02);
                                    files.add(MaterialInput2);
                                }
                            }
                        });
            } else if (flagPhoto == 3) {
                Glide.with(this)
                        .load(url)
                        .error(R.drawable.errorpic)
                        .into(new GlideDrawableImageViewTarget(ivPhoto3) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                if (MaterialInput3 != null) {
                                    return;
                                }
                                super.onResourceReady(resource, animation);
                                if (resource != null) {
                                    ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(resource), stamperPhotosPath, FileTypeConst.APPLICATION_REPORT.name() + ".jpg");
                                    filePhoto03 = new File(stamperPhotosPath, FileTypeConst.APPLICATION_REPORT.name() + ".jpg");
                                    if (MaterialInput3 != null) {
                                        files.remove(MaterialInput3);
                                    }
                                    MaterialInput3 = new PostFormBuilder.FileInput("files", filePhoto03.getName(), filePhoto03);
                                    files.add(MaterialInput3);
                                }
                            }

                        });
            } else if (flagPhoto == 4) {
                Glide.with(this)
                        .load(url)
                        .error(R.drawable.errorpic)
                        .into(new GlideDrawableImageViewTarget(ivPhoto4) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                if (MaterialInput4 != null) {
                                    return;
                                }
                                super.onResourceReady(resource, animation);
                                if (resource != null) {
                                    ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(resource), stamperPhotosPath, FileTypeConst.OTHER_MATERIAL.name() + ".jpg");
                                    filePhoto04 = new File(stamperPhotosPath, FileTypeConst.OTHER_MATERIAL.name() + ".jpg");
                                    if (MaterialInput4 != null) {
                                        files.remove(MaterialInput4);
                                    }
                                    MaterialInput4 = new PostFormBuilder.FileInput("files", filePhoto04.getName(), filePhoto04);
                                    files.add(MaterialInput4);
                                }
                            }
                        });
            } else if (flagPhoto == 5) {
                Glide.with(this)
                        .load(url)
                        .error(R.drawable.errorpic)
                        .into(new GlideDrawableImageViewTarget(ivPhoto5) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                if (MaterialInput5 != null) {
                                    return;
                                }
                                super.onResourceReady(resource, animation);
                                if (resource != null) {
                                    ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(resource), stamperPhotosPath, FileTypeConst.AGENT_IDCARD_FRONT.name() + ".jpg");
                                    filePhoto05 = new File(stamperPhotosPath, FileTypeConst.AGENT_IDCARD_FRONT.name() + ".jpg");
                                    if (MaterialInput5 != null) {
                                        files.remove(MaterialInput5);
                                    }
                                    MaterialInput5 = new PostFormBuilder.FileInput("files", filePhoto05.getName(), filePhoto05);
                                    files.add(MaterialInput5);
                                }
                            }
                        });
            } else if (flagPhoto == 6) {
                Glide.with(this)
                        .load(url)
                        .error(R.drawable.errorpic)
                        .into(new GlideDrawableImageViewTarget(ivPhoto6) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                if (MaterialInput6 != null) {
                                    return;
                                }
                                super.onResourceReady(resource, animation);
                                if (resource != null) {
                                    ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(resource), stamperPhotosPath, FileTypeConst.AUTHORIZATION_LETTER.name() + ".jpg");
                                    filePhoto06 = new File(stamperPhotosPath, FileTypeConst.AUTHORIZATION_LETTER.name() + ".jpg");
                                    if (MaterialInput6 != null) {
                                        files.remove(MaterialInput6);
                                    }
                                    MaterialInput6 = new PostFormBuilder.FileInput("files", filePhoto06.getName(), filePhoto06);
                                    files.add(MaterialInput6);
                                }
                            }
                        });
            }

        }
        // Reset after the loop; onClick sets a new slot number before the next picker result is
        // handled.
        flagPhoto = 0;
    }

    /**
     * 把ImageView 的数据 存储到SD卡
     *
     * @param resource       ImageView 资源
     * @param materialFile   文件
     * @param oldFileInput   PostFormBuilder.FileInput 需要删除之前的数据
     * @param fileName       需要存储的文件名
     * @param stamperPhotosPath  文件夹路径
     */
    private void saveBitmapToSD(GlideDrawable resource, String stamperPhotosPath, String fileName,
                                File materialFile, PostFormBuilder.FileInput oldFileInput) {
        //1、把新的图片存放到SD卡
        //2、把图片添加到上传列表

        if (resource != null) {
           // materialFile is a parameter, so the new File leaves this method only inside the
           // FileInput added to files.
           ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(resource), stamperPhotosPath, fileName + ".jpg");
            materialFile = new File(stamperPhotosPath, fileName + ".jpg");
            // Removing the given previous entry before adding keeps one entry per slot, as
            // setFilePhoto does.
            if (oldFileInput != null) {
                files.remove(oldFileInput);
            }

            PostFormBuilder.FileInput newFileInput = new PostFormBuilder.FileInput("files", materialFile.getName(), materialFile);
            files.add(newFileInput);
        }
    }


    @Override
    public void onClick(View v) {
        // The slot number is stored here and read later by setPhoto and setFilePhoto when the
        // picker reports back.
        switch (v.getId()) {
            case R.id.iv_photo_1:
                popup(this);
                flagPhoto = 1;
                break;
            case R.id.iv_photo_2:
                popup(this);
                flagPhoto = 2;
                break;
            case R.id.iv_photo_3:
                popup(this);
                flagPhoto = 3;
                break;
            case R.id.iv_photo_4:
                popup(this);
                flagPhoto = 4;
                break;
            case R.id.iv_photo_5:
                popup(this);
                flagPhoto = 5;
                break;
            case R.id.iv_photo_6:
                popup(this);
                flagPhoto = 6;
                break;
            case R.id.btnNext:
                //如果状态为90(待审核)或者91(审核通过) 返回以前的页面
                if (ZApp.getInstance().StamperStatus.equals(SUBMITTED + "") || ZApp.getInstance().StamperStatus.equals(PASSED + "")) {
                    finish();
                } else {
                    saveStamperMaterial();
                }
                break;
            case R.id.go_back:
                finish();
                break;
            default:
                // Any other id goes to the base class's handler.
                super.onClick(v);
        }
    }


    @Override
    protected void onCaptureComplete(File captureFile) {
        if (captureFile != null) {
            // The preview and the upload copy made in setFilePhoto both come from getResizedImage
            // with the same arguments, so they match. A null file changes nothing.
            Bitmap bmp = ImageUtil.getResizedImage(captureFile.getAbsolutePath(), null, 500, true, 0);
            setPhoto(bmp);
            setFilePhoto(captureFile.getAbsolutePath());
        }
    }

    @Override
    protected void onGalleryComplete(String path) {
        if (path != null) {
            // Same flow for a gallery pick; a null path changes nothing.
            Bitmap bmp = ImageUtil.getResizedImage(path, null, 500, true, 0);
            setPhoto(bmp);
            setFilePhoto(path);
        }
    }

    @Override
    protected void onCropComplete(Bitmap bmp) {
        // A cropped result only redraws the slot; the upload entry stays as the capture or gallery
        // callback set it.
        setPhoto(bmp);
    }

    private void setPhoto(Bitmap bmp) {
        if (bmp != null) {
            // Draws into the slot stored by onClick; a null bitmap or an unknown slot number
            // leaves every view as it is.
            switch (flagPhoto) {
                case 1:
                    ivPhoto1.setImageBitmap(bmp);
                    break;
                case 2:
                    ivPhoto2.setImageBitmap(bmp);
                    break;
                case 3:
                    ivPhoto3.setImageBitmap(bmp);
                    break;
                case 4:
                    ivPhoto4.setImageBitmap(bmp);
                    break;
                case 5:
                    ivPhoto5.setImageBitmap(bmp);
                    break;
                case 6:
                    ivPhoto6.setImageBitmap(bmp);
                    break;
                default:
                    break;
            }
        }
    }

    private void setFilePhoto(String filePath) {
        File file = new File(filePath);
        // path is built by plain string concatenation, so it names the file written on the next
        // lines only when stamperPhotosPath ends with a path separator.
        String path = stamperPhotosPath + file.getName();
        Bitmap bm = ImageUtil.getResizedImage(filePath, null, 500, true, 0);
        // The scaled copy is written before the switch, so it is saved even when flagPhoto matches
        // no slot.
        ImageUtil.saveBitmap(bm, stamperPhotosPath, file.getName());
        switch (flagPhoto) {
            case 1:
                filePhoto01 = new File(path);
                // Replace, not append: picking slot 1 twice removes the first entry and adds the
                // second, so files keeps a single entry for that slot.
                if (MaterialInput1 != null) {
                    files.remove(MaterialInput1);
                }
                // The upload name is fixed per slot, so the server receives IDCARD_FRONT.jpg
                // whatever the picked file was called locally.
                MaterialInput1 = new PostFormBuilder.FileInput("files", "IDCARD_FRONT.jpg", filePhoto01);
                files.add(MaterialInput1);
                break;
            case 2:
                filePhoto02 = new File(path);
                if (MaterialInput2 != null) {
                    files.remove(MaterialInput2);
                }
                MaterialInput2 = new PostFormBuilder.FileInput("files", "BUSINESS_LICENSE.jpg", filePhoto02);
                files.add(MaterialInput2);
                break;
            case 3:
                filePhoto03 = new File(path);
                if (MaterialInput3 != null) {
                    files.remove(MaterialInput3);
                }
                MaterialInput3 = new PostFormBuilder.FileInput("files", "APPLICATION_REPORT.jpg", filePhoto03);
                files.add(MaterialInput3);
                break;
            case 4:
                filePhoto04 = new File(path);
                if (MaterialInput4 != null) {
                    files.remove(MaterialInput4);
                }
                MaterialInput4 = new PostFormBuilder.FileInput("files", "OTHER_MATERIAL.jpg", filePhoto04);
                files.add(MaterialInput4);
                break;
            case 5:
                filePhoto05 = new File(path);
                if (MaterialInput5 != null) {
                    files.remove(MaterialInput5);
                }
                MaterialInput5 = new PostFormBuilder.FileInput("files", "AGENT_IDCARD_FRONT.jpg", filePhoto05);
                files.add(MaterialInput5);
                break;
            case 6:
                filePhoto06 = new File(path);
                if (MaterialInput6 != null) {
                    files.remove(MaterialInput6);
                }
                MaterialInput6 = new PostFormBuilder.FileInput("files", "AUTHORIZATION_LETTER.jpg", filePhoto06);
                files.add(MaterialInput6);
                break;
            default:
                break;
        }
    }

    /**
     * 上传刻章照片
     */
    private void saveStamperMaterial() {
        // Only an empty list is refused. Any non-empty subset of the six slots is sent; with a
        // single slot filled, one file is uploaded.
        if (files.size() == 0) {
            ToastUtils.showShortToast("请上传材料");
        } else {
            dialogShow("上传材料中...");
            OkHttpUtils.post().url(QPURL.saveStamperPhoto()).addParams("clientType", "Android")
                    .addParams("timestamp", QPURL.timestamp)
                    .addParams("token", ZApp.getInstance().mToken).addParams("userId", ZApp.getInstance().mUserUuid + "")
                    .addFiles(files).addSign().build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    MyLog.e("getMessage--uploadMaterial" + e.getMessage());
                    ToastUtils.showShortToast("网络连接错误,请检查网络");
                    dialogDismiss();
                }

                @Override
                public void onResponse(String response, int id) {
                    MyLog.e("getMessage--uploadMaterial" + response);
                    dialogDismiss();
                    try {
                        JSONObject json = new JSONObject(response);
                        // On success the page opens StamperBookDotActivity and closes itself. On
                        // failure it stays open with files unchanged, so pressing the button again
                        // resends the same list.
                        if (json.getBoolean("success")) {
                            ToastUtils.showShortToast("上传成功");
                            startActivity(new Intent(StamperMaterialActivity.this, StamperBookDotActivity.class));
                            finish();
                        } else {
                            ToastUtils.showShortToast("上传失败,请重试");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShortToast("上传失败,请重试");
                    }
                }
            });
        }
    }

    @Override
    public void toLeft() {
        super.toLeft();
        // A swipe in this direction opens StamperInfoActivity after the base handling.
        startActivity(new Intent(this, StamperInfoActivity.class));
    }

    @Override
    public void toRight() {
        super.toRight();
        // A swipe in this direction opens StamperBookDotActivity after the base handling.
        startActivity(new Intent(this, StamperBookDotActivity.class));
    }


    /**
     * 显示全局加载框
     */
    @Override
    public void dialogShow(String message) {
        // Does nothing while a dialog is already held, so a second call neither changes the
        // message nor schedules another timer task.
        if (mDProgressFragment == null) {
            mDProgressFragment = new DProgressFragment(message);
            mDProgressFragment.setCancelable(false);
            try {
                // A failing show is only logged; the flag is still set and the timer task is still
                // scheduled.
                mDProgressFragment.show(getSupportFragmentManager(), "DProgressFragmentTag");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mTimer == null) {
                mTimer = new Timer();
            }
            timeout = true;
            // This task is not cancelled here when the request ends early. After 20000 ms (20 s)
            // it runs on the UI thread, and only if this dialog is still the one shown, it calls
            // dialogDismiss and shows the toast if timeout is still true.
            final DProgressFragment shown = mDProgressFragment;
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A task left over from an earlier dialog finds a different fragment
                            // in the field (compared by reference) and does nothing, so it cannot
                            // close a newer dialog.
                            if (shown != mDProgressFragment) {
                                return;
                            }
                            // Read before dialogDismiss, because that override sets timeout to
                            // false; reading it afterwards would always give false and the toast
                            // would never show.
                            boolean time_out = timeout;
                            dialogDismiss();
                            if (time_out == true) {
                                ToastUtils.showShortToast("无法连接服务器，请检查网络设置");
                            }
                        }
                    });
                }
            }, 20000);
        }
    }

    /** Clears this screen's own timeout flag too (BaseActivity's flag is not reachable from here). */
    @Override
    public void dialogDismiss() {
        // Cleared before the base dismissal, so a timer task that still runs afterwards finds
        // false and shows no toast.
        timeout = false;
        super.dialogDismiss();
    }


}
