/*
 * Drives citizen workflows through screens built by Robolectric, with the app pointed at a server
 * on this machine. The workflows are the five-step rental house registration with its owner,
 * consignor and tenant, landlord registration, and small-hotel registration with room numbers and
 * a guest's check-in, room change and check-out. They also cover ID-card scanning from a card text
 * file. Each test logs in and builds its first screen, then reaches later screens by taking the
 * intent the previous screen started and building that, pumping the looper so asynchronous loads
 * settle. The house helpers fill, save and step through the form, while present() writes a
 * key=value card file and sets the idcard.file system property the scan tests depend on; that
 * property outlives a test, so c18_noCardPresentedKeepsScanning clears it.
 */
package com.alnonor.haikoupolice.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.TestEnv;
import com.alnonor.haikoupolice.activity.IDCardDetectRecogActivity;
import com.alnonor.haikoupolice.activity.ScanResultActivity;

import android.support.v7.widget.ListPopupWindow;
import android.view.View;
import android.widget.Adapter;
import com.alnonor.haikoupolice.activity.RentalRoomNewActivity;
import org.angmarch.views.NiceSpinner;

import android.support.v7.app.AlertDialog;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import com.alnonor.haikoupolice.activity.HotelActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import android.os.SystemClock;
import android.view.MotionEvent;
import java.util.concurrent.TimeUnit;
import com.alnonor.haikoupolice.activity.RentalInfo5Activity;

import static org.junit.Assert.*;
import static com.alnonor.haikoupolice.jobs.Steps.*;
import static org.robolectric.Shadows.shadowOf;

/** Citizen jobs C11 rental house, C12 small hotel, C18 ID-card scan. */
@RunWith(RobolectricTestRunner.class)
public class CitizenC11C12C18Test {

    @Before
    public void setUp() {
        // Runs before every test so each starts with the app aimed at this machine; stored() calls
        // the same method again only to read its dataDir.
        TestEnv.pointAppAtThisMachine();
    }

    // ---- C11 ----

