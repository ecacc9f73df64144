/*
 * Holds one conference participant: its channel numbers, video size, connection details and the
 * view objects it is drawn into. The nested MemberItem describes a member by name and channel
 * numbers. Two ConferenceMember objects are equal when their cid and the user_uuid of their
 * channel numbers match, while MemberItem equality uses name, channel and videoChannel. All fields
 * are public and mutable, so callers read and change them directly.
 */
package com.alnonor.im.control;

import com.alnonor.bsp.MyFrameView;
import com.alnonor.im.adapter.AVConferenceGvAdapter;
import com.gx.im.data.McUserChannelNumber;

public class ConferenceMember {

	public boolean isShowVideo = false;

	public boolean isMute = false;

	public int rotateCount = 0;

	public McUserChannelNumber mcUserChannelNumber;

	public int width;
	public int height;

	public String cid;
	public String ip;
	public String port;

	public String pass_word;

	public AVConferenceGvAdapter.ViewHolder vh;

	public MyFrameView mMyFrameView;

	public ConferenceMember(McUserChannelNumber mcUserChannelNumber, int width,
			int height, String cid, String ip, String port, String pass_word) {
		this.mcUserChannelNumber = mcUserChannelNumber;
		// A zero or negative video channel leaves video hidden; the constructor never sets
		// isShowVideo true, so a positive channel also leaves it false until a caller changes it.
		if (mcUserChannelNumber.video_channel <= 0) {
			isShowVideo = false;
		}
		this.width = width;
		this.height = height;
		this.cid = cid;
		this.ip = ip;
		this.port = port;
		this.pass_word = pass_word;
	}

	public static class MemberItem {
		public String name;
		public int channel;
		public int videoChannel;
		public long user_uuid;
		public int video_channel_lowres;

		public MemberItem(String name, int channel, int videoChannel) {
			this.name = name;
			this.channel = channel;
			this.videoChannel = videoChannel;
		}

		public MemberItem(String name, long user_uuid, int channel,
				int videoChannel, int video_channel_lowres) {
			this.name = name;
			this.user_uuid = user_uuid;
			this.channel = channel;
			this.videoChannel = videoChannel;
			this.video_channel_lowres = video_channel_lowres;
		}

		/**
		 * user_uuid and video_channel_lowres are ignored, so items built with either constructor
		 * compare equal when name, channel and videoChannel match; the compared item's name must
		 * be non-null.
		 */
		@Override
		public boolean equals(Object o) {
			boolean isEqual = false;
			if (o != null && o instanceof MemberItem) {
				MemberItem mt = (MemberItem) o;
				if (mt.name.equals(name) && mt.channel == channel
						&& mt.videoChannel == videoChannel) {
					isEqual = true;
				}
			}
			return isEqual;
		}
	}

	/**
	 * Only cid and user_uuid decide equality; size, address, password and view fields are ignored.
	 * Both objects need a non-null cid and mcUserChannelNumber.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isequal = false;
		if (o != null) {
			if (o instanceof ConferenceMember) {
				ConferenceMember cfm = (ConferenceMember) o;
				if (this.cid.equals(cfm.cid)
						&& cfm.mcUserChannelNumber.user_uuid == this.mcUserChannelNumber.user_uuid) {
					isequal = true;
				}
			}
		}
		return isequal;
	}

	public String getCid() {
		return cid;
	}

	public McUserChannelNumber getMcUserChannelNumber() {
		return mcUserChannelNumber;
	}

}
