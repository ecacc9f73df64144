/*
 * End-to-end Robolectric tests for two citizen jobs: floating-population registration (C10) and a
 * seal-engraving permit (C13). They drive the real screens through the statically imported Steps
 * helpers and TestEnv's waiting and pumping. Each test logs in and opens the job from the service
 * hall. It then checks the refusal toasts in the order the screens raise them, fills every step,
 * reopens the steps to check the saved values, submits, and checks that a second submit is
 * refused. C13 also uses TestEnv's audit to set a pass and then a rejection and read the results.
 * The local helpers step, tiles, child and choose reopen a home screen, encode which tiles can be
 * tapped, find child-row views, and pick drop-down items.
 */
package com.alnonor.haikoupolice.jobs;

import android.app.Activity;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.TestEnv;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.activity.FloatPopulationActivity;
import com.alnonor.haikoupolice.activity.StamperPermissionActivity;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.alnonor.haikoupolice.jobs.Steps.*;

/** Citizen jobs C10 floating-population registration, C13 seal-engraving permit. */
@RunWith(RobolectricTestRunner.class)
public class CitizenC10C13Test {
    // ---- C10 ----

    @Test
    public void c10_registerFloatingPopulation() throws Exception {
        logIn("13800011001", "secret1");
        Activity home = fromHall("流动人员信息登记");
        // The return value is ignored here, so a timeout does not fail the test by itself; the
        // clicks that follow would.
        TestEnv.waitFor(() -> home.findViewById(R.id.iv_ldrk_basic_info).isEnabled(), 8000);
        // Confirming before any step is saved is refused.
        assertToast("请继续完善资料", () -> home.findViewById(R.id.bt_confirm).performClick());
        home.findViewById(R.id.iv_ldrk_basic_info).performClick();
        Activity basic = next(home, 500);
        // The basic step checks its inputs in order: card scan first, then face photo, then
        // required fields.
        assertToast("请扫描身份证正面", () -> basic.findViewById(R.id.btnNext).performClick());
        scanCard(basic, R.id.iv_identity, "@王五#男$汉%460105198805061234");
        assertToast("请上传头像照片", () -> basic.findViewById(R.id.btnNext).performClick());
        pickPhoto(basic, R.id.ivFace);
        scanCard(basic, R.id.iv_identity, "@#男$汉%460105198805061234");
        assertToast("请完善必填项目信息", () -> basic.findViewById(R.id.btnNext).performClick());
        scanCard(basic, R.id.iv_identity, "@王五#男$汉%460105198805061234");
        // Passes a bad number with its expected toast, then the login number with the save toast.
        phoneChecked(basic, R.id.et_domicileplace_phone, "12345", "电话号码格式不正确", "13800011001", "保存成功");

        // The residence drop-downs need the address dictionary loaded; assertTrue makes a timeout
        // fail the test.
        assertTrue(TestEnv.waitFor(() -> ZApp.getInstance().addressDict != null, 8000));
        Activity live = step(R.id.iv_ldrk_juzhu);
        // Picks the first entry of each of the six address drop-downs in layout order. The phone
        // is still empty, so Next is refused.
        for (int id : new int[]{R.id.ns_residence_quxian, R.id.ns_residence_fenju, R.id.ns_residence_paichusuo,
                R.id.ns_residence_jingwu, R.id.ns_residence_jiexiang, R.id.ns_residence_cunweihui}) {
            choose(live, id, 0);
        }
        assertToast("请填写所有蓝色必填项", () -> live.findViewById(R.id.btnNext).performClick());
        phoneChecked(live, R.id.et_residence_phone, "123", "手机号码格式不正确", "13800011001", "保存成功");
        Activity work = step(R.id.iv_ldrk_laodong);
        type(work, R.id.et_work_companyname, "某公司");
        assertToast("保存成功", () -> work.findViewById(R.id.btnNext).performClick());
        Activity marry = step(R.id.iv_ldrk_baby);
        choose(marry, R.id.ns_marry_maritalstatus, 2);   // 初婚: spouse and children are checked
        choose(marry, R.id.ns_marry_childsnum, 3);
        type(marry, R.id.et_marry_spousename, "李梅");
        type(marry, R.id.et_marry_spouseidcard, "460105199001012227");
        type(marry, R.id.tv_marry_maritalcardcheckdate, "2015-3-1");
        String[][] kids = {{"王一", "460105201503013334"}, {"王二", "460105201704014448"}, {"王三", ""}};
        for (int i = 0; i < 3; i++) {
            ((TextView) child(marry, i, R.id.et_marry_followname)).setText(kids[i][0]);
            ((TextView) child(marry, i, R.id.et_marry_followidcard)).setText(kids[i][1]);
        }
        assertToast("请完整填写随行人员信息", () -> marry.findViewById(R.id.btnNext).performClick());
        ((TextView) child(marry, 2, R.id.et_marry_followidcard)).setText("460105201905015551");
        assertToast("保存成功", () -> marry.findViewById(R.id.btnNext).performClick());
        assertImageShown(next(marry), R.id.pv);   // the saved marriage step opens the application form

        // Each check reopens the home screen through step(), so the values shown come from what
        // was saved, not from the screens still open.
        Activity reopened = step(R.id.iv_ldrk_basic_info);
        assertEquals("王五", text(reopened, R.id.tvName));
        assertEquals("13800011001", text(reopened, R.id.et_domicileplace_phone));
        assertEquals("13800011001", text(step(R.id.iv_ldrk_juzhu), R.id.et_residence_phone));
        assertEquals("某公司", text(step(R.id.iv_ldrk_laodong), R.id.et_work_companyname));
        Activity marry2 = step(R.id.iv_ldrk_baby);
        assertEquals("李梅", text(marry2, R.id.et_marry_spousename));
        assertEquals("2015-03-01", text(marry2, R.id.tv_marry_maritalcardcheckdate));
        assertEquals("3", text(marry2, R.id.ns_marry_childsnum));
        for (int i = 0; i < 3; i++) assertEquals(kids[i][0], ((TextView) child(marry2, i, R.id.et_marry_followname)).getText().toString());
        Activity done = Robolectric.buildActivity(FloatPopulationActivity.class).setup().get();
        // The view tile becomes enabled once every step is done; only then is the confirm button
        // tapped.
        TestEnv.waitFor(() -> done.findViewById(R.id.iv_ldrk_see).isEnabled(), 8000);
        done.findViewById(R.id.bt_confirm).performClick();
        // Confirm opens an AlertDialog, and its positive button sends the submission.
        assertToast("提交成功", () -> ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick());
        Activity again = Robolectric.buildActivity(FloatPopulationActivity.class).setup().get();
        // After submitting, the button shows the submitted label and a further tap is refused.
        TestEnv.waitFor(() -> "已提交".equals(text(again, R.id.bt_confirm)), 8000);
        assertToast("已经提交", () -> again.findViewById(R.id.bt_confirm).performClick());
    }

