/*
 * Feeds H.264 frames from the native layer into the decoder owned by a MySurfaceView. run reads
 * each frame with native_Get264Pic into one reused 500000-byte buffer, and when the length is zero
 * or negative it sleeps 50 ms. Each frame goes to onFrame, which queues it and renders every ready
 * output to the view's surface. When stop_t clears isRun, the loop ends and native_FinishDisp is
 * called. The input-buffer wait in onFrame also checks isRun, so a stop ends that wait too.
 */
package com.alnonor.bsp;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.os.SystemClock;
import android.util.Log;

import java.nio.ByteBuffer;

@TargetApi(16)
public class My_SVThread extends Thread
{
	private MySurfaceView mMySurfaceView = null;
	private MediaCodec mediaCodec;
	public My_SVThread(MySurfaceView sfv)
	{
		this.mMySurfaceView = sfv;
		this.mediaCodec = sfv.mediaCodec;
	}

	public volatile boolean isRun = true;

	public void stop_t()
	{
		isRun = false;
		Log.d("RTPSession", "isRun = false");
	}

	@Override
	public void run()
	{
		int len;
		byte[] byteArrPic;

		byteArrPic = new byte[500000];

		while (isRun)
		{
			len = mMySurfaceView.nativeAgt.native_Get264Pic(mMySurfaceView.cid, mMySurfaceView.channelm_v, byteArrPic);
			if (len > 0)
			{
				onFrame(byteArrPic, 0, len, 0, mediaCodec);
			}
			else
			{
				SystemClock.sleep(50);
			}
		}
		mMySurfaceView.nativeAgt.native_FinishDisp(mMySurfaceView.cid, mMySurfaceView.channelm_v);
	}

	public void onFrame(byte[] buf, int offset, int length, int present_time, MediaCodec mediaCodec)
	{

		ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
		// Polls for a free input buffer, releasing ready outputs meanwhile, until one is free or the thread stops.
		int inputBufferIndex = mediaCodec.dequeueInputBuffer(0);
		while (inputBufferIndex < 0 && isRun)
		{
			int drainIndex = mediaCodec.dequeueOutputBuffer(new MediaCodec.BufferInfo(), 0);
			if (drainIndex >= 0) mediaCodec.releaseOutputBuffer(drainIndex, true);
			inputBufferIndex = mediaCodec.dequeueInputBuffer(0);
		}
		if (inputBufferIndex >= 0)
		{
			ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
			inputBuffer.clear();
			// An oversized frame is queued with zero length, which drops it; every queued buffer
			// uses the fixed timestamp 40.
			if (length > inputBuffer.remaining()) length = 0;
			inputBuffer.put(buf, offset, length);
			mediaCodec.queueInputBuffer(inputBufferIndex, 0, length, 40, 0);
		}

		MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
		int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
		while (outputBufferIndex >= 0)
		{
			mediaCodec.releaseOutputBuffer(outputBufferIndex, true);
			outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
		}

	}
}
