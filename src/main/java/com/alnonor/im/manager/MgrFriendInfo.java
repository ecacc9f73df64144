/*
 * Keeps an in-memory cache of the signed-in account's friends and mirrors it in greenDAO tables.
 * The cache has three parts: a list of friend records, a map from user id to user info, and a map
 * from user id to contact entries. initData fills the cache once from the database, filtered by
 * the current account's user id. onResult, called by the IM message manager when a friend list
 * arrives, replaces the list and the user map and rewrites the tables. The add, delete and update
 * methods change the cache and the tables together, and the add and delete methods then run a
 * registered contact adapter on the UI thread.
 */
package com.alnonor.im.manager;

import com.alnonor.greendao.dao.DbFriendContactsDao;
import com.alnonor.greendao.dao.DbFriendInfoDao;
import com.alnonor.greendao.entity.DbFriendContacts;
import com.alnonor.greendao.entity.DbFriendInfo;
import com.alnonor.greendao.entity.DbUserInfo;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.adapter.ContactListAdapter;
import com.gx.im.data.ImFriendInfo;
import com.gx.im.data.ImUserInfo;
import com.gx.im.listener.FriendInfoListListener;
import com.gx.im.message.CFriendInfoList;
import com.gx.im.sdk.ImDataManager;
import com.gx.im.sdk.ImManager;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The singleton is built eagerly, and its constructor registers it with the message manager so
 * that friend-list messages reach onResult.
 */
public class MgrFriendInfo implements FriendInfoListListener {
    public static MgrFriendInfo mMgrFriendInfo = new MgrFriendInfo();
    /**
     * Set by initData or onResult and never reset here; until then, addFriend and deleteFriend do
     * nothing.
     */
    private boolean isInited = false;

    public List<DbFriendInfo> mDbFriendInfoList = new ArrayList<>();
    /**
     * Keyed by friend user id; addFriend uses containsKey on it to reject a friend that is already
     * cached.
     */
    public HashMap<Long, DbUserInfo> mMapUserInfo = new HashMap<>();
    /**
     * Filled only by initData and trimmed by deleteFriend; onResult leaves it as it is.
     */
    public HashMap<Long, LinkedList<DbFriendContacts>> mMapUserContact = new HashMap<>();

    public static MgrFriendInfo getInstance() {
        return mMgrFriendInfo;
    }

    private MgrFriendInfo() {
        ImManager.getInstance().getMessageManager().addListener(FriendInfoListListener.class, this);
    }

    /**
     * notifyDataChanged looks only for entries that are ContactListAdapter instances.
     */
    public List<Runnable> listRunnable = new ArrayList<>();

    /**
     * Runs its body only while the init flag is false, so a call after onResult keeps the server
     * data instead of reloading rows from the database.
     */
    public void initData() {
        synchronized (this) {
            if (!isInited) {
                QueryBuilder<DbFriendInfo> qb = ZApp.getInstance().getmDaoSession().getDbFriendInfoDao().queryBuilder();
                mDbFriendInfoList.clear();
                mDbFriendInfoList.addAll(qb.where(DbFriendInfoDao.Properties.MAccountUuid.eq(ImDataManager.getInstance().getUserInfo().getUserUuid())).list());
                for (DbFriendInfo friendInfo : mDbFriendInfoList) {
                    mMapUserInfo.put(friendInfo.getMUser_uuid(), friendInfo.getDbUserInfo());
                    QueryBuilder qb1 = ZApp.getInstance().getmDaoSession().getDbFriendContactsDao().queryBuilder();
                    qb1.where(DbFriendContactsDao.Properties.MAccountUuid.eq(ImDataManager.getInstance().getUserInfo().getUserUuid()));
                    // For example, friend id 12 gives the prefix "12_", which matches contact keys
                    // such as "12_home".
                    String contactKeyPrefix = friendInfo.getMUser_uuid() + "_";
                    qb1.where(DbFriendContactsDao.Properties.MUserUuid_ContactName.like(contactKeyPrefix + "%"));

                    LinkedList<DbFriendContacts> list = new LinkedList<>();
                    // LIKE treats '_' as a wildcard, so keep only keys that really start with this friend's id
                    for (Object contact : qb1.list()) {
                        if (((DbFriendContacts) contact).getMUserUuid_ContactName().startsWith(contactKeyPrefix)) {
                            list.add((DbFriendContacts) contact);
                        }
                    }
                    mMapUserContact.put(friendInfo.getMUser_uuid(), list);
                }
                isInited = true;
            }
        }
    }

