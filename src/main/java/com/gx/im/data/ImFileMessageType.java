/*
 * Maps integer file message kinds to enum constants and back. getValue returns the stored number,
 * and valueOf(int) reverses it.
 */
package com.gx.im.data;

public enum ImFileMessageType {
  COMMON_FILE_MESSAGE(0),// 文件消息
  VIDEO_MESSAGE(1), // 视频消息
  AUDIO_MESSAGE(2), // 音频消息
  IMAGE_MESSAGE(3), // 图片消息
  EMOTION_MESSAGE(4), // 与IMAGE_MESSAGE格式相同，系统不会主动下载
  CUSTOM(5),//自定义消息。
  UNRECOGNIZED(-1),
  ;
  private int mValue;

  ImFileMessageType(final int value) {
    mValue = value;
  }

  public int getValue() {
    return mValue;
  }

  /**
   * Overloads the built-in valueOf(String). Unmatched numbers fall to UNRECOGNIZED, e.g.
   * valueOf(7) returns UNRECOGNIZED. valueOf(-1) also returns UNRECOGNIZED, via default, since no
   * case handles -1. A new constant needs its own case here or it maps to UNRECOGNIZED.
   */
  public static ImFileMessageType valueOf( int value) {
    ImFileMessageType retValue = UNRECOGNIZED;
    switch (value) {
      case 0:
        retValue = COMMON_FILE_MESSAGE;
        break;
      case 1:
        retValue = VIDEO_MESSAGE;
        break;
      case 2:
        retValue = AUDIO_MESSAGE;
        break;
      case 3:
        retValue = IMAGE_MESSAGE;
        break;
      case 4:
        retValue = EMOTION_MESSAGE;
        break;
      case 5:
        retValue = CUSTOM;
        break;
      default:
        break;
    }
    return retValue;
  }
}
