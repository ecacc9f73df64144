/*
 * Turns each sensor reading into a screen angle from 0 to 359 degrees, buckets it into one of four
 * rotation values, and reports only when the bucket changes. The constructor chosen decides the
 * sink: the Handler form receives message 888 with the rotation in arg1, while the Activity form
 * gets setRequestedOrientation plus an ISensorListener callback. oldRotateAngle keeps the last
 * reported bucket between events.
 */
package com.alnonor.im.listener;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

import com.alnonor.haikoupolice.ZApp;

public class OrientationSensorListener implements SensorEventListener {
    private static final int _DATA_X = 0;
    private static final int _DATA_Y = 1;
    private static final int _DATA_Z = 2;
    public static final int ORIENTATION_UNKNOWN = -1;
    /**
     * Both start at 0, so a first reading that buckets to 0 reports nothing.
     */
    int oldRotateAngle, rotateAngle;
    Handler rotateHandler;
    Activity activity;
    ISensorListener mListener;

    public OrientationSensorListener(Handler rotateHandler) {
        this.rotateHandler = rotateHandler;
    }

    public OrientationSensorListener(Activity activity, ISensorListener lstener) {
        this.activity = activity;
        this.mListener = lstener;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        int orientation = ORIENTATION_UNKNOWN;
        float X = -values[_DATA_X];
        float Y = -values[_DATA_Y];
        float Z = -values[_DATA_Z];
        float magnitude = X * X + Y * Y;
        // Don't trust the angle if the magnitude is small compared to the z
        // value
        if (magnitude * 4 >= Z * Z) {
            float OneEightyOverPi = 57.29577957855f;
            // Example: X = -9.8 and Y = 0 give atan2(0, -9.8) = 180 degrees, so orientation = 90 -
            // 180 = -90, normalized to 270, which lands in the 225–315 bucket and gives
            // rotateAngle 0.
            float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
            orientation = 90 - Math.round(angle);
            // normalize to 0 - 359 range
            while (orientation >= 360) {
                orientation -= 360;
            }
            while (orientation < 0) {
                orientation += 360;
            }
        }

        // The exact boundary values 0, 45, 135, 225 and 315 fall in no bucket and also leave
        // rotateAngle unchanged.
        if (orientation > 45 && orientation < 135) {
            rotateAngle = 180;
        } else if (orientation > 135 && orientation < 225) {
            rotateAngle = 270;
        } else if (orientation > 225 && orientation < 315) {
            rotateAngle = 0;
        } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
            rotateAngle = 90;
        }
        if (oldRotateAngle != rotateAngle) {
            oldRotateAngle = rotateAngle;
            if (rotateHandler != null) {
                rotateHandler.obtainMessage(888, rotateAngle, 0).sendToTarget();
            }
            if (mListener != null) {
                if (activity != null) {
                    if (ZApp.getInstance().isPad) {
                        // Tablets shift the angle by 270: 0 becomes 270, and 90 becomes 0.
                        rotateAngle = (rotateAngle + 270) % 360;
                    }
                    if (rotateAngle == 0) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else if (rotateAngle == 90) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else if (rotateAngle == 180) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    } else if (rotateAngle == 270) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    }
                }
                mListener.orientationChanged(rotateAngle);
                // Restores the unshifted bucket so the next comparison with oldRotateAngle is not
                // thrown off by the tablet shift.
                rotateAngle = oldRotateAngle;
            }
        }
    }

    public interface ISensorListener {
        public void orientationChanged(int degree);
    }
}
