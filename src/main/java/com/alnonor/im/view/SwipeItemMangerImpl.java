/*
 * Keeps state in two places: the position records (one int in Single mode, a set in Multiple mode)
 * and the set of SwipeLayouts bound so far. openItem, closeItem and setMode change the records and
 * call notifyDataSetChanged, so every row passes through bind again and is opened or closed to
 * match. Drags work the other way: a RowListener on each layout writes the records when it hears
 * the layout open or close.
 */
package com.alnonor.im.view;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps track of the open rows of a list of swipe rows. In Single mode opening one row closes the
 * others and getOpenItems holds the open position or -1; in Multiple mode any number stay open.
 * The adapter calls bind for every row it hands out; the row's SwipeLayout is found by the id the
 * adapter names.
 */
public class SwipeItemMangerImpl implements SwipeItemMangerInterface {

	public enum Mode {
		Single, Multiple
	}

	public static final int INVALID_POSITION = -1;

	private Mode mode = Mode.Single;
	private int mOpenPosition = INVALID_POSITION;
	private final Set<Integer> mOpenPositions = new HashSet<Integer>();
	private final Set<SwipeLayout> mShownLayouts = new HashSet<SwipeLayout>();
	private final BaseAdapter mAdapter;
	private final SwipeAdapterInterface swipeAdapter;

	public SwipeItemMangerImpl(BaseAdapter adapter) {
		if (!(adapter instanceof SwipeAdapterInterface)) {
			throw new IllegalArgumentException("adapter must implement SwipeAdapterInterface");
		}
		mAdapter = adapter;
		swipeAdapter = (SwipeAdapterInterface) adapter;
	}

	/** Registers the row's SwipeLayout for position; call from getView. */
	public void bind(View row, int position) {
		SwipeLayout layout = (SwipeLayout) row.findViewById(swipeAdapter.getSwipeLayoutResourceId(position));
		if (layout == null)
			return;
		// The listener is stored as a tag keyed by the layout's id, so a recycled row keeps a
		// single listener and only its position changes.
		Object tag = layout.getTag(swipeAdapter.getSwipeLayoutResourceId(position));
		RowListener listener;
		if (tag instanceof RowListener) {
			listener = (RowListener) tag;
		} else {
			listener = new RowListener();
			layout.addSwipeListener(listener);
			layout.setTag(swipeAdapter.getSwipeLayoutResourceId(position), listener);
		}
		// Being a set, a recycled layout counts once; layouts that are no longer shown stay in it
		// until removeShownLayouts or setMode.
		mShownLayouts.add(layout);
		listener.position = position;
		// Opening or closing the layout fires its listener, and because the position was set just
		// above, the callback writes the record for the right row.
		if (isOpen(position)) {
			layout.open();
		} else {
			layout.close();
		}
	}

	@Override
	public void openItem(int position) {
		if (mode == Mode.Multiple) {
			mOpenPositions.add(position);
		} else {
			mOpenPosition = position;
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void closeItem(int position) {
		if (mode == Mode.Multiple) {
			mOpenPositions.remove(position);
		} else if (mOpenPosition == position) {
			mOpenPosition = INVALID_POSITION;
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void closeAllExcept(SwipeLayout exceptLayout) {
		for (SwipeLayout s : mShownLayouts) {
			if (s != exceptLayout)
				s.close();
		}
		// A null argument closes every shown layout and clears both records; when a layout is
		// given, only the views close, and their listeners' onClose calls update the records.
		if (exceptLayout == null) {
			mOpenPosition = INVALID_POSITION;
			mOpenPositions.clear();
		}
	}

	@Override
	public List<Integer> getOpenItems() {
		if (mode == Mode.Multiple) {
			return new ArrayList<Integer>(mOpenPositions);
		}
		// In Single mode the list always has exactly one element, -1 when nothing is open, and
		// Arrays.asList makes it fixed-size.
		return Arrays.asList(mOpenPosition);
	}

	@Override
	public List<SwipeLayout> getOpenLayouts() {
		List<SwipeLayout> open = new ArrayList<SwipeLayout>();
		for (SwipeLayout s : mShownLayouts) {
			if (s.getOpenStatus() == SwipeLayout.Status.Open)
				open.add(s);
		}
		return open;
	}

	@Override
	public void removeShownLayouts(SwipeLayout layout) {
		mShownLayouts.remove(layout);
	}

	@Override
	public boolean isOpen(int position) {
		if (mode == Mode.Multiple)
			return mOpenPositions.contains(position);
		return mOpenPosition == position;
	}

	@Override
	public void setMode(Mode mode) {
		this.mode = mode;
		mOpenPositions.clear();
		mShownLayouts.clear();
		mOpenPosition = INVALID_POSITION;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public Mode getMode() {
		return mode;
	}

	private class RowListener implements SwipeLayout.SwipeListener {
		int position;

		@Override
		public void onStartOpen(SwipeLayout layout) {
			if (mode == Mode.Single)
				closeAllExcept(layout);
		}

		@Override
		public void onOpen(SwipeLayout layout) {
			if (mode == Mode.Multiple) {
				mOpenPositions.add(position);
			} else {
				closeAllExcept(layout);
				mOpenPosition = position;
			}
		}

		@Override
		public void onClose(SwipeLayout layout) {
			if (mode == Mode.Multiple) {
				mOpenPositions.remove(position);
			} else if (mOpenPosition == position) {
				mOpenPosition = INVALID_POSITION;
			}
		}
	}
}
