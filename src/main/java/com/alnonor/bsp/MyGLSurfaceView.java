/*
 * Sets up an OpenGL ES 2 surface for one device video channel and drives its native display
 * thread. The constructor parses the channel and port strings, builds the surface and
 * GLFrameRenderer, then starts display at once through videoStart. videoStart asks the native
 * layer to start the channel and launches a My_GLthread that copies this object's renderer, video
 * channel, size and cid. Video pause, resume and stop go to the same native agent keyed by cid and
 * the video channel, while the audio calls use the audio channel.
 */
package com.alnonor.bsp;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

public class MyGLSurfaceView
{
	public static class MGLSurfaceView extends GLSurfaceView
	{
		public MGLSurfaceView(Context context)
		{
			super(context);
		}

		public MGLSurfaceView(Context context, AttributeSet attrs)
		{
			super(context, attrs);
		}

		@Override
		protected void onAttachedToWindow()
		{
			super.onAttachedToWindow();
			// Set on attach, after setRenderer has run in setGLSurfaceView, so frames are drawn
			// only when a render is requested rather than in a constant loop.
			this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		}
	}

	MGLSurfaceView mGLFrameSurfaceView;
	private My_GLthread mDisplayThread;

	public int local_port = 6000;
	public int server_port = 5000;
	public short channelm_v = 0;
	public short channelm_a = 0;
	public int mWidth = 0;
	public int mHeight = 0;
	GLFrameRenderer mGLFrameRenderer;
	public AVNative nativeAgt;//音视频jni接口类
	Activity context;

	public String cid;
	public String mediaserver_addr;
	public String password;

	
	public MyGLSurfaceView(Activity context, int width, int height, String name, String cid, String videochannel, String channel, String ip, String port, String pass_word)
	{
		this.context = context;
		this.mWidth = width;
		this.mHeight = height;
		this.cid = cid;
		// Non-numeric strings throw NumberFormatException; the short cast keeps only the low 16
		// bits, so 70000 becomes 4464.
		this.channelm_v = (short) Integer.parseInt(videochannel);
		this.channelm_a = (short) Integer.parseInt(channel);
		this.mediaserver_addr = ip;
		this.server_port = Integer.parseInt(port);
		this.password = pass_word;
		this.nativeAgt = nativeAgt.getInstance();

		Log.d("RTPSession", "cid = " + this.cid);

		this.setGLSurfaceView();
		this.videoStart();
	}

	private void setGLSurfaceView()
	{
		mGLFrameSurfaceView = new MGLSurfaceView(this.context);
		mGLFrameSurfaceView.setClickable(false);
		mGLFrameRenderer = new GLFrameRenderer(mGLFrameSurfaceView,mWidth,mHeight);
		mGLFrameSurfaceView.setEGLContextClientVersion(2);
		// Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no
		// stencil; with the translucent holder format below, alpha can show what lies beneath.
		// GLSurfaceView requires the client version and config chooser to be set before
		// setRenderer.
		mGLFrameSurfaceView.setEGLConfigChooser(8 ,8, 8, 8, 16, 0);
		mGLFrameSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		mGLFrameSurfaceView.setRenderer(mGLFrameRenderer);        
		mGLFrameSurfaceView.setZOrderMediaOverlay(true);
	}

	public MGLSurfaceView getSurfaceView()
	{
		return mGLFrameSurfaceView;
	} 

	public  void videoStart()
	{        
		if (mDisplayThread == null) 
		{
        // Passes true as the last flag, where MySurfaceView passes false.
        nativeAgt.native_StartViewDisplayByChId(cid,channelm_v,true);
			mDisplayThread = new My_GLthread(this);
			mDisplayThread.start();
		} 
	}

	public void videoStop()
	{
		// Does nothing unless a thread is running, and does not wait for it: the thread calls
		// native_FinishDisp itself when its loop ends.
		if (mDisplayThread != null && mDisplayThread.isRun) 
		{
			mDisplayThread.stop_t();
			mDisplayThread = null;
            nativeAgt.native_StopViewDisplayByChId(cid,channelm_v);
			
		}
	}
	public void videoPause()
	{
		nativeAgt.native_PauseViewDisplayByChId(cid,channelm_v);//设置图像暂停
	}

	public void videoResume()
	{
		nativeAgt.native_ResumeViewDisplayByChId(cid,channelm_v);//设置图像继续
	}

	public int audioPause()
	{
		return nativeAgt.audioPauseByChanelId(cid, channelm_a);
	}

	public int audioResume()
	{
		return nativeAgt.audioResumeByChanelId(cid, channelm_a);
	}

	public int getaudiovolume()
	{

		return nativeAgt.GetInputAudioLevel(cid);
	}

	@Override
	public boolean equals(Object o)
	{
		boolean ret = false;
		if (o != null && o instanceof MyGLSurfaceView)
		{
			MyGLSurfaceView glsf = (MyGLSurfaceView) o;
			// Two views match on cid, both channels, server address and password; ports are not
			// compared, and a null cid, address or password in the other object throws
			// NullPointerException.
			if (glsf.cid.equals(this.cid)
					&& glsf.channelm_a == this.channelm_a
					&& glsf.channelm_v == this.channelm_v
					&& glsf.mediaserver_addr.equals(this.mediaserver_addr)
					&& glsf.password.equals(this.password))
			{
				ret = true;
			}
		}
		return ret;
	}
}
