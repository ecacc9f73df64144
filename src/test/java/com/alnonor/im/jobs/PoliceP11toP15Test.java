/*
 * Runs the app inside Robolectric against a StubServer that TestEnv points the app at, while
 * ImPeer clients play the other users. Each test registers its own accounts, logs the app in
 * through LoginActivity, and then plays the peer's side of the media protocol by hand: it sends
 * requests and awaits replies with ImPeer.next while the app's screens are built and tapped.
 * started() waits for the next activity the app launches, open() builds it from that intent, and
 * tap() adds the pause that gets past the click guard. Tests that change the stored monitor_access
 * value restore it to 1 in finally.
 */
package com.alnonor.im.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.TestEnv;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.AVConferenceActivity;
import com.alnonor.im.frag.AVConferenceFragment;
import com.alnonor.im.tool.UC;
import java.util.List;
import com.alnonor.im.manager.CameraManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import com.alnonor.im.manager.SystemMessageManager;
import com.alnonor.im.service.PushMediaToClientService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import mediaserver.MediaProtocol;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import com.alnonor.im.AccountSettingActivity;
import com.alnonor.im.ChatPageActivity;
import com.alnonor.im.ChatRecordActivity;
import com.alnonor.im.ChatRecordDetailActivity;
import com.alnonor.im.HomeActivityQQ;
import com.alnonor.im.MeetingActivity;
import com.alnonor.im.SettingAboutUsActivity;
import com.alnonor.im.SettingCommonActivity;
import com.alnonor.im.manager.MgrFriendInfo;
import com.alnonor.im.manager.CMManager;
import com.alnonor.im.control.MonitorControlUtils;
import com.alnonor.im.SelectCameraActivity;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import org.robolectric.android.controller.ActivityController;
import com.alnonor.im.map.MapDownloadActivity;
import stubserver.StubServer;

/** Police IM jobs P11 (calls), P12 (being monitored), P13 (talk group), P14 (cameras), P15 (push media). */
@RunWith(RobolectricTestRunner.class)
public class PoliceP11toP15Test {
    private StubServer server;

    @Before
    public void setUp() {
        // Each test registers users under names of its own (p11a, p12a, …), so no test relies on
        // another test's accounts.
        server = TestEnv.pointAppAtThisMachine();
    }

    /** Logs me in, opens the chat with peer (a friend) and taps the chat panel's video-call item. */
    private AVConferenceActivity call(String me, ImPeer peer) throws Exception {
        // The friendship is written straight into the server's store. After login the app loads
        // the peer into its friend map, and the wait below confirms this before the chat page
        // needs it.
        befriend(server.im().imUuid(me), peer.uuid);
        login(me);
        assertTrue(TestEnv.waitFor(() -> MgrFriendInfo.getInstance().mMapUserInfo.get(peer.uuid) != null, 5000));
        android.app.Activity chat = Robolectric.buildActivity(ChatPageActivity.class,
                ChatPageActivity.createIntent(MgrFriendInfo.getInstance().mMapUserInfo.get(peer.uuid))).setup().get();
        GridView panel = chat.findViewById(R.id.chat_bottom_moregrid);
        // The pause gets past the double-tap guard, as tap() does; the item's view is built from
        // the panel's own adapter.
        TestEnv.pump(600);
        panel.performItemClick(panel.getAdapter().getView(1, null, panel), 1, 1);
        return open(AVConferenceActivity.class);
    }

    private void befriend(long a, long b) throws Exception {
        ImPeer.store(server).befriend(a, b);
    }

    private static void login(String me) {
        // Every app user in these tests is registered with password "pa", which is typed in here.
        android.app.Activity l = Robolectric.buildActivity(com.alnonor.im.LoginActivity.class).setup().get();
        ((android.widget.TextView) l.findViewById(R.id.et_login_userid)).setText(me);
        ((android.widget.TextView) l.findViewById(R.id.et_login_password)).setText("pa");
        l.findViewById(R.id.bt_login_login).performClick();
        // Login counts as done only when the home screen is asked for within started()'s 10 s.
        started(HomeActivityQQ.class);
    }

