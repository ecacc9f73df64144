/*
 * Hosts the create-group fragment in the inherited container, with swipe-to-close attached; no
 * arguments or intent extras are given to the fragment.
 */
package com.alnonor.im;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alnonor.im.frag.CreateGroupFragment;
import com.r0adkll.slidr.Slidr;

public class CreateGroupActivity extends ABaseActivity {
	CreateGroupFragment mFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Slidr.attach(this);
		mFragment = (CreateGroupFragment) Fragment.instantiate(
				getApplicationContext(), CreateGroupFragment.class.getName());
		loadFragment(mFragment);
	}
}
