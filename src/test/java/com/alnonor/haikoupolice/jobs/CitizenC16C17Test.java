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
    }

    // ---- C17 ----

    @Test
    public void c17_servicePointsInViewAreListedAndRouted() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rl_service_dot).performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        GovLocationActivity gov = Robolectric.buildActivity(GovLocationActivity.class, i).setup().visible().get();
        TestEnv.pump(3000); // the first fix (2 s after the start) centres the map at zoom 16
        assertEquals("机关网点", ((TextView) gov.findViewById(R.id.topbar_center_title)).getText().toString());

        assertEquals("[龙华分局户政服务窗口]", search(gov, "服务")); // only the point in view
        zoomOut(gov, 3);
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
        TestEnv.pump(3000);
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
        RecyclerView rv = gov.findViewById(R.id.rv_gl_result);
        StringBuilder names = new StringBuilder();
        for (int k = 0; k < rv.getChildCount(); k++)
            names.append(names.length() == 0 ? "" : ",").append(((TextView) rv.getChildAt(k).findViewById(R.id.tv_gov_name)).getText());
        return "[" + names + "]";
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
