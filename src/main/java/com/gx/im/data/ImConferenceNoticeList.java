package com.gx.im.data;

import java.util.ArrayList;

/**
 * Conference notices in the order the server listed them.
 */
public class ImConferenceNoticeList {
	private ArrayList<ImConferenceNotice> mList = new ArrayList<ImConferenceNotice>();

	public void appendConferenceNotice(ImConferenceNotice notice) {
		mList.add(notice);
	}

	public ArrayList<ImConferenceNotice> getConferenceNoticeList() {
		return mList;
	}
}
