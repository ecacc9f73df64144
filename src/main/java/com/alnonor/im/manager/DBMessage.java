package com.alnonor.im.manager;

import android.content.Intent;

import com.alnonor.greendao.dao.ConversationMsgDao;
import com.alnonor.greendao.dao.MsgItemDao;
import com.alnonor.greendao.entity.ConversationMsg;
import com.alnonor.greendao.entity.DbFriendInfo;
import com.alnonor.greendao.entity.DbGroupInfo;
import com.alnonor.greendao.entity.DbUserInfo;
import com.alnonor.greendao.entity.MsgItem;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.activity.HomeActivity;
import com.alnonor.haikoupolice.bean.ImConstType;
import com.alnonor.haikoupolice.bean.listener.NewMessage;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.im.tool.UDevice;
import com.gx.im.data.ImAckMessage;
import com.gx.im.data.ImChatMessage;
import com.gx.im.data.ImFriendInfo;
import com.gx.im.data.ImGroupChatMessage;
import com.gx.im.data.ImGroupInfo;
import com.gx.im.data.ImGroupMemberInfo;
import com.gx.im.data.ImMessageType;
import com.gx.im.data.ImUserInfo;
import com.gx.im.sdk.IImListenerAck;
import com.gx.im.sdk.IImListenerCommunicate;
import com.gx.im.sdk.ImDataManager;
import com.gx.im.sdk.ImManager;
import com.gx.im.util.ShowLog;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public class DBMessage implements IImListenerCommunicate, IImListenerAck {
    public interface IDBMessage {
        public void onChatMessage(MsgItem item);

        public void onGroupChatMessage(MsgItem item);
    }


    public interface ILoadConversation {
        public void onLoadConversationListener(List<ConversationMsg> list);
    }

    public interface ILoadMessage {
        public void onLoadMessageListener(List<MsgItem> list);
    }

    public interface IAdminMsg {
        public void onAdminMsgListener(ConversationMsg msg);
    }

    public interface IFinish {
        public void onFinish(Object object);
    }

    private static DBMessage instance = new DBMessage();

    private static ArrayList<DbFriendInfo> listFriendInfo = new ArrayList<DbFriendInfo>();
    private static ArrayList<DbGroupInfo> listGroupInfo = new ArrayList<DbGroupInfo>();

    public DbUserInfo getDbUserInfo(long user_uuid) {
        if (listFriendInfo.size() > 0) {
            for (int i = 0; i < listFriendInfo.size(); i++) {
                if (user_uuid == listFriendInfo.get(i).getMUser_uuid()) {
                    return listFriendInfo.get(i).getDbUserInfo();
                }
            }
        }
        return null;
    }

    public DbUserInfo getDbUserInfo(ImUserInfo userInfo) {
        DbUserInfo dbUserInfo = DbUserInfo.init(userInfo);

        return dbUserInfo;
    }

    public DbGroupInfo getDbGroupInfo(long group_uuid) {
        if (listGroupInfo.size() > 0) {
            for (int i = 0; i < listGroupInfo.size(); i++) {
                if (group_uuid == listGroupInfo.get(i).getMGroupUuid()) {
                    return listGroupInfo.get(i);
                }
            }
        }
        return null;
    }

    private CopyOnWriteArraySet<IDBMessage> listeners = new CopyOnWriteArraySet<IDBMessage>();
    private CopyOnWriteArraySet<IImListenerAck> ackListeners = new CopyOnWriteArraySet<IImListenerAck>();

    private IFinish mConverListener;
    private IAdminMsg iAdminMsg;

    public static DBMessage getInstance() {

        listFriendInfo.clear();
        listFriendInfo.addAll(MgrFriendInfo.getInstance().getDbFriendInfos());
        listGroupInfo.clear();
        listGroupInfo.addAll(MgrGroupInfo.getInstance().getmDbGroupInfoList());
        return instance;
    }

    private NewMessage newMessage;

    private DBMessage() {
        ImManager.getInstance().addListener(IImListenerCommunicate.class, this);
        ImManager.getInstance().addListener(IImListenerAck.class, this);
    }

    @Override
    public void onChatMessage(ImChatMessage message) {
        ZApp.getInstance().runInBackground(new Runnable() {

            @Override
            public void run() {
                try {
                    int type = message.getMessageType().getValue();
                    if (type > 0 && type < 5) {

                    } else if ((type == 10 && message.getmFileInfo() != null
                            && !"".equals(message.getmFileInfo().getMd5()))) {

                    } else {
                        QueryBuilder<MsgItem> qb = ZApp.getInstance().getmDaoSession().getMsgItemDao().queryBuilder();
                        qb.where(MsgItemDao.Properties.Account
                                .eq(ImDataManager.getInstance().getUserInfo().getUserUuid()))
                                .where(MsgItemDao.Properties.MMessageUuid.eq(message.getMessageUuid())).limit(1);

                        MsgItem item = qb.unique();
                        if (item == null) {
                            long userUuid = ImDataManager.getInstance().getUserInfo().getUserUuid();
                            MsgItem msgItem = MsgItem.init(message, userUuid);
                            if (type == 10) {
                                msgItem.setTYPE(6);
                                msgItem.setMMessageType(10);
                            }
                            MyLog.e("type--->" + type);
                            MyLog.e("-----onChatMessage(final ImChatMessage message)---->" + message.getMessageConent());
                            msgItem.setIsSent(true);
                            ZApp.getInstance().mDaoSession.getMsgItemDao().insertOrReplace(msgItem);
                            doConversationList(msgItem, userUuid, false, null);
                            for (IDBMessage listener : listeners) {
                                listener.onChatMessage(msgItem);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @param message
     * @param userUuid
     * @param isGroup
     * @param ackUuid 判断是否需要更新
     */
    private void doConversationList(MsgItem message, long userUuid, boolean isGroup, String ackUuid) {
        boolean isCreate = false;
        try {
            long friendUuid = message.getMFromUserUuid();
            if (friendUuid == userUuid) {
                friendUuid = message.getMToUserUuid();
            }
            QueryBuilder<ConversationMsg> qb = ZApp.getInstance().getmDaoSession().getConversationMsgDao()
                    .queryBuilder();
            ConversationMsg msg = qb.where(ConversationMsgDao.Properties.Account.eq(userUuid),
                    qb.or(
                            qb.and(ConversationMsgDao.Properties.MFromUserUuid.eq(userUuid),
                                    ConversationMsgDao.Properties.MToUserUuid.eq(friendUuid)),
                            qb.and(ConversationMsgDao.Properties.MFromUserUuid.eq(friendUuid),
                                    ConversationMsgDao.Properties.MToUserUuid.eq(userUuid)))).unique();
            if (msg == null) {// 没有会话，回执时不新建
                if (ackUuid != null) {
                    return;
                }
                msg = new ConversationMsg();
                msg.setMFromUserUuid(message.getMFromUserUuid());
                msg.setMToUserUuid(message.getMToUserUuid());
                if (isGroup) {
                    msg.setMGroupUserUuid(message.getMGroupUserUuid());
                }
                isCreate = true;
            }
            if (ackUuid != null) {// 回执须对应会话的最后一条消息
                if (!msg.getMMessageUuid().equals(ackUuid)) {
                    return;
                }
            }

            if (ackUuid != null) {// 对发送回执 不需要更改 摘要和时间
                msg.setIsSent(true);
                ZApp.getInstance().getmDaoSession().getConversationMsgDao().update(msg);
            } else {// 不是发送回执
                msg.updateInfo(message);

                ImMessageType mType = ImMessageType.valueOf(message.getMMessageType());
                if (isGroup) {
                    String id = "";
                    if (message.getUserName() != null && !"".equals(message.getUserName().trim())) {
                        id = message.getUserName();
                    } else if (message.getUserId() != null && !"".equals(message.getUserId())) {
                        id = message.getUserId();
                    }
                    if (ImMessageType.NEW_GROUP_MEMBER.equals(mType)) {
                        msg.setMMsgContent(id + "加入了群组");
                    } else if (ImMessageType.EXIT_GROUP.equals(mType)) {
                        msg.setMMsgContent(id + "退出了群组");
                    } else if (ImMessageType.DELETE_GROUP_MEMBER.equals(mType)) {
                        msg.setMMsgContent(id + "被移出了群组");
                    } else {
                    }
                }
                msg.setAccount(userUuid);
                if (message.getMToUserUuid() == userUuid) {

                    if (message.getMFromUserUuid() != anotherUuid) {
                        msg.setCountNotRead(msg.getCountNotRead() + 1);
                    } else {
                        msg.setCountNotRead(0);
                    }

                } else if (message.getMFromUserUuid() == userUuid) {
                    msg.setCountNotRead(0);
                }
                msg.setIsSent(message.getIsSent());
                if (isCreate) {
                    msg.setIsGroup(isGroup);
                    ZApp.getInstance().getmDaoSession().getConversationMsgDao().insert(msg);
                } else {
                    ZApp.getInstance().getmDaoSession().getConversationMsgDao().update(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setNewMessage(NewMessage newMessage) {
        this.newMessage = newMessage;
    }

    public void cleanMessage(NewMessage newMessage) {
        if (this.newMessage == newMessage) {
            this.newMessage = null;
        }
    }

    @Override
    public void onGroupChatMessage(ImGroupChatMessage message) {
        ZApp.getInstance().runInBackground(new Runnable() {

            private Intent intent;

            @Override
            public void run() {
                try {
                    int type = message.getMessageType().getValue();
                    if (type > 0 && type < 5 || (type > 20 && type < 25)) {

                    } else if (type == 10 && message.getFileInfo() != null
                            && !"".equals(message.getFileInfo().getMd5())) {

                    } else if (message.getMessageType().equals(ImMessageType.DELETE_GROUP)) {
                        // 删除群成功 不需要额外的操作
                    } else if (message.getMessageType().equals(ImMessageType.DELETE_GROUP_MEMBER)
                            && (message.getmUser().getUserUuid() == ImDataManager.getInstance().getUserInfo()
                            .getUserUuid())) {
                        // 你被踢出群组
                    } else {
                        QueryBuilder<MsgItem> qb = ZApp.getInstance().getmDaoSession().getMsgItemDao().queryBuilder();
                        qb.where(MsgItemDao.Properties.Account
                                .eq(ImDataManager.getInstance().getUserInfo().getUserUuid()))
                                .where(MsgItemDao.Properties.MMessageUuid.eq(message.getMessageUuid())).limit(1);

                        MsgItem itemTmp = qb.unique();
                        if (itemTmp == null) {
                            long userUuid = ImDataManager.getInstance().getUserInfo().getUserUuid();
                            MsgItem item = MsgItem.init(message, userUuid);
                            if (type == 10) {
                                item.setTYPE(6);
                                item.setMMessageType(10);
                            }

                            MyLog.e("" + message.getMessageConent().replaceAll("\\\\", ""));

                            String content = message.getMessageConent();

                            if (content.startsWith("{") && content.endsWith("}")) {
                                try {

                                JSONObject jsonObject = new JSONObject(content);

                                String messageType = jsonObject.getString("type");

                                String pushTYpe = ImConstType.getCodeByConst(messageType);

                                MyLog.e("pushTypeResult", messageType + "------" + pushTYpe);

                                if (messageType.equals("FaceRecog")) {
                                    // 当推送的消息时人脸对比时
                                    String faceBody = jsonObject.getString("body");

                                    if (new JSONObject(faceBody).getString("success").equals("true")) {
                                        // 当人脸对比成功时
                                        ZApp.getInstance().body = "人脸比对成功";
                                        if (ZApp.getInstance().userInfo != null) {

                                            ZApp.getInstance().userInfo.setAuthFlag(2);
                                        }
                                    } else {
                                        ZApp.getInstance().body = "人脸比对失败";
                                        if (ZApp.getInstance().userInfo != null) {

                                            ZApp.getInstance().userInfo.setAuthFlag(3);
                                        }
                                    }

                                    if (newMessage != null) newMessage.handleNewMessage();
                                    ZApp.getInstance().header = pushTYpe;
                                    MyLog.e("PushNotification---" + ZApp.getInstance().header + "---" + ZApp.getInstance().body);
                                    intent = new Intent(ZApp.getInstance(), HomeActivity.class);
                                    ZApp.getInstance().messageType = true;
                                    ZApp.getInstance().isPush = true;
                                    UDevice.showNotifycation(intent, pushTYpe, "点击进入进度查询");
                                    UDevice.msgComingAudioNotify1();
                                    UDevice.vibrate();
                                } else if (messageType.equals("AppointAudit")) {
                                    String faceBody = jsonObject.getString("body");

                                    ZApp.getInstance().body = faceBody;
                                    if (newMessage != null) newMessage.handleNewMessage();
                                    ZApp.getInstance().header = pushTYpe;
                                    MyLog.e("PushNotification---" + ZApp.getInstance().header + "---" + ZApp.getInstance().body);
                                    intent = new Intent(ZApp.getInstance(), HomeActivity.class);
                                    ZApp.getInstance().messageType = true;
                                    ZApp.getInstance().isPush = true;
                                    UDevice.showNotifycation(intent, pushTYpe, "点击进入进度查询");
                                    UDevice.msgComingAudioNotify1();
                                    UDevice.vibrate();
                                }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            item.setIsSent(true);
                            ZApp.getInstance().mDaoSession.getMsgItemDao().insertOrReplace(item);
                            doConversationList(item, userUuid, true, null);
                            for (IDBMessage listener : listeners) {
                                listener.onGroupChatMessage(item);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAckMessage(ImAckMessage message) {
        ZApp.getInstance().runInBackground(new Runnable() {

            @Override
            public void run() {
                try {
                    long userUuid = ImDataManager.getInstance().getUserInfo().getUserUuid();
                    String msgKey = userUuid + message.getMessageUuid();
                    MsgItem item = ZApp.getInstance().getmDaoSession().getMsgItemDao().load(msgKey);
                    if (item != null) {
                        item.setMTimeStamp(message.getTimestamp());
                        item.setIsSent(true);
                        ZApp.getInstance().getmDaoSession().getMsgItemDao().update(item);
                        doConversationList(item, userUuid, false, message.getMessageUuid());
                    }

                    for (IImListenerAck listener : ackListeners) {
                        listener.onAckMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private long anotherUuid = -1;

    public void setAnotherUuid(long anotherUuid) {
        this.anotherUuid = anotherUuid;
    }

    public long getAnotherUuid() {
        return this.anotherUuid;

    }

    public void loadMessageData(final long friendUuid, final ILoadMessage listener, final long time, final int count) {
        // 清空会话内的消息计数
        ZApp.getInstance().runInBackground(new Runnable() {

            @Override
            public void run() {

                anotherUuid = friendUuid;

                long userUuid = ImDataManager.getInstance().getUserInfo().getUserUuid();
                clearConversationCount(userUuid, friendUuid);
                QueryBuilder<MsgItem> qb = ZApp.getInstance().getmDaoSession().getMsgItemDao().queryBuilder();
                qb.where(MsgItemDao.Properties.Account.eq(userUuid),
                        qb.or(
                                qb.and(MsgItemDao.Properties.MFromUserUuid.eq(userUuid),
                                        MsgItemDao.Properties.MToUserUuid.eq(friendUuid)),
                                qb.and(MsgItemDao.Properties.MFromUserUuid.eq(friendUuid),
                                        MsgItemDao.Properties.MToUserUuid.eq(userUuid))),
                        MsgItemDao.Properties.MTimeStamp.gt(time)).orderDesc(MsgItemDao.Properties.MTimeStamp)
                        .limit(count);

                List<MsgItem> items = qb.build().forCurrentThread().list();
                List<MsgItem> results = new ArrayList<MsgItem>();

                for (int i = items.size() - 1; i >= 0; i--) {
                    results.add(items.get(i));
                }
                items.clear();
                listener.onLoadMessageListener(results);

            }
        });

    }

    /**
     * 删除所有消息
     */
    public void deleteAllMsg(final long friendUuid) {

        ZApp.getInstance().runInBackground(new Runnable() {

            @Override
            public void run() {
                long userUuid = ImDataManager.getInstance().getUserInfo().getUserUuid();
                QueryBuilder<MsgItem> qb = ZApp.getInstance().getmDaoSession().getMsgItemDao().queryBuilder();
                qb.where(MsgItemDao.Properties.Account.eq(userUuid),
                        qb.or(
                                qb.and(MsgItemDao.Properties.MFromUserUuid.eq(userUuid),
                                        MsgItemDao.Properties.MToUserUuid.eq(friendUuid)),
                                qb.and(MsgItemDao.Properties.MFromUserUuid.eq(friendUuid),
                                        MsgItemDao.Properties.MToUserUuid.eq(userUuid))));
                List<MsgItem> items = qb.list();
                for (MsgItem item : items) {
                    ZApp.getInstance().getmDaoSession().getMsgItemDao().delete(item);
                }
                deleteConversation(userUuid, friendUuid);
            }
        });
    }

    /**
     * 删除群消息列表
     */
    public void deleteAllGroupMsg(final long gUuid) {
        ZApp.getInstance().runInBackground(new Runnable() {

            @Override
            public void run() {
                long userUuid = ImDataManager.getInstance().getUserInfo().getUserUuid();
                QueryBuilder<MsgItem> qb = ZApp.getInstance().getmDaoSession().getMsgItemDao().queryBuilder();

                qb.where(MsgItemDao.Properties.Account.eq(userUuid),
                        qb.or(MsgItemDao.Properties.MFromUserUuid.eq(gUuid),
                                qb.and(MsgItemDao.Properties.MToUserUuid.eq(gUuid),
                                        MsgItemDao.Properties.MFromUserUuid.eq(userUuid))));
                List<MsgItem> items = qb.list();
                ZApp.getInstance().getmDaoSession().getMsgItemDao().deleteInTx(items);
                deleteGroupConversation(userUuid, gUuid);
            }
        });
    }

    public void deleteMsg(final MsgItem item, final long friendUuid, final boolean isLast) {

        ZApp.getInstance().runInBackground(new Runnable() {

            @Override
            public void run() {
                ZApp.getInstance().getmDaoSession().getMsgItemDao().deleteByKey(item.getMsgKey());
                if (isLast) {
                    long userUuid = ImDataManager.getInstance().getUserInfo().getUserUuid();
                    QueryBuilder qb = ZApp.getInstance().getmDaoSession().getConversationMsgDao().queryBuilder();
                    ConversationMsg msg = (ConversationMsg) qb.where(ConversationMsgDao.Properties.Account.eq(userUuid),
                            qb.or(
                                    qb.and(ConversationMsgDao.Properties.MFromUserUuid.eq(userUuid),
                                            ConversationMsgDao.Properties.MToUserUuid.eq(friendUuid)),
                                    qb.and(ConversationMsgDao.Properties.MFromUserUuid.eq(friendUuid),
                                            ConversationMsgDao.Properties.MToUserUuid.eq(userUuid)))).unique();
                    if (msg != null) {
                        qb = ZApp.getInstance().getmDaoSession().getMsgItemDao().queryBuilder();
                        qb.where(MsgItemDao.Properties.Account.eq(userUuid),
                                qb.or(
                                        qb.and(MsgItemDao.Properties.MFromUserUuid.eq(userUuid),
                                                MsgItemDao.Properties.MToUserUuid.eq(friendUuid)),
                                        qb.and(MsgItemDao.Properties.MFromUserUuid.eq(friendUuid),
                                                MsgItemDao.Properties.MToUserUuid.eq(userUuid))))
                                .orderDesc(MsgItemDao.Properties.MTimeStamp);
                        MsgItem qq = (MsgItem) qb.limit(1).unique();
                        if (qq != null) {
                            msg.updateInfo(qq);
                            ZApp.getInstance().getmDaoSession().getConversationMsgDao().update(msg);
                        } else {
                            // 会话只有一条
                            deleteConversation(userUuid, friendUuid);
                        }
                    }
                }
            }
        });
    }

    public void insertSendMsg(final MsgItem item, final boolean isGroup) {
        ZApp.getInstance().runInBackground(new Runnable() {

            @Override
            public void run() {
                if (isGroup) {
                    // 新加会话 需要group uuid
                    item.setMGroupUserUuid(item.getMFromUserUuid());
                }
                ZApp.getInstance().getmDaoSession().getMsgItemDao().insert(item);
                doConversationList(item, item.getAccount(), isGroup, null);

            }
        });
    }

    public void getMsgCount(final long friendUuid, final IFinish listener) {
        ZApp.getInstance().runInBackground(new Runnable() {

            @Override
            public void run() {
                long userUuid = ImDataManager.getInstance().getUserInfo().getUserUuid();
                QueryBuilder<MsgItem> qb = ZApp.getInstance().getmDaoSession().getMsgItemDao().queryBuilder();
                long count = qb.where(MsgItemDao.Properties.Account.eq(userUuid),
                        qb.or(
                                qb.and(MsgItemDao.Properties.MFromUserUuid.eq(userUuid),
                                        MsgItemDao.Properties.MToUserUuid.eq(friendUuid)),
                                qb.and(MsgItemDao.Properties.MFromUserUuid.eq(friendUuid),
                                        MsgItemDao.Properties.MToUserUuid.eq(userUuid)))).count();
                listener.onFinish(count);

            }
        });

    }

    /**
     * @param friendUuid
     * @param time
     * @param count      返回顺序均为 时间戳 小---大
     */
    public void chatRecordQuery(final long friendUuid, final long time, final int count, final boolean isNext,
                                final ILoadMessage listener) {

        ZApp.getInstance().runInBackground(new Runnable() {

            @Override
            public void run() {
                chatRecord(friendUuid, time, count, isNext, listener);
            }
        });

    }

    public void chatRecord(final long friendUuid, final long time, final int count, final boolean isNext,
                           final ILoadMessage listener) {
        long userUuid = ImDataManager.getInstance().getUserInfo().getUserUuid();
        QueryBuilder qb = createQueryBuilder(userUuid, friendUuid, time, count, isNext);
        List<MsgItem> items = qb.build().forCurrentThread().list();
        if (!isNext) {
            listener.onLoadMessageListener(items);
        } else {
            List<MsgItem> results = new ArrayList<MsgItem>();
            for (int i = items.size() - 1; i >= 0; i--) {
                results.add(items.get(i));
            }
            items.clear();
            listener.onLoadMessageListener(results);

        }

    }

    private QueryBuilder createQueryBuilder(final long userUuid, final long friendUuid, final long time,
                                            final int count, boolean isNext) {
        QueryBuilder qb = ZApp.getInstance().getmDaoSession().getMsgItemDao().queryBuilder();

        if (isNext) {
            qb.where(MsgItemDao.Properties.Account.eq(userUuid),
                    qb.or(
                            qb.and(MsgItemDao.Properties.MFromUserUuid.eq(userUuid),
                                    MsgItemDao.Properties.MToUserUuid.eq(friendUuid)),
                            qb.and(MsgItemDao.Properties.MFromUserUuid.eq(friendUuid),
                                    MsgItemDao.Properties.MToUserUuid.eq(userUuid))),
                    MsgItemDao.Properties.MTimeStamp.lt(time)).orderDesc(MsgItemDao.Properties.MTimeStamp)
                    .limit(count);

        } else {
            qb.where(MsgItemDao.Properties.Account.eq(userUuid),
                    qb.or(
                            qb.and(MsgItemDao.Properties.MFromUserUuid.eq(userUuid),
                                    MsgItemDao.Properties.MToUserUuid.eq(friendUuid)),
                            qb.and(MsgItemDao.Properties.MFromUserUuid.eq(friendUuid),
                                    MsgItemDao.Properties.MToUserUuid.eq(userUuid))),
                    MsgItemDao.Properties.MTimeStamp.gt(time)).orderAsc(MsgItemDao.Properties.MTimeStamp)
                    .limit(count);

        }
        return qb;
    }

    public void chatRecordLastCount(final long friendUuid, final int count, final ILoadMessage listener) {

        ZApp.getInstance().runInBackground(new Runnable() {

            @Override
            public void run() {

                long userUuid = ImDataManager.getInstance().getUserInfo().getUserUuid();
                QueryBuilder<MsgItem> qb = ZApp.getInstance().getmDaoSession().getMsgItemDao().queryBuilder();

                qb.where(MsgItemDao.Properties.Account.eq(userUuid),
                        qb.or(
                                qb.and(MsgItemDao.Properties.MFromUserUuid.eq(userUuid),
                                        MsgItemDao.Properties.MToUserUuid.eq(friendUuid)),
                                qb.and(MsgItemDao.Properties.MFromUserUuid.eq(friendUuid),
                                        MsgItemDao.Properties.MToUserUuid.eq(userUuid))))
                        .orderAsc(MsgItemDao.Properties.MTimeStamp).limit(count);

                listener.onLoadMessageListener(qb.build().forCurrentThread().list());
            }
        });

    }

    public void setmConverListener(IFinish mConverListener) {
        this.mConverListener = mConverListener;
    }

    public void setIAdminMsg(IAdminMsg iAdminMsg) {
        this.iAdminMsg = iAdminMsg;
    }

    public void getConversation(final ILoadConversation listener) {
        ZApp.getInstance().runInBackground(new Runnable() {

            @Override
            public void run() {
                long userUuid = ImDataManager.getInstance().getUserInfo().getUserUuid();
                QueryBuilder<ConversationMsg> qb = ZApp.getInstance().getmDaoSession().getConversationMsgDao()
                        .queryBuilder();
                qb.where(ConversationMsgDao.Properties.Account.eq(userUuid))
                        .orderDesc(ConversationMsgDao.Properties.MTimeStamp);
                List<ConversationMsg> items = qb.build().forCurrentThread().list();
                List<ConversationMsg> items_left = new ArrayList<ConversationMsg>();
                ShowLog.out("get " + items.size() + " conversations");
                for (ConversationMsg item : items) {
                    if (item.getMGroupUserUuid() != 0) {// 群
                        long groupUuid = 0;
                        if (item.getMFromUserUuid() == userUuid) {
                            groupUuid = item.getMToUserUuid();
                        } else if (item.getMToUserUuid() == userUuid) {
                            groupUuid = item.getMFromUserUuid();
                        }
                        // 999999999 的会话交给管理员消息监听处理
                        if (MgrGroupInfo.getInstance().getDbGroupInfo(groupUuid) != null
                                && groupUuid != 999999999L) {
                            items_left.add(item);
                        } else {
                            ShowLog.out("remove a group message");
                            if (groupUuid == 999999999L && iAdminMsg != null) {
                                iAdminMsg.onAdminMsgListener(item);
                            }
                        }
                    } else {// friend
                        long friendUuid = 0;
                        if (item.getMFromUserUuid() == userUuid) {
                            friendUuid = item.getMToUserUuid();
                        } else if (item.getMToUserUuid() == userUuid) {
                            friendUuid = item.getMFromUserUuid();
                        }
                        if (MgrFriendInfo.getInstance().getDbFriendInfo(friendUuid) != null) {
                            items_left.add(item);
                        } else {
                            ShowLog.out("remove a friend message");
                        }
                    }

                }

                // 更改 News主页的未读消息
                if (mConverListener != null) {
                    int all_count = 0;
                    for (ConversationMsg item : items_left) {
                        all_count += item.getCountNotRead();
                    }
                    mConverListener.onFinish(all_count);
                }
                listener.onLoadConversationListener(items_left);

            }
        });

    }

    private void clearConversationCount(long userUuid, long friendUuid) {
        try {
            QueryBuilder<ConversationMsg> qb = ZApp.getInstance().getmDaoSession().getConversationMsgDao()
                    .queryBuilder();
            ConversationMsg msg = qb.where(
                    ConversationMsgDao.Properties.Account.eq(userUuid),
                    qb.or(
                            qb.and(ConversationMsgDao.Properties.MFromUserUuid.eq(userUuid),
                                    ConversationMsgDao.Properties.MToUserUuid.eq(friendUuid)),
                            qb.and(ConversationMsgDao.Properties.MFromUserUuid.eq(friendUuid),
                                    ConversationMsgDao.Properties.MToUserUuid.eq(userUuid)))).unique();
            if (msg != null) {
                msg.setCountNotRead(0);
                ZApp.getInstance().getmDaoSession().getConversationMsgDao().update(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void deleteConversation(final ConversationMsg item) {

        ZApp.getInstance().runInBackground(new Runnable() {

            @Override
            public void run() {
                ZApp.getInstance().getmDaoSession().getConversationMsgDao().delete(item);
            }
        });
    }

    private void deleteConversation(long userUuid, long friendUuid) {
        try {
            QueryBuilder<ConversationMsg> qb = ZApp.getInstance().getmDaoSession().getConversationMsgDao()
                    .queryBuilder();
            ConversationMsg msg = qb.where(
                    ConversationMsgDao.Properties.Account.eq(userUuid),
                    qb.or(
                            qb.and(ConversationMsgDao.Properties.MFromUserUuid.eq(userUuid),
                                    ConversationMsgDao.Properties.MToUserUuid.eq(friendUuid)),
                            qb.and(ConversationMsgDao.Properties.MFromUserUuid.eq(friendUuid),
                                    ConversationMsgDao.Properties.MToUserUuid.eq(userUuid)))).unique();
            if (msg != null) {
                ZApp.getInstance().getmDaoSession().getConversationMsgDao().delete(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void deleteGroupConversation(long userUuid, long groupUuid) {
        try {
            ShowLog.out("user uuid = " + userUuid + " groupUuid= " + groupUuid);
            QueryBuilder<ConversationMsg> qb = ZApp.getInstance().getmDaoSession().getConversationMsgDao()
                    .queryBuilder();
            ConversationMsg msg = qb.where(
                    ConversationMsgDao.Properties.Account.eq(userUuid),
                    qb.or(ConversationMsgDao.Properties.MFromUserUuid.eq(groupUuid),
                            qb.and(ConversationMsgDao.Properties.MToUserUuid.eq(groupUuid),
                                    ConversationMsgDao.Properties.MFromUserUuid.eq(userUuid)))).unique();

            if (msg != null) {
                ZApp.getInstance().getmDaoSession().getConversationMsgDao().delete(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void clearConversationCount(final long id, final IFinish listener) {

        ZApp.getInstance().runInBackground(new Runnable() {

            @Override
            public void run() {
                try {
                    ConversationMsg msg = ZApp.getInstance().getmDaoSession().getConversationMsgDao().load(id);
                    msg.setCountNotRead(0);
                    ZApp.getInstance().getmDaoSession().getConversationMsgDao().update(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.onFinish(null);
            }
        });

    }

    public void clearAllCount(final IFinish listener) {
        ZApp.getInstance().runInBackground(new Runnable() {

            @Override
            public void run() {

                long userUuid = ImDataManager.getInstance().getUserInfo().getUserUuid();
                QueryBuilder<ConversationMsg> qb = ZApp.getInstance().getmDaoSession().getConversationMsgDao()
                        .queryBuilder();
                List<ConversationMsg> items = qb.where(ConversationMsgDao.Properties.Account.eq(userUuid)).build()
                        .list();
                for (ConversationMsg item : items) {
                    item.setCountNotRead(0);
                    ZApp.getInstance().getmDaoSession().getConversationMsgDao().update(item);
                }
                listener.onFinish(null);
            }
        });
    }

    public long getLastMessageTime() {
        long lastTime = 0;
        try {
            long userUuid = ImDataManager.getInstance().getUserInfo().getUserUuid();
            QueryBuilder<MsgItem> qb = ZApp.getInstance().getmDaoSession().getMsgItemDao().queryBuilder();
            qb.where(MsgItemDao.Properties.Account.eq(userUuid))
                    .orderDesc(MsgItemDao.Properties.MTimeStamp).limit(1);
            MsgItem item = qb.unique();

            lastTime = item.getMTimeStamp();
        } catch (Exception e) {
        }
        return lastTime;
    }

    public String getName(ConversationMsg item) {
        if (!item.getIsGroup()) {
            return getFriendName(item);
        } else {
            return getGroupName(item);
        }
    }

    public String getFriendName(ConversationMsg item) {
        ImUserInfo imInfo = getUserInfo(item);
        if (imInfo != null) {
            return imInfo.getUserName();
        }
        return "Error";

    }

    public ImUserInfo getUserInfo(long friendUuid) {
        ImUserInfo info;
        try {
            List<ImFriendInfo> mList = ImDataManager.getInstance().getFriendInfoList().getFriendInfoList();
            for (ImFriendInfo m : mList) {
                if (m.getUserInfo().getUserUuid() == friendUuid) {
                    info = m.getUserInfo();
                    return info;
                }
            }
            DbUserInfo user = ZApp.getInstance().getmDaoSession().getDbUserInfoDao().load(friendUuid);
            if (user == null) {
                info = new ImUserInfo();
                info.setUserName("id:" + friendUuid);
                info.setUserUuid(friendUuid);
            } else {
                info = new ImUserInfo(user.getMUserUuid(), user.getMUserOrg(), user.getMUserId(),
                        user.getMAvatarID(), user.getMSignature(), user.getMUserName(), user.getMPassword(),
                        user.getTalkgroupUuid());

            }

        } catch (Exception e) {
            e.printStackTrace();
            info = new ImUserInfo();
            info.setUserName("id:" + friendUuid);
            info.setUserUuid(friendUuid);

        }
        return info;
    }

    public ImUserInfo getGroupUserInfo(long gUuid, long Uuid) {
        ImUserInfo info;
        try {
            List<ImFriendInfo> mList = ImDataManager.getInstance().getFriendInfoList().getFriendInfoList();
            for (ImFriendInfo m : mList) {
                if (m.getUserInfo().getUserUuid() == Uuid) {
                    info = m.getUserInfo();
                    return info;
                }
            }
            ImGroupMemberInfo imGroupMemberInfo = MgrGroupInfo.getInstance().getGroupMemberInfo(gUuid, Uuid);
            if (imGroupMemberInfo != null) {
                info = imGroupMemberInfo.getUserBasicInfo();
                return info;
            }
            DbUserInfo user = ZApp.getInstance().getmDaoSession().getDbUserInfoDao().load(Uuid);
            if (user == null) {
                info = new ImUserInfo();
                info.setUserName("" + Uuid);
                info.setUserUuid(Uuid);
            } else {
                info = new ImUserInfo(user.getMUserUuid(), user.getMUserOrg(), user.getMUserId(),
                        user.getMAvatarID(), user.getMSignature(), user.getMUserName(), user.getMPassword(),
                        user.getTalkgroupUuid());

            }
        } catch (Exception e) {
            e.printStackTrace();
            info = new ImUserInfo();
            info.setUserName("id:" + Uuid);
            info.setUserUuid(Uuid);

        }
        return info;
    }

    public ImUserInfo getUserInfo(ConversationMsg item) {

        long userUuid = ImDataManager.getInstance().getUserInfo().getUserUuid();
        long friendUuid = item.getMFromUserUuid();
        if (friendUuid == userUuid) {
            friendUuid = item.getMToUserUuid();
        }
        return getUserInfo(friendUuid);
    }

    public String getGroupName(ConversationMsg item) {
        ImGroupInfo groupInfo = getGroupInfo(item);
        if (groupInfo != null) {
            return groupInfo.getGroupName();
        }
        return "Error";

    }

    public ImGroupInfo getGroupInfo(long groupUuid) {
        ImGroupInfo info;
        try {
            ImGroupInfo mInfo = MgrGroupInfo.getInstance().getGroupInfo(groupUuid);
            if (mInfo != null) {
                info = mInfo;
            } else {
                DbGroupInfo user = ZApp.getInstance().getmDaoSession().getDbGroupInfoDao().load(groupUuid);
                if (user == null) {
                    info = new ImGroupInfo();
                    info.setGroupName("id:" + groupUuid);
                    info.setGroupUuid(groupUuid);
                } else {
                    info = new ImGroupInfo(user.getMGroupUuid(), user.getMGroupName(), user.getMGroupOrg(),
                            user.getMGroupCreaterID(), user.getMGroupCreateDate(), user.getMDefaultGroup());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            info = new ImGroupInfo();
            info.setGroupName("id:" + groupUuid);
            info.setGroupUuid(groupUuid);

        }
        return info;

    }

    public ImGroupInfo getGroupInfo(ConversationMsg item) {
        long userUuid = ImDataManager.getInstance().getUserInfo().getUserUuid();
        long friendUuid = item.getMFromUserUuid();
        if (friendUuid == userUuid) {
            friendUuid = item.getMToUserUuid();
        }
        return getGroupInfo(friendUuid);
    }

    public void addIDBMessage(IDBMessage listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeIDBMessage(IDBMessage listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }

    }

    public void addIImListenerAck(IImListenerAck listener) {
        if (!ackListeners.contains(listener)) {
            ackListeners.add(listener);
        }

    }

    public void removeIImListenerAck(IImListenerAck listener) {
        if (ackListeners.contains(listener)) {
            ackListeners.remove(listener);
        }

    }

}
