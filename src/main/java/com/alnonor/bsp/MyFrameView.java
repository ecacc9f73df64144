/*
 * Displays one conference member's remote video and controls that member's audio channel.
 * Construction parses the channel numbers and port, builds a GLSurfaceView with a GLFrameRenderer,
 * and starts a MyGLThread after native display begins for the video channel. The SurfaceView
 * branch, driven by MySFThread and MediaCodec through the SurfaceHolder callbacks, is taken only
 * when isUseGLSurfaceView is false, and the constructor sets that flag to true. videoStop stops
 * the render thread and then native display, while the pause, resume and audio calls go straight
 * to AVNative with the stored ids.
 */
package com.alnonor.bsp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alnonor.im.control.ConferenceMember;

import java.io.IOException;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MyFrameView implements SurfaceHolder.Callback
{
  public AVNative nativeAgt;

  /**
   * 会议ID
   */
  public String cid;

  public short channelm_v;

  public short channelm_a;

  /**
   * 媒体服务器地址
   */
  public String mediaserver_addr;

  public int server_port = 5000;

  private MyGLThread mThreadGL;

  private GLSurfaceView mGLFSurfaceView;

  public GLFrameRenderer mGLFrameRenderer;

  public boolean isUseGLSurfaceView;

  public boolean isNoteII;

  private MySFThread mThreadSF;

  private SurfaceView mSurfaceView;

  private SurfaceHolder mSurfaceholder;

  public MediaCodec mediaCodec;

  private MediaFormat mediaFormat;

  public int mWidth = 0;

  public int mHeight = 0;

  public String password;

  private Activity context;

  /**
   * @param context 上下文
   * @param width 视频宽度
   * @param height 视频高度
   * @param cid 会议ID
   * @param video_channel 视频通道
   * @param audio_channel 语音通道
   * @param ip IP地址
   * @param port 端口
   * @param pass_word 密码
   */
  public MyFrameView(Activity context, int width, int height, String cid, String user_uuid,
      String video_channel, String audio_channel, String ip, String port, String pass_word,
      boolean isUseGLSurfaceView, boolean isShare)
  {
    this.context = context;
    this.mWidth = width;
    this.mHeight = height;
    this.cid = cid;
    // Channel strings are parsed as int and narrowed to short, so "70000" becomes 4464 (70000 -
    // 65536). A non-numeric channel or port string throws NumberFormatException.
    this.channelm_v = (short) Integer.parseInt(video_channel);
    this.channelm_a = (short) Integer.parseInt(audio_channel);
    this.mediaserver_addr = ip;
    this.server_port = Integer.parseInt(port);
    this.password = pass_word;
    this.nativeAgt = AVNative.getInstance();
    this.isUseGLSurfaceView = isUseGLSurfaceView;

    // isNoteII is set only for shared video on two specific device models; otherwise it stays
    // false.
    if (isShare)
    {
      if ("GT-N7100".equals(android.os.Build.MODEL) || "MI 2".equals(android.os.Build.MODEL))
      {
        isNoteII = true;
      }
    }
    // always rendered through GLSurfaceView
    this.isUseGLSurfaceView = true;

    // The view and renderer are built before videoStart, so they already exist when the new
    // MyGLThread receives this object.
    setGLSurfaceView();
    videoStart();
  }

  public MyFrameView(Activity context, ConferenceMember cfm, boolean isUseGLSurfaceView,
      boolean isShare)
  {
    this(context, cfm.width, cfm.height, cfm.cid, cfm.mcUserChannelNumber.user_uuid + "",
        cfm.mcUserChannelNumber.video_channel + "", cfm.mcUserChannelNumber.audio_channel + "",
        cfm.ip, cfm.port, cfm.pass_word, isUseGLSurfaceView, isShare);
  }

  /**
   * This overload takes user_uuid before cid and swaps them when delegating, and it always passes
   * isShare as false.
   */
  public MyFrameView(Activity context, int width, int height, String user_uuid, String cid,
      String video_channel, String audio_channel, String ip, String port, String pass_word,
      boolean isUseGLSurfaceView)
  {
    this(context, width, height, cid, user_uuid, video_channel, audio_channel, ip, port, pass_word,
        isUseGLSurfaceView, false);
  }

  private void setSurfaceView()
  {
    mSurfaceView = new SurfaceView(context);
    mSurfaceView.setZOrderMediaOverlay(true);
    mSurfaceholder = mSurfaceView.getHolder();
    mSurfaceholder.setKeepScreenOn(true);
    mSurfaceholder.addCallback(this);

    try
    {
      mediaCodec = MediaCodec.createDecoderByType("video/avc");
    }
    catch (IOException e)
    {
    }
    mediaFormat = MediaFormat.createVideoFormat("video/avc", mWidth, mHeight);
  }

  /**
   * Rotation here, and the decode listener in setDecodListener, reach only a running GL thread;
   * calls made before videoStart or after videoStop are ignored.
   */
  public void setRotate(AVGlobal.ROTATE_MODE rMode)
  {
    if (mThreadGL != null && mThreadGL.isRun)
    {
      mThreadGL.setRotateMode(rMode);
    }
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder)
  {

    // Native display and MySFThread are created only once, while each new surface reconfigures the
    // codec against the holder's current surface. This path passes false for isSoftware_Decoded.
    if (mThreadSF == null)
    {
      nativeAgt.native_StartViewDisplayByChId(cid, channelm_v, false);

      mThreadSF = new MySFThread(this);
    }
    mediaCodec.configure(mediaFormat, mSurfaceholder.getSurface(), null, 0);

    mediaCodec.start();
    mThreadSF.start();
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    // Losing the surface stops display through the same path as an explicit videoStop, with no
    // listener.
    videoStop();
  }

  /**
   * Each branch starts native display and its thread only when no thread exists, so repeated calls
   * never start a second one. The GL branch passes true for isSoftware_Decoded.
   */
  public void videoStart()
  {
    if (isUseGLSurfaceView)
    {
      if (mThreadGL == null)
      {
        nativeAgt.native_StartViewDisplayByChId(cid, channelm_v, true);
        mThreadGL = new MyGLThread(this);
        mThreadGL.start();
      }
    }
    else
    {
      if (mThreadSF == null)
      {
        nativeAgt.native_StartViewDisplayByChId(cid, channelm_v, false);
        mThreadSF = new MySFThread(this);
        mThreadSF.start();
      }
    }
  }

  public void videoStop(IVideoStopFinishListener l)
  {
    if (isUseGLSurfaceView)
    {
      // The listener is set on the thread before stop_t, and the field is then cleared so a later
      // videoStart can create a new thread; native display stops last. When no thread is running,
      // the listener is not stored anywhere.
      if (mThreadGL != null && mThreadGL.isRun)
      {
        mThreadGL.mListener = l;
        mThreadGL.stop_t();
        mThreadGL = null;
        nativeAgt.native_StopViewDisplayByChId(cid, channelm_v);
      }
    }
    else
    {
      if (mThreadSF != null && mThreadSF.isRun)
      {
        mThreadSF.stop_t();
        mThreadSF = null;
        nativeAgt.native_StopViewDisplayByChId(cid, channelm_v);
      }
    }
  }

  public void videoStop()
  {
    videoStop(null);
  }

  public SurfaceView getSurfaceView()
  {
    if (isUseGLSurfaceView)
    {
      return mGLFSurfaceView;
    }
    else
    {
      return mSurfaceView;
    }
  }

  /**
   * 设置视频显示控件
   */
  private void setGLSurfaceView()
  {
    mGLFSurfaceView = new MyGLSurfaceView.MGLSurfaceView(context);
    mGLFSurfaceView.setClickable(false);

    mGLFrameRenderer = new GLFrameRenderer(mGLFSurfaceView, mWidth, mHeight);
    // GLSurfaceView requires the client version and config chooser to be set before setRenderer,
    // and setting them afterwards throws IllegalStateException. The config asks for 8-bit RGBA
    // with a 16-bit depth buffer and no stencil.
    mGLFSurfaceView.setEGLContextClientVersion(2);
    mGLFSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0); // Alpha used for
    // plane blending.
    mGLFSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
    mGLFSurfaceView.setRenderer(mGLFrameRenderer);
    mGLFSurfaceView.setZOrderMediaOverlay(true);
  }

  public void videoPause()
  {
    nativeAgt.native_PauseViewDisplayByChId(cid, channelm_v);
  }

  public void videoResume()
  {
    nativeAgt.native_ResumeViewDisplayByChId(cid, channelm_v);
  }

  /**
   * Pause and resume act on the audio channel, not the video one. getaudiovolume reads the
   * conference's local input level, not this member's channel.
   */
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

  /**
   * Views are equal when conference id, both channels, server address and password all match;
   * width, height and port are not compared. A null cid, address or password on the other object
   * throws NullPointerException.
   */
  @Override
  public boolean equals(Object o)
  {
    if (o != null && o instanceof MyFrameView)
    {
      MyFrameView session = (MyFrameView) o;
      if (session.cid.equals(cid) && session.channelm_a == channelm_a
          && session.channelm_v == channelm_v && session.mediaserver_addr.equals(mediaserver_addr)
          && session.password.equals(password))
      {
        return true;
      }
    }
    return false;
  }

  public void setDecodListener(My_GLthread.IDecodeListener l, int num)
  {
    if (mThreadGL != null && mThreadGL.isRun)
    {
      mThreadGL.setDecodeListener(l, num);
    }
  }
}
