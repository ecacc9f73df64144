/*
 * Robolectric tests that drive three citizen jobs through their real screens: a booking or
 * pre-review started from the service hall, the residence permit application, and its extension.
 * Each test logs in first. Each later screen is built from the intent the previous one started,
 * using the helpers in Steps and the private helpers at the end. The tests share server data in
 * TestEnv's data directory and edit it between steps to fake other users' bookings or a staff
 * decision. One test instead points QPURL.IP_PORT at its own local HttpServer and restores it
 * afterwards.
 */
package com.alnonor.haikoupolice.jobs;

import android.app.Activity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.TestEnv;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.activity.ApplicationFormActivity;
import com.alnonor.haikoupolice.activity.JuZhuZhengActivity;
import com.alnonor.haikoupolice.activity.ResidenceBookDotActivity;
import java.util.Calendar;
import com.alnonor.haikoupolice.activity.ResidenceExtendActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.alnonor.haikoupolice.activity.AuditResultActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import com.alnonor.haikoupolice.QPURL;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.alnonor.haikoupolice.jobs.Steps.*;

/** Citizen jobs C7 appointment booking, C8 residence permit, C9 residence permit extension. */
@RunWith(RobolectricTestRunner.class)
public class CitizenC7C8C9Test {
    // ---- C7 ----

    @Test
    public void c7_bookAnAppointment() throws Exception {
        logIn("13800001701", "secret1");
        // Takes the first hall entry whose function id is 1001 and taps its booking button; the
        // returned activity is the one that tap started.
        Activity info = openFromHall(1001, R.id.ll_yuyue_2);
        // Returns only after the face-check dialog has been shown and confirmed.
        Activity materials = passIdentity(info, "@王五#男$汉%460105198802031234");
        uploadMaterials(materials, 0, 1, 2);
        assertToast("上传成功", () -> materials.findViewById(R.id.btn_materials_submit).performClick());
        // The 1500 ms lets the booking screen finish loading before a date is picked.
        Activity book = next(materials, 1500);
        pickDate(book, 2);
        // pickDate resets the toast record first, so the last toast can only come from this date.
        assertEquals("预约日期必须为当前日期3天以后", TestEnv.lastToast());
        // This is written before pickDate, so the counts fetched for day 5 already include the
        // five other users in slot index 1.
        fillSlot("appoint1001", 201, 5, 1); // others have taken every place of the second slot that day
        pickDate(book, 5);
        RadioGroup slots = book.findViewById(R.id.radioGroup);
        // Waiting for a "/" in the fourth label means the per-slot counts have been merged into
        // the buttons, not just the times.
        TestEnv.waitFor(() -> slots.getChildCount() == 4 && ((RadioButton) slots.getChildAt(3)).getText().toString().contains("/"), 5000);
        // Each label is the time range, three spaces, then booked/capacity: 0/5 is free, 5/5 is
        // the slot fillSlot filled.
        assertEquals("09:00-10:00   0/5", ((RadioButton) slots.getChildAt(0)).getText().toString());
        assertEquals("10:00-11:00   5/5", ((RadioButton) slots.getChildAt(1)).getText().toString());
        ((RadioButton) slots.getChildAt(1)).setChecked(true);
        // The full slot is refused on Next even though its button can be checked.
        assertToast("该时段预约号已用完", () -> book.findViewById(R.id.btnNext).performClick());
        ((RadioButton) slots.getChildAt(0)).setChecked(true);
        assertToast("保存成功", () -> book.findViewById(R.id.btnNext).performClick());
        Activity audit = next(book, 500);
        audit.findViewById(R.id.btn_submit).performClick();
        // The predicate never holds, so this always waits the full 1500 ms.
        TestEnv.waitFor(() -> false, 1500); // the answer is held until the progress bar has run once (2 s)
        // Idling the main looper advances Robolectric's clock by 2 s, so the delayed result text
        // gets set.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("审核将于3个工作日内完成，请您耐心等待！", text(audit, R.id.tv_reason_title));
        // the face check sent no real-name data: in the same session the residence permit asks for the card
        identityStep(JuZhuZhengActivity.class, R.id.ivIdentity, "请先扫描身份证", "@王五#男$汉%460105198802031234", "请添加人脸照片");
        // reopened, a submitted appointment goes straight to its result
        Activity again = openFromHall(1001, R.id.ll_yuyue_2);
        // After loading, the reopened info screen finishes itself and starts the result screen
        // instead of asking for identity again.
        TestEnv.pump(1500);
        assertTrue(again.isFinishing());
        Activity result = next(again);
        assertTrue(result instanceof AuditResultActivity);
        assertEquals("提交成功", text(result, R.id.tv_audit_result));
    }

