/*
 * A button that starts disabled with a fixed background, padding and text size, and on each draw
 * picks white or gray text from its enabled state.
 */
package com.alnonor.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.alnonor.haikoupolice.R;

public class EnabledStateButton extends Button{
	
	public EnabledStateButton(Context context) {
		super(context, null);
		init();
	}
	
	public EnabledStateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init()
	{
		setBackgroundResource(R.drawable.send_drawable);
		// 4 dp in pixels, so the padding is 12 dp horizontally and 8 dp vertically; at density 2
		// that is 24 and 16 px.
		int value = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getContext().getResources().getDisplayMetrics());
		setPadding(value * 3, value * 2, value * 3, value * 2);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		setEnabled(false);
	}
	
	@Override
	protected void onDraw(Canvas paramCanvas)
	{
		// Set before super.onDraw so the color applies to this frame.
		if (isEnabled()){
			setTextColor(Color.WHITE);
		} else {
			setTextColor(Color.GRAY);
		}
		super.onDraw(paramCanvas);
	}
}
