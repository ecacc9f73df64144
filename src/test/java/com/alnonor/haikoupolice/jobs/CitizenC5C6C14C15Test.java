/*
 * Exercises the news, reminder, service hall, progress, appointment and letter screens with two
 * kinds of server. Most tests use the local server from TestEnv; some simulate police work by
 * editing a user's JSON through HttpStore over the server's data directory. Others call fake,
 * which starts an HttpServer on a free port, answers the named API paths with fixed bodies and
 * every other path with FAIL, and points HaiKouPoliceURL.IP at it until tearDown restores the
 * address and stops it. Screens are followed through opened, which consumes the next started
 * intent, checks its class and manifest entry and builds the activity from it. Small helpers
 * collect the texts users see in lists and recycler rows.
 */
package com.alnonor.haikoupolice.jobs;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.TestEnv;
import com.alnonor.haikoupolice.activity.HomeActivity;
import com.alnonor.haikoupolice.activity.NewsDetailActivity;
import com.alnonor.haikoupolice.activity.PoliceRemindDetailActivity;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;
import com.sun.net.httpserver.HttpServer;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupWindow;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.activity.AppointManageActivity;
import com.alnonor.haikoupolice.activity.EmailActivity;
import com.alnonor.haikoupolice.activity.InteractActivity;
import com.alnonor.haikoupolice.activity.InteractDetailActivity;
import com.alnonor.haikoupolice.activity.JuZhuZhengActivity;
import com.alnonor.haikoupolice.activity.LetterDetailActivity;
import com.alnonor.haikoupolice.activity.LetterListActivity;
import com.alnonor.haikoupolice.activity.LoginActivity;
import com.alnonor.haikoupolice.activity.RentalRoom2Activity;
import com.alnonor.haikoupolice.activity.ServiceHallActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.concurrent.TimeUnit;
import org.angmarch.views.NiceSpinner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import stubserver.HttpStore;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Citizen jobs C5 (news, reminders), C6 (service hall, guides), C14 (progress, appointments), C15 (letters). */
@RunWith(RobolectricTestRunner.class)
public class CitizenC5C6C14C15Test {
    /**
     * Body for every path fake has no answer for: a response with success false.
     */
    private static final String FAIL = "{\"success\":false,\"errors\":[{\"errorCode\":\"SYSTEM_ERROR\"}]}";
    private final String ip = HaiKouPoliceURL.IP;
    /**
     * Set only by fake, so it stays null in tests that use the local server.
     */
    private HttpServer fake;

    @Before
    public void setUp() {
        TestEnv.pointAppAtThisMachine();
    }

    @After
    public void tearDown() {
        HaiKouPoliceURL.IP = ip;
        // Stopped with no delay, and only when the test started one.
        if (fake != null) fake.stop(0);
    }

