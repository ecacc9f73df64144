/*
 * Drives one-to-one chat, file transfer, group management and system-message flows of the police
 * IM app through Robolectric, with the app's user on one side and an ImPeer client on the other.
 * Each test registers accounts and seeds the stub server's store, logs in through appLogin, then
 * opens ChatPageActivity, CreateGroupActivity, SystemMessageActivity or a group's info screen, or
 * hands ChatPageFragment.onActivityResult the results a picker would return. Outcomes are checked
 * three ways: messages the peer reads with next, rows in the app's database read through ZApp's
 * DAO session, and state held by MgrFriendInfo, MgrGroupInfo and SystemMessageManager. Small
 * helpers such as item, row, unread and firstSystemMessage return null, empty or zero until data
 * arrives, so they can sit inside waitFor polls.
 */
package com.alnonor.im.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import com.alnonor.im.ContactInfoActivity;
import java.io.FileOutputStream;
import android.widget.ListView;
import android.widget.TextView;
import com.alnonor.greendao.dao.ConversationMsgDao;
import com.alnonor.greendao.dao.MsgItemDao;
import com.alnonor.greendao.entity.ConversationMsg;
import com.alnonor.greendao.entity.MsgItem;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.TestEnv;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.ChatPageActivity;
import com.alnonor.im.frag.ChatPageFragment;
import com.google.protobuf.ByteString;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import trantor.Messages;
import com.alnonor.im.CreateGroupActivity;
import com.alnonor.im.manager.MgrGroupInfo;
import com.alnonor.im.manager.SystemMessageManager;
import com.alnonor.im.SystemMessageActivity;
import android.view.MotionEvent;
import android.view.View;
import com.alnonor.im.view.AddFriendSearchView;
import com.alnonor.greendao.entity.DbGroupInfo;
import com.alnonor.greendao.entity.DbSystemMessage;
import com.alnonor.im.HomeActivityQQ;
import com.alnonor.im.LoginActivity;
import com.alnonor.im.manager.MgrFriendInfo;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import stubserver.ImStore;
import stubserver.StubServer;

