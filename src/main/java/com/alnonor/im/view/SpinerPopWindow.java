/*
 * Uses a white ListView as the popup's content and handles its clicks itself: setAdatper hands the
 * adapter to the list, and onItemClick closes the popup before passing the position on.
 */
package com.alnonor.im.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alnonor.im.adapter.SpinnerAdapter;

/**
 * A drop-down list under a spinner-like image: shows the adapter's rows and reports the tapped
 * position to the item listener, then closes.
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	private final ListView mListView;
	private SpinnerAdapter mAdapter;
	private SpinnerAdapter.IOnItemSelectListener mItemSelectListener;

	public SpinerPopWindow(Context context) {
		super(context);
		mListView = new ListView(context);
		mListView.setBackgroundColor(Color.WHITE);
		mListView.setOnItemClickListener(this);
		setContentView(mListView);
		// Focusable and outside-touchable with a background drawable set, so a touch outside the
		// list or the back key dismisses the popup.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setAdatper(SpinnerAdapter adapter) {
		mAdapter = adapter;
		mListView.setAdapter(adapter);
	}

	public void setItemListener(SpinnerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dismisses first, so the listener runs with the popup already closed.
		dismiss();
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(position);
		}
	}
}
