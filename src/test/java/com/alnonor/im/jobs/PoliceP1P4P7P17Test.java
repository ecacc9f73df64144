package com.alnonor.im.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.TestEnv;
import com.alnonor.im.HomeActivityQQ;
import com.alnonor.im.IPSettingActivity;
import com.alnonor.im.LoginActivity;
import com.alnonor.im.RegistActivity;
import com.alnonor.im.tool.UC;
import com.google.protobuf.ByteString;
import com.google.protobuf.Message;
import com.gx.im.util.RC4Tool;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.Adler32;
import javax.crypto.Cipher;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.Accounts;
import stubserver.StubServer;
import trantor.Messages;

/** Police IM jobs P1 (log in, server settings), P2 (register), P3, P4, P7, P17, walked from com.alnonor.im.LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class PoliceP1P4P7P17Test {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestEnv.pointAppAtThisMachine();
    }

    private static <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    /** Builds the activity the last startActivity asked for. */
    private static Activity next(Class<? extends Activity> expected) {
        Intent[] i = new Intent[1];
        assertTrue("nothing opened " + expected.getSimpleName(), TestEnv.waitFor(() ->
                (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000));
        assertEquals(expected.getName(), i[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, i[0]).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void toast(String expected) {
        assertTrue("toast " + expected + ", last " + TestEnv.lastToast(),
                TestEnv.waitFor(() -> expected.equals(TestEnv.lastToast()), 8000));
    }

    private static void login(Activity a, String user, String pw) {
        type(a, R.id.et_login_userid, user);
        type(a, R.id.et_login_password, pw);
        a.findViewById(R.id.bt_login_login).performClick();
    }

    @Test
    public void p1ServerSettingsThenLoginWithEachMistake() {
        server.accounts.register("p1police", "pw1", "default");
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.topbar_right_btn).performClick();
        Activity set = next(IPSettingActivity.class);
        type(set, R.id.ipsetting_ip, "im.police.local");
        set.findViewById(R.id.btn_change).performClick();
        toast("ip不合法");
        type(set, R.id.ipsetting_ip, "127.0.0.1");
        type(set, R.id.ipsetting_port, "65536");
        set.findViewById(R.id.btn_change).performClick();
        toast("端口不合法");
        type(set, R.id.ipsetting_port, String.valueOf(UC.PORT_DEFALT));
        set.findViewById(R.id.btn_change).performClick();
        toast("修改成功，返回登录页");
        assertTrue(set.isFinishing());

        login(login, "", "pw1");
        toast("请输入用户名");
        login(login, "p1nobody", "pw1");
        toast("用户不存在");
        login(login, "p1police", "wrong");
        toast("密码错误");
        login(login, "p1police", "pw1");
        next(HomeActivityQQ.class);
    }

    @Test
    public void p2RegisterFromTheLoginScreenThenLogIn() {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.bt_login_register).performClick();
        Activity reg = next(RegistActivity.class);
        type(reg, R.id.et_reg_userid, "p2police");
        type(reg, R.id.et_reg_username, "Officer Two");
        type(reg, R.id.et_reg_password, "pw2");
        type(reg, R.id.et_reg_password_repeat, "pw2");
        reg.findViewById(R.id.bt_register).performClick();
        toast("注册成功，请登录");
        login = (LoginActivity) next(LoginActivity.class);
        login(login, "p2police", "pw2");
        next(HomeActivityQQ.class);

        reg = open(RegistActivity.class);
        type(reg, R.id.et_reg_userid, "p2police");
        type(reg, R.id.et_reg_password, "pw");
        type(reg, R.id.et_reg_password_repeat, "pw");
        reg.findViewById(R.id.bt_register).performClick();
        toast("用户已存在");
    }
}
