/*
 * Hosts one GovLocationFragment in the ll_gl_container frame and hands it the title taken from the
 * launching intent. onCreate sets the layout and then calls initViews, which loads the fragment,
 * so the container exists before any transaction targets it. A listener registered through
 * setOnHideKeyboardListener is asked on each touch-down whether it closed the keyboard. If it did,
 * the down event is not passed on to the window, so that tap only dismisses the keyboard.
 */
package com.alnonor.haikoupolice.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.frag.GovLocationFragment;

public class GovLocationActivity extends BaseActivity {


    /**
     * Key of the string extra whose value becomes the fragment's title; a launcher that omits it
     * yields a null title.
     */
    public static final String ARG_ACTIVTIY = "activityparam";
    @BindView(R.id.ll_gl_container)
    FrameLayout ll_gl_container;

    GovLocationFragment govLocationFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gov_location);
        initViews(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        loadFragment();
    }

    private void loadFragment() {
        String title = getIntent().getStringExtra(ARG_ACTIVTIY);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The field is assigned only here, from a restored fragment if one exists, so only a first
        // call adds the fragment. The title comes from the ARG_ACTIVTIY extra and is null when the
        // extra is absent.
        if (govLocationFragment == null) {
            govLocationFragment = (GovLocationFragment) getSupportFragmentManager().findFragmentById(R.id.ll_gl_container);
        }
        if (govLocationFragment == null) {
            govLocationFragment = GovLocationFragment.newInstance("department", title);
            ft.add(R.id.ll_gl_container, govLocationFragment);
        } else {
            ft.show(govLocationFragment);
        }
        ft.commit();
    }

    /**
     * The implementer returns true when it hid the keyboard, and dispatchTouchEvent then stops
     * that down event from reaching the views.
     */
    public interface OnHideKeyboardListener{
        boolean hideKeyboard();
    }
    /**
     * Only one listener is held; a later setter call replaces it, and null turns the interception
     * off.
     */
    private OnHideKeyboardListener onHideKeyboardListener;

    public void setOnHideKeyboardListener(OnHideKeyboardListener onHideKeyboardListener) {
        this.onHideKeyboardListener = onHideKeyboardListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN consults the listener, so move and up events always go through the
        // normal dispatch.
        if (onHideKeyboardListener != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            boolean isHide = onHideKeyboardListener.hideKeyboard();
            if(isHide) return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
