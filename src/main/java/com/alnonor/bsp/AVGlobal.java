/*
 * Shared constants and lookup enums for audio/video sessions: default local video and audio ports,
 * integer mode codes, status codes and rotation steps. Both enums turn raw ints back into
 * constants and fall back to a default for values they do not know.
 */
package com.alnonor.bsp;

public class AVGlobal
{

  /**
   * These are mutable statics, so any code can reassign them, and readers see whatever value was
   * written last.
   */
  public static int local_vport = 6000;
  public static int local_aport = 7000;

  public static interface IAVMode
  {
    public static final int AV_NULL = 0;
    public static final int VIDEO_CALL = 11;
    public static final int VIDEO_CALLED = 12;
    public static final int VIDEO_MONITOR = 14;
    public static final int VIDEO_MONITORED = 15;
    public static final int VIDEO_SHARE = 31;
    public static final int VIDEO_WATCH_SHARE = 33;
    public static final int VIDEO_WATCH = 34;
    public static final int CONFERENCE_JOIN = 35;
    public static final int VIDEO_SYSTEM_CALL = 21; // 系统呼叫
    public static final int VIDEO_SYSTEM_INVITED = 23; // 被系统呼叫
  }

  public enum AVSTATUS
  {
    AUDIO_HBE(0),
    AUDIO_RF(1),
    VIDEOPLAY_HBE(2),
    VIDEOPLAY_RF(3),
    VIDEOCAP_HBE(4),
    VIDEOCAP_RF(5),
    VIDEOCAP_RUSP(6),
    AV_OTHER(100);
    private int value = 0;

    private AVSTATUS(int value)
    {
      this.value = value;
    }

    /**
     * Overloads the generated valueOf(String). Ints 0 to 6 map to their constants, and every other
     * int, such as 42 or 100, yields AV_OTHER.
     */
    public static AVSTATUS valueOf(int value)
    {
      switch (value)
      {
        case 0:
          return AUDIO_HBE;
        case 1:
          return AUDIO_RF;
        case 2:
          return VIDEOPLAY_HBE;
        case 3:
          return VIDEOPLAY_RF;
        case 4:
          return VIDEOCAP_HBE;
        case 5:
          return VIDEOCAP_RF;
        case 6:
          return VIDEOCAP_RUSP;
        default:
          return AV_OTHER;
      }
    }

    public final int value()
    {
      return this.value;
    }
  };

  /**
   * 旋转模式 0:0度 1:90度 2:180度 3:270度
   *
   */
  public enum ROTATE_MODE
  {
    ROTATE_0, ROTATE_90, ROTATE_180, ROTATE_270;

    /**
     * Takes a count of quarter turns, not degrees: 5 % 4 = 1 gives ROTATE_90 and 90 % 4 = 2 gives
     * ROTATE_180. A negative input such as -1 leaves remainder -1, which falls to the default
     * ROTATE_0.
     */
    public static ROTATE_MODE valueOf(int value)
    {
      switch (value % 4)
      {
        case 0:
          return ROTATE_0;
        case 1:
          return ROTATE_90;
        case 2:
          return ROTATE_180;
        case 3:
          return ROTATE_270;
        default:
          return ROTATE_0;
      }
    }
  };
}
