package com.alnonor.haikoupolice.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.alnonor.haikoupolice.library.swipebackactivity.SwipeBackActivity;

@RunWith(RobolectricTestRunner.class)
public class SwipeBackAndBindingTest {

    /** A form step that records the swipe back. */
    public static class Step extends SwipeBackActivity {
        boolean left;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }

        @Override
        public void toLeft() {
            left = true;
        }
    }

    @Test
    public void swipeFromLeftEdgeGoesBackAndCloses() {
        Step step = Robolectric.setupActivity(Step.class);
        View decor = step.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 300, 0));
        for (int i = 1; i <= 10; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, 2 + 30 * i, 300, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 302, 300, 0));
        for (int i = 0; i < 100 && !step.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        assertTrue(step.left);
        assertTrue(step.isFinishing());
    }

    @Test
    public void annotatedViewsAreBoundAndClicksReachTheScreen() {
        BanlizhengceActivity screen = Robolectric.setupActivity(BanlizhengceActivity.class);
        assertNotNull(screen.ibEmailPopcancle);
        screen.ibEmailPopcancle.performClick();
        assertTrue(screen.isFinishing());
    }
}
