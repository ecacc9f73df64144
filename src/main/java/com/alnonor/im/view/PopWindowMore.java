/*
 * Builds a fixed-size dropdown menu from the popwindow_more layout. Getters hand its rows, labels
 * and icons to the caller, who can change their text, images or visibility. One click listener
 * from the caller is set on five of the six rows, so it must tell them apart from the View it
 * receives. msetVisible and msetHeight resize the window after it is built.
 */
package com.alnonor.im.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.im.tool.Utils;

public class PopWindowMore extends PopupWindow {

	Context context;
	View view;

	LinearLayout pop_01_ll, pop_02_ll, pop_03_ll, pop_04_ll, pop_05_ll,
			pop_06_ll;
	TextView pop_01_tv, pop_02_tv;
	ImageView pop_01_iv, pop_02_iv;

	@SuppressWarnings("deprecation")
	public PopWindowMore(Context context, View.OnClickListener listeners) {

		super(context);

		this.context = context;

		view = LayoutInflater.from(context).inflate(R.layout.popwindow_more,
				null);
		setContentView(view);
		setFocusable(true); // 设置弹窗内可点击
		setTouchable(true); // 设置弹窗可触摸
		setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
		// The window starts at 125 by 100 dp, converted to pixels for the current screen density.
		int height = Utils.dpToPx(context, 100);
		int width = Utils.dpToPx(context, 125);

		setHeight(height);
		setWidth(width);
		// A background drawable, even an empty one, is set together with outside-touchable so that
		// PopupWindow can react to touches outside the window.
		@SuppressWarnings("deprecation")
		BitmapDrawable drawable = new BitmapDrawable();

		setBackgroundDrawable(drawable);

		pop_01_ll = (LinearLayout) view.findViewById(R.id.pop_01_ll);
		pop_02_ll = (LinearLayout) view.findViewById(R.id.pop_02_ll);
		pop_03_ll = (LinearLayout) view.findViewById(R.id.pop_03_ll);
		pop_04_ll = (LinearLayout) view.findViewById(R.id.pop_04_ll);
		pop_05_ll = (LinearLayout) view.findViewById(R.id.pop_05_ll);
		pop_06_ll = (LinearLayout) view.findViewById(R.id.pop_06_ll);
		pop_01_tv = (TextView) view.findViewById(R.id.pop_01_tv);
		pop_02_tv = (TextView) view.findViewById(R.id.pop_02_tv);
		pop_01_iv = (ImageView) view.findViewById(R.id.pop_01_iv);
		pop_02_iv = (ImageView) view.findViewById(R.id.pop_02_iv);

		// The same listener serves every wired row, so it must branch on the id of the clicked
		// view.
		pop_01_ll.setOnClickListener(listeners);

		pop_02_ll.setOnClickListener(listeners);
		pop_04_ll.setOnClickListener(listeners);
		pop_05_ll.setOnClickListener(listeners);
		pop_06_ll.setOnClickListener(listeners);
	}

	public View getView() {
		return view;
	}
	
	

	public LinearLayout getPop_01_ll() {
		return pop_01_ll;
	}

	public LinearLayout getPop_02_ll() {
		return pop_02_ll;
	}

	public TextView getPop_01_tv() {
		return pop_01_tv;
	}

	public TextView getPop_02_tv() {
		return pop_02_tv;
	}

	public ImageView getPop_01_iv() {
		return pop_01_iv;
	}

	public ImageView getPop_02_iv() {
		return pop_02_iv;
	}

	public LinearLayout getPop_03_ll() {
		return pop_03_ll;
	}

	public LinearLayout getPop_04_ll() {
		return pop_04_ll;
	}

	public LinearLayout getPop_05_ll() {
		return pop_05_ll;
	}

	public LinearLayout getPop_06_ll() {
		return pop_06_ll;
	}
	
	/**
	 * Showing row 04 also grows the window to 200 dp so the extra row fits. Hiding it leaves the
	 * height as it is, so callers use msetHeight to shrink it again.
	 */
	public void msetVisible(Boolean hideOrShow){
		if(hideOrShow){
			pop_04_ll.setVisibility(View.VISIBLE);
			setHeight(Utils.dpToPx(context, 200));
		}else{
			pop_04_ll.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Takes a height in dp and converts it to pixels before applying it.
	 */
	public void msetHeight(int dp){
		setHeight(Utils.dpToPx(context, dp));
	}

}
