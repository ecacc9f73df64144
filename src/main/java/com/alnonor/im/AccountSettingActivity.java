package com.alnonor.im;

import android.os.Bundle;

import com.alnonor.haikoupolice.R;
import com.alnonor.im.frag.AccountSettingFragment;
import com.r0adkll.slidr.Slidr;

/**
 * 设置: hosts AccountSettingFragment (common settings, about, version check, clean data, offline
 * map). Opened from the side menu of HomeActivityQQ.
 */
public class AccountSettingActivity extends ABaseActivity {

	private AccountSettingFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Slidr.attach(this);
		setContentView(R.layout.base_activity_layout);
		initTopBar();
		mTopbar_title.setText("设置");
		fragment = new AccountSettingFragment();
		loadFragment(fragment);
	}

	@Override
	protected void onDestroy() {
		// A version answer that arrives after this page has closed goes to the home screen's
		// update dialog again, not to the fragment's (static) activity.
		VariableClass.isFromSettingPage = false;
		super.onDestroy();
	}

}
