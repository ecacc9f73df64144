/*
 * Builds a running My_GLthread from a MyFrameView, copying its renderer, video channel, size, cid
 * and isNoteII flag.
 */
package com.alnonor.bsp;

public class MyGLThread extends My_GLthread{
	
	public MyGLThread(MyFrameView mMyFrameView){
		super();
		isRun = true;
		this.mGLFrameRenderer = mMyFrameView.mGLFrameRenderer;
		this.mChannelm_v = mMyFrameView.channelm_v;
		this.mWidth = mMyFrameView.mWidth;
		this.mHeight = mMyFrameView.mHeight;
		this.isNoteII = mMyFrameView.isNoteII;
		this.cid = mMyFrameView.cid;
	}
}
