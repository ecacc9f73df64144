/*
 * Hosts the image preview fragment and hands back presses to it, so leaving goes through the
 * fragment's result reporting.
 */
package com.alnonor.im.media;

import android.os.Bundle;

import com.alnonor.im.ABaseActivity;

public class ImageDetailActivity extends ABaseActivity {

    private ImageDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new ImageDetailFragment();
        loadFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        fragment.onBackPressed();
    }

}
