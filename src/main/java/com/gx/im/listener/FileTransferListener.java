package com.gx.im.listener;

import com.gx.im.net.HighLayerCallback;

/**
 * 文件传输监听器类
 * 
 *
 */
public interface FileTransferListener extends HighLayerCallback {
	/**
	 * 文件发送结果
	 * 
	 * @param fileID
	 *            文件ID
	 * @param isok
	 *            是否成功
	 * @param resultCode
	 *            如果失败，表示错误代码
	 * @param msg
	 *            如果失败，表示错误消息
	 */
	public void onSendResult(String fileID, boolean isok, long resultCode,
			String msg);

	/**
	 * 文件接受结果
	 * 
	 * @param fileID
	 *            文件ID
	 * @param isok
	 *            是否成功
	 * @param resultCode
	 *            如果失败，表示错误代码
	 * @param msg
	 *            如果失败，表示错误消息
	 */
	public void onReceiveResult(String fileID, boolean isok, long resultCode,
			String msg);

	/**
	 * 文件传输进度
	 * 
	 * @param fileID
	 *            文件ID
	 * @param percent
	 *            百分比
	 */
	public void onFilePercent(String fileID, int percent);

	/**
	 * 文件发送时间检查
	 * 
	 * @param fileID
	 *            文件ID
	 * @param startTs
	 *            发送开始时间戳
	 * @param endTs
	 *            发送结束时间戳
	 * @param msg
	 */
	public void onFileSendTimeStamp(String fileID, long startTs, long endTs,
			String msg);

}
