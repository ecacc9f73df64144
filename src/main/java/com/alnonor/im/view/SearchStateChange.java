/*
 * Callback through which an implementer receives an integer search state.
 */
package com.alnonor.im.view;

public interface SearchStateChange {
	public abstract void setState(int state);
}
