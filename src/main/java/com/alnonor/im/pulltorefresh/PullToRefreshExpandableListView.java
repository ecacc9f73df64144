/*
 * Wraps an ExpandableListView for pull-to-refresh: the list is built with the list id, and a pull
 * may start only while the list shows its very top.
 */
package com.alnonor.im.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that can be pulled down to refresh.
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		ExpandableListView lv = new ExpandableListView(context, attrs);
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ExpandableListView lv = getRefreshableView();
		// An empty adapter, or a list that has not been laid out yet, counts as being at the top.
		if (lv.getCount() == 0 || lv.getChildCount() == 0)
			return true;
		if (lv.getFirstVisiblePosition() > 0)
			return false;
		View first = lv.getChildAt(0);
		// Only the first row is on screen here, so the pull may start once that row's top is not
		// above the top padding. With padding 8, a top of 8 passes and a top of -3 fails.
		return first.getTop() >= lv.getPaddingTop();
	}
}
