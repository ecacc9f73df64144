/*
 * Shows a fixed layout with one bound control, a close image button. Its click handler finishes
 * the activity, so tapping it returns the user to the previous screen.
 */
package com.alnonor.haikoupolice.activity;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alnonor.haikoupolice.R;

public class BanlizhengceActivity extends BaseActivity  {
    @BindView(R.id.ib_email_popcancle)
    AppCompatImageButton ibEmailPopcancle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banlizhengce);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.ib_email_popcancle)
    public void onViewClicked() {
        finish();
    }
}
