/*
 * Drives the citizen screens for logging in, registering, resetting the password and the personal
 * centre under Robolectric, against the local server that setUp obtains from TestEnv and whose
 * account store the tests seed and query. Each test builds an activity, types into fields and taps
 * buttons through the Steps helpers, then follows the next started activity. Asynchronous
 * outcomes, such as ZApp's login flag or a server toast, are polled with TestEnv.waitFor under
 * per-step time limits. Registration and reset must call requestCode before typeCodeAndPassword,
 * because the code exists only once the app has asked for it and SMSSDK has written it to its
 * file.
 */
package com.alnonor.haikoupolice.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.hardware.Camera;
import android.widget.ImageView;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.TestEnv;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.activity.FaceIdentityActivity;
import com.alnonor.haikoupolice.activity.ForgetPwdActivity;
import com.alnonor.haikoupolice.activity.HomeActivity;
import com.alnonor.haikoupolice.activity.IdentityAuthenticationActivity;
import com.alnonor.haikoupolice.activity.LoginActivity;
import com.alnonor.haikoupolice.activity.RegisterOneActivity;
import cn.smssdk.SMSSDK;
import com.gx.im.data.ConnectionState;
import com.gx.im.data.ImLoginResponse;
import com.gx.im.data.ImRegisterResponse;
import com.gx.im.sdk.IImListenerConnect;
import com.gx.im.sdk.ImManager;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alnonor.haikoupolice.jobs.Steps.*;

