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
 * tap:ID|TEXT, type:ID=TEXT, back, wait:SECONDS, separated by ';'. Not run by the plain test command (see README).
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
        for (String step : System.getProperty("start.actions", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            Activity top = current(a);
            if (step.equals("back")) {
                top.onBackPressed();
            } else if (step.startsWith("wait:")) {
                TestEnv.pump((long) (1000 * Double.parseDouble(step.substring(5))));
            } else if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                ((TextView) find(top.getWindow().getDecorView(), kv[0])).setText(kv[1]);
            } else if (step.startsWith("tap:")) {
                View v = find(top.getWindow().getDecorView(), step.substring(4));
                if (v == null) throw new IllegalArgumentException("no view " + step.substring(4));
                v.performClick();
            }
            TestEnv.pump(300);
            show(current(a), step);
        }
    }

    /** The activity on top: the one the last startActivity opened, if it was built. */
    private static Activity current(Activity first) {
        Activity a = first;
        Intent next;
        while ((next = shadowOf(a).getNextStartedActivity()) != null) {
            try {
                Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                a = Robolectric.buildActivity(c, next).setup().get();
                TestEnv.pump(500);
            } catch (ReflectiveOperationException | NullPointerException e) {
                System.out.println("[StartApp] not opened: " + next);
            }
        }
        return a;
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
        if (TestEnv.lastToast() != null) System.out.println("[StartApp]   last toast: " + TestEnv.lastToast());
        if (decor.getWidth() > 0 && System.getProperty("os.arch").contains("64") && !System.getProperty("os.arch").contains("aarch")) {
            Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bmp));
            File out = new File(System.getProperty("user.dir"), "target/start/" + (shot++) + "-" + a.getClass().getSimpleName() + ".png");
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
