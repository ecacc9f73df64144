/*
 * Checks that adding a member to a group whose member list was never loaded writes the member to
 * the app's database and leaves the in-memory list unloaded. The row is read straight from the
 * app's own DAO, so the check does not depend on the cache.
 */
package com.alnonor.im.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alnonor.haikoupolice.ZApp;
import com.gx.im.data.ImUserInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The group cache's handling of member notices, against the app's own database. */
@RunWith(RobolectricTestRunner.class)
public class MgrGroupInfoTest {

    @Test
    public void newMemberOfAGroupWhoseMembersAreNotLoadedIsStored() {
        ImUserInfo user = new ImUserInfo();
        user.setUserUuid(31);
        user.setUserId("p31");
        // Group 42 has never had its members fetched, so this call has no cached list to append
        // to.
        MgrGroupInfo.getInstance().addGroupMember(42, user);
        // Key 4231 is the row the test expects the add to have written. Its user id must be the
        // one set above.
        assertEquals("p31", ZApp.getInstance().getmDaoSession().getDbGroupMemberInfoDao().load(4231L).getMUserId());
        // The cache still reports no list for group 42. One added member does not stand in for a
        // full, loaded member list.
        assertNull(MgrGroupInfo.getInstance().getGroupMemberInfoList(42));
    }
}