    @Test
    public void c5_bannerAndTickerOpenNewsAndReminderDetails() {
        HomeActivity home = home();
        // The banner's first child is its ViewPager, whose adapter arrives asynchronously.
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        assertTrue(TestEnv.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0, 5000));
        assertEquals(3, pager.getAdapter().getCount());
        pager.setOffscreenPageLimit(2);   // all three pages as children
        TestEnv.pump(200);
        java.util.Set<String> shown = new java.util.TreeSet<>();   // each page opens its own item's details
        Activity news = null;
        // Each page must open a detail; the details go into a sorted set, so the check below does
        // not depend on the order of the children.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            news = opened(home, NewsDetailActivity.class);
            shown.add(shadowOf((WebView) news.findViewById(R.id.wv_news_detail)).getLastLoadDataWithBaseURL().data);
        }
        // The expected list is in the TreeSet's sorted order, not in banner order.
        assertEquals("[<p>居住证网上申领指南。</p>, <p>市公安局开展夏季治安巡查。</p>, <p>户政窗口延长服务时间。</p>]", shown.toString());
        // The categories are read from the last detail opened in the loop.
        assertEquals("[警务动态, 便民服务]", texts(news.findViewById(R.id.rg_news_attachedcategory)).toString());

        // The first child of the horizontal scroll view holds the reminder rows.
        ViewGroup rows = (ViewGroup) ((ViewGroup) home.findViewById(R.id.hsv_news)).getChildAt(0);
        assertTrue(TestEnv.waitFor(() -> rows.getChildCount() > 0, 5000));
        // A non-zero height shows the row has been laid out, so the click below reaches a real
        // view.
        assertTrue(rows.getChildAt(1).getHeight() > 0);
        rows.getChildAt(1).findViewById(R.id.tv_news_title).performClick();
        Activity remind = opened(home, PoliceRemindDetailActivity.class);
        // The category buttons are filled in asynchronously, so the test waits until all three are
        // there.
        assertTrue(TestEnv.waitFor(() -> ((ViewGroup) remind.findViewById(R.id.rg_news_attachedcategory)).getChildCount() == 3, 5000));
        assertEquals("<p>出门记得锁好门窗。</p>", shadowOf((WebView) remind.findViewById(R.id.wv_news_detail)).getLastLoadDataWithBaseURL().data);
        assertEquals("[防诈骗, 防盗窃, 交通安全]", texts(remind.findViewById(R.id.rg_news_attachedcategory)).toString());
    }

    @Test
    public void c5_bannerTakesFiveWithImages_failedListAndEmptyDetailAreToasted() throws IOException {
        // Seven items: the first has an empty image path and the next six each have one; the
        // expected banner count of 5 takes five of those six.
        StringBuilder list = new StringBuilder("[{\"id\":9,\"title\":\"x\",\"imageOuterPath\":\"\",\"type\":{\"name\":\"t\"}}");
        for (int i = 1; i <= 6; i++) list.append(",{\"id\":").append(i).append(",\"imageOuterPath\":\"/n").append(i).append(".png\",\"type\":{\"name\":\"t\"}}");
        // getNews answers with an empty string, and the reminder list gets FAIL because its path
        // is not named.
        fake("news/getNewsList", ok(list + "]"), "news/getNews", ok("\"\""));
        HomeActivity home = home();
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        assertTrue(TestEnv.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0, 5000));
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(home.getString(R.string.error_server), TestEnv.lastToast()); // the reminder list failed
        // The first page's detail then gets the empty answer, which must raise the no-news toast.
        pager.getChildAt(0).performClick();
        opened(home, NewsDetailActivity.class);
        assertEquals("无新闻数据", TestEnv.lastToast());
    }

    // ---- C6 ----

    @Test
    public void c6_serviceHallListsTheTreeByCategoryAndReadsGuidesAloud() {
        HomeActivity home = home();
        home.findViewById(R.id.rl_service_hall).performClick();
        ServiceHallActivity hall = opened(home, ServiceHallActivity.class);
        ListView all = hall.findViewById(R.id.lv_content);
        // Before any filter the list shows all 12 items of the tree.
        assertTrue(TestEnv.waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 12, 5000));
        hall.findViewById(R.id.rb_churujing).performClick();   // first-level type 3
        TestEnv.pump(200);
        assertEquals("[赴港澳地区商务签注登记备案]", shown(all, R.id.tv_name).toString());
        guide(all, "<p>赴港澳地区商务签注登记备案</p>");

        hall.findViewById(R.id.rb_huzheng).performClick();     // type 1: tabs by second-level type, then "hide"
        // The second-level list appears only after the type switch, so its presence is awaited
        // before it is read.
        assertTrue(TestEnv.waitFor(() -> hall.findViewById(R.id.lv_service_hall_level_2) != null, 2000));
        ListView tabs = hall.findViewById(R.id.lv_service_hall_level_2), items = hall.findViewById(R.id.lv_service_hall_level_3);
        // Four rows each: three tabs with a visible label plus one more row, whose hide button is
        // checked below; shown skips the hidden label.
        assertTrue(TestEnv.waitFor(() -> tabs.getChildCount() == 4 && items.getChildCount() == 4, 5000));
        assertEquals("[全部, 户口迁移, 居民身份证]", shown(tabs, R.id.cb_level_2).toString());
        // The tab at index 2 narrows the items to the single expected row.
        tabs.getChildAt(2).findViewById(R.id.cb_level_2).performClick();
        TestEnv.pump(200);
        assertEquals("[公民申领或换发、补领居民身份证]", shown(items, R.id.tv_name).toString());
        assertTrue(tabs.getChildAt(3).findViewById(R.id.iv_hide).isShown());
        tabs.getChildAt(3).findViewById(R.id.iv_hide).performClick();
        // Advances the main looper 500 ms so the work posted by the hide tap runs before the lists
        // are checked.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ListView wide = hall.findViewById(R.id.lv_service_hall_level_3_02);
        // Hiding swaps the narrow item list for the wide one and shows the button that brings the
        // tabs back.
        assertTrue(wide.isShown() && !tabs.isShown() && hall.findViewById(R.id.iv_show).isShown());
        guide(wide, "<p>公民申领或换发、补领居民身份证</p>");
    }

    /** Opens the first row's guide: its sections in the popup, read aloud by the speech stand-in. */
    private static void guide(ListView list, String reason) {
        // The first tap on a row expands it, showing the item that the guide button sits in.
        assertTrue(TestEnv.waitFor(() -> list.getChildCount() > 0, 2000));
        list.getChildAt(0).findViewById(R.id.ll_parent).performClick();
        TestEnv.pump(100);
        assertTrue(list.getChildAt(0).findViewById(R.id.cv_click_item).isShown());
        // The popup shown before the tap is kept, so the wait below knows when a new one has
        // replaced it.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        list.getChildAt(0).findViewById(R.id.ll_zhinan_2).performClick();
        assertTrue(TestEnv.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before, 5000));
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        String html = shadowOf((WebView) pop.findViewById(R.id.wv_instruction)).getLastLoadData().data;
        // The guide HTML must carry the expected basis section with reason and the
        // three-working-day time limit.
        assertTrue(html, html.contains("办理依据</h4>" + reason) && html.contains("办理时限 </h4><p>3个工作日</p>"));
        // a document link of the guide is downloaded under the file's own name
        shadowOf((WebView) pop.findViewById(R.id.wv_instruction)).getDownloadListener().onDownloadStart(
                "http://127.0.0.1:8085/files/a", "", "attachment; filename=\"form.pdf\"", "application/pdf", 10);
        // The last queued download request must point into the public downloads directory under
        // the name from the Content-Disposition header.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
        String to = shadowOf(downloads.getRequest(downloads.getRequestCount() - 1)).getDestination().toString();
        assertTrue(to, to.endsWith("/" + Environment.DIRECTORY_DOWNLOADS + "/form.pdf"));
        Steps.assertToast(" 开始播放 ", () -> pop.findViewById(R.id.ib_instruction_play).performClick());
        // The popup is closed so it does not stay on screen after the helper returns.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
    }

    @Test
    public void c6_tileWithoutGuideOrFunctionIsToasted() throws IOException {
        // Logged in first, so the tiles act instead of asking a visitor to log in.
        Steps.logIn("13800000601", "secret14");   // a visitor is asked to log in first
        // The tree holds one function under first-level type 2 and appFunction/get answers with an
        // empty string, so one tile has no guide and the other no function, each with its own
        // toast.
        fake("appFunction/getFunctionTree", ok("[{\"firTypeId\":2,\"secTypeName\":\"特种行业\",\"functionId\":7,\"functionName\":\"申请旅馆业特种行业许可证\"}]"),
                "appFunction/get", ok("\"\""));
        HomeActivity home = home();
        Steps.assertToast("暂未发布指南信息", () -> home.findViewById(R.id.rl_rent_house).performClick());
        Steps.assertToast("暂未发布此业务信息", () -> home.findViewById(R.id.rl_float_people).performClick());
    }

    // ---- C14 ----

    @Test
    public void c14_progressShowsEachApplicationsStatusAndAppointmentsOpenTheirJob() throws IOException {
        Steps.logIn("13800001401", "secret14");
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = c.get();
        home.findViewById(R.id.ivProgress).performClick();
        // The empty-result view shows while the user has no applications.
        assertTrue(TestEnv.waitFor(() -> home.findViewById(R.id.tv_result).isShown(), 5000));   // nothing applied yet
        String uuid = String.valueOf(ZApp.getInstance().mUserUuid);
        // pointAppAtThisMachine is called again only to reach the running server's data directory.
        HttpStore store = new HttpStore(TestEnv.pointAppAtThisMachine().dataDir);
        JsonObject s = store.user(uuid);
        // A migrant application at schedule 4 is written straight into the user's data, and the
        // submit call below gives it a serial number.
        s.add("migrant", JsonParser.parseString("{schedule:4,record:{name:'李四'}}"));
        store.save(uuid, s);
        post("migrant/submit", "userId", uuid);   // the server takes it: a serial number
        // The booking call stores a reside record with an appointment number; dealTime "0" shows
        // later as the 09:00-10:00 slot.
        post("reside/saveDealInfo", "userId", uuid, "name", "张三", "department", "201", "dealDate", "2026-12-21", "dealTime", "0");   // a booking number
        // The user data is read again because both calls have changed it on the server.
        s = store.user(uuid);   // police staff audit four applications
        s.getAsJsonObject("reside").addProperty("schedule", 91);
        String booked = s.getAsJsonObject("reside").get("appointNum").getAsString(), serial = s.getAsJsonObject("migrant").get("serialNum").getAsString();
        s.add("seal", JsonParser.parseString("{schedule:92,serialNum:'YZ03',company:{name:'海口刻章厂'}}"));
        s.add("renthouses", JsonParser.parseString("[{renthouseInfoId:77,schedule:91,appointNum:'CZ04',department:'301',street:'海秀路',no:'8号'}]"));
        // The general appointment, keyed "1003", starts at schedule 90 with no slot; the audit
        // below moves it to 91.
        s.add("appoint", JsonParser.parseString("{'1003':{id:88,schedule:90,department:'201'}}"));   // a pre-review: no slot booked
        store.save(uuid, s);
        TestEnv.pointAppAtThisMachine().audit(uuid, "appoint", 91, "");
        // Pausing and resuming the home screen makes it load the progress list again with the new
        // data.
        c.pause().resume();
        RecyclerView rv = home.findViewById(R.id.rv);
        // Five rows: reside, seal, migrant, rent house and the general appointment.
        assertTrue(TestEnv.waitFor(() -> rv.isShown() && rv.getAdapter() != null && rv.getAdapter().getItemCount() == 5, 5000));
        // The expected rows map each schedule to its status: the reside record at 91 to 已通过, the
        // seal at 92 to 已驳回, the submitted migrant application to 待审核, and department codes to
        // window names.
        assertEquals("[居住证申领进度 已通过 预约号:" + booked + " 龙华分局居住证窗口 2026-12-21 办理时段:09:00-10:00, 印章刻制许可进度 已驳回 业务流水号：YZ03, "
                + "流动人员信息登记进度 待审核 业务流水号：" + serial + ", 出租房屋信息登记进度 已通过 预约号:CZ04 治安支队特行窗口]", rows(rv).subList(0, 4).toString());
        // The appointment number comes from the audit, so only its form is checked.
        assertTrue(rows(rv).get(4), rows(rv).get(4).matches("预约业务进度 已通过 预约号:\\d+ 龙华分局居住证窗口"));

        home.findViewById(R.id.ivPerson).performClick();
        TestEnv.pump(300);
        home.findViewById(R.id.ll_appoint).performClick();
        Activity manage = opened(home, AppointManageActivity.class);
        RecyclerView approved = manage.findViewById(R.id.rv_appoint);
        // Three approved appointments are listed: reside, rent house and the general one.
        assertTrue(TestEnv.waitFor(() -> approved.getAdapter() != null && approved.getAdapter().getItemCount() == 3, 5000));
        row(approved, 0).findViewById(R.id.ll_info).performClick();
        assertEquals(JuZhuZhengActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
        row(approved, 1).findViewById(R.id.ll_info).performClick();
        Intent rent = shadowOf(manage).getNextStartedActivity();
        assertEquals(RentalRoom2Activity.class.getName(), rent.getComponent().getClassName());
        // The rent house screen gets the id seeded above, 77.
        assertEquals(77, rent.getIntExtra("renthouseInfoId", 0));
        row(approved, 2).findViewById(R.id.ll_info).performClick();   // a general appointment: no job screen of its own
        // The general appointment's row starts nothing.
        assertNull(shadowOf(manage).getNextStartedActivity());
    }

    // ---- C15 ----

    @Test
    public void c15_lettersOfEachTypeAreSentListedAndRatedOnce() throws Exception {
        TestEnv.pointAppAtThisMachine().accounts.register("13800001501", "secret15", "haikou_police");
        HomeActivity home = home();
        home.findViewById(R.id.rl_police_interact).performClick();
        Activity interact = opened(home, InteractActivity.class);
        // Tiles and expected titles are paired by index.
        int[] tiles = {R.id.ib_interact_xinxiang, R.id.ib_interact_xinfang, R.id.ib_interact_hangye, R.id.ib_interact_zhinan, R.id.ib_interact_biaoyang};
        String[] titles = {"局长信箱", "网上信访", "我要咨询", "我要投诉", "我要表扬"};
        for (int t = 0; t < 5; t++) {
            Activity detail = detail(interact, tiles[t]);
            assertEquals(titles[t], Steps.text(detail, R.id.topbar_center_title));
            // Only the first tile is opened as a visitor; the login then holds for the later
            // tiles.
            if (t == 0) {   // a visitor logs in first
                detail.findViewById(R.id.ll_write_letter).performClick();
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                Steps.logIn(opened(detail, LoginActivity.class), "13800001501", "secret15");
                assertTrue(TestEnv.waitFor(() -> ZApp.getInstance().isLogin, 15000));
            }
            detail.findViewById(R.id.ll_write_letter).performClick();
            Activity email = opened(detail, EmailActivity.class);
            Steps.type(email, R.id.et_email_theme, "主题" + t);
            Steps.type(email, R.id.et_email_content, "内容" + t);
            // Each type fills its own extra fields: a photo for the first, a category for the
            // second, unit and person from the fourth on.
            if (t == 0) Steps.pickPhoto(email, R.id.btn_select_pic);
            if (t == 1) ((NiceSpinner) email.findViewById(R.id.ns_email_category)).setSelectedIndex(2);
            if (t >= 3) {
                Steps.type(email, R.id.et_email_danwei, "龙华派出所");
                Steps.type(email, R.id.et_email_people, "王警官");
            }
            email.findViewById(R.id.btn_email_commit).performClick();
            // Success is seen only in the snackbar, so its text is searched for in the view tree.
            assertTrue(TestEnv.waitFor(() -> shows(email.findViewById(R.id.cl_snack_bar), "发送成功"), 8000));
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);   // the snackbar goes
        }
        String uuid = String.valueOf(ZApp.getInstance().mUserUuid);   // the police answer the first letter
        HttpStore store = new HttpStore(TestEnv.pointAppAtThisMachine().dataDir);
        JsonObject s = store.user(uuid);
        JsonArray letters = s.getAsJsonArray("letters");
        // The server must hold all five letters, the first with its one photo.
        assertEquals(5, letters.size());
        assertEquals(1, letters.get(0).getAsJsonObject().getAsJsonArray("files").size());
        // The last letter must store the unit and person typed for it.
        assertEquals("龙华派出所王警官", letters.get(4).getAsJsonObject().get("department").getAsString() + letters.get(4).getAsJsonObject().get("person").getAsString());
        // The reply is written straight into the first letter, as if the police had answered it.
        letters.get(0).getAsJsonObject().addProperty("replyContents", "已转辖区派出所办理。");
        store.save(uuid, s);

        // The letter from tile index 1 has no reply, so it shows as awaiting one and offers no
        // rating.
        Activity waiting = letter(detail(interact, R.id.ib_interact_xinfang), R.id.ll_wait_letter);
        assertEquals("主题1 内容1 投诉 待回复", Steps.text(waiting, R.id.tv_letter_title) + " " + Steps.text(waiting, R.id.tv_letter_contents) + " "
                + Steps.text(waiting, R.id.tv_letter_category) + " " + Steps.text(waiting, R.id.tv_letter_replytitle));
        assertFalse(waiting.findViewById(R.id.btn_submit).isShown());

        Activity answered = letter(detail(interact, R.id.ib_interact_xinxiang), R.id.ll_see_letter);
        assertEquals("已转辖区派出所办理。", Steps.text(answered, R.id.letter_reply_contents));
        View stars = answered.findViewById(R.id.starBar);
        // A touch released at 80% of the bar's width gives 4.0 of the five stars.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, stars.getWidth() * 0.8f, stars.getHeight() / 2f, 0));
        assertEquals("4.0 星", Steps.text(answered, R.id.tv_star_num));
        Steps.type(answered, R.id.tv_pingjia_reason, "答复及时");
        Steps.assertToast("提交成功", () -> answered.findViewById(R.id.btn_submit).performClick());
        // A submitted rating closes the detail screen.
        assertTrue(answered.isFinishing());
        Activity again = letter(detail(interact, R.id.ib_interact_xinxiang), R.id.ll_see_letter);
        assertEquals("答复及时", Steps.text(again, R.id.tv_pingjia_reason));
        assertEquals("4.0 星", Steps.text(again, R.id.tv_star_num));   // the stored rating, not the default 5
        assertFalse(again.findViewById(R.id.btn_submit).isShown());
        Steps.assertToast("您已评价过此内容", () -> again.findViewById(R.id.btn_submit).performClick(), 1000);
    }

    @Test
    public void c15_letterWithoutSubjectContentOrUnitIsRefused() {
        // Type 4 is among the types that also require a unit and a person.
        Activity email = Robolectric.buildActivity(EmailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EmailActivity.class).putExtra("type", 4)).setup().get();
        View send = email.findViewById(R.id.btn_email_commit);
        // The checks go in order: subject and content together, then unit and person together, so
        // each is refused until both of its fields are filled.
        Steps.assertToast("请添加主题和内容", send::performClick, 500);
        Steps.type(email, R.id.et_email_theme, "主题");
        Steps.assertToast("请添加主题和内容", send::performClick, 500);
        Steps.type(email, R.id.et_email_content, "内容");
        Steps.assertToast("请填写相关单位和个人", send::performClick, 500);
        Steps.type(email, R.id.et_email_danwei, "龙华派出所");
        Steps.assertToast("请填写相关单位和个人", send::performClick, 500);
        // No refused send may show the progress view.
        assertFalse(email.findViewById(R.id.ll_email_progress).isShown());
    }

    // ---- helpers ----

    private static Activity detail(Activity interact, int tile) {
        // Taps the tile and builds the letter detail screen it starts.
        interact.findViewById(tile).performClick();
        return opened(interact, InteractDetailActivity.class);
    }

    /** Opens the letter list behind tile and the details of its only letter. */
    private static Activity letter(Activity detail, int tile) {
        detail.findViewById(tile).performClick();
        Activity list = opened(detail, LetterListActivity.class);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // The list loads asynchronously; exactly one row is required.
        assertTrue(TestEnv.waitFor(() -> rv.getChildCount() == 1, 5000));
        rv.getChildAt(0).performClick();
        return opened(list, LetterDetailActivity.class);
    }

    /** The texts of the views id in the rows of list that a user sees. */
    private static List<String> shown(ViewGroup list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            // Only rows whose view is shown count, so hidden tabs or rows are left out.
            if (v.isShown()) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /** The row at position p, scrolled into view. */
    private static View row(RecyclerView rv, int p) {
        // Scrolling first and running the main looper for 50 ms attaches a view holder for the
        // position before it is looked up.
        rv.scrollToPosition(p);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        return rv.findViewHolderForAdapterPosition(p).itemView;
    }

    /** Per row of a schedule list, the texts it shows. */
    private static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        int[] ids = {R.id.tv_schedule_progress_title, R.id.tv_schedule_progress_status, R.id.tv_schedule_progress_serialnum,
                R.id.tv_schedule_progress_depart, R.id.tv_schedule_progress_audittime, R.id.tv_schedule_progress_time};
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = row(rv, i);
            StringBuilder b = new StringBuilder();
            for (int id : ids) {
                TextView v = row.findViewById(id);
                // Only visible, non-empty fields are joined, with single spaces; a row with title
                // and status only reads "title status".
                if (v.isShown() && v.length() > 0) b.append(b.length() > 0 ? " " : "").append(v.getText());
            }
            out.add(b.toString());
        }
        return out;
    }

    /** Calls the stand-in's API as the app does. */
    private static void post(String api, String... kv) throws IOException {
        okhttp3.FormBody.Builder b = new okhttp3.FormBody.Builder();
        // Arguments are taken as key and value pairs in order.
        for (int i = 0; i < kv.length; i += 2) b.add(kv[i], kv[i + 1]);
        // The call runs synchronously against the current address, and the response is closed at
        // once.
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(HaiKouPoliceURL.IP + "/api/" + api).post(b.build()).build()).execute().close();
    }

    private static boolean shows(View v, String text) {
        // Searches the tree depth-first; a TextView with exactly this text counts only when it is
        // shown.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.isShown();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets the home screen's first requests answer before the test uses it.
        TestEnv.pump(300);
        return home;
    }

    /** The activity that from started last, built as Android builds it; it must be of class cls. */
    private static <T extends Activity> T opened(Activity from, Class<T> cls) {
        // Waits up to 5 seconds for a start, then consumes the intent so the next call sees the
        // following one.
        assertTrue(TestEnv.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 5000));
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        assertNotNull(cls.getSimpleName() + " is not in the manifest", from.getPackageManager().resolveActivity(i, 0));
        // Building with the intent gives the activity the extras its caller put in; the 500 ms
        // pump lets its first loads run.
        T a = Robolectric.buildActivity(cls, i).setup().get();
        TestEnv.pump(500);
        return a;
    }

    private static List<String> texts(View group) {
        List<String> out = new ArrayList<>();
        // Every child of the group is taken as a TextView.
        for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) out.add(((TextView) ((ViewGroup) group).getChildAt(i)).getText().toString());
        return out;
    }

    private static String ok(String value) {
        // Wraps a JSON value in the success envelope the app reads.
        return "{\"success\":true,\"value\":" + value + "}";
    }

    /** Points the app at a server on this machine that answers the named calls with the given bodies and fails all others. */
    private void fake(String... pathAndBody) throws IOException {
        // Port 0 lets the system pick a free port, which is read back for the address below.
        fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", ex -> {
            String body = FAIL;
            // Paths match by suffix, so any prefix works; if several names match, the later pair
            // wins.
            for (int i = 0; i < pathAndBody.length; i += 2) if (ex.getRequestURI().getPath().endsWith("/api/" + pathAndBody[i])) body = pathAndBody[i + 1];
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 body, not its character count.
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
        });
        fake.start();
        HaiKouPoliceURL.IP = "http://127.0.0.1:" + fake.getAddress().getPort() + "/hngzplat-app";
    }
}
