/*
 * Search bar for camera names built on MSearchView. It moves between a collapsed state, where the
 * field is hidden and the bar is the tap target, and an editing state with a focused field, a
 * visible cancel button and the soft keyboard. cameraInit, called from both constructors, caches
 * the icon and bar, enters the collapsed state and hooks up cancel. onClick handles the bar and
 * cancel taps, and each switch is reported to searchStateChange; centerSearchButton performs the
 * reset to the collapsed state.
 */
package com.alnonor.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alnonor.haikoupolice.R;

public class CameraSearchView extends MSearchView implements View.OnClickListener {

    private LinearLayout search_bar;
    private RelativeLayout.LayoutParams searchParams;
    private ImageButton searchBtn;
    private InputMethodManager imm;

    public CameraSearchView(Context context) {
        super(context);

        cameraInit();
    }

    public CameraSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        cameraInit();
    }

    public void cameraInit() {
        mSearchText.setCursorVisible(true);
        // With the field's own click handler cleared, the bar's listener alone decides when
        // editing starts.
        mSearchText.setOnClickListener(null);
        mSearchText.setHint("请输入摄像头的名字");
        searchBtn = (ImageButton) findViewById(R.id.searchview_ib_icon);
        // The icon's LayoutParams are kept and edited in place; setLayoutParams re-applies them so
        // the icon is laid out again.
        searchParams = (RelativeLayout.LayoutParams) searchBtn.getLayoutParams();
        searchBtn.setClickable(false);
        search_bar = (LinearLayout) findViewById(com.zhy.autolayout.R.id.search_bar);
        search_bar.setClickable(true);

        // centerSearchButton needs search_bar and searchParams, so it must run after both lookups
        // above.
        centerSearchButton();
        mBtCancelSearch.setOnClickListener(this);
        imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        int vid= v.getId();
        // Bar tap: switch to editing. The bar's listener is dropped so the tap does not repeat,
        // and focus goes to the now visible field.
        if (vid == com.zhy.autolayout.R.id.search_bar) {
            sousuo.setVisibility(GONE);
            search_bar.setOnClickListener(null);
            // Passing 0 removes the centering rule before left alignment is added.
            searchParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            searchParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            searchBtn.setLayoutParams(searchParams);
            mSearchText.setVisibility(VISIBLE);
            mSearchText.setFocusable(true);
            mSearchText.setFocusableInTouchMode(true);
            mSearchText.requestFocus();

            // The cancel button shows only in the editing state; the cancel branch hides it again.
            mBtCancelSearch.setVisibility(View.VISIBLE);

            if (searchStateChange != null) {//切换到ModleFocusOn模式
                searchStateChange.setState(ModleFocusOn);
            }
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);

        } else if (vid == R.id.searchview_cancel_bt) {
            // The filter is applied before the field is emptied, so it runs on the current text.
            sousuo.setVisibility(VISIBLE);
            mBtCancelSearch.setVisibility(GONE);
            executeFilter();

            centerSearchButton();
            imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
            if (searchStateChange != null) {//切换到ModleFocusOver模式
                searchStateChange.setState(ModleFocusOver);
            }
        }
    }

    /**
     * Restores the collapsed state: the bar listens for taps again, the icon stays left-aligned,
     * and the field is emptied, loses focus and is hidden.
     */
    public void centerSearchButton() {
        search_bar.setOnClickListener(this);
        searchParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        searchParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        searchBtn.setLayoutParams(searchParams);
        mSearchText.setText("");
        mSearchText.clearFocus();
        mSearchText.setVisibility(GONE);
    }

}
