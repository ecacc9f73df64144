/*
 * Lets an adapter receive a filter string.
 */
package com.alnonor.im.view;

public interface IFilterableAdapter
{
	public void setFilterString(String string);
}
