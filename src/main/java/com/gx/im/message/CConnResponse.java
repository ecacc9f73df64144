/*
 * Connection reply that wraps a single ImConnResponse status, null until setConnect is called.
 */
package com.gx.im.message;

import com.gx.im.data.ImConnResponse;

public class CConnResponse extends CMessageHeader {
    private ImConnResponse mConnectStatus;
    
    public void setConnect(ImConnResponse conn){
        mConnectStatus = conn;
    }
    
    public ImConnResponse getConnect(){
        return mConnectStatus;
    }
}
