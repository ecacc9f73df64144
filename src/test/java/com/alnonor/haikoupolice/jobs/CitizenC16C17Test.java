/*
 * Exercises the one-key alarm and the service points map through Robolectric screens, with camera
 * pictures and gallery files supplied by TestEnv helpers. Alarm tests enter through alarmPage,
 * which resets ZApp's event state, logs in, grants the camera, registers a camera and the Gallery
 * provider, and opens HomeActivity's alarm tab. CallFragmentPages wraps the pager and control
 * button that HomeActivity and the CallActivity opened after the first upload both have. Words,
 * audio, photos and video uploaded in one test all join the event whose id sits in ZApp.jobId;
 * that event is then listed, its missing file downloaded, and its words history and phone record
 * checked. setUp fixes the location through a system property and restarts location on the
 * MapManager singleton before each test.
 */
package com.alnonor.haikoupolice.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.android.controller.ActivityController;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.utils.SdcardUtitls;
import com.alnonor.haikoupolice.TestEnv;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.activity.CallActivity;
import com.alnonor.haikoupolice.bean.DBWordsBean;
import com.alnonor.haikoupolice.controller.ServerConnManager;
import com.alnonor.haikoupolice.db.BrorecDBHelper;
import com.alnonor.haikoupolice.db.DaoWords;
import com.alnonor.im.media.JUtility;
import com.alnonor.haikoupolice.activity.GovLocationActivity;
import com.alnonor.haikoupolice.activity.HomeActivity;
import com.alnonor.haikoupolice.activity.MapActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Citizen jobs C16 one-key alarm, C17 service points map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestEnv.PictureCamera.class)
public class CitizenC16C17Test {

    @Before
    public void setUp() {
        // The location stand-in's fix: next to 龙华分局户政服务窗口 (20.0270,110.3380) of the asset service_points.txt.
        System.setProperty("baidu.location", "20.0285,110.3380,30,海口市,海口市龙华区龙昆南路");
        TestEnv.pointAppAtThisMachine();
        // ZApp starts the location 2 s after its first start; the singleton outlives the looper of an earlier test.
        com.alnonor.im.map.MapManager.getInstance().startLocation();
    }

    // ---- C16 ----

