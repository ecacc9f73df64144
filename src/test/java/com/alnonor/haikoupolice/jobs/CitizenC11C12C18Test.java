package com.alnonor.haikoupolice.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.TestEnv;
import com.alnonor.haikoupolice.activity.IDCardDetectRecogActivity;
import com.alnonor.haikoupolice.activity.ScanResultActivity;
import com.alnonor.haikoupolice.frag.CheckFragment;
import com.alnonor.haikoupolice.idcardcore.CameraPreview;
import com.alnonor.haikoupolice.view.MyCameraView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Citizen jobs C11 rental house, C12 small hotel, C18 ID-card scan (issue 19). */
@RunWith(RobolectricTestRunner.class)
public class CitizenC11C12C18Test {

    @Before
    public void setUp() {
        TestEnv.pointAppAtThisMachine();
    }

    // ---- C18 ----

    @Test
    public void c18_scanPresentedCardReturnsItsFields() throws Exception {
        present("name=张三\nsex=男\nnation=汉\nid=460105199003071239\n");
        IDCardDetectRecogActivity scan = Robolectric.buildActivity(IDCardDetectRecogActivity.class).setup().get();
        shoot(scan);
        TestEnv.waitFor(() -> shadowOf(scan).peekNextStartedActivityForResult() != null, 8000);
        Intent shown = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals("@张三#男$汉%460105199003071239", shown.getStringExtra("result"));
        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, shown).setup().get();
        assertEquals("张三", text(result, R.id.et_name));
        assertEquals("460105199003071239", text(result, R.id.tv_id_card));
        assertTrue(text(result, R.id.tv_native_place).startsWith("海南"));
    }

    @Test
    public void c18_noCardPresentedKeepsScanning() throws Exception {
        System.clearProperty("idcard.file");
        IDCardDetectRecogActivity scan = Robolectric.buildActivity(IDCardDetectRecogActivity.class).setup().get();
        shoot(scan);
        TestEnv.waitFor(() -> scan.findViewById(R.id.rl_scan_area).isEnabled(), 5000);
        assertTrue(scan.findViewById(R.id.rl_scan_area).isEnabled());
        assertNull(shadowOf(scan).getNextStartedActivityForResult());
        assertFalse(scan.isFinishing());
    }

    // ---- helpers ----

    /**
     * Presses the scan button. Robolectric's camera hands out an empty picture, so the preview's camera is held back
     * while the press is handled and the picture callback then gets a real JPEG, as a device camera would give.
     */
    private static void shoot(Activity scan) throws Exception {
        CheckFragment f = (CheckFragment) ((FragmentActivity) scan).getSupportFragmentManager()
                .findFragmentById(R.id.frame_container_camera);
        MyCameraView view = field(f, "myCameraView");
        CameraPreview preview = view.getmPreview();
        Field cam = CameraPreview.class.getDeclaredField("mCamera");
        cam.setAccessible(true);
        Camera camera = (Camera) cam.get(preview);
        cam.set(preview, null);
        scan.findViewById(R.id.rl_scan_area).performClick();
        TestEnv.waitFor(() -> field(preview, "mTakePicture") != null, 5000);
        cam.set(preview, camera);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        ((CameraPreview.TakePicture) field(preview, "mTakePicture")).onPictureTaken(jpeg.toByteArray(), camera);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) {
        try {
            Field fl = o.getClass().getDeclaredField(name);
            fl.setAccessible(true);
            return (T) fl.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void present(String card) throws Exception {
        File f = File.createTempFile("card", ".txt");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(card.getBytes(StandardCharsets.UTF_8));
        }
        System.setProperty("idcard.file", f.getPath());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
