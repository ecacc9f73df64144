package com.alnonor.im.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The search bar of the add-friend, add-group and create-group screens. The text goes to the
 * adapter as it is typed; those screens keep it and search when their button is pressed.
 */
public class AddSearchView extends MSearchView {

	public AddSearchView(Context context) {
		super(context);
	}

	public AddSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