    @Test
    public void c7_preReviewWithADepartment() throws Exception {
        logIn("13800001702", "secret1");
        // Function 1003 is tapped through its pre-review button, which shows the department
        // picker.
        Activity info = openFromHall(1003, R.id.ll_yushen_2);
        TestEnv.pump(1500);
        assertEquals(View.VISIBLE, info.findViewById(R.id.rl_container_depart).getVisibility());
        Activity materials = passIdentity(info, "@赵六#女$汉%460105199206061234");
        uploadMaterials(materials, 0, 1);
        // With only rows 0 and 1 photographed, submit is refused and the screen stays open.
        assertToast("请添加需要的图片资料", () -> materials.findViewById(R.id.btn_materials_submit).performClick());
        assertFalse(materials.isFinishing());
        // uploadMaterials can be called again to add a row without losing the photos already
        // picked.
        uploadMaterials(materials, 2);
        assertToast("上传成功", () -> materials.findViewById(R.id.btn_materials_submit).performClick());
        Activity audit = next(materials); // pre-review books no slot
        assertTrue(audit instanceof AuditResultActivity);
        TestEnv.pump(500);
        // The audit screen from pre-review still offers its submit button.
        assertEquals(View.VISIBLE, audit.findViewById(R.id.btn_submit).getVisibility());
    }

    // ---- C8 ----

    @Test
    public void c8_applyForResidencePermit() throws Exception {
        logIn("13800001801", "secret1");
        // Returns the basic-information step that follows the saved identity step.
        Activity basic = identityStep(JuZhuZhengActivity.class, R.id.ivIdentity,
                "请先扫描身份证", "@李四#女$汉%460105199104051234", "请添加人脸照片");
        ((android.widget.AdapterView.OnItemSelectedListener) basic).onItemSelected(null, null, 1, 1); // education picked
        // Gives the spinner selection time to take effect before the fields are typed.
        TestEnv.pump(200);
        // et_reason is left empty on purpose, so the first Next is refused as incomplete.
        typeAll(basic, R.id.et_now_address, "海口市美兰区2号", R.id.et_company, "某公司", R.id.et_date, "2020-01-01",
                R.id.et_condition, "本人");
        assertToast("信息填写不完整", () -> basic.findViewById(R.id.btnNext).performClick());
        type(basic, R.id.et_reason, "工作");
        // The 5-digit number is refused; the valid one is accepted with an upload toast and starts
        // the type screen.
        phoneChecked(basic, R.id.et_phone, "12345", "电话号码格式不正确", "13800001801", "上传成功");
        Activity type = next(basic);
        // Nothing is checked yet, so upload is refused.
        assertToast("请选择类型", () -> type.findViewById(R.id.btnUpload).performClick());
        ((android.widget.RadioButton) type.findViewById(R.id.rb_residence)).setChecked(true);
        ((android.widget.RadioButton) type.findViewById(R.id.rb1)).setChecked(true);
        pickPhoto(type, R.id.iv_data);
        assertToast("上传成功", () -> type.findViewById(R.id.btnUpload).performClick());
        Activity book = next(type, 1500);
        pickDate(book, 2);
        assertEquals("预约日期必须为当前日期3天以后", TestEnv.lastToast());
        pickDate(book, 5);
        TestEnv.pump(1500);
        // The slots were loaded before this write, so the screen still shows slot 0 as free and
        // only the server refuses it on Next.
        fillSlot("reside", 201, 5, 0); // meanwhile others take every place of the first slot
        ((android.widget.RadioButton) book.findViewById(R.id.rb1)).setChecked(true);
        assertToast("名额已满，请重新选择", () -> book.findViewById(R.id.btnNext).performClick());
        // Lets the refusal's request settle before a new slot is checked.
        TestEnv.pump(1000);
        ((android.widget.RadioButton) book.findViewById(R.id.rb2)).setChecked(true);
        assertToast("上传成功", () -> book.findViewById(R.id.btnNext).performClick());
        // Only the class name of the started form is checked; it is not built.
        assertEquals(ApplicationFormActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
        // A freshly built screen reloads the saved record, which decides what bt_confirm does.
        Activity back = Robolectric.buildActivity(JuZhuZhengActivity.class).setup().get();
        // the button only submits once the record (status 5) has arrived and joined it to the click handler
        assertTrue(TestEnv.waitFor(() -> back.findViewById(R.id.bt_confirm).hasOnClickListeners(), 10000));
        assertToast("上传成功", () -> back.findViewById(R.id.bt_confirm).performClick());
        TestEnv.waitFor(() -> "已提交".equals(text(back, R.id.bt_confirm)), 5000);
        assertEquals("已提交", text(back, R.id.bt_confirm));
        // Rebuilding the booking screen shows whether the slot chosen earlier (rb2) was stored.
        Activity booked = Robolectric.buildActivity(ResidenceBookDotActivity.class).setup().get();   // the saved slot shows again
        assertTrue(TestEnv.waitFor(() -> ((android.widget.RadioButton) booked.findViewById(R.id.rb2)).isChecked(), 5000));
        // Opens the same server data the app uses; user records are keyed by the user uuid as a
        // string.
        stubserver.HttpStore store = new stubserver.HttpStore(TestEnv.pointAppAtThisMachine().dataDir);   // police staff approve it
        JsonObject st = store.user(ZApp.getInstance().mUserUuid + "");
        // Setting schedule to 91 on the stored reside record is what the next screen shows as
        // approved, per the assertion below.
        st.getAsJsonObject("reside").addProperty("schedule", 91);
        store.save(ZApp.getInstance().mUserUuid + "", st);
        Activity approved = Robolectric.buildActivity(JuZhuZhengActivity.class).setup().get();
        // The regex requires at least one digit after the colon, so an empty serial number fails.
        assertTrue(TestEnv.waitFor(() -> text(approved, R.id.tv_result).matches("审核通过，您的流水号是：\\d+"), 5000));
    }

    @Test
    public void c8_misreadShortIdNumberAsksForANewScan() throws Exception {
        // Reuses the C8 account, but only the identity step is walked.
        logIn("13800001801", "secret1");
        Activity home = Robolectric.buildActivity(JuZhuZhengActivity.class).setup().get();
        TestEnv.pump(1500);
        home.findViewById(R.id.ivIdentity).performClick();
        Activity info = next(home);
        TestEnv.pump(1500);
        // The number in the scan result has 10 digits instead of the 18 in the other scans.
        scanCard(info, R.id.iv_identity, "@李四#女$汉%4601051991");   // the number misread short
        // scanCard has already pumped 200 ms, so the toast can be checked without waiting.
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("身份证号识别有误，请重新识别！"));
        // The misread card is not kept, so Next still asks for a scan.
        assertToast("请先扫描身份证", () -> info.findViewById(R.id.btnNext).performClick());
    }

