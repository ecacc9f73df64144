/*
 * Robolectric tests for two things: going back by swiping from the left edge, and views bound from
 * annotations on the screens. The swipe test feeds one made-up drag gesture through an activity's
 * decor view. It runs the main looper between events, then checks that the toLeft hook ran and
 * that the activity finishes. The binding test opens every screen in SCREENS, reads each class's
 * binding annotations straight from its class file bytes with ASM through annotated(), and checks
 * the live objects. Every field left null, and every click target with no listener, goes into one
 * list, so a single failure reports all gaps at once.
 */
package com.alnonor.haikoupolice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.alnonor.haikoupolice.TestEnv;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.ResidenceValue;
import com.alnonor.haikoupolice.library.swipebackactivity.SwipeBackActivity;

@RunWith(RobolectricTestRunner.class)
public class SwipeBackAndBindingTest {

    /** A form step that records the swipe back. */
    public static class Step extends SwipeBackActivity {
        /**
         * Set only by the toLeft override below; the swipe test reads it to prove the gesture
         * reached that hook.
         */
        boolean left;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A bare FrameLayout is enough, because the test only sends touches to the window's
            // decor view.
            setContentView(new FrameLayout(this));
        }

        @Override
        public void toLeft() {
            // Does not call super, so only this flag records the swipe and the base class's own
            // toLeft work is skipped.
            left = true;
        }
    }

    @Test
    public void swipeFromLeftEdgeGoesBackAndCloses() {
        Step step = Robolectric.setupActivity(Step.class);
        View decor = step.getWindow().getDecorView();
        // Every event shares this downTime, which is what makes them one gesture; each move's
        // event time is 16 ms later than the one before.
        long t = SystemClock.uptimeMillis();
        // The finger goes down at x=2, y=300, right at the left edge.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 300, 0));
        // Ten moves with x = 2 + 30·i, giving 32, 62, … 302. Before each move the looper is idled
        // for 16 ms, about one frame.
        for (int i = 1; i <= 10; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, 2 + 30 * i, 300, 0));
        }
        // The finger lifts at x=302, where the last move ended, at t+200, which is after the last
        // move at t+160.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 302, 300, 0));
        // Gives the closing work up to 100 × 16 ms = 1.6 s, and stops early once the activity is
        // finishing.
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
        // A click on the bound close button must reach the screen's handler, which finishes the
        // screen.
        screen.ibEmailPopcancle.performClick();
        assertTrue(screen.isFinishing());
    }

    /** The screens whose binding classes were written by hand (notes/missing-bindings.txt); ProcessViewBaseActivity through its subclasses. */
    private static final String[] SCREENS = ("GovLocationActivity LetterListActivity StamperCompanyInfoActivity HuZhengActivity "
            + "StamperFormActivity OwenrRegisterActivity AppointmentBookDotActivity ResidenceExtendMaterialActivity "
            + "FloatPopulationActivity BanlizhengceActivity ScanResultActivity ConsignorInfoActivity StamperInfoActivity "
            + "ResidenceBookDotActivity InteractActivity StamperBookDotActivity RentalRoomHostRegisterActivity "
            + "ApplicationFormActivity InteractDetailActivity RentalGuestRegisterNewActivity ResidenceExtendChartActivity "
            + "ResidenceIdentityInfoActivity AppointMaterial2Activity BianMinSearchActivity ResidenceBasicInfoActivity "
            + "RentalGuestRegisterActivity IdentityAuthenticationActivity ResidenceExtendIdentityInfoActivity "
            + "AppointmentActivity RentalRoomRegisterActivity HotelActivity HotelRegisterActivity "
            + "AppointmentIdentityInfoActivity AppointMaterialsActivity ../frag/ProgressFragment").split(" ");

    /** Opens each screen and checks every @BindView/@BindArray field (annotations kept in the class file only) is set and every @OnClick view has a listener. */
    @Test
    public void everyAnnotatedFieldOfTheHandBoundScreensIsBoundWhenItOpens() throws Exception {
        TestEnv.pointAppAtThisMachine();
        ZApp app = ZApp.getInstance();  // what the screens' callers leave for them: a new seal application, a new residence permit
        // A chained assignment sets all five status fields to "0".
        app.StamperStatus = app.StamperCompanyStatus = app.StamperInfoStatus = app.StamperMaterialStatus = app.StamperBookDotStatus = "0";
        app.residenceValue = new ResidenceValue();
        // A real 60×40 JPEG on disk, so ScanResultActivity can load the image at idCardPath.
        File card = File.createTempFile("card", ".jpg");
        try (FileOutputStream out = new FileOutputStream(card)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        Intent scanned = new Intent().putExtra("result", "@张三#男$汉%460100199001011234").putExtra("idCardPath", card.getPath());
        List<String> unbound = new ArrayList<>();
        for (String s : SCREENS) {
            // "HotelActivity" becomes com.alnonor.haikoupolice.activity.HotelActivity.
            // "../frag/ProgressFragment" loses "../" and has '/' turned into '.', giving
            // com.alnonor.haikoupolice.frag.ProgressFragment.
            Class<?> c = Class.forName("com.alnonor.haikoupolice." + (s.startsWith("../") ? s.substring(3).replace('/', '.') : "activity." + s));
            Object screen;
            View root;
            try {
                // A fragment needs a host, so it goes into a blank FragmentActivity. commitNow
                // adds it at once, so getView is not null on the next line.
                if (Fragment.class.isAssignableFrom(c)) {
                    FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
                    Fragment f = (Fragment) c.newInstance();
                    host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
                    screen = f;
                    root = f.getView();
                } else {
                    // Only ScanResultActivity gets the scanned intent; every other screen starts
                    // with a null intent.
                    Activity a = Robolectric.buildActivity(c.asSubclass(Activity.class), c == ScanResultActivity.class ? scanned : null).setup().get();
                    screen = a;
                    root = a.getWindow().getDecorView();
                }
            } catch (RuntimeException e) {
                unbound.add(s + " does not open: " + e);
                continue;
            }
            // Walks up the superclasses while they are still in the app's package, so fields
            // declared on app base classes are checked too. It stops at the first framework or
            // library class.
            for (Class<?> k = c; k.getName().startsWith("com.alnonor"); k = k.getSuperclass()) {
                for (Object[] a : annotated(k)) {
                    // A String entry is a bound field's name; any other entry holds an @OnClick
                    // view id.
                    if (a[0] instanceof String) {
                        // getDeclaredField only sees members declared on that class, so the lookup
                        // uses k, the class being scanned, and not c.
                        Field f = k.getDeclaredField((String) a[0]);
                        f.setAccessible(true);
                        if (f.get(screen) == null) unbound.add(s + "." + a[0]);
                    } else {
                        // root is the decor view for an activity and the fragment's own view for a
                        // fragment.
                        View v = root.findViewById((Integer) a[0]);
                        if (v == null || !v.hasOnClickListeners()) unbound.add(s + " @OnClick " + a[1]);
                    }
                }
            }
        }
        // Comparing against an empty list makes a failure print every unbound entry.
        assertEquals(new ArrayList<String>(), unbound);
    }

    /** [field name] of each @BindView/@BindArray field and [view id, method] of each @OnClick id, read from k's class file. */
    private static List<Object[]> annotated(Class<?> k) throws Exception {
        List<Object[]> out = new ArrayList<>();
        // For example, HotelActivity's bytes are read from
        // com/alnonor/haikoupolice/activity/HotelActivity.class through the class's own loader.
        try (InputStream in = k.getClassLoader().getResourceAsStream(k.getName().replace('.', '/') + ".class")) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public FieldVisitor visitField(int acc, String name, String d, String sig, Object v) {
                    return new FieldVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                            // Adds one entry per annotated field, using the field name from
                            // visitField. Returning null skips the annotation's values, since only
                            // the field's presence matters.
                            if (desc.equals("Lbutterknife/BindView;") || desc.equals("Lbutterknife/BindArray;")) out.add(new Object[]{name});
                            return null;
                        }
                    };
                }

                @Override
                public MethodVisitor visitMethod(int acc, String name, String d, String sig, String[] ex) {
                    return new MethodVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                            // Any other method annotation is ignored. For @OnClick, each element
                            // of its array value adds [id, method name]. The array element's name
                            // is not checked.
                            if (!desc.equals("Lbutterknife/OnClick;")) return null;
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public AnnotationVisitor visitArray(String n) {
                                    return new AnnotationVisitor(Opcodes.ASM9) {
                                        @Override
                                        public void visit(String n2, Object id) {
                                            out.add(new Object[]{id, name});
                                        }
                                    };
                                }
                            };
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }
        return out;
    }
}
