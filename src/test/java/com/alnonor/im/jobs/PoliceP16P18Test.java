/*
 * Drives the citizen app and the police IM app end to end under Robolectric against a local
 * StubServer, checking both what the screen shows and what the server stored. Citizen tests log in
 * through LoginActivity, then send JSON to the logged-in user's UUID through the server and read
 * the resulting notification and ZApp fields. Police tests log in through the IM login screen,
 * open AccountMeFragment, reach its private PopupWindow fields by reflection to type values and
 * press buttons, then poll the server's account store or a second ImPeer connection. Asynchronous
 * work is awaited with TestEnv.waitFor and TestEnv.pump, and each matched toast is reset so the
 * next expectation starts clean. The two tests that log out restart the IM client's tasks so later
 * tests in the class can log in again.
 */
package com.alnonor.im.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.TestEnv;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.activity.HomeActivity;
import com.alnonor.haikoupolice.activity.LoginActivity;
import android.widget.PopupWindow;
import com.alnonor.im.AccountMeActivity;
import com.alnonor.im.HomeActivityQQ;
import com.alnonor.im.frag.AccountMeFragment;
import stubserver.Accounts;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import stubserver.StubServer;

/** Police IM jobs P16 (account and settings) and P18 (notifications pushed to citizens). */
@RunWith(RobolectricTestRunner.class)
public class PoliceP16P18Test {
    /**
     * A fresh server handle for each test, set in setUp; the helpers use it to register accounts
     * and send pushes.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Runs before any activity is built, so every login and request made during the test goes
        // to the returned server.
        server = TestEnv.pointAppAtThisMachine();
    }

    /**
     * Sets the text directly instead of simulating key presses; the id must name a TextView or a
     * subclass such as EditText, or the cast throws ClassCastException.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Looks the shadow up on every call, so callers see whatever the application's
     * NotificationManager holds at that moment.
     */
    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Logs a citizen in from HomeActivity's login screen and loads the profile through the personal tab. */
    private HomeActivity citizen(String phone) {
        // The same password is registered here and typed below; citizens use a different third
        // argument from the police helper's "default".
        server.accounts.register(phone, "pass123", "haikou_police");
        // HomeActivity is built before login so it already exists to take the personal-tab click
        // once login finishes.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, "pass123");
        login.findViewById(R.id.bt_login).performClick();
        // Login completes asynchronously, so the global isLogin flag is polled for up to 15 s.
        assertTrue(TestEnv.waitFor(() -> ZApp.getInstance().isLogin, 15000));
        // The personal-tab click starts the profile load; userInfo stays null until it arrives,
        // and the push tests read authFlag from it.
        home.findViewById(R.id.ivPerson).performClick();
        assertTrue("profile", TestEnv.waitFor(() -> ZApp.getInstance().userInfo != null, 10000));
        return home;
    }

    /** Sends a push through the IM stand-in and waits for the notification it raises. */
    private Notification push(String json) {
        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The cancelAll just above clears earlier notifications, so the size check below reports
        // only one raised by this push; the target is the logged-in user's UUID in string form.
        server.push(String.valueOf(ZApp.getInstance().mUserUuid), json);
        // The waitFor result is deliberately ignored: on timeout the method returns null instead
        // of failing, which lets the plain-text test assert that nothing was raised.
        TestEnv.waitFor(() -> notifications().size() > 0, 8000);
        // Index 0 is the single notification expected after the cancel; with none, null is
        // returned.
        return notifications().size() == 0 ? null : notifications().getAllNotifications().get(0);
    }