    // ---- C9 ----

    @Test
    public void c9_extendResidencePermit() throws Exception {
        logIn("13800001901", "secret1");
        // The extension job uses its own tile and its own wording for the two refusals.
        Activity material = identityStep(ResidenceExtendActivity.class, R.id.iv_extend_info,
                "请扫描身份证", "@张三#男$汉%460105199003071234", "请上传人脸照片");
        // Checked before the material photo, so the address is validated first.
        assertToast("现居住地址不能为空", () -> material.findViewById(R.id.btnUpload).performClick());
        type(material, R.id.et_address, "海口市龙华区1号");
        assertToast("请上传居住证材料", () -> material.findViewById(R.id.btnUpload).performClick());
        pickPhoto(material, R.id.iv_reside_material);
        assertToast("上传成功", () -> material.findViewById(R.id.btnUpload).performClick());
        // This opens the chart screen; it is not used further.
        next(material); // the chart
        Activity back = Robolectric.buildActivity(ResidenceExtendActivity.class).setup().get();
        // ZApp.ResideExtendStatus reaching 2 shows the fresh screen has loaded the submitted
        // record before the confirm tap.
        assertTrue(TestEnv.waitFor(() -> ZApp.getInstance().ResideExtendStatus == 2, 5000));
        TestEnv.pump(300);
        assertToast("上传成功", () -> back.findViewById(R.id.bt_confirm).performClick());
        // The status moves to 90 after the confirm, and the button text follows.
        TestEnv.waitFor(() -> ZApp.getInstance().ResideExtendStatus == 90, 5000);
        assertEquals("已提交", text(back, R.id.bt_confirm));
    }

