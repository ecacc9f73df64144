/*
 * Holds app-wide static flags that any code can read and write directly, with no synchronization,
 * plus fixed keys, a type code and broadcast action strings.
 */
package com.alnonor.im;

public class VariableClass {
	
	public static int cameraWidth = 0;//视频通话的屏幕宽度	
	public static boolean isFromSettingPage = false;//是否从打开设置界面并退出应用
	public static final String POLICE_TYPE = "police_type";//民警类型
	public static final String TYPE="type";//类型
	public static final int POLICE_TYPE_KODE=0XFF;
	
	public static final String PUSH_MEDIA = "com.alnonor.im.PUSH_MEDIA";//图像视频推送
	public static final String MEDIA_TO_CLIENT = "com.alnonor.im.MEDIA_TO_CLIENT";
	
	public static boolean isDialogDismiss = true; //Dialog是否消失
}
