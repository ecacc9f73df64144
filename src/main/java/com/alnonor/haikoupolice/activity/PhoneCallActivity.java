/*
 * Shows a single TelRecordFragment inside the activity's container layout.
 */
package com.alnonor.haikoupolice.activity;

import android.os.Bundle;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.frag.TelRecordFragment;

/**
 * 电话报警：列出报警电话，点击即拨打
 */
public class PhoneCallActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_call);
        // Adds the fragment only on a fresh start. After recreation the FragmentManager restores
        // the existing fragment itself, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_phone_call_container, TelRecordFragment.newInstance("PhoneCallActivity"))
                    .commit();
        }
    }
}
