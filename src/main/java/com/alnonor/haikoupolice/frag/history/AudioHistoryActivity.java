/*
 * Shows the history layout, then hands the job of filling it to initFragmentTitle, which
 * subclasses override.
 */
package com.alnonor.haikoupolice.frag.history;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.activity.BaseActivity;

/**
 * 历史文件页面的基类：标题栏（返回 + tv_select_name）和放列表的image_grid。
 * 本身显示录音历史，子类在initFragmentTitle中换成自己的列表和标题。
 */
public class AudioHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_history);
        // Back goes through onBackPressed, so it behaves like the system back key.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Must run after setContentView, because both views it touches live in this layout.
        initFragmentTitle();
    }

    /**
     * 把列表Fragment放进image_grid并设置标题
     */
    public void initFragmentTitle() {
        // Adds only when image_grid is empty; after recreation the restored fragment stays and no
        // duplicate is added.
        if (getSupportFragmentManager().findFragmentById(R.id.image_grid) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.image_grid, Fragment.instantiate(this, AudioHistoryFragment.class.getName()))
                    .commit();
        }

        ((TextView) findViewById(R.id.tv_select_name)).setText("录音");
    }
}
