package com.alnonor.haikoupolice.jobs;

import android.app.Activity;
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
    private static final String FAIL = "{\"success\":false,\"errors\":[{\"errorCode\":\"SYSTEM_ERROR\"}]}";
    private final String ip = HaiKouPoliceURL.IP;
    private HttpServer fake;

    @Before
    public void setUp() {
        TestEnv.pointAppAtThisMachine();
    }

    @After
    public void tearDown() {
        HaiKouPoliceURL.IP = ip;
        if (fake != null) fake.stop(0);
    }

    @Test
    public void c5_bannerAndTickerOpenNewsAndReminderDetails() {
        HomeActivity home = home();
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        assertTrue(TestEnv.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0, 5000));
        assertEquals(3, pager.getAdapter().getCount());
        pager.setOffscreenPageLimit(2);   // all three pages as children
        TestEnv.pump(200);
        java.util.Set<String> shown = new java.util.TreeSet<>();   // each page opens its own item's details
        Activity news = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            news = opened(home, NewsDetailActivity.class);
            shown.add(shadowOf((WebView) news.findViewById(R.id.wv_news_detail)).getLastLoadData().data);
        }
        assertEquals("[<p>居住证网上申领指南。</p>, <p>市公安局开展夏季治安巡查。</p>, <p>户政窗口延长服务时间。</p>]", shown.toString());
        assertEquals("[警务动态, 便民服务]", texts(news.findViewById(R.id.rg_news_attachedcategory)).toString());

        ViewGroup rows = (ViewGroup) ((ViewGroup) home.findViewById(R.id.hsv_news)).getChildAt(0);
        assertTrue(TestEnv.waitFor(() -> rows.getChildCount() > 0, 5000));
        assertTrue(rows.getChildAt(1).getHeight() > 0);
        rows.getChildAt(1).findViewById(R.id.tv_news_title).performClick();
        Activity remind = opened(home, PoliceRemindDetailActivity.class);
        assertTrue(TestEnv.waitFor(() -> ((ViewGroup) remind.findViewById(R.id.rg_news_attachedcategory)).getChildCount() == 3, 5000));
        assertEquals("<p>出门记得锁好门窗。</p>", shadowOf((WebView) remind.findViewById(R.id.wv_news_detail)).getLastLoadData().data);
        assertEquals("[防诈骗, 防盗窃, 交通安全]", texts(remind.findViewById(R.id.rg_news_attachedcategory)).toString());
    }

    @Test
    public void c5_bannerTakesFiveWithImages_failedListAndEmptyDetailAreToasted() throws IOException {
        StringBuilder list = new StringBuilder("[{\"id\":9,\"title\":\"x\",\"imageOuterPath\":\"\",\"type\":{\"name\":\"t\"}}");
        for (int i = 1; i <= 6; i++) list.append(",{\"id\":").append(i).append(",\"imageOuterPath\":\"/n").append(i).append(".png\",\"type\":{\"name\":\"t\"}}");
        fake("news/getNewsList", ok(list + "]"), "news/getNews", ok("\"\""));
        HomeActivity home = home();
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        assertTrue(TestEnv.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0, 5000));
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(home.getString(R.string.error_server), TestEnv.lastToast()); // the reminder list failed
        pager.getChildAt(0).performClick();
        opened(home, NewsDetailActivity.class);
        assertEquals("无新闻数据", TestEnv.lastToast());
    }

    // ---- helpers ----

    private static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestEnv.pump(300);
        return home;
    }

    /** The activity that from started last, built as Android builds it; it must be of class cls. */
    private static <T extends Activity> T opened(Activity from, Class<T> cls) {
        assertTrue(TestEnv.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 5000));
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, i).setup().get();
        TestEnv.pump(500);
        return a;
    }

    private static List<String> texts(View group) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) out.add(((TextView) ((ViewGroup) group).getChildAt(i)).getText().toString());
        return out;
    }

    private static String ok(String value) {
        return "{\"success\":true,\"value\":" + value + "}";
    }

    /** Points the app at a server on this machine that answers the named calls with the given bodies and fails all others. */
    private void fake(String... pathAndBody) throws IOException {
        fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", ex -> {
            String body = FAIL;
            for (int i = 0; i < pathAndBody.length; i += 2) if (ex.getRequestURI().getPath().endsWith("/api/" + pathAndBody[i])) body = pathAndBody[i + 1];
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
        });
        fake.start();
        HaiKouPoliceURL.IP = "http://127.0.0.1:" + fake.getAddress().getPort() + "/hngzplat-app";
    }
}
