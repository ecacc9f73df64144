/*
 * Runs the stub IM server against two kinds of client. One is the SDK's MessageManager, logged in
 * as alice, whose listener callbacks are collected into a queue. The other is a bare ImPeer
 * speaking the protocol directly, used for bob and for most single-feature tests. Each test gets
 * fresh accounts in a temp folder and a server on a port chosen at start. The tests cover
 * friending, chat both ways, file relay by MD5, login refusal and kick-out, group invite and chat,
 * and call setup and teardown.
 */
package stubserver.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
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
import com.alnonor.im.jobs.ImPeer;

/** The stand-in IM server against the SDK's own MessageManager (one client) and a bare protocol client (the other). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImServerTest {
    /**
     * Accounts and server data live in this folder, which JUnit removes after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private ImServer server;
    private Accounts accounts;

    @Before
    public void start() throws Exception {
        accounts = new Accounts(tmp.getRoot());
        // Both users are registered under the same "default" name that the server and the SDK
        // login use.
        accounts.register("alice", "pw-a", "default");
        accounts.register("bob", "pw-b", "default");
        // The server is started with port 0, and tests read the actual port back through port().
        server = new ImServer(accounts, tmp.getRoot(), "default").start("127.0.0.1", 0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void sdkClientAndBareClientBecomeFriendsChatBothWaysAndShareAFile() throws Exception {
        // Every SDK callback of interest is put on this queue, so the test can poll for them in
        // order with timeouts.
        BlockingQueue<Object> sdk = new LinkedBlockingQueue<>();
        MessageManager mm = new MessageManager();
        // Login is sent only once the connect response arrives, so it goes out on an established
        // link.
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
        // Waits up to 10 seconds. Anything other than a login response here would fail the cast.
        CLoginRequestResponse login = (CLoginRequestResponse) sdk.poll(10, TimeUnit.SECONDS);
        assertNotNull("the SDK got no login answer", login);
        assertTrue(login.getLoginAllowed());
        // Alice's uuid is whatever the server assigned, taken from the login answer.
        long alice = login.getUserUuid();

        ImPeer bob = new ImPeer(server.port());
        assertTrue(bob.login("bob", "pw-b").getLoginAllowed());
        // Bob asks to become alice's friend. The head's from/to uuids route the request to alice's
        // SDK client.
        bob.send(Messages.AddFriendRequest.newBuilder().setHead(Messages.ReliableMessageHead.newBuilder()
                .setFromUserUuid(bob.uuid).setToUserUuid(alice).setMessageUuid("f1")).build());
        assertTrue(sdk.poll(5, TimeUnit.SECONDS) instanceof com.gx.im.message.CAddFriendRequest);
        // Alice agrees through the SDK, sending her own user info from DataManager as the
        // responder.
        mm.addFriendRequestResponse(bob.uuid, DataManager.getInstance().getUserInfo(), Messages.RequestResponse.AGREE, "f2");
        assertEquals(Messages.RequestResponse.AGREE, bob.next(Messages.AddFriendRequestResponse.class).getRequestResponse());
        // After the agreement, bob gets the response and then a friend list whose first entry is
        // alice.
        assertEquals(alice, bob.next(Messages.FriendInfoList.class).getFriendInfo(0).getUserUuid());

        mm.sendChatMessage(bob.uuid, "hello bob", "c1");
        assertEquals("hello bob", bob.next(Messages.ChatMessage.class).getContent());
        bob.send(Messages.ChatMessage.newBuilder().setContent("hello alice").setHead(Messages.ReliableMessageHead
                .newBuilder().setFromUserUuid(bob.uuid).setToUserUuid(alice).setMessageUuid("c2")).build());
        // Bob's message arrives at the SDK as an ImChatMessage carrying his uuid as the sender.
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
        // The server names the file by the lower-case hex MD5 of its content.
        assertEquals(ImServerTestHex.md5(data), md5);
        // The message comes as soon as the upload starts; the file can be fetched once it is whole.
        for (int i = 0; i < 50; i++) {
            bob.send(Messages.GetFileRequest.newBuilder().setMd5(md5).setReadyToReceive(true).build());
            if (bob.next(Messages.GetFileRequestResponse.class).getReadyToTran()) break;
            Thread.sleep(100);
        }
        java.io.ByteArrayOutputStream down = new java.io.ByteArrayOutputStream();
        // Slices are read until one is flagged as the last. Each slice is acknowledged before the
        // next is read.
        for (boolean last = false; !last; ) {
            Messages.FileSlice s = bob.next(Messages.FileSlice.class);
            s.getFileContent().writeTo(down);
            last = s.getFileTransferFinished();
            bob.send(Messages.FileSliceAck.newBuilder().setMd5(md5).setReceived(true).build());
        }
        assertArrayEquals(data, down.toByteArray());
        // Closes the SDK's link so its threads do not outlive the test.
        mm.disconnectToServer();
    }

    @Test
    public void wrongPasswordAndUnknownUserAreRefused() throws Exception {
        Messages.LoginRequestResponse r = new ImPeer(server.port()).login("alice", "nope");
        assertFalse(r.getLoginAllowed());
        // A known user with a bad password gets the POSSWORD_WRONG error, as that enum value is
        // spelled.
        assertEquals(Messages.LoginRequestResponse.ErrorType.POSSWORD_WRONG, r.getErrorType());
        r = new ImPeer(server.port()).login("carol", "x");
        assertFalse(r.getLoginAllowed());
        // A user with no account gets USER_NOT_EXIST instead.
        assertEquals(Messages.LoginRequestResponse.ErrorType.USER_NOT_EXIST, r.getErrorType());
    }

    @Test
    public void secondLoginKicksTheFirst() throws Exception {
        ImPeer first = new ImPeer(server.port());
        first.login("alice", "pw-a");
        // A second login as the same user is allowed.
        assertTrue(new ImPeer(server.port()).login("alice", "pw-a").getLoginAllowed());
        // The first connection is then shut down with OTHER_USER_LOGIN.
        assertEquals(Messages.ErrorInfo.OTHER_USER_LOGIN, first.next(Messages.ConnShutdown.class).getErrorInfo());
    }

    @Test
    public void groupIsCreatedJoinedByInviteAndChattedIn() throws Exception {
        ImPeer a = new ImPeer(server.port()), b = new ImPeer(server.port());
        a.login("alice", "pw-a");
        b.login("bob", "pw-b");
        a.send(Messages.CreateGroupRequest.newBuilder().setGroupCreaterUuid(a.uuid).setGroupName("patrol")
                .setGroupCreateDate("1").setMessageUuid("g1").build());
        // The created group, with its server-assigned uuid, comes back in the response and is
        // reused in the invite.
        Messages.GroupInfo g = a.next(Messages.CreateGroupRequestResponse.class).getGroupInfo();
        a.send(Messages.InviteUserToGroupRequest.newBuilder().setGroupInfo(g).setHead(Messages.ReliableMessageHead
                .newBuilder().setFromUserUuid(a.uuid).setToUserUuid(b.uuid).setToGroupUuid(g.getGroupUuid())
                .setMessageUuid("g2")).build());
        // The invite reaches bob with the group's name intact.
        assertEquals("patrol", b.next(Messages.InviteUserToGroupRequest.class).getGroupInfo().getGroupName());
        b.send(Messages.InviteUserToGroupRequestResponse.newBuilder().setResponse(Messages.RequestResponse.AGREE)
                .setAgreeGroupUuid(g.getGroupUuid()).setHead(Messages.ReliableMessageHead.newBuilder()
                        .setFromUserUuid(b.uuid).setToUserUuid(a.uuid).setToGroupUuid(g.getGroupUuid())
                        .setMessageUuid("g3")).build());
        // The inviter must see bob's answer before chatting, so bob is a member when the group
        // message is sent.
        a.next(Messages.InviteUserToGroupRequestResponse.class);
        a.send(Messages.GroupChatMessage.newBuilder().setChatMessageContent("to all").setHead(Messages
                .ReliableMessageHead.newBuilder().setFromUserUuid(a.uuid).setToGroupUuid(g.getGroupUuid())
                .setMessageUuid("g4")).build());
        Messages.GroupChatMessage got = b.next(Messages.GroupChatMessage.class);
        assertEquals("to all", got.getChatMessageContent());
        // The relayed group message names alice as its sender.
        assertEquals(a.uuid, got.getUserInfo().getUserUuid());
    }

    @Test
    public void callIsRelayedGivenChannelsAndClosedOnHangUp() throws Exception {
        ImPeer a = new ImPeer(server.port()), b = new ImPeer(server.port());
        a.login("alice", "pw-a");
        b.login("bob", "pw-b");
        a.send(MediaProtocol.ConferenceCreateRequest.newBuilder().setMessageUuid("k1").setHostUuid(a.uuid)
                .setConferenceType(MediaProtocol.ConferenceType.CONF_T_VIDEO).build());
        String cid = a.next(MediaProtocol.ConferenceCreateResponse.class).getConferenceId();
        // Creating a conference also sends the host its channel info, with the media server
        // address set to the loopback host.
        assertEquals("127.0.0.1", a.next(MediaProtocol.ChannelNumberInfo.class).getMediaserverIp());
        a.send(MediaProtocol.ConferenceInviteRequest.newBuilder().setConferenceId(cid).setInviterUserUuid(a.uuid)
                .addInviteeUserUuid(b.uuid).build());
        MediaProtocol.ConferenceInvitedRequest inv = b.next(MediaProtocol.ConferenceInvitedRequest.class);
        assertEquals(a.uuid, inv.getInviterUserUuid());
        b.send(MediaProtocol.ConferenceInvitedResponse.newBuilder().setConferenceId(cid).setInviterUserUuid(a.uuid)
                .setInviteeUserUuid(b.uuid).setInvitedYes(MediaProtocol.InviteResponse.ACCEPTED).build());
        // Bob's acceptance is relayed to alice as an invite result.
        assertEquals(MediaProtocol.InviteResponse.ACCEPTED,
                a.next(MediaProtocol.ConferenceInviteResult.class).getInvitedYes());
        // The invitee gets channel info of its own, with a positive audio channel.
        assertTrue(b.next(MediaProtocol.ChannelNumberInfo.class).getUserChannelNumber().getAudioChannel() > 0);
        b.send(MediaProtocol.ConferenceQuitRequest.newBuilder().setConferenceId(cid).setUserUuid(b.uuid).build());
        // When bob quits, alice is told the conference has closed.
        assertEquals(cid, a.next(MediaProtocol.ConferenceClosed.class).getConferenceId());
    }

    /** Lower-case hex MD5, as the client names files. */
    static class ImServerTestHex {
        static String md5(byte[] b) throws Exception {
            StringBuilder s = new StringBuilder();
            // Each digest byte becomes two lower-case hex digits, giving a 32-character string.
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", x));
            return s.toString();
        }
    }
}
