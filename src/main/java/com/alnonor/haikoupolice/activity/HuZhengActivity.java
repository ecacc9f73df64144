/*
 * Shows the household-affairs screen, whose one action is tapping the application form image to
 * open JuZhuZhengActivity. ButterKnife binds the views before initViews, so the image exists when
 * its listener is attached.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnonor.haikoupolice.R;

public class HuZhengActivity extends BaseActivity {
    @BindView(R.id.iv_application_form)
    ImageView ivApplicationForm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hu_zheng);
        // Binding must come before initViews, because initViews sets a listener on
        // ivApplicationForm.
        ButterKnife.bind(this);
        initViews(savedInstanceState);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true,"户政办理",null);
        getResources().getStringArray(R.array.type);
        ivApplicationForm.setOnClickListener(this);
        // goBack uses this activity as its listener; its clicks reach super.onClick, since the
        // switch below matches only the form image.
        goBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_application_form:
                startActivity(new Intent(this,JuZhuZhengActivity.class));
        }
    }
}
