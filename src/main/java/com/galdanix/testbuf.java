/*
 * Turns text commands into MessageManager requests and receives that manager's callbacks through
 * HighLayerCallback. handleInput picks a request from the first token and passes the later tokens
 * as arguments, trimmed and parsed as numbers where needed. Results are ignored and timeouts are
 * only logged.
 */
package com.galdanix;

import com.gx.im.message.CLoginRequestResponse;
import com.gx.im.message.CMessageHeader;
import com.gx.im.net.HighLayerCallback;
import com.gx.im.net.MessageManager;
import com.gx.im.util.ShowLog;

public class testbuf implements HighLayerCallback {
	public MessageManager mMessageManager = new MessageManager();
	public CLoginRequestResponse mLoginResponse;

	@Override
	public void onResult(CMessageHeader message) {

	}

	@Override
	public void onTimeout(CMessageHeader message) {
		ShowLog.out("onTimeout");
	}

	/**
	 * parms[0] must be non-null, and most commands read parms[1] and parms[2], so a short array
	 * throws ArrayIndexOutOfBoundsException. Unknown commands, "login" and "post" do nothing.
	 */
	public void handleInput(String[] parms) {
		if (parms[0].equals("login")) {

		} else if (parms[0].equals("chat")) {
			// A non-numeric id throws NumberFormatException. For example, "chat", "42", "hi" sends
			// "hi" to 42, and the chat text is not trimmed.
			mMessageManager.sendChatMessage(Long.parseLong(parms[1].trim()),
					parms[2], "1111");
		} else if (parms[0].equals("reg")) {
			mMessageManager.registerOnServer("default", parms[1].trim(),
					parms[2].trim(), "123", null);
		} else if (parms[0].equals("groupchat")) {
			mMessageManager.sendGroupChatMessage(
					Long.parseLong(parms[1].trim()), parms[2].trim(), "1111");
		} else if (parms[0].equals("post")) {

		} else if (parms[0].equals("reg")) {
			mMessageManager.registerOnServer("default", parms[1].trim(),
					parms[2].trim(), "123", null);
		} else if (parms[0].equals("creategroup")) {
			mMessageManager.createGroup(parms[1].trim(), "default", "11111");
		} else if (parms[0].equals("getmember")) {
			mMessageManager.GetGroupMemberRequest(
					Integer.parseInt(parms[1].trim()), null);
		} else if (parms[0].equals("joingroup")) {
			mMessageManager.joinGroupApply(Integer.parseInt(parms[1].trim()),
					Integer.parseInt(parms[2].trim()), "1111");
		} else if (parms[0].equals("ping")) {
			mMessageManager.pong(0L, 0L);
		}
	}
}
