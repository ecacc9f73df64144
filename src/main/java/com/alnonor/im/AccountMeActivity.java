/*
 * Shows the account fragment under a top bar whose title is set here, and lets the fragment handle
 * key presses first.
 */
package com.alnonor.im;

import android.os.Bundle;
import android.view.KeyEvent;

import com.alnonor.haikoupolice.R;
import com.alnonor.im.frag.AccountMeFragment;
import com.r0adkll.slidr.Slidr;

public class AccountMeActivity extends ABaseActivity {

	private AccountMeFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Slidr.attach(this);
		// Replaces the base layout; this layout must hold the top-bar views and
		// base_frag_container for initTopBar and loadFragment to work.
		setContentView(R.layout.base_activity_layout);
		initTopBar();
		mTopbar_title.setText("我的账号");
		fragment = new AccountMeFragment();
		loadFragment(fragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Falls back to normal key handling only when the fragment returns false.
		return fragment.onKeyDown(keyCode) ? true : super.onKeyDown(keyCode,
				event);
	}

}
