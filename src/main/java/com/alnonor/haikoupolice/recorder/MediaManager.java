/*
 * Plays short audio clips from an asset file descriptor through one shared MediaPlayer. The player
 * is created on first use and reset before each later clip, so a new clip replaces whatever was
 * playing. release frees it, and the next playSound creates a fresh one.
 */
package com.alnonor.haikoupolice.recorder;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.alnonor.haikoupolice.utils.MyLog;

/**
 * 播放提示音，全局只用一个MediaPlayer
 */
public class MediaManager {
    private static MediaPlayer mMediaPlayer;

    /**
     * 播放一段音频，放完后回调onCompletionListener；无法播放时直接回调，后续流程照常进行
     */
    public static void playSound(AssetFileDescriptor afd, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            // reset returns the player to its idle state, which setDataSource requires.
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            MyLog.e("播放失败：" + e.getMessage());
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mMediaPlayer);
            }
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
