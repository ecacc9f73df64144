/*
 * Shows EventListFragment in the image_grid container, adding it only when the container is empty,
 * under the title 历史纪录.
 */
package com.alnonor.haikoupolice.frag.history;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;

public class EventListActivity extends AudioHistoryActivity {

	@Override
	public void initFragmentTitle() {
		if (getSupportFragmentManager().findFragmentById(R.id.image_grid) == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.image_grid, Fragment.instantiate(this, EventListFragment.class.getName()))
					.commit();
		}

		((TextView) findViewById(R.id.tv_select_name)).setText("历史纪录");
	}
}