    @Test
    public void c11_registerRentalHouse() throws Exception {
        // Each test logs in with a different phone number, which keeps the server-side records its
        // assertions read apart from those of other tests.
        logIn("13800011101", "secret1");
        // The controller is kept, not just the activity, because back() later hands it the intent
        // the consignor step starts, and that returns control to this same house screen.
        ActivityController<?> houseScreen = openHouse();
        Activity house = (Activity) houseScreen.get();
        // The street, number and unit typed in step 1 reappear further down, joined by
        // underscores, in the house list row.
        Activity s5 = firstFourStepsSaved(house);
        fill(s5, R.id.et_room_no, "301", R.id.et_acreage, "40", R.id.et_room_count, "1");
        Activity owner = save(s5);
        // The scan string packs name, sex, nation and ID number behind the markers @, #, $ and %;
        // this is the same shape the scan screen returns in c18_scanPresentedCardReturnsItsFields.
        scanCard(owner, R.id.iv_identity, "@李四#男$汉%460105198001011234");
        pickPhoto(owner, R.id.iv_face);
        pickPhoto(owner, R.id.iv_porperty);
        fill(owner, R.id.et_phone, "13800011101", R.id.et_now_address, "海口市龙华区海秀路12号");
        Activity consignor = save(owner);
        scanCard(consignor, R.id.iv_identity, "@王五#男$汉%460105198505051234");
        pickPhoto(consignor, R.id.iv_face);
        // The consignor is the last step and leads back to the open house screen rather than to a
        // new step, so its save toast is asserted here instead of going through save(), whose
        // next() would look for a new screen.
        assertToast("保存信息成功！", () -> consignor.findViewById(R.id.bt_next).performClick());
        back(consignor, houseScreen); // RentalRoom2Activity is singleTask: its screen comes back
        // After a successful submission the confirm button's text switches to the under-review
        // state asserted on the next line.
        assertToast("提交申请成功！", () -> house.findViewById(R.id.bt_confirm).performClick());
        assertEquals("审核中", text(house, R.id.bt_confirm));
        house.findViewById(R.id.iv_czw_see).performClick();
        Activity form = next(house);
        // The form view loads its picture into pv asynchronously, so the test polls up to 5 s for
        // a drawable instead of checking at once.
        TestEnv.waitFor(() -> ((ImageView) form.findViewById(R.id.pv)).getDrawable() != null, 5000);

        // a tenant moves in and out
        ActivityController<RentalRoomNewActivity> housesScreen = Robolectric.buildActivity(RentalRoomNewActivity.class).setup();
        // The list controller is kept so the screen can be paused and resumed later to reload its
        // rows after the tenant is added.
        Activity houses = housesScreen.get();
        TestEnv.pump(1000);
        // Spaces are removed before comparing, so only the street, number and unit saved by
        // firstFourStepsSaved have to match.
        assertEquals("海秀路_12_3", textIn(row(houses, R.id.lv_rental_guest, 0), R.id.tv_add_rental_room).replace(" ", ""));
        row(houses, R.id.lv_rental_guest, 0).findViewById(R.id.ll_add_rental_guest).performClick();
        Activity tenant = next(houses);
        // Submitting before any scan is refused first, which shows the ID card is the first field
        // the tenant form checks.
        assertToast("请扫描身份证", () -> tenant.findViewById(R.id.bt_submit).performClick());
        scanCard(tenant, R.id.iv_identity, "@钱七#女$汉%460105199202021234");
        pickPhoto(tenant, R.id.iv_face);
        type(tenant, R.id.et_iphone_num, "13800011109");
        tenant.findViewById(R.id.et_rental_start_Date).performClick();   // the picker opens on this month
        // The date picker is a popup window, not a dialog or activity, so it is fetched as the
        // application shadow's latest popup.
        android.widget.PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Calendar now = Calendar.getInstance();
        // Day cells are tagged year-month-day without zero padding, and Calendar.MONTH counts from
        // 0, so the month is shifted by one: a Calendar.MONTH of 2 gives 3 in the tag.
        assertNotNull(picker.getContentView().findViewWithTag(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH)));
        // The probe picker is closed so that pickDate starts from the field again instead of
        // finding this popup still open.
        picker.dismiss();
        pickDate(tenant, R.id.et_rental_start_Date, 1);
        pickDate(tenant, R.id.et_rental_end_date, 20);
        // With ID, face, phone and dates in place, the remaining refusal is the missing contract
        // photo.
        assertToast("请添加合同照片", () -> tenant.findViewById(R.id.bt_submit).performClick());
        // Read-storage permission is granted before tapping the photo grid, so that the tap
        // reaches the picker start that is read back on the next lines.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        GridView photos = tenant.findViewById(R.id.gv_photo);
        photos.performItemClick(null, 0, 0);
        Intent pick = shadowOf(tenant).getNextStartedActivityForResult().intent;
        java.util.ArrayList<String> chosen = new java.util.ArrayList<>();
        chosen.add(jpeg("contract").getPath());
        // The picker's reply is delivered through receiveResult with a select_result list holding
        // one generated JPEG path, as if the user had chosen that file.
        shadowOf(tenant).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        assertToast("成功上传租户信息！", () -> tenant.findViewById(R.id.bt_submit).performClick());
        // Pausing and resuming the list screen is used to make it refresh, and the pump gives the
        // reload time before the row's tenant count is read.
        housesScreen.pause().resume();
        TestEnv.pump(1000);
        assertEquals("1户", textIn(row(houses, R.id.lv_rental_guest, 0), R.id.tv_add_rental_guest));
        row(houses, R.id.lv_rental_guest, 0).findViewById(R.id.ll_add_rental_guest).performClick();
        // With a tenant in the house, tapping the same cell opens a popup listing the tenants
        // instead of starting the tenant form.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("钱七", textIn(row(pop, R.id.lv_rental_guest, 0), R.id.tv_guest_name));
        row(pop, R.id.lv_rental_guest, 0).findViewById(R.id.ll_content_rental_guest).performClick();
        // Tapping a tenant row asks for confirmation in an AlertDialog; its positive button
        // performs the move-out and shows the toast.
        assertToast("房客退租成功！", () -> ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        TestEnv.pump(1000);
        // Once the house has no tenant left, the count cell goes back to showing the plus sign.
        assertEquals("+", textIn(row(houses, R.id.lv_rental_guest, 0), R.id.tv_add_rental_guest));
    }

