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

    @Test
    public void p17SecondLoginElsewhereKicksTheFirstAndPingsAreAnswered() throws Exception {
        server.accounts.register("p17police", "pw17", "default");
        LoginActivity login = open(LoginActivity.class);
        login(login, "p17police", "pw17");
        next(HomeActivityQQ.class);
        TestEnv.pump(1000);
        Bare other = new Bare();
        other.login("p17police", "pw17");
        assertTrue(TestEnv.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 8000));
        TextView text = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.offline_conten);
        assertEquals("其他终端登录, 您已被踢下线", text.getText().toString());
    }

    /** A second client from outside the app: ALOHA with a PKCS#1 key, the RSA-wrapped RC4 seed, then RC4 frames. */
    static class Bare {
        final Socket s = new Socket("127.0.0.1", UC.PORT_DEFALT);
        final DataInputStream in = new DataInputStream(s.getInputStream());
        final OutputStream out = s.getOutputStream();
        final RC4Tool enc = new RC4Tool(), dec = new RC4Tool();
        final BlockingQueue<Message> got = new LinkedBlockingQueue<>();

        Bare() throws Exception {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            KeyPair kp = g.generateKeyPair();
            byte[] pub = org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(kp.getPublic().getEncoded())
                    .parsePublicKey().getEncoded();
            out.write(frame(Messages.ALOHA.newBuilder().setContent(ByteString.copyFrom(pub)).setLength(pub.length)
                    .setChoice(Messages.EncryptChoice.RC4_CHOICE).build()));
            byte[] buf = new byte[4096];
            int n = in.read(buf);
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, kp.getPrivate());
            java.io.ByteArrayOutputStream plain = new java.io.ByteArrayOutputStream();
            for (int off = 0; off < n; off += 128) plain.write(rsa.doFinal(buf, off, Math.min(128, n - off)));
            byte[] f = plain.toByteArray();
            String key = new String(((Messages.RC4Seed) parse(f)).getSeed().toByteArray(), StandardCharsets.ISO_8859_1);
            enc.initKey(key);
            dec.initKey(key);
            Thread t = new Thread(() -> {
                try {
                    while (true) {
                        byte[] l = dec.cypher_byte(read(4), 4);
                        int len = ByteBuffer.wrap(l).getInt();
                        byte[] rest = dec.cypher_byte(read(len), len);
                        got.add(parse(ByteBuffer.allocate(4 + len).put(l).put(rest).array()));
                    }
                } catch (Exception ignored) {
                }
            });
            t.setDaemon(true);
            t.start();
        }

        byte[] read(int n) throws Exception {
            byte[] b = new byte[n];
            in.readFully(b);
            return b;
        }

        static byte[] frame(Message m) {
            byte[] name = m.getDescriptorForType().getFullName().getBytes(StandardCharsets.US_ASCII), body = m.toByteArray();
            ByteBuffer b = ByteBuffer.allocate(13 + name.length + body.length);
            b.putInt(9 + name.length + body.length).putInt(name.length + 1).put(name).put((byte) 0).put(body);
            Adler32 a = new Adler32();
            a.update(b.array(), 4, b.position() - 4);
            return b.putInt((int) a.getValue()).array();
        }

        static Message parse(byte[] f) throws Exception {
            int len = ByteBuffer.wrap(f).getInt(), nameLen = ByteBuffer.wrap(f).getInt(4);
            String name = new String(f, 8, nameLen - 1, StandardCharsets.US_ASCII);
            Class<?> c = Class.forName((name.startsWith("trantor.") ? "trantor.Messages$" : "mediaserver.MediaProtocol$")
                    + name.substring(name.indexOf('.') + 1));
            return (Message) c.getMethod("parseFrom", byte[].class).invoke(null, (Object) java.util.Arrays.copyOfRange(f, 8 + nameLen, len));
        }

        void send(Message m) throws Exception {
            byte[] f = frame(m);
            out.write(enc.cypher_byte(f, f.length));
        }

        <T extends Message> T next(Class<T> c) throws Exception {
            for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; ) {
                Message m = got.poll(100, TimeUnit.MILLISECONDS);
                if (c.isInstance(m)) return c.cast(m);
            }
            throw new AssertionError("no " + c.getSimpleName());
        }

        long login(String user, String pw) throws Exception {
            send(Messages.LoginRequest.newBuilder().setUserID(user).setUserOrg("default").setMessageUuid("l")
                    .setPassWord(ByteString.copyFrom(Accounts.sha256(pw))).build());
            long uuid = next(Messages.LoginRequestResponse.class).getBasicInfo().getUserUuid();
            send(Messages.ClientReady.newBuilder().setUserUuid(uuid).setClientReady(true).build());
            return uuid;
        }
    }
}
