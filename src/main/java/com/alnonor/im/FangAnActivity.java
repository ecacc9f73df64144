/*
 * Shows a FangAnFragment full screen, loaded into the container of the content_frame layout.
 */
package com.alnonor.im;

import android.os.Bundle;

import com.alnonor.haikoupolice.R;
import com.alnonor.im.frag.FangAnFragment;

public class FangAnActivity extends ABaseActivity {
    FangAnFragment fangAnFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);

        init();



        // init has already created the fragment, so it is never null here.
        loadFragment(R.id.mcontent_frame,fangAnFragment);
    }



    private void init() {
        fangAnFragment = new FangAnFragment();
    }

}
