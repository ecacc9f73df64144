package com.alnonor.haikoupolice.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.TestEnv;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.activity.FloatPopulationActivity;
import com.alnonor.haikoupolice.activity.LoginActivity;
import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Citizen jobs C10 floating-population registration, C13 seal-engraving permit (issue 18). */
@RunWith(RobolectricTestRunner.class)
public class CitizenC10C13Test {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestEnv.pointAppAtThisMachine();
    }

    // ---- C10 ----

    @Test
    public void c10_registerFloatingPopulation() throws Exception {
        logIn("13800011001");
        Activity home = Robolectric.buildActivity(FloatPopulationActivity.class).setup().get();
        TestEnv.waitFor(() -> home.findViewById(R.id.iv_ldrk_basic_info).isEnabled(), 8000);
        assertToast("请继续完善资料", () -> home.findViewById(R.id.bt_confirm).performClick());
        home.findViewById(R.id.iv_ldrk_basic_info).performClick();
        Activity basic = next(home);
        TestEnv.pump(500);
        assertToast("请扫描身份证正面", () -> basic.findViewById(R.id.btnNext).performClick());
        scanCard(basic, R.id.iv_identity, "@王五#男$汉%460105198805061234");
        assertToast("请上传头像照片", () -> basic.findViewById(R.id.btnNext).performClick());
        pickPhoto(basic, R.id.ivFace);
        assertEquals("王五", text(basic, R.id.tvName));
        type(basic, R.id.et_domicileplace_phone, "12345");
        assertToast("电话号码格式不正确", () -> basic.findViewById(R.id.btnNext).performClick());
        type(basic, R.id.et_domicileplace_phone, "13800011001");
        assertToast("保存成功", () -> basic.findViewById(R.id.btnNext).performClick());
    }

    // ---- helpers ----

    private void logIn(String phone) {
        server.accounts.register(phone, "secret1", "haikou_police");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, "secret1");
        login.findViewById(R.id.bt_login).performClick();
        assertTrue(TestEnv.waitFor(() -> ZApp.getInstance().isLogin, 15000));
    }

    private static void scanCard(Activity a, int id, String result) throws Exception {
        a.findViewById(id).performClick();
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent data = new Intent().putExtra("result", result).putExtra("idCardPath", jpeg("card").getPath());
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, data);
        TestEnv.pump(200);
    }

    private static void pickPhoto(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        android.widget.ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(1), 1, 1);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("photo"))));
        TestEnv.pump(200);
    }

    private static File jpeg(String name) throws Exception {
        File f = File.createTempFile(name, ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return f;
    }

    private static void assertToast(String expected, Runnable action) {
        ShadowToast.reset();
        action.run();
        TestEnv.waitFor(() -> expected.equals(TestEnv.lastToast()), 8000);
        assertEquals(expected, TestEnv.lastToast());
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Activity next(Activity from) {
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
