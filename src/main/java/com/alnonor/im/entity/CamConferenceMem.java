/*
 * Holds one conference participant's connection details, frame size and display state, linked to
 * an adapter view holder and a MyFrameView. It can be built from a MemberItem or from plain
 * strings, and the two constructors fill different fields.
 */
package com.alnonor.im.entity;

import com.alnonor.bsp.MyFrameView;
import com.alnonor.im.adapter.AVConferenceGvAdapter;

public class CamConferenceMem {

	public String name;
	public String channel;
	public String videochannel;
	public int width;
	public int height;
	public String cid;
	public String ip;
	public String port;
	public String pass_word;
	public boolean isShowVideo = false;
	public boolean isMute = false;
	public int rotatetimes = 3;
	public AVConferenceGvAdapter.ViewHolder vh;
	public MyFrameView mMyFrameView;
	public MemberItem memberItem;
	
	/**
	 * Only memberItem, the size and the connection fields are set here, so name, channel and
	 * videochannel stay null. mi must be non-null because its videoChannel is read.
	 */
	public CamConferenceMem(MemberItem mi, int w, int h, String connectnum,
			String ip1, String port1, String pass) {
		memberItem = mi;
		if (memberItem.videoChannel<=0) {
			isShowVideo = false;
		}
		width = w;
		height = h;
		cid = connectnum;
		ip = ip1;
		port = port1;
		pass_word = pass;
	}
	
	/**
	 * memberItem stays null for members made this way, so code reading it must allow for that.
	 */
	public CamConferenceMem(String name, String channel, String videochannel,
			int w, int h, String connectnum, String ip, String port, String pass) {
		this.name = name;
		this.channel = channel;
		this.videochannel = videochannel;
		width = w;
		height = h;
		cid = connectnum;
		this.ip = ip;
		this.port = port;
		pass_word = pass;
	}
}
