package com.alnonor.im.pulltorefresh;

import android.os.Bundle;
import android.view.LayoutInflater;

/**
 * This class is an example for using PullToRefreshListView in a fragment
 */
public class PullToRefreshListFragment extends
		PullToRefreshBaseListFragment<PullToRefreshListView> {

	/**
	 * Builds the list from the activity context; the inflater and saved state go unused.
	 */
	@Override
	protected PullToRefreshListView onCreatePullToRefreshListView(
			LayoutInflater inflater, Bundle savedInstanceState) {
		return new PullToRefreshListView(getActivity());
	}
}
