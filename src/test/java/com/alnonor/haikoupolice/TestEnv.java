package com.alnonor.haikoupolice;

import android.content.Context;
import android.os.Looper;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.alnonor.im.tool.UC;

/** What the tests and the start runner share: the setting that points the app at this machine, and the main looper. */
public final class TestEnv {
    private TestEnv() {
    }

    /** Writes 127.0.0.1 into the prefs that IPSettingActivity writes (the app's one server setting). */
    public static void pointAppAtThisMachine() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString(UC.IP_ADDDRESS, "127.0.0.1").putInt(UC.PORT, UC.PORT_DEFALT).commit();
    }

    /** Runs the main looper for real time, so that network callbacks posted to it land. */
    public static void pump(long ms) {
        waitFor(() -> false, ms);
    }

    /** Runs the main looper until done holds or ms pass; returns done's last value. */
    public static boolean waitFor(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        } while (System.currentTimeMillis() < end && Looper.myLooper() == Looper.getMainLooper());
        return done.getAsBoolean();
    }

    /** The text of the last toast shown, or null. */
    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
