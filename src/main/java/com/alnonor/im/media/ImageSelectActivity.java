package com.alnonor.im.media;

import android.os.Bundle;

import com.alnonor.im.ABaseActivity;

public class ImageSelectActivity extends ABaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity only hosts ImageSelectFragment, which holds the screen's content.
        ImageSelectFragment fragment = new ImageSelectFragment();
        loadFragment(fragment);
    }
}
