package com.alnonor.im.media;

import android.media.MediaRecorder;

import com.alnonor.im.tool.UL;
import com.alnonor.im.tool.USDCard;

import java.io.File;

/**
 * Voice message recording: one recorder at a time writes AMR-NB into the audio folder.
 * isMediaRecoder is true between startRecordVoice and stopRecordVoice.
 */
public class JUtility {

	public static boolean isMediaRecoder = false;

	private static MediaRecorder recorder;
	private static String recordPath;

	private JUtility() {
	}

	/**
	 * Starts recording into audios/voice_<millis>.amr and returns that path, or "" when the
	 * recorder could not start (the partial file is then removed).
	 */
	public static synchronized String startRecordVoice() {
		if (isMediaRecoder) {
			return recordPath;
		}
		recordPath = USDCard.getPath("audios") + "voice_" + System.currentTimeMillis() + ".amr";
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recordPath);
			recorder.prepare();
			recorder.start();
			isMediaRecoder = true;
			return recordPath;
		} catch (Exception e) {
			UL.e("record start failed: " + e);
			release();
			new File(recordPath).delete();
			recordPath = null;
			return "";
		}
	}

	/** The running recorder, for the level meter; null when not recording. */
	public static MediaRecorder getRecorder() {
		return recorder;
	}

	/**
	 * Stops the recording. time is the stop time for the log; discard also deletes the file.
	 */
	public static synchronized void stopRecordVoice(String time, boolean discard) {
		if (recorder != null && isMediaRecoder) {
			try {
				recorder.stop();
			} catch (Exception e) {
				// stop() throws when nothing was recorded yet
				UL.e("record stop failed: " + e);
				discard = true;
			}
		}
		release();
		UL.d("record stopped at " + time + ": " + recordPath);
		if (discard && recordPath != null) {
			new File(recordPath).delete();
		}
	}

	private static void release() {
		if (recorder != null) {
			recorder.release();
		}
		recorder = null;
		isMediaRecoder = false;
	}
}
