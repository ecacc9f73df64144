package com.gx.im.net;

import com.gx.im.message.CMessageHeader;

/**
 * Both methods do nothing by default; implementers gain no obligations by implementing it.
 */
public interface HighLayerCallback {

    default void onResult(CMessageHeader message) {
    }

    default void onTimeout(CMessageHeader message) {
    }
}