    /** A view in the child row i (0..2) of the marriage step. */
    private static android.view.View child(Activity a, int i, int id) {
        // Rows are indexed 0 to 2; any other i throws ArrayIndexOutOfBoundsException.
        int[] rows = {R.id.ll_childs_info1, R.id.ll_childs_info2, R.id.ll_childs_info3};
        return a.findViewById(rows[i]).findViewById(id);
    }

    /** Waits until the form image from the server is drawn in the image view (the error picture is a shape). */
    private static void assertImageShown(Activity a, int id) {
        android.widget.ImageView iv = a.findViewById(id);
        assertTrue("no form image", TestEnv.waitFor(() -> {
            // Each poll idles the main looper for 20 ms. It passes only when a drawable other than
            // the GradientDrawable placeholder appears within 10000 ms.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));  // lets layout run
            return iv.getDrawable() != null && !(iv.getDrawable() instanceof android.graphics.drawable.GradientDrawable);
        }, 10000));
    }

    /** Reopens the registration screen and taps the step tile once it is enabled. */
    private static Activity step(int tile) {
        Activity home = Robolectric.buildActivity(FloatPopulationActivity.class).setup().get();
        // Also waits for addressDict, because the residence step needs it. A timeout is not
        // checked here.
        TestEnv.waitFor(() -> home.findViewById(tile).isEnabled() && ZApp.getInstance().addressDict != null, 8000);
        home.findViewById(tile).performClick();
        return next(home, 800);
    }

    // ---- C13 ----

