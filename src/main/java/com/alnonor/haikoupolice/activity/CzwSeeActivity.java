/*
 * Shows the rental application form image held by the app-wide rentalStep in a zoomable PhotoView,
 * with a spinning loading icon until Picasso finishes. initViews sets the top bar, starts the
 * animation and begins the load, and onCreate then reads the "from" extra. Only toLeft uses that
 * extra: when it is "ConsignorInfoActivity", toLeft also starts ConsignorInfoActivity.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.library.swipebackactivity.SwipeBackActivity;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoView;

public class CzwSeeActivity extends SwipeBackActivity {
    /**
     * Name of the calling screen taken from the intent; it may be null, which makes the equals
     * check in toLeft false.
     */
    private String from;
    @BindView(R.id.pv)
    PhotoView pv;
    private Animation hyperspaceJumpAnimation;
    @BindView(R.id.iv_floatform_loading)
    ImageView iv_floatform_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_form);
        initViews(savedInstanceState);
        from = getIntent().getStringExtra("from");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "查看登记表", null);
        //加载中的动画
        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,R.anim.dialog_loading_animation);
        iv_floatform_loading.setAnimation(hyperspaceJumpAnimation);
        getApplicationForm();
    }

    private void getApplicationForm() {
        // fit waits until pv is measured and then scales the image inside it; when loading fails,
        // Picasso puts error_pic into pv and calls onError.
        Picasso.with(this).load(ZApp.getInstance().rentalStep.getRenthouse_application_image()).error(R.drawable.error_pic).fit().centerInside().into(pv,new Callback() {
            @Override
            public void onSuccess() {
                // unbind sets this field to null, so a callback arriving after the views are torn
                // down skips the icon.
                if (iv_floatform_loading!=null) {
                    iv_floatform_loading.clearAnimation();
                    iv_floatform_loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {
                ToastUtils.showShortToast("申领表加载失败");
                if (iv_floatform_loading!=null) {
                    iv_floatform_loading.clearAnimation();
                    iv_floatform_loading.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 跟随手指滑动
        setEdgeTrackingEnabled(1);
    }

    @Override
    public void toLeft() {
        super.toLeft();
        // The constant is the receiver of equals, so a null extra gives false and no screen is
        // started.
        if ("ConsignorInfoActivity".equals(from)) {
            Intent intent = new Intent(this, ConsignorInfoActivity.class);
            startActivity(intent);
        }
    }
}
