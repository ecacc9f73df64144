package com.alnonor.bsp;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * H.264 encoding with the platform's MediaCodec encoder for the hard-encoder path: offerEncoder
 * takes one NV21 camera preview frame, turns it by the rotate mode, and writes the Annex-B
 * output into the caller's buffer. The codec configuration (SPS/PPS) is kept and put in front
 * of every key frame, so the receiver can start decoding at any key frame.
 */
public class MyAVHardEncoder
{
  private static final String TAG = "MyAVHardEncoder";
  private static final String MIME = "video/avc";
  private static final long TIMEOUT_US = 10000;

  private final int width;
  private final int height;
  private final AVGlobal.ROTATE_MODE rotate;
  private final int outWidth;
  private final int outHeight;
  private MediaCodec mediaCodec;
  private boolean semiPlanar = true;
  private byte[] configBytes;
  private byte[] yuvBuffer;
  private long frameIndex = 0;
  private final int framerate;

  /**
   * @param bitrate in kbit/s when below 100000 (the callers pass e.g. 1024), else in bit/s
   */
  public MyAVHardEncoder(int width, int height, int framerate, int bitrate, AVGlobal.ROTATE_MODE rotate)
  {
    this.width = width;
    this.height = height;
    this.rotate = rotate == null ? AVGlobal.ROTATE_MODE.ROTATE_0 : rotate;
    this.framerate = framerate > 0 ? framerate : 15;
    boolean turned = this.rotate == AVGlobal.ROTATE_MODE.ROTATE_90 || this.rotate == AVGlobal.ROTATE_MODE.ROTATE_270;
    this.outWidth = turned ? height : width;
    this.outHeight = turned ? width : height;
    this.yuvBuffer = new byte[width * height * 3 / 2];
    int bps = bitrate < 100000 ? bitrate * 1000 : bitrate;
    try
    {
      mediaCodec = MediaCodec.createEncoderByType(MIME);
      MediaCodecInfo.CodecCapabilities caps = mediaCodec.getCodecInfo().getCapabilitiesForType(MIME);
      int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
      boolean hasSemi = false, hasPlanar = false;
      for (int f : caps.colorFormats)
      {
        if (f == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) hasSemi = true;
        if (f == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) hasPlanar = true;
      }
      if (!hasSemi && hasPlanar)
      {
        colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
        semiPlanar = false;
      }
      MediaFormat format = MediaFormat.createVideoFormat(MIME, outWidth, outHeight);
      format.setInteger(MediaFormat.KEY_BIT_RATE, bps);
      format.setInteger(MediaFormat.KEY_FRAME_RATE, this.framerate);
      format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
      format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
      mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
      mediaCodec.start();
    }
    catch (Exception e)
    {
      Log.e(TAG, "encoder init failed", e);
      if (mediaCodec != null) mediaCodec.release();
      mediaCodec = null;
    }
  }

  /**
   * Encodes one NV21 frame of the size given at construction.
   *
   * @return the number of H.264 bytes written to h264 (0 when the encoder has nothing ready yet,
   *         -1 on error or when h264 is too small)
   */
  public synchronized int offerEncoder(byte[] yuv, byte[] h264)
  {
    if (mediaCodec == null || yuv == null || h264 == null || yuv.length < yuvBuffer.length) return -1;
    try
    {
      convert(yuv, yuvBuffer);
      int inIndex = mediaCodec.dequeueInputBuffer(TIMEOUT_US);
      if (inIndex >= 0)
      {
        ByteBuffer in = mediaCodec.getInputBuffer(inIndex);
        in.clear();
        in.put(yuvBuffer, 0, Math.min(in.remaining(), yuvBuffer.length));
        long pts = frameIndex++ * 1000000L / framerate;
        mediaCodec.queueInputBuffer(inIndex, 0, yuvBuffer.length, pts, 0);
      }
      MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
      int written = 0;
      int outIndex = mediaCodec.dequeueOutputBuffer(info, TIMEOUT_US);
      while (outIndex >= 0)
      {
        ByteBuffer out = mediaCodec.getOutputBuffer(outIndex);
        out.position(info.offset);
        out.limit(info.offset + info.size);
        byte[] data = new byte[info.size];
        out.get(data);
        mediaCodec.releaseOutputBuffer(outIndex, false);
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
        {
          configBytes = data;
        }
        else
        {
          boolean key = (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
          int need = data.length + (key && configBytes != null ? configBytes.length : 0);
          if (written + need > h264.length) return -1;
          if (key && configBytes != null)
          {
            System.arraycopy(configBytes, 0, h264, written, configBytes.length);
            written += configBytes.length;
          }
          System.arraycopy(data, 0, h264, written, data.length);
          written += data.length;
        }
        outIndex = mediaCodec.dequeueOutputBuffer(info, 0);
      }
      return written;
    }
    catch (Exception e)
    {
      Log.e(TAG, "encode failed", e);
      return -1;
    }
  }

  public synchronized void close()
  {
    if (mediaCodec == null) return;
    try
    {
      mediaCodec.stop();
    }
    catch (Exception e)
    {
      Log.e(TAG, "stop failed", e);
    }
    mediaCodec.release();
    mediaCodec = null;
  }

  /** NV21 (Y, then V/U pairs) of width x height into NV12 or I420, turned by the rotate mode. */
  private void convert(byte[] src, byte[] dst)
  {
    int frame = width * height;
    for (int y = 0; y < height; y++)
    {
      for (int x = 0; x < width; x++)
      {
        dst[target(x, y, width, height, outWidth)] = src[y * width + x];
      }
    }
    int cw = width / 2, ch = height / 2, outCw = outWidth / 2;
    int quarter = frame / 4;
    for (int y = 0; y < ch; y++)
    {
      for (int x = 0; x < cw; x++)
      {
        int s = frame + y * width + x * 2;
        byte v = src[s], u = src[s + 1];
        int p = target(x, y, cw, ch, outCw);
        if (semiPlanar)
        {
          int d = frame + (p / outCw) * outWidth + (p % outCw) * 2;
          dst[d] = u;
          dst[d + 1] = v;
        }
        else
        {
          dst[frame + p] = u;
          dst[frame + quarter + p] = v;
        }
      }
    }
  }

  /**
   * Index of source sample (x, y) of a w x h plane in the turned plane, whose rows are outW
   * samples wide (h when turned by 90 or 270, else w).
   */
  private int target(int x, int y, int w, int h, int outW)
  {
    switch (rotate)
    {
      case ROTATE_90:
        return x * outW + (h - 1 - y);
      case ROTATE_180:
        return (h - 1 - y) * outW + (w - 1 - x);
      case ROTATE_270:
        return (w - 1 - x) * outW + y;
      default:
        return y * outW + x;
    }
  }
}
