/*
 * Hosts the chat fragment for the user passed in the USER extra, and builds a fresh fragment when
 * a new intent reaches an existing instance. Key presses go to the fragment. Touch dispatch skips
 * the keyboard hiding done by the base class.
 */
package com.alnonor.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.frag.ChatPageFragment;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;

import java.io.Serializable;

public class ChatPageActivity extends ABaseActivity {

	private ChatPageFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Slidr.attach(this, new SlidrConfig.Builder()
				.edge(true).build());
		
		
		fragment = (ChatPageFragment) Fragment.instantiate(
				getApplicationContext(), ChatPageFragment.class.getName());

		Bundle bundle = new Bundle();
		bundle.putSerializable(INTENT.USER, mIntent.getSerializableExtra(INTENT.USER));
		
		fragment.setArguments(bundle);
		loadFragment(fragment);
		
		// Resets the app-wide page index to -1 each time a chat is shown, both here and in
		// onNewIntent.
		ZApp.currentPageIndex = -1;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// mIntent still holds the first intent, so the user is read from the new intent parameter
		// instead.
		super.onNewIntent(intent);
		
		Slidr.attach(this, new SlidrConfig.Builder()
		.edge(true).build());
		
		fragment = (ChatPageFragment) Fragment.instantiate(
				getApplicationContext(), ChatPageFragment.class.getName());

		Bundle bundle = new Bundle();
		bundle.putSerializable(INTENT.USER, intent.getSerializableExtra(INTENT.USER));
		
		fragment.setArguments(bundle);
		// Replacing under the same container and tag removes the previous chat fragment.
		loadFragment(fragment);
		
		ZApp.currentPageIndex = -1;
	}

	public static Intent createIntent(Serializable user) {
		Intent intent = new Intent(ZApp.getInstance(), ChatPageActivity.class);
		intent.putExtra(INTENT.USER, user);
		return intent;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return fragment.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Bypasses ABaseActivity's keyboard hiding, so a tap outside the input leaves the keyboard
		// up.
		return superDispatchTouchEvent(ev);
	}

	@Override
	protected void onResume() { 
		super.onResume();
	}
}
