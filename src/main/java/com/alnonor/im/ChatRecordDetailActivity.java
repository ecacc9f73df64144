/*
 * Activity shell around ChatRecordDetailFragment whose only own logic is picking the top-bar title
 * from the conversation object in the intent.
 */
package com.alnonor.im;

import android.os.Bundle;

import com.alnonor.greendao.entity.DbGroupInfo;
import com.alnonor.greendao.entity.DbUserInfo;
import com.alnonor.haikoupolice.R;
import com.alnonor.im.frag.ChatRecordDetailFragment;
import com.r0adkll.slidr.Slidr;

import java.io.Serializable;

/**
 * Paged history of one conversation. ChatRecordDetailFragment reads the "user" extra (DbUserInfo
 * or DbGroupInfo) from this intent.
 */
public class ChatRecordDetailActivity extends ABaseActivity {

	private ChatRecordDetailFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Slidr.attach(this);
		setContentView(R.layout.base_activity_layout);
		initTopBar();
		mTopbar_title.setText(getTitleText(mIntent.getSerializableExtra(INTENT.USER)));
		fragment = new ChatRecordDetailFragment();
		loadFragment(fragment);
	}

	/**
	 * Title rule: a DbUserInfo gives its name, or its user id when the name is null or empty; a
	 * DbGroupInfo gives its group name; anything else, or an empty result, falls back to 聊天记录.
	 */
	private String getTitleText(Serializable obj) {
		String name = null;
		if (obj instanceof DbUserInfo) {
			name = ((DbUserInfo) obj).getMUserName();
			if (name == null || name.length() == 0) {
				name = ((DbUserInfo) obj).getMUserId();
			}
		} else if (obj instanceof DbGroupInfo) {
			name = ((DbGroupInfo) obj).getMGroupName();
		}
		return name == null || name.length() == 0 ? "聊天记录" : name;
	}

}
