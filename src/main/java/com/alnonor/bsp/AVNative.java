/*
 * Java face of the native webrtc_jni library for conference audio and video. One shared instance
 * is built at class load. Its public wrappers forward a conference id, plus a channel id where
 * needed, to matching native methods and return the native int unchanged, adding only logging.
 * Video encoding and display are also reached directly through the public native methods.
 */
package com.alnonor.bsp;

import android.content.Context;
import android.util.Log;

public class AVNative
{
  static final String TAG = AVNative.class.getSimpleName();


  /**
   * Static initializers run in textual order, so this instance exists before the library load
   * below; the empty constructor makes no native call, so it needs no library yet.
   */
  private static AVNative mAVNative = new AVNative();//只在类加载时执行一次 保证只执行一次

  private AVNative()
  {
  }

  /**
   * Every caller shares this one object, and its native methods need the library loaded in the
   * static block below.
   */
  public static AVNative getInstance()
  {
    if (mAVNative == null)
    {
      mAVNative = new AVNative();
    }
    return mAVNative;
  }

  /**
   * This runs on first use of the class, before any native method here can be called; a missing
   * library makes class initialization fail with UnsatisfiedLinkError.
   */
  static
  {
    System.loadLibrary("webrtc_jni");
  }

  /**
   * conferenceId must be non-null, because the log line calls length() on it before the native
   * call. Surrounding spaces are trimmed only for the native call, while the logs show the raw
   * value. The password is never written to the log.
   */
  public int StartAudioPlay(Context appcontext, IMcStatusCallback mac,
                            int local_port, int server_port, String mediaserver_addr,
                            String conferenceId, short channelId,
                            String password)
  {
    int index = 0;
    Log.v(TAG, "VoeEngine register local_port = " + local_port);
    Log.v(TAG,
        "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! " + conferenceId + ";" + conferenceId.length());
    Log.v("PASSWORD", "register with password:***");
    // 连接
    index = nativeVoeClient_StartAudioPlay(appcontext, mac, local_port, server_port,
        mediaserver_addr, conferenceId.trim(), channelId, password);
    Log.v(TAG, "VoeEngine register have registered index:" + index
        + "conferenceId:" + conferenceId);
    return index;
  }

  public int StopAudioPlay(String conferenceId)
  {
    int index = 0;
    Log.v(TAG, "VoeEngine unregister conferenceId:" + conferenceId);
    index = nativeVoeClient_StopAudioPlay(conferenceId);
    return index;
  }

  public int StopSendMyVoice(String conferenceId)
  {
    int index = 0;
    Log.v(TAG, "VoeEngine stop conferenceId:" + conferenceId);
    index = nativeVoeClient_Stop(conferenceId);
    return index;
  }

  public int StartSendMyVoice(String conferenceId)
  {
    int index = 0;
    Log.v(TAG, "VoeEngine setFullDuplexSpeech conferenceId:" + conferenceId);
    index = nativeVoeClient_FullDuplexSpeech(conferenceId);
    return index;
  }

  public int GetInputAudioLevel(String conferenceId)
  {
    int index = 0;
    Log.v(TAG, "VoeEngine setFullDuplexSpeech conferenceId:" + conferenceId);
    index = nativeVoeClient_GetInputAudioLevel(conferenceId);
    return index;
  }

  /**
   * Reads one channel's level within the conference rather than the local input level, and writes
   * no log line.
   */
  public int GetRemoteAudioLevel(String conferenceId, short ChannelId)
  {
    int index = 0;
    index = nativeVoeClient_GetRemoteAudioLevel(conferenceId, ChannelId);
    return index;
  }

  /**
   * The five channel-level audio wrappers add no logging or checks: the short channel id is passed
   * as is, and the result is whatever native code returns.
   */
  public int audioPauseByChanelId(String cid, short channelId)
  {
    return nativeVoeClient_ChannelPauseByChId(cid, channelId);
  }

  public int audioResumeByChanelId(String cid, short channelId)
  {
    return nativeVoeClient_ChannelResumeByChId(cid, channelId);
  }

