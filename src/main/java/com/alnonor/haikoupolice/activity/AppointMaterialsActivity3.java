/*
 * Shows the application materials the user must supply for one app function, lets the user attach
 * a photo to each item from the camera or gallery, and uploads them. initDatas reads the function
 * id, status, state and result from the launching Intent. getMaterialData then fetches the
 * required items, and handleFilesData binds them to the adapter. Tapping an item records its
 * position in flag and opens the picker popup; the capture or gallery callback then writes the
 * resized photo back into that list entry. Submitting validates the attached files, posts them,
 * and moves on through startAnyActivity, which forwards the same Intent extras.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.adapter.AppointMaterialsAdapter;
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
 * 申办资料
 */
public class AppointMaterialsActivity3 extends ProcessViewBaseActivity {


    @BindView(R.id.rv_appoint_materials)
    RecyclerView rv_appoint_materials;//采集列表
    @BindView(R.id.btn_materials_submit)
    Button btn_submit;

    /**
     * Filled only by handleFilesData from the server reply and stays null until then, which
     * onClick checks before submitting. It is shared with the adapter, and setFilePhoto updates
     * its entries in place.
     */
    private List<AppointmentMaterialFile> materialFilesList;

    private AppointMaterialsAdapter appointMaterialsAdapter;

    /**
     * Directory that resized photos are saved into, taken from PathUtils in initViews;
     * setFilePhoto appends a file name directly onto it to build the stored URL.
     */
    private String appointmentMaterialsInfo;
    private String appointmentInfo;

