package com.alnonor.im.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.TestEnv;
import com.alnonor.im.ContactInfoActivity;
import com.alnonor.im.FriendPositionActivity;
import com.alnonor.im.HomeActivityQQ;
import com.alnonor.im.LoginActivity;
import com.alnonor.im.map.MapManager;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import com.google.protobuf.Message;
import java.util.concurrent.TimeUnit;
import stubserver.StubServer;
import trantor.Messages;

/** Police IM jobs P8 (nearby users) and P9 (own and friends' positions), the app's user against bare second clients. */
@RunWith(RobolectricTestRunner.class)
public class PoliceP8P9Test {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestEnv.pointAppAtThisMachine();
        // the app starts location once per process; the repeating fix of an earlier test went with its looper queue
        MapManager.getInstance().stopLocation();
        MapManager.getInstance().startLocation();
    }

    @After
    public void tearDown() {
        System.clearProperty(LocationClient.SETTING);
    }

    /** Puts the location stand-in (the device) at this point. */
    private static void stand(double lat, double lon) {
        System.setProperty(LocationClient.SETTING, lat + "," + lon);
    }

    private static Activity next(Class<? extends Activity> expected) {
        Intent[] i = new Intent[1];
        assertTrue("nothing opened " + expected.getSimpleName(), TestEnv.waitFor(() ->
                (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                        && expected.getName().equals(i[0].getComponent().getClassName()), 10000));
        return Robolectric.buildActivity(expected, i[0]).setup().get();
    }

    private static HomeActivityQQ appLogin(String user, String pw) {
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.et_login_userid)).setText(user);
        ((TextView) a.findViewById(R.id.et_login_password)).setText(pw);
        a.findViewById(R.id.bt_login_login).performClick();
        return (HomeActivityQQ) next(HomeActivityQQ.class);
    }

    /** The map tab's marker at this point, or null. */
    private static Marker markerAt(MapView map, double lat, double lon) {
        for (Marker m : map.getMap().getMarkersInBounds(null)) {
            if (Math.abs(m.getPosition().latitude - lat) < 1e-7 && Math.abs(m.getPosition().longitude - lon) < 1e-7) return m;
        }
        return null;
    }

    /**
     * Runs the main looper while its clock moves on, until done holds or ms of that clock pass: the location stand-in
     * reports a fix every 2 s of the looper's clock, which plain pumping does not move.
     */
    private static boolean advance(java.util.function.BooleanSupplier done, long ms) {
        for (long t = 0; t < ms; t += 200) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            if (TestEnv.waitFor(done, 50)) return true;
        }
        return done.getAsBoolean();
    }

    /** The next position the peer is told of, within 10 s of the looper's clock, or null. */
    private static Messages.PositionMessage told(ImPeer b) {
        Messages.PositionMessage[] p = new Messages.PositionMessage[1];
        advance(() -> {
            for (Message m; (m = b.got.poll()) != null; ) if (m instanceof Messages.PositionMessage) return (p[0] = (Messages.PositionMessage) m) != null;
            return false;
        }, 10000);
        return p[0];
    }

    private static Messages.PositionMessage at(double lat, double lon) {
        return Messages.PositionMessage.newBuilder().setLatitude(lat).setLongitude(lon).setMessageUuid("p").build();
    }

    @Test
    public void p9SharingFollowsTheFiveMetreRuleAndAFollowedFriendMovesOnTheMapUntilUnfollowed() throws Exception {
        server.accounts.register("p9a", "pa", "default");
        server.accounts.register("p9b", "pb", "default");
        ImPeer b = new ImPeer("p9b", "pb");
        long a = server.im().imUuid("p9a");
        ImPeer.store(server).befriend(a, b.uuid);
        stand(20.0500, 110.3900);
        HomeActivityQQ home = appLogin("p9a", "pa");

        // own position: the friend follows it; a move of about 11 m is sent, one of about 1 m is not
        b.send(Messages.SubscribePositionRequest.newBuilder().setMessageUuid("s").setFromUserUuid(b.uuid).setDstUserUuid(a).build());
        assertEquals(20.0500, told(b).getLatitude(), 1e-9);
        stand(20.0501, 110.3900);
        assertEquals(20.0501, told(b).getLatitude(), 1e-9);
        stand(20.05011, 110.3900);
        assertNull(told(b));

        // the friend's position: followed from the map tab's "关注位置", its marker moves, and stops once unfollowed
        home.findViewById(R.id.qq_home_tab1).performClick();
        MapView map = home.findViewById(R.id.baidumap);
        centre(home, map, 20.05);
        b.send(at(20.0504, 110.3904));
        follow(home);
        assertTrue(advance(() -> markerAt(map, 20.0504, 110.3904) != null, 5000));
        b.send(at(20.0506, 110.3906));
        assertTrue(advance(() -> markerAt(map, 20.0506, 110.3906) != null && markerAt(map, 20.0504, 110.3904) == null, 5000));
        follow(home);
        assertTrue(advance(() -> markerAt(map, 20.0506, 110.3906) == null, 5000));
        b.send(at(20.0508, 110.3908));
        TestEnv.pump(2000);
        assertNull(markerAt(map, 20.0508, 110.3908));
    }

    @Test
    public void p8NearbyUsersAreMarkedAndATapOpensTheirPageOfferingToAddOnlyTheStranger() throws Exception {
        server.accounts.register("p8a", "pa", "default");
        server.accounts.register("p8b", "pb", "default");
        server.accounts.register("p8c", "pc", "default");
        ImPeer b = new ImPeer("p8b", "pb"), c = new ImPeer("p8c", "pc");
        ImPeer.store(server).befriend(server.im().imUuid("p8a"), c.uuid);
        b.send(at(19.5002, 109.5980)); // 200 m west of the device, the friend 200 m east; 100 km from P9's users
        c.send(at(19.4998, 109.6020));
        stand(19.5000, 109.6000);
        HomeActivityQQ home = appLogin("p8a", "pa");
        home.findViewById(R.id.qq_home_tab1).performClick();
        MapView map = home.findViewById(R.id.baidumap);
        centre(home, map, 19.5);

        home.findViewById(R.id.friend_nearby_img).performClick();
        assertTrue(advance(() -> markerAt(map, 19.5002, 109.5980) != null && markerAt(map, 19.4998, 109.6020) != null, 10000));
        Activity stranger = tapMarker(home, map, 19.5002, 109.5980);
        assertEquals("p8b", ((TextView) stranger.findViewById(R.id.user_infos_name)).getText().toString());
        assertEquals("加为好友", ((TextView) stranger.findViewById(R.id.user_infos_btn_chat)).getText().toString());
        Activity friend = tapMarker(home, map, 19.4998, 109.6020);
        assertEquals("p8c", ((TextView) friend.findViewById(R.id.user_infos_name)).getText().toString());
        assertEquals("发消息", ((TextView) friend.findViewById(R.id.user_infos_btn_chat)).getText().toString());
    }

    /** Taps the window just above the marker's point (its icon stands on it) and returns the screen that opens. */
    private static Activity tapMarker(HomeActivityQQ home, MapView map, double lat, double lon) {
        TestEnv.pump(600); // the app drops a tap within 500 ms of the last one
        Point p = map.getMap().getProjection().toScreenLocation(markerAt(map, lat, lon).getPosition());
        int[] at = new int[2];
        map.getLocationInWindow(at);
        android.view.View window = home.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + p.x, at[1] + p.y - 2, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + p.x, at[1] + p.y - 2, 0));
        return next(ContactInfoActivity.class);
    }

    /** Taps the map tab's locate button and waits until the map is centred at the device's position. */
    private static void centre(HomeActivityQQ home, MapView map, double lat) {
        home.findViewById(R.id.button_locate).performClick();
        assertTrue(advance(() -> Math.abs(map.getMap().getMapStatus().target.latitude - lat) < 1e-3, 10000));
    }

    /** Opens "关注位置" from the map tab, taps the one friend's row (follow or unfollow) and saves. */
    private static void follow(HomeActivityQQ home) {
        home.findViewById(R.id.title_bar_right_tx).performClick();
        Activity pick = next(FriendPositionActivity.class);
        ListView list = pick.findViewById(R.id.position_friend);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        pick.findViewById(R.id.title_bar_right_btn).performClick();
    }
}
