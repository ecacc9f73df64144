/*
 * Hosts a single CallFragment in fl_call_container, created with the string "CallActivity" and the
 * requested page index. On back it clears the shared add-event state held in ZApp.
 */
package com.alnonor.haikoupolice.activity;

import android.os.Bundle;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.frag.CallFragment;
import com.alnonor.haikoupolice.frag.RBaseFragment;

/**
 * 报警事件已建立后的“添加事件”页面：以添加事件模式（ZApp.isAddEvent）显示报警界面，
 * 打开时停在启动方传来的页（RBaseFragment.VIEWPAGER_PAGEID，默认图片页）。
 */
public class CallActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        // On recreation the FragmentManager restores the existing fragment, so adding it again
        // would stack a second one on top.
        if (savedInstanceState == null) {
            int pagerId = getIntent().getIntExtra(RBaseFragment.VIEWPAGER_PAGEID, 0);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_call_container, CallFragment.newInstance("CallActivity", pagerId))
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // 与页面上的返回按钮相同：结束本次添加事件
        ZApp.getInstance().jobId = null;
        ZApp.isAddEvent = false;
        super.onBackPressed();
    }
}