    @Test
    public void p18_faceCheckAndAuditPushesUpdateTheCitizenAndNotify() {
        citizen("13900001801");
        // The body field is itself a JSON string, hence the doubled escaping; this push reports
        // success "true".
        Notification n = push("{\"type\":\"FaceRecog\",\"body\":\"{\\\"success\\\":\\\"true\\\"}\"}");
        assertNotNull("face check notification", n);
        // A successful face check sets authFlag to 2, while the failed check further down sets 3.
        assertEquals(2, ZApp.getInstance().userInfo.getAuthFlag());
        assertEquals("人脸比对成功", ZApp.getInstance().body);
        assertEquals("点击进入进度查询", shadowOf(n).getContentText().toString());
        // The notification's PendingIntent is read back through the shadow without being sent, so
        // only its target class is checked.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        // The intent is never sent here, so isPush must have been set while the push was handled.
        assertTrue(ZApp.getInstance().isPush);

        // push cancels the first notification before sending, so a non-null result here comes from
        // the failure push itself.
        assertNotNull(push("{\"type\":\"FaceRecog\",\"body\":\"{\\\"success\\\":\\\"false\\\"}\"}"));
        assertEquals(3, ZApp.getInstance().userInfo.getAuthFlag());

        // AppointAudit carries a plain-text body that is copied unchanged into ZApp.body.
        assertNotNull(push("{\"type\":\"AppointAudit\",\"body\":\"预约已通过\"}"));
        assertEquals("预约已通过", ZApp.getInstance().body);
    }

    @Test
    public void p18_plainGroupTextRaisesNoNotification() {
        citizen("13900001802");
        // Text that is not a push message must raise nothing; push returns null after its 8 s wait
        // runs out.
        assertEquals(null, push("hello, not a push"));
    }

