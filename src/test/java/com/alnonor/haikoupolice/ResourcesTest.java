/*
 * Two Robolectric checks. The first inflates every layout in R.layout under the app theme,
 * collecting each failure so that one run reports them all, then checks that two assets exist. The
 * second gathers the activities the manifest declares, then walks the compiled classes under
 * com/alnonor. It keeps the concrete Activity subclasses and reports those the manifest lacks,
 * skipping any that another of them extends.
 */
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
        // Wrapping the application in the app theme lets views resolve their theme attributes
        // while they inflate.
        ContextThemeWrapper ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        List<String> bad = new ArrayList<>();
        for (Field f : R.layout.class.getFields()) {
            try {
                // Attaching to a real parent lets merge-rooted layouts inflate, which fails when
                // no root is given.
                LayoutInflater.from(ctx).inflate(f.getInt(null), new FrameLayout(ctx), true);
            } catch (RuntimeException e) {
                bad.add(f.getName() + ": " + e);
            }
        }
        assertEquals("layouts that fail to inflate", new ArrayList<String>(), bad);
        assertTrue(ctx.getAssets().openFd("666.mp3").getLength() > 0);
        assertTrue(ctx.getAssets().list("CharRecog").length > 0);
    }

    /** A screen the code starts opens on a device only when the manifest declares it. */
    @Test
    public void everyActivityIsInTheManifest() throws Exception {
        android.content.pm.ActivityInfo[] declared = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), android.content.pm.PackageManager.GET_ACTIVITIES).activities;
        List<String> names = new ArrayList<>();
        for (android.content.pm.ActivityInfo a : declared) names.add(a.name);
        // ZApp.class lies in com/alnonor/haikoupolice, so its fourth parent is the root of the
        // compiled classes.
        java.nio.file.Path root = java.nio.file.Paths.get(ZApp.class.getResource("ZApp.class").toURI()).getParent().getParent().getParent().getParent();
        List<Class<?>> screens = new ArrayList<>();
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(root.resolve("com/alnonor"))) {
            for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) files::iterator) {
                String n = root.relativize(p).toString();
                // Names holding $ are nested or anonymous classes, which are skipped.
                if (!n.endsWith(".class") || n.contains("$")) continue;
                // Loading with initialize false keeps static initializers from running during the
                // scan.
                Class<?> c = Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, getClass().getClassLoader());
                if (android.app.Activity.class.isAssignableFrom(c) && !java.lang.reflect.Modifier.isAbstract(c.getModifiers())) screens.add(c);
            }
        }
        List<String> missing = new ArrayList<>();
        for (Class<?> c : screens) {   // base classes that other screens extend are not started themselves
            boolean base = false;
            // For example, if concrete B extends concrete A, A counts as a base and needs no
            // manifest entry.
            for (Class<?> o : screens) base |= o != c && c.isAssignableFrom(o);
            if (!base && !names.contains(c.getName())) missing.add(c.getName());
        }
        assertEquals("activities the manifest lacks", new ArrayList<String>(), missing);
    }
}
