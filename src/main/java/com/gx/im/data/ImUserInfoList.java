/*
 * Serializable wrapper around a growing LinkedList of ImUserInfo; appendUserInfo adds at the end
 * without a duplicate or null check.
 */
package com.gx.im.data;

import java.io.Serializable;
import java.util.LinkedList;

/**
 *  用户粗略信息消息
 *  
 *
 */
public class ImUserInfoList implements Serializable {

    private LinkedList<ImUserInfo> mList;

    public ImUserInfoList() {
        mList = new LinkedList<ImUserInfo>();
    }

    public LinkedList<ImUserInfo> getUserInfoList() {
        return mList;
    }
    
    public void appendUserInfo(ImUserInfo value) {
        mList.add(value);
    }

}