    /** The next activity the app asks for, which must be c (others asked for before are passed over). */
    private static Intent started(Class<?> c) {
        Intent[] s = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so intents for other activities
        // are passed over until c arrives. The last toast is added to the failure message to show
        // why navigation stalled.
        assertTrue(c.getSimpleName() + " " + TestEnv.lastToast(), TestEnv.waitFor(() -> (s[0] = shadowOf(
                RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && s[0].getComponent().getClassName().equals(c.getName()), 10000));
        return s[0];
    }

    private static <T extends android.app.Activity> T open(Class<T> c) {
        // Building from the exact intent the app asked for delivers its extras to onCreate.
        return Robolectric.buildActivity(c, started(c)).setup().get();
    }

    /** Taps v (past the app's 500 ms double-tap guard) and opens the activity c it asks for. */
    private static <T extends android.app.Activity> T tap(View v, Class<T> c) {
        TestEnv.pump(600);
        v.performClick();
        return open(c);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Whether the 会议消息 list holds a row of conference cid. */
    private static boolean listed(String cid) {
        for (Object n : com.alnonor.im.manager.ConferenceInfoManager.getInstance().getConferenceNotices().toArray()) {
            // Null entries are skipped, and any notice whose conference id matches counts.
            if (n != null && cid.equals(((com.gx.im.data.ImConferenceNotice) n).getmConferenceId())) return true;
        }
        return false;
    }

    private static int image(ImageView v) {
        // Robolectric records which resource a drawable came from, so the button's state can be
        // compared with R.drawable ids.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField finds only fields declared on o's own class, not inherited ones.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void p11VideoCallAcceptedConnectsBothAndEndsWhenThePeerHangsUp() throws Exception {
        server.accounts.register("p11a", "pa", "default");
        server.accounts.register("p11b", "pb", "default");
        ImPeer b = new ImPeer("p11b", "pb");
        AVConferenceActivity a = call("p11a", b);
        // The invite must be a video conference whose id is the caller fragment's cid, which ties
        // it to this call.
        MediaProtocol.ConferenceInvitedRequest inv = b.next(MediaProtocol.ConferenceInvitedRequest.class);
        assertEquals(MediaProtocol.ConferenceType.CONF_T_VIDEO, inv.getConferenceType());
        assertEquals(a.fragment.cid, inv.getConferenceId());
        // The peer acknowledges and then accepts. The ChannelNumberInfo it receives gives the
        // channel it then announces in UserOnline.
        b.send(MediaProtocol.BeInvitedACK.newBuilder().setConferenceId(inv.getConferenceId())
                .setInviterUserUuid(inv.getInviterUserUuid()).build());
        b.send(MediaProtocol.ConferenceInvitedResponse.newBuilder().setConferenceId(inv.getConferenceId())
                .setInviterUserUuid(inv.getInviterUserUuid()).setInviteeUserUuid(b.uuid)
                .setInvitedYes(MediaProtocol.InviteResponse.ACCEPTED).build());
        MediaProtocol.ChannelNumberInfo ch = b.next(MediaProtocol.ChannelNumberInfo.class);
        b.send(MediaProtocol.UserOnline.newBuilder().setConferenceId(inv.getConferenceId()).setUserUuid(b.uuid)
                .setOnlineUser(ch.getUserChannelNumber()).setInviterUserUuid(inv.getInviterUserUuid()).build());
        // the caller's grid holds the callee's channel; the callee is told of the caller's
        List<?> members = (List<?>) field(a.fragment, "conferenceMembers");
        assertTrue(TestEnv.waitFor(() -> members.size() == 1, 8000));
        b.next(MediaProtocol.ConferenceOnlineMembers.class);
        assertTrue(TestEnv.waitFor(() -> "视频通话中".equals(text(a, R.id.call_from_to_introduction)), 3000));

        // When the peer quits this two-party call, the caller's screen must finish and show the
        // end toast.
        b.send(MediaProtocol.ConferenceQuitRequest.newBuilder().setConferenceId(inv.getConferenceId())
                .setUserUuid(b.uuid).build());
        assertTrue(TestEnv.waitFor(() -> a.isFinishing(), 8000));
        assertEquals("视频通话已结束!", TestEnv.lastToast());
    }

    @Test
    public void p15PushedMediaRaisesTheWindowThatCancelDismisses() throws Exception {
        server.accounts.register("p15a", "pa", "default");
        login("p15a");
        // The server pushes two camera ids to the logged-in app user, and the call must report
        // success.
        assertTrue(server.im().pushMedia(server.im().imUuid("p15a"), java.util.Arrays.asList("cam1", "cam2")));
        Intent[] s = new Intent[1];
        // Started services are taken from the queue until PushMediaToClientService appears. Its
        // extra holds the ids each followed by a space, for example "cam1 cam2 ".
        assertTrue(TestEnv.waitFor(() -> (s[0] = org.robolectric.Shadows.shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && s[0].getComponent().getClassName().equals(PushMediaToClientService.class.getName()), 15000));
        assertEquals("cam1 cam2 ", s[0].getStringExtra("com.alnonor.im.MEDIA_TO_CLIENT"));
        assertEquals("30秒后推送视频",
                SystemMessageManager.getInstance().getmDbSystemMessage().getFirst().getMContent());

        // Robolectric does not run a started service by itself, so the captured intent is handed
        // to the service by hand.
        Robolectric.buildIntentService(PushMediaToClientService.class, s[0]).handleIntent();
        TestEnv.pump(200);
        // The prompt is added straight to the window manager, so it is found as the last view
        // there and not inside an activity.
        ShadowWindowManagerImpl wm = Shadow.extract(ZApp.getInstance().getSystemService(Context.WINDOW_SERVICE));
        View w = wm.getViews().get(wm.getViews().size() - 1);
        assertEquals("是否播放推送视频", ((TextView) w.findViewById(R.id.pop_title)).getText().toString());
        w.findViewById(R.id.pop_cancel).performClick();
        assertTrue(!wm.getViews().contains(w));
    }

    @Test
    public void p14ACameraFromTheServersListPlaysInTheMonitorGridUntilStopped() throws Exception {
        server.accounts.register("p14a", "pa", "default");
        login("p14a");
        // The camera list arrives from the server after login; the test waits for a known camera,
        // by name and resource code, before choosing it.
        assertTrue(TestEnv.waitFor(() -> CameraManager.getInstance().getCameraList().stream()
                .anyMatch(c -> "龙华路口".equals(c.getCamera_name())
                        && "46010000001310000001".equals(c.getResource_code())), 8000));
        // as in a fresh process: the per-process MonitorControlUtils binds to the first home screen
        java.lang.reflect.Field one = MonitorControlUtils.class.getDeclaredField("instance");
        one.setAccessible(true);
        // An instance left over from an earlier test is paused first so that it stops its own
        // cameras, then cleared so that the home screen built next makes a new one.
        if (one.get(null) != null) ((MonitorControlUtils) one.get(null)).onPause();
        one.set(null, null);
        ActivityController<HomeActivityQQ> hc = Robolectric.buildActivity(HomeActivityQQ.class).setup();
        View root = hc.get().getWindow().getDecorView();
        hc.get().findViewById(R.id.qq_home_tab0).performClick();
        // The add button of the first slot carries the tag camaddbtn0 and appears only once the
        // monitor tab has been laid out.
        assertTrue(TestEnv.waitFor(() -> root.findViewWithTag("camaddbtn0") != null, 5000));
        SelectCameraActivity sel = tap(root.findViewWithTag("camaddbtn0"), SelectCameraActivity.class);
        hc.pause();   // its monitor page stops its cameras 50 ms later
        // Advancing 100 ms lets that 50 ms stop run before the camera is picked, so it cannot
        // clear the new choice.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ExpandableListView streets = sel.findViewById(R.id.expandlistview);
        int g = 0;
        while (!"龙华路".equals(streets.getExpandableListAdapter().getGroup(g))) g++;
        streets.expandGroup(g);
        // performItemClick takes a flat position: group g sits at g and, once expanded, its first
        // child sits at g + 1 (this holds while the earlier groups stay collapsed).
        streets.performItemClick(streets.getExpandableListAdapter().getChildView(g, 0, true, null, streets), g + 1, 0);
        sel.findViewById(R.id.iv_title_right).performClick();
        hc.resume();   // back on the monitor page
        FrameLayout window = root.findViewById(R.id.sfplay1);
        // Playing means the first slot has a conference id and its frame holds exactly one child;
        // the assertion message dumps state to show which half is missing.
        boolean playing = TestEnv.waitFor(() -> CMManager.cameraCids.get(0) != null && window.getChildCount() == 1, 15000);
        assertTrue(CMManager.cameraCids + " " + MonitorControlUtils.fragType + " " + window.getChildCount() + " "
                + java.util.Arrays.toString((Object[]) field(MonitorControlUtils.getInstance(null), "channelNumberInfos"))
                + MonitorControlUtils.getInstance(null).conferenceMems + TestEnv.lastToast(), playing);
        // Deleting the slot must clear both the id and the frame synchronously, with no waiting.
        root.findViewWithTag("camdelbtn0").performClick();
        assertEquals(null, CMManager.cameraCids.get(0));
        assertEquals(0, window.getChildCount());
    }

    @Test
    public void p12MonitorRequestOpensTheMonitoredScreenOrIsRefusedByTheSetting() throws Exception {
        server.accounts.register("p12a", "pa", "default");
        server.accounts.register("p12b", "pb", "default");
        ImPeer b = new ImPeer("p12b", "pb");
        long a = server.im().imUuid("p12a");
        login("p12a");
        // The same request is sent twice: first with monitoring allowed, then after monitor_access
        // has been set to 0.
        MediaProtocol.ConferenceMonitorCreateRequest ask = MediaProtocol.ConferenceMonitorCreateRequest.newBuilder()
                .setFromUserUuid(b.uuid).setToUserUuid(a)
                .setConferenceType(MediaProtocol.ConferenceType.CONF_T_MONITOR).build();
        b.send(ask);
        b.next(MediaProtocol.BeInvitedACK.class);
        // The incoming request must launch the conference screen with AV_TYPE 14.
        assertEquals(14, started(AVConferenceActivity.class).getIntExtra(UC.AV_TYPE, 0));
        // The first session is never ended, so the flag is cleared by hand; the second request is
        // then judged by the setting and not by that open session.
        com.alnonor.im.manager.MgrAVConference.getInstance().isBusy = false;

        // Stored as 0, the setting makes the app answer the request REFUSED; finally restores 1,
        // the value under which the first request was accepted.
        com.alnonor.im.tool.UDataAccess.saveInt(ZApp.getInstance(), "monitor_access", 0);
        try {
            b.send(ask);
            assertEquals(MediaProtocol.InviteResponse.REFUSED,
                    b.next(MediaProtocol.ConferenceInviteResult.class).getInvitedYes());
        } finally {
            com.alnonor.im.tool.UDataAccess.saveInt(ZApp.getInstance(), "monitor_access", 1);
        }

        // The app user asks to watch the peer (the friend page's monitor button): 正在查看视频 once the peer has joined.
        AVConferenceActivity w = Robolectric.buildActivity(AVConferenceActivity.class, new Intent(ZApp.getInstance(),
                AVConferenceActivity.class).putExtra(UC.AV_TYPE, 34).putExtra(UC.AV_INVITED_UUID, new long[] {b.uuid})).setup().get();
        // Opening the screen with AV_TYPE 34 and the peer's uuid makes the app send a
        // ConferenceMonitoredCreateRequest; the peer then accepts that conference and joins it.
        MediaProtocol.ConferenceMonitoredCreateRequest req = b.next(MediaProtocol.ConferenceMonitoredCreateRequest.class);
        assertTrue(TestEnv.waitFor(() -> "等待对方接听...".equals(text(w, R.id.call_from_to_introduction)), 8000));
        b.send(MediaProtocol.ConferenceInvitedResponse.newBuilder().setConferenceId(req.getConferenceId())
                .setInviterUserUuid(a).setInviteeUserUuid(b.uuid).setInvitedYes(MediaProtocol.InviteResponse.ACCEPTED).build());
        online(b, req.getConferenceId());
        assertTrue(TestEnv.waitFor(() -> "正在查看视频".equals(text(w, R.id.call_from_to_introduction)), 8000));
        // the watcher hangs up: the share is over on both sides, and no row of it is left to join
        assertTrue(listed(req.getConferenceId()));
        w.findViewById(R.id.call_btn_hangup).performClick();
        // Hanging up must reach the peer as a ConferenceClosed for the same conference id.
        assertEquals(req.getConferenceId(), b.next(MediaProtocol.ConferenceClosed.class).getConferenceId());
        assertTrue(TestEnv.waitFor(() -> !listed(req.getConferenceId()), 5000));
    }

    @Test
    public void p11RefusedCallTellsTheCallerAndCloses() throws Exception {
        server.accounts.register("p11c", "pa", "default");
        server.accounts.register("p11d", "pb", "default");
        ImPeer b = new ImPeer("p11d", "pb");
        AVConferenceActivity a = call("p11c", b);
        MediaProtocol.ConferenceInvitedRequest inv = b.next(MediaProtocol.ConferenceInvitedRequest.class);
        // The call is listed before any answer, so the final check shows that the row was removed
        // and not merely never added.
        assertTrue(listed(inv.getConferenceId()));
        b.send(MediaProtocol.ConferenceInvitedResponse.newBuilder().setConferenceId(inv.getConferenceId())
                .setInviterUserUuid(inv.getInviterUserUuid()).setInviteeUserUuid(b.uuid)
                .setInvitedYes(MediaProtocol.InviteResponse.REFUSED).build());
        assertTrue(TestEnv.waitFor(() -> a.isFinishing(), 8000));
        assertEquals("对方已拒绝", TestEnv.lastToast());
        // the callee, who never joined, is told the call is over (its 会议消息 drops it)
        assertEquals(inv.getConferenceId(), b.next(MediaProtocol.ConferenceClosed.class).getConferenceId());
        // and so is the caller, who left last: its 会议消息 list keeps no row of the call
        assertTrue(TestEnv.waitFor(() -> !listed(inv.getConferenceId()), 5000));
    }

    /** Peer p makes a video conference, goes online in it and invites to. */
    private static String conference(ImPeer p, long to) throws Exception {
        // The peer hosts the conference and joins it through online() before inviting, so the
        // invitee finds a conference that already has one member.
        p.send(MediaProtocol.ConferenceCreateRequest.newBuilder().setMessageUuid("m" + p.uuid)
                .setConferenceType(MediaProtocol.ConferenceType.CONF_T_VIDEO).setHostUuid(p.uuid).build());
        String cid = p.next(MediaProtocol.ConferenceCreateResponse.class).getConferenceId();
        online(p, cid);
        p.send(MediaProtocol.ConferenceInviteRequest.newBuilder().setConferenceId(cid).setInviterUserUuid(p.uuid)
                .addInviteeUserUuid(to).build());
        return cid;
    }

    private static void online(ImPeer p, String cid) throws Exception {
        // The peer waits for its ChannelNumberInfo, echoes the channel number in UserOnline, and
        // treats the member list it receives as confirmation of the join.
        MediaProtocol.ChannelNumberInfo ch = p.next(MediaProtocol.ChannelNumberInfo.class);
        p.send(MediaProtocol.UserOnline.newBuilder().setConferenceId(cid).setUserUuid(p.uuid)
                .setOnlineUser(ch.getUserChannelNumber()).setMessageUuid("o" + p.uuid).build());
        p.next(MediaProtocol.ConferenceOnlineMembers.class);
    }

    @Test
    public void p11IncomingCallAcceptedWhileBusyToOthersHungUpThenAMeetingJoinedFromTheList() throws Exception {
        for (String u : new String[] {"p11e", "p11f", "p11g"}) server.accounts.register(u, "pa", "default");
        long a = server.im().imUuid("p11e");
        login("p11e");
        ImPeer b = new ImPeer("p11f", "pa");
        ImPeer c = new ImPeer("p11g", "pa");
        // b calls first, and the app must ask for the incoming-call screen with AV_TYPE 23.
        String call = conference(b, a);
        Intent in = started(AVConferenceActivity.class);
        assertEquals(23, in.getIntExtra(UC.AV_TYPE, 0));
        AVConferenceActivity s = Robolectric.buildActivity(AVConferenceActivity.class, in).setup().get();
        assertEquals("邀请你进行视频通话", text(s, R.id.call_from_to_introduction));
        // a second caller meanwhile is told the line is busy
        String meeting = conference(c, a);
        // c's invitation arrives while b's call is still ringing and not yet accepted.
        assertEquals(MediaProtocol.InviteResponse.BUSY, c.next(MediaProtocol.ConferenceInviteResult.class).getInvitedYes());

        // Accepting makes the app go online in b's conference, and b must be told so.
        s.findViewById(R.id.call_btn_accept).performClick();
        assertEquals(a, b.next(MediaProtocol.ConferenceUserOnline.class).getUserUuid());
        List<?> members = (List<?>) field(s.fragment, "conferenceMembers");
        assertTrue(TestEnv.waitFor(() -> members.size() == 1, 8000));
        assertTrue(TestEnv.waitFor(() -> "视频通话中".equals(text(s, R.id.call_from_to_introduction)), 3000));
        s.findViewById(R.id.call_btn_hangup).performClick();
        assertTrue(TestEnv.waitFor(s::isFinishing, 5000));
        assertEquals("视频通话已结束!", TestEnv.lastToast());
        // Hanging up closes the two-party call for b as well.
        assertEquals(call, b.next(MediaProtocol.ConferenceClosed.class).getConferenceId());

        // the busy caller's meeting is listed; joining it puts both in one conference
        MeetingActivity m = Robolectric.buildActivity(MeetingActivity.class).setup().get();
        ListView list = m.findViewById(R.id.metting_list);
        int row = 0;
        while (!meeting.equals(((com.gx.im.data.ImConferenceNotice) list.getAdapter().getItem(row)).getmConferenceId())) row++;
        // The join button is taken from a row built by the list's own adapter.
        View join = list.getAdapter().getView(row, null, list).findViewById(R.id.metting_add);
        AVConferenceActivity j = tap(join, AVConferenceActivity.class);
        assertEquals(35, j.sig_type);
        assertEquals(a, c.next(MediaProtocol.ConferenceUserOnline.class).getUserUuid());
        List<?> joined = (List<?>) field(j.fragment, "conferenceMembers");
        assertTrue(TestEnv.waitFor(() -> joined.size() == 1, 8000));
        j.findViewById(R.id.call_btn_hangup).performClick();
        // c is still in the meeting, so the app leaving reaches c as ConferenceUserOffline.
        assertEquals(a, c.next(MediaProtocol.ConferenceUserOffline.class).getUserUuid());
    }

    @Test
    public void p11SharingMyVideoFromTheSideMenuTellsFriendsUntilHungUp() throws Exception {
        server.accounts.register("p11s", "pa", "default");
        server.accounts.register("p11t", "pa", "default");
        ImPeer b = new ImPeer("p11t", "pa");
        long a = server.im().imUuid("p11s");
        befriend(a, b.uuid);
        login("p11s");
        HomeActivityQQ h = Robolectric.buildActivity(HomeActivityQQ.class).setup().get();
        // itemProfile is a private side-menu item of the home screen; it is read by reflection and
        // tapped.
        AVConferenceActivity s = tap((View) field(h, "itemProfile"), AVConferenceActivity.class);
        assertEquals(31, s.sig_type);
        // b was befriended beforehand and must receive a ConferenceMonitorCreateInfo naming the
        // app user.
        MediaProtocol.ConferenceMonitorCreateInfo info = b.next(MediaProtocol.ConferenceMonitorCreateInfo.class);
        assertEquals(a, info.getMonitoredUserUuid());
        assertTrue(TestEnv.waitFor(() -> "正在共享视频".equals(text(s, R.id.call_from_to_introduction)), 8000));
        s.findViewById(R.id.call_btn_hangup).performClick();
        assertTrue(TestEnv.waitFor(s::isFinishing, 5000));
        assertEquals("视频分享已结束", TestEnv.lastToast());
    }

    @Test
    public void p13TalkGroupJoinedAfterLoginTalksWhileHeldAndIsLeft() throws Exception {
        server.accounts.register("p13a", "pa", "default");
        server.accounts.register("p13b", "pa", "default");
        // The app user's im.talkgroup value is 7013. b joins conference 7013 before the app logs
        // in, so b is told when the app arrives.
        server.accounts.put("p13a", "im.talkgroup", "7013");
        long a = server.im().imUuid("p13a");
        ImPeer b = new ImPeer("p13b", "pa");
        b.send(MediaProtocol.ConferenceJoinRequest.newBuilder().setConferenceId("7013").setUserUuid(b.uuid)
                .setConferenceType(MediaProtocol.ConferenceType.CONF_T_AUDIO).setMessageUuid("j").build());
        online(b, "7013");
        login("p13a");
        HomeActivityQQ h = Robolectric.buildActivity(HomeActivityQQ.class).setup().get();
        ImageView talk = h.findViewById(R.id.talkback);
        // joined 3 s after the home screen opens
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(a, b.next(MediaProtocol.ConferenceUserOnline.class).getUserUuid());
        // After joining the button shows gold_01. Pressing switches it to the talking image and
        // releasing switches it back, each checked right after the event without waiting.
        assertTrue(TestEnv.waitFor(() -> image(talk) == R.drawable.bottom_center_gold_01, 5000));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(R.drawable.bottom_center_talking, image(talk));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(R.drawable.bottom_center_gold_01, image(talk));

        // The broadcast makes the app leave the group: b sees it go offline and the button turns
        // grey.
        h.sendBroadcast(new Intent(HomeActivityQQ.ACTION_NAME_LEAVE_DEFAULT_GROUP));
        assertEquals(a, b.next(MediaProtocol.ConferenceUserOffline.class).getUserUuid());
        assertTrue(TestEnv.waitFor(() -> image(talk) == R.drawable.bottom_center_grey, 5000));
    }

    @Test
    public void p10SettingsAboutMapDownloadAndChatRecordScreensOpenFromTheirCallers() throws Exception {
        server.accounts.register("p10a", "pa", "default");
        server.accounts.register("p10b", "pa", "default");
        ImPeer b = new ImPeer("p10b", "pa");
        befriend(server.im().imUuid("p10a"), b.uuid);
        login("p10a");
        HomeActivityQQ h = Robolectric.buildActivity(HomeActivityQQ.class).setup().get();
        // Each screen is reached by tapping the control that opens it and is checked by the intent
        // the app starts; the settings screen stays open for three taps.
        AccountSettingActivity set = tap((View) field(h, "itemSettings"), AccountSettingActivity.class);
        tap(set.findViewById(R.id.rl_normal_setting), SettingCommonActivity.class);
        SettingAboutUsActivity about = tap(set.findViewById(R.id.rl_about_us), SettingAboutUsActivity.class);
        assertTrue(text(about, R.id.about_us_version).startsWith("版本号："));
        tap(set.findViewById(R.id.rl_map), MapDownloadActivity.class);

        assertTrue(TestEnv.waitFor(() -> MgrFriendInfo.getInstance().mMapUserInfo.get(b.uuid) != null, 5000));
        android.app.Activity chat = Robolectric.buildActivity(ChatPageActivity.class,
                ChatPageActivity.createIntent(MgrFriendInfo.getInstance().mMapUserInfo.get(b.uuid))).setup().get();
        // The record button lives in the top bar of the chat page's first support fragment.
        View record = ((android.support.v4.app.FragmentActivity) chat).getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.topbar_right_btn);
        ChatRecordActivity rec = tap(record, ChatRecordActivity.class);
        tap(rec.findViewById(R.id.ll_record_find), ChatRecordDetailActivity.class);
    }

    @Test
    public void p12ConfirmingTheCameraSettingUnchangedKeepsTheStoredRefusal() throws Exception {
        com.alnonor.im.tool.UDataAccess.saveInt(ZApp.getInstance(), "monitor_access", 0);
        try {
            // visible() attaches the activity's window, which the popup needs to show.
            SettingCommonActivity s = Robolectric.buildActivity(SettingCommonActivity.class).setup().visible().get();
            s.findViewById(R.id.setting_layout_camera).performClick();
            // After this choice the value must still read 0; the fallback 1 would show that the
            // value had been removed.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.camera_btn_02).performClick();
            assertEquals(0, com.alnonor.im.tool.UDataAccess.getInt(ZApp.getInstance(), "monitor_access", 1));
        } finally {
            com.alnonor.im.tool.UDataAccess.saveInt(ZApp.getInstance(), "monitor_access", 1);
        }
    }

    @Test
    public void p11MeetingPromptClosesWhenItsCountdownEnds() {
        Robolectric.buildActivity(com.alnonor.im.AVDialogActivity.class).setup();
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // 6.5 s of main-looper time must be enough for the countdown to dismiss the prompt.
        TestEnv.pump(6500);
        assertFalse(prompt.isShowing());
    }
}