    @Override
    public void onResult(CFriendInfoList msgUnsolicited) {
        synchronized (this) {
            // The flag is set first so that a later initData cannot replace this server list with
            // stored rows.
            isInited = true;
            LinkedList<ImFriendInfo> friendInfoList = msgUnsolicited.getFriendInfoList().getFriendInfoList();
            mDbFriendInfoList.clear();
            mMapUserInfo.clear();
            // The whole user-info and contact tables are cleared here, while only friend rows are
            // written back below.
            ZApp.getInstance().getmDaoSession().getDbUserInfoDao().deleteAll();
            ZApp.getInstance().getmDaoSession().getDbFriendContactsDao().deleteAll();
            for (ImFriendInfo info : friendInfoList) {
                DbFriendInfo dbFriendInfo = new DbFriendInfo();
                dbFriendInfo.init(info);
                mDbFriendInfoList.add(dbFriendInfo);
                mMapUserInfo.put(dbFriendInfo.getMUser_uuid(), dbFriendInfo.getDbUserInfo());
                // Each friend's state is pushed one by one, and refreshFriendState is then called
                // once after the tables are rewritten.
                MgrContact.getInstance().setFriendState(dbFriendInfo.getMUser_uuid(), info.getmState());
            }
            // The friend table is emptied and refilled from the new list in one transaction; true
            // asks greenDAO to set primary keys on the inserted entities.
            ZApp.getInstance().getmDaoSession().getDbFriendInfoDao().deleteAll();
            ZApp.getInstance().getmDaoSession().getDbFriendInfoDao().insertOrReplaceInTx(mDbFriendInfoList, true);
            // 重新应用头像
            ZApp.getInstance().runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    DBFile.getInstance().updateAvatars();
                }
            }, 2000L);

            MgrContact.getInstance().refreshFriendState();
        }
    }


    /**
     * Does nothing before init or when the user id is already in the map, so a duplicate is
     * neither listed nor stored; otherwise it writes contacts (if any), then user info, then the
     * friend row, and then notifies.
     */
    public void addFriend(DbFriendInfo dbFriendInfo) {
        synchronized (this) {
            if (!isInited) {
                return;
            }
            if (!mMapUserInfo.containsKey(dbFriendInfo.getMUser_uuid())) {
                mDbFriendInfoList.add(dbFriendInfo);
                mMapUserInfo.put(dbFriendInfo.getMUser_uuid(), dbFriendInfo.getDbUserInfo());
                if (dbFriendInfo.getDbFriendContactsList() != null) {
                    ZApp.getInstance().getmDaoSession().getDbFriendContactsDao().insertOrReplaceInTx(dbFriendInfo.getDbFriendContactsList());
                }
                ZApp.getInstance().getmDaoSession().getDbUserInfoDao().insertOrReplaceInTx(dbFriendInfo.getDbUserInfo());
                ZApp.getInstance().getmDaoSession().getDbFriendInfoDao().insertOrReplaceInTx(dbFriendInfo);
                notifyDataChanged();
            }
        }
    }

    /**
     * Only the first ContactListAdapter found is run, and any other runnables are ignored.
     */
    private void notifyDataChanged() {
        Iterator<Runnable> iterator = listRunnable.iterator();
        while (iterator.hasNext()) {
            Runnable runnable = iterator.next();
            if (runnable instanceof ContactListAdapter) {
                ZApp.getInstance().runOnUiThread(runnable);
                break;
            }
        }
    }

    /**
     * Returns early before init; a null argument skips every removal but still triggers the
     * notify, and the removals themselves run outside the lock.
     */
    public void deleteFriend(DbFriendInfo dbFriendInfo) {
        synchronized (this) {
            if (!isInited) {
                return;
            }
        }
        if (dbFriendInfo != null) {
            mDbFriendInfoList.remove(dbFriendInfo);
            mMapUserInfo.remove(Long.valueOf(dbFriendInfo.getMUser_uuid()));
            mMapUserContact.remove(Long.valueOf(dbFriendInfo.getMUser_uuid()));
            ZApp.getInstance().getmDaoSession().getDbFriendContactsDao().deleteInTx(dbFriendInfo.getDbFriendContactsList());
            ZApp.getInstance().getmDaoSession().getDbUserInfoDao().deleteInTx(dbFriendInfo.getDbUserInfo());
            ZApp.getInstance().getmDaoSession().getDbFriendInfoDao().deleteInTx(dbFriendInfo);
            // Also drops the friend's stored position so that no location remains for a removed
            // friend.
            MgrPositionInfo.getInstance().removeFriendPosition(dbFriendInfo.getMUser_uuid());
        }
        notifyDataChanged();
    }

    public DbFriendInfo getDbFriendInfo(Long userUuid) {
        for (DbFriendInfo info : mDbFriendInfoList) {
            // A linear scan comparing primitive values; a null id throws NullPointerException when
            // it is unboxed.
            if (info.getMUser_uuid() == userUuid.longValue()) {
                return info;
            }
        }
        return null;
    }

    /**
     * Returns the live cached list rather than a copy, so callers see later changes and can alter
     * the cache.
     */
    public List<DbFriendInfo> getDbFriendInfos() {
        return mDbFriendInfoList;
    }

    public ImFriendInfo getImFriendInfo(Long friendUuid) {
        // Searches the SDK's current friend list, not this cache, so the result can differ from
        // getDbFriendInfo.
        List<ImFriendInfo> mList = ImDataManager.getInstance().getFriendInfoList().getFriendInfoList();
        for (ImFriendInfo info : mList) {
            if (info.getUserInfo().getUserUuid() == friendUuid.longValue())
                return info;
        }
        return null;
    }

    public ImUserInfo getImUserInfo(Long friendUuid) {
        // Looks the friend up twice, scanning the SDK list on each call.
        return getImFriendInfo(friendUuid) != null ? getImFriendInfo(friendUuid).getUserInfo() : null;
    }

    /**
     * Builds a fresh record from the user info and keeps the cached relationship, team name and
     * display name. When the friend is not cached, the list is unchanged, but the map and table
     * are still written.
     */
    public void updateFriendInfo(ImUserInfo userInfo) {
        DbFriendInfo dbFriendInfo = new DbFriendInfo();
        ImFriendInfo friendInfo = new ImFriendInfo();
        friendInfo.init(userInfo);
        dbFriendInfo.init(friendInfo);

        for (DbFriendInfo dbFriend : mDbFriendInfoList) {
            if (dbFriend.getMUser_uuid() == dbFriendInfo.getMUser_uuid()) {
                dbFriendInfo.setMRelationship(dbFriend.getMRelationship());
                dbFriendInfo.setMTeamName(dbFriend.getMTeamName());
                dbFriendInfo.setMDisplayName(dbFriend.getMDisplayName());
                // Changing the list inside the for-each is only possible because break follows at
                // once; continuing the loop would throw ConcurrentModificationException.
                mDbFriendInfoList.remove(dbFriend);
                mDbFriendInfoList.add(dbFriendInfo);
                break;
            }
        }

        mMapUserInfo.put(dbFriendInfo.getMUser_uuid(), dbFriendInfo.getDbUserInfo());
        // updateInTx changes only an existing row and does not insert a missing one.
        ZApp.getInstance().getmDaoSession().getDbFriendInfoDao().updateInTx(dbFriendInfo);

        // 重新应用头像
        ZApp.getInstance().runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                DBFile.getInstance().updateAvatars();
            }
        }, 2000L);
    }

    /**
     * Unlike the ImUserInfo overload, it keeps only the cached relationship, takes the team and
     * display names from the incoming data, and does not schedule an avatar refresh.
     */
    public void updateFriendInfo(ImFriendInfo imFriendInfo) {
        DbFriendInfo dbFriendInfo = new DbFriendInfo();
        dbFriendInfo.init(imFriendInfo);
        for (DbFriendInfo dbFriend : mDbFriendInfoList) {
            if (dbFriend.getMUser_uuid() == dbFriendInfo.getMUser_uuid()) {
                dbFriendInfo.setMRelationship(dbFriend.getMRelationship());
                mDbFriendInfoList.remove(dbFriend);
                mDbFriendInfoList.add(dbFriendInfo);
                break;
            }
        }

        mMapUserInfo.put(dbFriendInfo.getMUser_uuid(), dbFriendInfo.getDbUserInfo());
        ZApp.getInstance().getmDaoSession().getDbFriendInfoDao().updateInTx(dbFriendInfo);
    }

    /**
     * When the SDK friend list is null or empty, it builds an ImUserInfo from the stored fields;
     * otherwise it looks the friend up by id, which returns null if the friend is absent.
     */
    public ImUserInfo getImUserInfo(DbUserInfo user) {
        List<ImFriendInfo> mList = ImDataManager.getInstance().getFriendInfoList().getFriendInfoList();
        ImUserInfo imUser = null;
        if (mList == null || mList.size() == 0) {
            imUser = new ImUserInfo(user.getMUserUuid(), user.getMUserOrg(),
                    user.getMUserId(), user.getMAvatarID(), user.getMSignature(),
                    user.getMUserName(), user.getMPassword(), user.getTalkgroupUuid());
        } else {
            imUser = getImUserInfo(user.getMUserUuid());
        }
        return imUser;
    }
}
