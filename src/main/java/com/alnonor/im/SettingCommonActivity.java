/*
 * Activity shell with swipe-to-close that shows the 通用设置 title and loads a new
 * SettingCommonFragment into the base container on each create; the settings logic lives in the
 * fragment.
 */
package com.alnonor.im;

import android.os.Bundle;

import com.alnonor.haikoupolice.R;
import com.alnonor.im.frag.SettingCommonFragment;
import com.r0adkll.slidr.Slidr;

/**
 * 通用设置: hosts SettingCommonFragment (monitor access, traffic, monitor time, position sharing).
 */
public class SettingCommonActivity extends ABaseActivity {

	private SettingCommonFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Slidr.attach(this);
		setContentView(R.layout.base_activity_layout);
		initTopBar();
		mTopbar_title.setText("通用设置");
		fragment = new SettingCommonFragment();
		loadFragment(fragment);
	}

}
