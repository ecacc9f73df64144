/*
 * Shows the public-security services menu and binds its six tiles. Only the permit tile gets a
 * click listener, and it opens the seal-engraving permit screen. The other tiles are bound but
 * have no listener here, so tapping them triggers nothing in this class.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnonor.haikoupolice.R;

public class ZhiAnActivity extends BaseActivity {

    @BindView(R.id.iv_permission)
    ImageView ivPermission;
    @BindView(R.id.iv_security)
    ImageView ivSecurity;
    @BindView(R.id.iv_meeting)
    ImageView ivMeeting;
    @BindView(R.id.iv_minbao)
    ImageView ivMinbao;
    @BindView(R.id.iv_special)
    ImageView ivSpecial;
    @BindView(R.id.iv_guide)
    ImageView ivGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhi_an);

        // Binding must precede initViews, which uses ivPermission.
        ButterKnife.bind(this);
        initViews(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        super.initViews(savedInstanceState);

        // Passing null as the right title leaves the guide entry empty on this screen.
        setTopBar(true, "治安业务", null);

        ivPermission.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        switch (v.getId()) {

            case R.id.iv_permission:

                startActivity(new Intent(this, StamperPermissionActivity.class));

                break;

            default:
                break;

        }
    }
}
