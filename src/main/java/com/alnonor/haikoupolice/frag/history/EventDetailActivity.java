/*
 * Hosts EventDetailFragment in the image_grid container under the title 文件列表 and gives that
 * fragment the first chance to handle the back key.
 */
package com.alnonor.haikoupolice.frag.history;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;

public class EventDetailActivity extends AudioHistoryActivity {

	private EventDetailFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initFragmentTitle() {
		// Reusing a fragment already in the container avoids adding a second one when the activity
		// is recreated.
		fragment = (EventDetailFragment) getSupportFragmentManager().findFragmentById(R.id.image_grid);
		if (fragment == null) {
			fragment = (EventDetailFragment) Fragment.instantiate(this,
					EventDetailFragment.class.getName());
			getSupportFragmentManager().beginTransaction()
					.add(R.id.image_grid, fragment).commit();
		}

		((TextView) findViewById(R.id.tv_select_name)).setText("文件列表");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only when the fragment reports it handled it; otherwise normal back
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& fragment.onKeyDown(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}
}