    @Test
    public void c11_landlordRegisters() throws Exception {
        Activity host = landlordForm("13800011103");
        scanCard(host, R.id.iv_identity, "@孙八#男$汉%460105196606061234");
        assertEquals("孙八", text(host, R.id.tv_name));
        pickPhoto(host, R.id.iv_face);
        type(host, R.id.et_address, "海口市美兰区白龙路9号");
        type(host, R.id.et_iphone_num, "13800011103");
        assertToast("成功上传业主信息！", () -> host.findViewById(R.id.bt_submit).performClick());
        assertTrue(host.isFinishing());
        // The owner is read back from the server's stored state for this user, as the first
        // element of its houseOwners array.
        assertEquals("孙八", stored("houseOwners").getAsJsonArray().get(0).getAsJsonObject().get("name").getAsString());
    }

    /** Logs the citizen in and opens the landlord's form from the rental list. */
    private Activity landlordForm(String phone) throws Exception {
        logIn(phone, "secret1");
        Activity list = Robolectric.buildActivity(RentalRoomNewActivity.class).setup().get();
        // The add-landlord control sits on the rental list itself, so no house has to exist before
        // the landlord form opens.
        list.findViewById(R.id.ll_add_rental_host).performClick();
        return next(list);
    }

    @Test
    public void c11_misreadShortIdNumberAsksForANewScan() throws Exception {
        Activity host = landlordForm("13800011104");
        // The ID part has only 8 digits, so recognition is rejected with a toast instead of
        // filling the form; the toast comes from the scan, not a click, hence lastToast.
        scanCard(host, R.id.iv_identity, "@孙八#男$汉%46010519");
        assertEquals("身份证号识别有误，请重新识别！", TestEnv.lastToast());
    }

