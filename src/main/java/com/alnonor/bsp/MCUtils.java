/*
 * Switches the voice-call audio route between speaker and earpiece through the system AudioManager
 * taken from the application object. Turning the speaker on also raises the voice-call stream to
 * its maximum. toggleSpeaker flips the current state and reports the state that results.
 */
package com.alnonor.bsp;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.alnonor.haikoupolice.ZApp;

public class MCUtils {
	
	
	public static void openHandfree(){
		AudioManager mAudioManager = (AudioManager) ZApp.getInstance().getSystemService(
				Context.AUDIO_SERVICE);
		// One device model skips the switch to MODE_IN_CALL; every other model enters in-call mode
		// before the speaker check.
		if(!"SOTEN_XL01A".equals(Build.MODEL)){
			mAudioManager.setMode(AudioManager.MODE_IN_CALL);
		}
		if(!mAudioManager.isSpeakerphoneOn()){
			mAudioManager.setSpeakerphoneOn(true);
			int m = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
			mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, m, 0);
		}
	}
	
	public static void closeHandfree(){
		AudioManager mAudioManager = (AudioManager) ZApp.getInstance().getSystemService(
				Context.AUDIO_SERVICE);
		if(mAudioManager.isSpeakerphoneOn()){
			mAudioManager.setSpeakerphoneOn(false);
			mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL), 0);
		}
	}

	/**
	 * Does the same speaker and volume steps for a caller-supplied AudioManager, without changing
	 * the audio mode.
	 */
	public static void openHandfree(AudioManager mAudioManager){
		if(!mAudioManager.isSpeakerphoneOn()){
			mAudioManager.setSpeakerphoneOn(true);
			int m = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
			mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, m, 0);
		}
	}
	
	public static boolean isHandfree(){
		AudioManager mAudioManager = (AudioManager) ZApp.getInstance().getSystemService(
				Context.AUDIO_SERVICE);
		return mAudioManager.isSpeakerphoneOn();
	}
	
	/**
	 * Returns the state read back after the change, for example true when the speaker was off and
	 * has just been turned on.
	 */
	public static boolean toggleSpeaker(){
		if(isHandfree()){
			closeHandfree();
		}else{
			openHandfree();
		}
		return isHandfree();
	}
	
}
