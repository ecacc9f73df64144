/*
 * Builds a full-width bottom sheet with a delete button and a cancel button, sliding in with the
 * AnimBottom style over a fully transparent background. Delete clicks go to the caller's listener.
 * Cancel, and any release above the pop_layout panel, dismiss the window.
 */
package com.alnonor.im.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.alnonor.haikoupolice.R;

/**
 * 
 * 设置弹窗口
 */
public class PopupMenuWindow extends PopupWindow {

	private Button btn_delete;
	private Button btn_cancel;
	private View mMenuView;

	public PopupMenuWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_del, null);
		btn_delete = (Button) mMenuView.findViewById(R.id.pop_btn_delete);
		btn_cancel = (Button) mMenuView.findViewById(R.id.pop_btn_cancel);
		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置按钮监听
		btn_delete.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The top of pop_layout, in mMenuView coordinates, marks where the panel starts. A
				// finger lifted above it counts as outside; with the top at 800 px, a release at y
				// 500 dismisses.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch that reaches mMenuView is consumed, including taps on the panel that
				// miss both buttons.
				return true;
			}
		});

	}

}
