package com.alnonor.haikoupolice;

import android.content.Context;
import android.os.Looper;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;
import com.alnonor.im.tool.UC;
import stubserver.StubServer;

/** What the tests and the start runner share: the setting that points the app at this machine, and the main looper. */
public final class TestEnv {
    private TestEnv() {
    }

    private static StubServer server;

    /**
     * Starts the stand-in server on this machine's loopback at the app's own ports (once per JVM, with a fresh data
     * folder, or the one -Dstub.data names) and writes 127.0.0.1 into the prefs that IPSettingActivity writes (the app's one server setting).
     * With -Dstub.external=true it starts none and waits for the one that another instance runs on this machine (then
     * it returns null).
     */
    public static synchronized StubServer pointAppAtThisMachine() {
        for (long end = System.currentTimeMillis() + 300_000; Boolean.getBoolean("stub.external"); ) {
            try (java.net.Socket s = new java.net.Socket("127.0.0.1", UC.PORT_DEFALT)) {   // the port it binds last
                break;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) throw new IllegalStateException(e);
                pump(1000);
            }
        }
        if (server == null && !Boolean.getBoolean("stub.external")) {
            long end = System.currentTimeMillis() + 300_000;
            while (server == null) {   // another test run on this machine may hold the app's ports for a while
                try {
                    String keep = System.getProperty("stub.data");
                    File data = keep != null ? new File(keep) : Files.createTempDirectory("stub-data").toFile();
                    server = StubServer.start(data, "127.0.0.1", 8085, HaiKouPoliceURL.IP_PORT, UC.PORT_DEFALT);
                } catch (java.net.BindException e) {
                    if (System.currentTimeMillis() > end) throw new IllegalStateException(e);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                        throw new IllegalStateException(ie);
                    }
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // The host is no device: a crash on a background thread is printed, it does not end the JVM (and every test)
        // as the app's crash reporters would end the app's process.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            System.err.println("[TestEnv] uncaught on " + t.getName() + ":");
            e.printStackTrace();
        });
        Context app = RuntimeEnvironment.getApplication();
        dropEarlierTestsScreens();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString(UC.IP_ADDDRESS, "127.0.0.1").putInt(UC.PORT, UC.PORT_DEFALT).commit();
        // each test has a new Application, but the URL fields keep what an earlier test's prefs listener set
        HaiKouPoliceURL.useStoredIp(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE));
        return server;
    }

    private static android.app.Application seen;

    /**
     * The screens of earlier tests would be gone with their process; in this JVM they stay registered with the app's
     * singletons (IM, location) and would take, or fail on, the callbacks meant for this test's screens.
     */
    @SuppressWarnings("unchecked")
    private static void dropEarlierTestsScreens() {
        if (seen == RuntimeEnvironment.getApplication()) return;
        seen = RuntimeEnvironment.getApplication();
        java.util.function.Predicate<Object> screen = o -> o instanceof android.app.Activity
                || o instanceof android.support.v4.app.Fragment || o instanceof android.app.Fragment;
        try {
            java.lang.reflect.Field im = com.gx.im.sdk.ImManager.class.getDeclaredField("sessionLiseners");
            im.setAccessible(true);
            for (Object c : ((java.util.Map<?, ?>) im.get(com.gx.im.sdk.ImManager.getInstance())).values()) {
                ((java.util.Collection<Object>) c).removeIf(screen);
            }
            java.lang.reflect.Field map = com.alnonor.im.map.MapLocation.class.getDeclaredField("listeners");
            map.setAccessible(true);
            ((java.util.List<Object>) map.get(com.alnonor.im.map.MapLocation.getInstance())).removeIf(screen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