    @Test
    public void c9_failedResultLookupClosesTheLoadingDialog() throws Exception {
        logIn("13800001902", "secret1");
        // Two fixed bodies: a record with schedule 92, and a failure for any other call.
        byte[] rejected = "{\"success\":true,\"value\":{\"schedule\":92}}".getBytes("UTF-8");
        byte[] failed = "{\"success\":false,\"errors\":[{\"errorCode\":\"SYSTEM_ERROR\"}]}".getBytes("UTF-8");
        // Port 0 lets the system choose a free port, read back from getAddress() below.
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", ex -> {   // a rejected extension whose result the server fails to give
            // Only paths ending in /getRecord get the record; the result lookup and every other
            // call get the failure.
            byte[] b = ex.getRequestURI().getPath().endsWith("/getRecord") ? rejected : failed;
            ex.sendResponseHeaders(200, b.length);
            // Closing the body completes the exchange, so the client receives its whole response.
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
        });
        fake.start();
        String ip = QPURL.IP_PORT;
        // Swapped for the whole try block and restored in finally, so later tests use the usual
        // server even if an assertion fails.
        QPURL.IP_PORT = "http://127.0.0.1:" + fake.getAddress().getPort();
        try {
            Activity home = Robolectric.buildActivity(ResidenceExtendActivity.class).setup().get();
            TestEnv.pump(1500);
            // "重新提交" shows that schedule 92 was read even though the result lookup failed.
            assertEquals("重新提交", text(home, R.id.bt_confirm));
            // Only the most recent dialog is checked: the loading one must be closed after the
            // failure.
            assertFalse("loading dialog still shown", ShadowDialog.getLatestDialog().isShowing());
        } finally {
            QPURL.IP_PORT = ip;
            fake.stop(0);
        }
    }

    // ---- helpers ----

    /** Opens the service hall and taps button (预约, 预审) of the function functionId in its list. */
    private static Activity openFromHall(int functionId, int button) {
        // Throws AssertionError when no hall entry has that id.
        return fromHall(f -> f.getFunctionId() == functionId, button);
    }

    /**
     * Opens the job's screen, taps its identity tile and walks the identity step: refused without the card (noCard)
     * and without the face photo (noFace), saved with both. Returns the step that follows.
     */
    private static Activity identityStep(Class<? extends Activity> job, int tile, String noCard, String card, String noFace) throws Exception {
        Activity home = Robolectric.buildActivity(job).setup().get();
        // Lets the job's home screen load before its tile is tapped.
        TestEnv.pump(1500);
        home.findViewById(tile).performClick();
        Activity info = next(home);
        TestEnv.pump(1500); // the user's own data arrives first
        // With no card yet, Next must give the job's own no-card toast.
        assertToast(noCard, () -> info.findViewById(R.id.btnNext).performClick());
        scanCard(info, R.id.iv_identity, card);
        assertToast(noFace, () -> info.findViewById(R.id.btnNext).performClick());
        // Only after both the card and the face photo does Next save and start the next screen.
        pickPhoto(info, R.id.ivFace);
        assertToast("上传成功", () -> info.findViewById(R.id.btnNext).performClick());
        return next(info);
    }

    /** Scans the card, takes the face photo, waits for the face check's push and confirms it. */
    private static Activity passIdentity(Activity info, String card) throws Exception {
        TestEnv.pump(1500);
        scanCard(info, R.id.iv_identity, card);
        pickPhoto(info, R.id.ivFace);
        // Next shows the waiting toast; the face result arrives later as a dialog.
        assertToast("正在进行人脸审核，请耐心等待！", () -> info.findViewById(R.id.btnNext).performClick());
        // Up to 10 s for the pushed face-check result to appear as a showing AlertDialog.
        assertTrue(TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming starts the materials screen, which next() then builds.
        TestEnv.pump(1500);
        return next(info);
    }

    /** Picks a photo for each of the material rows named. */
    private static void uploadMaterials(Activity materials, int... rows) throws Exception {
        RecyclerView rv = materials.findViewById(R.id.rv_appoint_materials);
        assertTrue(TestEnv.waitFor(() -> rv.getChildCount() > 0, 5000));
        // Rows are RecyclerView child views, so the indexes must be rows already laid out on
        // screen.
        for (int i : rows) pickPhoto(materials, rv.getChildAt(i));
        while (shadowOf(materials).getNextStartedActivity() != null) ; // the gallery's pick intents
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // a frame: the rows are bound again
        TestEnv.pump(1500); // the photos are loaded
    }

    /** Books every place of slot at department on the day days ahead for other users (the server's booking file). */
    private static void fillSlot(String kind, int department, int days, int slot) throws Exception {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // Month 3 day 5 becomes 03 and 05 for the booking key but 3 and 5 for the others, matching
        // the dates each screen sends.
        String day = kind.startsWith("appoint") ? new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) // the booking screen sends the padded date
                : c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
        File f = new File(TestEnv.pointAppAtThisMachine().dataDir, "bookings.json");
        // Existing entries for other keys survive; a missing file starts an empty object.
        JsonObject all = f.exists() ? JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), "UTF-8")).getAsJsonObject() : new JsonObject();
        JsonArray users = new JsonArray();
        // Five users fill a slot, matching the capacity of 5 the booking labels show.
        for (int i = 0; i < 5; i++) users.add("other" + i);
        JsonObject d = new JsonObject();
        // The slot index is stored as a string key; this object replaces any earlier entry for the
        // same day and kind.
        d.add(String.valueOf(slot), users);
        // The key is kind, department and day joined by "|".
        all.add(kind + "|" + department + "|" + day, d);
        Files.write(f.toPath(), all.toString().getBytes("UTF-8"));
    }
}
