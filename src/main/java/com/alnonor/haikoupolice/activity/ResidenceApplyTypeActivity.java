/*
 * Lets the user choose an application type (residence, job or study) and a matching proof-material
 * type, attach up to three photos, and post them with the form fields to the material upload
 * endpoint. Two indices drive every branch: pos for the application type and materialPos for the
 * material type. Both are -1 until a choice is made. Photos come from two sources. One is the
 * camera or gallery callbacks, routed by flagPhoto, which onClick sets before opening the picker.
 * The other, when an earlier record exists, is server images that Glide loads and saves locally
 * during initViews. Each of the three image slots keeps a File and a FileInput, and the shared
 * files list holds the inputs that uploadMaterialPhoto sends.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.alnonor.haikoupolice.library.swipebackactivity.SwipeBackActivity;
import com.alnonor.haikoupolice.library.swipebackactivity.SwipeBackActivityHelper;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.builder.PostFormBuilder;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.ImageUtil;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.PathUtils;
import com.alnonor.haikoupolice.utils.SPUtils;
import com.alnonor.haikoupolice.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the listener for both radio groups, so onCheckedChanged handles application-type
 * and material-type changes in one place and tells them apart only by checkedId.
 */
public class ResidenceApplyTypeActivity extends SwipeBackActivity implements RadioGroup.OnCheckedChangeListener {

    private SwipeBackActivityHelper mHelper;
    @BindView(R.id.rb)
    RadioGroup rb;
    @BindView(R.id.rb_residence)
    RadioButton rbResidence;
    @BindView(R.id.rb_job)
    RadioButton rbJob;
    @BindView(R.id.rb_study)
    RadioButton rbStudy;
    @BindView(R.id.ll_six_check_in)
    LinearLayout llSixCheckIn;
    @BindView(R.id.rb_material)
    RadioGroup rbMaterial;
    @BindView(R.id.rb1)
    RadioButton rb1;
    @BindView(R.id.rb2)
    RadioButton rb2;
    @BindView(R.id.rb3)
    RadioButton rb3;
    @BindView(R.id.iv_data)
    ImageView ivData;
    @BindView(R.id.iv_data2)
    ImageView ivData2;
    @BindView(R.id.iv_data3)
    ImageView ivData3;
    @BindView(R.id.tv_describe)
    TextView tvDescribe;
    @BindView(R.id.cb_six_check_in)
    CheckBox cbSixCheckIn;
    @BindView(R.id.btnUpload)
    Button btnUpload;
    /**
     * Image slot that the pending camera or gallery result belongs to: 1 for ivData, 2 for
     * ivData2, 3 for ivData3. onClick sets it before popup, and setPhoto and setFilePhoto read it
     * when the result returns.
     */
    private int flagPhoto;
    @BindView(R.id.ll_material)
    LinearLayout llMaterial;
    /**
     * Application type chosen in the first radio group. It stays -1 until a radio is checked or a
     * saved record is restored, and uploadMaterialPhoto refuses to send while it is -1.
     */
    private int pos = -1;
    /**
     * Material type within the current application type: 0 to 2 for residence, 0 or 1 for job and
     * study, and -1 while nothing is chosen, which also blocks upload.
     */
    private int materialPos = -1;
    /**
     * materialFile1 backs the main material image. materialFile3 backs the committee proof, which
     * uploadMaterialPhoto requires whenever cbSixCheckIn is ticked.
     */
    private File materialFile1;
    private File materialFile3;

    /**
     * Second rental document. Only the residence-rental case (pos 0, materialPos 1) checks it
     * before upload.
     */
    private File materialFile2;

