package com.alnonor.haikoupolice.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alnonor.haikoupolice.TestEnv;

/** What a user does on the citizen screens, shared by the job tests. */
final class Steps {
    private Steps() {
    }

    /** Taps the scan button and answers it as IDCardDetectRecogActivity does for a card it read. */
    static void scanCard(Activity a, int id, String result) throws Exception {
        a.findViewById(id).performClick();
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent data = new Intent().putExtra("result", result).putExtra("idCardPath", jpeg("card").getPath());
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, data);
        TestEnv.pump(200);
    }

    /** Picks a photo from the gallery in the photo popup the tap opens. */
    static void pickPhoto(Activity a, int id) throws Exception {
        pickPhoto(a, a.findViewById(id));
    }

    /** Picks a photo from the gallery in the photo popup that a tap on v opens (a list row, say). */
    static void pickPhoto(Activity a, android.view.View v) throws Exception {
        v.performClick();
        android.widget.ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(1), 1, 1); // "从相册选择"
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("photo"))));
        TestEnv.pump(200);
    }

    /** Does action and waits until the toast expected has been shown (other toasts may come too). */
    static void assertToast(String expected, Runnable action) {
        assertToast(expected, action, 8000);
    }

    static void assertToast(String expected, Runnable action, long ms) {
        ShadowToast.reset();
        action.run();
        TestEnv.waitFor(() -> ShadowToast.showedToast(expected), ms);
        assertTrue(expected + " not shown, last: " + TestEnv.lastToast(), ShadowToast.showedToast(expected));
    }

    static File jpeg(String name) throws Exception {
        File f = File.createTempFile(name, ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return f;
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Builds the activity that from started last. */
    static Activity next(Activity from) {
        TestEnv.pump(50);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(i);
        try {
            Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
