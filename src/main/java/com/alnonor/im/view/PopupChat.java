/*
 * Builds a small popup with a name label and two buttons. One button starts a chat, and the
 * other's label switches between viewing a person's and a group's details. The caller's click and
 * dismiss listeners are wired in the constructor. The public heightUse, popHeight and showX fields
 * give precomputed pixel values for placing the window.
 */
package com.alnonor.im.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.tool.Utils;

public class PopupChat extends PopupWindow{
	/**
	 * 聊天
	 * 查看个人信息
	 * 查看群组信息
	 */
	private View mView;
	private Button chat,lookInfo;
	private TextView name;
	public int heightUse;
	public int popHeight;
	public int showX;
	


	

	public PopupChat(Context context,final View.OnClickListener listener,final OnDismissListener diss){
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.look_chat_pop, null);
		chat = (Button) mView.findViewById(R.id.chat_begin);
		lookInfo = (Button) mView.findViewById(R.id.look_info);
		name = (TextView) mView.findViewById(R.id.name);
		// With a null listener both buttons stay inert, but the popup still shows and dismisses.
		if (listener!=null) {
			chat.setOnClickListener(listener);
			lookInfo.setOnClickListener(listener);
		}
		setContentView(mView);
		setWidth(Utils.dpToPx(context, 180));
		setHeight(Utils.dpToPx(context, 150));
		setFocusable(true);
		setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
		setOnDismissListener(diss);
		// Height taken by a 55 dp strip plus the status bar.
		heightUse = Utils.dpToPx(ZApp.getInstance(), 55)
				+ Utils.getStatusHeight(ZApp.getInstance());
		popHeight=Utils.dpToPx(ZApp.getInstance(), 150);
		int popWidth = Utils.dpToPx(ZApp.getInstance(), 180);
		// Horizontal offset that centres the 180 dp window. At density 3 on a 1080 px screen,
		// (1080 - 540) / 2 = 270.
		showX = (Utils.getScreenWidth(ZApp.getInstance())-popWidth)/2;
		
	}
	public void setName(String strName){
		if (name!=null) {
			name.setText(strName);
		}
	}
	public void setCheckGroup(){
		lookInfo.setText("查看群组信息");
	}
	public void setCheckFriend(){
		lookInfo.setText("查看个人信息");
	}

}
