/*
 * Fans each received broadcast out to a list of listeners: the constructor adds the first, others
 * can be added to the public list, and onReceive passes the unchanged intent to each in insertion
 * order.
 */
package com.alnonor.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听电话状态
 */
public class PhoneStateReceiver extends BroadcastReceiver {
    public List<IPhoneStateReceiverListener> listeners= new ArrayList<>();
    public PhoneStateReceiver(IPhoneStateReceiverListener listener){
        listeners.add(listener);
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        for(IPhoneStateReceiverListener listener:listeners){
            listener.onReceivePhoneState(intent);
        }
    }


    /**
     * 电话状态监听
     */
    public interface IPhoneStateReceiverListener{
        void onReceivePhoneState(Intent intent);
    }
}
