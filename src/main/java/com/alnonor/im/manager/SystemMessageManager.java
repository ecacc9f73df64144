package com.alnonor.im.manager;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.alnonor.greendao.dao.DbMessageGroupDao;
import com.alnonor.greendao.dao.DbMessageUserDao;
import com.alnonor.greendao.dao.DbReliableMessageHeaderDao;
import com.alnonor.greendao.dao.DbSystemMessageDao;
import com.alnonor.greendao.entity.DbFriendInfo;
import com.alnonor.greendao.entity.DbGroupInfo;
import com.alnonor.greendao.entity.DbMessageGroup;
import com.alnonor.greendao.entity.DbMessageUser;
import com.alnonor.greendao.entity.DbReliableMessageHeader;
import com.alnonor.greendao.entity.DbSystemMessage;
import com.alnonor.greendao.entity.DbUserInfo;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.listener.ImplMcListener;
import com.alnonor.im.service.PushMediaToClientService;
import com.alnonor.im.tool.UT;
import com.gx.im.data.ImAckMessage;
import com.gx.im.data.ImFriendInfo;
import com.gx.im.data.ImGroupChatMessage;
import com.gx.im.data.ImGroupInfo;
import com.gx.im.data.ImMessageType;
import com.gx.im.data.ImRequestResponseType;
import com.gx.im.data.ImUserInfo;
import com.gx.im.data.McOption;
import com.gx.im.data.McPushMediaToClient;
import com.gx.im.listener.AddFriendRequestListener;
import com.gx.im.listener.AddFriendResponseListener;
import com.gx.im.listener.GroupChatMessageListener;
import com.gx.im.listener.InviteUserToGroupRequestListener;
import com.gx.im.listener.InviteUserToGroupRequestResponseListener;
import com.gx.im.listener.JoinGroupRequestListener;
import com.gx.im.listener.JoinGroupRequestResponseListener;
import com.gx.im.message.CAddFriendRequest;
import com.gx.im.message.CAddFriendRequestResponse;
import com.gx.im.message.CInviteUserToGroupRequest;
import com.gx.im.message.CInviteUserToGroupRequestResponse;
import com.gx.im.message.CJoinGroupRequest;
import com.gx.im.message.CJoinGroupRequestResponse;
import com.gx.im.sdk.IImListenerAck;
import com.gx.im.sdk.ImDataManager;
import com.gx.im.sdk.ImManager;
import com.gx.im.sdk.McListener;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SystemMessageManager implements AddFriendRequestListener, AddFriendResponseListener, GroupChatMessageListener, JoinGroupRequestListener, JoinGroupRequestResponseListener, InviteUserToGroupRequestListener, InviteUserToGroupRequestResponseListener, IImListenerAck {

    public static String SYSTEM_MSG = "com.gx.im.system.message";

    private static final String TAG = "SystemMessageManager";
    /**
     * Created eagerly when the class loads, and the constructor subscribes it to the SDK. Any
     * first touch of SystemMessageManager therefore starts receiving friend, group and ack events.
     */
    protected static SystemMessageManager instance = new SystemMessageManager();

    private boolean isInited = false;

    LinkedList<DbSystemMessage> mDbSystemMessages = new LinkedList<DbSystemMessage>();


    /**
     * Returns the live list, not a copy. Changes made by the caller affect the manager directly.
     */
    public LinkedList<DbSystemMessage> getmDbSystemMessage() {
        return mDbSystemMessages;
    }

    /**
     * The broadcast carries no extras. Receivers are expected to read the list again through
     * getmDbSystemMessage.
     */
    public void sedBroadMsg() {
        Intent mIntent = new Intent(SYSTEM_MSG);
        ZApp.getInstance().sendBroadcast(mIntent);
    }

    /**
     * Instance field initializers run before this body, so mcListener and the two ack maps already
     * exist when they are registered below.
     */
    private SystemMessageManager() {
        ImManager.getInstance().getMessageManager().addListener(AddFriendRequestListener.class, this);
        ImManager.getInstance().getMessageManager().addListener(AddFriendResponseListener.class, this);
        ImManager.getInstance().getMessageManager().addListener(GroupChatMessageListener.class, this);
        ImManager.getInstance().getMessageManager().addListener(JoinGroupRequestListener.class, this);
        ImManager.getInstance().getMessageManager().addListener(JoinGroupRequestResponseListener.class, this);
        ImManager.getInstance().getMessageManager().addListener(InviteUserToGroupRequestListener.class, this);
        ImManager.getInstance().getMessageManager().addListener(InviteUserToGroupRequestResponseListener.class, this);
        ImManager.getInstance().addListener(IImListenerAck.class, this);
        ImManager.getInstance().addListener(McListener.class, mcListener);
    }

    /**
     * Loads this account's system messages once, newest first. The isInited flag stops later calls
     * from appending the same rows again.
     */
    public void initData() {
        synchronized (this) {

            if (!isInited) {
                QueryBuilder<DbSystemMessage> qb = ZApp.getInstance().getmDaoSession().getDbSystemMessageDao().queryBuilder();
                // Only rows for the logged-in account are loaded, so user info must already be
                // available.
                qb.where(DbSystemMessageDao.Properties.MAccountUuid.eq(ImDataManager.getInstance().getUserInfo().getUserUuid()));
                qb.orderDesc(DbSystemMessageDao.Properties.MTimeStamp);
                mDbSystemMessages.addAll(qb.list());

                for (DbSystemMessage message : mDbSystemMessages) {
                    // 每条消息使用新的查询，避免where条件累加
                    QueryBuilder<DbMessageUser> qb_user = ZApp.getInstance().getmDaoSession().getDbMessageUserDao().queryBuilder();
                    QueryBuilder<DbMessageGroup> qb_group = ZApp.getInstance().getmDaoSession().getDbMessageGroupDao().queryBuilder();
                    QueryBuilder<DbReliableMessageHeader> qb_header = ZApp.getInstance().getmDaoSession().getDbReliableMessageHeaderDao().queryBuilder();

                    qb_user.where(DbMessageUserDao.Properties.MAccountUuid.eq(ImDataManager.getInstance().getUserInfo().getUserUuid()));
                    qb_group.where(DbMessageGroupDao.Properties.MAccountUuid.eq(ImDataManager.getInstance().getUserInfo().getUserUuid()));
                    qb_header.where(DbReliableMessageHeaderDao.Properties.MAccountUuid.eq(ImDataManager.getInstance().getUserInfo().getUserUuid()));

                    // Attaches the related rows each type needs. FriendReqRsp and
                    // PushMediaToClient get none. A missing row leaves that link unset rather than
                    // failing.
                    switch (SystemMessageType.valueOf(message.getMSystemMessageType())) {
                        case FriendReq:
                            qb_user.where(DbMessageUserDao.Properties.MMessageUuid.eq(message.getMMessageUuid()));
                            // unique() returns null when no row matches, and throws when more than
                            // one does.
                            DbMessageUser user = qb_user.unique();
                            if (user != null) {
                                message.setDbMessageUser(user);
                            }
                            qb_header.where(DbReliableMessageHeaderDao.Properties.MMessageUuid.eq(message.getMMessageUuid()));
                            DbReliableMessageHeader header = qb_header.unique();
                            if (header != null) {
                                message.setDbReliableMessageHeader(header);
                            }
                            break;
                        case FriendReqRsp:
                            break;
                        case GroupReq:
                            qb_user.where(DbMessageUserDao.Properties.MMessageUuid.eq(message.getMMessageUuid()));
                            user = qb_user.unique();
                            if (user != null) {
                                message.setDbMessageUser(user);
                            }
                            qb_header.where(DbReliableMessageHeaderDao.Properties.MMessageUuid.eq(message.getMMessageUuid()));
                            header = qb_header.unique();
                            if (header != null) {
                                message.setDbReliableMessageHeader(header);
                            }
                            break;
                        case GroupReqRsp:
                            qb_group.where(DbMessageGroupDao.Properties.MMessageUuid.eq(message.getMMessageUuid()));
                            DbMessageGroup group = qb_group.unique();
                            if (group != null) {
                                message.setDbMessageGroup(group);
                            }
                            qb_header.where(DbReliableMessageHeaderDao.Properties.MMessageUuid.eq(message.getMMessageUuid()));
                            header = qb_header.unique();
                            if (header != null) {
                                message.setDbReliableMessageHeader(header);
                            }
                            break;
                        case GroupKicked:
                        case GroupDisband:
                            qb_header.where(DbReliableMessageHeaderDao.Properties.MMessageUuid.eq(message.getMMessageUuid()));
                            header = qb_header.unique();
                            if (header != null) {
                                message.setDbReliableMessageHeader(header);
                            }
                            break;
                        case GroupInvitation:
                            qb_group.where(DbMessageGroupDao.Properties.MMessageUuid.eq(message.getMMessageUuid()));
                            group = qb_group.unique();
                            if (group != null) {
                                message.setDbMessageGroup(group);
                            }
                            qb_header.where(DbReliableMessageHeaderDao.Properties.MMessageUuid.eq(message.getMMessageUuid()));
                            header = qb_header.unique();
                            if (header != null) {
                                message.setDbReliableMessageHeader(header);
                            }
                            break;
                    }

                }
                isInited = true;
            }
        }
    }

    public static SystemMessageManager getInstance() {
        return instance;
    }

    /**
     * Finds an earlier entry that a new incoming request should merge into. Only FriendReq,
     * GroupReq and GroupInvitation can match, and each must have the same type and the same
     * decided state. A decided entry therefore stays as history and a fresh pending one is added
     * beside it. FriendReq matches on the requesting user, GroupReq on the requesting user plus the
     * group, and GroupInvitation on the group plus the inviter.
     */
    private synchronized DbSystemMessage searchExistRequest(DbSystemMessage newReq) {
        for (Iterator<DbSystemMessage> iterator = mDbSystemMessages.iterator(); iterator.hasNext(); ) {
            DbSystemMessage message = iterator.next();
            if (message.getMSystemMessageType().equals(newReq.getMSystemMessageType())){
                if (SystemMessageType.valueOf(newReq.getMSystemMessageType()).equals(SystemMessageType.FriendReq)) {
                    if (newReq.getDbMessageUser().getMUserUuid() == message.getDbMessageUser().getMUserUuid()
                            && newReq.getMDecided()==message.getMDecided()) {
                        return message;
                    }
                } else if (SystemMessageType.valueOf(newReq.getMSystemMessageType()).equals(SystemMessageType.GroupInvitation)) {
                    if (newReq.getDbMessageGroup().getMGroupUuid() == message.getDbMessageGroup().getMGroupUuid()
                            &&
                            newReq.getDbReliableMessageHeader().getMFromUserUuid().equals(message.getDbReliableMessageHeader().getMFromUserUuid())
                            && newReq.getMDecided()==message.getMDecided()) {
                        return message;
                    }
                } else if ((SystemMessageType.valueOf(newReq.getMSystemMessageType()).equals(SystemMessageType.GroupReq))){
                    if (newReq.getDbMessageUser().getMUserUuid() == message.getDbMessageUser().getMUserUuid()
                            && newReq.getDbReliableMessageHeader().getMToGroupUuid().equals(message.getDbReliableMessageHeader().getMToGroupUuid())
                            && newReq.getMDecided()==message.getMDecided()) {
                        return message;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Looks for an invitation to the same group that the group's creator sent. The first undecided
     * one found in list order (newest first) is returned. A decided one is returned only when it
     * is newReq itself. Returns null when the creator never invited.
     */
    private synchronized DbSystemMessage groupInvitationContainsCreater(DbSystemMessage newReq) {
        for (Iterator<DbSystemMessage> iterator = mDbSystemMessages.iterator(); iterator.hasNext(); ) {
            DbSystemMessage message = iterator.next();
            if (SystemMessageType.valueOf(message.getMSystemMessageType()).equals(SystemMessageType.GroupInvitation)) {
                if (message.getDbMessageGroup().getMGroupUuid() == newReq.getDbMessageGroup().getMGroupUuid() && message.getDbMessageGroup().getMGroupCreaterID().equals(message.getDbReliableMessageHeader().getMFromUserUuid())) {
                    if (!message.getMDecided()) {
                        return message;
                    } else if (message.getMMessageUuid().equals(newReq.getMMessageUuid())) {
                        return newReq;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Copies newReq's decision onto every still-undecided invitation for the same group and tags
     * their text "(已在别处处理)". This only changes memory. Nothing here writes to the database.
     */
    private synchronized void refreshGroupInvitations(DbSystemMessage newReq) {
        for (DbSystemMessage oldReq : mDbSystemMessages) {
            if (SystemMessageType.valueOf(oldReq.getMSystemMessageType()).equals(SystemMessageType.GroupInvitation)) {
                if (oldReq.getDbMessageGroup().getMGroupUuid() == newReq.getDbMessageGroup().getMGroupUuid() && !oldReq.getMDecided()) {
                    oldReq.setMDecided(newReq.getMDecided());
                    oldReq.setMResult(newReq.getMResult());
                    oldReq.setMContent(oldReq.getMContent() + "(已在别处处理)");
                }
            }
        }
    }

    /**
     * Gives the same decision to every invitation for this group from a different inviter and
     * persists each one. Invitations from the same inviter are left alone.
     */
    private synchronized void updateGroupInvitationRequest(DbSystemMessage newReq) {
        for (DbSystemMessage oldReq : mDbSystemMessages) {
            if (SystemMessageType.valueOf(oldReq.getMSystemMessageType()).equals(SystemMessageType.GroupInvitation)) {
                if (oldReq.getDbMessageGroup().getMGroupUuid() == newReq.getDbMessageGroup().getMGroupUuid() && !(oldReq.getDbReliableMessageHeader().getMFromUserUuid().equals(newReq.getDbReliableMessageHeader().getMFromUserUuid()))) {
                    oldReq.setMDecided(newReq.getMDecided());
                    oldReq.setMResult(newReq.getMResult());
                    ZApp.getInstance().getmDaoSession().getDbSystemMessageDao().updateInTx(oldReq);
                }
            }
        }
    }

    @Override
    public void onResult(final CAddFriendRequest req) {
        final CAddFriendRequest request = req;
        ZApp.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    // Waits at most three seconds for initData to finish, then continues either
                    // way. This keeps the duplicate check from running against a list that is
                    // still empty before loading.
                    for (int count = 0; !isInited && count < 3; count++) {
                        SystemClock.sleep(1000);
                    }
                }

                DbSystemMessage dbSystemMessage = new DbSystemMessage();
                DbMessageUser dbMessageUser = new DbMessageUser();
                dbMessageUser.init(request.getUserBasicInfo());
                DbReliableMessageHeader header = new DbReliableMessageHeader();
                header.init(request.getHeader());
                dbSystemMessage.setDbReliableMessageHeader(header);
                dbSystemMessage.setMTitle("好友申请");
                dbSystemMessage.setMContent("用户" + request.getUserBasicInfo().getUserDisplayName() + "请求加您为好友");
                dbSystemMessage.setMDecided(false);
                dbSystemMessage.setMResult(false);
                dbSystemMessage.setMSystemMessageType(SystemMessageType.FriendReq.value());
                dbSystemMessage.setMTimeStamp(header.getMTimeStamp());
                dbSystemMessage.setMMessageUuid(header.getMMessageUuid());
                dbSystemMessage.setMAccountUuid(ImDataManager.getInstance().getUserInfo().getUserUuid());
                dbMessageUser.setMMessageUuid(header.getMMessageUuid());
                dbSystemMessage.setDbMessageUser(dbMessageUser);
                dbSystemMessage.setMRead(false);
                // A pending request from the same user is refreshed in place rather than listed
                // twice. It gets the new time, text and user row, and becomes unread again.
                DbSystemMessage old = searchExistRequest(dbSystemMessage);
                if (old != null) {
                    old.setMTimeStamp(dbSystemMessage.getMTimeStamp());
                    DbMessageUser oldUser = old.getDbMessageUser();
                    dbMessageUser.setMMessageUuid(old.getMMessageUuid());
                    old.setDbMessageUser(dbMessageUser);
                    old.setMContent(dbSystemMessage.getMContent());
                    old.getDbReliableMessageHeader().setMTimeStamp(dbSystemMessage.getMTimeStamp());
                    // The old user row is deleted before the new one is inserted so only one user
                    // row per request remains.
                    ZApp.getInstance().getmDaoSession().getDbMessageUserDao().delete(oldUser);
                    ZApp.getInstance().getmDaoSession().getDbMessageUserDao().insertOrReplaceInTx(dbMessageUser);
                    ZApp.getInstance().getmDaoSession().getDbSystemMessageDao().updateInTx(old);
                    ZApp.getInstance().getmDaoSession().getDbReliableMessageHeaderDao().updateInTx(old.getDbReliableMessageHeader());
                    // Removing and then calling addFirst moves the refreshed entry to the top.
                    // This keeps the list newest first, matching the order initData loads.
                    synchronized (SystemMessageManager.this) {
                        mDbSystemMessages.remove(old);
                        old.setMRead(false);
                        mDbSystemMessages.addFirst(old);
                    }
                } else {
                    // The in-memory list is updated before the database writes, and the broadcast
                    // goes out only after both.
                    synchronized (SystemMessageManager.this) {
                        mDbSystemMessages.addFirst(dbSystemMessage);
                    }
                    ZApp.getInstance().getmDaoSession().getDbSystemMessageDao().insertOrReplaceInTx(dbSystemMessage);
                    ZApp.getInstance().getmDaoSession().getDbReliableMessageHeaderDao().insertOrReplaceInTx(header);
                    ZApp.getInstance().getmDaoSession().getDbMessageUserDao().insertOrReplaceInTx(dbMessageUser);
                }
                sedBroadMsg();
            }
        });
    }

    /**
     * Handles the answer to a friend request this account sent. The entry is stored already
     * decided, so update() and the duplicate check never act on it.
     */
    @Override
    public void onResult(final CAddFriendRequestResponse req) {
        final CAddFriendRequestResponse request = req;
        ZApp.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    for (int count = 0; !isInited && count < 3; count++) {
                        SystemClock.sleep(1000);
                    }
                }

                DbSystemMessage dbSystemMessage = new DbSystemMessage();
                dbSystemMessage.setMTimeStamp(request.getHeader().getmTimeStamp());
                dbSystemMessage.setMMessageUuid(request.getHeader().getmMessageUuid());
                dbSystemMessage.setMAccountUuid(ImDataManager.getInstance().getUserInfo().getUserUuid());
                dbSystemMessage.setMTitle("好友申请结果");
                dbSystemMessage.setMRead(false);
                if (request.getRequestResponse().equals(ImRequestResponseType.AGREE)) {
                    dbSystemMessage.setMContent("用户" + request.getmUserBasicInfo().getUserDisplayName() + "同意了您的好友请求");
                    // On agreement our profile is pushed to the new friend, and that user's own
                    // pending requests to us are marked as no longer valid.
                    ImManager.getInstance().userInfoChangedNotifyToOne(ImDataManager.getInstance().getUserInfo(), request.getmUserBasicInfo().getUserUuid());
                    clearFriendReqMessages(request.getmUserBasicInfo().getUserUuid());
                } else {
                    dbSystemMessage.setMContent("用户" + request.getmUserBasicInfo().getUserDisplayName() + "拒绝了您的好友请求");
                }
                dbSystemMessage.setMDecided(true);
                dbSystemMessage.setMResult(false);
                dbSystemMessage.setMSystemMessageType(SystemMessageType.FriendReqRsp.value());
                synchronized (SystemMessageManager.this) {
                    mDbSystemMessages.addFirst(dbSystemMessage);
                }
                ZApp.getInstance().getmDaoSession().getDbSystemMessageDao().insertOrReplaceInTx(dbSystemMessage);
                sedBroadMsg();
            }
        });
    }

    /**
     * Only two group events create an entry: the current user being removed from a group, or a
     * group being dissolved. Every message, including these, is still forwarded to MgrGroupInfo at
     * the end.
     */
    @Override
    public void onResult(final ImGroupChatMessage req) {
        ZApp.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    for (int count = 0; !isInited && count < 3; count++) {
                        SystemClock.sleep(1000);
                    }
                }

//                被踢出某个群或者某个群被解散
                if ((ImMessageType.valueOf(req.getMessageType().getValue()).equals(ImMessageType.DELETE_GROUP_MEMBER)
                        && req.getmUser().getUserUuid() == ImDataManager.getInstance().getUserInfo().getUserUuid())
                        || (ImMessageType.valueOf(req.getMessageType().getValue()).equals(ImMessageType.DELETE_GROUP))) {
                    DbSystemMessage dbSystemMessage = new DbSystemMessage();
                    dbSystemMessage.setMAccountUuid(ImDataManager.getInstance().getUserInfo().getUserUuid());

                    DbReliableMessageHeader header = new DbReliableMessageHeader();
                    header.init(req.getHeader());
                    dbSystemMessage.setDbReliableMessageHeader(header);
                    dbSystemMessage.setMRead(false);
                    if (req.getMessageType().equals(ImMessageType.DELETE_GROUP)) {
                        dbSystemMessage.setMTitle("群组解散");
                        // The group name is read here, before the message is forwarded to
                        // MgrGroupInfo on the last line of run().
                        dbSystemMessage.setMContent("群组" + MgrGroupInfo.getInstance().getDbGroupInfo(header.getMToGroupUuid()).getMGroupName() + "已经被解散");
                        dbSystemMessage.setMDecided(true);
                        dbSystemMessage.setMResult(false);
                        dbSystemMessage.setMSystemMessageType(SystemMessageType.GroupDisband.value());
                        dbSystemMessage.setMTimeStamp(header.getMTimeStamp());
                        dbSystemMessage.setMMessageUuid(header.getMMessageUuid());
                        synchronized (SystemMessageManager.this) {
                            mDbSystemMessages.addFirst(dbSystemMessage);
                        }
                        ZApp.getInstance().getmDaoSession().getDbSystemMessageDao().insertOrReplaceInTx(dbSystemMessage);
                        ZApp.getInstance().getmDaoSession().getDbReliableMessageHeaderDao().insertOrReplaceInTx(header);
                        MgrContact.getInstance().onLeaveGroup(header.getMToGroupUuid());
                    } else {
                        dbSystemMessage.setMTitle("移出群组");
                        dbSystemMessage.setMContent("您已被移出群组" + MgrGroupInfo.getInstance().getDbGroupInfo(header.getMToGroupUuid()).getMGroupName());
                        dbSystemMessage.setMDecided(true);
                        dbSystemMessage.setMResult(false);
                        dbSystemMessage.setMSystemMessageType(SystemMessageType.GroupKicked.value());
                        dbSystemMessage.setMTimeStamp(header.getMTimeStamp());
                        dbSystemMessage.setMMessageUuid(header.getMMessageUuid());
                        synchronized (SystemMessageManager.this) {
                            mDbSystemMessages.addFirst(dbSystemMessage);
                        }
                        ZApp.getInstance().getmDaoSession().getDbSystemMessageDao().insertOrReplaceInTx(dbSystemMessage);
                        ZApp.getInstance().getmDaoSession().getDbReliableMessageHeaderDao().insertOrReplaceInTx(header);
                        MgrContact.getInstance().onLeaveGroup(header.getMToGroupUuid());
                    }
                    sedBroadMsg();
                }
                // Forwarded last, after the group name has been read for the entry text.
                MgrGroupInfo.getInstance().onResult(req);
            }
        });
    }

    //    收到用户的入群请求
    @Override
    public void onResult(final CJoinGroupRequest req) {
        final CJoinGroupRequest request = req;
        ZApp.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    for (int count = 0; !isInited && count < 3; count++) {
                        SystemClock.sleep(1000);
                    }
                }

                DbSystemMessage dbSystemMessage = new DbSystemMessage();
                DbReliableMessageHeader header = new DbReliableMessageHeader();
                header.init(request.getHeader());
                dbSystemMessage.setMAccountUuid(ImDataManager.getInstance().getUserInfo().getUserUuid());
                dbSystemMessage.setDbReliableMessageHeader(header);
                DbMessageUser messageUser = new DbMessageUser();
                messageUser.init(request.getUserBasicInfo());
                dbSystemMessage.setMTitle("入群请求");
                dbSystemMessage.setMContent("用户" + request.getUserBasicInfo().getUserDisplayName() + "请求加入群组" + MgrGroupInfo.getInstance().getDbGroupInfo(header.getMToGroupUuid()).getMGroupName());
                dbSystemMessage.setMDecided(false);
                dbSystemMessage.setMResult(false);
                dbSystemMessage.setMSystemMessageType(SystemMessageType.GroupReq.value());
                dbSystemMessage.setMTimeStamp(header.getMTimeStamp());
                dbSystemMessage.setMMessageUuid(header.getMMessageUuid());
                messageUser.setMMessageUuid(header.getMMessageUuid());
                dbSystemMessage.setDbMessageUser(messageUser);
                dbSystemMessage.setMRead(false);
                // A repeated join request from the same user only refreshes the timestamp and
                // unread state. The text and user row of the first request are kept.
                DbSystemMessage old = searchExistRequest(dbSystemMessage);
                if (old != null) {
                    old.setMTimeStamp(dbSystemMessage.getMTimeStamp());
                    old.getDbReliableMessageHeader().setMTimeStamp(dbSystemMessage.getMTimeStamp());
                    ZApp.getInstance().getmDaoSession().getDbSystemMessageDao().updateInTx(old);
                    ZApp.getInstance().getmDaoSession().getDbReliableMessageHeaderDao().updateInTx(old.getDbReliableMessageHeader());
                    synchronized (SystemMessageManager.this) {
                        mDbSystemMessages.remove(old);
                        old.setMRead(false);
                        mDbSystemMessages.addFirst(old);
                    }
                } else {
                    synchronized (SystemMessageManager.this) {
                        mDbSystemMessages.addFirst(dbSystemMessage);
                    }
                    ZApp.getInstance().getmDaoSession().getDbSystemMessageDao().insertOrReplaceInTx(dbSystemMessage);
                    ZApp.getInstance().getmDaoSession().getDbReliableMessageHeaderDao().insertOrReplaceInTx(header);
                    ZApp.getInstance().getmDaoSession().getDbMessageUserDao().insertOrReplaceInTx(messageUser);
                }
                sedBroadMsg();
            }
        });
    }

    //    收到管理员对入群请求的回复
    @Override
    public void onResult(final CJoinGroupRequestResponse req) {
        final CJoinGroupRequestResponse request = req;
        ZApp.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    for (int count = 0; !isInited && count < 3; count++) {
                        SystemClock.sleep(1000);
                    }
                }

                DbSystemMessage dbSystemMessage = new DbSystemMessage();
                DbReliableMessageHeader header = new DbReliableMessageHeader();
                header.init(request.getHeader());
                dbSystemMessage.setMAccountUuid(ImDataManager.getInstance().getUserInfo().getUserUuid());
                dbSystemMessage.setDbReliableMessageHeader(header);
                DbMessageGroup messageGroup = new DbMessageGroup();
                messageGroup.init(request.getGroupInfo());
                messageGroup.setMMessageUuid(header.getMMessageUuid());
                dbSystemMessage.setDbMessageGroup(messageGroup);
                dbSystemMessage.setMRead(false);
                dbSystemMessage.setMTitle("群组邀请");

                if (request.getRequestResponse().equals(ImRequestResponseType.AGREE)) {
                    dbSystemMessage.setMContent("管理员同意您加入群组" + messageGroup.getMGroupName());
                    // Once admitted, any still-pending invitations to the same group are marked as
                    // no longer valid.
                    clearGroupInvitationMessages(messageGroup.getMGroupUuid());
                } else {
                    dbSystemMessage.setMContent("管理员拒绝了您加入群组" + messageGroup.getMGroupName() + "的请求");
                }
                dbSystemMessage.setMDecided(true);
                dbSystemMessage.setMResult(false);
                dbSystemMessage.setMSystemMessageType(SystemMessageType.GroupReqRsp.value());
                dbSystemMessage.setMTimeStamp(header.getMTimeStamp());
                dbSystemMessage.setMMessageUuid(header.getMMessageUuid());
                synchronized (SystemMessageManager.this) {
                    mDbSystemMessages.addFirst(dbSystemMessage);
                }
                ZApp.getInstance().getmDaoSession().getDbSystemMessageDao().insertOrReplaceInTx(dbSystemMessage);
                ZApp.getInstance().getmDaoSession().getDbReliableMessageHeaderDao().insertOrReplaceInTx(header);
                ZApp.getInstance().getmDaoSession().getDbMessageGroupDao().insertOrReplaceInTx(messageGroup);
                MgrContact.getInstance().onAddGroup(messageGroup.getMGroupUuid());
                ImManager.getInstance().getGroupMembers(messageGroup.getMGroupUuid());
                sedBroadMsg();
            }
        });
    }

    //    被邀请者收到入群邀请
    @Override
    public void onResult(final CInviteUserToGroupRequest req) {
        final CInviteUserToGroupRequest request = req;
        ZApp.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    for (int count = 0; !isInited && count < 3; count++) {
                        SystemClock.sleep(1000);
                    }
                }

                DbSystemMessage dbSystemMessage = new DbSystemMessage();
                DbReliableMessageHeader header = new DbReliableMessageHeader();
                header.init(request.getHeader());
                dbSystemMessage.setDbReliableMessageHeader(header);
                dbSystemMessage.setMAccountUuid(ImDataManager.getInstance().getUserInfo().getUserUuid());
                DbMessageGroup messageGroup = new DbMessageGroup();
                messageGroup.init(request.getGroupInfo());
                dbSystemMessage.setMRead(false);
                dbSystemMessage.setMTitle("群组邀请");
                dbSystemMessage.setMContent("用户" + MgrFriendInfo.getInstance().getImUserInfo(header.getMFromUserUuid()).getUserDisplayName() + "邀请您加入群组" + messageGroup.getMGroupName());
                dbSystemMessage.setMDecided(false);
                dbSystemMessage.setMResult(false);
                dbSystemMessage.setMSystemMessageType(SystemMessageType.GroupInvitation.value());
                dbSystemMessage.setMTimeStamp(header.getMTimeStamp());
                dbSystemMessage.setMMessageUuid(header.getMMessageUuid());
                messageGroup.setMMessageUuid(header.getMMessageUuid());
                dbSystemMessage.setDbMessageGroup(messageGroup);
                // A repeated invitation from the same inviter to the same group only refreshes the
                // timestamp and unread state of the existing entry.
                DbSystemMessage old = searchExistRequest(dbSystemMessage);
                if (old != null) {
                    old.setMTimeStamp(dbSystemMessage.getMTimeStamp());
                    old.getDbReliableMessageHeader().setMTimeStamp(dbSystemMessage.getMTimeStamp());
                    ZApp.getInstance().getmDaoSession().getDbSystemMessageDao().updateInTx(old);
                    ZApp.getInstance().getmDaoSession().getDbReliableMessageHeaderDao().updateInTx(old.getDbReliableMessageHeader());
                    synchronized (SystemMessageManager.this) {
                        mDbSystemMessages.remove(old);
                        old.setMRead(false);
                        mDbSystemMessages.addFirst(old);
                    }
                } else {
                    synchronized (SystemMessageManager.this) {
                        mDbSystemMessages.addFirst(dbSystemMessage);
                    }
                    ZApp.getInstance().getmDaoSession().getDbSystemMessageDao().insertOrReplaceInTx(dbSystemMessage);
                    ZApp.getInstance().getmDaoSession().getDbReliableMessageHeaderDao().insertOrReplaceInTx(header);
                    ZApp.getInstance().getmDaoSession().getDbMessageGroupDao().insertOrReplaceInTx(messageGroup);
                }
                sedBroadMsg();
            }
        });
    }

    //    收到被邀请者对入群邀请的回复
    @Override
    public void onResult(final CInviteUserToGroupRequestResponse reqrsp) {
        ZApp.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    for (int count = 0; !isInited && count < 3; count++) {
                        SystemClock.sleep(1000);
                    }
                }

                ImGroupInfo groupInfo = MgrGroupInfo.getInstance().getGroupInfo(reqrsp.getGroupUuid());
                if (groupInfo != null) {
                    DbSystemMessage dbSystemMessage = new DbSystemMessage();
                    DbReliableMessageHeader header = new DbReliableMessageHeader();
                    header.init(reqrsp.getmHeader());
                    dbSystemMessage.setMAccountUuid(ImDataManager.getInstance().getUserInfo().getUserUuid());
                    dbSystemMessage.setDbReliableMessageHeader(header);
                    dbSystemMessage.setMRead(false);
                    dbSystemMessage.setMTitle("群组邀请回复");

                    String GroupName = "";
                    if (groupInfo != null) {
                        GroupName = groupInfo.getGroupName();
                    }
                    if (reqrsp.getRequestResponse().equals(ImRequestResponseType.AGREE)) {
                        // When the current user created the group, an acceptance is final.
                        // Otherwise the text notes that admin approval is still needed.
                        if (groupInfo.getGroupCreaterId() == ImDataManager.getInstance().getUserInfo().getUserUuid()) {
                            dbSystemMessage.setMContent(reqrsp.getImUserInfo().getUserDisplayName() + "同意加入群组" + GroupName);
                        } else {
                            dbSystemMessage.setMContent(reqrsp.getImUserInfo().getUserDisplayName() + "同意加入群组" + GroupName + "，等待管理员批准");
                        }

                    } else {
                        dbSystemMessage.setMContent(reqrsp.getImUserInfo().getUserDisplayName() + "拒绝加入群组" + GroupName);
                    }
                    dbSystemMessage.setMDecided(true);
                    dbSystemMessage.setMResult(false);
                    dbSystemMessage.setMSystemMessageType(SystemMessageType.GroupReqRsp.value());
                    dbSystemMessage.setMTimeStamp(header.getMTimeStamp());
                    dbSystemMessage.setMMessageUuid(header.getMMessageUuid());
                    synchronized (SystemMessageManager.this) {
                        mDbSystemMessages.addFirst(dbSystemMessage);
                    }
                    ZApp.getInstance().getmDaoSession().getDbSystemMessageDao().insertOrReplaceInTx(dbSystemMessage);
                    ZApp.getInstance().getmDaoSession().getDbReliableMessageHeaderDao().insertOrReplaceInTx(header);
                    ImManager.getInstance().getGroupMembers(reqrsp.getGroupUuid());
                    sedBroadMsg();
                }
            }
        });
    }

    /**
     * Counted from the in-memory list, so it reflects only what initData and the handlers have
     * loaded.
     */
    public synchronized int unreadMessagesCount() {
        int count = 0;
        for (DbSystemMessage message : mDbSystemMessages) {
            if (!message.getMRead()) count++;
        }
        return count;
    }

    /**
     * Runs on the caller's thread. Only entries that change are written.
     */
    public synchronized void readAllMessages() {
        for (DbSystemMessage message : mDbSystemMessages) {
            if (!message.getMRead()) {
                message.setMRead(true);
                ZApp.getInstance().getmDaoSession().getDbSystemMessageDao().updateInTx(message);
            }
        }
    }

    /**
     * Deletes this account's system message rows and then clears memory. The broadcast goes out
     * last, so receivers see an empty list.
     */
    public void deleteAllMessages() {
        ZApp.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                QueryBuilder<DbSystemMessage> qb = ZApp.getInstance().getmDaoSession().getDbSystemMessageDao().queryBuilder();
                qb.where(DbSystemMessageDao.Properties.MAccountUuid.eq(ImDataManager.getInstance().getUserInfo().getUserUuid()));
                qb.orderDesc(DbSystemMessageDao.Properties.MTimeStamp);

                ZApp.getInstance().getmDaoSession().getDbSystemMessageDao().deleteInTx(qb.list());
                synchronized (SystemMessageManager.this) {
                    mDbSystemMessages.clear();
                }
                sedBroadMsg();
            }
        });
    }

    /**
     * Marks undecided friend requests from this user as decided and accepted, tags them "(已失效)",
     * and saves each one. A broadcast is sent for every entry changed.
     */
    private synchronized void clearFriendReqMessages(long uuid) {
        for (DbSystemMessage message : mDbSystemMessages) {
            if (SystemMessageType.FriendReq.equals(SystemMessageType.valueOf(message.getMSystemMessageType()))) {
                if (message.getDbMessageUser() != null && message.getDbMessageUser().getMUserUuid() == uuid && !message.getMDecided()) {
                    message.setMDecided(true);
                    message.setMResult(true);
                    message.setMContent(message.getMContent() + "(已失效)");
                    ZApp.getInstance().getmDaoSession().getDbSystemMessageDao().updateInTx(message);
                    sedBroadMsg();
                }
            }
        }
    }

    /**
     * Same as clearFriendReqMessages, but for undecided invitations to the given group.
     */
    private synchronized void clearGroupInvitationMessages(long gUuid) {
        for (DbSystemMessage message : mDbSystemMessages) {
            if (SystemMessageType.GroupInvitation.equals(SystemMessageType.valueOf(message.getMSystemMessageType()))) {
                if (message.getDbMessageGroup() != null && message.getDbMessageGroup().getMGroupUuid() == gUuid && !message.getMDecided()) {
                    message.setMDecided(true);
                    message.setMResult(true);
                    message.setMContent(message.getMContent() + "(已失效)");
                    ZApp.getInstance().getmDaoSession().getDbSystemMessageDao().updateInTx(message);
                    sedBroadMsg();
                }
            }
        }
    }

    /**
     * The caller sets mDecided and mResult first. This sends the matching response and appends a
     * status suffix to mContent. Every call with a decided message appends again, so call once per
     * decision. The message is saved at the end for every type.
     */
    public void update(final DbSystemMessage msg) {
        ZApp.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                switch (SystemMessageType.valueOf(msg.getMSystemMessageType())) {
                    case FriendReq:
                        if (msg.getMDecided()) {
                            if (msg.getMResult()) {
                                msg.setMContent(msg.getMContent() + "(已接受)");
                                // The returned message uuid is kept so that onAckMessage adds the
                                // friend locally only after the server acknowledges the approval.
                                String messageUuid = ImManager.getInstance().addFriendApprove(msg.getDbMessageUser().getMUserUuid(), ImDataManager.getInstance().getUserInfo());
                                messageUuidFriend.put(messageUuid, msg);
                            } else {
                                msg.setMContent(msg.getMContent() + "(已拒绝)");
                                ImManager.getInstance().addFriendDecline(msg.getDbMessageUser().getMUserUuid(), ImDataManager.getInstance().getUserInfo());
                            }
                        }
                        break;
                    case FriendReqRsp:
                        break;
                    case GroupReq:
                        if (msg.getMDecided()) {
                            ImUserInfo userInfo = new ImUserInfo();
                            userInfo.setUserUuid(msg.getDbMessageUser().getMUserUuid());
                            userInfo.setUserId(msg.getDbMessageUser().getMUserId());
                            userInfo.setUserName(msg.getDbMessageUser().getMUserName());
                            userInfo.setSignature(msg.getDbMessageUser().getMSignature());
                            userInfo.setUserOrg(msg.getDbMessageUser().getMUserOrg());
                            userInfo.setAvatarID(msg.getDbMessageUser().getMAvatarID());
                            userInfo.setUserType(com.gx.im.data.ImUserType.valueOf(0)); // not stored; the wire default
                            if (msg.getMResult()) {
                                msg.setMContent(msg.getMContent() + "(已接受)");
                                ImManager.getInstance().groupJoinResponse(msg.getDbMessageUser().getMUserUuid(), MgrGroupInfo.getInstance().getGroupInfo(msg.getDbReliableMessageHeader().getMToGroupUuid()), userInfo, ImRequestResponseType.AGREE);
                            } else {
                                msg.setMContent(msg.getMContent() + "(已拒绝)");
                                ImManager.getInstance().groupJoinResponse(msg.getDbMessageUser().getMUserUuid(), MgrGroupInfo.getInstance().getGroupInfo(msg.getDbReliableMessageHeader().getMToGroupUuid()), userInfo, ImRequestResponseType.DISAGREE);
                            }
                        }
                        break;
                    case GroupReqRsp:
                        break;
                    case GroupInvitation:
                        if (msg.getMDecided()) {
                            if (msg.getMResult()) {
                                // If the group creator also sent an invitation, that one is
                                // approved and the join finishes on its ack. Otherwise the chosen
                                // inviter is approved and a join request goes to the creator. That
                                // is why the text says it is waiting for the owner.
                                DbSystemMessage createrMsg = groupInvitationContainsCreater(msg);
                                if (createrMsg != null) {
                                    refreshGroupInvitations(createrMsg);
                                    String messageUuid = ImManager.getInstance().invitedToGroupApprove(createrMsg.getDbMessageGroup().getMGroupUuid(), createrMsg.getDbReliableMessageHeader().getMFromUserUuid());
                                    messageUuidGroup.put(messageUuid, createrMsg);
                                    msg.setMContent(msg.getMContent() + "(已接受)");
                                } else {
                                    refreshGroupInvitations(msg);
                                    ImManager.getInstance().invitedToGroupApprove(msg.getDbMessageGroup().getMGroupUuid(), msg.getDbReliableMessageHeader().getMFromUserUuid());
                                    ImManager.getInstance().joinGroup(msg.getDbMessageGroup().getMGroupUuid(), msg.getDbMessageGroup().getMGroupCreaterID());
                                    msg.setMContent(msg.getMContent() + "(已接受，等待群主同意)");
                                }
                                // Runs for both branches, so invitations from other inviters end
                                // up with the same decision in the database.
                                updateGroupInvitationRequest(msg);
                            } else {
                                msg.setMContent(msg.getMContent() + "(已拒绝)");
                                ImManager.getInstance().invitedToGroupDecline(msg.getDbMessageGroup().getMGroupUuid(), msg.getDbReliableMessageHeader().getMFromUserUuid());
                            }
                        }
                        break;
                    case GroupKicked:
                    case GroupDisband:
                        break;
                }
                ZApp.getInstance().getmDaoSession().getDbSystemMessageDao().updateInTx(msg);
            }
        });
    }

    /**
     * Pending approvals keyed by the message uuid ImManager returned. An entry is removed when its
     * ack arrives, whether it succeeded or failed.
     */
    private HashMap<String, DbSystemMessage> messageUuidFriend = new HashMap<String, DbSystemMessage>();
    private HashMap<String, DbSystemMessage> messageUuidGroup = new HashMap<String, DbSystemMessage>();

    /**
     * Acks whose uuid is in neither map are ignored. A null error info counts as success, the same
     * as NO_ERROR.
     */
    @Override
    public void onAckMessage(ImAckMessage message) {
        if (messageUuidFriend.containsKey(message.getMessageUuid())) {
            if (message.getErrorInfo() == null || message.getErrorInfo().equals(McOption.ErrorInfo.NO_ERROR)) {
                final DbSystemMessage msg = messageUuidFriend.get(message.getMessageUuid());
                final DbFriendInfo dbFriendInfo = new DbFriendInfo(ImDataManager.getInstance().getUserInfo().getUserUuid(), "default", 0, "", msg.getDbMessageUser().getMUserUuid());
                final DbMessageUser user = msg.getDbMessageUser();
                final DbUserInfo userInfo = new DbUserInfo(user.getMUserUuid(), user.getMUserId(), user.getMUserName(), user.getMUserOrg(), user.getMAvatarID(), user.getMSignature(), null, 0L);
                dbFriendInfo.setDbUserInfo(userInfo);
                // The friend is added to the app store and to the SDK's in-memory friend list.
                // Then the user is sent our profile, and the contact view is told to refresh.
                MgrFriendInfo.getInstance().addFriend(dbFriendInfo);

                ImFriendInfo imFriendInfo = new ImFriendInfo();
                ImUserInfo imUserInfo = new ImUserInfo();
                imUserInfo.setAvatarID(userInfo.getMAvatarID());
                imUserInfo.setUserOrg(userInfo.getMUserOrg());
                imUserInfo.setSignature(userInfo.getMSignature());
                imUserInfo.setUserName(userInfo.getMUserName());
                imUserInfo.setUserId(userInfo.getMUserId());
                imUserInfo.setUserUuid(userInfo.getMUserUuid());
                imFriendInfo.init(imUserInfo);
                imFriendInfo.setTeamName(dbFriendInfo.getMTeamName());
                ImDataManager.getInstance().getFriendInfoList().appendFriendInfo(imFriendInfo);

                ImManager.getInstance().userInfoChangedNotifyToOne(ImDataManager.getInstance().getUserInfo(), user.getMUserUuid());
                MgrContact.getInstance().onAcceptNewFriend();
            } else {
                UT.showOnUi("添加好友失败");
            }
            messageUuidFriend.remove(message.getMessageUuid());
        } else if (messageUuidGroup.containsKey(message.getMessageUuid())) {
            if (message.getErrorInfo() == null || message.getErrorInfo().equals(McOption.ErrorInfo.NO_ERROR)) {
                final DbSystemMessage msg = messageUuidGroup.get(message.getMessageUuid());
                DbGroupInfo dbGroupInfo = new DbGroupInfo();
                DbMessageGroup messageGroup = msg.getDbMessageGroup();
                dbGroupInfo.setMGroupUuid(messageGroup.getMGroupUuid());
                dbGroupInfo.setMAccountUuid(ImDataManager.getInstance().getUserInfo().getUserUuid());
                dbGroupInfo.setMGroupName(messageGroup.getMGroupName());
                dbGroupInfo.setMGroupOrg(messageGroup.getMGroupOrg());
                dbGroupInfo.setMGroupCreaterID(messageGroup.getMGroupCreaterID());
                dbGroupInfo.setMGroupCreateDate(messageGroup.getMGroupCreateDate());
                dbGroupInfo.setMGroupAvatarId(messageGroup.getMGroupAvatarId());
                // The group record is built from the invitation's stored group snapshot and tied
                // to the current account before the member list is requested.
                MgrGroupInfo.getInstance().addGroupInfo(dbGroupInfo);
                MgrContact.getInstance().onAddGroup(messageGroup.getMGroupUuid());
                ImManager.getInstance().getGroupMembers(dbGroupInfo.getMGroupUuid());
            } else {
                UT.showOnUi("加入群组失败");
            }
            messageUuidGroup.remove(message.getMessageUuid());
        }
    }


    /**
     * The numeric values are what is stored in mSystemMessageType and read back by initData.
     * Renumbering or reordering them changes the meaning of rows already saved.
     */
    public enum SystemMessageType {
        FriendReq(0),
        FriendReqRsp(1),
        GroupReq(2),
        GroupReqRsp(3),
        GroupKicked(4),
        GroupDisband(5),
        GroupInvitation(6),
        PushMediaToClient(7);

        private int value = 0;

        private SystemMessageType(int Value) {
            this.value = Value;
        }

        /**
         * Maps a stored number back to its type and returns null for anything outside 0..7. Every
         * switch on the result throws NullPointerException for such a value.
         */
        public static SystemMessageType valueOf(int value) {
            switch (value) {
                case 0:
                    return FriendReq;
                case 1:
                    return FriendReqRsp;
                case 2:
                    return GroupReq;
                case 3:
                    return GroupReqRsp;
                case 4:
                    return GroupKicked;
                case 5:
                    return GroupDisband;
                case 6:
                    return GroupInvitation;
                case 7:
                    return PushMediaToClient;
                default:
                    return null;
            }
        }

        public int value() {
            return this.value;
        }
    }

    /**
     * Push-media notices are added only to memory, never to the database, so they do not survive a
     * restart. This runs directly in the listener callback, not through runInBackground.
     */
    private ImplMcListener mcListener = new ImplMcListener() {
        @Override
        public void onPushMediaToClient(McPushMediaToClient ret) {
            DbSystemMessage dbSystemMessage = new DbSystemMessage();
            dbSystemMessage.setMRead(false);
            dbSystemMessage.setMDecided(true);
            dbSystemMessage.setMResult(false);

            String sourceIds = "";
            List<String> listIds = ret.getSourceIdList();
            Log.e(TAG, "onPushMediaToClient: " + listIds);
            // With an empty id list nothing is added, no service is started and no broadcast is
            // sent. The case is only logged.
            if (listIds.size() == 0) {
                Log.e(TAG, "onPushMediaToClient 摄像头列表为空");
            } else {
                for (int i = 0; i < listIds.size(); i++) {
                    // Ids are joined with a trailing space. For example, "11" and "12" become "11
                    // 12 ". The result is stored as the title and passed to the service.
                    sourceIds = sourceIds + listIds.get(i) + " ";
                }
                //            将sourceid放在title中
                dbSystemMessage.setMTitle(sourceIds);
                dbSystemMessage.setMContent("30秒后推送视频");
                // The millisecond clock is multiplied by 1000. For example, 1,700,000,000,000 ms
                // is stored as 1,700,000,000,000,000.
                dbSystemMessage.setMTimeStamp(System.currentTimeMillis() * 1000);
                dbSystemMessage.setMSystemMessageType(SystemMessageType.PushMediaToClient.value());
                synchronized (SystemMessageManager.this) {
                    mDbSystemMessages.addFirst(dbSystemMessage);
                }
                Log.e(TAG, "onPushMediaToClient: 30秒后推送视频");
                ZApp.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                // The service receives the same space-joined id string that was put in the title.
                Intent intent = new Intent(ZApp.getInstance(), PushMediaToClientService.class);
                intent.putExtra("com.alnonor.im.MEDIA_TO_CLIENT", sourceIds);
                intent.putExtra("type", "com.alnonor.im.MEDIA_TO_CLIENT");
                ZApp.getInstance().startService(intent);
                sedBroadMsg();
            }
        }
    };
}
