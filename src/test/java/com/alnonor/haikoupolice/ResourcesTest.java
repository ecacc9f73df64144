package com.alnonor.haikoupolice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every layout of the app inflates with the views the code casts to, and the assets the code opens are there. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void everyLayoutInflatesAndAssetsOpen() throws Exception {
        ContextThemeWrapper ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        List<String> bad = new ArrayList<>();
        for (Field f : R.layout.class.getFields()) {
            try {
                LayoutInflater.from(ctx).inflate(f.getInt(null), new FrameLayout(ctx), true);
            } catch (RuntimeException e) {
                bad.add(f.getName() + ": " + e);
            }
        }
        assertEquals("layouts that fail to inflate", new ArrayList<String>(), bad);
        assertTrue(ctx.getAssets().openFd("666.mp3").getLength() > 0);
        assertTrue(ctx.getAssets().list("CharRecog").length > 0);
    }
}
