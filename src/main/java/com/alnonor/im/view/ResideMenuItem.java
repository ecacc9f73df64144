/*
 * Builds each row in code. Both kinds set vertical centring and the same padding, then differ: the
 * log-out form adds only a fixed-width button, while the icon form adds an icon and a title,
 * colours the title and makes the row clickable.
 */
package com.alnonor.im.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.im.tool.Utils;

/**
 * One row of the side menu: an icon and a title. The one-argument constructor makes the log-out
 * row, a single button with the id btn_loginout_quit.
 */
public class ResideMenuItem extends LinearLayout {

	/**
	 * Both stay null in the log-out form, which is why each setter checks its view first.
	 */
	private ImageView iv_icon;
	private TextView tv_title;

	/** The log-out row. */
	public ResideMenuItem(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = Utils.dpToPx(context, 12);
		setPadding(pad, pad, pad, pad);
		Button quit = new Button(context);
		quit.setId(R.id.btn_loginout_quit);
		quit.setText("退出登录");
		addView(quit, new LayoutParams(Utils.dpToPx(context, 160), LayoutParams.WRAP_CONTENT));
	}

	public ResideMenuItem(Context context, int icon, String title) {
		// Defaults the title color to white.
		this(context, icon, title, "#FFFFFF");
	}

	public ResideMenuItem(Context context, int icon, String title, String color) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = Utils.dpToPx(context, 12);
		setPadding(pad, pad, pad, pad);
		// Makes the whole row take clicks, so a click listener on the item fires anywhere in the
		// row.
		setClickable(true);
		iv_icon = new ImageView(context);
		int size = Utils.dpToPx(context, 28);
		addView(iv_icon, new LayoutParams(size, size));
		tv_title = new TextView(context);
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_title.setPadding(pad, 0, 0, 0);
		addView(tv_title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		iv_icon.setImageResource(icon);
		tv_title.setText(title);
		setTitleColor(color);
	}

	public void setIcon(int icon) {
		if (iv_icon != null)
			iv_icon.setImageResource(icon);
	}

	public void setTitle(String title) {
		if (tv_title != null)
			tv_title.setText(title);
	}

	/** A color string such as "#666666". */
	public void setTitleColor(String color) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot read, such as
		// one without the leading '#'.
		if (tv_title != null)
			tv_title.setTextColor(Color.parseColor(color));
	}
}
