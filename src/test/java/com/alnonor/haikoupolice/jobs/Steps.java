package com.alnonor.haikoupolice.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.function.Predicate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.TestEnv;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.activity.LoginActivity;
import com.alnonor.haikoupolice.activity.ServiceHallActivity;
import com.alnonor.haikoupolice.bean.ServiceHallBean;
import cn.aigestudio.datepicker.views.DatePicker;

/** What a user does on the citizen screens, shared by the job tests. */
final class Steps {
    private Steps() {
    }

    /** Taps the scan button and answers it as IDCardDetectRecogActivity does for a card it read. */
    static void scanCard(Activity a, int id, String result) throws Exception {
        a.findViewById(id).performClick();
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent data = new Intent().putExtra("result", result).putExtra("idCardPath", jpeg("card").getPath());
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, data);
        TestEnv.pump(200);
    }

    /** Picks a photo from the gallery in the photo popup the tap opens. */
    static void pickPhoto(Activity a, int id) throws Exception {
        pickPhoto(a, a.findViewById(id));
    }

    /** Picks a photo from the gallery in the photo popup that a tap on v opens (a list row, say). */
    static void pickPhoto(Activity a, android.view.View v) throws Exception {
        v.performClick();
        android.widget.ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(1), 1, 1); // "从相册选择"
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("photo"))));
        TestEnv.pump(200);
    }

    /** Does action and waits until the toast expected has been shown (other toasts may come too). */
    static void assertToast(String expected, Runnable action) {
        assertToast(expected, action, 8000);
    }

    static void assertToast(String expected, Runnable action, long ms) {
        ShadowToast.reset();
        action.run();
        TestEnv.waitFor(() -> ShadowToast.showedToast(expected), ms);
        assertTrue(expected + " not shown, last: " + TestEnv.lastToast(), ShadowToast.showedToast(expected));
    }

    /** A small JPEG picture in a temporary file. */
    static File jpeg(String name) throws Exception {
        File f = File.createTempFile(name, ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return f;
    }

    /** Puts s into the text field id as a user types it. */
    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Types each text into its field: fieldThenText holds pairs of a view id and the text. */
    static void typeAll(Activity a, Object... fieldThenText) {
        for (int i = 0; i < fieldThenText.length; i += 2) type(a, (Integer) fieldThenText[i], (String) fieldThenText[i + 1]);
    }

    /** The text the view id shows. */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Builds the activity that from started last and gives it loadMs to load. */
    static Activity next(Activity from, long loadMs) {
        Activity a = next(from);
        TestEnv.pump(loadMs);
        return a;
    }

    /** Builds the activity that from started last. */
    static Activity next(Activity from) {
        TestEnv.pump(50);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(i);
        try {
            Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers phone with pwd on the stand-in server and logs it in through LoginActivity. */
    static void logIn(String phone, String pwd) {
        TestEnv.pointAppAtThisMachine().accounts.register(phone, pwd, "haikou_police");
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, pwd);
        assertTrue(TestEnv.waitFor(() -> ZApp.getInstance().isLogin, 15000));
    }

    /** Types phone and password into the login screen and taps its login button (does not wait for the answer). */
    static void logIn(Activity login, String phone, String pwd) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, pwd);
        login.findViewById(R.id.bt_login).performClick();
    }

    /** Opens the service hall and taps button of the first function in its list that which accepts. */
    static Activity fromHall(Predicate<ServiceHallBean> which, int button) {
        ServiceHallActivity hall = Robolectric.buildActivity(ServiceHallActivity.class).setup().get();
        ListView lv = hall.findViewById(R.id.lv_content);
        assertTrue(TestEnv.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0, 10000));
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (which.test((ServiceHallBean) lv.getAdapter().getItem(i))) {
                lv.getAdapter().getView(i, null, lv).findViewById(button).performClick();
                return next(hall);
            }
        }
        throw new AssertionError("no such function in the service hall");
    }

    /** Opens the date popup of iv_date and taps the day that lies days ahead of today. */
    static void pickDate(Activity a, int days) {
        pickDate(a, R.id.iv_date, days);
    }

    /** Opens the date popup of the field and taps the day that lies days ahead of today (toasts shown before are reset). */
    static void pickDate(Activity a, int field, int days) {
        ShadowToast.reset();
        a.findViewById(field).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        String tag = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
        DatePicker dp = pop.findViewById(R.id.dp);
        for (int i = 0; i < 3 && dp.findViewWithTag(tag) == null; i++) ((ViewGroup) dp.getChildAt(0)).getChildAt(2).performClick();
        dp.findViewWithTag(tag).performClick();
        TestEnv.pump(300);
    }

    /** Types a bad phone number that btnNext refuses with badToast, then the good one that it accepts with okToast. */
    static void phoneChecked(Activity a, int field, String bad, String badToast, String good, String okToast) {
        type(a, field, bad);
        assertToast(badToast, () -> a.findViewById(R.id.btnNext).performClick());
        type(a, field, good);
        assertToast(okToast, () -> a.findViewById(R.id.btnNext).performClick());
    }
}
