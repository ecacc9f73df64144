/*
 * Runs the display loop for one channel drawn with OpenGL. run first registers this thread with
 * the native layer through native_InitGLCallback, retrying every 40 ms until the call stops
 * returning -1. It then calls native_GetYUVPic again and again and hands the planes last filled by
 * drawYUVPic to the GLFrameRenderer. When the loop ends, it calls native_FinishDisp and then the
 * optional stop listener. isRun is volatile, so stop_t from another thread ends the loop.
 */
package com.alnonor.bsp;

import android.os.SystemClock;
import android.util.Log;

public class My_GLthread extends Thread{
	
	    GLFrameRenderer mGLFrameRenderer = null;
	     
	    short mChannelm_v;
	    int mWidth;
		int mHeight;
		
		public boolean isNoteII;
		public IVideoStopFinishListener mListener; 
		String cid;
		
		int counter = 0;
		
		private AVGlobal.ROTATE_MODE rMode = AVGlobal.ROTATE_MODE.ROTATE_0;
	
	    public My_GLthread() { 	           

	    } 
	    public My_GLthread(MyGLSurfaceView mMyGLSurfaceView) { 	           
	       this.isRun = true;
	       this.mGLFrameRenderer = mMyGLSurfaceView.mGLFrameRenderer;
	       this.mChannelm_v = mMyGLSurfaceView.channelm_v;
	       this.mWidth = mMyGLSurfaceView.mWidth;
	       this.mHeight = mMyGLSurfaceView.mHeight;
	       this.cid = mMyGLSurfaceView.cid;
	       Log.d("RTPSession", "cid=" + this.cid);
	    }
	    
	    public void setRotateMode(AVGlobal.ROTATE_MODE rMode)
	    {
	    	this.rMode = rMode;
	    }
	    
	    public volatile boolean isRun;
	    
		public void stop_t()
		{
			isRun = false;
			Log.d("test", "isRun = false");
		}
		
		byte[] yPlane;
		byte[] uPlane;
		byte[] vPlane;
		private boolean isDecoding = false;
		
		/**
		 * Splits one planar YUV frame into fresh arrays: w*h luma bytes, then two quarter-size
		 * chroma planes. For 640x480, nSize is 307200, U is copied from offset 307200 and V from
		 * 384000, each 76800 bytes, so color must hold at least 460800 bytes.
		 */
		public void drawYUVPic(int w, int h, byte[] color)
		{
			int nSize = w*h;
			yPlane = new byte[nSize]; 
			vPlane = new byte[nSize/4];
			uPlane = new byte[nSize/4];
			
			mGLFrameRenderer.updatesize(w,h, rMode.ordinal());//设置图片分辨率
			System.arraycopy(color, 0, yPlane, 0, w*h);//数组名.copy(源数组,源数组开始下标,目标数组,目标数组开始下标,复制长度)
			System.arraycopy(color, nSize, uPlane, 0, w*h/4);
			System.arraycopy(color, nSize*5/4, vPlane, 0, w*h/4);
			
			this.isDecoding = true;
		}
	    
	    @Override  
	    public void run() { 
	    	int ret;
	        
	        boolean isFirstPic = true;
	        
	        Log.d("RTPSession", "start running my_thread, cid=" + this.cid);
	        //在JNI里判断是否初始化完成
            while(AVNative.getInstance().native_InitGLCallback(cid,mChannelm_v, this)==-1){
            	SystemClock.sleep(40);
            }
	        
	        while (isRun) 
	        {
			        ret = AVNative.getInstance().native_GetYUVPic(cid,mChannelm_v);
			        Log.d("test", "get pic java,cid=" + cid + " channel_v=" +  mChannelm_v);	        
			        Log.d("test", "get pic java, view w= " + mWidth + "h = " + mHeight + "ret=" + ret);
			        
			        
			        // The result of the first native_GetYUVPic call is discarded without drawing.
			        if(isFirstPic == true){
			        	isFirstPic = false;
			        	continue;
			        }
			        
			        // A negative result means no picture yet and is retried after 10 ms; a
			        // positive one ends the loop as if stopped; only zero draws.
			        if(ret < 0)
			        {
			        	SystemClock.sleep(10);
			        	continue;
			        }
			        else if(ret > 0){					        	
			        	break;
			        }
			       
					   try{
						   mGLFrameRenderer.update(yPlane,uPlane,vPlane);
					   }catch(Exception e){}
					   
					   // Fires only after drawYUVPic has produced planes and a window number is
					   // set; resetting windowNO to -1 limits it to one call per
					   // setDecodeListener.
					   if(isDecoding && windowNO != -1) { //表示第一帧已画完
						   if(decodeListener != null)
						   {
							   decodeListener.decodeWork(windowNO);
							   windowNO = -1;
						   }
					   }
	        }
	        
            Log.d("RTPSession", "Stop view java channel=" + mChannelm_v + " cid = " + cid);
            AVNative.getInstance().native_FinishDisp(cid,mChannelm_v);

            if(mListener != null){
            	mListener.videoFinish();
            }
	    }
	    
	    /**
	     * 收到第一帧的时候调用该接口
	     */
	    private IDecodeListener decodeListener;
	    private int windowNO = -1; 
		public void setDecodeListener(IDecodeListener decodeListener, int windowNo)
		{
			this.decodeListener = decodeListener;
			this.windowNO = windowNo;
		}
	    
	    public interface IDecodeListener
	    {
	    	public void decodeWork(int windowNo);
	    }
		
}
