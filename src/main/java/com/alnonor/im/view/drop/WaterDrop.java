/*
 * A TextView drawn as a red oval with white, centred text, styled the same way by both
 * constructors through init.
 */
package com.alnonor.im.view.drop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.alnonor.im.tool.Utils;

/**
 * The red round badge with an unread count.
 */
public class WaterDrop extends TextView {

	public WaterDrop(Context context) {
		super(context);
		init(context);
	}

	public WaterDrop(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.OVAL);
		bg.setColor(Color.RED);
		setBackground(bg);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		// Width and height share one 20 dp minimum, so a one-digit count shows as a circle and
		// longer text widens it into an oval.
		int size = Utils.dpToPx(context, 20);
		setMinWidth(size);
		setMinHeight(size);
		setIncludeFontPadding(false);
	}
}
