/*
 * Holds static device helpers: a cached device identifier, a GPS check, vibration, a looping alert
 * sound and a one-shot message sound, speakerphone switching and a single status-bar notification.
 * getDeviceId fills sDeviceId once and reuses it. The looping player lives in mediaPlayer1 from
 * avComeStart until avComeStop. The short sound needs init to run before msgComingAudioNotify1.
 * Both notification methods use the id NOTIFICATION_FLAG, so showing one first removes the
 * previous one.
 */
package com.alnonor.im.tool;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;

import java.util.Locale;

public class UDevice {

    private static final String TAG = "UDevice";
    /**
     * Returned when no TelephonyManager is available; getDeviceId writes it to sDeviceId before
     * the lookup, so that outcome is cached too.
     */
    public static final String DEFAULT_DEVICE_ID = "66668888";
    /**
     * Fixed id shared by showNotifycation and clearNotifycation; posting again with the same id
     * replaces the earlier notification.
     */
    private static final int NOTIFICATION_FLAG = 1;
    /**
     * Resolved once, when the class is first initialised, from the ZApp instance, so the
     * notification methods rely on that instance existing by then.
     */
    private static NotificationManager manager = (NotificationManager) ZApp.getInstance().getSystemService(Context
            .NOTIFICATION_SERVICE);
    /**
     * Cache for getDeviceId; once it is set, later calls return it without querying the system,
     * even with a different context.
     */
    private static String sDeviceId;

