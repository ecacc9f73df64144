package com.alnonor.haikoupolice.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.TestEnv;
import com.alnonor.haikoupolice.activity.GovLocationActivity;
import com.alnonor.haikoupolice.activity.HomeActivity;
import com.alnonor.haikoupolice.activity.MapActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Citizen jobs C16 one-key alarm, C17 service points map (issue 20). */
@RunWith(RobolectricTestRunner.class)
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
    public void c16_wordsAreUploadedToCallPolice() {
        stubserver.StubServer server = TestEnv.pointAppAtThisMachine();
        server.accounts.register("13800001601", "secret16", "haikou_police");
        com.alnonor.haikoupolice.activity.LoginActivity login = Robolectric.buildActivity(com.alnonor.haikoupolice.activity.LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_phone)).setText("13800001601");
        ((TextView) login.findViewById(R.id.et_pwd)).setText("secret16");
        login.findViewById(R.id.bt_login).performClick();
        assertTrue(TestEnv.waitFor(() -> com.alnonor.haikoupolice.ZApp.getInstance().isLogin, 15000));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.findViewById(R.id.ivCall).performClick();
        TestEnv.pump(300);
        home.findViewById(R.id.bt_i_read).performClick();
        TestEnv.pump(500);
        ((android.support.v4.view.ViewPager) home.findViewById(R.id.home_pager)).setCurrentItem(3, false);
        TestEnv.pump(300);
        home.findViewById(R.id.btn_control).performClick();
        TestEnv.pump(300);
        assertEquals("内容不能为空", TestEnv.lastToast());
        TestEnv.pump(1100); // past the guard against taps within 1 s
        ((TextView) home.findViewById(R.id.et_message2)).setText("有人打架");
        home.findViewById(R.id.btn_control).performClick();
        TestEnv.waitFor(() -> "上传成功".equals(TestEnv.lastToast()), 10000);
        assertEquals("上传成功", TestEnv.lastToast());
        assertNotNull(com.alnonor.haikoupolice.ZApp.getInstance().jobId);
    }

    // ---- C17 ----

    @Test
    public void c17_servicePointsInViewAreListedAndRouted() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rl_service_dot).performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        GovLocationActivity gov = Robolectric.buildActivity(GovLocationActivity.class, i).setup().visible().get();
        idle(3); // the first fix (2 s after the start) centres the map at zoom 16
        assertEquals("机关网点", ((TextView) gov.findViewById(R.id.topbar_center_title)).getText().toString());

        assertEquals("[龙华分局户政服务窗口]", search(gov, "服务")); // only the point in view
        zoomOut(gov, 5);
        assertEquals(4, count(search(gov, "服务")));
        assertEquals("[美兰分局出入境服务窗口]", search(gov, "出入境"));

        RecyclerView rv = gov.findViewById(R.id.rv_gl_result);
        rv.getChildAt(0).findViewById(R.id.ll_bus_navigation).performClick();
        TestEnv.pump(500);
        assertEquals("公交线路规划成功", TestEnv.lastToast());

        search(gov, "");
        assertEquals("请输入内容", TestEnv.lastToast());
    }

    @Test
    public void c17_mapActivityReturnsThePickedPoint() {
        ActivityController<MapActivity> c = Robolectric.buildActivity(MapActivity.class).setup();
        idle(3);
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
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        RecyclerView.Adapter a = ((RecyclerView) gov.findViewById(R.id.rv_gl_result)).getAdapter();
        StringBuilder names = new StringBuilder();
        for (int k = 0; a != null && k < a.getItemCount(); k++) {
            RecyclerView.ViewHolder h = a.createViewHolder((RecyclerView) gov.findViewById(R.id.rv_gl_result), 0);
            a.bindViewHolder(h, k);
            names.append(names.length() == 0 ? "" : ",").append(((TextView) h.itemView.findViewById(R.id.tv_gov_name)).getText());
        }
        return "[" + names + "]";
    }

    /** Lets the looper's clock run on, so the delayed start of the location stand-in comes. */
    private static void idle(int seconds) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    private static int count(String list) {
        return list.split(",").length;
    }

    private static void zoomOut(Activity gov, int times) {
        View zoom = gov.findViewById(R.id.zoom_view);
        for (int k = 0; k < times; k++) ((android.view.ViewGroup) zoom).getChildAt(1).performClick();
        TestEnv.pump(300);
    }
}
