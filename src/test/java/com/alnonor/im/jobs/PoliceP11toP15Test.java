package com.alnonor.im.jobs;

import static org.junit.Assert.assertEquals;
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
import stubserver.StubServer;

/** Police IM jobs P11 (calls), P12 (being monitored), P13 (talk group), P14 (cameras), P15 (push media). */
@RunWith(RobolectricTestRunner.class)
public class PoliceP11toP15Test {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestEnv.pointAppAtThisMachine();
    }

    /** Logs the app's user in and opens the call screen on peer as the chat page's video-call item does. */
    private AVConferenceActivity call(String me, PoliceP5P6P10Test.Peer peer) throws Exception {
        login(me);
        Intent i = new Intent(ZApp.getInstance(), AVConferenceActivity.class);
        i.putExtra(UC.AV_TYPE, 21);
        i.putExtra(UC.AV_INVITED_UUID, new long[] {peer.uuid});
        return Robolectric.buildActivity(AVConferenceActivity.class, i).setup().get();
    }

    private static void login(String me) {
        android.app.Activity l = Robolectric.buildActivity(com.alnonor.im.LoginActivity.class).setup().get();
        ((android.widget.TextView) l.findViewById(R.id.et_login_userid)).setText(me);
        ((android.widget.TextView) l.findViewById(R.id.et_login_password)).setText("pa");
        l.findViewById(R.id.bt_login_login).performClick();
        Intent[] h = new Intent[1];
        assertTrue("login " + TestEnv.lastToast(), TestEnv.waitFor(() -> (h[0] = org.robolectric.Shadows.shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && h[0].getComponent().getClassName().equals(com.alnonor.im.HomeActivityQQ.class.getName()), 10000));
    }

    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = AVConferenceFragment.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void p11VideoCallAcceptedConnectsBothAndEndsWhenThePeerHangsUp() throws Exception {
        server.accounts.register("p11a", "pa", "default");
        server.accounts.register("p11b", "pb", "default");
        PoliceP5P6P10Test.Peer b = new PoliceP5P6P10Test.Peer("p11b", "pb");
        AVConferenceActivity a = call("p11a", b);
        MediaProtocol.ConferenceInvitedRequest inv = b.next(MediaProtocol.ConferenceInvitedRequest.class);
        assertEquals(MediaProtocol.ConferenceType.CONF_T_VIDEO, inv.getConferenceType());
        assertEquals(a.fragment.cid, inv.getConferenceId());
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
        assertEquals("视频通话中", ((android.widget.TextView) a.findViewById(R.id.call_from_to_introduction))
                .getText().toString());

        b.send(MediaProtocol.ConferenceQuitRequest.newBuilder().setConferenceId(inv.getConferenceId())
                .setUserUuid(b.uuid).build());
        assertTrue(TestEnv.waitFor(() -> a.isFinishing(), 8000));
        assertEquals("视频通话已结束!", TestEnv.lastToast());
    }

    @Test
    public void p15PushedMediaRaisesTheWindowThatCancelDismisses() throws Exception {
        server.accounts.register("p15a", "pa", "default");
        login("p15a");
        assertTrue(server.im().pushMedia(server.im().imUuid("p15a"), java.util.Arrays.asList("cam1", "cam2")));
        Intent[] s = new Intent[1];
        assertTrue(TestEnv.waitFor(() -> (s[0] = org.robolectric.Shadows.shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && s[0].getComponent().getClassName().equals(PushMediaToClientService.class.getName()), 8000));
        assertEquals("cam1 cam2 ", s[0].getStringExtra("com.alnonor.im.MEDIA_TO_CLIENT"));
        assertEquals("30秒后推送视频",
                SystemMessageManager.getInstance().getmDbSystemMessage().getFirst().getMContent());

        Robolectric.buildIntentService(PushMediaToClientService.class, s[0]).handleIntent();
        TestEnv.pump(200);
        ShadowWindowManagerImpl wm = Shadow.extract(ZApp.getInstance().getSystemService(Context.WINDOW_SERVICE));
        View w = wm.getViews().get(wm.getViews().size() - 1);
        assertEquals("是否播放推送视频", ((TextView) w.findViewById(R.id.pop_title)).getText().toString());
        w.findViewById(R.id.pop_cancel).performClick();
        assertTrue(!wm.getViews().contains(w));
    }

    @Test
    public void p14CamerasFromTheServersDataFileAreListed() throws Exception {
        server.accounts.register("p14a", "pa", "default");
        login("p14a");
        assertTrue(TestEnv.waitFor(() -> CameraManager.getInstance().getCameraList().stream()
                .anyMatch(c -> "龙华路口".equals(c.getCamera_name())
                        && "46010000001310000001".equals(c.getResource_code())), 8000));
    }

    @Test
    public void p12MonitorRequestOpensTheMonitoredScreenOrIsRefusedByTheSetting() throws Exception {
        server.accounts.register("p12a", "pa", "default");
        server.accounts.register("p12b", "pb", "default");
        PoliceP5P6P10Test.Peer b = new PoliceP5P6P10Test.Peer("p12b", "pb");
        long a = server.im().imUuid("p12a");
        login("p12a");
        MediaProtocol.ConferenceMonitorCreateRequest ask = MediaProtocol.ConferenceMonitorCreateRequest.newBuilder()
                .setFromUserUuid(b.uuid).setToUserUuid(a)
                .setConferenceType(MediaProtocol.ConferenceType.CONF_T_MONITOR).build();
        b.send(ask);
        b.next(MediaProtocol.BeInvitedACK.class);
        Intent[] s = new Intent[1];
        assertTrue(TestEnv.waitFor(() -> (s[0] = org.robolectric.Shadows.shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && s[0].getComponent().getClassName().equals(AVConferenceActivity.class.getName()), 8000));
        assertEquals(14, s[0].getIntExtra(UC.AV_TYPE, 0));
        com.alnonor.im.manager.MgrAVConference.getInstance().isBusy = false;

        com.alnonor.im.tool.UDataAccess.saveInt(ZApp.getInstance(), "monitor_access", 0);
        try {
            b.send(ask);
            assertEquals(MediaProtocol.InviteResponse.REFUSED,
                    b.next(MediaProtocol.ConferenceInviteResult.class).getInvitedYes());
        } finally {
            com.alnonor.im.tool.UDataAccess.saveInt(ZApp.getInstance(), "monitor_access", 1);
        }
    }

    @Test
    public void p11RefusedCallTellsTheCallerAndCloses() throws Exception {
        server.accounts.register("p11c", "pa", "default");
        server.accounts.register("p11d", "pb", "default");
        PoliceP5P6P10Test.Peer b = new PoliceP5P6P10Test.Peer("p11d", "pb");
        AVConferenceActivity a = call("p11c", b);
        MediaProtocol.ConferenceInvitedRequest inv = b.next(MediaProtocol.ConferenceInvitedRequest.class);
        b.send(MediaProtocol.ConferenceInvitedResponse.newBuilder().setConferenceId(inv.getConferenceId())
                .setInviterUserUuid(inv.getInviterUserUuid()).setInviteeUserUuid(b.uuid)
                .setInvitedYes(MediaProtocol.InviteResponse.REFUSED).build());
        assertTrue(TestEnv.waitFor(() -> a.isFinishing(), 8000));
        assertEquals("对方已拒绝", TestEnv.lastToast());
    }
}
