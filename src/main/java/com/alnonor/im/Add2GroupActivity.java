/*
 * Hosts the add-to-group fragment in the inherited container, with swipe-to-close attached; no
 * arguments are given to the fragment.
 */
package com.alnonor.im;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alnonor.im.frag.Add2GroupFragment;
import com.r0adkll.slidr.Slidr;

public class Add2GroupActivity extends ABaseActivity {
	Add2GroupFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Slidr.attach(this);
		mFragment = (Add2GroupFragment) Fragment.instantiate(
				getApplicationContext(), Add2GroupFragment.class.getName());
		loadFragment(mFragment);
	}
}
