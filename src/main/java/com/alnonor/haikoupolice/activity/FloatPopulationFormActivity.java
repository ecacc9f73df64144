/*
 * Last form page (page id 4). It requests content transitions, shows a loading spinner, and
 * fetches the application form's image address with a signed POST. It then loads the image into a
 * zoomable PhotoView with Picasso. On success the spinner is hidden. On failure it shows a toast,
 * and the spinner either becomes an error picture or is hidden. Swiping back opens the
 * marriage-info page and closes this one; swiping forward only shows a last-page toast.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Calendar;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

/**
 * @explain 流动人口查看申领表
 */
public class FloatPopulationFormActivity extends FloatPopulationBaseActivity {

    /**
     * Both views are filled in by FloatPopulationFormActivity_ViewBinding, and unbind sets them
     * back to null.
     */
    @BindView(R.id.pv)
    PhotoView pv;
    @BindView(R.id.iv_floatform_loading)
    ImageView iv_floatform_loading;
    /**
     * Loading animation that is attached to iv_floatform_loading and cleared in each result
     * branch.
     */
    private Animation hyperspaceJumpAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this comes first.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        setContentView(R.layout.activity_float_form);
        if (Build.VERSION.SDK_INT >= 21) {
            Transition explode = TransitionInflater.from(this).inflateTransition(R.transition.explode);
            getWindow().setExitTransition(explode);
            getWindow().setEnterTransition(explode);
        }
        // Called after setContentView so the base initViews can find views and create mSwipeHelper
        // before onPostCreate uses it.
        initViews(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Page 4 equals the base maxpageId, so this is the last page.
        mSwipeHelper.setCurrentPageId(4);
        setTopBar(true, "查看申领表", null);
        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.dialog_loading_animation);
        iv_floatform_loading.setAnimation(hyperspaceJumpAnimation);
        getApplicationForm();
    }

    @Override
    public void onClick(View v) {
        // Only the go_back view is handled; all other clicks are ignored.
        if (v.getId() == R.id.go_back) {
            onBackPressed();
        }
    }

    /**
     * 获取申领表
     */
    private void getApplicationForm() {
        // Sends the same signed parameter set as the base fetch, with the timestamp taken from
        // Calendar.
        OkHttpUtils.post()//
                .url(HaiKouPoliceURL.getFloatApplication())//
                .addParams("timestamp", Calendar.getInstance().getTimeInMillis() + "")//
                .addParams("clientType", HaiKouPoliceURL.clientType)//
                .addParams("token", ZApp.getInstance().mToken)//
                .addParams("userId", ZApp.getInstance().mUserUuid + "")//
                .addSign()//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShortToast(getResources().getString(R.string.error_net));
                        // The null checks skip the spinner update if the binding has already been
                        // cleared when the callback arrives.
                        if (iv_floatform_loading != null) {
                            iv_floatform_loading.clearAnimation();
                            iv_floatform_loading.setImageResource(R.drawable.error_pic);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                // The "value" field is loaded as an image address. fit() sizes the
                                // image to the PhotoView, and centerInside keeps the whole form
                                // visible.
                                Picasso.with(FloatPopulationFormActivity.this).load(jsonObject.getString("value"))//
                                        .error(R.drawable.error_pic)//
                                        .fit()//
                                        .centerInside()//
                                        .into(pv, new Callback() {
                                            @Override
                                            public void onSuccess() {
                                                if (iv_floatform_loading != null) {
                                                    iv_floatform_loading.clearAnimation();
                                                    // The spinner is removed outright here because the
                                                    // form image now fills the view.
                                                    iv_floatform_loading.setVisibility(View.GONE);
                                                }
                                            }

                                            @Override
                                            public void onError() {
                                                // Picasso has already put error_pic into the
                                                // PhotoView, so the spinner is simply hidden.
                                                ToastUtils.showShortToast(getResources().getString(R.string.form_get_error));
                                                if (iv_floatform_loading != null) {
                                                    iv_floatform_loading.clearAnimation();
                                                    iv_floatform_loading.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                            } else {
                                ToastUtils.showShortToast(getResources().getString(R.string.getdata_error));
                                if (iv_floatform_loading != null) {
                                    iv_floatform_loading.clearAnimation();
                                    // When no image request was made, the spinner view itself
                                    // shows the error picture instead.
                                    iv_floatform_loading.setImageResource(R.drawable.error_pic);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                            if (iv_floatform_loading != null) {
                                iv_floatform_loading.clearAnimation();
                                iv_floatform_loading.setImageResource(R.drawable.error_pic);
                            }
                        }
                    }
                });
    }

    @Override
    public void scrollNext() {
        // Forward swipe on the last page only shows a toast.
        ToastUtils.showShortToast(getResources().getString(R.string.last_page));
    }

    @Override
    public void scrollPrevel() {
        // Opens the previous page's activity sliding in from the left, then finishes so this page
        // does not stay on the back stack.
        Intent intent = new Intent(this, FloatPopulationMarryInfoActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_left, 0);
        finish();
    }


}
