package com.alnonor.im.entity;

import android.graphics.drawable.AnimationDrawable;

import java.util.Date;

/**
 * One row of the chat history list (ChatRecordMessageAdapter): who sent it (resource), when, its
 * text, whether it carries an attachment, and a tag ("tag_notify" for notices).
 */
public class MessageItem {

	private final String resource;
	private final boolean incoming;
	private final Date timestamp;
	private final String text;
	private final boolean attach;
	private final String tag;
	private AnimationDrawable msgAnimation;

	public MessageItem(String resource, boolean incoming, Date timestamp, String text, boolean attach, String tag) {
		this.resource = resource;
		this.incoming = incoming;
		this.timestamp = timestamp;
		this.text = text;
		this.attach = attach;
		this.tag = tag;
	}

	public String getResource() {
		return resource;
	}

	public boolean isIncoming() {
		return incoming;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public String getText() {
		return text;
	}

	public boolean isAttach() {
		return attach;
	}

	public String getTag() {
		return tag;
	}

	/** The voice play animation of this row, set when the row is drawn. */
	public AnimationDrawable getMsgAnimation() {
		return msgAnimation;
	}

	public void setMsgAnimation(AnimationDrawable msgAnimation) {
		this.msgAnimation = msgAnimation;
	}
}
