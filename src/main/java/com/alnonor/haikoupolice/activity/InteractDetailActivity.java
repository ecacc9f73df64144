/*
 * Shows one shared detail screen for five kinds of public interaction, taking its title from the
 * integer "type" extra and passing that same type on to every screen it opens. initDatas reads the
 * extra in onStart, and onNewIntent replaces the held intent, so a relaunch with a different type
 * retitles the screen the next time it starts. The three entry views open either the
 * letter-writing screen or the letter list filtered by reply state. When ZApp's isFangKe flag is
 * set, showMyDialog runs instead.
 */
package com.alnonor.haikoupolice.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;

/**
 * 局长信箱等详情页面，布局相同，按 type 共用此页面
 */

public class InteractDetailActivity extends BaseActivity {


    /**
     * Last value read from the "type" extra; it is 0 when the extra is absent and is forwarded
     * unchanged to EmailActivity and LetterListActivity.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interact_detail);
        initViews(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "", null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initDatas();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent() would keep returning the intent that first created the
        // activity, and the title and the forwarded type would stay stale.
        setIntent(intent);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        type = getIntent().getIntExtra("type", 0);
        // Values 1 to 5 pick the title; for example, type 3 gives "我要咨询". A value of 0 or any
        // other number matches no case and keeps the empty title set in initViews.
        switch (type) {
            case 1:
                topCenterTitle.setText("局长信箱");
                break;
            case 2:
                topCenterTitle.setText("网上信访");
                break;
            case 3:
                topCenterTitle.setText("我要咨询");
                break;
            case 4:
                topCenterTitle.setText("我要投诉");
                break;
            case 5:
                topCenterTitle.setText("我要表扬");
                break;
        }

    }

    @OnClick({R.id.ll_write_letter, R.id.ll_see_letter, R.id.ll_wait_letter})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The go_back id is exempt, so a user with isFangKe set can still leave the screen; any
        // other click stops at the dialog.
        if (ZApp.getInstance().isFangKe && v.getId() != R.id.go_back) {
            showMyDialog();
            return;
        }
        switch (v.getId()) {
            case R.id.ll_write_letter:
                Intent writeLetterIntent = new Intent(this, EmailActivity.class);
                writeLetterIntent.putExtra("type", type);
                transStartActivity(writeLetterIntent);
                break;
            case R.id.ll_see_letter:
                Intent seeLetterlIntent = new Intent(this, LetterListActivity.class);
                seeLetterlIntent.putExtra("type", type);
                seeLetterlIntent.putExtra("isanswer", 1);//已回复
                transStartActivity(seeLetterlIntent);
                break;
            case R.id.ll_wait_letter:
                Intent waitLetterlIntent = new Intent(this, LetterListActivity.class);
                waitLetterlIntent.putExtra("type", type);
                waitLetterlIntent.putExtra("isanswer", 2);//待回复
                transStartActivity(waitLetterlIntent);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void transStartActivity(Intent intent) {
        // API 21 and later pass a scene transition as start options. Older versions fall back to
        // the alpha animations, which overridePendingTransition must apply right after
        // startActivity.
        if (Build.VERSION.SDK_INT >= 21) {
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
        } else {
            startActivity(intent);
            overridePendingTransition(R.anim.push_in_alpha, R.anim.push_out_alpha);
        }
    }
}
