package com.alnonor.haikoupolice;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

import com.alnonor.haikoupolice.activity.FaceIdentityActivity;
import com.alnonor.haikoupolice.frag.CheckFragment;
import com.alnonor.haikoupolice.idcardcore.CameraPreview;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;
import com.alnonor.haikoupolice.view.MyCameraView;
import com.alnonor.im.tool.UC;
import stubserver.StubServer;

/**
 * What the tests and the start runner share: the setting that points the app at this machine, the main looper, and
 * what the device gives (camera frames and pictures, the media store).
 */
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

    /**
     * Presses the ID-card scan screen's scan button. Robolectric's camera hands out an empty picture, so the preview's
     * camera is held back while the press is handled and the picture callback then gets a real JPEG, as a device
     * camera would give (the card seen is the one idcard.file names).
     */
    public static void shootCard(Activity scan) throws Exception {
        CheckFragment f = (CheckFragment) ((FragmentActivity) scan).getSupportFragmentManager()
                .findFragmentById(R.id.frame_container_camera);
        MyCameraView view = field(f, "myCameraView");
        CameraPreview preview = view.getmPreview();
        Field cam = CameraPreview.class.getDeclaredField("mCamera");
        cam.setAccessible(true);
        Camera camera = (Camera) cam.get(preview);
        cam.set(preview, null);
        scan.findViewById(R.id.rl_scan_area).performClick();
        waitFor(() -> field(preview, "mTakePicture") != null, 5000);
        cam.set(preview, camera);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        ((CameraPreview.TakePicture) field(preview, "mTakePicture")).onPictureTaken(jpeg.toByteArray(), camera);
    }

    /** Shows the front camera a face that turns as the screen's tip asks (the face stand-in reads the pose from face.file). */
    public static void turnHeadAsAsked(FaceIdentityActivity cam) throws Exception {
        File pose = File.createTempFile("face", ".txt");
        System.setProperty("face.file", pose.getPath());
        Camera camera = field(cam, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        for (int i = 0; i < 40 && !cam.isFinishing(); i++) {
            String tip = ((TextView) cam.findViewById(R.id.tv_face_tip)).getText().toString();
            Files.write(pose.toPath(), (tip.contains("左") ? "left" : tip.contains("右") ? "right" : "front").getBytes());
            org.robolectric.Shadows.shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
            pump(40);
        }
        System.clearProperty("face.file");
    }

    /** The camera: a picture taken (takePicture) waits for its JPEG, which {@link #shoot} gives as the sensor would. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        private static Camera.PictureCallback waiting;
        private static Camera of;
        @RealObject
        private Camera camera;

        @Override
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            if (shutter != null) shutter.onShutter();
            waiting = jpeg;
            of = camera;
        }

        /** Gives the picture being taken the JPEG; false when none is being taken. */
        public static boolean shoot(byte[] jpeg) {
            Camera.PictureCallback c = waiting;
            waiting = null;
            if (c != null) c.onPictureTaken(jpeg, of);
            return c != null;
        }
    }

    /**
     * The clock's sleep: a thread other than the main one waits for the time, as on a device, and leaves the app's
     * clock alone (Robolectric's would move the clock and return at once); the main thread's moves the clock as before.
     */
    @Implements(value = android.os.SystemClock.class, isInAndroidSdk = false)
    public static class DeviceSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long ms) {
            if (Looper.getMainLooper().isCurrentThread()) {
                ShadowPausedSystemClock.sleep(ms);
                return;
            }
            boolean interrupted = false;
            for (long end = System.nanoTime() + ms * 1_000_000, left; (left = end - System.nanoTime()) > 0; ) {
                try {
                    Thread.sleep(left / 1_000_000, (int) (left % 1_000_000));
                } catch (InterruptedException e) {
                    interrupted = true;   // as Android's: the sleep goes on, the interrupt is kept
                }
            }
            if (interrupted) Thread.currentThread().interrupt();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) {
        try {
            Field fl = o.getClass().getDeclaredField(name);
            fl.setAccessible(true);
            return (T) fl.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The phone's media store ("media"): the pictures and the videos among files, each listed under its kind. */
    public static final class Gallery extends ContentProvider {
        public static String[] files = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < files.length; i++) {
                File f = new File(files[i]);
                if (uri.getPath().contains("/video/") != f.getName().matches("(?i).*\\.(mp4|3gp|avi|mkv|mov)")) continue;
                MatrixCursor.RowBuilder row = c.newRow();
                row.add("_data", f.getAbsolutePath()).add("_display_name", f.getName()).add("_id", i + 1)
                        .add("date_added", f.lastModified() / 1000).add("datetaken", f.lastModified());
            }
            return c;
        }

        /** The media scanner, which intents with a file in their output call: the file keeps its own path. */
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
