/*
 * Adapters implement this to give the swipe layout id for a position.
 */
package com.alnonor.im.view;

public interface SwipeAdapterInterface {
	//子类去实现这个方法，返回一个swipeLayout控件的id
	public int getSwipeLayoutResourceId(int position);
}
