/*
 * Keeps a single shared hub between the IM SDK and the app's screens for contacts, groups,
 * presence and locations. The SDK calls the contact, file-transfer and ack callbacks registered in
 * the constructor. Each callback first updates local stores (friend, group, position and message
 * managers), then forwards the event to the registered contact listeners while holding this
 * object's lock. When an avatar changes, the listener notice is held back: the new avatar id is
 * queued, a download is started, and onReceiveResult sends the refresh once a transfer whose task
 * id equals that avatar id succeeds. Friend deletion is two-phase: deleteFriend sends the request
 * and keeps its message uuid, and onAckMessage does the local removal when the server acknowledges
 * that uuid.
 */
package com.alnonor.im.manager;

import android.content.Intent;

import com.alnonor.greendao.entity.DbFriendInfo;
import com.alnonor.greendao.entity.DbGroupInfo;
import com.alnonor.greendao.entity.DbUserInfo;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.DialogActivity;
import com.alnonor.im.HomeActivityQQ;
import com.alnonor.im.adapter.ContactListAdapter;
import com.alnonor.im.tool.UT;
import com.gx.im.data.ImAckMessage;
import com.gx.im.data.ImAddFriendRequest;
import com.gx.im.data.ImAddFriendResponse;
import com.gx.im.data.ImFileInfo;
import com.gx.im.data.ImFriendInfo;
import com.gx.im.data.ImGroupCreateResponse;
import com.gx.im.data.ImGroupInfo;
import com.gx.im.data.ImGroupJoinRequest;
import com.gx.im.data.ImGroupMemberInfo;
import com.gx.im.data.ImGroupMemberInfoListList;
import com.gx.im.data.ImGroupMemberStateMessage;
import com.gx.im.data.ImInviteUserToGroupRequest;
import com.gx.im.data.ImInviteUserToGroupRequestResponse;
import com.gx.im.data.ImJoinGroupRequestResponse;
import com.gx.im.data.ImLocationInfo;
import com.gx.im.data.ImRequestResponseType;
import com.gx.im.data.ImTransferResult;
import com.gx.im.data.ImUserInfo;
import com.gx.im.data.ImUserInfoChange;
import com.gx.im.data.ImUserState;
import com.gx.im.data.ImUserStateChange;
import com.gx.im.sdk.IImListenerAck;
import com.gx.im.sdk.IImListenerContact;
import com.gx.im.sdk.ImDataManager;
import com.gx.im.sdk.ImListenerTransfer;
import com.gx.im.sdk.ImManager;
import com.gx.im.util.ShowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MgrContact implements IImListenerContact, ImListenerTransfer, IImListenerAck {

    /**
     * Created eagerly when the class loads, so the SDK listener registration in the constructor
     * happens the first time the class is touched, and only once.
     */
    public static MgrContact mMgrContact = new MgrContact();
    /**
     * Screen listeners that receive forwarded events; guarded by this object's lock and iterated
     * directly, so a listener must not add or remove listeners from inside a callback.
     */
    private ArrayList<IImListenerContact> listIImListenerContact = new ArrayList<>();
    /**
     * Callbacks searched by notifyDataChanged; only entries that are ContactListAdapter instances
     * are ever run from here.
     */
    public List<Runnable> listRunnable = new ArrayList<>();
    /**
     * Last known presence per user uuid, written without the object lock, hence the concurrent
     * map; getFriendState hands out this live map, not a copy.
     */
    private Map<Long, ImUserState> friendState;

    private MgrContact() {
        // The same instance serves all three SDK listener interfaces, so every SDK event for
        // contacts, transfers and acks lands in this class.
        ImManager.getInstance().addListener(IImListenerContact.class, this);
        ImManager.getInstance().addListener(ImListenerTransfer.class, this);
        ImManager.getInstance().addListener(IImListenerAck.class, this);
        friendState = new ConcurrentHashMap<>();
    }

    public static MgrContact getInstance() {
        return mMgrContact;
    }


    public void addListIImListenserContact(IImListenerContact listener) {
        synchronized (this) {
            listIImListenerContact.add(listener);
        }
    }

    public void removeListIImListenserContact(IImListenerContact listenerContact) {
        synchronized (this) {
            listIImListenerContact.remove(listenerContact);
        }
    }

    @Override
    public void onGroupCreateResponse(ImGroupCreateResponse groupMessage) {
        // Only AGREE stores the new group locally; listeners are notified below for both outcomes
        // so screens can close their pending state.
        if (groupMessage.getRequestResponse() == ImRequestResponseType.AGREE) {
            UT.showOnUi("创建成功!");
            DbGroupInfo dbGroupInfo = new DbGroupInfo();
            dbGroupInfo.init(groupMessage.getmImGroupInfo());
            MgrGroupInfo.getInstance().addGroupInfo(dbGroupInfo);
        } else {
            UT.showOnUi("创建失败!");
        }
        synchronized (this) {
            if (listIImListenerContact.size() > 0) {
                for (IImListenerContact listerner : listIImListenerContact) {
                    listerner.onGroupCreateResponse(groupMessage);
                }
            }
        }
    }

    @Override
    public void onGroupJoinRequest(ImGroupJoinRequest message) {

    }

    /**
     * Unlike onGroupCreateResponse, this path refreshes the contact list adapter instead of
     * notifying the registered listeners.
     */
    @Override
    public void onGroupCreateRequestResponse(ImJoinGroupRequestResponse message) {
        if (ImRequestResponseType.AGREE == message.getRequestResponse()) {
            DbGroupInfo dbGroupInfo = new DbGroupInfo();
            dbGroupInfo.init(message.getGroupInfo());
            MgrGroupInfo.getInstance().addGroupInfo(dbGroupInfo);
            notifyDataChanged();
        } else {
            UT.showOnUi("创建失败!");
        }
    }

    /**
     * Runs at most one adapter on the UI thread: the break stops after the first
     * ContactListAdapter found, so later adapters in the list are not run.
     */
    public void notifyDataChanged() {
        for (Runnable runnable : listRunnable) {
            if (runnable instanceof ContactListAdapter) {
                ZApp.getInstance().runOnUiThread(runnable);
                break;
            }
        }
    }

    @Override
    public void onGroupInviteRequest(ImInviteUserToGroupRequest message) {

    }

    @Override
    public void onGroupInviteRequestResponse(ImInviteUserToGroupRequestResponse message) {
        if (message.getRequestResponse() == ImRequestResponseType.AGREE) {
            // The toast shows the invited user's numeric id, not a display name.
            UT.showOnUi(message.getImUserInfo().getUserId() + " 同意加入群组!");
        } else {
            UT.showOnUi(message.getImUserInfo().getUserId() + " 拒绝加入群组!");
        }
    }

    @Override
    public void onGroupMemberListList(ImGroupMemberInfoListList message) {
        synchronized (this) {
            if (listIImListenerContact.size() > 0) {
                for (IImListenerContact listerner : listIImListenerContact) {
                    listerner.onGroupMemberListList(message);
                }
            }
        }
    }

    @Override
    public void onGroupMemberStateChange(ImGroupMemberStateMessage message) {

    }

    @Override
    public void onUserStateChange(ImUserStateChange req) {
        // Presence is cached before listeners run, so a listener that reads getFriendState inside
        // the callback already sees the new state.
        friendState.put(req.getFromUserId(), req.getUserState());
        synchronized (this) {
            if (listIImListenerContact.size() > 0) {
                for (IImListenerContact listerner : listIImListenerContact) {
                    listerner.onUserStateChange(req);
                }
            }
        }
    }

    // friend avatar ids whose download is pending
    private ArrayList<String> avatars = new ArrayList<>();
    // group member avatar id -> groups waiting for that avatar's download
    private HashMap<String,ArrayList<Long>> groupAvatars = new HashMap<>();
    /**
     * Only changes addressed to the current user are handled. A zero group uuid means a friend's
     * profile changed; any other value means a member of that group changed, and the group is
     * refreshed instead.
     */
    @Override
    public void onUserInfoChange(ImUserInfoChange req) {
        long myUuid = ImDataManager.getInstance().getUserInfo().getUserUuid();
        if (req.getToUserId() == myUuid) {
            if (req.getmGroupUuid() == 0) {
                // Edits the SDK's in-memory friend list in place, so the changed profile is seen
                // by every reader of that list, not only by the local database.
                LinkedList<ImFriendInfo> listFriend = ImDataManager.getInstance().getFriendInfoList().getFriendInfoList();
                for (Iterator<ImFriendInfo> iterator = listFriend.iterator(); iterator.hasNext(); ) {
                    ImFriendInfo imFriendInfo = iterator.next();
                    if (req.getFromUserId() == imFriendInfo.getUserInfo().getUserUuid()) {
                        // The incoming basic info is stamped with the sender's uuid before it
                        // replaces the cached profile and is written to the database.
                        req.getUserBasicInfo().setUserUuid(req.getFromUserId());
                        String oldAvatar = imFriendInfo.getUserInfo().getAvatarID();
                        imFriendInfo.mUserInfo = req.getUserBasicInfo();
                        MgrFriendInfo.getInstance().updateFriendInfo(req.getUserBasicInfo());
                        if(req.ismAvatarChanged()){
                            // The stored entry keyed by the old avatar id is dropped so the old
                            // image is not shown again.
                            ZApp.getInstance().mSp.edit().remove(oldAvatar).commit();
                            synchronized (this){
                                // Marks the new avatar as pending; onReceiveResult later notifies
                                // listeners with a null argument once that download succeeds.
                                avatars.add(req.getUserBasicInfo().getAvatarID());
                            }
                            DBFile.getInstance().detectAvatar(req.getUserBasicInfo());
                        }else{
                            // With no avatar change, listeners are told at once, unless the same
                            // avatar id still has a download pending, in which case the later
                            // download notice covers it.
                            if(!avatars.contains(req.getUserBasicInfo().getAvatarID())){
                                synchronized (this){
                                    if (listIImListenerContact.size() > 0) {
                                        for (IImListenerContact listerner : listIImListenerContact) {
                                            listerner.onUserInfoChange(req);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }else {
                // A change counts only for a member already known locally: either the avatar id
                // differs, or there was none before and the new one is non-blank. For example old
                // null and new "  " is no change, while old null and new "x" is a change.
                boolean isAvatarChanged = false;
                ImGroupMemberInfo groupMemberInfo = MgrGroupInfo.getInstance().getGroupMemberInfo(req.getmGroupUuid(),req.getUserBasicInfo().getUserUuid());
                String oldAvatar = groupMemberInfo != null ? groupMemberInfo.getUserBasicInfo().getAvatarID() : null;
                if(groupMemberInfo != null){
                    if(oldAvatar != null && !oldAvatar.equals(req.getUserBasicInfo().getAvatarID())){
                        isAvatarChanged = true;
                    }else if(oldAvatar == null){
                        if(req.getUserBasicInfo().getAvatarID() != null && !"".equals(req.getUserBasicInfo().getAvatarID().trim())){
                            isAvatarChanged = true;
                        }
                    }
                }
                // The member record is updated before the avatar is handled, so listeners
                // refreshed later read the new data.
                MgrGroupInfo.getInstance().updateGroupMemberInfo(req);
                if(isAvatarChanged){
                    synchronized (this){
                         // Several groups can wait for the same avatar id; if a download for it is
                         // already queued, this group is only added to the waiting list, so each
                         // avatar is fetched once.
                         if(groupAvatars.containsKey(req.getUserBasicInfo().getAvatarID())){
                             groupAvatars.get(req.getUserBasicInfo().getAvatarID()).add(req.getmGroupUuid());
                        }else{
                             ZApp.getInstance().mSp.edit().remove(oldAvatar).commit();
                             ArrayList<Long> longs = new ArrayList<>();
                             longs.add(req.getmGroupUuid());
                             groupAvatars.put(req.getUserBasicInfo().getAvatarID(), longs);
                             DBFile.getInstance().detectAvatar(req.getUserBasicInfo());
                        }
                    }

                }else{
                    synchronized (this){
                        if (listIImListenerContact.size() > 0) {
                            // Listeners receive a group object that carries only the uuid, as a
                            // signal to reload that group.
                            ImGroupInfo iImGroupInfo = new ImGroupInfo(req.getmGroupUuid());
                            for (IImListenerContact listerner : listIImListenerContact) {
                                listerner.onGroupChangeRequest(iImGroupInfo);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAddFriendRequest(final ImAddFriendRequest req) {

        // With no screen listening, the request is shown in a dialog activity; NEW_TASK is needed
        // because it starts from the application context, not from an activity.
        if (listIImListenerContact.size() > 0) {
            synchronized (this){
                for (IImListenerContact listerner : listIImListenerContact) {
                    listerner.onAddFriendRequest(req);
                }
            }
        } else {
            Intent dialog = DialogActivity.createIntent(ZApp.getInstance());
            dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            dialog.putExtra("SER_OBJ", req);
            ZApp.getInstance().startActivity(dialog);
        }
    }

    @Override
    public void onAddFriendResponse(ImAddFriendResponse result) {
        // Only AGREE adds the friend and notifies listeners; DISAGREE shows a toast, and IGNORE or
        // UNRECOGNIZED do nothing.
        if (result.mReqRsp == ImRequestResponseType.AGREE) {
            UT.showOnUi(result.getUserBasicInfo().getUserDisplayName() + "同意添加好友请求");
            ImUserInfo imUserInfo = result.getUserBasicInfo();
            // The friend row is built from the response's destination and applicant uuids, then
            // the user info and contact fields are attached before it is stored.
            DbFriendInfo dbFriendInfo = new DbFriendInfo(result.dst_user_uuid, "default", 0, "", result.apply_user_uuid);
            DbUserInfo dbUserInfo = DbUserInfo.init(imUserInfo);
            dbFriendInfo.setDbUserInfo(dbUserInfo);
            dbFriendInfo.initContact(imUserInfo);
            MgrFriendInfo.getInstance().addFriend(dbFriendInfo);
            synchronized (this){
                if (listIImListenerContact.size() > 0) {
                    for (IImListenerContact listerner : listIImListenerContact) {
                        listerner.onAddFriendResponse(result);
                    }
                }
            }

        } else if (result.mReqRsp == ImRequestResponseType.DISAGREE) {
            UT.showOnUi(result.getUserBasicInfo().getUserDisplayName() + "拒绝了好友请求");
        } else if (result.mReqRsp == ImRequestResponseType.IGNORE) {

        } else if (result.mReqRsp == ImRequestResponseType.UNRECOGNIZED) {
        }
    }

    @Override
    public void onDeleteFriendRequest(long uuid) {
        // Local cleanup runs in order: database friend row, all chat messages with that user, the
        // SDK's in-memory friend list, and then the listeners.
        DbFriendInfo friendInfo = MgrFriendInfo.getInstance().getDbFriendInfo(uuid);
        MgrFriendInfo.getInstance().deleteFriend(friendInfo);
        DBMessage.getInstance().deleteAllMsg(uuid);
        ImDataManager.getInstance().getFriendInfoList().deleteFriendInfo(uuid);
        synchronized (this){
            if (listIImListenerContact.size() > 0) {
                for (IImListenerContact listerner : listIImListenerContact) {
                    listerner.onDeleteFriendRequest(uuid);
                }
            }
        }

    }

    @Override
    public void onFileInfo(ImFileInfo ret) {
    }

    @Override
    public void onSendResult(ImTransferResult ret) {

    }

    /**
     * Task ids are compared with avatar ids, because avatar downloads are started under the avatar
     * id. Failed transfers leave both waiting lists unchanged.
     */
    @Override
    public void onReceiveResult(ImTransferResult ret) {
        synchronized (this){
            if (ret.getResult()) {
                // A finished friend avatar triggers onUserInfoChange(null), which listeners treat
                // as a request to reload the whole list.
                if (avatars.contains(ret.getTaskid())) {
                    avatars.remove(ret.getTaskid());
                    if (listIImListenerContact.size() > 0) {
                        for (IImListenerContact listerner : listIImListenerContact) {
                            listerner.onUserInfoChange(null);
                        }
                    }
                }
            }
            if(ret.getResult()){
                if (groupAvatars.containsKey(ret.getTaskid())) {
                    // Each group waiting for this avatar gets its own uuid-only refresh, and the
                    // entry is then dropped so a repeat transfer result does nothing.
                    ArrayList<Long> longs = groupAvatars.get(ret.getTaskid());
                    for (long uuid : longs) {
                        if (listIImListenerContact.size() > 0) {
                            ImGroupInfo iImGroupInfo = new ImGroupInfo(uuid);
                            for (IImListenerContact listerner : listIImListenerContact) {
                                listerner.onGroupChangeRequest(iImGroupInfo);
                            }
                        }
                    }
                    groupAvatars.remove(ret.getTaskid());
                }
            }
        }
    }

    @Override
    public void onFilePercent(String tid, int percent) {

    }

    @Override
    public void onFileSendTimeStamp(String tid, long timeStamp, long friendUuid, String md5) {

    }

    @Override
    public void onGroupQuitRequest(long gUuid) {

    }

    @Override
    public void onLocationInform(ImLocationInfo result) {
        if (result != null) {
            // Positions are stored only for other users who are stored friends; a report for the
            // current user only writes a log line. Listeners are notified in every case, including
            // a null result.
            if (result.getUserUuid() != ImDataManager.getInstance().getUserInfo()
                    .getUserUuid()) {
                DbFriendInfo friendInfo = MgrFriendInfo.getInstance().getDbFriendInfo(result.getUserUuid());
                if (friendInfo != null) {
                    MgrPositionInfo.getInstance().updateFriendPosition(result.getUserUuid(), result.getLatitude(), result.getLongitude());
                }
            } else {
                ShowLog.out("位置信息错误");
            }
        }
        synchronized (this){
            if (listIImListenerContact.size() > 0) {
                for (IImListenerContact listerner : listIImListenerContact) {
                    listerner.onLocationInform(result);
                }
            }
        }
    }

    public Map<Long, ImUserState> getFriendState() {
        return friendState;
    }

    /**
     * Lets other code seed presence without notifying listeners; call refreshFriendState
     * afterwards to make screens redraw.
     */
    public void setFriendState(long u, ImUserState imUserState) {
        friendState.put(u, imUserState);
    }

    public void refreshFriendState() {
        synchronized (this){
            if (listIImListenerContact.size() > 0) {
                for (IImListenerContact listerner : listIImListenerContact) {
                    // A null change tells listeners to reload all presence from getFriendState,
                    // not to apply a single update.
                    listerner.onUserStateChange(null);
                }
            }
        }
    }


    public void onAcceptNewFriend(){
        synchronized (this){
            if (listIImListenerContact.size() > 0) {
                for (IImListenerContact listerner : listIImListenerContact) {
                    // A null response tells listeners to reload the friend list after a request
                    // was accepted locally.
                    listerner.onAddFriendResponse(null);
                }
            }
        }
    }

    /**
     * Removes the group and its messages locally. If it was the user's talk group, a broadcast
     * goes out, the talk group is cleared to 0 and the profile change is sent to the server.
     */
    public void onLeaveGroup(long g_uuid){
        MgrGroupInfo.getInstance().deleteGroupInfo(g_uuid);
        DBMessage.getInstance().deleteAllGroupMsg(g_uuid);
        if(ImDataManager.getInstance().getUserInfo().getTalkgroupUuid() == g_uuid){
            Intent intent = new Intent(HomeActivityQQ.ACTION_NAME_LEAVE_DEFAULT_GROUP);
            ZApp.getInstance().sendBroadcast(intent);
            ImDataManager.getInstance().getUserInfo().setTalkgroupUuid(0);
            ImManager.getInstance().changeUserBasicInfo(ImDataManager.getInstance().getUserInfo());
        }

        synchronized (this){
            for (IImListenerContact listerner : listIImListenerContact) {
                listerner.onGroupQuitRequest(g_uuid);
            }
        }
    }
    /**
     * Joining a group and a member change are handled the same way: listeners get a uuid-only
     * group object to reload.
     */
    public void onAddGroup(long g_uuid){
        this.onGroupMemberChange(g_uuid);
    }

    public void onGroupMemberChange(long g_uuid){
        ImGroupInfo iImGroupInfo = new ImGroupInfo(g_uuid);
        synchronized (this){
            synchronized (this) {
                for (IImListenerContact listerner : listIImListenerContact) {
                    listerner.onGroupChangeRequest(iImGroupInfo);
                }
            }
        }

    }

    /**
     * Decides whether the group avatar changed against the stored group row before updating it,
     * since updateGroupInfo overwrites that row. For example "a" to "b" is a change, queues the
     * group under "b" and starts a download; listeners hear about it only when the "b" transfer
     * succeeds.
     */
    @Override
    public void onGroupChangeRequest(ImGroupInfo iImGroupInfo) {
        boolean isAvatarChanged = false;
        if(iImGroupInfo.getmGroupAvatarId() != null){
            if(!iImGroupInfo.getmGroupAvatarId().equals(MgrGroupInfo.getInstance().getDbGroupInfo(iImGroupInfo.getGroupUuid()).getMGroupAvatarId())){
                isAvatarChanged = true;
            }
        }else if(MgrGroupInfo.getInstance().getDbGroupInfo(iImGroupInfo.getGroupUuid()).getMGroupAvatarId() != null){
            isAvatarChanged = true;
        }
        String oldAvatar = MgrGroupInfo.getInstance().getDbGroupInfo(iImGroupInfo.getGroupUuid()).getMGroupAvatarId();
        MgrGroupInfo.getInstance().updateGroupInfo(iImGroupInfo);

        // A change to a null or empty avatar skips the download and notifies listeners at once.
        if(isAvatarChanged && iImGroupInfo.getmGroupAvatarId() != null && !"".equals(iImGroupInfo.getmGroupAvatarId())){
            if(oldAvatar != null){
                ZApp.getInstance().mSp.edit().remove(oldAvatar).commit();
            }
            synchronized (this){
                // If a download for the same avatar id is already waiting, the group joins that
                // list instead of starting a second download.
                if(groupAvatars.containsKey(iImGroupInfo.getmGroupAvatarId())){
                    groupAvatars.get(iImGroupInfo.getmGroupAvatarId()).add(iImGroupInfo.getGroupUuid());
                }else{
                    ZApp.getInstance().mSp.edit().remove(oldAvatar).commit();
                    ArrayList<Long> longs = new ArrayList<>();
                    longs.add(iImGroupInfo.getGroupUuid());
                    groupAvatars.put(iImGroupInfo.mGroupAvatarId, longs);
                    DBFile.getInstance().detectAvatarByString(iImGroupInfo.getmGroupAvatarId());
                }
            }
        }else{
            synchronized (this){
                for (IImListenerContact listerner : listIImListenerContact) {
                    listerner.onGroupChangeRequest(iImGroupInfo);
                }
            }
        }

    }

    /**
     * Same path as onGroupMemberChange: listeners reload the group by uuid without any local
     * update here.
     */
    public void onGroupChangeRequestById(long g_uuid) {
        this.onGroupMemberChange(g_uuid);
    }


    // friend uuid -> uuid of the pending delete-friend message, resolved in onAckMessage
    HashMap<Long, String> deleteFriendMessageUuid = new HashMap<>();
    /**
     * The friend is only removed locally when the server acknowledges this delete message, in
     * onAckMessage. Calling again for the same friend replaces the pending message uuid. Both hold
     * this object's lock, so an ack that comes back before the uuid is kept waits for it.
     */
    public synchronized void deleteFriend(long uuid) {

        // The returned message uuid is the key that the matching server ack must carry for the
        // friend to be removed locally.
        String messageUuid = ImManager.getInstance().deleteFriend(uuid);
        if(deleteFriendMessageUuid.containsKey(uuid)){
            deleteFriendMessageUuid.remove(uuid);
        }
         deleteFriendMessageUuid.put(uuid,messageUuid);

    }

    @Override
    public synchronized void onAckMessage(ImAckMessage message) {
        if(deleteFriendMessageUuid.containsValue(message.getMessageUuid())){
            for(Map.Entry<Long,String> entry : deleteFriendMessageUuid.entrySet()){
                 if(entry.getValue().equals(message.getMessageUuid())){
                     // The loop ends right after removing an entry, so the entry set iterator is
                     // not advanced again after the map has changed.
                     deleteFriendMessageUuid.remove(entry.getKey());
                     this.onDeleteFriendRequest(entry.getKey());
                     break;
                 }
            }
        }
    }
}
