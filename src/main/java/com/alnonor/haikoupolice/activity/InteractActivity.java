/*
 * Shows the police–public interaction menu of six image buttons and a back button. Five buttons
 * open InteractDetailActivity with an integer "type" from 1 to 5 that selects the section, and the
 * report button only shows a toast. On API 21 and above, the window uses an explode content
 * transition for entry and exit and launches with a scene transition. Older systems use alpha push
 * animations.
 */
package com.alnonor.haikoupolice.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.utils.ToastUtils;

/**
 * 警民互动
 */
public class InteractActivity extends BaseActivity {
    @BindView(R.id.go_back)
    LinearLayout go_back;
    @BindView(R.id.topbar_center_title)
    TextView topbar_center_title;
    @BindView(R.id.ib_interact_baojing)
    ImageView ib_interact_baojing;
    @BindView(R.id.ib_interact_xinxiang)
    ImageView ib_interact_xinxiang;
    @BindView(R.id.ib_interact_xinfang)
    ImageView ib_interact_xinfang;
    @BindView(R.id.ib_interact_hangye)
    ImageView ib_interact_hangye;
    @BindView(R.id.ib_interact_zhinan)
    ImageView ib_interact_zhinan;
    @BindView(R.id.ib_interact_biaoyang)
    ImageView ib_interact_biaoyang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or the framework
        // throws.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        setContentView(R.layout.activity_interact);
        if (Build.VERSION.SDK_INT >= 21) {
            // The same explode transition serves as both exit and enter animation, so leaving and
            // returning look alike.
            Transition trans = TransitionInflater.from(this).inflateTransition(R.transition.explode);
            getWindow().setExitTransition(trans);
            getWindow().setEnterTransition(trans);
        }
        initViews(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        go_back.setVisibility(View.VISIBLE);
        topbar_center_title.setText("警民互动");
    }

    @OnClick({R.id.ib_interact_baojing, R.id.ib_interact_xinxiang, R.id.ib_interact_xinfang, R.id.ib_interact_hangye,
            R.id.ib_interact_zhinan, R.id.ib_interact_biaoyang, R.id.go_back})
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, InteractDetailActivity.class);
        switch (v.getId()) {
            case R.id.ib_interact_baojing:
                // Shows a toast only, with no navigation.
                ToastUtils.showShortToast("举报报警");
                break;
            case R.id.ib_interact_xinxiang:
                intent.putExtra("type", 1);
                transStartActivity(intent);
                break;
            case R.id.ib_interact_xinfang:
                intent.putExtra("type", 2);
                transStartActivity(intent);
                break;
            case R.id.ib_interact_hangye:
                intent.putExtra("type", 3);
                transStartActivity(intent);
                break;
            case R.id.ib_interact_zhinan:
                intent.putExtra("type", 4);
                transStartActivity(intent);
                break;
            case R.id.ib_interact_biaoyang:
                intent.putExtra("type", 5);
                transStartActivity(intent);
                break;
            case R.id.go_back:
                onBackPressed();
                break;
            default:
                // Ids outside this list go to the base class handler.
                super.onClick(v);
                break;
        }
    }

    /**
     * The scene-transition bundle makes the window's explode exit transition play on launch. On
     * older systems overridePendingTransition has to follow startActivity to replace the default
     * animation.
     */
    private void transStartActivity(Intent intent) {
        if (Build.VERSION.SDK_INT >= 21) {
            startActivity(intent,
                    ActivityOptions.makeSceneTransitionAnimation(InteractActivity.this).toBundle());
        } else {
            startActivity(intent);
            overridePendingTransition(R.anim.push_in_alpha, R.anim.push_out_alpha);
        }
    }
}