  public int audioStartByChanelId(String cid, short channelId)
  {
    return nativeVoeClient_ChannelStartByChId(cid, channelId);
  }

  public int audioStartAllChannels(String cid)
  {
    return nativeVoeClient_ChannelStartAll(cid);
  }

  public int audioStopByChanelId(String cid, short channelId)
  {
    return nativeVoeClient_ChannelQuitByChId(cid, channelId);
  }

  /**
   * The video channel wrappers return nothing, so callers get no success or failure signal from
   * these four calls.
   */
  public void videoStartByChanelId(String cid, short channelId, boolean isSoftware_Decoded)
  {
    native_StartViewDisplayByChId(cid, channelId, isSoftware_Decoded);
  }
  public void videoPauseByChanelId(String cid, short channelId)
  {
    native_PauseViewDisplayByChId(cid, channelId);
  }

  public void videoResumeByChanelId(String cid, short channelId)
  {
    native_ResumeViewDisplayByChId(cid, channelId);
  }

  public void videoStopByChanelId(String cid, short channelId)
  {
    native_StopViewDisplayByChId(cid, channelId);
  }

  /**
   * 开始视频编码器
   */
  public native void native_VideoCodecInit(String cid, int width,
                                           int height, int framerate, int bitrate, int rotate,boolean isSoftware_Encode);

  /**
   * 释放视频编码器
   */
  public native void native_VideoCodecRelease(String cid);

  /**
   * H.264视频编码
   */
  public native void native_VideoEncode(String cid, int width, int height,
                                        byte[] frame, int faceNumber, int[] faceCoordinate);

  /**
   * 开始视频会议方法
   */
  public native void native_VideoConferenceInit(int vport, int aport,
                                                String server_addr, String cid, short address, String password);

  /**
   * 退出视频会议释放视频上下行资源
   */
  public native int native_VideoConferenceRelease(String cid);

  // 开启视频显示模块
  public native void native_StartViewDisplayByChId(String cid, short channel, boolean isSoftware_Decoded);

  // 暂停视频显示模块
  public native void native_PauseViewDisplayByChId(String cid, short channel);

  // 恢复视频显示模块
  public native void native_ResumeViewDisplayByChId(String cid, short channel);

  // 关闭视频模块
  public native void native_StopViewDisplayByChId(String cid, short channel);

  // native method for InitGL
  public native int native_InitGLCallback(String cid, short channel,
                                          My_GLthread callback);

  public native int native_GetYUVPic(String cid, short channel);

  public native int native_Get264Pic(String cid, short channel, byte[] h264_frame);

  public native void native_FinishDisp(String cid, short channel);

  native int nativevideoconference(IMcStatusCallback mac, int local_port,
                                   int server_port, String mediaserver_addr, String conferenceId,
                                   short channelId, String password);

  /**
   * The package-private natives must match the symbols exported by webrtc_jni, so renaming one or
   * changing its parameters breaks linking when it is first called.
   */
  native int nativeVoeClient_StartAudioPlay(Context appcontext,
                                            IMcStatusCallback mac, int local_port, int server_port,
                                            String mediaserver_addr, String conferenceId, short channelId,
                                            String password);

  native int nativeVoeClient_StopAudioPlay(String conferenceId);

  native int nativeVoeClient_Stop(String conferenceId);

  native int nativeVoeClient_FullDuplexSpeech(String conferenceId);

  native int nativeVoeClient_GetInputAudioLevel(String conferenceId);

  native int nativeVoeClient_GetRemoteAudioLevel(String conferenceId,short ChannelId);

  native int nativeVoeClient_ChannelQuitByChId(String cid, short channelId);

  native int nativeVoeClient_ChannelStartByChId(String cid, short channelId);

  native int nativeVoeClient_ChannelStartAll(String cid);

  native int nativeVoeClient_ChannelPauseByChId(String cid, short channelId);

  native int nativeVoeClient_ChannelResumeByChId(String cid, short channelId);

  native int native_getConferenceRegistration(String conferenceId);
}
