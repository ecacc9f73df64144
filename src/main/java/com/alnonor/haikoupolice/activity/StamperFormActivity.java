/*
 * Shows the stamper application form as an image. initViews starts a signed POST and shows a
 * progress dialog. On success, the "value" string from the reply is given to Glide and loaded into
 * a zoomable PhotoView, with errorpic drawn if the load fails. The request runs once per creation,
 * not on each resume.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.alnonor.haikoupolice.QPURL;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.library.swipebackactivity.SwipeBackActivity;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.ToastUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

public class StamperFormActivity extends SwipeBackActivity {


    /**
     * Target of the Glide load; it keeps whatever image it last received.
     */
    @BindView(R.id.pv)
    PhotoView pv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stamper_form);
        initViews(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, independent of any server state.
        setEdgeTrackingEnabled(1);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "查看申领表", null);
        // Called from initViews, so the form is fetched once per creation; returning to the screen
        // shows the image already loaded.
        getApplicationForm();
    }
    // 获取申领表
    private void getApplicationForm() {
        // The dialog is dismissed on both the error and response paths, so every request outcome
        // closes it.
        dialogShow("获取申请表");
        OkHttpUtils.post().url(QPURL.getStamperForm())
                .addParams("timestamp", QPURL.timestamp)
                .addParams("clientType", "Android")
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("userId", ZApp.getInstance().mUserUuid + "")
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyLog.e("getMessage--ApplicatonForm" + e.getMessage());
                        ToastUtils.showShortToast("网络连接错误");
                        dialogDismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.e("getMessage--ApplicatonForm" + response);
                        dialogDismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                // The "value" text is handed to Glide as the image source. A bad
                                // or unreachable source shows errorpic instead of an exception,
                                // while a missing "value" key throws JSONException and falls to
                                // the catch below.
                                Glide.with(StamperFormActivity.this).load(jsonObject.getString("value")).error(R.drawable.errorpic).into(pv);
                            } else {
                                // A false success flag leaves the PhotoView empty and only shows a
                                // toast.
                                ToastUtils.showShortToast("未获取到数据");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast("data error");
                        }

                    }
                });
    }

    @Override
    public void toLeft() {
        super.toLeft();
        // After the parent's handling, opens StamperMaterialActivity with no extras.
        Intent intent = new Intent(this, StamperMaterialActivity.class);
        startActivity(intent);
    }

}
