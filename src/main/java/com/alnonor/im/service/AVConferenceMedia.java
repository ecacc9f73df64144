package com.alnonor.im.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

/**
 * Bound by MediaShareModel for the length of a call. While media runs it keeps the CPU awake and
 * holds audio focus in communication mode, so the call keeps going with the screen off; stopMedia
 * gives both back.
 */
public class AVConferenceMedia extends Service {

	public class MyBinder extends Binder {
		public AVConferenceMedia getMedia() {
			return AVConferenceMedia.this;
		}
	}

	private final MyBinder binder = new MyBinder();
	private PowerManager.WakeLock wakeLock;
	private AudioManager audioManager;
	private int previousMode = AudioManager.MODE_NORMAL;
	private boolean running = false;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public synchronized void startMedia() {
		if (running)
			return;
		running = true;
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (pm != null) {
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "gxim:avconference");
			wakeLock.acquire();
		}
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			previousMode = audioManager.getMode();
			audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		}
	}

	public synchronized void stopMedia() {
		if (!running)
			return;
		running = false;
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
		wakeLock = null;
		if (audioManager != null) {
			audioManager.setMode(previousMode);
			audioManager.abandonAudioFocus(null);
		}
	}

	@Override
	public void onDestroy() {
		stopMedia();
		super.onDestroy();
	}
}
