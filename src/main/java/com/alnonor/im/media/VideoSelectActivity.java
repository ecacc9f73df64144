/*
 * Hosts one VideoSelectFragment, which is built on each onCreate and handed to the base activity's
 * loadFragment; the fragment sets this activity's result and finishes it.
 */
package com.alnonor.im.media;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alnonor.im.ABaseActivity;

public class VideoSelectActivity extends ABaseActivity {

    private VideoSelectFragment mFragment;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        mFragment = (VideoSelectFragment) Fragment.instantiate(getApplicationContext(),
                VideoSelectFragment.class.getName());
        loadFragment(mFragment);
    }

}
