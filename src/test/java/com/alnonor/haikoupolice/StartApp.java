package com.alnonor.haikoupolice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on its host, Robolectric: ZApp is created as Android creates it, the stand-in server runs on
 * loopback, the launcher named by -Dstart.activity is launched, and the screen's visible text is printed (and saved
 * as a PNG under target/start/ where native graphics exist) after the start and after each action of -Dstart.actions:
 * tap:ID|TEXT, type:ID=TEXT (TEXT $SMS: the code the SMS stand-in sent last), back, wait:SECONDS, staff:COMMAND (police
 * staff's action on the stand-in, StubServer.operator), separated by ';'. -Dstub.data=DIR keeps the stand-in server's
 * data there across runs; -Dstub.external=true uses the stand-in that another instance runs; -Dstart.shots=DIR saves
 * the PNGs there. Not run by the plain test command (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private int shot;

    @Test
    public void start() throws Exception {
        TestEnv.pointAppAtThisMachine();
        String name = System.getProperty("start.activity", ".activity.HomeActivity");
        if (name.startsWith(".")) name = "com.alnonor.haikoupolice" + name;
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
        TestEnv.pump(1000);
        show(a, "start");
        java.util.ArrayDeque<Activity> stack = new java.util.ArrayDeque<>();
        stack.push(a);
        for (String step : System.getProperty("start.actions", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            Activity top = a = current(stack);
            if (step.equals("back")) {
                top.onBackPressed();
            } else if (step.startsWith("wait:")) {
                TestEnv.pump((long) (1000 * Double.parseDouble(step.substring(5))));
            } else if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                ((TextView) find(root(top), kv[0])).setText(kv[1].equals("$SMS") ? lastSmsCode() : kv[1]);
            } else if (step.startsWith("staff:")) {   // police staff's action, made on the stand-in as its operator
                stubserver.StubServer server = TestEnv.pointAppAtThisMachine();
                System.out.println("[StartApp] " + step + ": " + (server == null
                        ? "refused: made where the stand-in runs (the first instance, or the standalone one's input)"
                        : server.operator(step.substring(6))));
            } else if (step.startsWith("tap:")) {
                View v = find(root(top), step.substring(4));
                if (v == null) throw new IllegalArgumentException("no view " + step.substring(4));
                v.performClick();
            }
            TestEnv.pump(300);
            show(a = current(stack), step);
        }
    }

    /** The activity on top: what the activities started are built, what they finished is closed. */
    private static Activity current(java.util.Deque<Activity> stack) {
        for (boolean changed = true; changed; ) {
            changed = false;
            for (Activity a : stack) {
                Intent next = shadowOf(a).getNextStartedActivity();
                if (next == null) continue;
                changed = true;
                try {
                    Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    stack.push(Robolectric.buildActivity(c, next).setup().get());
                    TestEnv.pump(500);
                } catch (ReflectiveOperationException | NullPointerException e) {
                    System.out.println("[StartApp] not opened: " + next);
                }
                break;
            }
            while (stack.size() > 1 && stack.peek().isFinishing()) {
                stack.pop();
                changed = true;
            }
        }
        return stack.peek();
    }

    /** The window on top: the dialog that shows, else the activity's. */
    private static View root(Activity top) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : top.getWindow().getDecorView();
    }

    /** The code the SMS stand-in sent last (it writes each code where the tester can read it). */
    private static String lastSmsCode() throws java.io.IOException {
        File newest = null;
        File[] codes = new File(RuntimeEnvironment.getApplication().getFilesDir(), "smssdk").listFiles();
        for (File f : codes == null ? new File[0] : codes) {
            if (newest == null || f.lastModified() >= newest.lastModified()) newest = f;
        }
        return newest == null ? "" : new String(java.nio.file.Files.readAllBytes(newest.toPath())).trim();
    }

    private static View find(View v, String key) {
        if (v.getId() > 0 && (v.getId() >>> 24) == 0x7f && key.equals(v.getResources().getResourceEntryName(v.getId()))) return v;
        if (v instanceof TextView && key.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), key);
                if (f != null) return f;
            }
        }
        return null;
    }

    private void show(Activity a, String step) throws Exception {
        System.out.println("[StartApp] after " + step + ": " + a.getClass().getName());
        View decor = a.getWindow().getDecorView();
        print(decor, "  ");
        if (root(a) != decor) {
            System.out.println("[StartApp]   dialog:");
            print(root(a), "    ");
        }
        if (TestEnv.lastToast() != null) System.out.println("[StartApp]   last toast: " + TestEnv.lastToast());
        if (decor.getWidth() > 0 && System.getProperty("os.arch").contains("64") && !System.getProperty("os.arch").contains("aarch")) {
            Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bmp));
            File out = new File(System.getProperty("user.dir"), System.getProperty("start.shots", "target/start") + "/" + (shot++) + "-" + a.getClass().getSimpleName() + ".png");
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("[StartApp]   screenshot " + out);
        }
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("[StartApp] " + indent + v.getClass().getSimpleName() + id + " \"" + ((TextView) v).getText() + "\"");
        } else if (!id.isEmpty()) {
            System.out.println("[StartApp] " + indent + v.getClass().getSimpleName() + id);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
