/*
 * Shows an application form image fetched from the server in a zoomable view. On creation the
 * layout is set, the top bar gets its title, and a signed POST sends the client type, the current
 * timestamp, the saved token and the user id. A busy dialog stays up until the request returns or
 * fails. When the JSON reply has success true, Picasso loads the image URL from its "value" field
 * into the photo view. The top bar's toLeft action opens ResidenceBookDotActivity.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;

import com.alnonor.haikoupolice.QPURL;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.library.swipebackactivity.SwipeBackActivity;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import java.util.Calendar;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

public class ApplicationFormActivity extends SwipeBackActivity {

    @BindView(R.id.pv)
    PhotoView pv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews and initDatas, because the top bar and the photo
        // view used in the callback come from it.
        setContentView(R.layout.activity_residence_application_form);

        initViews(savedInstanceState);
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // swipe back from the left edge
        setEdgeTrackingEnabled(1);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "居住证申领表", null);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // The timestamp is in milliseconds and is sent as a decimal string, so every call sends a
        // fresh value alongside the signed parameters.
        long timestamp = Calendar.getInstance().getTimeInMillis();
        dialogShow("获取申领表...");
        OkHttpUtils.post()
                .url(QPURL.getApplicationForm())
                .addParams("clientType", "Android")
                .addParams("timestamp", timestamp+"")
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("userId", ZApp.getInstance().mUserUuid + "")
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyLog.e("getMessage---applicationForm" + e.getMessage());
                        // The dialog is dismissed before any parsing, so it closes even when the
                        // body is not valid JSON.
                        dialogDismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.e("getMessage---applicationForm", response);
                        dialogDismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getBoolean throws JSONException if "success" is missing or not a
                            // boolean; the catch below only prints it, so the user sees no toast
                            // and no image.
                            if (jsonObject.getBoolean("success")) {
                                ToastUtils.showShortToast("获取成功");
                                // The success toast shows before the URL is read, so a missing
                                // "value" field still shows "获取成功" but loads nothing into the
                                // view.
                                Picasso.with(ApplicationFormActivity.this)
                                        .load(jsonObject.getString("value"))
                                        .into(pv);

                            } else {
                                ToastUtils.showShortToast("获取失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void toLeft() {
        super.toLeft();

        // The parent's toLeft runs first, and then the next screen is started; this activity is
        // not finished here.
        startActivity(new Intent(ApplicationFormActivity.this, ResidenceBookDotActivity.class));
    }

}
