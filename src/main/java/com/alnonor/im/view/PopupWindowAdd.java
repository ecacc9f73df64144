/*
 * Builds a full-width bottom sheet with three add actions and a cancel entry, over a
 * semi-transparent dark backdrop. The three actions go to the caller's listener when one is given.
 * Cancel, and any release above the pop_layout panel, dismiss the window. The fields are protected
 * so that subclasses can reach the views.
 */
package com.alnonor.im.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;

/**
 * 
 * 设置弹窗口
 */
public class PopupWindowAdd extends PopupWindow {

	protected TextView addFriend, add2Group, addGroup, cancel;

	protected View mView;

	public PopupWindowAdd(Context context, View.OnClickListener listener) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.popupwindow_add, null);
		addFriend = (TextView) mView.findViewById(R.id.popaddfriend);
		add2Group = (TextView) mView.findViewById(R.id.popadd2group);
		addGroup = (TextView) mView.findViewById(R.id.popaddgroup);
		cancel = (TextView) mView.findViewById(R.id.popcancel);
		// With a null listener the three actions stay inert, but cancel still works.
		if (listener != null) {
			addFriend.setOnClickListener(listener);
			add2Group.setOnClickListener(listener);
			addGroup.setOnClickListener(listener);
		}
		// 取消按钮
		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// 销毁弹出框
				dismiss();
			}
		});

		// 设置弹出窗体的View
		this.setContentView(mView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x58000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The panel's top, in mView coordinates, is the dividing line: with the top at 800
				// px, an ACTION_UP at y 500 dismisses, and one at y 900 does not.
				int height = mView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch that reaches mView is consumed, including touches on the panel
				// outside the entries.
				return true;
			}
		});

	}

}
