package com.alnonor.im;

import android.os.Bundle;

import com.alnonor.haikoupolice.R;
import com.alnonor.im.frag.ChatRecordFragment;
import com.r0adkll.slidr.Slidr;

/**
 * 聊天记录: options for one conversation (view the history, delete it). The "user" extra is the
 * DbUserInfo or DbGroupInfo of the conversation; ChatRecordFragment reads it from this intent.
 */
public class ChatRecordActivity extends ABaseActivity {

	private ChatRecordFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Slidr.attach(this);
		setContentView(R.layout.base_activity_layout);
		initTopBar();
		mTopbar_title.setText("聊天记录");
		fragment = new ChatRecordFragment();
		loadFragment(fragment);
	}

}