    public static String getDeviceId(Context c) {
        if (sDeviceId != null) {
            return sDeviceId;
        } else {
            sDeviceId = DEFAULT_DEVICE_ID;
            TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // A null result counts as empty and takes the derived id below.
                String deviceId = tm.getDeviceId();
                // A missing id or the fixed string compared here is not used directly; any other
                // value becomes the result unchanged.
                if (TextUtils.isEmpty(deviceId) || "000000000000000".equals(deviceId)) {
                    // no usable IMEI: derive an id from IMEI, Android id and phone number
                    String tel = "", androidId = "";
                    // Appending an empty string turns a null number or Android id into the text
                    // "null", so the concatenation below cannot fail on null.
                    tel = tm.getLine1Number() + "";
                    androidId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID) + "";
                    String uuid = deviceId + androidId + tel;
                    // The combined text goes to UEncrypt with "MD5", and getSoftwareUUID reshapes
                    // the result before it is cached.
                    String UUID = UEncrypt.encrypt(uuid, "MD5");
                    UUID = getSoftwareUUID(UUID);
                    sDeviceId = UUID;
                } else {
                    sDeviceId = deviceId;
                }
            }
            return sDeviceId;
        }
    }

    public static boolean isXiaomiDevice() {
        Log.v(TAG, "build.version=" + Build.VERSION.RELEASE);
        // Matches "miui" anywhere in the release string, lower-cased with the English locale so
        // locale case rules cannot change the match.
        return Build.VERSION.RELEASE.toLowerCase(Locale.ENGLISH).contains("miui");
    }

    /**
     * Builds "D0", the first half of the input, four picked characters, then the second half, all
     * upper-cased. The character at index 2 must be a hex digit or parseInt throws. Example: a
     * 32-character input whose index-2 character is 'a' gives h = 10, so the picked indices are
     * 11, 19, 27 and 35 % 32 = 3, and the result has 2 + 16 + 4 + 16 = 38 characters.
     */
    private static String getSoftwareUUID(String UUID) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("D0");
        buffer.append(UUID.substring(0, UUID.length() / 2));
        int h = Integer.parseInt(Character.toString(UUID.charAt(2)), 16);
        for (int i = 0; i < 4; i++) {
            // The modulo wraps indices that run past the end back to the start.
            int nextIndex = (i * 8 + h + 1) % UUID.length();
            buffer.append(UUID.charAt(nextIndex));
        }
        buffer.append(UUID.substring(UUID.length() / 2));
        String ret = buffer.toString().toUpperCase(Locale.ENGLISH);
        return ret;
    }

    /**
     * Reports only whether the GPS provider is enabled in settings, not whether a fix exists; a
     * null context or service gives false.
     */
    public static boolean isGpsOpen(Context context) {
        if (context != null) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
        }
        return false;
    }

    public static void vibrate() {
        Vibrator vibrator = (Vibrator) ZApp.getInstance().getSystemService(Context
                .VIBRATOR_SERVICE);
        // The pattern alternates off and on durations in ms: wait 100, buzz 200, wait 100, buzz
        // 200. Repeat index -1 plays it once.
        long[] pattern = {100, 200, 100, 200};
        vibrator.vibrate(pattern, -1);
    }

    /**
     * Looping alert player, created by avComeStart and released and cleared by avComeStop.
     */
    static MediaPlayer mediaPlayer1 = null;

    public static void avComeStart(AssetFileDescriptor file) {
        try {
            mediaPlayer1 = new MediaPlayer();
            mediaPlayer1.reset();
            mediaPlayer1.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // Restarting from 0 on completion keeps the sound looping until avComeStop releases
            // the player.
            mediaPlayer1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.seekTo(0);
                    mp.start();
                }
            });

            mediaPlayer1.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            // The caller may close its descriptor once setDataSource returns, so it is closed
            // before prepare.
            file.close();
            mediaPlayer1.setVolume(1F, 1F);
            // prepare is synchronous, so start runs on a ready player; a failure in any step is
            // caught below and only logged.
            mediaPlayer1.prepare();
            mediaPlayer1.start();

        } catch (Exception e) {
            UL.sys(new UDevice(), e.getMessage());
        }
    }

    public static void avComeStop() {
        if (mediaPlayer1 != null) {
            // Stops the player only while it is playing, then release frees it; clearing the field
            // makes a second call do nothing.
            if (mediaPlayer1.isPlaying())
                mediaPlayer1.stop();
            mediaPlayer1.release();
            mediaPlayer1 = null;
        }
    }

    static SoundPool soundPool;
    static int soundId;
    static int streamId;

    public static void init() {
        // Must run before msgComingAudioNotify1, which uses soundPool without a null check. The
        // pool allows one stream at a time, and load returns the sound id that play uses.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundId = soundPool.load(ZApp.getInstance(), R.raw.ios_qq, 1);
    }

    public static void msgComingAudioNotify1() {
        // 只播放一个声音
        if (streamId != 0) soundPool.stop(streamId);
        // Volume 1 on both sides, priority 0, no loop, normal rate. The returned stream id is kept
        // so the next call can stop it first; 0 means there is nothing to stop.
        streamId = soundPool.play(soundId, 1, 1, 0, 0, 1);
    }

    public static void openHandfree(AudioManager mAudioManager) {
        if (!mAudioManager.isSpeakerphoneOn()) {
            mAudioManager.setSpeakerphoneOn(true);
            // Each time the speaker is turned on, the voice-call stream is raised to its maximum
            // level.
            int current = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, current, 0);

        }
    }

    public static void closeHandfree(AudioManager mAudioManager) {
        if (mAudioManager.isSpeakerphoneOn()) {
            mAudioManager.setSpeakerphoneOn(false);
            // Re-applies the voice-call volume it reads back, so turning the speaker off keeps the
            // level set by openHandfree.
            mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, mAudioManager.getStreamVolume
                    (AudioManager.STREAM_VOICE_CALL), 0);
        }
    }

    public static boolean isHandfree(AudioManager mAudioManager) {
        return mAudioManager.isSpeakerphoneOn();
    }

    /**
     * Unlike the AudioManager overload, this one first puts the audio mode into in-call, except on
     * the one device model compared here, and then turns on the speaker.
     */
    public static void openHandfree(Context context) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (!"SOTEN_XL01A".equals(android.os.Build.MODEL))
            mAudioManager.setMode(AudioManager.MODE_IN_CALL);
        if (!mAudioManager.isSpeakerphoneOn()) {
            mAudioManager.setSpeakerphoneOn(true);
            // adjust volume whenever switch between handset mode and
            // speaker mode
            int current = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, current, 0);
        }
    }

    // 切换音量 扬声器
    public static boolean toggleSpeaker(AudioManager mAudioManager) {
        if (isHandfree(mAudioManager))
            closeHandfree(mAudioManager);
        else
            openHandfree(mAudioManager);
        // Returns the state read back after switching, so the caller sees what the system applied.
        return isHandfree(mAudioManager);
    }

    /**
     * Clears any earlier notification, then posts one whose tap opens intent;
     * Notification.Builder.build needs API 16, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void showNotifycation(Intent intent, String name, String notification) {
        clearNotifycation();
        // Request code 1 with FLAG_UPDATE_CURRENT lets a matching existing PendingIntent be
        // reused, with its extras replaced by those of the newest intent.
        PendingIntent pendingIntent3 = PendingIntent.getActivity(ZApp.getInstance(), 1, intent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        Notification notify3 = new Notification.Builder
                (ZApp.getInstance())
                .setSmallIcon(R.drawable.icon)
                .setTicker(name + ":" + notification)
                .setContentTitle(name)
                .setContentText(notification)
                .setContentIntent(pendingIntent3).build();
        // Auto-cancel removes the notification once the user taps it.
        notify3.flags |= Notification.FLAG_AUTO_CANCEL;
        manager.notify(NOTIFICATION_FLAG, notify3);
    }

    public static void clearNotifycation() {
        manager.cancel(UDevice.NOTIFICATION_FLAG);
    }
}