    @Test
    public void c13_applyForSealPermit() throws Exception {
        logIn("13800011301", "secret1");
        Activity home = fromHall("印章刻制许可申请");
        // 1500 ms lets the status request answer before the tiles are read.
        TestEnv.pump(1500);
        assertEquals("1,0,0,0,0", tiles(home));   // only company info can be tapped at "0,0,0,0,0"
        assertToast("请继续完善资料", () -> home.findViewById(R.id.btn_stamper_commit).performClick());
        home.findViewById(R.id.iv_info).performClick();
        Activity company = next(home, 800);
        typeAll(company, R.id.et_company_name, "海口某公司", R.id.et_company_type, "有限公司", R.id.et_company_phone, "13800011301",
                R.id.et_response_person, "赵六", R.id.et_sequence_number, "91460100", R.id.et_company_address, "海口市美兰区3号");
        assertToast("请填写信息", () -> company.findViewById(R.id.btnNext).performClick());
        type(company, R.id.et_date, "2020-01-01");
        phoneChecked(company, R.id.et_company_phone, "1380001", "电话号码格式不正确", "13800011301", "上传成功");
        Activity seals = next(company, 800);
        // The card view opens a popup for a new seal, and the popup is taken as the application's
        // latest popup window.
        seals.findViewById(R.id.cardView).performClick();
        android.view.View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) pop.findViewById(R.id.et_stamper_date)).setText("2020-02-02");
        ((TextView) pop.findViewById(R.id.et_handler)).setText("赵六");
        // Date and handler are set, but an empty seal name is still refused.
        assertToast("印章名称不能为空", () -> pop.findViewById(R.id.btn).performClick());
        ((TextView) pop.findViewById(R.id.et_stamper_name)).setText("公章");
        assertToast("上传成功", () -> pop.findViewById(R.id.btn).performClick());
        TestEnv.pump(800);
        seals.findViewById(R.id.cardView).performClick();
        android.view.View pop2 = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) pop2.findViewById(R.id.et_stamper_date)).setText("2020-02-03");
        ((TextView) pop2.findViewById(R.id.et_handler)).setText("赵六");
        ((TextView) pop2.findViewById(R.id.et_stamper_name)).setText("财务章");
        assertToast("上传成功", () -> pop2.findViewById(R.id.btn).performClick());
        TestEnv.pump(800);
        android.support.v7.widget.RecyclerView rv = seals.findViewById(R.id.rv);
        // RecyclerView only creates its row views during layout, so it is measured and laid out on
        // a 1000×2000 box before getChildAt.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        assertEquals(2, rv.getAdapter().getItemCount());
        rv.getChildAt(1).findViewById(R.id.rl).performClick();   // edit the second seal
        android.view.View pop3 = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The edit popup comes back filled with the second seal's saved date.
        assertEquals("2020-02-03", ((TextView) pop3.findViewById(R.id.et_stamper_date)).getText().toString());
        ((TextView) pop3.findViewById(R.id.et_stamper_name)).setText("合同章");
        assertToast("上传成功", () -> pop3.findViewById(R.id.btn).performClick());
        TestEnv.pump(1500);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("合同章", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_stamper_name)).getText().toString());
        assertToast("删除成功", () -> rv.getChildAt(0).findViewById(R.id.iv_delete).performClick());
        seals.findViewById(R.id.btnNext).performClick();
        long materialAt = System.currentTimeMillis();
        Activity material = next(seals, 800);
        assertToast("请上传材料", () -> material.findViewById(R.id.btnNext).performClick());
        pickPhoto(material, R.id.iv_photo_1);
        assertToast("上传成功", () -> material.findViewById(R.id.btnNext).performClick());

        Activity again = Robolectric.buildActivity(StamperPermissionActivity.class).setup().get();
        TestEnv.pump(1500);
        // Company, seals, materials and booking can now be tapped; the form tile cannot yet.
        assertEquals("1,1,1,1,0", tiles(again));
        again.findViewById(R.id.iv_stamper_book_dot).performClick();
        Activity book = next(again, 1500);
        assertToast("预约日期必须为当前日期3天以后", () -> pickDate(book, 1));
        pickDate(book, 5);
        TestEnv.pump(1500);
        ((android.widget.RadioButton) book.findViewById(R.id.rb1)).setChecked(true);
        assertToast("上传成功", () -> book.findViewById(R.id.btnNext).performClick());
        assertImageShown(next(book), R.id.pv);   // the saved booking opens the application form

        Activity done = Robolectric.buildActivity(StamperPermissionActivity.class).setup().get();
        TestEnv.pump(1500);
        assertEquals("1,1,1,1,1", tiles(done));
        assertToast("提交成功", () -> done.findViewById(R.id.btn_stamper_commit).performClick());
        TestEnv.pump(1500);
        assertEquals("已提交", text(done, R.id.btn_stamper_commit));
        assertToast("已经提交", () -> done.findViewById(R.id.btn_stamper_commit).performClick());
        done.findViewById(R.id.iv_stamper_info).performClick();   // a submitted seal stays
        Activity submitted = next(done, 1500);
        android.support.v7.widget.RecyclerView rv2 = submitted.findViewById(R.id.rv);
        rv2.measure(0, 0);
        rv2.layout(0, 0, 1000, 2000);
        // A seal that has been submitted cannot be deleted, and the count stays 1.
        assertToast("已提交，无法删除", () -> rv2.getChildAt(0).findViewById(R.id.iv_delete).performClick());
        TestEnv.pump(500);
        assertEquals(1, rv2.getAdapter().getItemCount());
        // after the police's audit the result shows; the button tells a pass and resubmits a rejection
        for (String[] audit : new String[][]{{"91", "审核已通过", "审核通过，您的流水号是：\\d+"}, {"92", "提交成功", "审核不通过.*"}}) {
            // mUserUuid + "" turns the id into a String for audit.
            TestEnv.pointAppAtThisMachine().audit(ZApp.getInstance().mUserUuid + "", "seal", Integer.parseInt(audit[0]), "材料不全");
            Activity audited = Robolectric.buildActivity(StamperPermissionActivity.class).setup().get();
            TestEnv.pump(1500);
            // The actual text is the assertion message, so a mismatch shows what was displayed.
            assertTrue(text(audited, R.id.tv_result), text(audited, R.id.tv_result).matches(audit[2]));
            assertToast(audit[1], () -> audited.findViewById(R.id.btn_stamper_commit).performClick());
        }
        Activity resubmitted = Robolectric.buildActivity(StamperPermissionActivity.class).setup().get();
        TestEnv.pump(1500);
        assertEquals("已提交", text(resubmitted, R.id.btn_stamper_commit));

        // the saved values come back on the step screens
        done.findViewById(R.id.iv_info).performClick();
        Activity company2 = next(done, 1500);
        assertEquals("海口某公司", text(company2, R.id.et_company_name));
        assertEquals("2020-01-01", text(company2, R.id.et_date));
        done.findViewById(R.id.iv_stamper_book_dot).performClick();
        Activity book2 = next(done, 2000);
        // The expected date is today plus 5 days, matching pickDate(book, 5), formatted as
        // yyyy-MM-dd.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, 5);
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime()), text(book2, R.id.et_date));

        // the material screen's 20 s loading timeout stays quiet once its requests have answered
        ShadowToast.reset();
        // Pumps whatever is left of 21 s since the material screen opened. For example, if 15 s
        // have passed it pumps 6 s; Math.max keeps it at 0 once 21 s are past.
        TestEnv.pump(Math.max(0, materialAt + 21000 - System.currentTimeMillis()));
        assertFalse("timeout toast after answered requests", ShadowToast.showedToast("无法连接服务器，请检查网络设置"));
    }

    /** Which of the five step tiles (company, seals, materials, booking, form) a user can tap, as "1,0,...". */
    private static String tiles(Activity a) {
        // After booking, for example, this gives "1,1,1,1,0"; a tile counts as 1 when its view is
        // clickable.
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.iv_info, R.id.iv_stamper_info, R.id.iv_material, R.id.iv_stamper_book_dot, R.id.iv_see_form}) {
            // A comma goes only between entries, never before the first.
            sb.append(sb.length() > 0 ? "," : "").append(a.findViewById(id).isClickable() ? 1 : 0);
        }
        return sb.toString();
    }

    // ---- helpers ----

    /** Opens a job with its 办理 button in the service hall (HomeActivity's 办事大厅). */
    private static Activity fromHall(String function) {
        // Matches the hall entry by function name and taps the row's button with id ll_banli_2.
        return Steps.fromHall(f -> function.equals(f.getFunctionName()), R.id.ll_banli_2);
    }

    /** Taps a drop-down and picks the item at index. */
    private static void choose(Activity a, int id, int index) throws Exception {
        android.view.View v = a.findViewById(id);
        v.performClick();
        // Reads the private "popup" field declared on the drop-down's own runtime class, then
        // picks the item through the ListPopupWindow. Pumping 100 ms lets the selection's effects
        // run.
        java.lang.reflect.Field f = v.getClass().getDeclaredField("popup");
        f.setAccessible(true);
        ((android.support.v7.widget.ListPopupWindow) f.get(v)).performItemClick(index);
        TestEnv.pump(100);
    }
}