/** Police IM jobs P5 (1:1 chat), P6 (groups), P10 (system messages): the app's user against a bare second client. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestEnv.DeviceSleep.class)   // system messages delivered at login wait for the home screen
public class PoliceP5P6P10Test {
    /**
     * Used to register accounts, seed friendships and groups, and reach the server's connection
     * hub.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestEnv.pointAppAtThisMachine();
    }

    /** Logs user in through the app's LoginActivity until HomeActivityQQ is asked for; returns that intent. */
    private static Intent appLogin(String user, String pw) {
        // The home screen is not built here; only its intent is returned, for the tests that need
        // to build it themselves.
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.et_login_userid)).setText(user);
        ((TextView) a.findViewById(R.id.et_login_password)).setText(pw);
        a.findViewById(R.id.bt_login_login).performClick();
        // A one-slot array lets the lambda keep the intent it took, since a lambda cannot assign a
        // local variable.
        Intent[] i = new Intent[1];
        // Every poll takes the next queued start request and drops any that is not HomeActivityQQ,
        // for up to 10 s; the failure message adds the last toast, which tells why login failed.
        assertTrue("login " + TestEnv.lastToast(), TestEnv.waitFor(() ->
                (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                        && i[0].getComponent().getClassName().equals(HomeActivityQQ.class.getName()), 10000));
        return i[0];
    }

    /**
     * Matches on message content, so a size of 1 below means the text was saved exactly once.
     */
    private static List<MsgItem> stored(long peer, String text) {
        return ZApp.getInstance().getmDaoSession().getMsgItemDao().queryBuilder()
                .where(MsgItemDao.Properties.MMsgContent.eq(text)).list();
    }

    @Test
    public void p5TextChatBothWaysIsKeptAndShownAfterReopening() throws Exception {
        server.accounts.register("p5a", "pa", "default");
        server.accounts.register("p5b", "pb", "default");
        ImPeer b = new ImPeer("p5b", "pb");
        long a = server.im().imUuid("p5a");
        ImPeer.store(server).befriend(a, b.uuid);
        appLogin("p5a", "pa");
        // The chat intent is made from the friend's entry in MgrFriendInfo, which fills in once
        // the friend list arrives after login.
        assertTrue(TestEnv.waitFor(() -> MgrFriendInfo.getInstance().mMapUserInfo.get(b.uuid) != null, 5000));

        // The controller is kept so this screen can be destroyed and a fresh one opened to show
        // the stored history.
        ActivityController<ChatPageActivity> chat = Robolectric.buildActivity(ChatPageActivity.class,
                ChatPageActivity.createIntent(MgrFriendInfo.getInstance().mMapUserInfo.get(b.uuid))).setup();
        Activity c = chat.get();
        ((TextView) c.findViewById(R.id.chat_input)).setText("on my way");
        c.findViewById(R.id.chat_send).performClick();
        assertEquals("on my way", b.next(Messages.ChatMessage.class).getContent());
        b.send(Messages.ChatMessage.newBuilder().setContent("copy that").setHead(b.head(a)).build());
        // Both the received and the sent message are stored once each.
        assertTrue(TestEnv.waitFor(() -> stored(b.uuid, "copy that").size() == 1, 5000));
        assertEquals(1, stored(b.uuid, "on my way").size());
        chat.pause().stop().destroy();

        // A new instance after the first was destroyed, so its list has to come from what was
        // stored.
        Activity again = Robolectric.buildActivity(ChatPageActivity.class,
                ChatPageActivity.createIntent(MgrFriendInfo.getInstance().mMapUserInfo.get(b.uuid))).setup().get();
        ListView list = again.findViewById(android.R.id.list);
        assertTrue(TestEnv.waitFor(() -> list.getAdapter().getCount() >= 2, 5000));
    }

    /**
     * Finds the stored message for a file by MD5; null when none exists yet, which the polls below
     * rely on.
     */
    private static MsgItem item(String md5) {
        List<MsgItem> l = ZApp.getInstance().getmDaoSession().getMsgItemDao().queryBuilder()
                .where(MsgItemDao.Properties.FileMD5.eq(md5)).list();
        return l.isEmpty() ? null : l.get(0);
    }

    private static byte[] random(int n) {
        byte[] b = new byte[n];
        // Seeding with n makes the bytes depend only on the size, so the same n gives the same
        // bytes and a failure repeats the same way.
        new java.util.Random(n).nextBytes(b);
        return b;
    }

    @Test
    public void p5ImageGoesUpInSlicesAndThePeersFileComesDownWithProgress() throws Exception {
        server.accounts.register("p5c", "pa", "default");
        server.accounts.register("p5d", "pb", "default");
        ImPeer b = new ImPeer("p5d", "pb");
        long a = server.im().imUuid("p5c");
        ImPeer.store(server).befriend(a, b.uuid);
        appLogin("p5c", "pa");
        assertTrue(TestEnv.waitFor(() -> MgrFriendInfo.getInstance().mMapUserInfo.get(b.uuid) != null, 5000));
        ChatPageActivity c = Robolectric.buildActivity(ChatPageActivity.class,
                ChatPageActivity.createIntent(MgrFriendInfo.getInstance().mMapUserInfo.get(b.uuid))).setup().get();
        ChatPageFragment f = (ChatPageFragment) c.getSupportFragmentManager().getFragments().get(0);

        // The image picker hands back a 700 KB picture: two slices of at most 512 KiB up.
        byte[] pic = random(700_000);
        File file = new File(c.getCacheDir(), "shot.jpg");
        Files.write(file.toPath(), pic);
        // Request code 3 with a SEL_IMG path array is the form the image picker result takes.
        f.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("SEL_IMG", new String[] {file.getPath()}));
        // The chat message announces the file to b; its length must be the 700,000 bytes written.
        Messages.FileInfo fi = b.next(Messages.ChatMessage.class).getFileInfo();
        assertEquals(pic.length, fi.getFileLength());
        // isSent turns true once the upload has finished.
        assertTrue(TestEnv.waitFor(() -> item(fi.getMd5()) != null && item(fi.getMd5()).getIsSent(), 8000));
        // b then asks for the file; every slice is acknowledged, so the loop keeps reading until
        // all 700,000 bytes have arrived.
        b.send(Messages.GetFileRequest.newBuilder().setMd5(fi.getMd5()).setReadyToReceive(true).build());
        ByteArrayOutputStream down = new ByteArrayOutputStream();
        while (down.size() < pic.length) {
            b.next(Messages.FileSlice.class).getFileContent().writeTo(down);
            b.send(Messages.FileSliceAck.newBuilder().setMd5(fi.getMd5()).setReceived(true).build());
        }
        assertArrayEquals(pic, down.toByteArray());

        // A document from the file chooser goes as a file message; a friend's card as a custom message.
        File doc = new File(c.getCacheDir(), "report.pdf");
        Files.write(doc.toPath(), random(1000));
        // Request code 6 with a file Uri is the file chooser's result; the file type is the
        // extension without its dot, "pdf".
        f.onActivityResult(6, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(doc)));
        Messages.ChatMessage sent = b.next(Messages.ChatMessage.class);
        assertEquals(Messages.ChatMessageType.FILE_MESSAGE, sent.getType());
        assertEquals("pdf", sent.getFileInfo().getFileType().toStringUtf8());
        // Request code 7 is the card picker; im_judge 0 picks a friend's card, whose JSON content
        // carries that friend's useruuid.
        f.onActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("im_judge", 0)
                .putExtra("im_userinfo", MgrFriendInfo.getInstance().getDbFriendInfo(b.uuid)));
        sent = b.next(Messages.ChatMessage.class);
        assertEquals(Messages.ChatMessageType.CUSTOM, sent.getType());
        assertTrue(sent.getContent(), sent.getContent().contains("\"useruuid\":" + b.uuid));
        File map = new File(c.getCacheDir(), "map.png");
        Files.write(map.toPath(), random(2000));
        // Request code 5 is a location: the map snapshot goes up as the file, 2000 bytes, and the
        // latitude goes into the JSON.
        f.onActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("SEND_POSITION", map.getPath())
                .putExtra("POI_ADDR", "Binhai Ave").putExtra("POI_LATLNG", new double[] {20.02, 110.35}));
        sent = b.next(Messages.ChatMessage.class);
        assertTrue(sent.getContent(), sent.getContent().contains("\"latitude\":20.02"));
        assertEquals(2000, sent.getFileInfo().getFileLength());
        // Where the device stands, next to a service point, picked on the map screen: the place's name goes along.
        System.setProperty(com.baidu.location.LocationClient.SETTING, "20.0330,110.3250");
        com.alnonor.im.map.MapManager.getInstance().stopLocation();
        // Location is restarted after the property is set so the map screen's next fix uses it;
        // the property is cleared again once the screen is done.
        com.alnonor.im.map.MapManager.getInstance().startLocation();
        Activity where = Robolectric.buildActivity(com.alnonor.im.map.MapNearbyActivity.class).setup().visible().get();
        TextView place = where.findViewById(R.id.tvShowLocation);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // the next fix
        assertTrue(TestEnv.waitFor(() -> "海口市秀英区长滨路".equals(place.getText().toString()), 8000));
        where.findViewById(R.id.topbar_right_btn).performClick();
        // The confirm button finishes the map screen with a result, which is passed to the
        // fragment as request code 5 so the place name reaches the message.
        assertTrue(TestEnv.waitFor(where::isFinishing, 5000));
        System.clearProperty(com.baidu.location.LocationClient.SETTING);
        f.onActivityResult(5, Activity.RESULT_OK, shadowOf(where).getResultIntent());
        sent = b.next(Messages.ChatMessage.class);
        assertTrue(sent.getContent(), sent.getContent().contains("\"address\":\"海口市秀英区长滨路\""));

        // Voice: a press shorter than a second is refused; a longer one sends the recording.
        View mic = c.findViewById(R.id.chat_audio);
        // Press and release follow each other at once, well under a second.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(TestEnv.waitFor(() -> "录音时间太短".equals(TestEnv.lastToast()), 3000));
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The fragment keeps the recording path in its private voicePath field, read by reflection
        // so the test can write bytes where the recorder would.
        java.lang.reflect.Field vp = ChatPageFragment.class.getDeclaredField("voicePath");
        vp.setAccessible(true);
        Files.write(new File((String) vp.get(f)).toPath(), random(3000)); // what the microphone recorded
        // Holding for 1100 ms takes the press past the one-second minimum.
        TestEnv.pump(1100);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        sent = b.next(Messages.ChatMessage.class);
        assertEquals(Messages.ChatMessageType.AUDIO_MESSAGE, sent.getType());
        // The file length is the 3000 bytes written to the recording.
        assertEquals(3000, sent.getFileInfo().getFileLength());

        // The peer sends a picture of its own: the app fetches it slice by slice and counts the percent up.
        byte[] mine = random(100_000);
        String md5 = md5(mine);
        Messages.FileInfo info = Messages.FileInfo.newBuilder().setFileName(ByteString.copyFromUtf8("scene"))
                .setFileType(ByteString.copyFromUtf8("jpg")).setFileLength(mine.length).setMd5(md5).build();
        // b uploads its picture first, a post request and one slice flagged finished, each
        // answered; the chat message then points a at it by MD5.
        b.send(Messages.PostFileRequest.newBuilder().setFileInfo(info).setToUserUuid(a).build());
        b.next(Messages.PostFileRequestResponse.class);
        b.send(Messages.FileSlice.newBuilder().setMd5(md5).setFileContent(ByteString.copyFrom(mine))
                .setFileTransferFinished(true).build());
        b.next(Messages.FileSliceAck.class);
        b.send(Messages.ChatMessage.newBuilder().setHead(b.head(a)).setType(Messages.ChatMessageType.IMAGE_MESSAGE)
                .setFileInfo(info).build());
        // The app fetches it itself: sendPercent reaches 100 and the saved file equals the bytes
        // sent.
        assertTrue(TestEnv.waitFor(() -> item(md5) != null && item(md5).getIsSent(), 8000));
        assertEquals(100, item(md5).getSendPercent());
        assertArrayEquals(mine, Files.readAllBytes(new File(item(md5).getFilePath()).toPath()));
    }

    @Test
    public void p5AFileWithoutAnExtensionGoesAsAFileMessage() throws Exception {
        server.accounts.register("p5x", "pa", "default");
        server.accounts.register("p5y", "pb", "default");
        ImPeer b = new ImPeer("p5y", "pb");
        ImPeer.store(server).befriend(server.im().imUuid("p5x"), b.uuid);
        appLogin("p5x", "pa");
        assertTrue(TestEnv.waitFor(() -> MgrFriendInfo.getInstance().mMapUserInfo.get(b.uuid) != null, 5000));
        ChatPageActivity c = Robolectric.buildActivity(ChatPageActivity.class,
                ChatPageActivity.createIntent(MgrFriendInfo.getInstance().mMapUserInfo.get(b.uuid))).setup().get();
        ChatPageFragment f = (ChatPageFragment) c.getSupportFragmentManager().getFragments().get(0);
        File doc = new File(c.getCacheDir(), "README");
        Files.write(doc.toPath(), random(1000));
        // A name with no dot gives an empty file type, and the whole name becomes the file name.
        f.onActivityResult(6, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(doc)));
        Messages.FileInfo sent = b.next(Messages.ChatMessage.class).getFileInfo();
        assertEquals("README", sent.getFileName().toStringUtf8());
        assertEquals("", sent.getFileType().toStringUtf8());
    }

    /** The visible texts of the chat list's row for the file with this md5 (its status line shows the percent). */
    private static String row(ListView list, String md5) {
        // Scans from the newest end, so if an MD5 appears twice the latest row is the one
        // returned.
        for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
            if (md5.equals(((MsgItem) list.getAdapter().getItem(i)).getFileMD5())) {
                return texts(list.getAdapter().getView(i, null, list));
            }
        }
        return null;
    }

    private static String texts(View v) {
        // Hidden views and their children add nothing, so a progress label that is gone drops out
        // of the text.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Each TextView adds its text and a "|", keeping neighbouring texts apart for contains
        // checks.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        String s = "";
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                s += texts(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        return s;
    }

    /** What the hub's connection to user sends down, as a server paced by a slow network would. */
    private static void serverSends(StubServer server, long user, com.google.protobuf.Message m) throws Exception {
        // The hub's online map gives the app user's connection on the server; its private send is
        // called by reflection, so the test decides when each slice goes down.
        Object conn = ((java.util.Map<?, ?>) ImPeer.hub(server, "online")).get(user);
        java.lang.reflect.Method send = conn.getClass().getDeclaredMethod("send", com.google.protobuf.Message.class);
        send.setAccessible(true);
        send.invoke(conn, m);
    }

    @Test
    public void p5VideoAndGroupCardBothWaysWithTheRowShowingThePercent() throws Exception {
        server.accounts.register("p5g", "pa", "default");
        server.accounts.register("p5h", "pb", "default");
        ImPeer b = new ImPeer("p5h", "pb");
        long a = server.im().imUuid("p5g");
        ImPeer.store(server).befriend(a, b.uuid);
        // The group is created with a as creator, so its info is there for the group card later.
        ImStore.Group g = ImPeer.store(server).createGroup(a, "harbor", "default", "1");
        appLogin("p5g", "pa");
        assertTrue(TestEnv.waitFor(() -> MgrFriendInfo.getInstance().mMapUserInfo.get(b.uuid) != null
                && MgrGroupInfo.getInstance().getDbGroupInfo(g.uuid) != null, 5000));
        ChatPageActivity c = Robolectric.buildActivity(ChatPageActivity.class,
                ChatPageActivity.createIntent(MgrFriendInfo.getInstance().mMapUserInfo.get(b.uuid))).setup().get();
        ChatPageFragment f = (ChatPageFragment) c.getSupportFragmentManager().getFragments().get(0);
        ListView list = c.findViewById(android.R.id.list);

        // A video from the picker goes up; its row says it is being sent until the upload is done.
        byte[] clip = random(600_000);
        File file = new File(c.getCacheDir(), "patrol.mp4");
        Files.write(file.toPath(), clip);
        // Request code 4 with a "path" array is the video picker's result.
        f.onActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("path", new String[] {file.getPath()}));
        Messages.ChatMessage sent = b.next(Messages.ChatMessage.class);
        assertEquals(Messages.ChatMessageType.VIDEO_MESSAGE, sent.getType());
        assertEquals("mp4", sent.getFileInfo().getFileType().toStringUtf8());
        String up = sent.getFileInfo().getMd5();
        assertTrue(TestEnv.waitFor(() -> item(up) != null && item(up).getIsSent(), 8000));
        // The sending label (发送中) goes away after the upload has finished.
        assertTrue(TestEnv.waitFor(() -> !row(list, up).contains("发送中"), 3000));

        // The peer's video comes down slice by slice; the row shows the percent as they arrive.
        byte[] mine = random(64_000);
        String md5 = md5(mine);
        b.send(Messages.ChatMessage.newBuilder().setHead(b.head(a)).setType(Messages.ChatMessageType.VIDEO_MESSAGE)
                .setFileInfo(Messages.FileInfo.newBuilder().setFileName(ByteString.copyFromUtf8("dock"))
                        .setFileType(ByteString.copyFromUtf8("mp4")).setFileLength(mine.length).setMd5(md5)).build());
        // No slice has come yet, so the row shows 0%.
        assertTrue(TestEnv.waitFor(() -> row(list, md5) != null && row(list, md5).contains("下载中 0%"), 5000));
        // The first slice carries 32,000 of the 64,000 bytes: 32,000 / 64,000 = 50%.
        serverSends(server, a, Messages.FileSlice.newBuilder().setMd5(md5)
                .setFileContent(ByteString.copyFrom(mine, 0, 32_000)).build());
        assertTrue(TestEnv.waitFor(() -> row(list, md5).contains("下载中 50%"), 5000));
        serverSends(server, a, Messages.FileSlice.newBuilder().setMd5(md5)
                .setFileContent(ByteString.copyFrom(mine, 32_000, 32_000)).setFileTransferFinished(true).build());
        // After the slice flagged finished the download label is gone and the saved file matches.
        assertTrue(TestEnv.waitFor(() -> item(md5).getIsSent() && !row(list, md5).contains("下载中"), 5000));
        assertArrayEquals(mine, Files.readAllBytes(new File(item(md5).getFilePath()).toPath()));

        // A group's card, as SendCardActivity returns it from its confirm button and from its leave dialog.
        f.onActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("im_judge", 1)
                .putExtra("im_groupinfo", MgrGroupInfo.getInstance().getDbGroupInfo(g.uuid)));
        sent = b.next(Messages.ChatMessage.class);
        assertEquals(Messages.ChatMessageType.CUSTOM, sent.getType());
        assertTrue(sent.getContent(), sent.getContent().contains("\"groupuuid\":" + g.uuid));
        f.onActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("im_judge", 1)
                .putExtra("im_groupinfo", MgrGroupInfo.getInstance().getGroupInfo(g.uuid)));
        assertTrue(b.next(Messages.ChatMessage.class).getContent().contains("\"groupname\":\"harbor\""));

        // The peer's group card is listed as one.
        b.send(Messages.ChatMessage.newBuilder().setHead(b.head(a)).setType(Messages.ChatMessageType.CUSTOM)
                .setContent("{\"groupinfo\":{\"groupname\":\"night watch\",\"groupuuid\":77,\"creatername\":\"p5h\"}}")
                .build());
        // The last row is built and its visible texts joined, so the card's title, group name and
        // creator can be matched in one string.
        assertTrue(TestEnv.waitFor(() -> texts(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list))
                .contains("群名片|night watch\n创建者：p5h|"), 5000));
    }

    private static int unread(long account) {
        // Adds up the unread counts of every conversation stored for this account.
        int n = 0;
        for (ConversationMsg m : ZApp.getInstance().getmDaoSession().getConversationMsgDao().queryBuilder()
                .where(ConversationMsgDao.Properties.Account.eq(account)).list()) n += m.getCountNotRead();
        return n;
    }

    @Test
    public void p5MessagesToAnOfflineUserArriveAtLoginAsUnreadUntilTheChatOpens() throws Exception {
        server.accounts.register("p5e", "pa", "default");
        server.accounts.register("p5f", "pb", "default");
        ImPeer b = new ImPeer("p5f", "pb");
        long a = server.im().imUuid("p5e");
        ImPeer.store(server).befriend(a, b.uuid);
        // Both are sent while p5e is offline; the pump gives the server time to keep them before
        // login.
        b.send(Messages.ChatMessage.newBuilder().setContent("while you were out").setHead(b.head(a)).build());
        b.send(Messages.ChatMessage.newBuilder().setContent("call me").setHead(b.head(a)).build());
        TestEnv.pump(300);
        appLogin("p5e", "pa");
        assertTrue(TestEnv.waitFor(() -> stored(b.uuid, "call me").size() == 1
                && stored(b.uuid, "while you were out").size() == 1, 8000));
        // Each message counts once as unread: 1 + 1 = 2.
        assertTrue(TestEnv.waitFor(() -> unread(a) == 2, 5000));
        assertTrue(TestEnv.waitFor(() -> MgrFriendInfo.getInstance().mMapUserInfo.get(b.uuid) != null, 5000));
        // Opening the chat marks the conversation read, so the count drops to 0.
        Robolectric.buildActivity(ChatPageActivity.class,
                ChatPageActivity.createIntent(MgrFriendInfo.getInstance().mMapUserInfo.get(b.uuid))).setup();
        assertTrue(TestEnv.waitFor(() -> unread(a) == 0, 5000));
    }

    @Test
    public void p6CreateGroupRefusesABlankNameThenCreatesAndChats() throws Exception {
        server.accounts.register("p6a", "pa", "default");
        server.accounts.register("p6b", "pb", "default");
        ImPeer b = new ImPeer("p6b", "pb");
        long a = server.im().imUuid("p6a");
        appLogin("p6a", "pa");
        Activity c = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        AddFriendSearchView name = c.findViewById(R.id.creat_group_search);
        // A name of blanks only is refused like an empty one.
        name.mSearchText.setText("  ");
        c.findViewById(R.id.creat_group_btn).performClick();
        // The refusal toast comes at once, with no server round trip, so it is read without
        // waiting.
        assertEquals("群组名称不能为空", TestEnv.lastToast());
        TestEnv.pump(600);
        name.mSearchText.setText("patrol6");
        c.findViewById(R.id.creat_group_btn).performClick();
        assertTrue(TestEnv.waitFor(() -> "创建成功!".equals(TestEnv.lastToast()), 8000));
        // a had no groups before, so the first group in its list is the new one.
        ImStore.Group g = ImPeer.store(server).groupsOf(a).get(0);
        assertEquals("patrol6", g.name);
        DbGroupInfo dg = MgrGroupInfo.getInstance().getDbGroupInfo(g.uuid);
        // b asks to join; a agrees from the system messages screen, and b gets AGREE.
        b.send(Messages.JoinGroupRequest.newBuilder().setHead(b.head(a).setToGroupUuid(g.uuid)).build());
        answerFirstSystemMessage(R.id.system_btn_add);
        assertEquals(Messages.RequestResponse.AGREE, b.next(Messages.JoinGroupRequestResponse.class).getResponse());

        Activity chat = Robolectric.buildActivity(ChatPageActivity.class, ChatPageActivity.createIntent(dg)).setup().get();
        ((TextView) chat.findViewById(R.id.chat_input)).setText("all units");
        chat.findViewById(R.id.chat_send).performClick();
        assertEquals("all units", b.next(Messages.GroupChatMessage.class).getChatMessageContent());
        // A head made with 0 and a group uuid addresses the group, not a user.
        b.send(Messages.GroupChatMessage.newBuilder().setChatMessageContent("unit two here")
                .setType(Messages.ChatMessageType.COMMON_MESSAGE)
                .setHead(b.head(0).setToGroupUuid(g.uuid)).build());
        assertTrue(TestEnv.waitFor(() -> stored(0, "unit two here").size() == 1, 5000));
    }

    @Test
    public void p6MemberLeavesKickRenameAndDissolutionReachTheApp() throws Exception {
        server.accounts.register("p6k", "pa", "default");
        server.accounts.register("p6l", "pb", "default");
        ImPeer b = new ImPeer("p6l", "pb");
        long a = server.im().imUuid("p6k");
        ImStore.Group g1 = ImPeer.store(server).createGroup(b.uuid, "night shift", "default", "1");
        ImStore.Group g2 = ImPeer.store(server).createGroup(b.uuid, "old case", "default", "1");
        ImStore.Group g3 = ImPeer.store(server).createGroup(a, "front desk", "default", "1");
        // Memberships are added straight in the store: a joins both of b's groups and b joins a's
        // group.
        g1.members.add(a);
        g2.members.add(a);
        g3.members.add(b.uuid);
        appLogin("p6k", "pa");
        assertTrue(TestEnv.waitFor(() -> MgrGroupInfo.getInstance().getDbGroupInfo(g2.uuid) != null
                && MgrGroupInfo.getInstance().getGroupMemberInfo(g3.uuid, b.uuid) != null, 5000));

        // A member leaves the app user's group.
        b.send(Messages.GroupChatMessage.newBuilder().setType(Messages.ChatMessageType.EXIT_GROUP)
                .setHead(b.head(0).setToGroupUuid(g3.uuid)).build());
        assertTrue(TestEnv.waitFor(() -> MgrGroupInfo.getInstance().getGroupMemberInfo(g3.uuid, b.uuid) == null, 5000));

        Messages.UserBasicInfo me = Messages.UserBasicInfo.newBuilder().setUserUuid(a).build();
        // Being removed from g1 arrives as a system message titled 移出群组, and the store no longer
        // lists a.
        b.send(Messages.GroupChatMessage.newBuilder().setType(Messages.ChatMessageType.DELETE_GROUP_MEMBER)
                .setUserInfo(me).setHead(b.head(a).setToGroupUuid(g1.uuid)).build());
        List<DbSystemMessage> msgs = SystemMessageManager.getInstance().getmDbSystemMessage();
        assertTrue(TestEnv.waitFor(() -> !msgs.isEmpty() && "移出群组".equals(msgs.get(0).getMTitle()), 8000));
        assertTrue(!g1.members.contains(a));

        // The creator renames the other group, then dissolves it.
        b.send(Messages.UpdateGroupInfo.newBuilder().setGroupUuid(g2.uuid).setGroupName("cold case")
                .setMessageUuid("r6").build());
        assertTrue(TestEnv.waitFor(() -> "cold case".equals(MgrGroupInfo.getInstance().getDbGroupInfo(g2.uuid)
                .getMGroupName()), 8000));
        // The dissolution notice names the group as "cold case", so the rename has to be applied
        // before it.
        b.send(Messages.GroupChatMessage.newBuilder().setType(Messages.ChatMessageType.DELETE_GROUP)
                .setHead(b.head(0).setToGroupUuid(g2.uuid)).build());
        assertTrue(TestEnv.waitFor(() -> "群组解散".equals(msgs.get(0).getMTitle()), 8000));
        assertEquals("群组cold case已经被解散", msgs.get(0).getMContent());
        // The dissolved group's info is removed from the app.
        assertTrue(TestEnv.waitFor(() -> MgrGroupInfo.getInstance().getDbGroupInfo(g2.uuid) == null, 5000));
    }

    /**
     * Opens SystemMessageActivity once a request has come, taps a button of its newest row and closes the screen (an
     * open one marks every message read as the next arrives).
     */
    private static void answerFirstSystemMessage(int button) {
        // The newest message is at index 0; it must still be undecided, since a request awaiting
        // an answer shows its buttons.
        List<DbSystemMessage> msgs = SystemMessageManager.getInstance().getmDbSystemMessage();
        assertTrue(TestEnv.waitFor(() -> !msgs.isEmpty() && !msgs.get(0).getMDecided(), 8000));
        // Checked before the screen opens, as opening it changes the read state.
        assertTrue(SystemMessageManager.getInstance().unreadMessagesCount() > 0);
        ActivityController<SystemMessageActivity> sys = Robolectric.buildActivity(SystemMessageActivity.class).setup();
        ListView list = sys.get().findViewById(R.id.system_msg_listview);
        // Row 0 is built from the adapter so its button can be tapped without laying out the list.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(button).performClick();
        sys.pause().stop().destroy();
    }

    @Test
    public void p10FriendRequestListedAndRefusedFromSystemMessages() throws Exception {
        server.accounts.register("p10x", "pa", "default");
        server.accounts.register("p10y", "pb", "default");
        ImPeer b = new ImPeer("p10y", "pb");
        long a = server.im().imUuid("p10x");
        b.send(Messages.AddFriendRequest.newBuilder().setHead(b.head(a)).build());
        b.next(Messages.ReliableMessageACK.class);   // kept for the app user, who gets it at login
        Intent home = appLogin("p10x", "pa");
        TestEnv.pump(300);
        // Built from the intent appLogin returned, after the pump lets the login finish.
        Robolectric.buildActivity(HomeActivityQQ.class, home).setup();
        answerFirstSystemMessage(R.id.system_btn_cancel);
        // The refusal updates the request's entry instead of adding one, so there is still a
        // single message.
        assertEquals(1, SystemMessageManager.getInstance().getmDbSystemMessage().size());
        assertEquals(Messages.RequestResponse.DISAGREE,
                b.next(Messages.AddFriendRequestResponse.class).getRequestResponse());
        // The entry's content gains the refused suffix (已拒绝).
        assertTrue(TestEnv.waitFor(() -> SystemMessageManager.getInstance().getmDbSystemMessage().getFirst()
                .getMContent().endsWith("(已拒绝)"), 5000));
    }

    private static String firstSystemMessage() {
        // Returns "" when there are none, so endsWith polls simply fail until a message arrives.
        List<DbSystemMessage> msgs = SystemMessageManager.getInstance().getmDbSystemMessage();
        return msgs.isEmpty() ? "" : msgs.get(0).getMContent();
    }

    private static Activity groupInfo(long group) {
        // RoomContact selects the group version of the contact info page.
        return Robolectric.buildActivity(ContactInfoActivity.class, ContactInfoActivity.createIntent(
                MgrGroupInfo.getInstance().getDbGroupInfo(group),
                ContactInfoActivity.TypeContactInfoPage.RoomContact.value)).setup().get();
    }

    private static String md5(byte[] b) throws Exception {
        // BigInteger with signum 1 reads the digest as positive; %032x pads it to 32 hex digits,
        // so a digest starting with a zero byte keeps its leading zeros.
        return String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
    }

    @Test
    public void p6JoinRefusedThenFriendsInvitedBothWays() throws Exception {
        server.accounts.register("p6r", "pa", "default");
        server.accounts.register("p6s", "pb", "default");
        ImPeer b = new ImPeer("p6s", "pb");
        long a = server.im().imUuid("p6r");
        ImStore st = ImPeer.store(server);
        st.befriend(a, b.uuid);
        ImStore.Group mine = st.createGroup(a, "desk", "default", "1");
        ImStore.Group his = st.createGroup(b.uuid, "patrol", "default", "1");
        appLogin("p6r", "pa");
        assertTrue(TestEnv.waitFor(() -> MgrGroupInfo.getInstance().getDbGroupInfo(mine.uuid) != null
                && MgrFriendInfo.getInstance().mMapUserInfo.get(b.uuid) != null, 5000));

        // The peer asks to join the app user's group and is refused.
        b.send(Messages.JoinGroupRequest.newBuilder().setHead(b.head(a).setToGroupUuid(mine.uuid)).build());
        answerFirstSystemMessage(R.id.system_btn_cancel);
        assertEquals(Messages.RequestResponse.DISAGREE, b.next(Messages.JoinGroupRequestResponse.class).getResponse());
        // The decided request's text ends with the refused suffix, and its row hides the button
        // bar (GONE).
        assertTrue(TestEnv.waitFor(() -> firstSystemMessage().endsWith("请求加入群组desk(已拒绝)"), 5000));
        ActivityController<SystemMessageActivity> sys = Robolectric.buildActivity(SystemMessageActivity.class).setup();
        ListView rows = sys.get().findViewById(R.id.system_msg_listview);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(firstSystemMessage(), ((TextView) row.findViewById(R.id.system_title)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.system_btn_ll).getVisibility());
        sys.pause().stop().destroy();
        assertFalse(mine.members.contains(b.uuid));

        // The app user invites the friend from the group's info screen: the add tile, a tick, done.
        Activity info = groupInfo(mine.uuid);
        GridView grid = info.findViewById(R.id.group_gl);
        // The last cell of the member grid is the add tile, which opens the friend picker popup.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        PopupWindow pick = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView friends = pick.getContentView().findViewById(android.R.id.list);
        // b is a's single friend, so the picker lists one row.
        assertEquals(1, friends.getAdapter().getCount());
        friends.getAdapter().getView(0, null, friends).performClick();
        pick.getContentView().findViewById(R.id.call_btn_add_complete).performClick();
        Messages.InviteUserToGroupRequest inv = b.next(Messages.InviteUserToGroupRequest.class);
        assertEquals("desk", inv.getGroupInfo().getGroupName());
        // b agrees, which sends a system message to a and adds b to the group's members.
        b.send(Messages.InviteUserToGroupRequestResponse.newBuilder().setHead(b.head(a).setToGroupUuid(mine.uuid))
                .setResponse(Messages.RequestResponse.AGREE).setAgreeGroupUuid(mine.uuid).build());
        assertTrue(TestEnv.waitFor(() -> firstSystemMessage().endsWith("同意加入群组desk"), 5000));
        assertTrue(TestEnv.waitFor(() -> MgrGroupInfo.getInstance().getGroupMemberInfo(mine.uuid, b.uuid) != null, 5000));
        assertTrue(TestEnv.waitFor(() -> grid.getAdapter().getCount() == 3, 5000)); // the two members, the add tile
        String names = "";
        for (int i = 0; i < 2; i++) names += ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.member_name_tv)).getText() + ";";
        assertTrue(names, names.contains("p6s;") && names.contains("p6r;"));

        // The creator removes the member from the 群成员 popup: 已移除!, gone from both lists and the stand-in.
        info.findViewById(R.id.user_infos_layout4).performClick();
        ListView members = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(android.R.id.list);
        assertTrue(TestEnv.waitFor(() -> members.getAdapter().getCount() == 2, 5000));
        // The order of the two members is not fixed, so b's position is found first.
        int at = ((com.gx.im.data.ImGroupMemberInfo) members.getAdapter().getItem(0)).getUserUuid() == b.uuid ? 0 : 1;
        members.performItemClick(null, at, 0);
        TestEnv.pump(100);
        ((android.support.v4.app.DialogFragment) ((android.support.v4.app.FragmentActivity) info)
                .getSupportFragmentManager().findFragmentByTag("")).getDialog().findViewById(R.id.bt_dialog_confirm).performClick();
        assertTrue(TestEnv.waitFor(() -> "已移除!".equals(TestEnv.lastToast()), 5000));
        // The popup and the grid each lose one entry: 2 to 1 members, 3 to 2 grid cells.
        assertTrue(TestEnv.waitFor(() -> members.getAdapter().getCount() == 1 && grid.getAdapter().getCount() == 2, 5000));
        assertFalse(mine.members.contains(b.uuid));

        // The peer invites the app user into its own group; accepting makes the group appear.
        b.send(Messages.InviteUserToGroupRequest.newBuilder().setHead(b.head(a).setToGroupUuid(his.uuid)).build());
        assertTrue(TestEnv.waitFor(() -> firstSystemMessage().endsWith("邀请您加入群组patrol"), 5000));
        answerFirstSystemMessage(R.id.system_btn_add);
        Messages.InviteUserToGroupRequestResponse yes = b.next(Messages.InviteUserToGroupRequestResponse.class);
        assertEquals(Messages.RequestResponse.AGREE, yes.getResponse());
        assertTrue(TestEnv.waitFor(() -> MgrGroupInfo.getInstance().getDbGroupInfo(his.uuid) != null, 5000));
        assertTrue(his.members.contains(a));
    }
    @Test
    public void p6GroupAvatarChangedFromTheAppAndByTheCreator() throws Exception {
        server.accounts.register("p6v", "pa", "default");
        server.accounts.register("p6w", "pb", "default");
        ImPeer b = new ImPeer("p6w", "pb");
        long a = server.im().imUuid("p6v");
        ImStore st = ImPeer.store(server);
        ImStore.Group mine = st.createGroup(a, "watch", "default", "1");
        ImStore.Group his = st.createGroup(b.uuid, "traffic", "default", "1");
        mine.members.add(b.uuid);
        his.members.add(a);
        appLogin("p6v", "pa");
        assertTrue(TestEnv.waitFor(() -> MgrGroupInfo.getInstance().getDbGroupInfo(his.uuid) != null, 5000));

        // Group card, change avatar, from the album; the crop writes a real picture where it was asked to.
        Activity info = groupInfo(mine.uuid);
        // Group card, change avatar, then the album item: each tap opens a new popup.
        info.findViewById(R.id.group_info_card).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.group_change_head).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_avatar_show).performClick();
        // The album is started for a result; the test answers it with the path of a 300×200 JPEG
        // written below.
        Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
        File picked = new File(info.getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("select_result", picked.getPath()));
        // The crop is started next; copying the picture to the crop's output Uri plays the crop's
        // part.
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(picked.toPath(), new File(cropped.getPath()).toPath());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The avatar id is the MD5 of the picture's bytes, seen in the update b receives, in the
        // store and in the app.
        String sum = md5(Files.readAllBytes(picked.toPath()));
        assertEquals(sum, b.next(Messages.UpdateGroupInfo.class).getAvatarId());
        assertEquals(sum, mine.avatar);
        assertTrue(TestEnv.waitFor(() -> "头像修改成功".equals(TestEnv.lastToast()), 5000));
        assertEquals(sum, MgrGroupInfo.getInstance().getDbGroupInfo(mine.uuid).getMGroupAvatarId());
        ImageView shown = info.findViewById(R.id.user_infos_room_avatar);
        assertEquals(200, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        // The creator of the other group uploads a new avatar and tells the group; the app fetches it.
        byte[] pic = Files.readAllBytes(picked.toPath());
        // Flipping one bit gives a different MD5, so the app has to fetch a new file.
        pic[pic.length - 3] ^= 1;
        String sum2 = md5(pic);
        Messages.FileInfo fi = Messages.FileInfo.newBuilder().setFileName(ByteString.copyFromUtf8("logo"))
                .setFileType(ByteString.copyFromUtf8("jpg")).setFileLength(pic.length).setMd5(sum2)
                .setIsAvatarFile(true).build();
        // The file is flagged as an avatar and has no receiving user.
        b.send(Messages.PostFileRequest.newBuilder().setFileInfo(fi).build());
        b.next(Messages.PostFileRequestResponse.class);
        b.send(Messages.FileSlice.newBuilder().setMd5(sum2).setFileContent(ByteString.copyFrom(pic))
                .setFileTransferFinished(true).build());
        b.next(Messages.FileSliceAck.class);
        // The update names the new avatar id for b's group; the app fetches the file and keeps its
        // local path in mSp under the MD5.
        b.send(Messages.UpdateGroupInfo.newBuilder().setGroupUuid(his.uuid).setGroupName("traffic")
                .setAvatarId(sum2).setMessageUuid("av6").build());
        assertTrue(TestEnv.waitFor(() -> sum2.equals(MgrGroupInfo.getInstance().getDbGroupInfo(his.uuid)
                .getMGroupAvatarId()) && !ZApp.getInstance().mSp.getString(sum2, "").isEmpty(), 8000));
        // The file saved at that path holds exactly the bytes b uploaded.
        assertArrayEquals(pic, Files.readAllBytes(new File(ZApp.getInstance().mSp.getString(sum2, "")).toPath()));
        ImageView theirs = groupInfo(his.uuid).findViewById(R.id.user_infos_room_avatar);
        assertEquals(200, ((BitmapDrawable) theirs.getDrawable()).getBitmap().getWidth());
    }
}
