/*
 * Hosts a GuanLiFragment in the content frame and forwards each Back key press to it through the
 * BackPress callback. The default key handling still runs afterwards.
 */
package com.alnonor.im;

import android.os.Bundle;
import android.view.KeyEvent;

import com.alnonor.haikoupolice.R;
import com.alnonor.im.frag.GuanLiFragment;

public class ManageCameraActivity extends ABaseActivity {
    GuanLiFragment guanLiFragment;
    BackPress backPress = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);
        init();
        loadFragment(R.id.mcontent_frame,guanLiFragment);
    }


    private void init(){
        guanLiFragment = new GuanLiFragment();
        // This assignment compiles only because GuanLiFragment implements BackPress.
        backPress = guanLiFragment;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // backCall runs before super.onKeyDown, so the fragment reacts first and the normal Back
        // handling still follows.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPress.backCall();
        }
        return super.onKeyDown(keyCode, event);
    }


    public interface BackPress {
        void backCall();
    }
}
