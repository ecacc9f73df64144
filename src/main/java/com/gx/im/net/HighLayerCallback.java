package com.gx.im.net;

/**
 * Declares no methods; implementers gain no obligations by implementing it.
 */
public interface HighLayerCallback {
}
