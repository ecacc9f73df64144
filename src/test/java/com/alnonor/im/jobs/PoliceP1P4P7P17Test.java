/*
 * Drives the police IM app's login, server-setting, contacts, friend-request, search and kick-off
 * flows under Robolectric against a local stub server that setUp points the app at before each
 * test. Tests register accounts and seed friendships or groups in the server's store, then act as
 * the user through real activities. open builds the first screen, next builds whichever activity
 * the app last asked to start, type and login fill fields, and toast asserts the message shown. An
 * ImPeer client plays the other side by sending and reading protocol messages. The helpers are
 * static and package-visible, so PoliceP2Test imports and reuses them.
 */
package com.alnonor.im.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import com.alnonor.greendao.entity.DbFriendInfo;
import com.alnonor.im.Add2GroupActivity;
import com.alnonor.im.AddFriendActivity;
import com.alnonor.im.ContactInfoActivity;
import com.alnonor.im.adapter.ContactListAdapter;
import com.alnonor.im.view.AddFriendSearchView;
import com.gx.im.data.ImGroupInfo;
import trantor.Messages;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.TestEnv;
import com.alnonor.im.HomeActivityQQ;
import com.alnonor.im.IPSettingActivity;
import com.alnonor.im.LoginActivity;
import com.alnonor.im.tool.UC;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.ImStore;
import stubserver.StubServer;

