/*
 * Shows WordsHistoryFragment in the image_grid container, adding it only when the container is
 * empty, under the title 文字.
 */
package com.alnonor.haikoupolice.frag.history;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;

public class WordsHistoryActivity extends AudioHistoryActivity {

	@Override
	public void initFragmentTitle() {
		if (getSupportFragmentManager().findFragmentById(R.id.image_grid) == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.image_grid, Fragment.instantiate(this, WordsHistoryFragment.class.getName()))
					.commit();
		}
		
		((TextView) findViewById(R.id.tv_select_name)).setText("文字");
	}
}
