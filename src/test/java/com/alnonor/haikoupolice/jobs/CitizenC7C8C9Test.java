package com.alnonor.haikoupolice.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.TestEnv;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.activity.ApplicationFormActivity;
import com.alnonor.haikoupolice.activity.JuZhuZhengActivity;
import com.alnonor.haikoupolice.activity.LoginActivity;
import cn.aigestudio.datepicker.views.DatePicker;
import java.util.Calendar;
import org.robolectric.RuntimeEnvironment;
import com.alnonor.haikoupolice.activity.ResidenceExtendActivity;
import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.alnonor.haikoupolice.jobs.Steps.*;

/** Citizen jobs C7 appointment booking, C8 residence permit, C9 residence permit extension (issue 17). */
@RunWith(RobolectricTestRunner.class)
public class CitizenC7C8C9Test {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestEnv.pointAppAtThisMachine();
    }

    // ---- C8 ----

    @Test
    public void c8_applyForResidencePermit() throws Exception {
        logIn("13800001801");
        Activity home = Robolectric.buildActivity(JuZhuZhengActivity.class).setup().get();
        TestEnv.pump(1500);
        home.findViewById(R.id.ivIdentity).performClick();
        Activity info = next(home);
        TestEnv.pump(1500); // the user's own data arrives first
        assertToast("请先扫描身份证", () -> info.findViewById(R.id.btnNext).performClick());
        scanCard(info, R.id.iv_identity, "@李四#女$汉%460105199104051234");
        assertToast("请添加人脸照片", () -> info.findViewById(R.id.btnNext).performClick());
        pickPhoto(info, R.id.ivFace);
        assertToast("上传成功", () -> info.findViewById(R.id.btnNext).performClick());
        Activity basic = next(info);
        ((android.widget.AdapterView.OnItemSelectedListener) basic).onItemSelected(null, null, 1, 1); // education picked
        TestEnv.pump(200);
        type(basic, R.id.et_now_address, "海口市美兰区2号");
        type(basic, R.id.et_company, "某公司");
        type(basic, R.id.et_date, "2020-01-01");
        type(basic, R.id.et_condition, "本人");
        assertToast("信息填写不完整", () -> basic.findViewById(R.id.btnNext).performClick());
        type(basic, R.id.et_reason, "工作");
        type(basic, R.id.et_phone, "12345");
        assertToast("电话号码格式不正确", () -> basic.findViewById(R.id.btnNext).performClick());
        type(basic, R.id.et_phone, "13800001801");
        assertToast("上传成功", () -> basic.findViewById(R.id.btnNext).performClick());
        Activity type = next(basic);
        assertToast("请选择类型", () -> type.findViewById(R.id.btnUpload).performClick());
        ((android.widget.RadioButton) type.findViewById(R.id.rb_residence)).setChecked(true);
        ((android.widget.RadioButton) type.findViewById(R.id.rb1)).setChecked(true);
        pickPhoto(type, R.id.iv_data);
        assertToast("上传成功", () -> type.findViewById(R.id.btnUpload).performClick());
        Activity book = next(type);
        TestEnv.pump(1500);
        pickDate(book, 2);
        assertEquals("预约日期必须为当前日期3天以后", TestEnv.lastToast());
        pickDate(book, 5);
        TestEnv.pump(1500);
        ((android.widget.RadioButton) book.findViewById(R.id.rb1)).setChecked(true);
        assertToast("上传成功", () -> book.findViewById(R.id.btnNext).performClick());
        assertEquals(ApplicationFormActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
        Activity back = Robolectric.buildActivity(JuZhuZhengActivity.class).setup().get();
        // the button only submits once the record (status 5) has arrived and joined it to the click handler
        assertTrue(TestEnv.waitFor(() -> back.findViewById(R.id.bt_confirm).hasOnClickListeners(), 10000));
        assertToast("上传成功", () -> back.findViewById(R.id.bt_confirm).performClick());
        TestEnv.waitFor(() -> "已提交".equals(text(back, R.id.bt_confirm)), 5000);
        assertEquals("已提交", text(back, R.id.bt_confirm));
    }

    // ---- C9 ----

    @Test
    public void c9_extendResidencePermit() throws Exception {
        logIn("13800001901");
        Activity home = Robolectric.buildActivity(ResidenceExtendActivity.class).setup().get();
        TestEnv.pump(1500);
        home.findViewById(R.id.iv_extend_info).performClick();
        Activity info = next(home);
        TestEnv.pump(1500); // the user's own data arrives first
        assertToast("请扫描身份证", () -> info.findViewById(R.id.btnNext).performClick());
        scanCard(info, R.id.iv_identity, "@张三#男$汉%460105199003071234");
        assertToast("请上传人脸照片", () -> info.findViewById(R.id.btnNext).performClick());
        pickPhoto(info, R.id.ivFace);
        assertToast("上传成功", () -> info.findViewById(R.id.btnNext).performClick());
        Activity material = next(info);
        assertToast("现居住地址不能为空", () -> material.findViewById(R.id.btnUpload).performClick());
        type(material, R.id.et_address, "海口市龙华区1号");
        assertToast("请上传居住证材料", () -> material.findViewById(R.id.btnUpload).performClick());
        pickPhoto(material, R.id.iv_reside_material);
        assertToast("上传成功", () -> material.findViewById(R.id.btnUpload).performClick());
        next(material); // the chart
        Activity back = Robolectric.buildActivity(ResidenceExtendActivity.class).setup().get();
        assertTrue(TestEnv.waitFor(() -> ZApp.getInstance().ResideExtendStatus == 2, 5000));
        TestEnv.pump(300);
        assertToast("上传成功", () -> back.findViewById(R.id.bt_confirm).performClick());
        TestEnv.waitFor(() -> ZApp.getInstance().ResideExtendStatus == 90, 5000);
        assertEquals("已提交", text(back, R.id.bt_confirm));
    }

    // ---- helpers ----

    private void logIn(String phone) {
        server.accounts.register(phone, "secret1", "haikou_police");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, "secret1");
        login.findViewById(R.id.bt_login).performClick();
        assertTrue(TestEnv.waitFor(() -> ZApp.getInstance().isLogin, 15000));
    }

    /** Opens the date popup and taps the day that lies days ahead of today. */
    private static void pickDate(Activity a, int days) {
        ShadowToast.reset();
        a.findViewById(R.id.iv_date).performClick();
        android.view.View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        String tag = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
        DatePicker dp = pop.findViewById(R.id.dp);
        if (dp.findViewWithTag(tag) == null) ((android.view.ViewGroup) dp.getChildAt(0)).getChildAt(2).performClick();
        dp.findViewWithTag(tag).performClick();
        TestEnv.pump(300);
    }
}