    @Test
    public void c16_evidenceJoinsOneEventThatIsListedAndDownloaded() throws Exception {
        HomeActivity home = alarmPage("13800001601");
        // The wrapper only caches view lookups, so it has to be built again for CallActivity,
        // which has its own pager.
        CallFragmentPages p = new CallFragmentPages(home);
        p.page(3);
        Steps.type(home, R.id.et_message2, "有人打架");
        // The first successful upload creates the event and stores its id in ZApp.jobId.
        Steps.assertToast("上传成功", () -> p.control.performClick());
        String job = ZApp.getInstance().jobId;
        assertNotNull(job);
        Activity call = Steps.next(home); // CallActivity: the same screen, adding to the event
        assertEquals(CallActivity.class, call.getClass());
        CallFragmentPages c = new CallFragmentPages(call);
        // CallActivity opens on page 3, the words page the first upload came from.
        assertEquals(3, c.pager.getCurrentItem());
        Steps.type(call, R.id.et_message2, "在龙昆南路");
        Steps.assertToast("上传成功", () -> c.control.performClick());
        c.page(4); // audio: held down for more than a second
        // Pressing down on the control starts a recording; the recording path is read by
        // reflection from JUtility's static recordPath field.
        c.control.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Field f = JUtility.class.getDeclaredField("recordPath");
        f.setAccessible(true);
        File voice = new File((String) f.get(null));
        Files.write(voice.toPath(), new byte[]{'#', '!', 'A', 'M', 'R'}); // what the microphone wrote
        // 1100 ms passes the one-second minimum, so lifting the finger sends the recording.
        TestEnv.pump(1100);
        Steps.assertToast("上传成功", () -> c.control.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0)));
        // A second AMR file is put in the audios folder only to show that the history list finds
        // recordings on disk.
        Files.write(new File(SdcardUtitls.getPath("audios"), "kept.amr").toPath(), new byte[]{'#', '!', 'A', 'M', 'R'});
        c.tap(R.id.btn_history); // a recording on the phone is listed, though the media store has none
        ListView audios = Steps.next(call).findViewById(R.id.listview);
        assertTrue(TestEnv.waitFor(() -> audios.getChildCount() == 1, 5000));
        c.page(0); // a photo taken
        c.control.performClick();
        byte[] shot = Files.readAllBytes(Steps.jpeg("shot").toPath());
        // PictureCamera.shoot delivers these bytes as the camera's picture, which is then
        // uploaded.
        Steps.assertToast("上传成功", () -> TestEnv.PictureCamera.shoot(shot));
        // Every .jpg in this user's upload folder must have exactly the shot's length, which shows
        // the camera bytes were stored unchanged.
        for (File up : new File(TestEnv.pointAppAtThisMachine().dataDir, "files/" + ZApp.getInstance().mUserUuid).listFiles()) {
            assertTrue(up.getName(), !up.getName().endsWith(".jpg") || up.length() == shot.length);   // the camera's picture
        }
        c.page(1); // a video picked from the phone's videos
        // The video is a temp .mp4 of 64 zero bytes; its content is never checked.
        pickAndSend(c, Files.write(File.createTempFile("clip", ".mp4").toPath(), new byte[64]).toString());
        c.page(0); // and a photo picked from its pictures
        pickAndSend(c, Steps.jpeg("pic").getPath());
        // The job id is unchanged after every upload, so all of them joined the first event.
        assertEquals(job, ZApp.getInstance().jobId);
        assertNull(shadowOf(call).getNextStartedActivity()); // no second CallActivity

        p.tap(R.id.btn_event);
        Activity list = Steps.next(home);
        ListView events = list.findViewById(R.id.listview);
        assertTrue(TestEnv.waitFor(() -> events.getAdapter().getCount() == 1, 5000));
        View row = events.getAdapter().getView(0, null, events);
        assertEquals(job, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Six files: two words, one recording, the camera photo, the picked video and the picked
        // photo.
        assertEquals("文件个数：6", ((TextView) row.findViewById(R.id.tv_size)).getText().toString());
        // Deleting the recording makes exactly one of the six files absent from the phone, the one
        // shown as not downloaded.
        assertTrue(voice.delete()); // one upload no longer on this phone
        events.performItemClick(row, 0, 0);
        Activity detail = Steps.next(list);
        ListView files = detail.findViewById(R.id.listview);
        assertTrue(TestEnv.waitFor(() -> files.getAdapter().getCount() == 6, 5000));
        int missing = -1;
        for (int k = 0; k < 6; k++) {
            String state = ((TextView) files.getAdapter().getView(k, null, files).findViewById(R.id.tv_size)).getText().toString();
            // The loop remembers the index of the row marked not downloaded.
            if (state.equals("未下载!")) missing = k;
            else assertEquals("本地上传文件", state);
        }
        // the looper's clock stands still here, so no frame gives the dialog a window and its isVisible() check never
        // dismisses it: back closes it, as a user would
        org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel();
        TestEnv.pump(200);
        files.performItemClick(files.getAdapter().getView(missing, null, files), missing, 0);
        // Selecting the missing row raises the count on the download button to one.
        assertEquals("下载(1)", Steps.text(detail, R.id.btn_finish));
        detail.findViewById(R.id.btn_finish).performClick();
        final int m = missing;
        // The count drops back to 0 when the download ends, and the row then shows it as cached.
        assertTrue(TestEnv.waitFor(() -> "下载(0)".equals(Steps.text(detail, R.id.btn_finish)), 8000));
        assertEquals("本地缓存文件", ((TextView) files.getAdapter().getView(m, null, files).findViewById(R.id.tv_size)).getText());

        c.page(3);
        c.tap(R.id.btn_history);
        Activity words = Steps.next(call);
        ListView sent = words.findViewById(R.id.listview);
        // The words history must hold at least the two messages sent; the texts are joined with ;
        // so a plain contains check can find each one.
        assertTrue(TestEnv.waitFor(() -> sent.getAdapter() != null && sent.getAdapter().getCount() >= 2, 5000));
        StringBuilder texts = new StringBuilder();
        for (int k = 0; k < sent.getAdapter().getCount(); k++) {
            texts.append(((TextView) sent.getAdapter().getView(k, null, sent).findViewById(R.id.tv_name)).getText()).append(';');
        }
        assertTrue(texts.toString(), texts.toString().contains("有人打架;") && texts.toString().contains("在龙昆南路;"));

        c.tap(R.id.iv_top_right);
        Activity phone = Steps.next(call);
        RecyclerView tel = phone.findViewById(R.id.rv_tel_record);
        tel.measure(0, 0);
        tel.layout(0, 0, 1000, 2000);
        // The first phone record entry dials 110 directly with ACTION_CALL rather than opening the
        // dialer.
        tel.getChildAt(0).performClick();
        Intent dial = shadowOf(phone).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:110", dial.getDataString());
    }

    @Test
    public void c16_emptyWordsAndARefusedUploadShowTheirMessages() {
        HomeActivity home = alarmPage("13800001602");
        CallFragmentPages p = new CallFragmentPages(home);
        p.page(3);
        Steps.assertToast("内容不能为空", () -> p.control.performClick());
        TestEnv.pump(1100); // past the guard against taps within 1 s
        ServerConnManager scm = ServerConnManager.getInstance();
        String url = scm.uploadUrl;
        scm.uploadUrl = url + "refused"; // the server answers success:false
        Steps.type(home, R.id.et_message2, "有人打架");
        Steps.assertToast("上传失败,请检查网络", () -> p.control.performClick());
        scm.uploadUrl = url;
        // A refused upload leaves no event id and starts no CallActivity.
        assertNull(ZApp.getInstance().jobId);
        assertNull(shadowOf(home).getNextStartedActivity());
        p.page(2); // the video call page
        TestEnv.pump(1100);
        Steps.assertToast("暂未提供此功能", () -> p.control.performClick());
    }

    @Test
    public void c16_wordsOlderThanThirtyDaysAreClearedWhenTheAlarmTabOpens() {
        DaoWords dao = (DaoWords) BrorecDBHelper.getInstance().getDaoImpl(DBWordsBean.class);
        // One day is 86,400,000 ms, declared long so days * day does not overflow: 31 days is
        // 2,678,400,000 ms, above the int maximum.
        long day = 24L * 60 * 60 * 1000;
        // One entry 31 days old and one 29 days old, on either side of the 30-day limit.
        for (int days : new int[]{31, 29}) {
            DBWordsBean words = new DBWordsBean();
            words.account = "13800001603";
            words.content = days + "天前";
            words.time = System.currentTimeMillis() - days * day;
            dao.insert(words);
        }
        // Opening the alarm tab is what triggers the cleanup; only the 29-day entry is left
        // afterwards.
        alarmPage("13800001603");
        StringBuilder left = new StringBuilder();
        for (DBWordsBean words : dao.queryAll("13800001603")) left.append(words.content).append(';');
        assertEquals("29天前;", left.toString());
    }

    /** Picks the one file in the picker the history button opens and sends it to the event. */
    private static void pickAndSend(CallFragmentPages c, String file) {
        // The gallery is set to hold one file, so the picker lists one row.
        TestEnv.Gallery.files = new String[]{file};
        c.tap(R.id.btn_history);
        Activity picker = Steps.next(c.a);
        ListView l = picker.findViewById(R.id.listview);
        assertTrue(TestEnv.waitFor(() -> l.getAdapter().getCount() == 1, 5000));
        l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
        Steps.assertToast("上传成功", () -> picker.findViewById(R.id.btn_finish).performClick());
        // The picker closes itself after sending.
        assertTrue(picker.isFinishing());
    }

    /** Logs a new account in and opens the alarm tab past its notice. */
    private static HomeActivity alarmPage(String phone) {
        // ZApp is a singleton shared by tests, so the event flag and job id left by an earlier
        // test are cleared first.
        ZApp.isAddEvent = false;
        ZApp.getInstance().jobId = null;
        Steps.logIn(phone, "secret16");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // A registered camera makes the device look camera-capable to the alarm pages.
        ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        Robolectric.setupContentProvider(TestEnv.Gallery.class, "media");
        // visible() attaches the window, so clicks and layout behave as on a shown screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.findViewById(R.id.ivCall).performClick();
        TestEnv.pump(300);
        assertEquals("一键报警", Steps.text(home, R.id.tv_top_title));
        home.findViewById(R.id.bt_i_read).performClick();
        TestEnv.pump(2100); // the control button is enabled 2 s after the pages are shown
        return home;
    }

    /** CallFragment's pager and its control button. */
    private static final class CallFragmentPages {
        final ViewPager pager;
        final View control;
        final Activity a;

        CallFragmentPages(Activity a) {
            this.a = a;
            pager = a.findViewById(R.id.home_pager);
            control = a.findViewById(R.id.btn_control);
        }

        void page(int i) {
            // Switching without animation and pumping 300 ms lets the new page finish showing
            // before the control is used.
            pager.setCurrentItem(i, false);
            TestEnv.pump(300);
        }

        void tap(int id) {
            a.findViewById(id).performClick();
        }
    }

    // ---- C17 ----

    @Test
    public void c17_servicePointsInViewAreListedAndRouted() {
        // No login happens here; the service points screen is opened straight from the home
        // screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rl_service_dot).performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        GovLocationActivity gov = Robolectric.buildActivity(GovLocationActivity.class, i).setup().visible().get();
        idle(3); // the first fix (2 s after the start) centres the map at zoom 16
        assertEquals("机关网点", ((TextView) gov.findViewById(R.id.topbar_center_title)).getText().toString());

        assertEquals("[龙华分局户政服务窗口]", search(gov, "服务")); // only the point in view
        // Five zoom-out taps widen the view so that 4 service points match the same key.
        zoomOut(gov, 5);
        assertEquals(4, count(search(gov, "服务")));
        assertEquals("[美兰分局出入境服务窗口]", search(gov, "出入境"));

        RecyclerView rv = gov.findViewById(R.id.rv_gl_result);
        // The first result's bus navigation plans a route and reports it with a toast.
        rv.getChildAt(0).findViewById(R.id.ll_bus_navigation).performClick();
        TestEnv.pump(500);
        assertEquals("公交线路规划成功", TestEnv.lastToast());

        // An empty key is refused with a prompt, and the result list is not checked.
        search(gov, "");
        assertEquals("请输入内容", TestEnv.lastToast());
    }

    @Test
    public void c17_mapActivityReturnsThePickedPoint() {
        ActivityController<MapActivity> c = Robolectric.buildActivity(MapActivity.class).setup();
        idle(3);
        // Confirming returns the current fix; setUp gives it as latitude,longitude, so longitude
        // 110.3380 and latitude 20.0285 are expected.
        c.get().findViewById(R.id.topbar_right_title).performClick();
        assertTrue(c.get().isFinishing());
        Intent r = shadowOf(c.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        assertEquals(110.3380, r.getDoubleExtra("longitude", 0), 1e-4);
        assertEquals(20.0285, r.getDoubleExtra("latitude", 0), 1e-4);
    }

    private static String search(Activity gov, String key) {
        ((TextView) gov.findViewById(R.id.et_gov_search)).setText(key);
        gov.findViewById(R.id.tbtn_gl_search).performClick();
        TestEnv.pump(500);
        View decor = gov.getWindow().getDecorView();
        // The decor is measured and laid out at its own size so the RecyclerView holds its latest
        // adapter; the names come from binding a fresh holder per position, so rows off screen are
        // counted too.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        RecyclerView.Adapter a = ((RecyclerView) gov.findViewById(R.id.rv_gl_result)).getAdapter();
        StringBuilder names = new StringBuilder();
        // A missing adapter gives an empty pair of brackets instead of an error.
        for (int k = 0; a != null && k < a.getItemCount(); k++) {
            RecyclerView.ViewHolder h = a.createViewHolder((RecyclerView) gov.findViewById(R.id.rv_gl_result), 0);
            a.bindViewHolder(h, k);
            names.append(names.length() == 0 ? "" : ",").append(((TextView) h.itemView.findViewById(R.id.tv_gov_name)).getText());
        }
        return "[" + names + "]";
    }

    /** Lets the looper's clock run on, so the delayed start of the location stand-in comes. */
    private static void idle(int seconds) {
        // Advancing the main looper's clock runs every task posted for up to that many seconds.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    private static int count(String list) {
        // The names are split on commas, so the four-name list gives 4; an empty list still counts
        // as 1.
        return list.split(",").length;
    }

    private static void zoomOut(Activity gov, int times) {
        View zoom = gov.findViewById(R.id.zoom_view);
        // The second child of the zoom view is the control tapped to zoom out.
        for (int k = 0; k < times; k++) ((android.view.ViewGroup) zoom).getChildAt(1).performClick();
        TestEnv.pump(300);
    }
}