/** Citizen jobs C1 log in, C2 register, C3 reset the password, C4 personal centre. */
@RunWith(RobolectricTestRunner.class)
public class CitizenC1toC4Test {
    /**
     * Server handle from setUp; tests register accounts on it and ask it afterwards whether a
     * phone exists.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.pointAppAtThisMachine();
    }

    // ---- C1 ----

    @Test
    public void c1_visitorLogsInFromThePersonalTab() {
        // The account is created on the server before the app starts, so the login below hits a
        // known phone and password.
        server.accounts.register("13800000101", "secret1", "haikou_police");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ivPerson).performClick();
        // As a visitor the personal tab raises a dialog rather than the profile; its negative
        // button is the one that must lead to LoginActivity, which the cast of next(home) checks.
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        LoginActivity login = (LoginActivity) next(home);
        logIn(login, "13800000101", "secret1");
        // Login finishes off the main thread, so the flag is polled for up to 15 seconds instead
        // of being read at once.
        assertTrue(TestEnv.waitFor(() -> ZApp.getInstance().isLogin, 15000));
        assertTrue(login.isFinishing());
        // A finished login must leave both a non-zero user uuid and a token in ZApp.
        assertNotEquals(0L, ZApp.getInstance().mUserUuid);
        assertNotNull(ZApp.getInstance().mToken);
        // Now logged in, the same tab shows the profile; the 300 ms pump lets it render before the
        // phone field is read.
        home.findViewById(R.id.ivPerson).performClick();
        TestEnv.pump(300);
        assertEquals("13800000101", text(home, R.id.tv_iphone));
    }

    @Test
    public void c1_loginMistakes() {
        server.accounts.register("13800000102", "secret2", "haikou_police");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The empty phone and the three-character password fail the on-device checks, so one
        // second is enough; the unknown phone and wrong password need the server's reply and get
        // 15 seconds each.
        assertToast("手机号不可为空！", () -> logIn(login, "", "secret2"), 1000);
        assertToast("请输入6-12位数字或英文", () -> logIn(login, "13800000102", "123"), 1000);
        assertToast("用户不存在", () -> logIn(login, "13800000199", "secret2"), 15000);
        assertToast("密码错误", () -> logIn(login, "13800000102", "wrong99"), 15000);
        // None of the four failures may leave the app logged in.
        assertTrue(!ZApp.getInstance().isLogin);
    }

    // ---- C2 ----

    @Test
    public void c2_registerWithSmsCodeThenLogIn() throws Exception {
        RegisterOneActivity reg = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
        // requestCode runs first as the argument, so the code exists before the fields are typed;
        // the same password goes into both fields.
        typeCodeAndPassword(reg, requestCode(reg, "13800000201"), "abc123");
        // After success the app opens LoginActivity, which next(reg) picks up.
        assertToast("注册成功！", () -> reg.findViewById(R.id.bt_register).performClick(), 10000);
        LoginActivity login = (LoginActivity) next(reg);
        login.findViewById(R.id.bt_login).performClick(); // phone and password are filled in from the registration
        assertTrue(TestEnv.waitFor(() -> ZApp.getInstance().isLogin, 15000));
    }

    @Test
    public void c2_registerMistakes() throws Exception {
        // The phone is registered beforehand, so asking a code for it must be refused.
        server.accounts.register("13800000202", "secret2", "haikou_police");
        RegisterOneActivity reg = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
        tapGetCode(reg, "13800000202", "该用户已存在");
        String code = requestCode(reg, "13800000203");
        // The typed code is whichever of two fixed values differs from the real one, so it is
        // always wrong: a real "0000" gives "1111", anything else gives "0000".
        typeCodeAndPassword(reg, code.equals("0000") ? "1111" : "0000", "abc123");
        assertToast("验证码错误", () -> reg.findViewById(R.id.bt_register).performClick(), 5000);
        // With the real code back and only the second password changed ("abc123" against
        // "abc124"), the mismatch is the only error left.
        type(reg, R.id.et_verification_code, code);
        type(reg, R.id.et_pwd_2, "abc124");
        assertToast("密码不一致", () -> reg.findViewById(R.id.bt_register).performClick(), 5000);
        // Neither refused attempt may have created the account on the server.
        assertTrue(!server.accounts.exists("13800000203"));
    }

    // ---- C3 ----

    @Test
    public void c3_resetThePassword() throws Exception {
        server.accounts.register("13800000301", "oldpass1", "haikou_police");
        ForgetPwdActivity f = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        // An unregistered phone is refused before the real reset goes ahead.
        tapGetCode(f, "13800000399", "该用户不存在！");
        typeCodeAndPassword(f, requestCode(f, "13800000301"), "newpass1");
        assertToast("密码修改成功！请登录...", () -> f.findViewById(R.id.bt_modify_pwd).performClick(), 10000);
        LoginActivity login = (LoginActivity) next(f);
        // The old password must be rejected once the reset has gone through.
        assertToast("密码错误", () -> logIn(login, "13800000301", "oldpass1"), 15000);
        logIn(login, "13800000301", "newpass1");
        assertTrue(TestEnv.waitFor(() -> ZApp.getInstance().isLogin, 15000));
    }


    // ---- C4 ----

    @Test
    public void c4_personalCentreAndRealNameAuthenticationApprovedByTheFaceCheckPush() throws Exception {
        HomeActivity home = personalCentre("13800000401");
        assertEquals("13800000401", text(home, R.id.tv_iphone));
        // The personal centre must have drawn a QR code image for the user.
        assertNotNull(((ImageView) home.findViewById(R.id.ivQrCode)).getDrawable());

        home.findViewById(R.id.tv_identity).performClick();
        IdentityAuthenticationActivity auth = (IdentityAuthenticationActivity) next(home);
        TestEnv.pump(500);
        // The submit button checks in order: first the card scan, then the face photo, each with
        // its own toast.
        assertToast("请扫描身份证", () -> auth.findViewById(R.id.bt_authentication).performClick(), 1000);
        scanCard(auth, R.id.iv_identity, "@张三#男$汉%460105199003071239");
        // The scan fills the name field from the card text.
        assertEquals("张三", text(auth, R.id.tv_name));
        assertToast("请添加人脸照片", () -> auth.findViewById(R.id.bt_authentication).performClick(), 1000);

        auth.findViewById(R.id.iv_face).performClick();
        // The face button starts a screen for result with request code 20, whose intent is reused
        // to build the camera activity.
        ShadowActivity.IntentForResult face = shadowOf(auth).getNextStartedActivityForResult();
        assertEquals(20, face.requestCode);
        // A front-facing camera is registered at index 0 on the shadow camera, so the face screen
        // has one to open.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        FaceIdentityActivity cam = Robolectric.buildActivity(FaceIdentityActivity.class, face.intent).setup().get();
        TestEnv.turnHeadAsAsked(cam);
        assertEquals(Activity.RESULT_OK, shadowOf(cam).getResultCode());
        // The two activities are built separately, so the camera screen's result is delivered to
        // the authentication screen by hand, under the original request intent.
        shadowOf(auth).receiveResult(face.intent, Activity.RESULT_OK, shadowOf(cam).getResultIntent());
        TestEnv.pump(200);
        assertNotNull(((ImageView) auth.findViewById(R.id.iv_face)).getDrawable());

        auth.findViewById(R.id.bt_authentication).performClick();
        // "待审核" until the face check's push, which may come at once
        assertTrue(TestEnv.waitFor(() -> text(auth, R.id.bt_authentication).matches("待审核|审核通过"), 10000));
        // Approval arrives by push, so the test waits a second time for the final state.
        assertTrue(TestEnv.waitFor(() -> "审核通过".equals(text(auth, R.id.bt_authentication)), 10000));
        // An approved authentication leaves auth flag 2 in the cached user info.
        assertEquals(2, ZApp.getInstance().userInfo.getAuthFlag());
    }

    @Test
    public void c4_logOutClearsTheCacheLogsImOutAndEndsTheProcess() throws Exception {
        HomeActivity home = personalCentre("13800000402");
        boolean[] told = new boolean[2];   // told of the logout, and the process had ended by then
        // At the logout callback the listener notes whether the process had already been killed,
        // then that it was called.
        ImManager.getInstance().addListener(IImListenerConnect.class, new IImListenerConnect() {
            public void onLogoutResult(String result) { told[1] = ShadowProcess.wasKilled(android.os.Process.myPid()); told[0] = true; }
            public void onConnectionState(ConnectionState state) { }
            public void onRegisterResult(ImRegisterResponse response) { }
            public void onLoginResult(ImLoginResponse response) { }
        });
        home.findViewById(R.id.bt_quit).performClick();
        // The cached user info is cleared at once, before any asynchronous step.
        assertNull(ZApp.getInstance().userInfo);
        // Robolectric records Process.killProcess instead of ending the JVM; on a device the next start is a new
        // process, whose ZApp starts in visitor mode (c1 walks that start). The listeners are told first.
        assertTrue(TestEnv.waitFor(() -> ShadowProcess.wasKilled(android.os.Process.myPid()), 5000));
        // The listener must have been called, and at a moment when the process had not yet been
        // killed.
        assertTrue(told[0] && !told[1]);
        // the logged-out IM client takes no more requests; it starts again for the later tests, as the new process's would
        java.lang.reflect.Method restart = ImManager.class.getDeclaredMethod("initTasks");
        // getDeclaredMethod may return a non-public method, so access is forced before the call.
        restart.setAccessible(true);
        restart.invoke(ImManager.getInstance());
    }

    // ---- helpers ----

    /** Types the phone, taps "get code" and waits for the toast expected. */
    private static void tapGetCode(Activity a, String phone, String expected) {
        type(a, R.id.et_phone, phone);
        // The toast, from the device or the server, is awaited for up to 10 seconds.
        assertToast(expected, () -> a.findViewById(R.id.bt_get_verification_code).performClick(), 10000);
    }

    /** Taps "get code" for the phone and reads the code the SMS stand-in wrote for it. */
    private static String requestCode(Activity a, String phone) throws Exception {
        tapGetCode(a, phone, "验证码已经发出！");
        // The code file is keyed by country code 86 and the phone, and its whole UTF-8 content is
        // taken as the code.
        return new String(Files.readAllBytes(SMSSDK.codeFile("86", phone).toPath()), "UTF-8");
    }

    /** Types the code and the same password twice. */
    private static void typeCodeAndPassword(Activity a, String code, String pwd) {
        type(a, R.id.et_verification_code, code);
        type(a, R.id.et_pwd_1, pwd);
        type(a, R.id.et_pwd_2, pwd);
    }

    /** Logs a new account in and opens the personal tab once the user's data has come. */
    private static HomeActivity personalCentre(String phone) {
        // The user info loads after the tab is opened, so the caller gets the activity only once
        // it has arrived, or the assertion fails after 10 seconds.
        logIn(phone, "secret4");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ivPerson).performClick();
        assertTrue(TestEnv.waitFor(() -> ZApp.getInstance().userInfo != null, 10000));
        return home;
    }
}
