/*
 * Hosts a MapNearbyFragment: onCreate instantiates it by class name with the application context
 * and passes it to the base class's loadFragment.
 */
package com.alnonor.im.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alnonor.im.ABaseActivity;

/**
 * 附近的人搜索页面Activity
 */
public class MapNearbyActivity extends ABaseActivity {
    private MapNearbyFragment mFragment;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        mFragment = (MapNearbyFragment) Fragment.instantiate(
                getApplicationContext(), MapNearbyFragment.class.getName());
        loadFragment(mFragment);
    }
}
