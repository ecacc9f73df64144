/*
 * Shows a residence permit endorsement form image that the server supplies. When the screen is
 * created, it sends a POST request with client type, timestamp, token, user id and a signature. If
 * the JSON reply has success set, Picasso loads the image at its value field into a zoomable
 * PhotoView. The toLeft hook opens the related materials screen.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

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

public class ResidenceExtendChartActivity extends SwipeBackActivity {

    @BindView(R.id.pv_extend_chart)
    PhotoView pv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_residence_extend_chart);
        // Binding must come after setContentView so pv is found in the inflated layout, and before
        // initDatas, because the response callback loads the image into pv.
        ButterKnife.bind(this);
        initViews(savedInstanceState);
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume rather than once in onCreate, so the base class setting is
        // applied again each time the screen returns to the front.
        setEdgeTrackingEnabled(1);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTopBar(true, "居住证签注表", null);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // The current time in milliseconds becomes the timestamp parameter; the string
        // concatenation below turns it into text.
        long timestamp = Calendar.getInstance().getTimeInMillis();
        OkHttpUtils.post()
                .url(QPURL.getResideExtendChart())
                .addParams("clientType", "Android")
                .addParams("timestamp", timestamp + "")
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("userId", ZApp.getInstance().mUserUuid + "")
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure is only logged, so the user sees no toast and the
                        // PhotoView stays empty.
                        MyLog.e("getMessage---applicationForm" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.e("getMessage---applicationForm", response);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            // If the success key is missing, getBoolean throws JSONException,
                            // which is handled like malformed JSON: a stack trace and no toast.
                            if (jsonObject.getBoolean("success")) {
                                ToastUtils.showShortToast("获取成功");
                                // The value string is used directly as the image URL, and Picasso
                                // loads it into pv asynchronously after the success toast.
                                Picasso.with(ResidenceExtendChartActivity.this)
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
        // Once the base class handling is done, the materials screen is started as a new activity.
        startActivity(new Intent(this, ResidenceExtendMaterialActivity.class));
    }
}
