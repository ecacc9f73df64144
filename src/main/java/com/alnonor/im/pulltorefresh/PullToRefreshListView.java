/*
 * Wraps a list view for pull-to-refresh. createRefreshableView is final, so subclasses change the
 * list only through createListView, and the id is set after that hook so it is always the list id.
 */
package com.alnonor.im.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.alnonor.im.view.InternalListView;
import com.alnonor.im.view.InternalListViewSDK9;

/**
 * A ListView that can be pulled down to refresh.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	/** Subclasses may return their own list; it keeps the id android.R.id.list. */
	protected ListView createListView(Context context, AttributeSet attrs) {
		return new InternalListViewSDK9(context, attrs);
	}

	@Override
	protected final ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = createListView(context, attrs);
		// Set on whatever the hook returns, which replaces any id that came from attrs.
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		// A pull may start when the list is empty, has not been laid out yet, or its first row
		// sits fully below the top padding. For example, with padding 8, a row top of 8 allows a
		// pull, but a row top of -3 means part of the row is scrolled off, so it does not.
		if (lv.getCount() == 0 || lv.getChildCount() == 0)
			return true;
		if (lv.getFirstVisiblePosition() > 0)
			return false;
		View first = lv.getChildAt(0);
		return first.getTop() >= lv.getPaddingTop();
	}
}