    @Test
    public void c11_townListHoldsOnlyTheChosenCountysTowns() throws Exception {
        logIn("13800011105", "secret1");
        Activity house = (Activity) openHouse().get();
        house.findViewById(R.id.iv_czw_info).performClick();
        Activity s1 = next(house, 800);
        // The county is chosen first because the town list offered next depends on it.
        choose(s1, R.id.ns_county, "龙华区");
        NiceSpinner town = s1.findViewById(R.id.ns_town);
        town.performClick();
        TestEnv.pump(100);
        // NiceSpinner's drop-down is read from its private field named popup by reflection, then
        // its adapter is walked item by item.
        Adapter items = TestEnv.<ListPopupWindow>field(town, "popup").getListView().getAdapter();
        java.util.List<Object> offered = new java.util.ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) offered.add(items.getItem(i));
        // The list's toString shows an empty first entry followed by the single town belonging to
        // the chosen county.
        assertEquals("[, 城西镇]", offered.toString());
    }

    @Test
    public void c11_emptyStepIsRefusedAndReopenedHouseShowsWhatWasSaved() throws Exception {
        logIn("13800011102", "secret1");
        Activity house = (Activity) openHouse().get();
        // The view-form tile is refused while nothing has been submitted for this house.
        assertToast("表单未提交！", () -> house.findViewById(R.id.iv_czw_see).performClick());
        house.findViewById(R.id.iv_czw_info).performClick();
        Activity s1 = next(house, 800);
        // Each row's toast must appear on tapping next before its field is filled, so the rows
        // must follow the order in which the step checks its fields.
        fillAfterRefusals(s1, new Object[][]{{"请填写：区/县", R.id.ns_county, "美兰区"}, {"请填写：乡/镇", R.id.ns_town, "白龙街道"},
                {"请填写：居/村委会", R.id.ns_village, "白龙社区居委会"}});
        // The street is typed without first checking for a refusal, so this test does not assert
        // whether an empty street is refused.
        type(s1, R.id.et_street, "白龙路");
        Activity s2 = save(s1);
        fillAfterRefusals(s2, new Object[][]{{"请填写：分局", R.id.ns_police_fj, "美兰分局"}, {"请填写：派出所", R.id.ns_police_pcs, "白龙派出所"}});
        // The responsibility area is chosen without a refusal check, so the step can be saved once
        // the bureau and station are set.
        choose(s2, R.id.ns_police_responsibility_area, "白龙第一警务区");
        Activity s3 = save(s2);
        fillAfterRefusals(s3, new Object[][]{{"请填写出租面积", R.id.et_rental_acreage, "55"}, {"请填写出租间数", R.id.et_number_of_rooms, "3"},
                {"请填写楼层数", R.id.et_number_of_stories, "4"}});
        Activity s4 = save(s3);
        fillAfterRefusals(s4, new Object[][]{{"请填写：委托管理人", R.id.et_renter, "周九"}});
        Activity s5 = save(s4);
        fillAfterRefusals(s5, new Object[][]{{"请填写：房间号", R.id.et_room_no, "201"}, {"请填写：面积", R.id.et_acreage, "55"},
                {"请填写：单间数", R.id.et_room_count, "2"}});
        Activity owner = save(s5);
        // The owner step checks the ID scan, face photo, property proof, phone and current address
        // in that order; each later refusal proves the earlier field was accepted.
        assertToast("请扫描身份证", () -> owner.findViewById(R.id.bt_next).performClick());
        scanCard(owner, R.id.iv_identity, "@周九#男$汉%460105197707071234");
        assertToast("请添加人脸照片", () -> owner.findViewById(R.id.bt_next).performClick());
        pickPhoto(owner, R.id.iv_face);
        assertToast("请添加产权证明", () -> owner.findViewById(R.id.bt_next).performClick());
        pickPhoto(owner, R.id.iv_porperty);
        assertToast("请填写：联系电话", () -> owner.findViewById(R.id.bt_next).performClick());
        type(owner, R.id.et_phone, "13800011102");
        assertToast("请填写：现居住地址", () -> owner.findViewById(R.id.bt_next).performClick());

        // Opening the house again builds a fresh screen; its people tile is refused because the
        // section named in the toast was left unfinished when the owner step stopped before the
        // address.
        Activity again = (Activity) openHouse().get();
        assertToast("请完成“2产权信息”的填写", () -> again.findViewById(R.id.iv_czw_people).performClick());
        again.findViewById(R.id.iv_czw_info).performClick();
        Activity r1 = next(again, 800);
        assertEquals("美兰区", text(r1, R.id.ns_county));
        assertEquals("白龙社区居委会", text(r1, R.id.ns_village));
        // The street is compared trimmed, so whitespace around the stored value does not matter.
        assertEquals("白龙路", text(r1, R.id.et_street).trim());
        // Step 3 is built with no intent, so the values checked must come from state saved earlier
        // and not from intent extras.
        Activity r3 = (Activity) Robolectric.buildActivity(com.alnonor.haikoupolice.activity.RentalInfo3Activity.class).setup().get();
        assertEquals("55", text(r3, R.id.et_rental_acreage));
        assertEquals("4", text(r3, R.id.et_number_of_stories));
    }

    @Test
    public void c11_savedStepSwipesOnToTheNextAgain() throws Exception {
        logIn("13800011106", "secret1");
        Activity s5 = firstFourStepsSaved((Activity) openHouse().get());
        swipe(s5, false);   // back to step 4, which is saved now
        Activity again = next(s5, 800);
        // A swipe from the right edge on saved step 4 is expected to start step 5 again instead of
        // being ignored.
        swipe(again, true);
        Intent i = shadowOf(again).getNextStartedActivity();
        assertNotNull("saved step 4 does not swipe on", i);
        assertEquals(RentalInfo5Activity.class.getName(), i.getComponent().getClassName());
    }

    /** Opens the house's first step and fills and saves steps 1 to 4; returns step 5. */
    private static Activity firstFourStepsSaved(Activity house) throws Exception {
        house.findViewById(R.id.iv_czw_info).performClick();
        Activity s1 = next(house, 800);
        // Drop-downs are filled in order (county, town, village) because choose() fails when an
        // item is not yet offered, and the town list depends on the county.
        fill(s1, R.id.ns_county, "龙华区", R.id.ns_town, "城西镇", R.id.ns_village, "城西社区居委会",
                R.id.et_street, "海秀路", R.id.et_no, "12", R.id.et_unit, "3");
        Activity s2 = save(s1);
        fill(s2, R.id.ns_police_fj, "龙华分局", R.id.ns_police_pcs, "城西派出所", R.id.ns_police_responsibility_area, "城西第一警务区");
        Activity s3 = save(s2);
        fill(s3, R.id.et_rental_acreage, "40", R.id.et_number_of_rooms, "2", R.id.et_number_of_stories, "6");
        Activity s4 = save(s3);
        fill(s4, R.id.et_renter, "李四");
        return save(s4);
    }

    /** Drags a finger across the screen from its right edge (to the next step) or its left edge (to the one before). */
    private static void swipe(Activity a, boolean fromRight) {
        View decor = a.getWindow().getDecorView();
        // The finger starts 2 px inside the chosen edge and moves 30 px per step over 10 steps; on
        // a 480 px wide decor, a swipe from the right runs from x 478 to 178.
        int x = fromRight ? decor.getWidth() - 2 : 2, dx = fromRight ? -30 : 30, y = decor.getHeight() / 2;
        // Event times advance 16 ms per move, matching the 16 ms the looper is idled between
        // events, so the gesture's speed agrees with the clock.
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x + dx * i, y, 0));
        }
        // The finger lifts at t+200, after the last move at t+160, at the final x of the tenth
        // move.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + dx * 10, y, 0));
        // Up to 100 frames of 16 ms (1.6 s) are run until the activity finishes, so a swipe that
        // opens the next step has time to complete; the loop ends quietly if the screen never
        // finishes.
        for (int i = 0; i < 100 && !a.isFinishing(); i++) ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
    }

    /** Opens the house list and taps the house of its first row; returns the house's screen. */
    private static ActivityController<?> openHouse() {
        Activity list = Robolectric.buildActivity(RentalRoomNewActivity.class).setup().get();
        // The list loads its houses asynchronously, so the first row only exists after the pump;
        // row 0 is taken as this account's house.
        TestEnv.pump(1000);
        row(list, R.id.lv_rental_guest, 0).findViewById(R.id.ll_add_rental_room).performClick();
        return open(list);
    }

    /** Builds the screen that from started last and waits for its first load. */
    private static ActivityController<?> open(Activity from) {
        // getNextStartedActivity removes the start record, so a later call sees only starts made
        // after this one.
        Intent i = shadowOf(from).getNextStartedActivity();
        try {
            // The class is resolved from the intent's component, and the intent is passed on so
            // the new screen gets the extras its opener put in.
            ActivityController<?> c = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
            TestEnv.pump(1000);
            return c;
        } catch (ClassNotFoundException e) {
            // A missing class is turned into an AssertionError so the test fails instead of having
            // to declare the checked exception.
            throw new AssertionError(e);
        }
    }

    /** Hands the intent that from started last to the singleTask screen already open. */
    private static void back(Activity from, ActivityController<?> screen) {
        // A short pump lets the start made by the finishing screen be recorded before it is read.
        TestEnv.pump(50);
        Intent i = shadowOf(from).getNextStartedActivity();
        // The intent must target the singleTask screen, otherwise handing it over with newIntent
        // would be meaningless.
        assertEquals(screen.get().getClass().getName(), i.getComponent().getClassName());
        // newIntent delivers the intent to the existing instance, as the platform does for a
        // singleTask activity that is already open.
        screen.newIntent(i);
        TestEnv.pump(1000);
    }

    /** Per row {toast, field, value}: the step's next button is refused with the toast, then the field is filled in. */
    private static void fillAfterRefusals(Activity step, Object[][] rows) {
        for (Object[] r : rows) {
            assertToast((String) r[0], () -> step.findViewById(R.id.bt_next).performClick());
            // Row entries are Object, so fill receives the id boxed as Integer and the value as
            // String and casts them back.
            fill(step, r[1], r[2]);
        }
    }

    /** Fills the fields in turn: fieldThenValue holds pairs of a view id and its value (a drop-down's item is chosen, a text typed). */
    private static void fill(Activity step, Object... fieldThenValue) {
        // Values are read in pairs, so an odd number of arguments throws on the missing last
        // value; every even slot must be a boxed Integer view id.
        for (int i = 0; i < fieldThenValue.length; i += 2) {
            int field = (Integer) fieldThenValue[i];
            // The kind of field is decided per view: NiceSpinner fields go through choose(),
            // everything else is typed.
            if (step.findViewById(field) instanceof NiceSpinner) choose(step, field, (String) fieldThenValue[i + 1]);
            else type(step, field, (String) fieldThenValue[i + 1]);
        }
    }

    /** Taps the step's next button and builds the screen it opens once saved. */
    private static Activity save(Activity step) {
        // The save toast is required, so a step that refuses its data fails here, before next()
        // looks for the following screen.
        assertToast("保存信息成功！", () -> step.findViewById(R.id.bt_next).performClick());
        return next(step, 800);
    }

    // ---- C12 ----

    @Test
    public void c12_smallHotel() throws Exception {
        logIn("13800011201", "secret1");
        // The hotel controller is kept for back(), because the owner form returns to this same
        // singleTask instance.
        ActivityController<HotelActivity> hotelScreen = Robolectric.buildActivity(HotelActivity.class).setup();
        HotelActivity hotel = hotelScreen.get();
        TestEnv.pump(1000);
        hotel.findViewById(R.id.ll_add_hotel).performClick();
        Activity owner = next(hotel);
        // The owner form checks address, contact phone, ID photo, face, property proof and
        // business licence in this order, and each refusal proves the earlier field was accepted.
        assertToast("请填写房屋详细地址", () -> owner.findViewById(R.id.bt_submit).performClick());
        type(owner, R.id.et_address, "海口市美兰区白龙路1号");
        assertToast("请填写联系方式", () -> owner.findViewById(R.id.bt_submit).performClick());
        type(owner, R.id.et_iphone_num, "13800011201");
        assertToast("请添加身份证照片", () -> owner.findViewById(R.id.bt_submit).performClick());
        scanCard(owner, R.id.iv_identity, "@赵六#女$汉%460105197001011234");
        assertToast("请添加人脸照片", () -> owner.findViewById(R.id.bt_submit).performClick());
        pickPhoto(owner, R.id.iv_face);
        assertToast("请添加产权证明照片", () -> owner.findViewById(R.id.bt_submit).performClick());
        pickPhoto(owner, R.id.iv_ownership_certificate);
        assertToast("请添加营业执照照片", () -> owner.findViewById(R.id.bt_submit).performClick());
        pickPhoto(owner, R.id.iv_business_license);
        owner.findViewById(R.id.iv_map).performClick();   // the hotel's point picked on the map
        // The map pick is answered with longitude 110.35 and latitude 20.02 as double extras,
        // which are then expected in the stored hotel record.
        shadowOf(owner).receiveResult(shadowOf(owner).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("longitude", 110.35).putExtra("latitude", 20.02));
        assertToast("成功上传业主信息！", () -> owner.findViewById(R.id.bt_submit).performClick());
        com.google.gson.JsonObject spot = stored("hotel").getAsJsonObject();
        // The two stored values are joined as longitude,latitude so one assertion checks both,
        // giving 110.35,20.02.
        assertEquals("110.35,20.02", spot.get("longitude").getAsString() + "," + spot.get("latitude").getAsString());
        back(owner, hotelScreen); // HotelActivity is singleTask
        assertEquals("海口市美兰区白龙路1号", text(hotel, R.id.tv_address));

        hotel.findViewById(R.id.bt_add_room_number).performClick();
        // The add-room dialog is a popup window, so its content view is fetched from the
        // application shadow.
        View add = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) add.findViewById(R.id.et_start_num)).setText("101");
        ((TextView) add.findViewById(R.id.et_end_num)).setText("103");
        // The range 101 to 103 is inclusive, giving the 3 rooms the next wait expects.
        assertToast("添加房间号码成功！", () -> add.findViewById(R.id.bt_confirm_add_room).performClick());
        TestEnv.waitFor(() -> ((GridView) hotel.findViewById(R.id.gv_room)).getCount() == 3, 5000);
        hotel.findViewById(R.id.bt_del_room_number).performClick();
        TestEnv.pump(500);
        View del = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Confirming with no room checked is refused before any dialog appears.
        assertToast("请选择要删除的房间号", () -> del.findViewById(R.id.bt_confirm_del).performClick());
        ((CheckBox) row(del, R.id.gv_room, 2).findViewById(R.id.cb_room_number)).setChecked(true);
        del.findViewById(R.id.bt_confirm_del).performClick();
        assertToast("成功删除房间！", () -> ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        TestEnv.waitFor(() -> ((GridView) hotel.findViewById(R.id.gv_room)).getCount() == 2, 5000);
        del.findViewById(R.id.bt_cancle_del).performClick();

        // a guest checks in to room 101 through the ID scan
        present("name=吴十\nsex=男\nnation=汉\nid=460105199505051238\nphoto=" + jpeg("card").getPath() + "\n");
        // Tapping a free room's number starts the ID scan screen instead of the room detail.
        row(hotel, R.id.gv_room, 0).findViewById(R.id.tv_room_number).performClick();
        Intent scanIntent = shadowOf(hotel).getNextStartedActivity();
        IDCardDetectRecogActivity scan = Robolectric.buildActivity(IDCardDetectRecogActivity.class, scanIntent).setup().get();
        while (shadowOf(scan).getNextStartedActivityForResult() != null) ; // the start records are shared: drop the earlier ones
        TestEnv.shootCard(scan);
        // Recognition runs off the main thread, so the test polls up to 8 s for the result
        // screen's start.
        TestEnv.waitFor(() -> shadowOf(scan).peekNextStartedActivityForResult() != null, 8000);
        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class,
                shadowOf(scan).getNextStartedActivityForResult().intent).setup().get();
        // Confirming on the result screen registers the guest into the room the scan was started
        // from.
        assertToast("成功登记信息！", () -> result.findViewById(R.id.bt_confirm).performClick());
        back(result, hotelScreen);
        hotel.findViewById(R.id.bt_del_room_number).performClick();
        TestEnv.pump(500);
        ((CheckBox) row(del, R.id.gv_room, 0).findViewById(R.id.cb_room_number)).setChecked(true);
        del.findViewById(R.id.bt_confirm_del).performClick();
        // The confirmation is accepted, but an occupied room is refused with a toast and stays in
        // the grid.
        assertToast("不能删除在住状态的房间", () -> ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        del.findViewById(R.id.bt_cancle_del).performClick();

        // the guest moves to 102, then checks out there
        row(hotel, R.id.gv_room, 0).findViewById(R.id.tv_room_number).performClick();
        // Tapping an occupied room opens its detail screen, which lists the guest.
        Activity room101 = next(hotel, 1000);
        assertEquals("吴十", textIn(row(room101, R.id.lv_room_detail, 0), R.id.tv_name));
        String in = textIn(row(room101, R.id.lv_room_detail, 0), R.id.tv_online_time);   // the check-in time
        // The check-in time must look like a full date and time with seconds, all fields
        // zero-padded.
        assertTrue(in, in.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        row(room101, R.id.lv_room_detail, 0).findViewById(R.id.bt_switch_room).performClick();
        View choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((CheckBox) row(choose, R.id.gv_room, 1).findViewById(R.id.cb_room_number)).setChecked(true);
        choose.findViewById(R.id.bt_confirm).performClick();
        TestEnv.pump(1000);
        assertEquals("已成功换房到102号房间", textIn(row(room101, R.id.lv_room_detail, 0), R.id.tv_success_room_no));
        // Pause and resume refresh the hotel grid, so room 102 shows its new occupant before it is
        // opened.
        hotelScreen.pause().resume();
        TestEnv.pump(500);
        // Index 1 is room 102, where the guest now stays.
        row(hotel, R.id.gv_room, 1).findViewById(R.id.tv_room_number).performClick();
        Activity room102 = next(hotel, 1000);
        row(room102, R.id.lv_room_detail, 0).findViewById(R.id.bt_out_room).performClick();
        TestEnv.pump(1000);
        assertEquals("已成功退房", textIn(row(room102, R.id.lv_room_detail, 0), R.id.tv_success_room_no));
    }

    // ---- C18 ----

    @Test
    public void c18_scanPresentedCardReturnsItsFields() throws Exception {
        // The card file has name, sex, nation and id lines but no photo line.
        present("name=张三\nsex=男\nnation=汉\nid=460105199003071239\n");
        IDCardDetectRecogActivity scan = Robolectric.buildActivity(IDCardDetectRecogActivity.class).setup().get();
        TestEnv.shootCard(scan);
        TestEnv.waitFor(() -> shadowOf(scan).peekNextStartedActivityForResult() != null, 8000);
        Intent shown = shadowOf(scan).getNextStartedActivityForResult().intent;
        // The result extra joins the card's fields behind @, #, $ and % in the order name, sex,
        // nation, id.
        assertEquals("@张三#男$汉%460105199003071239", shown.getStringExtra("result"));
        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, shown).setup().get();
        assertEquals("张三", text(result, R.id.et_name));
        assertEquals("460105199003071239", text(result, R.id.tv_id_card));
        // The native place is derived from the ID number; only its leading province is checked
        // here.
        assertTrue(text(result, R.id.tv_native_place).startsWith("海南"));
    }

    @Test
    public void c18_regionMissingFromDictionaryLeavesNoNullInAddress() throws Exception {
        present("name=张三\nsex=男\nnation=汉\nid=469003199003071239\n");   // 儋州's old code, not in the dictionary
        IDCardDetectRecogActivity scan = Robolectric.buildActivity(IDCardDetectRecogActivity.class).setup().get();
        TestEnv.shootCard(scan);
        TestEnv.waitFor(() -> shadowOf(scan).peekNextStartedActivityForResult() != null, 8000);
        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class,
                shadowOf(scan).getNextStartedActivityForResult().intent).setup().get();
        // With the region code missing from the dictionary, the native place falls back to the
        // province alone and contains no null text.
        assertEquals("海南省", text(result, R.id.tv_native_place));
    }

    @Test
    public void c18_noCardPresentedKeepsScanning() throws Exception {
        // Without the property no card file is found, so the scan must fail quietly and keep
        // going.
        System.clearProperty("idcard.file");
        IDCardDetectRecogActivity scan = Robolectric.buildActivity(IDCardDetectRecogActivity.class).setup().get();
        TestEnv.shootCard(scan);
        // The scan area being enabled again is taken as the sign that scanning resumed after the
        // failed shot.
        TestEnv.waitFor(() -> scan.findViewById(R.id.rl_scan_area).isEnabled(), 5000);
        assertTrue(scan.findViewById(R.id.rl_scan_area).isEnabled());
        assertNull(shadowOf(scan).getNextStartedActivityForResult());
        assertFalse(scan.isFinishing());
    }

    // ---- helpers ----

    /** The field of the logged-in user's state in the stand-in's data folder. */
    private static com.google.gson.JsonElement stored(String field) {
        // The user id is turned into a string by concatenation to look up that user's stored
        // state, and the named field is returned.
        return new stubserver.HttpStore(TestEnv.pointAppAtThisMachine().dataDir).user(com.alnonor.haikoupolice.ZApp.getInstance().mUserUuid + "").get(field);
    }

    /** Taps a drop-down and picks the item named. */
    private static void choose(Activity a, int id, String item) {
        NiceSpinner ns = a.findViewById(id);
        ns.performClick();
        // The pump lets the spinner's popup show before its private field is read.
        TestEnv.pump(100);
        ListPopupWindow popup = TestEnv.field(ns, "popup");
        assertNotNull("one tap opens the list", popup);
        Adapter items = popup.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are compared with equals against the given name, so the adapter's items must
            // be the same strings.
            if (item.equals(items.getItem(i))) {
                popup.performItemClick(i);
                TestEnv.pump(100);
                return;
            }
        }
        // Reaching the end of the list without a match fails the test and names the missing item.
        fail(item + " not offered");
    }

    private static View row(Activity a, int list, int index) {
        // Looks the list up from the window's decor view, so it works for any view on the screen.
        return row(a.getWindow().getDecorView(), list, index);
    }

    /** The list or grid cell at index, laid out as on a screen. */
    private static View row(View in, int list, int index) {
        AbsListView lv = in.findViewById(list);
        // A zero spec is UNSPECIFIED, and laying out in 1000 by 2000 px makes the list create its
        // children; getChildAt counts only children laid out, so an index past them returns null.
        lv.measure(0, 0);
        lv.layout(0, 0, 1000, 2000);
        return lv.getChildAt(index);
    }

    private static String textIn(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }


    private static void present(String card) throws Exception {
        // A new temp file is made per call, so earlier cards are not overwritten; the text is
        // written as UTF-8 so the Chinese fields survive.
        File f = File.createTempFile("card", ".txt");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(card.getBytes(StandardCharsets.UTF_8));
        }
        // The system property stays set for later tests in the same JVM until it is cleared.
        System.setProperty("idcard.file", f.getPath());
    }
}
