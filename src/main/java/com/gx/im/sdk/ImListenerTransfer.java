package com.gx.im.sdk;

import com.gx.im.data.ImFileInfo;
import com.gx.im.data.ImTransferResult;

/**
 * onFilePercent keys progress by a String timeStamp, while onFileSendTimeStamp reports the
 * timestamp as a long.
 */
public interface ImListenerTransfer{

    /**
     * 发送文件的时候，获取的记录信息
     * @param timeStamp
     * @param fileSize
     */
    void onFileSendTimeStamp(String filePath, long timeStamp,long fileSize,String callID);


    /**
     * 文件接受的百分比
     * @param timeStamp
     * @param percent
     */
    void onFilePercent(String timeStamp, int percent);


    /**
     * 文件信息
     * @param timeStamp
     */
    void onFileInfo(ImFileInfo timeStamp);

    void onSendResult(ImTransferResult result);


    void onReceiveResult(ImTransferResult result);


}
