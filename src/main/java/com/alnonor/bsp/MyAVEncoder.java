/*
 * Chooses between native software encoding and a Java-side hardware encoder for outgoing media. In
 * soft mode, audio and video calls go to the shared AVNative. In hard mode, the audio start calls
 * return 0 without native work, and video frames pass through a lazily created MyAVHardEncoder
 * whose output is then handed to native_VideoEncode. getMyAVHardEncoder must be called before
 * frames are encoded in hard mode, and stopMyAvEncoder releases that encoder.
 */
package com.alnonor.bsp;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class MyAVEncoder
{
  public static final String tag = MyAVEncoder.class.getSimpleName();

  public AVNative mAVNative = null;

  public boolean mUseHardEncoder; // 是否使用硬编码

  public MyAVEncoder(boolean useHardEncoder)
  {
    // Chaining to the private constructor sets mAVNative before the mode flag is stored.
    this();

    this.mUseHardEncoder = useHardEncoder;
  }

  private MyAVEncoder()
  {
    mAVNative = AVNative.getInstance();

  }

  public void setUseHardEncoder(boolean useHardEncoder)
  {
    this.mUseHardEncoder = useHardEncoder;
  }

  public int startAudioPlay(Context appcontext, IMcStatusCallback mac,
                            int local_port, int server_port, String mediaserver_addr,
                            String conferenceId, short channelId, String password)
  {
    int ret = mUseHardEncoder ? 0 : mAVNative.StartAudioPlay(appcontext, mac,
        local_port, server_port, mediaserver_addr, conferenceId, channelId,
        password);

    return ret;
  }

  public int startSendMyVoice(String cid)
  {
    return mUseHardEncoder ? 0 : mAVNative.StartSendMyVoice(cid);
  }

  /**
   * 编码
   * @param width 帧的宽度
   * @param height 帧的高度
   * @param yuv_frame yuv帧数据
   * @param h264 软编码时可以为null，硬编时不可以为null
   */
  public void videoEncode(String cid, int width, int height, byte[] yuv_frame, int faceNumber, int[] faceCoordinate, byte[] h264)
  {
    if (mUseHardEncoder)
    {
      if (mMyAVHardEncoder != null)
      {
        // A positive return is taken as the encoded length in h264, and only that many bytes are
        // copied. For example, 3200 bytes out of a 100000-byte buffer reach native code as an
        // exact 3200-byte array; zero or a negative result sends nothing.
        int ret = mMyAVHardEncoder.offerEncoder(yuv_frame, h264);
        if(ret > 0){
          byte[] frame = Arrays.copyOf(h264, ret);
          mAVNative.native_VideoEncode(cid, width, height, frame, faceNumber, faceCoordinate);
        }
      }
      else
      {
        // Without an encoder the frame is dropped and only logged.
        Log.d("RTPSession", "encode buffers a picture");
      }
    }
    else
    {
      mAVNative.native_VideoEncode(cid, width, height, yuv_frame, faceNumber, faceCoordinate);
    }
  }

  private MyAVHardEncoder mMyAVHardEncoder;

  /**
   * Creates the encoder only in hard mode, once until stopMyAvEncoder closes it. Later calls ignore
   * the new parameters and return the existing encoder. In soft mode this returns null.
   */
  public MyAVHardEncoder getMyAVHardEncoder(int width, int height, int framerate, int bitrate, AVGlobal.ROTATE_MODE rmode)
  {
    initMyAVHardEncoder(width, height, framerate, bitrate, rmode);
    return mMyAVHardEncoder;
  }

  private void initMyAVHardEncoder(int width, int height, int framerate, int bitrate, AVGlobal.ROTATE_MODE rmode)
  {
    if (mUseHardEncoder && mMyAVHardEncoder == null)
    {
      mMyAVHardEncoder = new MyAVHardEncoder(width, height, framerate, bitrate, rmode);
    }
  }

  /**
   * Acts only while mUseHardEncoder is true. Clearing the field lets the next getMyAVHardEncoder
   * call build a new encoder with fresh parameters.
   */
  public void stopMyAvEncoder()
  {
    if (mUseHardEncoder && mMyAVHardEncoder != null)
    {
      mMyAVHardEncoder.close();
      mMyAVHardEncoder = null;
    }
  }
}
