/*
 * Hosts the add-friend fragment in the inherited container, with swipe-to-close attached; no
 * arguments are given to the fragment.
 */
package com.alnonor.im;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alnonor.im.frag.AddFriendFragment;
import com.r0adkll.slidr.Slidr;

public class AddFriendActivity extends ABaseActivity {
	AddFriendFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		Slidr.attach(this);
		mFragment = (AddFriendFragment) Fragment.instantiate(
				getApplicationContext(), AddFriendFragment.class.getName());
		loadFragment(mFragment);
	} 
}
