/*
 * Builds a one-row popup of copy, delete and quote buttons for a message. The caller passes the
 * buttons' listener to the constructor and calls notifyComing before showing the popup, which
 * picks the horizontal offset and the labels. The caller then reads heightUse, popHeight and showX
 * to place the window.
 */
package com.alnonor.im.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.tool.Utils;

public class PopupMessage extends PopupWindow {
	/**
	 * 复制
	 * 引用/删除
	 */
	private View mView;
	private Button copy, remove, quote;
	public int heightUse;
	public int popHeight;
	public int showX;
	private int popWidth;

	public PopupMessage(Context context, final View.OnClickListener listener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.pop_message_long, null);
		copy = (Button) mView.findViewById(R.id.message_copy);
		remove = (Button) mView.findViewById(R.id.message_remove);
		quote = (Button) mView.findViewById(R.id.message_quote);
		if (listener != null) {
			copy.setOnClickListener(listener);
			remove.setOnClickListener(listener);
			quote.setOnClickListener(listener);
		}
		setContentView(mView);
		setWidth(Utils.dpToPx(context, 220));
		setHeight(Utils.dpToPx(context, 50));
		setFocusable(true);
		setBackgroundDrawable(context.getResources().getDrawable(
				R.color.transparent));

		heightUse = Utils.dpToPx(ZApp.getInstance(), 55)
				+ Utils.getStatusHeight(ZApp.getInstance());
		popHeight = Utils.dpToPx(ZApp.getInstance(), 50);
		popWidth = Utils.dpToPx(ZApp.getInstance(), 220);


	}

	public void notifyComing(boolean isComing,int type) {
		if (isComing) {
			// The offset is derived from popHeight, not from the width. With popHeight 150 px and
			// popWidth 660 px on a 1080 px screen, true gives 180, and false gives 1080 - 180 -
			// 660 = 240, so the window ends 180 px from the right.
			showX = (int) (popHeight * 1.2);
		} else {
			showX = (int) (Utils.getScreenWidth(ZApp
					.getInstance()) - popHeight * 1.2) - popWidth;
		}
		// Type 0 hides the quote button and keeps the copy label. Any other type shows the button
		// as a view action and relabels copy as save.
		if (type==0) {
			quote.setText("引用");
			quote.setVisibility(View.GONE);
			copy.setText("复制");
		}else {
			quote.setVisibility(View.VISIBLE);
			quote.setText("查看");
			copy.setText("保存");
		}
	}

}
