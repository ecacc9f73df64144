/*
 * Search bar built on AddSearchView that switches between two states. When collapsed, the text
 * field is hidden and the whole bar takes taps; when editing, the field has focus and the soft
 * keyboard is up. searchInit, run by both constructors, finds the icon and the bar, puts the view
 * in the collapsed state and wires the cancel button. onClick moves between the states and reports
 * each switch through searchStateChange with MSearchView's mode constants. centerSearchButton is
 * the shared reset back to the collapsed state.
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

public class AddFriendSearchView extends AddSearchView implements View.OnClickListener {
    private LinearLayout search_bar;
    private RelativeLayout.LayoutParams searchParams;
    private ImageButton searchBtn;
    private InputMethodManager imm;

    public AddFriendSearchView(Context context) {
        super(context);

        searchInit();
    }

    public AddFriendSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        searchInit();
    }

    public void searchInit() {

        // Clearing the field's click handler leaves taps on the bar, not on the field, to start
        // editing.
        mSearchText.setCursorVisible(true);
        mSearchText.setOnClickListener(null);
        mSearchText.setHint("请输入查找条件");
        searchBtn = (ImageButton) findViewById(R.id.searchview_ib_icon);
        // searchParams is the icon's own LayoutParams object: the rule changes below edit it in
        // place, and setLayoutParams hands it back so a new layout is requested.
        searchParams = (RelativeLayout.LayoutParams) searchBtn.getLayoutParams();
        searchBtn.setClickable(false);
        search_bar = (LinearLayout) findViewById(com.zhy.autolayout.R.id.search_bar);
        // The bar must be clickable so it still gets taps while the text field is gone.
        search_bar.setClickable(true);

        centerSearchButton();
        mBtCancelSearch.setOnClickListener(this);
        imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Starts with the keyboard hidden, matching the collapsed state set up just above.
        imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
    }

    public void setHint(String text) {
        mSearchText.setHint(text);
    }


    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Bar tapped: switch to editing. The bar's listener is removed so later taps go to the
        // field and do not run this branch again.
        if (vid == com.zhy.autolayout.R.id.search_bar) {
            sousuo.setVisibility(GONE);
            search_bar.setOnClickListener(null);
            // A rule value of 0 clears horizontal centering; the icon is then pinned to the
            // parent's left edge.
            searchParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            searchParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            searchBtn.setLayoutParams(searchParams);
            mSearchText.setVisibility(VISIBLE);
            mSearchText.setFocusable(true);
            mSearchText.setFocusableInTouchMode(true);
            mSearchText.requestFocus();

            if (searchStateChange != null) {//切换到ModleFocusOn模式
                searchStateChange.setState(MSearchView.ModleFocusOn);
            }
            // toggleSoftInput flips the keyboard's visibility instead of forcing it shown.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (vid == R.id.searchview_cancel_bt) {
            sousuo.setVisibility(VISIBLE);
            mBtCancelSearch.setVisibility(GONE);
            executeFilter();
            centerSearchButton();
            imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
            if (searchStateChange != null) {//切换到ModleFocusOver模式
                searchStateChange.setState(MSearchView.ModleFocusOver);
            }
        }
    }

    /**
     * Re-attaches this view as the bar's listener, which makes the bar branch of onClick reachable
     * again. It leaves the icon left-aligned and empties, unfocuses and hides the field; the rules
     * are overwritten each time, so repeated calls give the same layout.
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
