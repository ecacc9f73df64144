/*
 * Callbacks that a video model sends per window number: before, at and after playback.
 */
package com.alnonor.im.pushmedia;

public interface PushStateListener {

    public void beforePlay(int windowNo);

    public void startPlay(int windowNo);

    public void stopPlay(int windowNo);

}
