/*
 * Singleton transfer listener that registers itself with ImManager in its private constructor and
 * reacts only to finished receives. File info, send results, progress and timestamp callbacks are
 * ignored.
 */
package com.alnonor.im.manager;

import android.content.Intent;

import com.alnonor.haikoupolice.ZApp;
import com.gx.im.data.ImFileInfo;
import com.gx.im.data.ImTransferResult;
import com.gx.im.sdk.ImDataManager;
import com.gx.im.sdk.ImListenerTransfer;
import com.gx.im.sdk.ImManager;

/**
 * Waits for this account's own avatar to finish downloading, then broadcasts
 * com.alnonor.im.SLIDE_IMG.
 */
public class MgrSlideImg implements ImListenerTransfer{
	public static MgrSlideImg mgrSlideImg = new MgrSlideImg(); 
	
	private MgrSlideImg(){
		ImManager.getInstance().addListener(ImListenerTransfer.class,this);
	}
	
	public static MgrSlideImg getInstance() {
		return mgrSlideImg;
	}

	@Override
	public void onFileInfo(ImFileInfo ret) {

	}

	@Override
	public void onSendResult(ImTransferResult ret) {

	}
	
	@Override
	public void onReceiveResult(ImTransferResult ret) {
		String ava = ImDataManager.getInstance().getUserInfo().getAvatarID();
		// Only a successful transfer whose task ID equals the account's avatar ID matches. The
		// listener then unregisters before broadcasting, so this instance sends the broadcast at
		// most once.
		if(ret.getResult() == true && ava.equals(ret.getTaskid())){
			ImManager.getInstance().removeListener(ImListenerTransfer.class, this);
			//本人头像接收完成后发送广播
			Intent it = new Intent("com.alnonor.im.SLIDE_IMG");
			ZApp.getInstance().sendBroadcast(it);
		}
	}

	@Override
	public void onFilePercent(String tid, int percent) {

	}

	@Override
	public void onFileSendTimeStamp(String tid, long sourceTimeStamp, long timestampEnd, String md5) {

	}

}