    private static void toast(String expected) {
        // The failure message includes the last toast seen, showing what appeared instead of the
        // expected text.
        assertTrue("toast " + expected + ", last " + TestEnv.lastToast(),
                TestEnv.waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast(expected), 8000));
        // Resetting stops a later toast call from passing on this same toast, so a repeated
        // message has to be shown again to match.
        org.robolectric.shadows.ShadowToast.reset();
    }

    /** The content of the popup the fragment keeps in the named field. */
    private static android.view.View popup(AccountMeFragment f, String field) throws Exception {
        // getDeclaredField only finds fields declared in AccountMeFragment itself; renaming the
        // field there makes this throw NoSuchFieldException.
        java.lang.reflect.Field fl = AccountMeFragment.class.getDeclaredField(field);
        fl.setAccessible(true);
        // The field must already hold a PopupWindow, so the click that opens the popup has to come
        // first; a null field ends in NullPointerException.
        return ((PopupWindow) fl.get(f)).getContentView();
    }

    /** Logs a police officer in from com.alnonor.im.LoginActivity and opens the account page. */
    private AccountMeFragment police(String user, String pw) {
        server.accounts.register(user, pw, "default");
        com.alnonor.im.LoginActivity login = Robolectric.buildActivity(com.alnonor.im.LoginActivity.class).setup().get();
        type(login, R.id.et_login_userid, user);
        type(login, R.id.et_login_password, pw);
        login.findViewById(R.id.bt_login_login).performClick();
        // A one-element array lets the lambda record the intent it matched while the variable
        // stays effectively final.
        Intent[] i = new Intent[1];
        // Drains started activities until HomeActivityQQ appears, skipping any other screens
        // started on the way; fails after 15 s.
        assertTrue(TestEnv.waitFor(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null && i[0].getComponent().getClassName().equals(HomeActivityQQ.class.getName()), 15000));
        // AccountMeActivity is built directly rather than from a recorded intent, and the pump
        // gives its fragment time to attach and load.
        AccountMeActivity me = Robolectric.buildActivity(AccountMeActivity.class).setup().get();
        TestEnv.pump(300);
        // Relies on the account fragment being the activity's first support fragment.
        return (AccountMeFragment) me.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void p16_nicknameAndPasswordAreSavedOnTheServer() throws Exception {
        AccountMeFragment f = police("p16police", "pw16a");
        f.getView().findViewById(R.id.account_infos_nickname_rl).performClick();
        android.view.View pop = popup(f, "myPopupWindowSign");
        ((TextView) pop.findViewById(R.id.pop_edittext02)).setText("Officer Sixteen");
        pop.findViewById(R.id.pop_btn002).performClick();
        toast("昵称修改成功");
        // The nickname must reach the server's account store under im.name, not only the screen.
        assertEquals("Officer Sixteen", server.accounts.get("p16police", "im.name"));
        assertEquals("Officer Sixteen", ((TextView) f.getView().findViewById(R.id.account_infos_nickname_txt)).getText().toString());

        // Reopening and confirming without editing leaves the saved nickname in the field, which
        // the fragment must reject with the no-change toast.
        f.getView().findViewById(R.id.account_infos_nickname_rl).performClick();
        pop = popup(f, "myPopupWindowSign");
        pop.findViewById(R.id.pop_btn002).performClick();
        toast("昵称没有变化, 请修改后再提交");

        f.getView().findViewById(R.id.account_infos_changepassword).performClick();
        pop = popup(f, "myPopupWindowKey");
        ((TextView) pop.findViewById(R.id.key_current)).setText("wrong");
        ((TextView) pop.findViewById(R.id.key_change)).setText("newpw16");
        ((TextView) pop.findViewById(R.id.key_repeat)).setText("newpw16");
        // A wrong current password must be rejected with a toast before anything changes on the
        // server.
        pop.findViewById(R.id.pop_btn_key02).performClick();
        toast("原密码错误");
        ((TextView) pop.findViewById(R.id.key_current)).setText("pw16a");
        // The same popup is reused with only the current password corrected; the new and repeat
        // fields still hold newpw16.
        pop.findViewById(R.id.pop_btn_key02).performClick();
        // The server keeps the password as a lowercase-hex SHA-256 digest; signum 1 makes
        // BigInteger treat the bytes as unsigned and %064x pads to 64 digits, so a digest with
        // leading zero bytes still matches.
        String digest = String.format("%064x", new java.math.BigInteger(1, Accounts.sha256("newpw16")));
        assertTrue(TestEnv.waitFor(() -> digest.equals(server.accounts.get("p16police", "im.pwsha256")), 8000));
        // A direct IM login with the old password must now fail with the wrong-password error
        // type, proving the change took effect at the IM server.
        assertEquals(trantor.Messages.LoginRequestResponse.ErrorType.POSSWORD_WRONG,
                new ImPeer(com.alnonor.im.tool.UC.PORT_DEFALT).login("p16police", "pw16a").getErrorType());
        assertTrue(new ImPeer(com.alnonor.im.tool.UC.PORT_DEFALT).login("p16police", "newpw16").getLoginAllowed());
    }
    @Test
    public void p16_anUncheckedRememberBoxKeepsThePasswordOutOfThePrefsAndItStillChanges() throws Exception {
        // Prefs are written before login: a saved user name with the remember-password box off.
        ZApp.getInstance().mSp.edit().putString(com.alnonor.im.tool.UC.USER_NAME, "p16forget")
                .putBoolean(com.alnonor.im.tool.UC.USER_REM_PWD, false).commit();
        AccountMeFragment f = police("p16forget", "pw16f");
        // With remember off, USER_PWD must still read as its empty default after a successful
        // login.
        assertEquals("", ZApp.getInstance().mSp.getString(com.alnonor.im.tool.UC.USER_PWD, ""));
        f.getView().findViewById(R.id.account_infos_changepassword).performClick();
        android.view.View pop = popup(f, "myPopupWindowKey");
        ((TextView) pop.findViewById(R.id.key_current)).setText("pw16f");
        ((TextView) pop.findViewById(R.id.key_change)).setText("newpw16f");
        ((TextView) pop.findViewById(R.id.key_repeat)).setText("newpw16f");
        // The change has to reach the server even though no password is held in the prefs.
        pop.findViewById(R.id.pop_btn_key02).performClick();
        String digest = String.format("%064x", new java.math.BigInteger(1, Accounts.sha256("newpw16f")));
        assertTrue(TestEnv.waitFor(() -> digest.equals(server.accounts.get("p16forget", "im.pwsha256")), 8000));
    }

    @Test
    public void p16_signaturePoliceTypeAndACustomContactAreSavedOnTheServer() throws Exception {
        AccountMeFragment f = police("p16sign", "pw16b");
        f.getView().findViewById(R.id.account_infos_sign).performClick();
        android.view.View pop = popup(f, "myPopupWindowSign");
        ((TextView) pop.findViewById(R.id.pop_edittext02)).setText("on duty");
        pop.findViewById(R.id.pop_btn002).performClick();
        toast("签名修改成功");
        assertEquals("on duty", server.accounts.get("p16sign", "im.signature"));

        // This row starts PoliceTypeDialogActivity; the test then replays the activity-result
        // round trip by hand.
        f.getView().findViewById(R.id.account_default_type).performClick();
        Intent asked = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(com.alnonor.im.PoliceTypeDialogActivity.class.getName(), asked.getComponent().getClassName());
        // Built from the recorded intent so the dialog sees the same extras the fragment sent.
        Activity dialog = Robolectric.buildActivity(com.alnonor.im.PoliceTypeDialogActivity.class, asked).setup().get();
        dialog.findViewById(R.id.type_police_xie).performClick();
        // The result goes straight to the fragment with request code 255, which must match the
        // code the fragment checks in onActivityResult.
        f.onActivityResult(255, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        // The server stores the type as the enum's numeric value in string form.
        assertTrue(TestEnv.waitFor(() -> String.valueOf(com.gx.im.data.ImUserType.CIVILIAN_CLOTHES.getValue())
                .equals(server.accounts.get("p16sign", "im.type")), 8000));
        toast(f.getString(R.string.change_type)); // the type's answer, before the next request

        f.getView().findViewById(R.id.account_infos_add).performClick();
        pop = popup(f, "myPopupWindowAdd");
        // Pressing add before any item is chosen must only prompt for a choice.
        pop.findViewById(R.id.pop_add02).performClick();
        toast("请选择添加项");
        android.view.ViewGroup rows = addQqContact(f, pop);
        // Contacts are stored as one string; contains allows other entries around this contact's
        // entry.
        assertTrue(String.valueOf(server.accounts.get("p16sign", "im.contacts")).contains("QQgx%gx10001"));
        // Exactly one row is drawn for the single contact.
        assertEquals(1, rows.getChildCount());
        assertEquals("10001", ((TextView) rows.getChildAt(0).findViewById(R.id.account_infos_email_txt)).getText().toString());
    }

    @Test
    public void p16_aContactAddedThenDeletedStaysOffTheScreenAndTheServer() throws Exception {
        AccountMeFragment f = police("p16del", "pw16d");
        f.getView().findViewById(R.id.account_infos_add).performClick();
        android.view.ViewGroup rows = addQqContact(f, popup(f, "myPopupWindowAdd"));
        // The long press opens a confirm popup, which is taken as the latest popup window recorded
        // by the application shadow.
        rows.getChildAt(0).findViewById(R.id.account_all).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_ok).performClick();
        toast("修改成功");
        // Deleting the only contact leaves the stored contacts string empty.
        assertEquals("", server.accounts.get("p16del", "im.contacts"));
        // rows is the same ViewGroup returned by addQqContact, so it is checked after being
        // emptied in place.
        assertEquals(0, rows.getChildCount());
    }

    /** Picks QQ in the open add popup, adds the number 10001 and returns the contact rows. */
    private android.view.ViewGroup addQqContact(AccountMeFragment f, android.view.View pop) throws Exception {
        // The add popup object also implements the spinner's item-select listener; calling
        // onItemClick directly sets the chosen type without opening a dropdown.
        java.lang.reflect.Field add = AccountMeFragment.class.getDeclaredField("myPopupWindowAdd");
        add.setAccessible(true);
        ((com.alnonor.im.adapter.SpinnerAdapter.IOnItemSelectListener) add.get(f)).onItemClick(1); // QQ
        ((TextView) pop.findViewById(R.id.pop_add_edit)).setText("10001");
        pop.findViewById(R.id.pop_add02).performClick();
        toast("修改成功");
        // my_add_ll holds one row per saved contact.
        return f.getView().findViewById(R.id.my_add_ll);
    }

    @Test
    public void p16_aNewAvatarIsUploadedAndSeenByFriends() throws Exception {
        server.accounts.register("p16pal", "pw16p", "default");
        server.accounts.register("p16face", "pw16d", "default");
        // The two accounts are made friends in the server's store before login, so the friend's
        // info list carries the new avatar.
        ImPeer.store(server).befriend(server.im().imUuid("p16face"), server.im().imUuid("p16pal"));
        AccountMeFragment f = police("p16face", "pw16d");
        f.getView().findViewById(R.id.account_me_avatar).performClick();
        popup(f, "mMyPopupWindow").findViewById(R.id.tv_avatar_modify).performClick(); // 更换头像
        popup(f, "mMyPopupWindowGetPic").findViewById(R.id.tv_avatar_show).performClick(); // 从相册中选择
        Activity me = f.getActivity();
        // The gallery pick is answered through receiveResult with a select_result extra holding a
        // file path.
        Intent pick = shadowOf(me).getNextStartedActivityForResult().intent;
        // A real 40×40 JPEG gives the file content to hash and compare byte for byte.
        File photo = File.createTempFile("face", ".jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(me).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("select_result", photo.getPath()));
        // Receiving the picked image makes the fragment start a crop for result.
        Intent crop = shadowOf(me).getNextStartedActivityForResult().intent; // the system's crop screen
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop's EXTRA_OUTPUT Uri decides which file the fragment reads next; copying the
        // photo there plays the crop screen's part.
        File cropped = new File(((android.net.Uri) crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        Files.copy(photo.toPath(), cropped.toPath());
        // An OK result for the crop starts the upload.
        shadowOf(me).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The answer's runnable toasts, then shows the picture with ImageView.setImageURI, which Robolectric's legacy
        // graphics cannot decode on SDK 35 (ImageDecoder.nCreate(FileDescriptor, long, ..) has no shadow): it throws
        // here, where a device shows the picture. The server's copy and a friend's view are checked instead.
        NullPointerException limit = org.junit.Assert.assertThrows(NullPointerException.class, () -> TestEnv.waitFor(() -> false, 8000));
        // Checking the stack keeps an unrelated NullPointerException from passing as the expected
        // one.
        assertTrue(java.util.Arrays.toString(limit.getStackTrace()).contains("ImageView.setImageURI"));
        toast("头像修改成功");
        // The avatar ID is the MD5 of the cropped file.
        String md5 = com.gx.im.util.MD5.getMD5(cropped);
        assertEquals(md5, server.accounts.get("p16face", "im.avatar"));
        // The server's file store must hold a byte-identical copy filed under that MD5.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), Files.readAllBytes(ImPeer.store(server).fileOf(md5).toPath()));
        // The friend logs in afterwards; the first entry of its FriendInfoList is its only friend,
        // p16face.
        ImPeer pal = new ImPeer("p16pal", "pw16p");
        assertEquals(md5, pal.next(trantor.Messages.FriendInfoList.class).getFriendInfo(0).getBasicInfo().getAvatarID());
        pal.close();
    }

    @Test
    public void p16_quitFromTheSideMenuEndsTheSessionAtTheServer() throws Exception {
        server.accounts.register("p16mate", "pw16m", "default");
        server.accounts.register("p16quit", "pw16q", "default");
        // Kept to compare with the UUID carried by the friend's offline notice.
        long me = server.im().imUuid("p16quit");
        ImPeer.store(server).befriend(me, server.im().imUuid("p16mate"));
        // The friend connects before the quit so it is online to receive UserOffLine.
        ImPeer mate = new ImPeer("p16mate", "pw16m");
        police("p16quit", "pw16q");
        // HomeActivityQQ is built after login because the quit row sits in its side menu.
        HomeActivityQQ home = Robolectric.buildActivity(HomeActivityQQ.class).setup().get();
        java.lang.reflect.Field quit = HomeActivityQQ.class.getDeclaredField("itemQuit"); // the side menu's last row
        quit.setAccessible(true);
        ((android.view.View) quit.get(home)).findViewById(R.id.btn_loginout_quit).performClick();
        android.view.View ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("确定退出", ((TextView) ask.findViewById(R.id.pop_title)).getText().toString());
        ask.findViewById(R.id.pop_ok).performClick();
        assertTrue(home.isFinishing());
        // The friend receives UserOffLine with the quitting user's UUID, showing the server ended
        // that session.
        assertEquals(me, mate.next(trantor.Messages.UserOffLine.class).getUserUuid());
        mate.close();
        loggedOut();
    }

    @Test
    public void p16_cleanDataEmptiesTheAppsStoreAndAsksForANewLogin() throws Exception {
        police("p16clean", "pw16e");
        Robolectric.buildActivity(HomeActivityQQ.class).setup();
        Activity settings = Robolectric.buildActivity(com.alnonor.im.AccountSettingActivity.class).setup().get();
        // One file sits in a subdirectory of the files dir, so clearing must delete recursively.
        File cached = new File(settings.getCacheDir(), "c.txt"), kept = new File(settings.getFilesDir(), "d/f.txt");
        kept.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[10]);
        Files.write(kept.toPath(), new byte[10]);
        // shared_prefs lies beside the files dir, and the database dir is found as the parent of
        // any database path.
        File prefs = new File(settings.getFilesDir().getParentFile(), "shared_prefs"), dbs = settings.getDatabasePath("x").getParentFile();
        // Both must be non-empty first, otherwise the zero-count check after clearing would prove
        // nothing.
        assertTrue(prefs.list().length > 0 && dbs.list().length > 0);
        TestEnv.pump(600);
        settings.findViewById(R.id.rl_clear_data).performClick();
        TestEnv.pump(100);
        android.support.v4.app.DialogFragment ask = (android.support.v4.app.DialogFragment)
                ((android.support.v4.app.FragmentActivity) settings).getSupportFragmentManager().findFragmentByTag("");
        assertEquals("是否清空数据？", ((TextView) ask.getDialog().findViewById(R.id.tv_dialog_message)).getText().toString());
        ask.getDialog().findViewById(R.id.bt_dialog_confirm).performClick();
        toast("清空数据");
        // The subdirectory itself must be gone as well as its file.
        assertTrue(!cached.exists() && !kept.exists() && !kept.getParentFile().exists());
        // Prefs and database directories must both end up empty.
        assertEquals(0, prefs.list().length + dbs.list().length);
        TestEnv.pump(300);
        // After clearing, a popup asks for a new login; its confirm button leads into the logout
        // checked below.
        android.view.View told = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("清空数据成功, 请重新登录", ((TextView) told.findViewById(R.id.offline_conten)).getText().toString());
        told.findViewById(R.id.pop_ok_offline).performClick();
        loggedOut();
    }

    /**
     * The IM logout sends the user to the login screen, then ends the app (Robolectric records the kill); the
     * stopped IM client starts again for the class's later tests, as the next process's would.
     */
    private static void loggedOut() throws Exception {
        Intent[] i = new Intent[1];
        // Drains started activities until the IM login screen appears, failing after 8 s.
        assertTrue(TestEnv.waitFor(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && i[0].getComponent().getClassName().equals(com.alnonor.im.LoginActivity.class.getName()), 8000));
        // Waits up to 5 s for Robolectric to record the kill of this process.
        assertTrue(TestEnv.waitFor(() -> org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()), 5000));
        // initTasks is private, so it is called by reflection on the ImManager singleton.
        java.lang.reflect.Method restart = com.gx.im.sdk.ImManager.class.getDeclaredMethod("initTasks");
        restart.setAccessible(true);
        restart.invoke(com.gx.im.sdk.ImManager.getInstance());
    }

    @Test
    public void p16_versionCheckOffersAnUpdateOnlyWhenTheServersVersionIsNewer() {
        police("p16ver", "pw16c");
        Robolectric.buildActivity(HomeActivityQQ.class).setup();
        Activity settings = Robolectric.buildActivity(com.alnonor.im.AccountSettingActivity.class).setup().get();
        TestEnv.pump(300);
        settings.findViewById(R.id.rl_check_update).performClick();
        // With no version properties set, the server reports no newer version, so no update dialog
        // may appear.
        toast("当前已经是最新版本");
        assertEquals(null, org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        // System properties only reach code in this JVM, so the server reads them in-process on
        // its next version request.
        System.setProperty("stub.im.version", "9.9.9");
        System.setProperty("stub.im.update.url", "http://127.0.0.1:8085/update.apk");
        try {
            TestEnv.pump(1100);
            settings.findViewById(R.id.rl_check_update).performClick();
            assertTrue(TestEnv.waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null, 8000));
            assertTrue(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage()
                    .toString().startsWith("发现新版本"));
        } finally {
            // The finally block clears the dialog, both properties and the static flag so later
            // tests start from the default state even after a failure.
            if (org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null) {
                org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().dismiss();
            }
            // isFromSettingPage is static and outlives the test, so it is reset here.
            com.alnonor.im.VariableClass.isFromSettingPage = false;
            System.clearProperty("stub.im.version");
            System.clearProperty("stub.im.update.url");
        }
    }
}
