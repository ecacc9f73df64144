/*
 * Shows a dialog holding a microphone image during recording and swaps the image as the volume
 * level changes. A start method shows the dialog and launches a polling thread; every 200 ms the
 * thread picks a level from 0 to 4 and sends it to a Handler, which sets the matching drawable.
 * The matching stop method dismisses the dialog and clears the thread's running flag so the loop
 * ends. The simple variant reads the MediaRecorder passed to the constructor.
 */
package com.alnonor.im.media;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.alnonor.haikoupolice.R;

public class TalkBackImgUtils {

	protected ObtainDecibelThread thread;
	protected SimpleObtainDecibelThread simpleThread;
	protected Handler volumeHandler;
	protected ImageView dialogView;
	protected Dialog recordIndicator;
	protected Context context;
	protected MediaRecorder mediaRecorder;
	protected String talkGroupName;
	/**
	 * Indexed by the level sent as Message.what, 0 to 4; level 0 uses the default drawable and
	 * levels 1 to 4 share one.
	 */
	private static int[] res = { R.drawable.mic_normal_voice_default, R.drawable.mic_talk_voice, R.drawable.mic_talk_voice, R.drawable.mic_talk_voice, R.drawable.mic_talk_voice };
	

	public TalkBackImgUtils(Context _c, MediaRecorder mRecorder) {
		this.context = _c;
		this.mediaRecorder = mRecorder;
		initDialog();
	}
	
	public TalkBackImgUtils(Context _c, String talkGroupName) {
		this.context = _c;
		this.talkGroupName = talkGroupName;
		initDialog();
	}

	protected void showDialog() {
		recordIndicator.show();
	}

	protected void dissmissDialog() {
		recordIndicator.dismiss();
	}

	public void startDialog() {
		showDialog();
		thread = new ObtainDecibelThread();
		thread.start();
	}

	public void startSimpleDialog() {
		showDialog();
		simpleThread = new SimpleObtainDecibelThread();
		simpleThread.start();
	}

	/**
	 * Requires startDialog to have run first, since thread is dereferenced here.
	 */
	public void stopDialog() {
		dissmissDialog();
		thread.exit();
	}

	public void stopSimpleDialog() {
		dissmissDialog();
		if (simpleThread != null) {
			simpleThread.exit();
		}
	}

	protected void initDialog() {
		// The Handler binds to the looper of the thread running the constructor, so image updates
		// sent from the polling threads run there.
		volumeHandler = new ShowVolumeHandler();
		dialogView = new ImageView(context);
		recordIndicator = new Dialog(context, R.style.like_toast_dialog_style);
		dialogView.setImageResource(R.drawable.mic_normal_voice_default);
		recordIndicator.setContentView(dialogView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		recordIndicator.getWindow().getAttributes().gravity = Gravity.CENTER;
	}

	public void setMaxVoice() {
		final AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
		// Flag 0 sets the voice-call stream to its maximum without showing a volume UI.
		audioMgr.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxVolume, 0);
	}

	@SuppressLint("HandlerLeak")
	protected class ShowVolumeHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialogView.setImageResource(res[msg.what]);
		}
	}

	protected  class ObtainDecibelThread extends Thread {
		/**
		 * Volatile so exit called from another thread is seen by the loop without locking.
		 */
		protected volatile boolean running = true;

		public void exit() {
			running = false;
		}

		@Override
		public void run() {
			while (running) {

				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Rechecks after the sleep so a thread stopped during the wait sends no further
				// level.
				if (!running) {
					break;
				}
				int x = 0;
				System.out.println("jdoe ... volume: " + x);
				// 分5个等级
				if (x >= 0) {
					if (x < 2) {
						volumeHandler.sendEmptyMessage(0);
					} else {
						if (x >= 2 && x < 4) {
							volumeHandler.sendEmptyMessage(1);
						} else {
							if (x >= 4 && x < 6) {
								volumeHandler.sendEmptyMessage(2);
							} else {
								if (x >= 6 && x < 8) {
									volumeHandler.sendEmptyMessage(3);
								} else {
									volumeHandler.sendEmptyMessage(4);
								}

							}
						}
					}
				}
			}
		}
	}

	protected class SimpleObtainDecibelThread extends Thread {
		protected volatile boolean running = true;

		public void exit() {
			running = false;
		}

		@Override
		public void run() {
			while (running) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!running) {
					break;
				}
				// With no recorder, as with the talkGroupName constructor, the thread ends on its
				// first pass.
				if (mediaRecorder == null)
					break;
				int x = mediaRecorder.getMaxAmplitude();
				int volume = 0;
				// x / 600 is integer division before log10. For x = 3000: 5 gives 20·log10(5) ≈
				// 13.98, cast to 13, / 4 = 3, message 2; x = 12000 gives volume 6, message 4; any
				// x below 1200 gives volume 0, message 0.
				if (x / 600 > 1) {
					double v = 20 * Math.log10(x / 600);
					volume = (int)v / 4;
				}
				// 分5个等级
				if(volume <= 1){
					volumeHandler.sendEmptyMessage(0);
				}else if(volume == 2){
					volumeHandler.sendEmptyMessage(1);
				}else if(volume == 3){
					volumeHandler.sendEmptyMessage(2);
				}else if(volume == 4){
					volumeHandler.sendEmptyMessage(3);
				}else if(volume == 5){
					volumeHandler.sendEmptyMessage(4);
				}else{
					volumeHandler.sendEmptyMessage(4);
				}
			}
		}
	}
}
