/*
 * Shows the map screen: onCreate creates a MapFragment and passes it to the base activity's
 * loadFragment.
 */
package com.alnonor.im.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alnonor.im.ABaseActivity;

/**
 * @ClassName: MapActivity
 * @Description: 地图Activity
 */
public class MapActivity extends ABaseActivity {
	private MapFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is created from its class name with the application context instead of the
		// activity.
		mFragment = (MapFragment) Fragment.instantiate(getApplicationContext(),
				MapFragment.class.getName());
		loadFragment(mFragment);
	}

}
