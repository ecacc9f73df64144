package stubserver.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;
import com.gx.im.data.ConnectionState;
import com.gx.im.data.ImChatMessage;
import com.gx.im.data.ImFileMessageType;
import com.gx.im.listener.AddFriendRequestListener;
import com.gx.im.listener.ChatMessageListener;
import com.gx.im.listener.ConnectResponseListener;
import com.gx.im.listener.LoginResponseListener;
import com.gx.im.message.CConnResponse;
import com.gx.im.message.CLoginRequestResponse;
import com.gx.im.net.MessageManager;
import com.gx.im.data.DataManager;
import com.gx.im.util.RC4Tool;
import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.Adler32;
import javax.crypto.Cipher;
import mediaserver.MediaProtocol;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubserver.Accounts;
import stubserver.ImServer;
import trantor.Messages;

/** The stand-in IM server against the SDK's own MessageManager (one client) and a bare protocol client (the other). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImServerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private ImServer server;
    private Accounts accounts;

    @Before
    public void start() throws Exception {
        accounts = new Accounts(tmp.getRoot());
        accounts.register("alice", "pw-a", "default");
        accounts.register("bob", "pw-b", "default");
        server = new ImServer(accounts, tmp.getRoot(), "default").start("127.0.0.1", 0);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A bare client: ALOHA with a PKCS#1 key, the RSA-wrapped seed, then RC4 frames. */
    static class Raw {
        final Socket s;
        final DataInputStream in;
        final OutputStream out;
        final RC4Tool enc = new RC4Tool(), dec = new RC4Tool();
        final BlockingQueue<Message> got = new LinkedBlockingQueue<>();
        long uuid;

        Raw(int port) throws Exception {
            s = new Socket("127.0.0.1", port);
            in = new DataInputStream(s.getInputStream());
            out = s.getOutputStream();
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            KeyPair kp = g.generateKeyPair();
            byte[] pkcs1 = org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(kp.getPublic().getEncoded())
                    .parsePublicKey().getEncoded();
            out.write(frame(Messages.ALOHA.newBuilder().setContent(ByteString.copyFrom(pkcs1)).setLength(pkcs1.length)
                    .setChoice(Messages.EncryptChoice.RC4_CHOICE).build()));
            byte[] buf = new byte[4096];
            int n = in.read(buf); // the client's rule: the encrypted seed frame comes whole in one read
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, kp.getPrivate());
            java.io.ByteArrayOutputStream plain = new java.io.ByteArrayOutputStream();
            for (int off = 0; off < n; off += 128) plain.write(rsa.doFinal(buf, off, Math.min(128, n - off)));
            Messages.RC4Seed seed = (Messages.RC4Seed) parse(plain.toByteArray());
            String key = new String(seed.getSeed().toByteArray(), StandardCharsets.ISO_8859_1);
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
            Adler32 a = new Adler32();
            a.update(f, 4, len - 4);
            assertEquals((int) a.getValue(), ByteBuffer.wrap(f, len, 4).getInt());
            String simple = name.substring(name.indexOf('.') + 1);
            Class<?> outer = name.startsWith("trantor.") ? Messages.class : MediaProtocol.class;
            Class<?> c = Class.forName(outer.getName() + "$" + simple);
            return (Message) c.getMethod("parseFrom", byte[].class)
                    .invoke(null, (Object) java.util.Arrays.copyOfRange(f, 8 + nameLen, len));
        }

        void send(Message m) throws Exception {
            byte[] f = frame(m);
            out.write(enc.cypher_byte(f, f.length));
        }

        /** The next message of type c, skipping others. */
        <T extends Message> T next(Class<T> c) throws Exception {
            for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
                Message m = got.poll(100, TimeUnit.MILLISECONDS);
                if (c.isInstance(m)) return c.cast(m);
            }
            throw new AssertionError("no " + c.getSimpleName());
        }

        Messages.LoginRequestResponse login(String user, String pw) throws Exception {
            send(Messages.LoginRequest.newBuilder().setUserID(user).setUserOrg("default").setMessageUuid("l")
                    .setPassWord(ByteString.copyFrom(Accounts.sha256(pw))).build());
            Messages.LoginRequestResponse r = next(Messages.LoginRequestResponse.class);
            uuid = r.getBasicInfo().getUserUuid();
            if (r.getLoginAllowed()) send(Messages.ClientReady.newBuilder().setUserUuid(uuid).setClientReady(true).build());
            return r;
        }
    }

    @Test
    public void sdkClientAndBareClientBecomeFriendsChatBothWaysAndShareAFile() throws Exception {
        BlockingQueue<Object> sdk = new LinkedBlockingQueue<>();
        MessageManager mm = new MessageManager();
        mm.addListener(ConnectResponseListener.class, new ConnectResponseListener() {
            @Override public void onResult(CConnResponse r) {
                mm.loginOnServer("default", "alice", "pw-a", 0, "m1");
            }
            @Override public void onConnectionState(ConnectionState s) {
            }
        });
        mm.addListener(LoginResponseListener.class, sdk::add);
        mm.addListener(AddFriendRequestListener.class, sdk::add);
        mm.addListener(ChatMessageListener.class, sdk::add);
        mm.setServerParam("127.0.0.1", server.port());
        mm.connectToServer();
        CLoginRequestResponse login = (CLoginRequestResponse) sdk.poll(10, TimeUnit.SECONDS);
        assertNotNull("the SDK got no login answer", login);
        assertTrue(login.getLoginAllowed());
        long alice = login.getUserUuid();

        Raw bob = new Raw(server.port());
        assertTrue(bob.login("bob", "pw-b").getLoginAllowed());
        bob.send(Messages.AddFriendRequest.newBuilder().setHead(Messages.ReliableMessageHead.newBuilder()
                .setFromUserUuid(bob.uuid).setToUserUuid(alice).setMessageUuid("f1")).build());
        assertTrue(sdk.poll(5, TimeUnit.SECONDS) instanceof com.gx.im.message.CAddFriendRequest);
        mm.addFriendRequestResponse(bob.uuid, DataManager.getInstance().getUserInfo(), Messages.RequestResponse.AGREE, "f2");
        assertEquals(Messages.RequestResponse.AGREE, bob.next(Messages.AddFriendRequestResponse.class).getRequestResponse());
        assertEquals(alice, bob.next(Messages.FriendInfoList.class).getFriendInfo(0).getUserUuid());

        mm.sendChatMessage(bob.uuid, "hello bob", "c1");
        assertEquals("hello bob", bob.next(Messages.ChatMessage.class).getContent());
        bob.send(Messages.ChatMessage.newBuilder().setContent("hello alice").setHead(Messages.ReliableMessageHead
                .newBuilder().setFromUserUuid(bob.uuid).setToUserUuid(alice).setMessageUuid("c2")).build());
        ImChatMessage back = (ImChatMessage) sdk.poll(5, TimeUnit.SECONDS);
        assertEquals("hello alice", back.getMessageConent());
        assertEquals(bob.uuid, back.getFromUserUuid());

        // A file of several slices goes up through the SDK and comes down to the other user byte for byte.
        byte[] data = new byte[1300 * 1024];
        new Random(7).nextBytes(data);
        File f = tmp.newFile("photo.jpg");
        Files.write(f.toPath(), data);
        mm.sendFileTo(bob.uuid, f.getPath(), ImFileMessageType.IMAGE_MESSAGE, false, "up1", false, "", "");
        Messages.ChatMessage fileMsg = bob.next(Messages.ChatMessage.class);
        String md5 = fileMsg.getFileInfo().getMd5();
        assertEquals(ImServerTestHex.md5(data), md5);
        // The message comes as soon as the upload starts; the file can be fetched once it is whole.
        for (int i = 0; i < 50; i++) {
            bob.send(Messages.GetFileRequest.newBuilder().setMd5(md5).setReadyToReceive(true).build());
            if (bob.next(Messages.GetFileRequestResponse.class).getReadyToTran()) break;
            Thread.sleep(100);
        }
        java.io.ByteArrayOutputStream down = new java.io.ByteArrayOutputStream();
        for (boolean last = false; !last; ) {
            Messages.FileSlice s = bob.next(Messages.FileSlice.class);
            s.getFileContent().writeTo(down);
            last = s.getFileTransferFinished();
            bob.send(Messages.FileSliceAck.newBuilder().setMd5(md5).setReceived(true).build());
        }
        assertArrayEquals(data, down.toByteArray());
        mm.disconnectToServer();
    }

    @Test
    public void wrongPasswordAndUnknownUserAreRefused() throws Exception {
        Messages.LoginRequestResponse r = new Raw(server.port()).login("alice", "nope");
        assertFalse(r.getLoginAllowed());
        assertEquals(Messages.LoginRequestResponse.ErrorType.POSSWORD_WRONG, r.getErrorType());
        r = new Raw(server.port()).login("carol", "x");
        assertFalse(r.getLoginAllowed());
        assertEquals(Messages.LoginRequestResponse.ErrorType.USER_NOT_EXIST, r.getErrorType());
    }

    @Test
    public void secondLoginKicksTheFirst() throws Exception {
        Raw first = new Raw(server.port());
        first.login("alice", "pw-a");
        assertTrue(new Raw(server.port()).login("alice", "pw-a").getLoginAllowed());
        assertEquals(Messages.ErrorInfo.OTHER_USER_LOGIN, first.next(Messages.ConnShutdown.class).getErrorInfo());
    }

    @Test
    public void groupIsCreatedJoinedByInviteAndChattedIn() throws Exception {
        Raw a = new Raw(server.port()), b = new Raw(server.port());
        a.login("alice", "pw-a");
        b.login("bob", "pw-b");
        a.send(Messages.CreateGroupRequest.newBuilder().setGroupCreaterUuid(a.uuid).setGroupName("patrol")
                .setGroupCreateDate("1").setMessageUuid("g1").build());
        Messages.GroupInfo g = a.next(Messages.CreateGroupRequestResponse.class).getGroupInfo();
        a.send(Messages.InviteUserToGroupRequest.newBuilder().setGroupInfo(g).setHead(Messages.ReliableMessageHead
                .newBuilder().setFromUserUuid(a.uuid).setToUserUuid(b.uuid).setToGroupUuid(g.getGroupUuid())
                .setMessageUuid("g2")).build());
        assertEquals("patrol", b.next(Messages.InviteUserToGroupRequest.class).getGroupInfo().getGroupName());
        b.send(Messages.InviteUserToGroupRequestResponse.newBuilder().setResponse(Messages.RequestResponse.AGREE)
                .setAgreeGroupUuid(g.getGroupUuid()).setHead(Messages.ReliableMessageHead.newBuilder()
                        .setFromUserUuid(b.uuid).setToUserUuid(a.uuid).setToGroupUuid(g.getGroupUuid())
                        .setMessageUuid("g3")).build());
        a.next(Messages.InviteUserToGroupRequestResponse.class);
        a.send(Messages.GroupChatMessage.newBuilder().setChatMessageContent("to all").setHead(Messages
                .ReliableMessageHead.newBuilder().setFromUserUuid(a.uuid).setToGroupUuid(g.getGroupUuid())
                .setMessageUuid("g4")).build());
        Messages.GroupChatMessage got = b.next(Messages.GroupChatMessage.class);
        assertEquals("to all", got.getChatMessageContent());
        assertEquals(a.uuid, got.getUserInfo().getUserUuid());
    }

    @Test
    public void callIsRelayedGivenChannelsAndClosedOnHangUp() throws Exception {
        Raw a = new Raw(server.port()), b = new Raw(server.port());
        a.login("alice", "pw-a");
        b.login("bob", "pw-b");
        a.send(MediaProtocol.ConferenceCreateRequest.newBuilder().setMessageUuid("k1").setHostUuid(a.uuid)
                .setConferenceType(MediaProtocol.ConferenceType.CONF_T_VIDEO).build());
        String cid = a.next(MediaProtocol.ConferenceCreateResponse.class).getConferenceId();
        assertEquals("127.0.0.1", a.next(MediaProtocol.ChannelNumberInfo.class).getMediaserverIp());
        a.send(MediaProtocol.ConferenceInviteRequest.newBuilder().setConferenceId(cid).setInviterUserUuid(a.uuid)
                .addInviteeUserUuid(b.uuid).build());
        MediaProtocol.ConferenceInvitedRequest inv = b.next(MediaProtocol.ConferenceInvitedRequest.class);
        assertEquals(a.uuid, inv.getInviterUserUuid());
        b.send(MediaProtocol.ConferenceInvitedResponse.newBuilder().setConferenceId(cid).setInviterUserUuid(a.uuid)
                .setInviteeUserUuid(b.uuid).setInvitedYes(MediaProtocol.InviteResponse.ACCEPTED).build());
        assertEquals(MediaProtocol.InviteResponse.ACCEPTED,
                a.next(MediaProtocol.ConferenceInviteResult.class).getInvitedYes());
        assertTrue(b.next(MediaProtocol.ChannelNumberInfo.class).getUserChannelNumber().getAudioChannel() > 0);
        b.send(MediaProtocol.ConferenceQuitRequest.newBuilder().setConferenceId(cid).setUserUuid(b.uuid).build());
        assertEquals(cid, a.next(MediaProtocol.ConferenceClosed.class).getConferenceId());
    }

    /** Lower-case hex MD5, as the client names files. */
    static class ImServerTestHex {
        static String md5(byte[] b) throws Exception {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", x));
            return s.toString();
        }
    }
}