    private String type;
    /**
     * Local directory that holds every picked or downloaded material image before it is attached
     * to the form.
     */
    private String regMaterialPath;
    /**
     * Parts sent under the repeated form field "files". Each slot removes its previous entry
     * before adding a new one, so a slot has one entry at a time. onCheckedChanged empties the
     * whole list.
     */
    private List<PostFormBuilder.FileInput> files = new ArrayList<>();
    /**
     * Current list entry for each slot, kept so that a newer photo can remove the older entry from
     * files by reference.
     */
    private PostFormBuilder.FileInput MaterialInput1;
    private PostFormBuilder.FileInput MaterialInput2;
    private PostFormBuilder.FileInput MaterialInput3;
    private ArrayList<String> typeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_residence_apply_type);
        ButterKnife.bind(this);
        // regMaterialPath is assigned here, before initViews starts the image loads whose
        // callbacks save into that directory.
        initDatas();
        initViews(savedInstanceState);
        ZApp.getInstance().addActivityForClose(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 3: swipe from left and right edge, 1: left edge only
        if (ZApp.getInstance().residenceValue.getSchedule() >= 4) {
            setEdgeTrackingEnabled(3);
        } else {
            setEdgeTrackingEnabled(1);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "证明材料", null);
        getResources().getStringArray(R.array.apply_type);
        // The upload button goes through this activity's onClick, which starts
        // uploadMaterialPhoto.
        btnUpload.setOnClickListener(this);
        if (ZApp.getInstance().residenceValue != null) {
            // Restoring only runs for a stored record past schedule 1. Otherwise both selections
            // start at -1 and all three image slots stay empty.
            if (ZApp.getInstance().residenceValue.getSchedule() > 1) {
                ResidenceRecord record = ZApp.getInstance().residenceValue.getRecord();
                pos = record.getApplyType();//0居住 1工作 2就学
                // The material block is shown at once because the saved record already fixes a
                // material type.
                llMaterial.setVisibility(View.VISIBLE);
                materialPos = record.getMaterialType();
                // These setChecked calls restore the saved radios without triggering
                // onCheckedChanged, because the groups get their listener only at the end of
                // initViews. That handler would otherwise clear files and reset the images.
                upViews(pos);
                upMaterialViews(materialPos);//0-1自有住房 1-2租住房
                // Each server file is matched by its numeric file type against the saved
                // application and material types. A match starts an asynchronous Glide load into
                // that slot's view, and only the load callback fills the File and FileInput. files
                // therefore stays empty, and upload would be refused, until the matching downloads
                // have finished.
                ArrayList<ResidenceFiles> fileList = ZApp.getInstance().residenceValue.getFiles();
                for (int i = 0; i < fileList.size(); i++) {
                    if (pos == 0) {
                        // When the unregistered flag is set, the checkbox is ticked and a type 18
                        // file becomes the committee proof in slot 3. This check runs
                        // independently of the material-type branches below, so both can load for
                        // the same record.
                        if (record.getUnregistered() == 1) {//未办理
                            cbSixCheckIn.setChecked(true);//未办理
                            if (fileList.get(i).getFileType() == 18) {
                                Glide.with(this).load(fileList.get(i).getFileUrl()).into(new GlideDrawableImageViewTarget(ivData3) {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                        // Once the image is shown, it is written to
                                        // regMaterialPath as COMMITTEES_TESTIMONIAL.jpg. That
                                        // local file then replaces any earlier slot-3 entry in
                                        // files, so a repeated load does not add a duplicate part.
                                        super.onResourceReady(resource, animation);
                                        if (resource != null) {
                                            ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(resource), regMaterialPath, FileTypeConst.COMMITTEES_TESTIMONIAL.name() + ".jpg");
                                            materialFile3 = new File(regMaterialPath, FileTypeConst.COMMITTEES_TESTIMONIAL.name() + ".jpg");
                                            if (MaterialInput3 != null) {
                                                files.remove(MaterialInput3);
                                            }
                                            MaterialInput3 = new PostFormBuilder.FileInput("files", materialFile3.getName(), materialFile3);
                                            files.add(MaterialInput3);

                                        }

                                    }
                                });
                            }
                        }

                        // Own house: a type 6 file fills slot 1 under the OWNERSHIP_CERTIFICATE
                        // name.
                        if (materialPos == 0) {//当用户已经上传居住自有房屋时0-1
                            if (fileList.get(i).getFileType() == 6) {//居住自有房屋
                                Glide.with(this).load(fileList.get(i).getFileUrl()).into(new GlideDrawableImageViewTarget(ivData) {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                        super.onResourceReady(resource, animation);
                                        if (resource != null) {
                                            ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(resource), regMaterialPath, FileTypeConst.OWNERSHIP_CERTIFICATE.name() + ".jpg");
                                            materialFile1 = new File(regMaterialPath, FileTypeConst.OWNERSHIP_CERTIFICATE.name() + ".jpg");
                                            if (MaterialInput1 != null) {
                                                files.remove(MaterialInput1);
                                            }
                                            MaterialInput1 = new PostFormBuilder.FileInput("files", materialFile1.getName(), materialFile1);
                                            files.add(MaterialInput1);
                                        }

                                    }
                                });
                            }
                        } else if (materialPos == 1) {//租住房1-2
                            // Rental also maps type 6 to slot 1, with the same
                            // OWNERSHIP_CERTIFICATE file name the own-house case uses. Type 7
                            // fills slot 2 as TENANCY_CONTRACT, the second file the rental case
                            // needs before upload.
                            if (fileList.get(i).getFileType() == 6) {//租房协议书
                                Glide.with(this).load(fileList.get(i).getFileUrl()).into(new GlideDrawableImageViewTarget(ivData) {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                        super.onResourceReady(resource, animation);
                                        if (resource != null) {
                                            ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(resource), regMaterialPath, FileTypeConst.OWNERSHIP_CERTIFICATE.name() + ".jpg");
                                            materialFile1 = new File(regMaterialPath, FileTypeConst.OWNERSHIP_CERTIFICATE.name() + ".jpg");
                                            if (MaterialInput1 != null) {
                                                files.remove(MaterialInput1);
                                            }
                                            MaterialInput1 = new PostFormBuilder.FileInput("files", materialFile1.getName(), materialFile1);
                                            files.add(MaterialInput1);
                                        }

                                    }
                                });
                            }
                            if (fileList.get(i).getFileType() == 7) {
                                Glide.with(this).load(fileList.get(i).getFileUrl()).into(new GlideDrawableImageViewTarget(ivData2) {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                        super.onResourceReady(resource, animation);
                                        if (resource != null) {
                                            ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(resource), regMaterialPath, FileTypeConst.TENANCY_CONTRACT.name() + ".jpg");
                                            materialFile2 = new File(regMaterialPath, FileTypeConst.TENANCY_CONTRACT.name() + ".jpg");
                                            if (MaterialInput2 != null) {
                                                files.remove(MaterialInput2);
                                            }
                                            MaterialInput2 = new PostFormBuilder.FileInput("files", materialFile2.getName(), materialFile2);
                                            files.add(MaterialInput2);
                                        }

                                    }
                                });
                            }

                        } else if (materialPos == 2) {//居住在学校，医院，研究所2-1
                            //公示证明
                            if (fileList.get(i).getFileType() == 5) {
                                // Institution residence: a type 5 file fills slot 1 as
                                // PUBLIC_INSTITUTION. This case has no second document.
                                Glide.with(this).load(fileList.get(i).getFileUrl()).into(new GlideDrawableImageViewTarget(ivData) {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                        super.onResourceReady(resource, animation);
                                        if (resource != null) {
                                            ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(resource), regMaterialPath, FileTypeConst.PUBLIC_INSTITUTION.name() + ".jpg");
                                            materialFile1 = new File(regMaterialPath, FileTypeConst.PUBLIC_INSTITUTION.name() + ".jpg");
                                            if (MaterialInput1 != null) {
                                                files.remove(MaterialInput1);
                                            }
                                            MaterialInput1 = new PostFormBuilder.FileInput("files", materialFile1.getName(), materialFile1);
                                            files.add(MaterialInput1);
                                        }

                                    }
                                });
                            }
                        }
                    } else if (pos == 1) {//工作
                        // Job uses slot 1 only: type 19 for material 0 (LABOR_CONTRACT) and type 8
                        // for material 1 (BUSINESS_LICENSE).
                        if (materialPos == 0) {//当用户已上传劳动合同0-1
                            if (fileList.get(i).getFileType() == 19) {//劳动合同
                                Glide.with(this).load(fileList.get(i).getFileUrl()).into(new GlideDrawableImageViewTarget(ivData) {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                        super.onResourceReady(resource, animation);
                                        if (resource != null) {
                                            ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(resource), regMaterialPath, FileTypeConst.LABOR_CONTRACT.name() + ".jpg");
                                            materialFile1 = new File(regMaterialPath, FileTypeConst.LABOR_CONTRACT.name() + ".jpg");
                                            if (MaterialInput1 != null) {
                                                files.remove(MaterialInput1);
                                            }
                                            MaterialInput1 = new PostFormBuilder.FileInput("files", materialFile1.getName(), materialFile1);
                                            files.add(MaterialInput1);
                                        }
                                    }
                                });
                            }
                        } else if (materialPos == 1) {//1-2
                            //营业执照
                            if (fileList.get(i).getFileType() == 8) {
                                Glide.with(this).load(fileList.get(i).getFileUrl()).into(new GlideDrawableImageViewTarget(ivData) {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                        super.onResourceReady(resource, animation);
                                        if (resource != null) {
                                            ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(resource), regMaterialPath, FileTypeConst.BUSINESS_LICENSE.name() + ".jpg");
                                            materialFile1 = new File(regMaterialPath, FileTypeConst.BUSINESS_LICENSE.name() + ".jpg");
                                            if (MaterialInput1 != null) {
                                                files.remove(MaterialInput1);
                                            }
                                            MaterialInput1 = new PostFormBuilder.FileInput("files", materialFile1.getName(), materialFile1);
                                            files.add(MaterialInput1);
                                        }
                                    }
                                });
                            }
                        }
                    } else if (pos == 2) {//就学
                        // Study also uses slot 1 only: type 20 for material 0
                        // (STUDENT_IDENTITY_CARD) and type 21 for material 1 (SCHOOL_CERTIFICATE).
                        if (materialPos == 0) {//当用户已上传学生证0-1
                            if (fileList.get(i).getFileType() == 20) {//学生证
                                Glide.with(this).load(fileList.get(i).getFileUrl()).into(new GlideDrawableImageViewTarget(ivData) {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                        super.onResourceReady(resource, animation);
                                        if (resource != null) {
                                            ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(resource), regMaterialPath, FileTypeConst.STUDENT_IDENTITY_CARD.name() + ".jpg");
                                            materialFile1 = new File(regMaterialPath, FileTypeConst.STUDENT_IDENTITY_CARD.name() + ".jpg");
                                            if (MaterialInput1 != null) {
                                                files.remove(MaterialInput1);
                                            }
                                            MaterialInput1 = new PostFormBuilder.FileInput("files", materialFile1.getName(), materialFile1);
                                            files.add(MaterialInput1);
                                        }
                                    }
                                });
                            }
                        } else if (materialPos == 1) {//1-2
                            //学校证明
                            if (fileList.get(i).getFileType() == 21) {
                                Glide.with(this).load(fileList.get(i).getFileUrl()).into(new GlideDrawableImageViewTarget(ivData) {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                        super.onResourceReady(resource, animation);
                                        if (resource != null) {
                                            ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(resource), regMaterialPath, FileTypeConst.SCHOOL_CERTIFICATE.name() + ".jpg");
                                            materialFile1 = new File(regMaterialPath, FileTypeConst.SCHOOL_CERTIFICATE.name() + ".jpg");
                                            if (MaterialInput1 != null) {
                                                files.remove(MaterialInput1);
                                            }
                                            MaterialInput1 = new PostFormBuilder.FileInput("files", materialFile1.getName(), materialFile1);
                                            files.add(MaterialInput1);
                                        }
                                    }
                                });
                            }
                        }
                    }

                }
            }
        }
        // Listeners are attached only after the restore above, so the restored setChecked calls
        // did not wipe the state being rebuilt.
        rb.setOnCheckedChangeListener(this);
        rbMaterial.setOnCheckedChangeListener(this);
        // All three images route to onClick, which records the slot in flagPhoto before opening
        // the picker.
        ivData.setOnClickListener(this);
        ivData2.setOnClickListener(this);
        ivData3.setOnClickListener(this);
        // A global status of 90 or 91 disables the upload button and greys it out. Restored images
        // still load and the radios stay usable.
        if (ZApp.status == 91 || ZApp.status == 90) {
            btnUpload.setEnabled(false);
            btnUpload.setTextColor(getResources().getColor(R.color.black));
            btnUpload.setBackgroundResource(R.color.darker_gray);
        }
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // This path must be set before initViews, because both the Glide callbacks and
        // setFilePhoto write into it.
        regMaterialPath = PathUtils.getMaterialPhotoPath();
    }

    /**
     * Checks the application-type radio and shows the six-month check-in row only for residence. A
     * value outside 0 to 2 leaves the views unchanged.
     */
    private void upViews(int pos) {
        switch (pos) {
            case 0:
                rbResidence.setChecked(true);
                llSixCheckIn.setVisibility(View.VISIBLE);
                break;
            case 1:
                rbJob.setChecked(true);
                llSixCheckIn.setVisibility(View.GONE);
                break;
            case 2:
                rbStudy.setChecked(true);
                llSixCheckIn.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The parameter is the material type and shadows the field pos, so this.pos here is the
     * application type. It must already hold the saved value, as initViews assigns it before
     * calling this method. The method checks the matching material radio, relabels rb1 to rb3 for
     * the application type and sets the hint. For example, pos 1 with material 1 checks rb2,
     * labels rb1 and rb2 as contract and license, hides rb3 and shows the license hint.
     */
    private void upMaterialViews(int pos) {
        switch (pos) {
            case 0://0-1
                rb1.setChecked(true);
                if (this.pos == 0) {
                    rb1.setText("居住自有房屋");
                    rb2.setText("租住房屋");
                    rb3.setText("居住在学校，医院，研究所");
                    tvDescribe.setText(R.string.upload_material);
                } else if (this.pos == 1) {//工作
                    rb1.setText("不少于6个月的劳动合同");
                    rb2.setText("不少于6个月的营业执照");
                    rb3.setVisibility(View.GONE);
                    tvDescribe.setText(R.string.upload_material_contract);
                } else if (this.pos == 2) {//就学
                    rb1.setText("学生证");
                    rb2.setText("学校证明");
                    rb3.setVisibility(View.GONE);
                    tvDescribe.setText(R.string.upload_material_idcard);
                }
                break;
            case 1://1-2
                rb2.setChecked(true);
                if (this.pos == 0) {
                    rb1.setText("居住自有房屋");
                    rb2.setText("租住房屋");
                    rb3.setText("居住在学校，医院，研究所");
                    // Only residence rental reveals the second image, because it is the only case
                    // that needs two documents.
                    ivData2.setVisibility(View.VISIBLE);
                    tvDescribe.setText(R.string.upload_material_01);
                } else if (this.pos == 1) {//工作
                    rb1.setText("不少于6个月的劳动合同");
                    rb2.setText("不少于6个月的营业执照");
                    rb3.setVisibility(View.GONE);
                    tvDescribe.setText(R.string.upload_material_license);
                } else if (this.pos == 2) {//就学
                    rb1.setText("学生证");
                    rb2.setText("学校证明");
                    rb3.setVisibility(View.GONE);
                    tvDescribe.setText(R.string.upload_material_school_prove);
                }
                break;
            // For job and study, material 2 sets no hint text, and rb3 is hidden in those cases.
            case 2:
                rb3.setChecked(true);
                if (this.pos == 0) {
                    rb1.setText("居住自有房屋");
                    rb2.setText("租住房屋");
                    rb3.setText("居住在学校，医院，研究所");
                    tvDescribe.setText(R.string.upload_material_02);
                } else if (this.pos == 1) {//工作
                    rb1.setText("不少于6个月的劳动合同");
                    rb2.setText("不少于6个月的营业执照");
                    rb3.setVisibility(View.GONE);
                } else if (this.pos == 2) {//就学
                    rb1.setText("学生证");
                    rb2.setText("学校证明");
                    rb3.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // flagPhoto must be set before popup opens the picker, because the camera and gallery
        // callbacks read it to decide which view and which slot receive the result.
        switch (v.getId()) {
            case R.id.iv_data:
                flagPhoto = 1;
                popup(this);
                break;
            case R.id.iv_data2:
                flagPhoto = 2;
                popup(this);
                break;
            case R.id.iv_data3:
                // Tapping the committee-proof image also ticks the checkbox. That makes
                // materialFile3 mandatory at upload and sends unregistered=1.
                cbSixCheckIn.setChecked(true);
                flagPhoto = 3;
                popup(this);
                break;
            case R.id.btnUpload:
                uploadMaterialPhoto();//上传材料图片
                MyLog.e("type" + pos + "---" + materialPos);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any change in either group discards what was picked: placeholders return to all three
        // views, files is emptied, slots 2 and 3 are nulled and the checkbox is unticked.
        // materialFile1 keeps its value, but with its entry gone from files, the empty-list check
        // in uploadMaterialPhoto still stops the upload until a new photo is added.
        ivData.setImageResource(R.drawable.add_material);
        ivData2.setImageResource(R.drawable.add_material);
        ivData3.setImageResource(R.drawable.add_material);
        files.clear();
        materialFile2 = null;
        materialFile3 = null;
        cbSixCheckIn.setChecked(false);
        switch (checkedId) {
            case R.id.rb_residence://居住
                llMaterial.setVisibility(View.VISIBLE);
                rb3.setVisibility(View.VISIBLE);
                pos = 0;
                rb1.setText("居住自有房屋");
                rb2.setText("租住房屋");
                rb3.setText("居住在学校，医院，研究所");
                // The hint and the second image follow the material type already selected. When it
                // is still -1, none of these branches runs and the hint stays as it was.
                if (materialPos == 0) {
                    tvDescribe.setText(R.string.upload_material);
                    ivData2.setVisibility(View.GONE);
                } else if (materialPos == 1) {
                    tvDescribe.setText(R.string.upload_material_01);
                    ivData2.setVisibility(View.VISIBLE);
                } else if (materialPos == 2) {
                    tvDescribe.setText(R.string.upload_material_02);
                    ivData2.setVisibility(View.GONE);
                }
                llSixCheckIn.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_job://工作
                llMaterial.setVisibility(View.VISIBLE);
                pos = 1;
                // Job offers only two material options, so rb3 is hidden and no material-2 hint is
                // set.
                rb3.setVisibility(View.GONE);
                rb1.setText("不少于6个月的劳动合同");
                rb2.setText("不少于6个月的营业执照");
                if (materialPos == 0) {
                    tvDescribe.setText(R.string.upload_material_contract);
                } else if (materialPos == 1) {
                    tvDescribe.setText(R.string.upload_material_license);
                }
                ivData2.setVisibility(View.GONE);
                llSixCheckIn.setVisibility(View.GONE);
                break;
            case R.id.rb_study://就学
                llMaterial.setVisibility(View.VISIBLE);
                pos = 2;
                // Study likewise offers two options, with rb3 hidden.
                rb3.setVisibility(View.GONE);
                rb1.setText("学生证");
                rb2.setText("学校证明");
                if (materialPos == 0) {
                    tvDescribe.setText(R.string.upload_material_idcard);
                } else if (materialPos == 1) {
                    tvDescribe.setText(R.string.upload_material_school_prove);
                }
                ivData2.setVisibility(View.GONE);
                llSixCheckIn.setVisibility(View.GONE);
                break;
            // Material 0 picks the first document hint for the current application type and always
            // hides the second image.
            case R.id.rb1:
                materialPos = 0;
                if (pos == 0) {
                    tvDescribe.setText(R.string.upload_material);
                } else if (pos == 1) {
                    tvDescribe.setText(R.string.upload_material_contract);
                } else if (pos == 2) {
                    tvDescribe.setText(R.string.upload_material_idcard);
                }
                ivData2.setVisibility(View.GONE);
                break;
            // The second image is shown only for residence. For job and study, material 1 still
            // uses slot 1 alone.
            case R.id.rb2:
                materialPos = 1;
                if (pos == 0) {
                    ivData2.setVisibility(View.VISIBLE);
                    tvDescribe.setText(R.string.upload_material_01);
                } else if (pos == 1) {
                    tvDescribe.setText(R.string.upload_material_license);
                } else if (pos == 2) {
                    tvDescribe.setText(R.string.upload_material_school_prove);
                }
                break;
            // The rb3 hint exists only for residence. The second image is hidden because the
            // institution case needs one document.
            case R.id.rb3:
                materialPos = 2;
                if (pos == 0) {
                    tvDescribe.setText(R.string.upload_material_02);
                }
                ivData2.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    protected void onCaptureComplete(File captureFile) {
        // Camera result: a resized bitmap is shown in the tapped view, and setFilePhoto then
        // builds the uploadable copy from the original path. A null file changes nothing.
        if (captureFile != null) {
            Bitmap bmp = ImageUtil.getResizedImage(captureFile.getAbsolutePath(), null, 500, true, 0);
            setPhoto(bmp);
            setFilePhoto(captureFile.getAbsolutePath());
        }

    }

    @Override
    protected void onGalleryComplete(String path) {
        // Gallery result follows the same two steps as the camera: display first, then the saved
        // copy and its form part. A null path is ignored.
        if (path != null) {
            final Bitmap bmp = ImageUtil.getResizedImage(path, null, 500, true, 0);
            setPhoto(bmp);
            setFilePhoto(path);
        }
    }

    @Override
    protected void onCropComplete(Bitmap bmp) {
        setPhoto(bmp);
    }

    private void setPhoto(Bitmap bmp) {
        // The bitmap goes to the view named by flagPhoto. A null bitmap, or a flag outside 1 to 3,
        // leaves every view unchanged.
        if (bmp != null) {
            if (flagPhoto == 1) {
                ivData.setImageBitmap(bmp);
            } else if (flagPhoto == 2) {
                ivData2.setImageBitmap(bmp);
            } else if (flagPhoto == 3) {
                ivData3.setImageBitmap(bmp);
            }
        }
    }

    private void setFilePhoto(String filePath) {
        File file = new File(filePath);
        // The path of the saved copy is built by plain string concatenation of regMaterialPath and
        // the picked file's name. The File objects below point at this path, not at the original
        // picked file.
        String path = regMaterialPath + file.getName();
        Bitmap bm = ImageUtil.getResizedImage(filePath, null, 500, true, 0);
        // The saved copy is a resized version of the picked image and keeps the picked file's
        // name.
        ImageUtil.saveBitmap(bm, regMaterialPath, file.getName());
        // Residence routes by flagPhoto to slots 1 to 3. Job and study ignore flagPhoto, so any
        // picked photo lands in slot 1.
        if (pos == 0) {//居住
            if (materialPos == 1) {//居住租房
                if (flagPhoto == 1) {//租房协议书
                    materialFile1 = new File(path);
                    if (MaterialInput1 != null) {
                        files.remove(MaterialInput1);
                    }
                    // The part name is a fixed constant rather than the picked file's name, so the
                    // server receives OWNERSHIP_CERTIFICATE.jpg whatever the gallery file was
                    // called.
                    MaterialInput1 = new PostFormBuilder.FileInput("files", FileTypeConst.OWNERSHIP_CERTIFICATE.name() + ".jpg", materialFile1);
                    files.add(MaterialInput1);
                } else if (flagPhoto == 2) {//租房合同照
                    materialFile2 = new File(path);
                    if (MaterialInput2 != null) {
                        files.remove(MaterialInput2);
                    }
                    MaterialInput2 = new PostFormBuilder.FileInput("files", FileTypeConst.TENANCY_CONTRACT.name() + ".jpg", materialFile2);
                    files.add(MaterialInput2);
                } else if (flagPhoto == 3) {//居委会证明6个月
                    materialFile3 = new File(path);
                    if (MaterialInput3 != null) {
                        files.remove(MaterialInput3);
                    }
                    MaterialInput3 = new PostFormBuilder.FileInput("files", FileTypeConst.COMMITTEES_TESTIMONIAL.name() + ".jpg", materialFile3);
                    files.add(MaterialInput3);
                }
            } else if (materialPos == 0) {//居住自有房屋
                if (flagPhoto == 1) {
                    materialFile1 = new File(path);
                    if (MaterialInput1 != null) {
                        files.remove(MaterialInput1);
                    }
                    MaterialInput1 = new PostFormBuilder.FileInput("files", FileTypeConst.OWNERSHIP_CERTIFICATE.name() + ".jpg", materialFile1);
                    files.add(MaterialInput1);
                } else if (flagPhoto == 3) {//居委会证明6个月
                    materialFile3 = new File(path);
                    if (MaterialInput3 != null) {
                        files.remove(MaterialInput3);
                    }
                    MaterialInput3 = new PostFormBuilder.FileInput("files", FileTypeConst.COMMITTEES_TESTIMONIAL.name() + ".jpg", materialFile3);
                    files.add(MaterialInput3);
                }

            } else if (materialPos == 2) {//居住在学校，医院，研究所
                if (flagPhoto == 1) {
                    materialFile1 = new File(path);
                    if (MaterialInput1 != null) {
                        files.remove(MaterialInput1);
                    }
                    MaterialInput1 = new PostFormBuilder.FileInput("files", FileTypeConst.PUBLIC_INSTITUTION.name() + ".jpg", materialFile1);
                    files.add(MaterialInput1);
                } else if (flagPhoto == 3) {//居委会证明6个月
                    materialFile3 = new File(path);
                    if (MaterialInput3 != null) {
                        files.remove(MaterialInput3);
                    }
                    MaterialInput3 = new PostFormBuilder.FileInput("files", FileTypeConst.COMMITTEES_TESTIMONIAL.name() + ".jpg", materialFile3);
                    files.add(MaterialInput3);
                }
            }
        } else if (pos == 1) {//工作
            // Job material 0 stores the photo as LABOR_CONTRACT.jpg, and material 1 stores it as
            // BUSINESS_LICENSE.jpg, both in slot 1.
            if (materialPos == 0) {//工作劳动合同
                materialFile1 = new File(path);
                if (MaterialInput1 != null) {
                    files.remove(MaterialInput1);
                }
                MaterialInput1 = new PostFormBuilder.FileInput("files", FileTypeConst.LABOR_CONTRACT.name() + ".jpg", materialFile1);
                files.add(MaterialInput1);
            } else if (materialPos == 1) {//工作营业执照
                materialFile1 = new File(path);
                if (MaterialInput1 != null) {
                    files.remove(MaterialInput1);
                }
                MaterialInput1 = new PostFormBuilder.FileInput("files", FileTypeConst.BUSINESS_LICENSE.name() + ".jpg", materialFile1);
                files.add(MaterialInput1);
            }
        } else if (pos == 2) {//就学
            // Study material 0 stores the photo as STUDENT_IDENTITY_CARD.jpg, and material 1
            // stores it as SCHOOL_CERTIFICATE.jpg, both in slot 1.
            if (materialPos == 0) {//就学学生证
                materialFile1 = new File(path);
                if (MaterialInput1 != null) {
                    files.remove(MaterialInput1);
                }
                MaterialInput1 = new PostFormBuilder.FileInput("files", FileTypeConst.STUDENT_IDENTITY_CARD.name() + ".jpg", materialFile1);
                files.add(MaterialInput1);
            } else if (materialPos == 1) {//就学学校证明
                materialFile1 = new File(path);
                if (MaterialInput1 != null) {
                    files.remove(MaterialInput1);
                }
                MaterialInput1 = new PostFormBuilder.FileInput("files", FileTypeConst.SCHOOL_CERTIFICATE.name() + ".jpg", materialFile1);
                files.add(MaterialInput1);
            }
        }
    }

    private void uploadMaterialPhoto() {
        // Checks run in order and stop at the first failure: both types chosen, at least one file,
        // both rental files for residence rental, then the committee proof when the checkbox is
        // ticked.
        if (pos == -1 || materialPos == -1) {
            ToastUtils.showShortToast("请选择类型");
        } else {
            if (files.isEmpty()) {
                ToastUtils.showShortToast("请上传材料...");
            } else if ((pos == 0 && materialPos == 1 && (files.size() < 2 || materialFile2 == null))) {
                ToastUtils.showShortToast("请上传材料...");
            } else {
                // The checkbox state becomes the unregistered form field, 1 when ticked and 0
                // otherwise.
                int unregistered = 0;
                if (cbSixCheckIn.isChecked()) {
                    unregistered = 1;
                }
                if (cbSixCheckIn.isChecked() && materialFile3 == null) {
                    ToastUtils.showShortToast("请上传居委会证明材料");
                } else {
                    dialogShow("上传中...");
                    MyLog.e("files----->" + files.toString());
                    // Milliseconds since the epoch, sent as the timestamp field with the request.
                    long timestamp = Calendar.getInstance().getTimeInMillis();

                    // The indices are sent as decimal strings, such as applyType 0 and
                    // materialType 1 for residence rental, together with the session token, user
                    // id and current schedule.
                    OkHttpUtils.post()
                            .url(QPURL.saveMaterialPhoto())
                            .addParams("applyType", pos + "")
                            .addParams("clientType", "Android")
                            .addParams("materialType", materialPos + "")
                            .addParams("timestamp", timestamp + "")
                            .addParams("token", ZApp.getInstance().mToken)
                            .addParams("userId", "" + ZApp.getInstance().mUserUuid)
                            .addParams("unregistered", unregistered + "")
                            .addParams("schedule", ZApp.getInstance().residenceValue.getSchedule() + "")
                            .addFiles(files)
                            .addSign()
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    dialogDismiss();
                                    MyLog.e("getMessage--UploadMaterial" + e.getMessage());
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    dialogDismiss();
                                    MyLog.e("getMessage--UploadMaterial" + response);
                                    try {
                                        JSONObject resJson = new JSONObject(response);
                                        // getBoolean throws JSONException when "success" is
                                        // missing or not a boolean, so malformed replies land in
                                        // the catch and show the failure toast.
                                        if (resJson.getBoolean("success")) {
                                            ToastUtils.showShortToast("上传成功");
                                            // On success, step 3 is stored in shared preferences
                                            // and the global status is set to 3. The booking
                                            // activity then opens and this one finishes, so Back
                                            // does not return here.
                                            SPUtils.put(ResidenceApplyTypeActivity.this, ZApp.step, 3);
                                            ZApp.status = 3;
                                            startActivity(new Intent(ResidenceApplyTypeActivity.this, ResidenceBookDotActivity.class));
                                            finish();
                                        } else {
                                            ToastUtils.showShortToast("上传失败");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtils.showShortToast("上传失败");
                                    }
                                }
                            });
                }

            }
        }
    }

    @Override
    public void toLeft() {
        super.toLeft();
        startActivity(new Intent(this, ResidenceBasicInfoActivity.class));
    }

    @Override
    public void toRight() {
        super.toRight();
        startActivity(new Intent(this, ResidenceBookDotActivity.class));
    }
}
