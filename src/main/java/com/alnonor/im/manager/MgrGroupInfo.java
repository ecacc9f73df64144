/*
 * Keeps an in-memory cache of the current account's groups and each group's members, mirrored in
 * the greenDAO tables for DbGroupInfo and DbGroupMemberInfo. The cache is filled either from the
 * database by initData or from the server: a group list response replaces all groups and requests
 * each group's members, and each member list response then replaces that group's members in memory
 * and on disk. Group notifications add or remove single members, and callers can also add, delete
 * or update groups and members directly. All these paths share the isInited flag and the instance
 * monitor. Member rows are keyed by one long made by joining the group UUID's and user UUID's
 * decimal digits.
 */
package com.alnonor.im.manager;

import android.os.SystemClock;

import com.alnonor.greendao.dao.DbGroupInfoDao;
import com.alnonor.greendao.dao.DbGroupMemberInfoDao;
import com.alnonor.greendao.entity.DbGroupInfo;
import com.alnonor.greendao.entity.DbGroupMemberInfo;
import com.alnonor.haikoupolice.ZApp;
import com.gx.im.data.ImGroupChatMessage;
import com.gx.im.data.ImGroupInfo;
import com.gx.im.data.ImGroupMemberInfo;
import com.gx.im.data.ImMessageType;
import com.gx.im.data.ImUserInfo;
import com.gx.im.data.ImUserInfoChange;
import com.gx.im.listener.GroupInfoListListener;
import com.gx.im.listener.GroupMemberInfoListListener;
import com.gx.im.message.CGroupInfoList;
import com.gx.im.message.CGroupMemberInfoList;
import com.gx.im.sdk.ImDataManager;
import com.gx.im.sdk.ImManager;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MgrGroupInfo implements GroupInfoListListener,GroupMemberInfoListListener {
	/**
	 * Created eagerly when the class loads, so the constructor registers the listeners before any
	 * caller reaches getInstance.
	 */
	public static MgrGroupInfo mMgrGroupInfo = new MgrGroupInfo();
	private boolean isInited = false;
	/**
	 * Groups of the current account; getmDbGroupInfoList hands out this same list, so callers see
	 * later changes to it.
	 */
	private List<DbGroupInfo> mDbGroupInfoList = new ArrayList<DbGroupInfo>();
	/**
	 * Members per group, keyed by the group UUID as a decimal string (group 12 gives "12"). A
	 * missing key means the group's members are not cached, which is not the same as an empty
	 * list.
	 */
	private HashMap<String, LinkedList<ImGroupMemberInfo>> mImGroupMemberInfolist = new HashMap<String, LinkedList<ImGroupMemberInfo>>();
	/**
	 * After each group list response has been written to the database, each runnable here is
	 * posted to the UI thread; this class never removes entries.
	 */
	public List<Runnable> listRunnable = new ArrayList<Runnable>();
	public static MgrGroupInfo getInstance() {
		return mMgrGroupInfo;
	}

	private MgrGroupInfo() {
		// Registering here routes server group list and member list responses to the two onResult
		// overloads below.
		ImManager.getInstance().getMessageManager().addListener(GroupInfoListListener.class, this);
		ImManager.getInstance().getMessageManager().addListener(GroupMemberInfoListListener.class, this);
	}

	public void initData() {
		synchronized (this) {
			// Once isInited is set, by this method or by any server response, the database is not
			// read again, so a later call cannot load stale rows over server data.
			if(isInited == true){
				return;
			}
			QueryBuilder<DbGroupInfo> qb = ZApp.getInstance().getmDaoSession()
					.getDbGroupInfoDao().queryBuilder();
			mDbGroupInfoList.clear();
			// Only rows stored for the current account's UUID are loaded.
			mDbGroupInfoList.addAll(qb.where(
					DbGroupInfoDao.Properties.MAccountUuid.eq(ImDataManager
							.getInstance().getUserInfo().getUserUuid()))
					.list());
			for (DbGroupInfo i : mDbGroupInfoList) {
				QueryBuilder<DbGroupMemberInfo> qb2 = ZApp.getInstance()
						.getmDaoSession().getDbGroupMemberInfoDao()
						.queryBuilder();
				qb2.where(DbGroupMemberInfoDao.Properties.MGroupUuid.eq(i
						.getMGroupUuid()));
				// Member rows are selected by both the group and the current account.
				qb2.where(DbGroupMemberInfoDao.Properties.MAccountUuid.eq(
						ImDataManager.getInstance().getUserInfo().getUserUuid()));
				LinkedList<DbGroupMemberInfo> memberLists = new LinkedList<DbGroupMemberInfo>();
				memberLists.addAll(qb2.list());
				LinkedList<ImGroupMemberInfo> members = new LinkedList<ImGroupMemberInfo>();
				for (DbGroupMemberInfo info : memberLists) {
					ImGroupMemberInfo memberInfo = new ImGroupMemberInfo();
					memberInfo.setUserUuid(info.getMUserUuid());
					ImUserInfo userInfo = new ImUserInfo();
					userInfo.setUserUuid(info.getMUserUuid());
					userInfo.setUserId(info.getMUserId());
					userInfo.setUserName(info.getMUserName());
					userInfo.setUserOrg(info.getMUserOrg());
					userInfo.setAvatarID(info.getMAvatarID());
					userInfo.setSignature(info.getMSignature());
					memberInfo.setUserBasicInfo(userInfo);
					members.add(memberInfo);
				}
				// Every loaded group gets a list, even an empty one, so addGroupMember and
				// getGroupMemberInfoList treat it as cached.
				mImGroupMemberInfolist.put(""+i.getMGroupUuid(), members);
			}
			isInited = true;
		}
	}

	@Override
	/**
	 * 保存群组信息
	 */
	public void onResult(final CGroupInfoList msgUnsolicited) {
		synchronized (this) {
			// Set before the background work starts, so an initData call made afterwards returns
			// at once instead of reloading the older database rows.
			isInited = true;
		}
		final LinkedList<ImGroupInfo> mGroupInfoList = msgUnsolicited.getGroupInfoList().getGroupInfoList();
		ZApp.getInstance().runInBackground(new Runnable() {
			@Override
			public void run() {
				synchronized (MgrGroupInfo.this) {   // getDbGroupInfo and the other writers hold it too
					mDbGroupInfoList.clear();
					// Member lists are cleared as well; each group's list is refilled only when
					// its member response arrives, so until then getGroupMemberInfoList returns
					// null for that group.
					mImGroupMemberInfolist.clear();
					for (ImGroupInfo info : mGroupInfoList) {
						DbGroupInfo dbGroupInfo = new DbGroupInfo();
						dbGroupInfo.init(info);
						mDbGroupInfoList.add(dbGroupInfo);
						// 获取群成员
						ImManager.getInstance().getGroupMembers(info.getGroupUuid());
					}
				}
				// deleteAll empties the whole group table, for every account, and only this
				// response's groups are written back, so groups missing from the response are
				// removed from disk too.
				ZApp.getInstance().getmDaoSession().getDbGroupInfoDao().deleteAll();
				ZApp.getInstance().getmDaoSession().getDbGroupInfoDao().insertOrReplaceInTx(mDbGroupInfoList, true);
				
				// The avatar refresh runs on the UI thread 2000 ms after the groups are saved.
				ZApp.getInstance().runOnUiThreadDelay(new Runnable() {
					@Override
					public void run() {							
						//群组头像刷新
						DBFile.getInstance().updateGroupAvatars();
					}
				}, 2000);
				
				// Runs after the database write, so each callback sees the saved groups.
				for (Runnable r : listRunnable) {
					ZApp.getInstance().runOnUiThread(r);
				}
			}
		});
	};

	@Override
	public void onResult(final CGroupMemberInfoList rspMsg) {
		final CGroupMemberInfoList response = rspMsg;
		ZApp.getInstance().runInBackground(new Runnable() {
			@Override
			public void run() {
				LinkedList<ImGroupMemberInfo> imGroupMemberInfos = response.getGroupMemberInfoList().getGroupMemberInfoList();
				synchronized(MgrGroupInfo.this){
					// Marks the cache as filled so initData will not load database rows over this
					// response.
					isInited = true;
					if (mImGroupMemberInfolist.containsKey(""+response.getGroupUuid())) {
						mImGroupMemberInfolist.remove(""+response.getGroupUuid());
					}
					// The server's list replaces any earlier list for the group as a whole, with
					// no merging.
					mImGroupMemberInfolist.put(""+response.getGroupUuid(), imGroupMemberInfos);
				}
				
				QueryBuilder<DbGroupMemberInfo> qb = ZApp.getInstance().getmDaoSession().getDbGroupMemberInfoDao().queryBuilder();
				qb.where(DbGroupMemberInfoDao.Properties.MGroupUuid.eq(response.getGroupUuid()));
				qb.where(DbGroupMemberInfoDao.Properties.MAccountUuid.eq(ImDataManager
						.getInstance().getUserInfo().getUserUuid()));
				// The group's old rows for this account are deleted first, so members absent from
				// the response are also removed from disk.
				ZApp.getInstance().getmDaoSession().getDbGroupMemberInfoDao()
						.deleteInTx(qb.list());
				for (ImGroupMemberInfo info : imGroupMemberInfos) {
					DbGroupMemberInfo dbGroupMemberInfo = new DbGroupMemberInfo();
					dbGroupMemberInfo.init(info.getUserBasicInfo());
					dbGroupMemberInfo.setMGroupUuid(response.getGroupUuid());
					// Joins the digits, not a sum: group 12 and user 345 give "12345", so the key
					// is 12345. Long.parseLong throws NumberFormatException if the joined digits
					// exceed the long range.
					dbGroupMemberInfo.setMPkGroupAddUser(Long
							.parseLong(""
									+ response.getGroupUuid()
									+ info.getUserUuid()));
					// Each member is inserted in its own transaction.
					ZApp.getInstance().getmDaoSession().getDbGroupMemberInfoDao().insertOrReplaceInTx(dbGroupMemberInfo);
				}
				
				MgrContact.getInstance().refreshFriendState();
			}
		});
	}

	/**
	 * 收到群组通知消息
	 */
	public void onResult(final ImGroupChatMessage groupMessage) {
		// Only these four notification types are handled; any other message is ignored without
		// starting background work.
		if (ImMessageType.NEW_GROUP_MEMBER.equals(groupMessage.getMessageType()) 
				|| ImMessageType.DELETE_GROUP_MEMBER.equals(groupMessage.getMessageType())
				|| ImMessageType.DELETE_GROUP.equals(groupMessage.getMessageType())
				|| ImMessageType.EXIT_GROUP.equals(groupMessage.getMessageType())) {
			ZApp.getInstance().runInBackground(new Runnable() {
				@Override
				public void run() {
					synchronized (this) {
						int count = 0;
						// Sleeps up to three times, one second each, while isInited is false, then
						// goes on even if the cache is still empty.
						while (isInited == false && count < 3) {// 超时最多等待3秒
							SystemClock.sleep(1000);
							count++;
						}
					}
					if (ImMessageType.NEW_GROUP_MEMBER.equals(groupMessage
							.getMessageType())) {// 加入新的群成员
						addGroupMember(groupMessage.getGroupUuid(),
								groupMessage.getmUser());
					} else if (ImMessageType.EXIT_GROUP.equals(groupMessage
							.getMessageType())) { // 主动退群
						deleteGroupMember(groupMessage.getmUser().getUserUuid(),groupMessage.getGroupUuid());
					} else if (ImMessageType.DELETE_GROUP.equals(groupMessage /*解散群组*/
							.getMessageType())) {
						// A dissolved group returns here, so the cache and database are left
						// unchanged and MgrContact is not notified.
						return;
					} else if (ImMessageType.DELETE_GROUP_MEMBER.equals(groupMessage
							.getMessageType())) {	//被动退群
						// When the removed member is the current user, nothing is changed and
						// MgrContact is not notified.
						if (groupMessage.getmUser().getUserUuid() == ImDataManager.getInstance().getUserInfo().getUserUuid()) {
							return;
						}
						deleteGroupMember(groupMessage.getmUser().getUserUuid(),
								groupMessage.getGroupUuid());
					}
					// Reached for an added member, a member who left, and a member removed other
					// than the current user.
					MgrContact.getInstance().onGroupMemberChange(groupMessage.getGroupUuid()); //群成员有变动，刷新一下
				}
			});

		}
	}
	
	public List<DbGroupInfo> getmDbGroupInfoList() {
		return mDbGroupInfoList;
	}

	public void addGroupInfo(DbGroupInfo dbGroupInfo) {
		synchronized(this) {
			// Before the cache is filled the call does nothing, so the group is neither cached nor
			// stored.
			if(isInited == false) {
				return;
			}
			mDbGroupInfoList.add(dbGroupInfo);
		}
		ZApp.getInstance().getmDaoSession().getDbGroupInfoDao().insertOrReplaceInTx(dbGroupInfo);
	}
	
	public void deleteGroupInfo(long g_uuid) {
		synchronized (this) {
			if(isInited == false) {
				return;
			}
		}
		for(DbGroupInfo info : mDbGroupInfoList) {
			if(g_uuid == info.getMGroupUuid()) {
				synchronized (this) {
					deleteGroupInfo(info);
					// The break is needed because deleteGroupInfo(DbGroupInfo) removes this
					// element from mDbGroupInfoList, and continuing the for-each would throw
					// ConcurrentModificationException.
					break;
				}
			}
		}
	}
	
	public void deleteGroupInfo(DbGroupInfo dbGroupInfo) {
		LinkedList<Long> keys = new LinkedList<Long>();
		if (mImGroupMemberInfolist.containsKey(""+dbGroupInfo.getMGroupUuid())) {
			for (ImGroupMemberInfo memberInfo : mImGroupMemberInfolist.get(""+dbGroupInfo.getMGroupUuid())) {
				// Keys are built only from cached members. If the group's members are not cached,
				// this block is skipped and no member rows are deleted.
				keys.add(Long.parseLong("" + dbGroupInfo.getMGroupUuid()
						+ memberInfo.getUserUuid()));
			}
			ZApp.getInstance().getmDaoSession().getDbGroupMemberInfoDao().deleteByKeyInTx(keys);
			mImGroupMemberInfolist.remove(""+dbGroupInfo.getMGroupUuid());
		}
		synchronized(this) {
			// Removal uses equals on DbGroupInfo; the database row is deleted afterwards even if
			// the list held no equal element.
			mDbGroupInfoList.remove(dbGroupInfo);
		}
        ZApp.getInstance().getmDaoSession().getDbGroupInfoDao().delete(dbGroupInfo);
	}
	
	/**
	 * Returns the cached object itself, so changes made to it by the caller change the cache.
	 * Returns null when no cached group matches.
	 */
	public DbGroupInfo getDbGroupInfo(long gourpUuid) {
		synchronized (this) {
			for (DbGroupInfo info : mDbGroupInfoList) {
				if (gourpUuid == info.getMGroupUuid()) {
					return info;
				}
			}
			return null;
		}
	}
	
	public ImGroupInfo getGroupInfo(long groupUuid) {
		synchronized (this) {
			for (DbGroupInfo info : mDbGroupInfoList) {
				if (info.getMGroupUuid() == groupUuid) {
					// Builds a new ImGroupInfo on each call, so changes to the result do not reach
					// the cache.
					ImGroupInfo groupInfo = new ImGroupInfo();
					groupInfo.setGroupUuid(groupUuid);
					groupInfo.setGroupName(info.getMGroupName());
					groupInfo.setGroupOrg(info.getMGroupOrg());
					groupInfo.setGroupCreaterId(info.getMGroupCreaterID());
					groupInfo.setGroupCreateDate(info
							.getMGroupCreateDate());
					groupInfo.setGroupDefault(info.getMDefaultGroup());
					groupInfo.setmGroupAvatarId(info.getMGroupAvatarId());
					return groupInfo;
				}
			}
			return null;
		}
	}
	
	/**
	 * Stores the member in the database, then, when the group's member list is cached, replaces any
	 * cached entry for the same user, so a repeated add leaves a single entry.
	 */
	public synchronized void addGroupMember(long g_uuid, ImUserInfo userInfo) {
		// 数据库
		DbGroupMemberInfo dbGroupMemberInfo = new DbGroupMemberInfo();
		dbGroupMemberInfo.init(userInfo);
		dbGroupMemberInfo.setMGroupUuid(g_uuid);
		// Same joined-digit key as in the member list response, so this insert replaces that row.
		dbGroupMemberInfo.setMPkGroupAddUser(Long.parseLong(""
				+ g_uuid + userInfo.getUserUuid()));
		ZApp.getInstance().getmDaoSession().getDbGroupMemberInfoDao()
				.insertOrReplaceInTx(dbGroupMemberInfo);

		// 内存
		// A group whose member list is not cached (not loaded yet, or cleared by a group list
		// refresh) keeps only the database row; the list gets the member when it is loaded.
		if (!mImGroupMemberInfolist.containsKey(""+g_uuid)) {
			return;
		}
		ImGroupMemberInfo groupMemberInfo = new ImGroupMemberInfo();
		groupMemberInfo.setUserUuid(userInfo.getUserUuid());
		groupMemberInfo.setUserBasicInfo(userInfo);
		Iterator<ImGroupMemberInfo> iterator = mImGroupMemberInfolist.get(""+g_uuid).iterator();
		while (iterator.hasNext()) {
			// Removes every cached entry for this user, not only the first one, before the new
			// entry is appended at the end.
			if(iterator.next().getUserUuid() == userInfo.getUserUuid()) {
				iterator.remove();
			}
		}
		mImGroupMemberInfolist.get(""+g_uuid).add(groupMemberInfo);
	}
	
	/**
	 * Arguments are member first and group second, but the database key joins the group digits
	 * before the member digits: uuid 345 and g_uuid 12 give key 12345. The row is deleted even
	 * when the group's members are not cached.
	 */
	public synchronized void deleteGroupMember(long uuid, long g_uuid) {
		// 内存
		if (mImGroupMemberInfolist.containsKey(""+g_uuid)) {
			LinkedList<ImGroupMemberInfo> list = mImGroupMemberInfolist
					.get(""+g_uuid);
			for (ImGroupMemberInfo user : list) {
				if (user.getUserUuid() == uuid) {
					list.remove(user);
					// Stops after the first match; the break is required because the list was just
					// changed inside its own for-each.
					break;
				}
			}
		}

		// 数据库
		ZApp.getInstance()
				.getmDaoSession()
				.getDbGroupMemberInfoDao()
				.deleteByKey(Long.parseLong("" + g_uuid + uuid));
	}

	public synchronized LinkedList<ImGroupMemberInfo> getGroupMemberInfoList(long g_uuid) {
		if (mImGroupMemberInfolist.containsKey(""+g_uuid)) {
			// Returns the cached list itself, not a copy, so callers share it with this class.
			return mImGroupMemberInfolist.get(""+g_uuid);
		}
		return null;
	}

	public synchronized ImGroupMemberInfo getGroupMemberInfo(long g_uuid,
			long member_uuid) {
		if (mImGroupMemberInfolist.containsKey(""+g_uuid)) {
			for (ImGroupMemberInfo info : mImGroupMemberInfolist.get(""+g_uuid)) {
				if (info.getUserUuid() == member_uuid) {
					return info;
				}
			}
		}
		return null;
	}

	/**
	 * Replaces the changed member's row in the group's DbGroupMemberInfo list, updates that row in
	 * the database, and swaps the basic info on the cached member when the group's members are
	 * cached.
	 */
	public void updateGroupMemberInfo(final ImUserInfoChange req) {
		ZApp.getInstance().runInBackground(new Runnable() {
			@Override
			public void run() {
				//更新群组成员列表(数据库) --- 内存
				for (DbGroupInfo info : mDbGroupInfoList) {
					synchronized (MgrGroupInfo.this) {
						// Only the group named in the change request is examined; other groups are
						// passed over.
						if (info.getMGroupUuid() == req.getmGroupUuid()) {
							for (DbGroupMemberInfo user : info
									.getDbGroupMemberInfoList()) {
								if (user.getMUserUuid() == req
										.getFromUserId()) {
									DbGroupMemberInfo dbGroupMemberInfo = new DbGroupMemberInfo();
									dbGroupMemberInfo.init(req
											.getUserBasicInfo());
									dbGroupMemberInfo
											.setMGroupUuid(req.getmGroupUuid());
									dbGroupMemberInfo
											.setMPkGroupAddUser(Long
													.parseLong(""
															+ req.getmGroupUuid()
															+ user.getMUserUuid()));
									info.getDbGroupMemberInfoList().remove(user);
									info.getDbGroupMemberInfoList().add(
											dbGroupMemberInfo);

									// update writes by primary key, so it changes only an existing
									// row with the joined group and user key.
									ZApp.getInstance().getmDaoSession()
											.getDbGroupMemberInfoDao()
											.update(dbGroupMemberInfo);

									if (mImGroupMemberInfolist.containsKey(""+req.getmGroupUuid())) {
										for (ImGroupMemberInfo memberInfo : mImGroupMemberInfolist.get(""+req.getmGroupUuid())) {
											// Every cached entry for the changed user gets the new
											// basic-info object.
											if (memberInfo.getUserBasicInfo().getUserUuid() == req.getFromUserId()) {
												memberInfo.setUserBasicInfo(req.getUserBasicInfo());
											}
										}
									}
									// The break is required because the list was changed inside this
									// for-each, and continuing would throw ConcurrentModificationException.
									break;
								}
							}
						}
					}
				}
			}
		});
	}

	public void updateGroupInfo(ImGroupInfo groupInfo) {
		for (DbGroupInfo info : mDbGroupInfoList) {
			synchronized (this) {
				if (info.getMGroupUuid() == groupInfo.getGroupUuid()) {
					// The avatar ID is set only when it differs, while the name is always
					// overwritten from groupInfo.
					if(!info.getMGroupAvatarId().equals(groupInfo.getmGroupAvatarId())) {
						info.setMGroupAvatarId(groupInfo.getmGroupAvatarId());
					}
					info.setMGroupName(groupInfo.getGroupName());
					// Persists the whole cached row, including any field changed earlier.
					ZApp.getInstance().getmDaoSession().getDbGroupInfoDao().updateInTx(new DbGroupInfo[]{info});
					break;
				}
			}
		}
	}
}