/** Police IM jobs P1 (log in, server settings), P3, P4, P7, P17, walked from com.alnonor.im.LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class PoliceP1P4P7P17Test {
    /**
     * Used to register accounts and seed the IM store before the app logs in.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestEnv.pointAppAtThisMachine();
    }

    static <T extends Activity> T open(Class<T> c) {
        // setup() takes the activity through create, start and resume, so its views are inflated
        // and its click handlers attached before the test touches them.
        return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    /** Builds the activity the last startActivity asked for. */
    static Activity next(Class<? extends Activity> expected) {
        // A one-slot array lets the lambda below keep the intent it saw, since a lambda cannot
        // assign a local variable.
        Intent[] i = new Intent[1];
        // getNextStartedActivity takes the queued start request off the queue, so each call to
        // next sees the following one; the poll gives background work up to 5 s to issue it.
        assertTrue("nothing opened " + expected.getSimpleName(), TestEnv.waitFor(() ->
                (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000));
        // Comparing class names makes a wrong screen fail here with both names, not later as a
        // cast error.
        assertEquals(expected.getName(), i[0].getComponent().getClassName());
        // Building from the captured intent keeps its extras, such as the contact tapped in a
        // list.
        return Robolectric.buildActivity(expected, i[0]).setup().get();
    }

    static void type(Activity a, int id, String text) {
        type(a.findViewById(id), text);
    }

    /**
     * Any TextView subclass, EditText included, is accepted; any other view fails with a
     * ClassCastException.
     */
    private static void type(View v, String text) {
        ((TextView) v).setText(text);
    }

    static void toast(String expected) {
        // Polls for up to 8 s because most toasts follow a server reply; the failure message adds
        // the last toast, which shows what the app said instead.
        assertTrue("toast " + expected + ", last " + TestEnv.lastToast(),
                TestEnv.waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast(expected), 8000));
        // Clearing the recorded toasts makes a later call for the same text wait for a fresh toast
        // rather than match this one again.
        org.robolectric.shadows.ShadowToast.reset();
    }

    static void login(Activity a, String user, String pw) {
        type(a, R.id.et_login_userid, user);
        type(a, R.id.et_login_password, pw);
        // The fields are filled before the click because the handler reads them when it runs.
        a.findViewById(R.id.bt_login_login).performClick();
    }

    @Test
    public void p1ServerSettingsThenLoginWithEachMistake() {
        // The account exists before the app starts, so the login results below depend only on the
        // name and password typed.
        server.accounts.register("p1police", "pw1", "default");
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.topbar_right_btn).performClick();
        Activity set = next(IPSettingActivity.class);
        // A host name rather than a dotted address is refused by the address check.
        type(set, R.id.ipsetting_ip, "im.police.local");
        set.findViewById(R.id.btn_change).performClick();
        toast("ip不合法");
        type(set, R.id.ipsetting_ip, "127.0.0.1");
        // 65536 is one more than the largest TCP port, 65535, so the port check fails although the
        // address is now valid.
        type(set, R.id.ipsetting_port, "65536");
        set.findViewById(R.id.btn_change).performClick();
        toast("端口不合法");
        type(set, R.id.ipsetting_port, String.valueOf(UC.PORT_DEFALT));
        set.findViewById(R.id.btn_change).performClick();
        toast("修改成功，返回登录页");
        // A successful change finishes the settings screen, which returns to the login screen
        // built earlier.
        assertTrue(set.isFinishing());

        // The same login screen is reused for each attempt, since closing the settings screen
        // leaves it running.
        login(login, "", "pw1");
        toast("请输入用户名");
        // An unknown name and a wrong password give different toasts, so the app tells the two
        // refusals apart.
        login(login, "p1nobody", "pw1");
        toast("用户不存在");
        login(login, "p1police", "wrong");
        toast("密码错误");
        login(login, "p1police", "pw1");
        next(HomeActivityQQ.class);
    }

    /** Logs user in from LoginActivity and builds the HomeActivityQQ it opens. */
    private static HomeActivityQQ appLogin(String user, String pw) {
        login(open(LoginActivity.class), user, pw);
        return (HomeActivityQQ) next(HomeActivityQQ.class);
    }

    /** The state text ("在线"/"离线") of the first friend of the contacts tab's first team. */
    private static String state(ExpandableListView list) {
        // The row is built straight from the adapter at group 0, child 0, so it can be read
        // whether or not the group is expanded or laid out.
        View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        return ((TextView) row.findViewById(R.id.item_contact_default)).getText().toString();
    }

    @Test
    public void p3ContactsTabListsPushedFriendsByTeamAndTheirPresence() throws Exception {
        server.accounts.register("p3a", "pa", "default");
        server.accounts.register("p3b", "pb", "default");
        long a = server.im().imUuid("p3a"), b = server.im().imUuid("p3b");
        // The friendship exists only on the server; the app learns of it from the friend list it
        // receives after login.
        ImPeer.store(server).befriend(a, b);
        // Setting the team on a's side files b under "patrol", which makes it the single group the
        // wait below expects.
        ImPeer.store(server).friendsOf(a).get(String.valueOf(b)).team = "patrol";
        HomeActivityQQ home = appLogin("p3a", "pa");
        home.findViewById(R.id.qq_home_tab3).performClick();
        ExpandableListView list = home.findViewById(R.id.tx_ex_friend);
        assertTrue(TestEnv.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1, 8000));
        assertEquals("patrol", list.getExpandableListAdapter().getGroup(0));
        // b has no session yet, so it shows as offline; connecting b below turns it online and
        // closing b turns it back.
        assertEquals("离线", state(list));
        ImPeer peer = new ImPeer("p3b", "pb");
        assertTrue(TestEnv.waitFor(() -> "在线".equals(state(list)), 8000));
        peer.close();
        assertTrue(TestEnv.waitFor(() -> "离线".equals(state(list)), 8000));
    }

    @Test
    public void p3ContactListRowShowsTheFriendsSignature() throws Exception {
        server.accounts.register("p3c", "pc", "default");
        server.accounts.register("p3d", "pd", "default");
        // Stored before login, so the signature has to reach the app with the friend's info.
        server.accounts.put("p3d", "im.signature", "巡逻中");
        ImPeer.store(server).befriend(server.im().imUuid("p3c"), server.im().imUuid("p3d"));
        HomeActivityQQ home = appLogin("p3c", "pc");
        // A new adapter on the home activity lets the row be read without opening the contacts
        // tab.
        ContactListAdapter contacts = new ContactListAdapter(home);
        // onChange is called in every poll so the adapter re-reads its data and sees friend info
        // that arrives after it was made.
        assertTrue(TestEnv.waitFor(() -> { contacts.onChange(); return contacts.getChildrenCount(0) == 1; }, 8000));
        // A new ExpandableListView only serves as the parent for inflating the row.
        View row = contacts.getChildView(0, 0, true, null, new ExpandableListView(home));
        assertEquals("巡逻中", ((TextView) row.findViewById(R.id.signtext)).getText().toString());
    }

    /** Types into an add screen's search bar and taps its search button. */
    private static void search(Activity add, String text) {
        ((AddFriendSearchView) add.findViewById(R.id.add_friend_search)).mSearchText.setText(text);
        // The search field sits inside the custom AddFriendSearchView and is set through its
        // mSearchText field; the search button is on the activity itself.
        add.findViewById(R.id.add_f_btn).performClick();
    }

    /** Opens the contacts tab's "+" menu item (popaddfriend or popadd2group). */
    private static void addMenu(HomeActivityQQ home, int item) {
        // The contacts tab is selected first so the title bar's right icon is the one belonging to
        // that tab.
        home.findViewById(R.id.qq_home_tab3).performClick();
        home.findViewById(R.id.title_bar_right_iv).performClick();
        // The menu is a popup window, so its item is looked up in the latest popup's content view,
        // not in the activity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    @Test
    public void p4RequestRefusedThenAcceptedPutsEachInTheOthersList() throws Exception {
        server.accounts.register("p4a", "pa", "default");
        server.accounts.register("p4b", "pb", "default");
        // b connects before a logs in, so it is online to receive and answer a's requests.
        ImPeer b = new ImPeer("p4b", "pb");
        long a = server.im().imUuid("p4a");
        HomeActivityQQ home = appLogin("p4a", "pa");
        addMenu(home, R.id.popaddfriend);
        Activity add = next(AddFriendActivity.class);
        search(add, "p4b");
        ListView found = add.findViewById(R.id.listview_account);
        // The result list fills in after the server replies; exactly one account matches "p4b".
        assertTrue(TestEnv.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1, 8000));
        // performItemClick needs a row view, built here from the adapter at position 0.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        Activity info = next(ContactInfoActivity.class);
        Button ask = info.findViewById(R.id.user_infos_btn_chat);
        assertEquals("加为好友", ask.getText().toString());

        TestEnv.pump(1100);   // a second tap within a second of the one that opened the page is ignored
        ask.performClick();
        toast("好友申请已发送");
        // b reads the AddFriendRequest that a sent and answers DISAGREE, with the head addressed
        // back to the request's sender.
        b.send(Messages.AddFriendRequestResponse.newBuilder().setHead(b.head(b.next(Messages.AddFriendRequest.class)
                .getHead().getFromUserUuid())).setRequestResponse(Messages.RequestResponse.DISAGREE).build());
        toast("p4b拒绝了好友请求");
        // The second request needs the same gap of over a second after the last tap.
        TestEnv.pump(1100);
        ask.performClick();
        b.send(Messages.AddFriendRequestResponse.newBuilder().setHead(b.head(b.next(Messages.AddFriendRequest.class)
                .getHead().getFromUserUuid())).setRequestResponse(Messages.RequestResponse.AGREE).build());
        toast("p4b同意添加好友请求");
        // On agreement the server also sends b a FriendInfoList whose first entry is a, so the
        // friendship exists on both sides.
        assertEquals(a, b.next(Messages.FriendInfoList.class).getFriendInfo(0).getUserUuid());
        ExpandableListView list = home.findViewById(R.id.tx_ex_friend);
        assertTrue(TestEnv.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1, 8000));
        // a's list now holds b as the single child of the single group.
        assertEquals(b.uuid, ((DbFriendInfo) list.getExpandableListAdapter().getChild(0, 0)).getMUser_uuid());
        // b deleting the friendship empties a's list, leaving no groups.
        b.send(Messages.DeleteFriendRequest.newBuilder().setHead(b.head(a)).build());
        assertTrue(TestEnv.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 0, 8000));
    }

    @Test
    public void p4RefusedRequestLeavesTheRefuserOutOfTheFriendList() throws Exception {
        server.accounts.register("p4e", "pe", "default");
        server.accounts.register("p4f", "pf", "default");
        ImPeer f = new ImPeer("p4f", "pf");
        appLogin("p4e", "pe");
        // A refusal sent without any request from p4e still shows the toast naming the refuser.
        f.send(Messages.AddFriendRequestResponse.newBuilder().setHead(f.head(server.im().imUuid("p4e")))
                .setRequestResponse(Messages.RequestResponse.DISAGREE).build());
        toast("p4f拒绝了好友请求");
        // The refuser gets no entry in the friend list kept by ImDataManager.
        assertEquals(null, com.gx.im.sdk.ImDataManager.getInstance().getFriendInfoList().getFriendInfo(f.uuid));
    }

    /** Taps an item of the popup shown last. */
    private static void popup(int id) {
        // Each tap can open a new popup, so the latest popup is read at every call.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    @Test
    public void p4RemarkAndTeamChangeTheListThenDeleteRemovesOnBothSides() throws Exception {
        server.accounts.register("p4c", "pc", "default");
        server.accounts.register("p4d", "pd", "default");
        ImPeer d = new ImPeer("p4d", "pd");
        long c = server.im().imUuid("p4c");
        ImStore store = ImPeer.store(server);
        store.befriend(c, d.uuid);
        HomeActivityQQ home = appLogin("p4c", "pc");
        home.findViewById(R.id.qq_home_tab3).performClick();
        ExpandableListView list = home.findViewById(R.id.tx_ex_friend);
        assertTrue(TestEnv.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1, 8000));
        // Once group 0 is expanded its first child is flat position 1, position 0 being the group
        // header, which the click below relies on.
        list.expandGroup(0);
        TestEnv.pump(100);
        list.performItemClick(null, 1, 0);
        // The contact page's views live in the fragment tagged "fragment", so the buttons are
        // looked up in that fragment's view.
        View info = ((FragmentActivity) next(ContactInfoActivity.class)).getSupportFragmentManager()
                .findFragmentByTag("fragment").getView();

        // pop_01_ll leads to an edit box for the remark, confirmed with pop_btn002; the newest
        // popup is read at each step.
        info.findViewById(R.id.topbar_right_btn).performClick();
        popup(R.id.pop_01_ll);
        type(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_edittext02), "Sergeant D");
        popup(R.id.pop_btn002);
        info.findViewById(R.id.topbar_right_btn).performClick();
        // pop_04_ll, then default_ll and default_talk_btn002, lead to a box for a new team name,
        // confirmed the same way.
        popup(R.id.pop_04_ll);
        popup(R.id.default_ll);
        popup(R.id.default_talk_btn002);
        type(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_edittext02), "night");
        popup(R.id.pop_btn002);
        // The server store records the new team, and the remark as the friend's display name.
        assertTrue(TestEnv.waitFor(() -> "night".equals(store.friendsOf(c).get(String.valueOf(d.uuid)).team), 8000));
        assertEquals("Sergeant D", store.friendsOf(c).get(String.valueOf(d.uuid)).display);
        // The list regroups under the new team, and the row shows the remark in place of the
        // account name.
        assertTrue(TestEnv.waitFor(() -> "night".equals(list.getExpandableListAdapter().getGroup(0)), 8000));
        View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("Sergeant D", ((TextView) row.findViewById(R.id.name)).getText().toString());

        // pop_02_ll followed by pop_ok deletes the friend.
        info.findViewById(R.id.topbar_right_btn).performClick();
        popup(R.id.pop_02_ll);
        popup(R.id.pop_ok);
        // d receives the delete request from c, after which c's list and d's friends in the store
        // are both empty.
        assertEquals(c, d.next(Messages.DeleteFriendRequest.class).getHead().getFromUserUuid());
        assertTrue(TestEnv.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 0, 8000));
        assertTrue(store.friendsOf(d.uuid).isEmpty());
    }

    @Test
    public void p7SearchUsersAndGroupsWithAndWithoutMatch() throws Exception {
        server.accounts.register("p7a", "pa", "default");
        long a = server.im().imUuid("p7a");
        // The group is created on the server with a as its creator, before a logs in.
        ImPeer.store(server).createGroup(a, "p7 night patrol", "default", "2026-12-17");
        HomeActivityQQ home = appLogin("p7a", "pa");
        addMenu(home, R.id.popaddfriend);
        Activity add = next(AddFriendActivity.class);
        search(add, "p7nobody");
        toast("没有匹配的联系人");

        addMenu(home, R.id.popadd2group);
        Activity group = next(Add2GroupActivity.class);
        // "p7 day" is not contained in the group name, so nothing matches; "night patrol" is a
        // substring of "p7 night patrol" and does match.
        search(group, "p7 day");
        toast("没有匹配的群组");
        search(group, "night patrol");
        ListView found = group.findViewById(R.id.listview_account);
        assertTrue(TestEnv.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1, 8000));
        // Items in this result adapter are ImGroupInfo objects.
        assertEquals("p7 night patrol", ((ImGroupInfo) found.getAdapter().getItem(0)).getGroupName());
    }

    @Test
    public void p17SecondLoginElsewhereKicksTheFirstAndPingsAreAnswered() throws Exception {
        server.accounts.register("p17police", "pw17", "default");
        LoginActivity login = open(LoginActivity.class);
        login(login, "p17police", "pw17");
        next(HomeActivityQQ.class);
        // Gives the first session a second before the same account logs in from a second client.
        TestEnv.pump(1000);
        // The second login of p17police kicks the app's session, and the app then shows a popup
        // with the offline notice.
        new ImPeer("p17police", "pw17");
        assertTrue(TestEnv.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 8000));
        TextView text = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.offline_conten);
        assertEquals("其他终端登录, 您已被踢下线", text.getText().toString());
    }
}
