/*
 * Hosts the conference fragment. It reads the call type, conference id, invited uuids and name
 * from the launching intent and passes them, together with the user extra, to the fragment as
 * arguments. All key presses go to the fragment.
 */
package com.alnonor.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Window;

import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.frag.AVConferenceFragment;
import com.alnonor.im.tool.UC;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;

import java.io.Serializable;

public class AVConferenceActivity extends ABaseActivity {

	public int sig_type = 0;
	public String sig_name = null;
	public String sig_cid = null;
	public long[] sig_toUuid = null;
	public AVConferenceFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate, because that call sets the content view and a window
		// feature cannot be requested afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// edge(true) limits the swipe-to-close gesture to the screen edge.
		Slidr.attach(this, new SlidrConfig.Builder()
				.edge(true).build());
		Intent intent = this.getIntent();
		sig_type = intent.getIntExtra(UC.AV_TYPE, 0);
		sig_cid = intent.getStringExtra(UC.AV_CID);
		sig_toUuid = intent.getLongArrayExtra(UC.AV_INVITED_UUID);
		sig_name = intent.getStringExtra(UC.AV_NAME);
		fragment = (AVConferenceFragment) Fragment
				.instantiate(getApplicationContext(),
						AVConferenceFragment.class.getName());
		Bundle bundle = new Bundle();
		bundle.putSerializable(INTENT.USER, mIntent.getSerializableExtra(INTENT.USER));
		bundle.putInt(UC.AV_TYPE, sig_type);
		bundle.putLongArray(UC.AV_INVITED_UUID, sig_toUuid);
		bundle.putString(UC.AV_NAME, sig_name);
		bundle.putString(UC.AV_CID, sig_cid);
		// Only types 23, 14 and 15 also carry the invitation extra; for any other type it is left
		// out.
		if (sig_type == 23) {
			bundle.putSerializable(UC.AV_CONFERENCE_INVITED,
					intent.getSerializableExtra(UC.AV_CONFERENCE_INVITED));
		} else if (sig_type == 15
				|| sig_type == 14) {
			bundle.putSerializable(UC.AV_CONFERENCE_INVITED,
					intent.getSerializableExtra(UC.AV_CONFERENCE_INVITED));
		}
		fragment.setArguments(bundle);
		loadFragment(fragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The fragment's return value is used as is, so this activity adds no default key
		// handling, including for back.
		return fragment.onKeyDown(keyCode, event);
	}

	/**
	 * Sets only the user extra; callers must add the type, id, uuid and name extras, or onCreate
	 * reads type 0 and nulls for the rest.
	 */
	public static Intent createIntent(Serializable user) {
		Intent intent = new Intent(ZApp.getInstance(),
				AVConferenceActivity.class);
		intent.putExtra(INTENT.USER, user);
		return intent;
	}

}
