package com.alnonor.haikoupolice;

import android.app.Activity;
import android.app.Service;
import android.content.ClipData;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.alnonor.haikoupolice.activity.FaceIdentityActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on its host, Robolectric, doing the device's part: ZApp is created as Android creates it, the
 * stand-in server runs on loopback, the launcher named by -Dstart.activity is launched, and the screen's visible text
 * (its dialogs and popups, top window first) is printed, and saved as a PNG under target/start/ where native graphics
 * exist, after the start and after each action of -Dstart.actions (separated by ';'):
 * tap:KEY[@N] (the N-th view whose id name, text or hint is KEY, or a clickable image without id whose picture is KEY:
 * it, its clickable parent or its list row is tapped),
 * type:KEY=TEXT (TEXT $SMS: the code the SMS stand-in sent last), back, wait:SECONDS (the app's clock moves too;
 * wait:KEY until a view KEY shows, up to 5 minutes),
 * pick:FILE[,FILE] (answers the last request for a picture, video, file or crop), shoot (the camera's frame),
 * shoot:FILE (the JPEG of the picture the camera is taking),
 * mic:KEY=SECONDS (holds KEY down while the microphone hears SECONDS of speech),
 * touch:KEY=X,Y and drag:KEY=X1,Y1>X2,Y2 (a finger at points within KEY, pixels or fractions; KEY may be a class name;
 * a map prints its centre and its markers' points), move:LAT,LNG (the location device reports the device there).
 * Screens started are stacked, paused, stopped, resumed and destroyed as Android does, results go back to the caller,
 * a singleTask screen gets the new intent, permission requests are allowed, a background thread's SystemClock.sleep
 * waits (TestEnv.DeviceSleep), services started or bound run, windows
 * added over every screen show over the top one, and -Dstart.media=FILE,... are the
 * media store's pictures and videos; staff:COMMAND is police staff's action on the stand-in (StubServer.operator).
 * -Dstub.data=DIR keeps the stand-in server's data there across runs; -Dstub.external=true uses the stand-in that
 * another instance runs; -Dstart.shots=DIR saves the PNGs there.
 * Not run by the plain test command (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {StartApp.Microphone.class, StartApp.Services.class, TestEnv.PictureCamera.class,
        TestEnv.DeviceSleep.class})
public class StartApp {
    /** A screen of the task (or, with c null, a request that another app answers): who started it, for which result. */
    private static final class Screen {
        final ActivityController<? extends Activity> c;
        final Activity caller;
        final ShadowActivity.IntentForResult start;
        boolean stopped;

        Screen(ActivityController<? extends Activity> c, Activity caller, ShadowActivity.IntentForResult start) {
            this.c = c;
            this.caller = caller;
            this.start = start;
        }
    }

    private final Deque<Screen> task = new ArrayDeque<>();
    private final Deque<Screen> otherApps = new ArrayDeque<>();
    private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    private final java.util.Map<String, ServiceController<? extends Service>> running = new java.util.HashMap<>();
    private int startId;
    private final Context app = RuntimeEnvironment.getApplication();
    private Activity first;
    private int shot;

    @Test
    public void start() throws Exception {
        TestEnv.pointAppAtThisMachine();
        System.setProperty("robolectric.bindRealServices", "true");   // a bound service is created and bound as on a device
        Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        for (int cam = 0; cam < 2; cam++) {   // each records video at 480p, 720p and 1080p
            for (int q = CamcorderProfile.QUALITY_480P, h = 480; q <= CamcorderProfile.QUALITY_1080P; q++, h = h == 480 ? 720 : 1080) {
                ShadowCamcorderProfile.addProfile(cam, q, ShadowCamcorderProfile.createProfile(30, q, MediaRecorder.OutputFormat.MPEG_4,
                        MediaRecorder.VideoEncoder.H264, 2000000, 30, h == 480 ? 720 : h * 16 / 9, h, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
            }
        }
        TestEnv.Gallery.files = System.getProperty("start.media", "").isEmpty() ? new String[0] : System.getProperty("start.media").split(",");
        Robolectric.setupContentProvider(TestEnv.Gallery.class, "media");
        String name = System.getProperty("start.activity", ".activity.HomeActivity");
        if (name.startsWith(".")) name = "com.alnonor.haikoupolice" + name;
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, cls);
        task.push(new Screen(Robolectric.buildActivity(cls, launch).setup(), null, null));
        first = top();
        pass(1000);
        show(settle(), "start");
        for (String step : System.getProperty("start.actions", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            Activity top = settle();
            if (top == null) break;
            List<View> windows = windows(top);
            String arg = step.substring(step.indexOf(':') + 1);
            ShadowToast.reset();   // a toast shows for a while: what the step shows is what is printed
            if (step.equals("back")) {
                if (windows.get(0) == top.getWindow().getDecorView()) top.onBackPressed();
                else for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) windows.get(0).dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
            } else if (step.startsWith("wait:") && !arg.matches("[0-9.]+")) {   // until KEY shows, as a user waits for it
                for (long end = System.currentTimeMillis() + 300000; !shows(arg) && System.currentTimeMillis() < end; ) pass(500);
            } else if (step.startsWith("wait:")) {
                pass((long) (1000 * Double.parseDouble(arg)));
            } else if (step.startsWith("type:")) {
                String[] kv = arg.split("=", 2);
                ((TextView) find(windows, kv[0])).setText(kv[1].equals("$SMS") ? lastSmsCode() : kv[1]);
            } else if (step.startsWith("tap:")) {
                tap(find(windows, arg));
            } else if (step.startsWith("pick:")) {
                pick(arg.split(","));
            } else if (step.equals("shoot")) {
                if (top instanceof FaceIdentityActivity) TestEnv.turnHeadAsAsked((FaceIdentityActivity) top);
                else TestEnv.shootCard(top);
            } else if (step.startsWith("shoot:")) {   // the picture the camera is taking is FILE
                if (!TestEnv.PictureCamera.shoot(Files.readAllBytes(new File(arg).toPath()))) System.out.println("[StartApp] shoot: no picture is being taken");
            } else if (step.startsWith("mic:")) {
                String[] kv = arg.split("=", 2);
                View button = find(windows, kv[0]);
                button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
                pass((long) (1000 * Double.parseDouble(kv[1])));
                button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            } else if (step.startsWith("touch:") || step.startsWith("drag:")) {
                String[] kv = arg.split("=", 2), at = kv[1].split(">");
                View v = find(windows, kv[0]);
                finger(v, point(v, at[0]), point(v, at[at.length - 1]));
            } else if (step.startsWith("move:")) {   // the device is elsewhere: the location stand-in's next fixes tell it
                System.setProperty(com.baidu.location.LocationClient.SETTING, arg);
            } else if (step.startsWith("staff:")) {   // police staff's action, made on the stand-in as its operator
                stubserver.StubServer server = TestEnv.pointAppAtThisMachine();
                System.out.println("[StartApp] " + step + ": " + (server == null
                        ? "refused: made where the stand-in runs (the first instance, or the standalone one's input)"
                        : server.operator(arg)));
            } else {
                throw new IllegalArgumentException("unknown action " + step);
            }
            pass(300);
            top = settle();
            if (org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid())) {   // a device ends it, screens and all
                System.out.println("[StartApp] after " + step + ": the app ended its process (Process.killProcess)");
                break;
            }
            if (top == null) {
                System.out.println("[StartApp] after " + step + ": the app has no screen left");
                break;
            }
            show(top, step);
        }
    }

    /** Moves the app's clock with real time for ms, running what falls due and what other threads post meanwhile. */
    private static void pass(long ms) throws InterruptedException {
        long now = System.currentTimeMillis(), end = now + ms;
        while (true) {
            long t = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(t - now));
            now = t;
            if (t >= end) return;
            Thread.sleep(10);
        }
    }

    private Activity top() {
        return task.isEmpty() ? null : task.peek().c.get();
    }

    /** Opens what was started, closes what finished and allows what was asked, until the task holds still. */
    private Activity settle() throws Exception {
        for (boolean changed = true; changed; ) {
            changed = false;
            // the last screen closed before the next one was started: the process lives on a while
            for (int i = 0; i < 30 && task.isEmpty() && shadowOf(first).peekNextStartedActivityForResult() == null; i++) pass(100);
            ShadowActivity.IntentForResult next = shadowOf(first).getNextStartedActivityForResult();
            if (next != null) {
                open(next);
                changed = true;
            }
            for (Screen s : new ArrayList<>(task)) {
                if (s.c.get().isFinishing()) {
                    close(s);
                    changed = true;
                }
            }
            for (Screen s : task) {
                ShadowActivity.PermissionsRequest asked = shadowOf(s.c.get()).getLastRequestedPermission();
                if (asked != null && answered.add(asked)) {   // the user taps "allow" in the dialog that covered the screen
                    boolean shown = s == task.peek() && !s.stopped;
                    if (shown) s.c.pause();
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                    s.c.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
                    if (shown) s.c.resume();
                    changed = true;
                }
            }
            for (Intent i; (i = Services.started.poll()) != null; changed = true) {   // a started service runs as on a device
                Service bound = boundService(i.getComponent());
                if (bound != null) {   // one instance, however it was asked for
                    bound.onStartCommand(i, 0, ++startId);
                    continue;
                }
                ServiceController<? extends Service> s = running.get(i.getComponent().getClassName());
                if (s == null) running.put(i.getComponent().getClassName(), s = Robolectric.buildService(
                        Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i).create());
                s.withIntent(i).startCommand(0, ++startId);
            }
            // one that stopped itself is destroyed; a later start creates it anew
            running.values().removeIf(s -> shadowOf(s.get()).isStoppedBySelf() && s.destroy() != null);
            if (changed) pass(300);
        }
        return top();
    }

    /** The instance of the service that Robolectric's real binding runs, if it is bound. */
    private static Service boundService(android.content.ComponentName name) {
        Object bound = TestEnv.field(org.robolectric.shadow.api.Shadow.extract(org.robolectric.shadows.ShadowInstrumentation.getInstrumentation()), "realBoundServices");
        Object record = ((java.util.Map<?, ?>) TestEnv.field(bound, "records")).get(name);
        return record == null ? null : TestEnv.field(record, "service");
    }

    /** Starts the screen the intent names over the top one, or brings a singleTask one forward; another app's request waits for pick:. */
    private void open(ShadowActivity.IntentForResult start) throws Exception {
        Activity caller = top();
        ResolveInfo ri = app.getPackageManager().resolveActivity(start.intent, 0);
        String cls = start.intent.getComponent() != null ? start.intent.getComponent().getClassName()
                : ri != null && app.getPackageName().equals(ri.activityInfo.packageName) ? ri.activityInfo.name : null;
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(start.intent.getAction())) return;   // the dialog: answered below
        if (cls == null) {
            System.out.println("[StartApp] for another app" + (start.requestCode >= 0 ? " (pick: answers)" : "") + ": " + start.intent);
            if (start.requestCode >= 0) otherApps.push(new Screen(null, caller, start));
            return;
        }
        Class<? extends Activity> c = Class.forName(cls).asSubclass(Activity.class);
        ActivityInfo info = app.getPackageManager().getActivityInfo(new android.content.ComponentName(app, c), 0);
        if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || (start.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (Screen s : task) {
                if (s.c.get().getClass() != c) continue;
                while (task.peek() != s) close(task.peek());
                s.c.newIntent(start.intent);
                if (s.stopped) s.c.restart().resume();
                s.stopped = false;
                return;
            }
        }
        Screen under = task.peek();
        if (under != null) under.c.pause();
        task.push(new Screen(Robolectric.buildActivity(c, start.intent).setup(), caller, start));
        if (under == null) return;
        under.c.stop();
        under.stopped = true;
    }

    /** Pauses, stops and destroys the screen, handing its result to its caller and resuming the screen under it. */
    private void close(Screen s) {
        boolean wasTop = task.peek() == s;
        task.remove(s);
        if (!s.stopped) s.c.pause();
        if (s.start != null && s.start.requestCode >= 0 && s.caller != null && !s.caller.isDestroyed()) {
            shadowOf(s.caller).receiveResult(s.start.intent, shadowOf(s.c.get()).getResultCode(), shadowOf(s.c.get()).getResultIntent());
        }
        if (wasTop && !task.isEmpty() && task.peek().stopped) {
            task.peek().c.restart().resume();
            task.peek().stopped = false;
        }
        if (!s.stopped) s.c.stop();
        s.c.destroy();
    }

    /** Answers the last request for another app (gallery, camera, file manager, crop) with the files, as that app would. */
    private void pick(String[] files) throws Exception {
        if (otherApps.isEmpty()) throw new IllegalStateException("no request for another app waits for " + files[0]);
        Screen asked = otherApps.pop();
        Intent i = asked.start.intent;
        Intent inner = Intent.ACTION_CHOOSER.equals(i.getAction()) ? i.getParcelableExtra(Intent.EXTRA_INTENT) : i;
        Uri out = inner.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent data = new Intent().setData(Uri.fromFile(new File(files[0])));
        if (out != null) {
            Files.copy(new File(files[0]).toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            data.setData(out);
        }
        if (inner.getBooleanExtra("return-data", false)) data.putExtra("data", BitmapFactory.decodeFile(files[0]));
        if (files.length > 1) {
            data.setClipData(ClipData.newRawUri(null, Uri.fromFile(new File(files[0]))));
            for (int k = 1; k < files.length; k++) data.getClipData().addItem(new ClipData.Item(Uri.fromFile(new File(files[k]))));
        }
        shadowOf(asked.caller).receiveResult(i, Activity.RESULT_OK, data);
    }

    /** The top screen's windows that show, top first: its popups and dialogs, then its own. */
    @SuppressWarnings("unchecked")
    private static List<View> windows(Activity top) throws ReflectiveOperationException {
        java.lang.reflect.Field f = WindowManagerGlobal.class.getDeclaredField("mViews");
        f.setAccessible(true);
        List<View> all = (List<View>) f.get(WindowManagerGlobal.getInstance()), mine = new ArrayList<>();
        View decor = top.getWindow().getDecorView();
        for (int i = all.size() - 1; i >= 0; i--) {
            Context c = all.get(i).getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            Object token = ((WindowManager.LayoutParams) all.get(i).getLayoutParams()).token;   // the window it stands on
            boolean over = c == top || overEveryScreen(all.get(i)) || token != null && (token == decor.getWindowToken() || token == top.getWindow().getAttributes().token);
            if (over && all.get(i) != decor && all.get(i).getVisibility() == View.VISIBLE) mine.add(all.get(i));
        }
        mine.add(decor);
        return mine;
    }

    /** Whether the window is one the app added to the window manager over every screen (a service's prompt). */
    private static boolean overEveryScreen(View w) {
        return ((WindowManager.LayoutParams) w.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW;
    }

    /** Whether a view KEY shows on the settled top screen (or no screen is left). */
    private boolean shows(String key) throws Exception {
        Activity top = settle();
        try {
            return top == null || find(windows(top), key) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The N-th (KEY@N, from 1) view that shows whose id name, text or hint is KEY, in the windows top first. */
    private static View find(List<View> windows, String key) {
        int n = key.matches(".*@\\d+") ? Integer.parseInt(key.substring(key.lastIndexOf('@') + 1)) : 1;
        if (key.matches(".*@\\d+")) key = key.substring(0, key.lastIndexOf('@'));
        List<View> hits = new ArrayList<>();
        for (View w : windows) collect(w, key, hits);
        if (hits.size() < n) throw new IllegalArgumentException("no view " + key + (n > 1 ? "@" + n : ""));
        return hits.get(n - 1);
    }

    private static void collect(View v, String key, List<View> hits) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() > 0 && (v.getId() >>> 24) == 0x7f && key.equals(v.getResources().getResourceEntryName(v.getId()))
                || v instanceof TextView && (key.contentEquals(((TextView) v).getText()) || key.equals(String.valueOf(((TextView) v).getHint())))
                || key.equals(icon(v)) || key.equals(v.getClass().getSimpleName())) {
            hits.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), key, hits);
        }
    }

    /** The picture's resource name of a clickable image without id (a tab icon, tapped by it), else null. */
    private static String icon(View v) {
        if (!(v instanceof ImageView) || v.getId() > 0 || !v.isClickable()) return null;
        try {
            java.lang.reflect.Field f = ImageView.class.getDeclaredField("mResource");
            f.setAccessible(true);
            int res = f.getInt(v);
            return res == 0 ? null : v.getResources().getResourceEntryName(res);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Taps v as a finger does: the first clickable view from v up, or the list row that holds v. */
    private static void tap(View v) {
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.isClickable()) {
                c.performClick();
                return;
            }
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int at = list.getPositionForView(c);
                list.performItemClick(c, at, list.getItemIdAtPosition(at));
                return;
            }
        }
        View under = v instanceof ViewGroup ? clickableAt((ViewGroup) v, centre(v)) : null;
        (under != null ? under : v).performClick();
    }

    /** X,Y within v: pixels, or with a decimal point fractions of its width and height. */
    private static float[] point(View v, String xy) {
        String[] p = xy.split(",");
        float[] at = new float[2];
        for (int i = 0; i < 2; i++) at[i] = p[i].contains(".") ? Float.parseFloat(p[i]) * (i == 0 ? v.getWidth() : v.getHeight()) : Integer.parseInt(p[i].trim());
        return at;
    }

    /** A finger on v's window as a device sends it: down at a, moving to b in steps when b is elsewhere, up at b. */
    private static void finger(View v, float[] a, float[] b) throws InterruptedException {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + a[0], at[1] + a[1], 0));
        for (int i = 1; i <= 10 && (a[0] != b[0] || a[1] != b[1]); i++) {
            pass(20);
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    at[0] + a[0] + (b[0] - a[0]) * i / 10, at[1] + a[1] + (b[1] - a[1]) * i / 10, 0));
        }
        pass(50);
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + b[0], at[1] + b[1], 0));
    }

    private static int[] centre(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new int[] {at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2};
    }

    /** The clickable view inside g that shows at the point, as a finger there touches it (a banner's current page). */
    private static View clickableAt(ViewGroup g, int[] p) {
        Rect r = new Rect();
        for (int i = g.getChildCount() - 1; i >= 0; i--) {
            View c = g.getChildAt(i);
            if (c.getVisibility() != View.VISIBLE || !c.getGlobalVisibleRect(r) || !r.contains(p[0], p[1])) continue;
            View hit = c.isClickable() ? c : c instanceof ViewGroup ? clickableAt((ViewGroup) c, p) : null;
            if (hit != null) return hit;
        }
        return null;
    }

    /** The code the SMS stand-in sent last (it writes each code where the tester can read it). */
    private static String lastSmsCode() throws java.io.IOException {
        File newest = null;
        File[] codes = new File(RuntimeEnvironment.getApplication().getFilesDir(), "smssdk").listFiles();
        for (File f : codes == null ? new File[0] : codes) {
            if (newest == null || f.lastModified() >= newest.lastModified()) newest = f;
        }
        return newest == null ? "" : new String(Files.readAllBytes(newest.toPath())).trim();
    }

    private void show(Activity a, String step) throws Exception {
        System.out.println("[StartApp] after " + step + ": " + a.getClass().getName());
        List<View> windows = windows(a);
        View decor = windows.get(windows.size() - 1);
        print(decor, "  ");
        for (View w : windows.subList(0, windows.size() - 1)) {
            System.out.println("[StartApp]   " + (w.getClass().getSimpleName().contains("Popup") ? "popup:"
                    : overEveryScreen(w) ? "window:" : "dialog:"));
            print(w, "    ");
        }
        if (TestEnv.lastToast() != null) System.out.println("[StartApp]   toast: " + TestEnv.lastToast());
        if (decor.getWidth() > 0 && System.getProperty("os.arch").contains("64") && !System.getProperty("os.arch").contains("aarch")) {
            Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            for (View w : windows) {   // the frame a device drew just before: a moving view animation draws the frame before's transformation
                frameTime(w);
                w.draw(canvas);
            }
            bmp.eraseColor(0);
            for (int i = windows.size() - 1; i >= 0; i--) {
                View w = windows.get(i);
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
                Rect at = new Rect();   // where the window manager places the window
                Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(), new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), lp.x, lp.y, at);
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(0x80000000);
                canvas.save();
                canvas.translate(w == decor ? 0 : at.left, w == decor ? 0 : at.top);
                if (w == decor) {   // a device's map is a surface behind the window: it shows where the window is clear
                    Bitmap win = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
                    w.draw(new Canvas(win));
                    for (View m : maps(decor, new ArrayList<>())) {
                        int[] xy = new int[2];
                        m.getLocationInWindow(xy);
                        canvas.save();
                        canvas.translate(xy[0], xy[1]);
                        m.draw(canvas);
                        canvas.restore();
                    }
                    canvas.drawBitmap(win, 0, 0, null);
                } else w.draw(canvas);
                canvas.restore();
            }
            File dir = new File(System.getProperty("start.shots", "target/start"));
            if (!dir.isAbsolute()) dir = new File(System.getProperty("user.dir"), dir.getPath());
            File out = new File(dir, (shot++) + "-" + a.getClass().getSimpleName() + ".png");
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("[StartApp]   screenshot " + out);
        }
    }

    /** A device draws a window's frame at the frame's time: view animations (list rows sliding in) show where the clock has them. */
    private static void frameTime(View w) throws ReflectiveOperationException {
        java.lang.reflect.Field info = View.class.getDeclaredField("mAttachInfo");
        info.setAccessible(true);
        java.lang.reflect.Field time = info.getType().getDeclaredField("mDrawingTime");
        time.setAccessible(true);
        time.setLong(info.get(w), SystemClock.uptimeMillis());
    }

    /** The maps that show under v. */
    private static List<View> maps(View v, List<View> found) {
        if (v instanceof com.baidu.mapapi.map.MapView && v.isShown()) found.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) maps(((ViewGroup) v).getChildAt(i), found);
        return found;
    }

    /** Where the map draws the marker's icon, in the map view. */
    private static Rect drawn(View map, com.baidu.mapapi.map.Marker m) {
        try {
            java.lang.reflect.Method r = com.baidu.mapapi.map.MapView.class.getDeclaredMethod("markerRect", com.baidu.mapapi.map.Marker.class);
            r.setAccessible(true);
            return (Rect) r.invoke(map, m);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("[StartApp] " + indent + v.getClass().getSimpleName() + id + " \"" + ((TextView) v).getText() + "\"");
        } else if (v instanceof WebView && shadowOf((WebView) v).getLastLoadData() != null) {   // the page a device draws
            System.out.println("[StartApp] " + indent + "WebView" + id + " \"" + shadowOf((WebView) v).getLastLoadData().data + "\"");
        } else if (v instanceof WebView && shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null) {
            System.out.println("[StartApp] " + indent + "WebView" + id + " \"" + shadowOf((WebView) v).getLastLoadDataWithBaseURL().data + "\"");
        } else if (!id.isEmpty() || icon(v) != null || v instanceof com.baidu.mapapi.map.MapView) {
            System.out.println("[StartApp] " + indent + v.getClass().getSimpleName() + (id.isEmpty() ? icon(v) == null ? "" : " @" + icon(v) : id));
        }
        if (v instanceof com.baidu.mapapi.map.MapView) {   // where the map shows, and the markers a user sees on it, where they are drawn in it
            com.baidu.mapapi.map.BaiduMap map = ((com.baidu.mapapi.map.MapView) v).getMap();
            com.baidu.mapapi.map.MyLocationData me = map.isMyLocationEnabled() ? map.getLocationData() : null;
            System.out.println("[StartApp] " + indent + "  centre " + String.format("%.5f,%.5f", map.getMapStatus().target.latitude, map.getMapStatus().target.longitude)
                    + (me == null ? "" : String.format(", my location %.5f,%.5f", me.latitude, me.longitude)));
            for (com.baidu.mapapi.map.Marker m : map.getMarkersInBounds(null)) {
                Rect r = drawn(v, m);
                if (m.isVisible() && r.intersects(0, 0, v.getWidth(), v.getHeight())) {
                    System.out.println("[StartApp] " + indent + "  marker " + (m.getTitle() == null ? "" : "\"" + m.getTitle() + "\" ") + "at " + r.centerX() + "," + r.centerY());
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    /** The microphone: a recording holds AMR frames of speech for the time it ran on the app's clock. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        private long from;

        @Override
        @Implementation
        protected void start() {
            super.start();
            from = SystemClock.uptimeMillis();
        }

        @Override
        @Implementation
        protected void stop() {
            super.stop();
            if (getOutputPath() == null) return;
            int ms = (int) (SystemClock.uptimeMillis() - from);
            byte[] amr = new byte[6 + 32 * (ms / 20)];
            System.arraycopy("#!AMR\n".getBytes(), 0, amr, 0, 6);
            for (int i = 6; i < amr.length; i += 32) amr[i] = 0x3c;
            try {
                Files.write(new File(getOutputPath()).toPath(), amr);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            // the players know the recording's length, as they read it from the frames on a device
            ShadowMediaMetadataRetriever.addMetadata(getOutputPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getOutputPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        }
    }

    /** Keeps the services the app starts, for the runner to run them (bound ones run through Robolectric's real binding). */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class Services extends ShadowContextImpl {
        static final java.util.Queue<Intent> started = new java.util.concurrent.ConcurrentLinkedQueue<>();

        @Override
        @Implementation
        protected android.content.ComponentName startService(Intent service) {
            started.add(service);
            return super.startService(service);
        }
    }
}
