/*
 * Identifies a conference member by name, channel and videoChannel. equals and hashCode both use
 * all three fields, so they agree when items are used in collections.
 */
package com.alnonor.im.entity;

public class MemberItem {

	public String name;
	public int channel;
	public int videoChannel;
	
	public MemberItem(String name1, int channel1, int videochannel1) {
		name = name1;
		channel = channel1;
		videoChannel = videochannel1;
	}

	@Override
	public boolean equals(Object o) {
		boolean flag = false;
		if ((null != o) && (o instanceof MemberItem)) {
			MemberItem mt = (MemberItem) o;
			// The other item's name must be non-null, since equals is called on it.
			if (mt.name.equals(name)&&mt.channel==channel&&mt.videoChannel==videoChannel) {
				flag = true;
			}
		}
		return flag;
	}

	@Override
	public int hashCode() {
		int result = (name == null) ? 0 : name.hashCode();
		result = 31 * result + channel;
		result = 31 * result + videoChannel;
		return result;
	}
}
