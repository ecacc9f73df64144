package com.alnonor.im.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.alnonor.greendao.dao.MsgItemDao;
import com.alnonor.greendao.entity.MsgItem;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.TestEnv;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.ChatPageActivity;
import com.alnonor.im.CreateGroupActivity;
import com.alnonor.im.manager.MgrGroupInfo;
import com.alnonor.im.manager.SystemMessageManager;
import com.alnonor.im.SystemMessageActivity;
import android.view.View;
import com.alnonor.im.view.AddFriendSearchView;
import com.alnonor.greendao.entity.DbGroupInfo;
import com.alnonor.greendao.entity.DbSystemMessage;
import com.alnonor.im.HomeActivityQQ;
import com.alnonor.im.LoginActivity;
import com.alnonor.im.manager.MgrFriendInfo;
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
import java.util.List;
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
import org.robolectric.android.controller.ActivityController;
import stubserver.Accounts;
import stubserver.ImServer;
import stubserver.ImStore;
import stubserver.StubServer;
import trantor.Messages;

/** Police IM jobs P5 (1:1 chat), P6 (groups), P10 (system messages): the app's user against a bare second client. */
@RunWith(RobolectricTestRunner.class)
public class PoliceP5P6P10Test {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestEnv.pointAppAtThisMachine();
    }

    /** The second user: a bare protocol client on the police port (ALOHA, RSA-wrapped RC4 seed, RC4 frames). */
    static class Peer {
        final DataInputStream in;
        final OutputStream out;
        final RC4Tool enc = new RC4Tool(), dec = new RC4Tool();
        final BlockingQueue<Message> got = new LinkedBlockingQueue<>();
        long uuid;

        Peer(String user, String pw) throws Exception {
            Socket s = new Socket("127.0.0.1", 8099);
            in = new DataInputStream(s.getInputStream());
            out = s.getOutputStream();
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            KeyPair kp = g.generateKeyPair();
            byte[] pk = org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(kp.getPublic().getEncoded())
                    .parsePublicKey().getEncoded();
            out.write(frame(Messages.ALOHA.newBuilder().setContent(ByteString.copyFrom(pk)).setLength(pk.length)
                    .setChoice(Messages.EncryptChoice.RC4_CHOICE).build()));
            byte[] buf = new byte[4096];
            int n = in.read(buf);
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, kp.getPrivate());
            java.io.ByteArrayOutputStream plain = new java.io.ByteArrayOutputStream();
            for (int off = 0; off < n; off += 128) plain.write(rsa.doFinal(buf, off, Math.min(128, n - off)));
            String key = new String(((Messages.RC4Seed) parse(plain.toByteArray())).getSeed().toByteArray(),
                    StandardCharsets.ISO_8859_1);
            enc.initKey(key);
            dec.initKey(key);
            Thread t = new Thread(() -> {
                try {
                    while (true) {
                        byte[] l = read(4);
                        byte[] rest = read(ByteBuffer.wrap(l).getInt());
                        got.add(parse(ByteBuffer.allocate(4 + rest.length).put(l).put(rest).array()));
                    }
                } catch (Exception ignored) {
                }
            });
            t.setDaemon(true);
            t.start();
            send(Messages.LoginRequest.newBuilder().setUserID(user).setUserOrg("default").setMessageUuid("l")
                    .setPassWord(ByteString.copyFrom(Accounts.sha256(pw))).build());
            uuid = next(Messages.LoginRequestResponse.class).getBasicInfo().getUserUuid();
            send(Messages.ClientReady.newBuilder().setUserUuid(uuid).setClientReady(true).build());
        }

        byte[] read(int n) throws Exception {
            byte[] b = new byte[n];
            in.readFully(b);
            return dec.cypher_byte(b, n);
        }

        static byte[] frame(Message m) {
            byte[] name = m.getDescriptorForType().getFullName().getBytes(StandardCharsets.US_ASCII);
            byte[] body = m.toByteArray();
            ByteBuffer b = ByteBuffer.allocate(13 + name.length + body.length);
            b.putInt(9 + name.length + body.length).putInt(name.length + 1).put(name).put((byte) 0).put(body);
            Adler32 a = new Adler32();
            a.update(b.array(), 4, b.position() - 4);
            return b.putInt((int) a.getValue()).array();
        }

        static Message parse(byte[] f) throws Exception {
            ByteBuffer b = ByteBuffer.wrap(f);
            int len = b.getInt(), nameLen = b.getInt();
            String name = new String(f, 8, nameLen - 1, StandardCharsets.US_ASCII);
            Class<?> outer = name.startsWith("trantor.") ? Messages.class : mediaserver.MediaProtocol.class;
            Class<?> c = Class.forName(outer.getName() + "$" + name.substring(name.indexOf('.') + 1));
            return (Message) c.getMethod("parseFrom", byte[].class)
                    .invoke(null, (Object) java.util.Arrays.copyOfRange(f, 8 + nameLen, len));
        }

        void send(Message m) throws Exception {
            byte[] f = frame(m);
            out.write(enc.cypher_byte(f, f.length));
        }

        <T extends Message> T next(Class<T> c) throws Exception {
            for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; ) {
                TestEnv.pump(0);
                Message m = got.poll(50, TimeUnit.MILLISECONDS);
                if (c.isInstance(m)) return c.cast(m);
            }
            throw new AssertionError("no " + c.getSimpleName());
        }

        Messages.ReliableMessageHead.Builder head(long to) {
            return Messages.ReliableMessageHead.newBuilder().setFromUserUuid(uuid).setToUserUuid(to)
                    .setMessageUuid(java.util.UUID.randomUUID().toString());
        }
    }

    /** The hub's store, to make two users friends without walking P4. */
    private ImStore store() throws Exception {
        java.lang.reflect.Field h = ImServer.class.getDeclaredField("hub");
        h.setAccessible(true);
        Object hub = h.get(server.im());
        java.lang.reflect.Field s = hub.getClass().getDeclaredField("store");
        s.setAccessible(true);
        return (ImStore) s.get(hub);
    }

    /** Logs user in through the app's LoginActivity until HomeActivityQQ is asked for. */
    private static void appLogin(String user, String pw) {
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.et_login_userid)).setText(user);
        ((TextView) a.findViewById(R.id.et_login_password)).setText(pw);
        a.findViewById(R.id.bt_login_login).performClick();
        Intent[] i = new Intent[1];
        assertTrue("login " + TestEnv.lastToast(), TestEnv.waitFor(() ->
                (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                        && i[0].getComponent().getClassName().equals(HomeActivityQQ.class.getName()), 10000));
    }

    private static List<MsgItem> stored(long peer, String text) {
        return ZApp.getInstance().getmDaoSession().getMsgItemDao().queryBuilder()
                .where(MsgItemDao.Properties.MMsgContent.eq(text)).list();
    }

    @Test
    public void p5TextChatBothWaysIsKeptAndShownAfterReopening() throws Exception {
        server.accounts.register("p5a", "pa", "default");
        server.accounts.register("p5b", "pb", "default");
        Peer b = new Peer("p5b", "pb");
        long a = server.im().imUuid("p5a");
        store().befriend(a, b.uuid);
        appLogin("p5a", "pa");
        assertTrue(TestEnv.waitFor(() -> MgrFriendInfo.getInstance().mMapUserInfo.get(b.uuid) != null, 5000));

        ActivityController<ChatPageActivity> chat = Robolectric.buildActivity(ChatPageActivity.class,
                ChatPageActivity.createIntent(MgrFriendInfo.getInstance().mMapUserInfo.get(b.uuid))).setup();
        Activity c = chat.get();
        ((TextView) c.findViewById(R.id.chat_input)).setText("on my way");
        c.findViewById(R.id.chat_send).performClick();
        assertEquals("on my way", b.next(Messages.ChatMessage.class).getContent());
        b.send(Messages.ChatMessage.newBuilder().setContent("copy that").setHead(b.head(a)).build());
        assertTrue(TestEnv.waitFor(() -> stored(b.uuid, "copy that").size() == 1, 5000));
        assertEquals(1, stored(b.uuid, "on my way").size());
        chat.pause().stop().destroy();

        Activity again = Robolectric.buildActivity(ChatPageActivity.class,
                ChatPageActivity.createIntent(MgrFriendInfo.getInstance().mMapUserInfo.get(b.uuid))).setup().get();
        ListView list = again.findViewById(android.R.id.list);
        assertTrue(TestEnv.waitFor(() -> list.getAdapter().getCount() >= 2, 5000));
    }

    @Test
    public void p6CreateGroupRefusesABlankNameThenCreatesAndChats() throws Exception {
        server.accounts.register("p6a", "pa", "default");
        server.accounts.register("p6b", "pb", "default");
        Peer b = new Peer("p6b", "pb");
        long a = server.im().imUuid("p6a");
        appLogin("p6a", "pa");
        Activity c = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        AddFriendSearchView name = c.findViewById(R.id.creat_group_search);
        name.mSearchText.setText("  ");
        c.findViewById(R.id.creat_group_btn).performClick();
        assertEquals("群组名称不能为空", TestEnv.lastToast());
        TestEnv.pump(600);
        name.mSearchText.setText("patrol6");
        c.findViewById(R.id.creat_group_btn).performClick();
        assertTrue(TestEnv.waitFor(() -> "创建成功!".equals(TestEnv.lastToast()), 8000));
        ImStore.Group g = store().groupsOf(a).get(0);
        assertEquals("patrol6", g.name);
        DbGroupInfo dg = MgrGroupInfo.getInstance().getDbGroupInfo(g.uuid);
        b.send(Messages.JoinGroupRequest.newBuilder().setHead(b.head(a).setToGroupUuid(g.uuid)).build());
        answerFirstSystemMessage(R.id.system_btn_add);
        assertEquals(Messages.RequestResponse.AGREE, b.next(Messages.JoinGroupRequestResponse.class).getResponse());

        Activity chat = Robolectric.buildActivity(ChatPageActivity.class, ChatPageActivity.createIntent(dg)).setup().get();
        ((TextView) chat.findViewById(R.id.chat_input)).setText("all units");
        chat.findViewById(R.id.chat_send).performClick();
        assertEquals("all units", b.next(Messages.GroupChatMessage.class).getChatMessageContent());
        b.send(Messages.GroupChatMessage.newBuilder().setChatMessageContent("unit two here")
                .setType(Messages.ChatMessageType.COMMON_MESSAGE)
                .setHead(b.head(0).setToGroupUuid(g.uuid)).build());
        assertTrue(TestEnv.waitFor(() -> stored(0, "unit two here").size() == 1, 5000));
    }

    /** Opens SystemMessageActivity once a request has come and taps a button of its newest row. */
    private static void answerFirstSystemMessage(int button) {
        List<DbSystemMessage> msgs = SystemMessageManager.getInstance().getmDbSystemMessage();
        assertTrue(TestEnv.waitFor(() -> !msgs.isEmpty() && !msgs.get(0).getMDecided(), 8000));
        assertTrue(SystemMessageManager.getInstance().unreadMessagesCount() > 0);
        Activity sys = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        ListView list = sys.findViewById(R.id.system_msg_listview);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(button).performClick();
    }

    @Test
    public void p10FriendRequestListedAndRefusedFromSystemMessages() throws Exception {
        server.accounts.register("p10a", "pa", "default");
        server.accounts.register("p10b", "pb", "default");
        Peer b = new Peer("p10b", "pb");
        long a = server.im().imUuid("p10a");
        appLogin("p10a", "pa");
        b.send(Messages.AddFriendRequest.newBuilder().setHead(b.head(a)).build());
        answerFirstSystemMessage(R.id.system_btn_cancel);
        assertEquals(Messages.RequestResponse.DISAGREE,
                b.next(Messages.AddFriendRequestResponse.class).getRequestResponse());
        assertTrue(TestEnv.waitFor(() -> SystemMessageManager.getInstance().getmDbSystemMessage().getFirst()
                .getMContent().endsWith("(已拒绝)"), 5000));
    }
}
