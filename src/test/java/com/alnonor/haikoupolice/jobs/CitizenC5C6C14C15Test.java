package com.alnonor.haikoupolice.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.TestEnv;
import com.alnonor.haikoupolice.activity.HomeActivity;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CitizenC5C6C14C15Test {

    @Before
    public void setUp() {
        TestEnv.pointAppAtThisMachine();
    }

    @Test
    public void explore() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestEnv.pump(6000);
        Banner b = home.findViewById(R.id.banner);
        dump(b, "");
        dump(home.findViewById(R.id.hsv_news), "");
        b.findViewById(android.R.id.content);
        ((ViewGroup) b.getChildAt(0)).getChildAt(0).performClick();
        TestEnv.pump(1000);
        Intent next = shadowOf(home).getNextStartedActivity();
        System.out.println("DUMP next " + next + " " + next.getExtras());
    }

    static void dump(View v, String ind) {
        System.out.println("DUMP " + ind + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility()
                + (v instanceof android.widget.ImageView ? " d=" + ((android.widget.ImageView) v).getDrawable() : "") + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
