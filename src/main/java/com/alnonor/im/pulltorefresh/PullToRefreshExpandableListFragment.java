package com.alnonor.im.pulltorefresh;

import android.os.Bundle;
import android.view.LayoutInflater;

/**
 * This class is an example for using PullToRefreshExpandableListView in a fragment
 */
public class PullToRefreshExpandableListFragment
		extends PullToRefreshBaseListFragment<PullToRefreshExpandableListView> {

	/**
	 * Builds the list from the activity context; the inflater and saved state go unused.
	 */
	@Override
	protected PullToRefreshExpandableListView onCreatePullToRefreshListView(LayoutInflater inflater,
			Bundle savedInstanceState) {
		return new PullToRefreshExpandableListView(getActivity());
	}

}
