/*
 * Callback that receives a keyword to search friends by.
 */
package com.alnonor.im.view;

public interface FriendSearch
{
	public void setFriendSearch(String keyword);
}
