/*
 * Callback that receives a keyword to search groups by.
 */
package com.alnonor.im.view;

public interface GroupSearch
{
	public void setGroupSearch(String keyword);
}
