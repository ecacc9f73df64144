/*
 * Callbacks for keeping a list of item views in step with additions and deletions by adapter
 * position.
 */
package com.alnonor.im.listener;

import android.view.View;

import java.util.List;

public interface IOnDataSetChangedListener {
	void updateViewsPositionAfterDelete(int posInAdapter);
	void viewItemAdd(View view);
	void viewItemDelete(int posInAdapter);
	List<View> getListItemViews();
}