    /**
     * Read from the Intent under the APPFUNCTIONID key and sent as appFunctionId on both the fetch
     * and upload requests; it stays -1 when the extra is missing.
     */
    private int appFunctionId = -1;
    private String APPFUNCTIONID = "appfunctionid";
    /**
     * status and state come from the Intent and startAnyActivity forwards them unchanged, except
     * that a successful upload moves status from 1 to 2. A status of 90 or 91 blocks edits, and
     * state 3 sends the user to AuditResultActivity instead of the booking screen.
     */
    private int status = -1;
    private int state = -1;
    /**
     * Position of the item last tapped in ItemClickListener. setFilePhoto uses it to choose which
     * list entry receives the new photo, so a tap must come before the capture or gallery
     * callback.
     */
    private int flag = -1;
    public String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_materials3);
        initViews(savedInstanceState);
        initDatas();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "申办材料", null);
        appointmentMaterialsInfo = PathUtils.getAppointmentPhotoPath();
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        appFunctionId = getIntent().getIntExtra(APPFUNCTIONID, -1);
        status = getIntent().getIntExtra("status", -1);
        state = getIntent().getIntExtra("state", -1);
        result = getIntent().getStringExtra("result");
        setProcessView(state);
        appointmentInfo = getIntent().getStringExtra("appointmentinfo");
        // A status of 2 or above passes 3 to setEdgeTrackingEnabled; lower values, including the
        // -1 default, pass 1.
        if (status >= 2)
            setEdgeTrackingEnabled(3);
        else
            setEdgeTrackingEnabled(1);

        refreshProcessView(state,status);

        // The list is fetched on every creation and stays empty on screen until the reply arrives.
        getMaterialData();
    }

    @Override
    @OnClick({R.id.btn_materials_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_materials_submit:
                // A null list means the fetch failed or has not yet returned, so submitting only
                // asks the user to retry.
                if (materialFilesList == null)
                    ToastUtils.showShortToast("未获取到数据,请重试");
                else
                    saveMaterialFiles();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Posts the user id and function id with a signature and shows a progress dialog while the
     * request runs. When the reply's success flag is true, the value string goes to
     * handleFilesData. A false flag or malformed JSON shows a server error toast, and the finally
     * block closes the dialog in either case.
     */
    private void getMaterialData() {
        dialogShow("正在获取数据...");
        OkHttpUtils.post().url(HaiKouPoliceURL.getAppointmentMaterialFiles())
                .addParams("userId", "" + ZApp.getInstance().mUserUuid)
                .addParams("appFunctionId", "" + appFunctionId)
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyLog.e(TAG, e.toString());
                        ToastUtils.showShortToast(getResources().getString(R.string.error_net));
                        dialogDismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.e(TAG, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                handleFilesData(jsonObject.getString("value"));
                            } else {
                                ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                        } finally {
                            dialogDismiss();
                        }
                    }
                });
    }

    /**
     * Parses the value string into AppointmentMaterialFile entries; a null or empty result only
     * shows a toast. The adapter, layout manager and 3-pixel bottom spacing are created only on
     * the first non-empty result, so later calls reuse them and do not add another decoration
     * before the adapter is attached.
     */
    private void handleFilesData(String value) {
        materialFilesList = GsonUtil.jsonToList(value, new TypeToken<List<AppointmentMaterialFile>>() {
        }.getType());
        if (materialFilesList == null || materialFilesList.size() == 0) {
            ToastUtils.showShortToast("暂未配置所需材料");
        } else {
            if (appointMaterialsAdapter == null) {
                appointMaterialsAdapter = new AppointMaterialsAdapter(this, materialFilesList, appointmentMaterialsInfo);
                appointMaterialsAdapter.setOnItemClickListener(new ItemClickListener());
                rv_appoint_materials.setLayoutManager(new LinearLayoutManager(this));
                rv_appoint_materials.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        outRect.set(0, 0, 0, 3);
                    }
                });
                rv_appoint_materials.setHasFixedSize(true);
            }
            if (rv_appoint_materials != null)
                rv_appoint_materials.setAdapter(appointMaterialsAdapter);
        }
    }

    /**
     * A camera result is handed to setFilePhoto by its absolute path; a null file is ignored.
     */
    @Override
    protected void onCaptureComplete(File captureFile) {
        if (captureFile != null) {
            ImageUtil.getResizedImage(captureFile.getAbsolutePath(), null, 500, true, 0);
            setFilePhoto(captureFile.getAbsolutePath());
        }
    }

    @Override
    protected void onGalleryComplete(String path) {
        if (path != null) {
            ImageUtil.getResizedImage(path, null, 500, true, 0);
            setFilePhoto(path);
        }
    }

    /**
     * Builds the stored path from the materials directory plus the source file's name. It saves a
     * bitmap resized by ImageUtil with the arguments 500, true and 0 under that same name, records
     * the path on the entry at flag, and refreshes only that row. For example, a photo at
     * /x/IMG_1.jpg is stored as the directory followed by IMG_1.jpg.
     */
    private void setFilePhoto(String filePath) {
        File file = new File(filePath);
        String path = appointmentMaterialsInfo + file.getName();
        Bitmap bm = ImageUtil.getResizedImage(filePath, null, 500, true, 0);
        ImageUtil.saveBitmap(bm, appointmentMaterialsInfo, file.getName());
        materialFilesList.get(flag).setFileUrl(path);
        appointMaterialsAdapter.setList(materialFilesList);
        appointMaterialsAdapter.notifyItemChanged(flag);

    }


    /**
     * The checks run in order: a status of 90 or 91 blocks the upload, then an empty list stops
     * it, and only after that are the attached files gathered from the adapter's string-keyed map.
     */
    private void saveMaterialFiles() {
        if (status == 90)
            ToastUtils.showShortToast("已提交申请无法修改数据");
        else if (status == 91)
            ToastUtils.showShortToast("已通过审核无法修改数据");
        else if (materialFilesList.size() < 1) {
            ToastUtils.showShortToast("暂未配置所需材料,");
        } else {
            LinkedHashMap<String, PostFormBuilder.FileInput> filesMap = appointMaterialsAdapter.getFilesMap();
            List<PostFormBuilder.FileInput> files = new ArrayList<>(filesMap.values());
            MyLog.e(TAG, "---------" + ZApp.getInstance().isRenCai);
            // When isRenCai is false, every listed item needs a file, so 2 files for 3 items stops
            // the upload. When isRenCai is true, only the two named keys are required and other
            // items may stay empty.
            if (!ZApp.getInstance().isRenCai) {//非人才
                if (files.size() < materialFilesList.size()) {
                    ToastUtils.showShortToast("请添加需要的图片资料");
                    return;
                }
            }else if (!filesMap.containsKey("居民身份证")||!filesMap.containsKey("居民户口簿")){
                ToastUtils.showShortToast("请添加居民身份证或户口本");
                return;
            }
            dialogShow("正在上传...");
            // Files are sent in the map's insertion order, with the same user id, function id and
            // signature as the fetch.
            OkHttpUtils.post().url(HaiKouPoliceURL.uploadAppointmentMaterialFiles())
                    .addParams("userId", "" + ZApp.getInstance().mUserUuid)
                    .addParams("appFunctionId", "" + appFunctionId)
                    .addFiles(files)
                    .addSign()
                    .build()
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
                                    // Only status 1 is advanced to 2, so the next screen receives
                                    // the updated value. The next screen is chosen by state as in
                                    // toRight, and this screen is then finished.
                                    if (status == 1)
                                        status = 2;
                                    if (state == 3)
                                        startAnyActivity(AuditResultActivity.class);
                                    else
                                        startAnyActivity(AppointmentBookDotActivity.class);
                                    finish();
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


    /**
     * item点击监听器
     */
    public class ItemClickListener implements AppointMaterialsAdapter.OnRecyclerViewItemClickListener {
        @Override
        public void onItemLongClick(View view, int position) {
        }

        /**
         * When status is 90 or 91, a tap only shows a toast. Otherwise the position is saved in
         * flag before the picker popup opens, so the later capture or gallery callback updates
         * that row.
         */
        @Override
        public void onItemClick(View view, int position) {
            if (status == 90 || status == 91 ){
                ToastUtils.showShortToast("已经提交，无法修改");
            }else {
                flag = position;
                popup(AppointMaterialsActivity3.this);
            }
        }
    }
    /**
     * Returns to the identity info step, clears the app-wide isFirst flag, slides in from the left
     * and finishes this screen.
     */
    @Override
    public void toLeft() {
        super.toLeft();
        startAnyActivity(AppointmentIdentityInfoActivity.class);
        ZApp.getInstance().isFirst = false;
        overridePendingTransition(R.anim.slide_in_from_left, 0);
        finish();
    }

    /**
     * Moves forward without uploading: state 3 opens AuditResultActivity, and any other state
     * opens the booking screen.
     */
    @Override
    public void toRight() {
        super.toRight();
        if (state == 3) {
            startAnyActivity(AuditResultActivity.class);
            finish();
        } else {
            startAnyActivity(AppointmentBookDotActivity.class);
            finish();
        }
    }

    /**
     * Starts C with this screen's function id, appointment info, status, state and result, plus
     * isFirst set to false, so the next step sees the same context.
     */
    private void startAnyActivity(Class C) {
        Intent intent = new Intent(this, C);
        intent.putExtra(APPFUNCTIONID, appFunctionId);
        intent.putExtra("appointmentinfo", appointmentInfo);
        intent.putExtra("status", status);
        intent.putExtra("state", state);
        intent.putExtra("result", result);
        intent.putExtra("isFirst",false);
        startActivity(intent);
    }


}
