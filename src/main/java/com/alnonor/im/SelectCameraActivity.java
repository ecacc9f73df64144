/*
 * Shows a SelectCameraFragment in the content frame. The fragment is created in init, and
 * onKeyDown only defers to the default handling.
 */
package com.alnonor.im;

import android.os.Bundle;
import android.view.KeyEvent;

import com.alnonor.haikoupolice.R;
import com.alnonor.im.frag.SelectCameraFragment;

public class SelectCameraActivity extends ABaseActivity {
    SelectCameraFragment selectCameraFragment;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);
        init();
        // init must run first, because the fragment field is null until it does.
        loadFragment(R.id.mcontent_frame,selectCameraFragment);
    }


    private void init(){
        selectCameraFragment = new SelectCameraFragment();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }



}
