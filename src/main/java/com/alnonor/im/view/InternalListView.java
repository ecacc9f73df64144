/*
 * Both setEmptyView and setEmptyViewInternal go straight to ListView's own setEmptyView, so the
 * pull-to-refresh wrapper can set the empty view through the EmptyViewMethodAccessor interface.
 */
package com.alnonor.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.alnonor.im.pulltorefresh.EmptyViewMethodAccessor;

/**
 * The ListView inside a pull-to-refresh list.
 */
public class InternalListView extends ListView implements EmptyViewMethodAccessor {

	public InternalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setEmptyView(View emptyView) {
		super.setEmptyView(emptyView);
	}

	@Override
	public void setEmptyViewInternal(View emptyView) {
		super.setEmptyView(emptyView);
	}
}
