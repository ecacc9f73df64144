/*
 * Shows one device video channel by decoding H.264 with MediaCodec straight onto a SurfaceView.
 * The constructor parses the channel and port strings, creates the view, decoder and format,
 * starts native display and builds an unstarted My_SVThread. The surface lifecycle drives the
 * rest. surfaceCreated configures the decoder on the surface and starts both the decoder and the
 * thread. surfaceDestroyed stops the thread, waits for it and stops the decoder. Because that stop
 * leaves mThread null, the next surfaceCreated starts native display again and builds a fresh
 * thread.
 */
package com.alnonor.bsp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

@TargetApi(16)
public class MySurfaceView implements SurfaceHolder.Callback
{

    private MSurfaceView mSurfaceView;
    
    private My_SVThread mThread;
    private SurfaceHolder mSurfaceholder;
    public MediaCodec mediaCodec;
	private MediaFormat mediaFormat;
    public int local_port = 6000;
	public int server_port = 5000;
	public short channelm_v = 0;
	public short channelm_a = 0;
	public int mWidth = 0;
	public int mHeight = 0;
	
	private Activity context;
	public AVNative nativeAgt;
	
	public String cid;
	public String mediaserver_addr;
	public String password;

	public MySurfaceView(Activity context, int width, int height, String name, String cid, String videochannel, String channel, String ip,String port, String pass_word)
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
		
		// Must run before the thread is built, because My_SVThread copies the mediaCodec reference
		// in its constructor.
		setSurfaceView();
		nativeAgt.native_StartViewDisplayByChId(this.cid,this.channelm_v,false);
		mThread = new My_SVThread(this);

	}

	public class MSurfaceView extends SurfaceView
	{
		public MSurfaceView(Context context)
		{
			super(context);
		}

		public MSurfaceView(Context context, AttributeSet attrs)
		{
			super(context, attrs);
		}
	}
	private void setSurfaceView()
	{
		mSurfaceView = new MSurfaceView(context);
		mSurfaceView.setZOrderMediaOverlay(true);  
		mSurfaceholder = mSurfaceView.getHolder();
	 
		mSurfaceholder.setKeepScreenOn(true);
        mSurfaceholder.addCallback(this);  
    	try {  
    		mediaCodec = MediaCodec.createDecoderByType("video/avc");  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
          
        // The format carries only the MIME type and the width and height given to the constructor.
        mediaFormat = MediaFormat.createVideoFormat("video/avc", mWidth, mHeight); //根据视频格式创建对应的视频格式
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		if (mThread == null)
        {	
        	nativeAgt.native_StartViewDisplayByChId(cid,channelm_v,false);
            mThread = new My_SVThread(this);
            
        }
		
        // The decoder must be configured with this surface and started before the thread begins
        // asking it for input buffers.
        mediaCodec.configure(mediaFormat, mSurfaceholder.getSurface(), null, 0);
        
        mediaCodec.start();

        mThread.start(); 
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Kept in a local variable because videoStop clears mThread before the join below.
		My_SVThread thread = mThread;
		videoStop();
		// Waits for the decode loop to leave the codec, then returns the codec to the
		// uninitialized state so surfaceCreated can configure it again.
		if (thread != null)
		{
			try
			{
				thread.join();
			}
			catch (InterruptedException e)
			{
			}
		}
		mediaCodec.stop();
	}

	public MSurfaceView getSurfaceView()
	{
		return mSurfaceView;
	} 

	public  void videoStart()
	{        
		if (mThread == null) 
		{
			nativeAgt.native_StartViewDisplayByChId(cid,channelm_v,false);
			mThread = new My_SVThread(this);
			mThread.start();
		} 
	}

	public void videoStop()
	{
		// Acts only on a running thread and does not wait for it to exit; surfaceDestroyed does
		// that wait.
		if (mThread != null && mThread.isRun) 
		{
			mThread.stop_t();
			mThread = null;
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
		if (o != null && o instanceof MySurfaceView)
		{
			MySurfaceView glsf = (MySurfaceView) o;
			// Matches on cid, both channels, server address and password, but not on ports; a null
			// field in the other object throws NullPointerException.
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
