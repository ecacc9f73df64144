// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, a cloud speech service): only the members the app calls.
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String APPID = "appid";
    public static final String VOICE_NAME = "voice_name";
    public static final String SPEED = "speed";
    public static final String VOLUME = "volume";
    public static final String PITCH = "pitch";
    public static final String ENGINE_TYPE = "engine_type";
    public static final String TYPE_CLOUD = "cloud";
    public static final String TYPE_LOCAL = "local";
}
