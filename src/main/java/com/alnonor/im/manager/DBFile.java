/*
 * Keeps the stored chat messages and conversation rows in step with file sends, file downloads and
 * avatar fetches, as one instance that listens to both the IM transfer callbacks and the chat
 * callbacks. Outgoing files go through sendFileMessage or resendFileMessage, which compute or
 * reuse an MD5 and a protobuf file descriptor cached per path in outFiles, record MD5 to path in
 * shared preferences and persist a MsgItem. The transfer callbacks then find the current account's
 * MsgItems by that MD5 (the task id) and update their sent, error, percent or timestamp fields.
 * Incoming file messages create a MsgItem, update the conversation row and request the download
 * unless the MD5 already maps to an existing local file or is already listed in inFiles. Task ids
 * registered in avatars go to doAvatar instead, and every message change is pushed to the
 * registered IFileUIListener set.
 */
package com.alnonor.im.manager;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;
import com.alnonor.greendao.dao.ConversationMsgDao;
import com.alnonor.greendao.dao.MsgItemDao;
import com.alnonor.greendao.entity.ConversationMsg;
import com.alnonor.greendao.entity.DbGroupInfo;
import com.alnonor.greendao.entity.DbUserInfo;
import com.alnonor.greendao.entity.MsgItem;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.ChatPageActivity;
import com.alnonor.im.adapter.ChatMessageAdapter;
import com.alnonor.im.entity.IMConstants;
import com.alnonor.im.tool.UDevice;
import com.alnonor.im.tool.USDCard;
import com.gx.im.data.ImChatMessage;
import com.gx.im.data.ImFileInfo;
import com.gx.im.data.ImFileMessageType;
import com.gx.im.data.ImFriendInfo;
import com.gx.im.data.ImGroupChatMessage;
import com.gx.im.data.ImMessageType;
import com.gx.im.data.ImTransferResult;
import com.gx.im.data.ImUserInfo;
import com.gx.im.sdk.IImListenerCommunicate;
import com.gx.im.sdk.ImDataManager;
import com.gx.im.sdk.ImListenerTransfer;
import com.gx.im.sdk.ImManager;
import com.gx.im.util.CommonUtils;
import com.gx.im.util.MD5;
import com.gx.im.util.MediaFile;
import com.gx.im.util.ShowLog;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import trantor.Messages;

public class DBFile implements ImListenerTransfer, IImListenerCommunicate {

	/**
	 * Created eagerly, so the private constructor registers this object with ImManager when the
	 * class is first used.
	 */
	private static DBFile instance = new DBFile();

	public static DBFile getInstance() {
		return instance;
	}

	/**
	 * A copy-on-write set, so the background runnables can iterate it while listeners are added or
	 * removed from other threads.
	 */
	private CopyOnWriteArraySet<IFileUIListener> listeners = new CopyOnWriteArraySet<IFileUIListener>();

	/**
	 * Keyed by file path. Each entry holds the MD5 and a prebuilt protobuf descriptor, so a
	 * repeated send of the same path skips hashing and the upload. Entries leave when onSendResult
	 * reports that path or when clearSendingFile runs.
	 */
	private Map<String, FileInfo> outFiles = new ConcurrentHashMap<String, FileInfo>(); // 记录当前正在传输的文件

	/**
	 * MD5s whose download has already been requested, so two messages carrying the same file
	 * trigger only one request; onReceiveResult removes the MD5 again.
	 */
	private Set<String> inFiles = new HashSet<String>(); // 记录当前正在接收的文件

	/**
	 * MD5 task ids registered through addSendAvatar. Transfer callbacks for these ids skip the
	 * message tables, and doAvatar removes each id once its result arrives.
	 */
	private Set<String> avatars = new HashSet<String>();// 记录正在接收的用户头像

	/**
	 * Shared between calls to updateConversationList: it holds the conversation's latest text and
	 * is used to build the notification body.
	 */
	private String content = "";

	/**
	 * Registers for both callback interfaces, so one object receives transfer results and chat
	 * messages.
	 */
	private DBFile() {
		ImManager.getInstance()
				.addListener(ImListenerTransfer.class, this);
		ImManager.getInstance().addListener(IImListenerCommunicate.class, this);
	}

	public void addSendAvatar(String md5) {
		avatars.add(md5);
	}

	/**
	 * True from the first send of this path until its send result arrives or clearSendingFile
	 * runs.
	 */
	public boolean isSendingFile(String filePath) {
		return outFiles.containsKey(filePath);
	}

	public void clearSendingFile() {
		outFiles.clear();
	}

	/**
	 * Any file offer that is not a registered avatar is requested right away, with a fresh UUID as
	 * the second argument where the chat handlers pass the message UUID.
	 */
	@Override
	public void onFileInfo(final ImFileInfo ret) {
		// 头像不理睬
		if (!avatars.contains(ret.getMd5())) {
			ImManager.getInstance().getFileByFileInfo(ret,
					CommonUtils.getUUID());
		}
	}

	@Override
	public void onSendResult(final ImTransferResult ret) {
		ZApp.getInstance().runInBackground(new Runnable() {
			@Override
			public void run() {
				// doAvatar runs first. For a registered avatar it only drops the id, and the
				// message tables are left alone.
				if (!doAvatar(ret, true)) {
					ShowLog.out("send file complete " + ret.getPath());

					long userUuid = ImDataManager
							.getInstance().getUserInfo().getUserUuid();
					long friendUuid = ret.getUuid();
					// The task id is the file MD5, so every MsgItem of this account that shares
					// the file receives this one result, even across chats.
					String md5 = ret.getTaskid();
					// Removing the path means the next send of that file hashes and uploads it
					// again instead of reusing the cached descriptor.
					outFiles.remove(ret.getPath());
					QueryBuilder<MsgItem> qb = ZApp.getInstance()
							.getmDaoSession().getMsgItemDao().queryBuilder();
					qb.where(MsgItemDao.Properties.Account.eq(userUuid),
							MsgItemDao.Properties.FileMD5.eq(md5));
					List<MsgItem> items = qb.list();
					for (MsgItem item : items) {
						boolean result = ret.getResult();
						item.setIsSent(result);
						item.setIsSentError(!result);
						ZApp.getInstance().getmDaoSession().getMsgItemDao()
								.update(item);
						// Mode 0 touches only the conversation row's sent flags, and only when
						// that row's latest message is this item.
						updateConversationList(item, userUuid, friendUuid, result, 0);
						for (IFileUIListener listener : listeners) {
							listener.onSendResult(item);
						}
					}
				}
			}
		});
	}

	@Override
	public void onReceiveResult(final ImTransferResult ret) {
		ZApp.getInstance().runInBackground(new Runnable() {
			@Override
			public void run() {
				// Mirrors onSendResult for downloads. Avatar results are handled inside doAvatar
				// and end here.
				if (!doAvatar(ret, false)) {
					long userUuid = ImDataManager
							.getInstance().getUserInfo().getUserUuid();
					long friendUuid = ret.getUuid();
					String md5 = ret.getTaskid();
					// Clearing the MD5 lets a later message with the same file request it again,
					// for example after a failed download.
					inFiles.remove(md5);
					QueryBuilder<MsgItem> qb = ZApp.getInstance()
							.getmDaoSession().getMsgItemDao().queryBuilder();
					qb.where(MsgItemDao.Properties.Account.eq(userUuid),
							MsgItemDao.Properties.FileMD5.eq(md5));
					List<MsgItem> items = qb.list();

					boolean result = ret.getResult();
					if (result) {
						// The MD5 to path entry is what isFileExist and detectAvatarByString read
						// later. It is written only on success.
						ZApp.getInstance()
								.mSp.edit().putString(md5, ret.getPath())
								.commit();
					}
					for (MsgItem item : items) {
						item.setIsSent(result);
						item.setIsSentError(!result);
						if (result) {
							// View size is computed only after a successful download, because only
							// then is the file on disk.
							item.computeViewSize();
						}
						ZApp.getInstance().getmDaoSession().getMsgItemDao()
								.update(item);
						// Mode 1 copies the error flag into the conversation row and, because the
						// item is now marked sent, can raise the delayed notification for media
						// types 1 to 4.
						updateConversationList(item, userUuid, friendUuid, result, 1);
						for (IFileUIListener listener : listeners) {
							listener.onReceiveResult(item);
						}
					}
					// The media scanner is asked to index the path after any non-avatar result,
					// whether it succeeded or failed.
					ZApp.getInstance().sendBroadcast(
							new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
											.fromFile(new File(ret.getPath()))));
				}
			}
		});
	}
	
	/**
	 * isReceive selects the mode: 0 is a send result, 1 is a download result and 2 is a newly
	 * arrived message. The single conversation row for this account is found by matching the two
	 * uuids in either direction. Modes above 0 create or refresh that row and may then post a
	 * notification with sound and vibration.
	 */
	private void updateConversationList(MsgItem message,long userUuid,long friendUuid,boolean isSentOK,int isReceive)
	{
		try {
			// 接收到消息，信息放到数据库里面去
			QueryBuilder<ConversationMsg> qb = ZApp.getInstance()
					.getmDaoSession().getConversationMsgDao()
					.queryBuilder();
			ConversationMsg msg = qb.where(
					ConversationMsgDao.Properties.Account
							.eq(userUuid),
					qb.or(qb
							.and(ConversationMsgDao.Properties.MFromUserUuid
									.eq(userUuid),
									ConversationMsgDao.Properties.MToUserUuid
											.eq(friendUuid)),
							qb.and(
									ConversationMsgDao.Properties.MFromUserUuid
											.eq(friendUuid),
									ConversationMsgDao.Properties.MToUserUuid
											.eq(userUuid)))).unique();
			// 如果是接收消息
			if (isReceive > 0) {
				// A missing row is built from the item's direction: incoming items run from friend
				// to user, outgoing items from user to friend. A positive group member uuid also
				// marks the row as a group conversation.
				if (msg == null) {
					msg = new ConversationMsg();
					// 好友发过来的
					if (message.getInComing()) {
						msg.setMFromUserUuid(friendUuid);
						msg.setMToUserUuid(userUuid);
					} else { // 本人发出去的
						msg.setMFromUserUuid(userUuid);
						msg.setMToUserUuid(friendUuid);
					}
					if (message.getMGroupUserUuid() != null
							&& message.getMGroupUserUuid() > 0) {
						msg.setMGroupUserUuid(message
								.getMGroupUserUuid());
						msg.setIsGroup(true);
					}
					msg.setAccount(userUuid);
				}
				// 刷新会话列表上面的信息
				msg.updateInfo(message);
				// Only download results write the error flag here. New messages (mode 2) keep
				// whatever updateInfo set.
				if (isReceive == 1) {
					msg.setIsSentError(!isSentOK);
				}
				// 如果当前不是在和此好友聊天
				if (DBMessage.getInstance().getAnotherUuid() != friendUuid) {
					// 只有接收到的信息才增加消息数
					if (isReceive == 2) {
						msg.setCountNotRead(msg.getCountNotRead() + 1);
						// The sound is played once at the end of this method. For types 1..4 the
						// notification waits for the file (see the check below).
					}
				}
				// 更新会话列表
				ZApp.getInstance().getmDaoSession()
						.getConversationMsgDao()
						.insertOrReplace(msg);
			} else {
				// 更新发送失败的状态，只有发送结果才更新
				if (msg != null
						&& msg.getMMessageUuid().equals(
								message.getMMessageUuid())) {
					msg.setIsSent(isSentOK);
					msg.setIsSentError(!isSentOK);
					// 更新会话列表
					ZApp.getInstance().getmDaoSession()
							.getConversationMsgDao()
							.update(msg);
				}
			}

			// Read after the update, so for modes 1 and 2 this is the text that updateInfo just
			// copied from the item.
			content = msg.getMMsgContent();
			// 不是提示消息
			if (message.getMMessageType() > 0
					&& message.getMMessageType() < 5) {
				// Media types 1 to 4 that are not yet marked sent return here with no
				// notification. An incoming file that still has to download therefore notifies
				// when its download succeeds (mode 1); if it was already on disk, it notifies on
				// arrival.
				if ((message.getIsSent())) // 接收成功后滴一声
				{
				} else {
					return;
				}
			}
			// 好友消息发送给通知中心
			if (message.getMGroupUserUuid() == null
					&& isReceive > 0) {
				DbUserInfo userInfo = DBMessage.getInstance()
						.getDbUserInfo(friendUuid);
				// 如果当前页面不是聊天页面
				if (userInfo != null
						&& (ZApp.currentPageIndex != 2 || ZApp.isHidden == true)) {
					Intent activity = ChatPageActivity
							.createIntent(userInfo);
					String title = userInfo.getMUserName();
					// A blank user name falls back to the user id as the title.
					if (title.trim().equals("")) {
						title = userInfo.getMUserId();
					}
					// Location content is JSON. For example, {"position":{"address":"X"}} gives
					// the location label followed by X. If there is no position key, no
					// notification is posted and notifycationUuid is left unchanged.
					if (message.getMMessageType() == 4 && content != null) { // 是位置消息
						if (content == null || "".equals(content.trim())) {
							UDevice.showNotifycation(activity,
									title, "[位置]");
							// notifycationUuid remembers which user or group the most recent
							// notification belongs to.
							ZApp.notifycationUuid = userInfo
									.getMUserUuid();
						} else {
							JsonParser jsonParser = new JsonParser();
							JsonElement element = jsonParser.parse(content);
							JsonObject jsonObject = element.getAsJsonObject();
							if (jsonObject.has("position")) {
								JsonObject posObjec = jsonObject.get("position")
										.getAsJsonObject();
								if (posObjec.has("address")) {
									UDevice.showNotifycation(
											activity, title,
											"[位置]" + posObjec.get("address").getAsString());
									ZApp.notifycationUuid = userInfo
											.getMUserUuid();
								} else {// 没有详细地址
									UDevice.showNotifycation(
											activity, title, "[位置]");
									ZApp.notifycationUuid = userInfo
											.getMUserUuid();
								}
							}
						}
					} else { // 普通消息
						// Every other type shows the stored conversation text as it is.
						UDevice.showNotifycation(
								activity, title, content);
						ZApp.notifycationUuid = userInfo
								.getMUserUuid();
					}
				}
				UDevice.msgComingAudioNotify1();
				UDevice.vibrate();
			} else if (message.getMGroupUserUuid() != null
					&& isReceive > 0) { //群消息
				// The group is looked up by the item's from uuid. onGroupChatMessage sets this to
				// the group uuid for messages sent by others, and to the own uuid for own
				// messages.
				DbGroupInfo groupInfo = DBMessage.getInstance().getDbGroupInfo(message.getMFromUserUuid());
				// 如果当前页面不是聊天页面
				if (groupInfo != null
						&& (ZApp.currentPageIndex != 2 || ZApp.isHidden == true)) { // 发送给通知栏
					Intent activity = ChatPageActivity
							.createIntent(groupInfo);
					String title = groupInfo.getMGroupName();
					if (title.trim().equals("")) {
						title = "未知群组";
					}
					title = "[群]" + title;
					// pName is the sender's display name within the group, found through the group
					// uuid and the item's group member uuid.
					String pName = DBMessage.getInstance()
							.getGroupUserInfo(groupInfo.getMGroupUuid(),
									message.getMGroupUserUuid()).getUserDisplayName();
					if (message.getMMessageType() == 4 && content != null) { // 是位置消息
						if (content == null || "".equals(content.trim())) {
							UDevice.showNotifycation(activity,
									title, "[位置]");
							ZApp.notifycationUuid = groupInfo
									.getMGroupUuid();
						} else {
							JsonParser jsonParser = new JsonParser();
							JsonElement element = jsonParser.parse(content);
							JsonObject jsonObject = element.getAsJsonObject();
							if (jsonObject.has("position")) {
								JsonObject posObjec = jsonObject.get("position")
										.getAsJsonObject();
								if (posObjec.has("address")) {
									UDevice.showNotifycation(
											activity, title,
											"[位置]" + posObjec.get("address").getAsString());
									ZApp.notifycationUuid = groupInfo.getMGroupUuid();
								} else {// 没有详细地址
									UDevice.showNotifycation(
											activity, title, "[位置]");
									ZApp.notifycationUuid = groupInfo.getMGroupUuid();
								}
							}
						}
					} else if (message.getMMessageType() == 10) { //名片消息
						if (content == null || "".equals(content.trim())) {
							UDevice.showNotifycation(activity,
									title, "[名片]");
							ZApp.notifycationUuid = groupInfo
									.getMGroupUuid();
						} else {
							JsonParser jsonParser = new JsonParser();
							JsonElement element = jsonParser.parse(content);
							JsonObject jsonObject = element.getAsJsonObject();
							if (jsonObject.has("userbasicinfo")) {
								JsonObject personObjec = jsonObject.get("userbasicinfo")
										.getAsJsonObject();
								String bizCardName = "";
								if (personObjec.has("username")) {
									bizCardName = personObjec.get("username")
											.getAsString();
								} 
								// When both keys are present, nickname overwrites username. When
								// neither is present, the label appears with an empty name.
								if (personObjec.has("nickname")) {
									bizCardName = personObjec.get("nickname")
											.getAsString();
								} 
								UDevice.showNotifycation(
										activity, title,
										"[个人名片]" + bizCardName);
								ZApp.notifycationUuid = groupInfo.getMGroupUuid();
								
							} else if (jsonObject.has("groupinfo")){ //群组名片
								JsonObject personObjec = jsonObject.get("groupinfo")
										.getAsJsonObject();
								// The name is read from a groupinfo field nested inside groupinfo,
								// for example {"groupinfo":{"groupinfo":"Team"}} gives the group
								// card label followed by Team.
								String bizCardName = personObjec.get("groupinfo").getAsString();
								UDevice.showNotifycation(
										activity, title,
										"[群组名片]" + bizCardName);
								ZApp.notifycationUuid = groupInfo.getMGroupUuid();
							}
						}
					} else { // 普通消息
						// Ordinary group messages show as "sender:content".
						UDevice.showNotifycation(
								activity, title, pName
								+ ":"
								+ content);
						ZApp.notifycationUuid = groupInfo
								.getMGroupUuid();
					}
				}
				UDevice.msgComingAudioNotify1();
				UDevice.vibrate();
			}
		} catch (Exception e) {
			// Any exception, including JSON parse errors or unique() finding several rows, is
			// printed and ends the update at that step.
			e.printStackTrace();
		}
		
	}

	@Override
	public void onFilePercent(final String messageUuid, final int percent) {
		// The id is checked against avatars and used as the FileMD5 filter, so it acts as the MD5
		// task id. Listeners receive each matched item's own message UUID instead.
		if (!avatars.contains(messageUuid)) {
			ZApp.getInstance().runInBackground(new Runnable() {
				@Override
				public void run() {
					long userUuid = ImDataManager
							.getInstance().getUserInfo().getUserUuid();
					QueryBuilder<MsgItem> qb = ZApp.getInstance()
							.getmDaoSession().getMsgItemDao().queryBuilder();
					qb.where(MsgItemDao.Properties.Account.eq(userUuid),
							MsgItemDao.Properties.FileMD5.eq(messageUuid));
					List<MsgItem> items = qb.list();
					for (MsgItem item : items) {
						// Each progress update is written to the database, so the percent is still
						// there when the view is rebuilt.
						item.setSendPercent(percent);
						ZApp.getInstance().getmDaoSession().getMsgItemDao()
								.update(item);
						for (IFileUIListener listener : listeners) {
							listener.onFilePercent(item.getMMessageUuid(),
									percent);
						}
					}
				}
			});
		}
	}

	@Override
	public void onFileSendTimeStamp(final String tid, final long timeStamp,
			final long friendUuid, final String md5) {
		if (!avatars.contains(md5)) {
			ZApp.getInstance().runInBackground(new Runnable() {
				@Override
				public void run() {
					long userUuid = ImDataManager
							.getInstance().getUserInfo().getUserUuid();
					// The key is the account number joined to tid as a string, the same form as
					// msgKey in sendFileMessage; account 42 and tid "abc" give "42abc".
					MsgItem item = ZApp.getInstance().getmDaoSession()
							.getMsgItemDao().load(userUuid + tid);
					if (item != null) {
						item.setMTimeStamp(timeStamp);
						ZApp.getInstance().getmDaoSession().getMsgItemDao()
								.update(item);

						// The conversation row copies the new timestamp only if its latest message
						// is this item, as checked in updateConversationTimeStamp.
						updateConversationTimeStamp(item, userUuid, friendUuid,
								timeStamp);

						for (IFileUIListener listener : listeners) {
							listener.onFileSendTimeStamp(item);
						}
					}
				}
			});
		}
	}

	private void updateConversationTimeStamp(MsgItem message, long userUuid,
			long friendUuid, long timeStamp) {
		try {
			// 更新会话的时间戳
			QueryBuilder<ConversationMsg> qb = ZApp.getInstance()
					.getmDaoSession().getConversationMsgDao()
					.queryBuilder();
			ConversationMsg msg = qb.where(
					ConversationMsgDao.Properties.Account
							.eq(userUuid),
					qb.or(qb
							.and(ConversationMsgDao.Properties.MFromUserUuid
									.eq(userUuid),
									ConversationMsgDao.Properties.MToUserUuid
											.eq(friendUuid)),
							qb.and(
									ConversationMsgDao.Properties.MFromUserUuid
											.eq(friendUuid),
									ConversationMsgDao.Properties.MToUserUuid
											.eq(userUuid)))).unique();
			// Matching by message UUID keeps an older file's late timestamp from reordering a
			// conversation that has moved on.
			if (msg != null
					&& msg.getMMessageUuid().equals(message.getMMessageUuid())) {
				msg.setMTimeStamp(timeStamp);
				// 更新会话列表
				ZApp.getInstance().getmDaoSession()
						.getConversationMsgDao()
						.update(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addTransferListener(IFileUIListener listener) {
		// The set ignores duplicates in any case, so adding the same listener twice registers it
		// once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeTransferListener(IFileUIListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	/**
	 * Cache entry for outFiles: the MD5 and the protobuf descriptor built by getFileInfo for one
	 * path.
	 */
	private class FileInfo {
		Messages.FileInfo.Builder fileInfoBuilder;
		String md5;
	}

	public void sendFileMessage(String filePath, boolean isGroup, long account,
			long toUuid, ChatMessageAdapter adapter, int type,
			String description) {
		// Persists a new outgoing file message and starts the transfer. A path already in outFiles
		// sends only the cached descriptor; any other path is hashed, cached and uploaded through
		// sendFileTo.
		ImFileMessageType fileMessageType = IMConstants.translateType(type);
		MsgItem item = new MsgItem(false, type, filePath);
		String uuid = "";
		String md5 = "";
		FileInfo cached = outFiles.get(filePath);
		if (cached != null) {
			// Timestamps are in microseconds plus the server offset. For example, 1,000 ms with
			// offset 5 gives 1,000,005.
			item.setMTimeStamp(System.currentTimeMillis() * 1000
					+ ImDataManager.getInstance().getConnInfo()
							.getmTimestampOffset());
			ImManager.getInstance().sendFileMsg(toUuid,
					cached.fileInfoBuilder, isGroup,
					fileMessageType, description);
			// sendFileMsg returns no id here, so the message UUID is generated locally.
			uuid = CommonUtils.getUUID();

			md5 = cached.md5;
		} else {
			// The whole file is read on the calling thread to compute the MD5, which then serves
			// as the transfer task id.
			md5 = MD5.getMD5(new File(filePath));
			FileInfo info = new FileInfo();
			info.md5 = md5;
			info.fileInfoBuilder = getFileInfo(filePath, md5);
			outFiles.put(filePath, info);
			// Recording MD5 to path makes isFileExist treat the sender's own copy as present.
			ZApp.getInstance().mSp.edit().putString(md5, filePath).commit();
			item.setMTimeStamp(System.currentTimeMillis() * 1000
					+ ImDataManager.getInstance().getConnInfo()
							.getmTimestampOffset());
			uuid = ImManager.getInstance().sendFileTo(toUuid, filePath,
					fileMessageType, false, isGroup, md5, description);
		}
		item.setFileMD5(md5);
		item.setMMessageType(type);
		// msgKey is the account number followed by the message UUID. onFileSendTimeStamp and
		// resendFileMessage rebuild this same key.
		item.setMsgKey(account + uuid);
		item.setAccount(account);
		item.setMMessageUuid(uuid);
		item.setMFromUserUuid(account);
		item.setMToUserUuid(toUuid);
		item.setFilePath(filePath);
		// For type 4 the description is the message text. Every other type stores the label from
		// getMediaName.
		if (type == 4) {
			item.setMMsgContent(description);
		} else {
			item.setMMsgContent(getMediaName(type));
		}
		ShowLog.out("pic item time = " + item.getMTimeStamp());
		// 持久化消息。
		DBMessage.getInstance().insertSendMsg(item, isGroup);
		adapter.addSendMessage(item);
	}

	/**
	 * Resends using the same MsgItem object: the error flag is cleared, the file goes out as in
	 * sendFileMessage under a new UUID, and the stored row moves to the new key.
	 */
	public void resendFileMessage(MsgItem item, boolean isGroup,
			ChatMessageAdapter adapter) {
		MsgItem msgItem;
		int type = item.getMMessageType();
		msgItem = item;
		msgItem.setIsSentError(false);
		ImFileMessageType fileMessageType = IMConstants
				.translateType(type);
		String filePath = msgItem.getFilePath();
		long account = msgItem.getAccount();
		long toUuid = msgItem.getMToUserUuid();
		// Only type 4 carries its text as the description. Other types resend with an empty
		// description.
		String description = type == 4 ? msgItem.getMMsgContent() : "";
		String uuid = "";
		FileInfo cached = outFiles.get(filePath);
		if (cached != null) {
			msgItem.setMTimeStamp(System.currentTimeMillis() * 1000
					+ ImDataManager.getInstance().getConnInfo()
							.getmTimestampOffset());
			ImManager.getInstance().sendFileMsg(toUuid,
					cached.fileInfoBuilder, isGroup,
					fileMessageType, description);
			uuid = CommonUtils.getUUID();
		} else {
			String md5 = MD5.getMD5(new File(filePath));
			FileInfo info = new FileInfo();
			info.md5 = md5;
			info.fileInfoBuilder = getFileInfo(filePath, md5);
			outFiles.put(filePath, info);
			ZApp.getInstance().mSp.edit().putString(md5, filePath).commit();
			msgItem.setMTimeStamp(System.currentTimeMillis() * 1000
					+ ImDataManager.getInstance().getConnInfo()
							.getmTimestampOffset());
			uuid = ImManager.getInstance().sendFileTo(toUuid, filePath,
					fileMessageType, false, isGroup, md5, description);
		}
		// The old key is built before the UUID is replaced. Once the UUID is replaced, the old row
		// can no longer be found.
		String oldKey = account + msgItem.getMMessageUuid();
		msgItem.setMsgKey(account + uuid);
		msgItem.setMMessageUuid(uuid);
		MsgItemDao msgItemDao = ZApp.getInstance().getmDaoSession().getMsgItemDao();
		// The primary key changes with the UUID, so the old row is deleted first. Otherwise the
		// message would appear twice.
		msgItemDao.deleteByKey(oldKey);
		msgItemDao.insertOrReplace(msgItem);
		adapter.updateSendMessage();
	}

	/**
	 * On the background runner, checks the user's own avatar and each friend's avatar, and
	 * downloads any that have no local file.
	 */
	public void updateAvatars() {
		ZApp.getInstance().runInBackground(new Runnable() {
			@Override
			public void run() {
				// 自己的头像
				detectAvatar(ImDataManager.getInstance().getUserInfo());
				// 遍历好友列表
				LinkedList<ImFriendInfo> mList = ImDataManager
						.getInstance().getFriendInfoList().getFriendInfoList();
				for (ImFriendInfo info : mList) {
					detectAvatar(info.getUserInfo());
				}
			}
		});
	}

	// 群头像
	public void updateGroupAvatars() {
		// Checks the user's own avatar again, then each group's avatar id from MgrGroupInfo.
		ZApp.getInstance().runInBackground(new Runnable() {
			@Override
			public void run() {
				// 自己的头像
				detectAvatar(ImDataManager.getInstance().getUserInfo());
				// 遍历群组列表
				List<DbGroupInfo> mList = MgrGroupInfo
						.getInstance().getmDbGroupInfoList();
				for (DbGroupInfo info : mList) {
					detectAvatarByString(info.getMGroupAvatarId());
				}
			}
		});
	}

	public void detectAvatar(ImUserInfo info) {
		detectAvatarByString(info.getAvatarID());
	}

	public void detectAvatarByString(String avatarID) {
		// The avatar id is used as the preference key, just as file MD5s are. Null or empty ids
		// are skipped.
		if (avatarID != null && avatarID.length() > 0) {
			String path = "";
			// If the stored value cannot be read as a string, the exception leaves path empty, so
			// the avatar is fetched again.
			try {
				path = ZApp.getInstance().mSp.getString(avatarID, "");
			} catch (Exception e) {
			}
			if (path.length() <= 0 || !new File(path).exists()) {
				ImManager.getInstance().getFileByMD5(avatarID);
			}
		}
	}

	/**
	 * Returns whether the task id was a registered avatar, and removes it so each registration
	 * handles one result. Only a successful download records the path, triggers a media scan and
	 * calls onAvatarReceived on every listener; send results just drop the id.
	 */
	public boolean doAvatar(ImTransferResult ret, boolean isSend) {
		String md5 = ret.getTaskid();
		boolean containes = avatars.contains(md5);
		if (containes) {
			avatars.remove(md5);
			if (!isSend && ret.getResult()) {
				ZApp.getInstance().sendBroadcast(
						new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.fromFile(new File(ret.getPath()))));
				ZApp.getInstance().mSp.edit()
						.putString(md5, ret.getPath()).commit();
				for (IFileUIListener listener : listeners) {
					listener.onAvatarReceived();
				}
			}
		}
		return containes;
	}

	@Override
	public void onChatMessage(final ImChatMessage message) {
		// Handles types 1 to 4, plus type 10 when its content parses as a JSON object with a
		// position key. That parse happens on the calling thread.
		int type = message.getMessageType().getValue();
		boolean isExist = false;
		if(type==10) //内容中带位置信息的消息
		{
			JsonParser jsonParser = new JsonParser();
			JsonElement element = jsonParser.parse(message.getMessageConent());
			JsonObject jsonObject = element.getAsJsonObject();
			if (jsonObject.has("position")) {
				isExist = true;
			}
		}
		if ((type > 0 && type < 5)||isExist) {
			ZApp.getInstance().runInBackground(new Runnable() {
				@Override
				public void run() {
					// 判断此消息是否已经存在
					QueryBuilder<MsgItem> qb = ZApp.getInstance()
							.getmDaoSession().getMsgItemDao().queryBuilder();
					// A message UUID already stored for this account is ignored, so a redelivered
					// message creates no second row.
					qb.where(MsgItemDao.Properties.Account.eq(ImDataManager
							.getInstance().getUserInfo().getUserUuid()))
							.where(MsgItemDao.Properties.MMessageUuid
									.eq(message.getMessageUuid())).limit(1);
					MsgItem itemTmp = qb.unique();
					if (itemTmp == null) {
						// Inside the runnable this flag means something else: the file is already
						// on disk, so no download is needed.
						boolean isExist = false;
						// 接收文件
						ImFileInfo mFileInfo = message.getmFileInfo();
						long userUuid = ImDataManager
								.getInstance().getUserInfo().getUserUuid();
						long friendUuid = 0;
						// friendUuid is always the other party, whichever side sent the message.
						if (message.getFromUserUuid() == userUuid) {
							friendUuid = message.getToUserUuid();
						} else {
							friendUuid = message.getFromUserUuid();
						}

						// The path is the storage folder for the file type, then the base name, a
						// dot and the base type; name "x/photo" with type "jpg" ends in
						// "photo.jpg".
						String path = getStoragePath(mFileInfo.getFileType())
								+ baseName(mFileInfo.getFileName()) + "."
								+ baseName(mFileInfo.getFileType());
						int myType = MediaFile
								.getMediaFileType(path);
						// 带文字内容的图片判定为位置
						if (myType == 1 && message.getMessageConent() != null
								&& !"".equals(message.getMessageConent().trim())) {
							myType = 4;
						}
						if (myType == -1
								&& message.getMessageType().equals(
										ImMessageType.FILE_MESSAGE)) {
							// 判定为文件
							myType = 5;
						}
						MsgItem item = new MsgItem(myType, path);
						item.setMMessageType(myType);
						item.setMsgKey(userUuid + message.getMessageUuid());
						item.setMMessageUuid(message.getMessageUuid());
						if (message.getFromUserUuid() == userUuid) // 消息是我发出去的
						{
							item.setInComing(false);
						}
						item.setMFromUserUuid(message.getFromUserUuid());
						item.setMToUserUuid(message.getToUserUuid());
						item.setAccount(userUuid);
						if(message.getMessageConent() == null || "".equals(message.getMessageConent().trim())) {
							item.setMMsgContent(getMediaName(myType));
						} else {
							item.setMMsgContent(message.getMessageConent());
						}
						
						item.setMTimeStamp(message.getTimeStamp());
						item.setFileMD5(mFileInfo.getMd5());
						// If the MD5 already maps to an existing local file, the item is marked
						// sent at once and the download is skipped.
						if (isFileExist(mFileInfo.getMd5())) {
							item.computeViewSize();
							item.setIsSent(true);
							isExist = true;
						}
						ZApp.getInstance().getmDaoSession()
								.getMsgItemDao().insertOrReplace(item);
						// Mode 2 with success true counts the message as unread and can notify
						// right away only if the file is already present.
						updateConversationList(item, userUuid, friendUuid, true, 2);
						for (IFileUIListener listener : listeners) {
							listener.onReceiveFile(item);
						}

						// inFiles keeps the same MD5 from being requested twice while a download
						// is in flight.
						if (!isExist && !inFiles.contains(mFileInfo.getMd5())) {
							inFiles.add(mFileInfo.getMd5());
							mFileInfo.setFromUserUuid(friendUuid);
							// 获取此文件
							ImManager.getInstance().getFileByFileInfo(
									mFileInfo, item.getMMessageUuid());
						}
					}
				}
			});
		}
	}

	@Override
	public void onGroupChatMessage(final ImGroupChatMessage message) {
		// Group types above 20 are shifted down by 20 before filtering, so 22 is handled as 2.
		int mtype = message.getMessageType().getValue();
		if (mtype > 20) {
			message.setMessageType(ImMessageType.valueOf(mtype - 20));
		}
		int type = message.getMessageType().getValue();
		boolean isExist = false;
		if(type==10) //内容中带位置信息的消息
		{
			JsonParser jsonParser = new JsonParser();
			JsonElement element = jsonParser.parse(message.getMessageConent());
			JsonObject jsonObject = element.getAsJsonObject();
			if (jsonObject.has("position")) {
				isExist = true;
			}
		}
		if ((type > 0 && type < 5)||isExist||(type > 20 && type < 25)) {
			ZApp.getInstance().runInBackground(new Runnable() {
				@Override
				public void run() {
					// 判断此消息是否已经存在
					QueryBuilder<MsgItem> qb = ZApp.getInstance()
							.getmDaoSession().getMsgItemDao().queryBuilder();
					qb.where(MsgItemDao.Properties.Account.eq(ImDataManager
							.getInstance().getUserInfo().getUserUuid()))
							.where(MsgItemDao.Properties.MMessageUuid
									.eq(message.getMessageUuid())).limit(1);
					MsgItem itemTmp = qb.unique();
					if (itemTmp == null) {
						boolean isExist = false;
						// 接收文件
						ImFileInfo mFileInfo = message.getFileInfo();
						long userUuid = ImDataManager
								.getInstance().getUserInfo().getUserUuid();
						// In group messages the group uuid takes the friend's place for the
						// conversation lookup and the download request.
						long friendUuid = 0; // 群组uuid
						friendUuid = message.getGroupUuid();

						String path = getStoragePath(mFileInfo.getFileType())
								+ baseName(mFileInfo.getFileName()) + "."
								+ baseName(mFileInfo.getFileType());
						int myType = MediaFile
								.getMediaFileType(path);
						// 带文字内容的图片判定为位置
						if (myType == 1 && message.getMessageConent() != null
								&& !"".equals(message.getMessageConent().trim())) {
							myType = 4;
						}
						if (myType == -1
								&& message.getMessageType().equals(
										ImMessageType.FILE_MESSAGE)) {
							// 判定为文件
							myType = 5;
						}
						MsgItem item = new MsgItem(myType, path);
						item.setMMessageType(myType);
						item.setMsgKey(userUuid + message.getMessageUuid());
						item.setMMessageUuid(message.getMessageUuid());
						// Own messages run from the user to the group, and others' messages from
						// the group to the user. This lets updateConversationList pair the account
						// with the group and find the group through the from uuid.
						if (message.getFromUserId() == userUuid) // 消息是我发出去的
						{
							item.setInComing(false);
							item.setMFromUserUuid(userUuid);
							item.setMToUserUuid(friendUuid);
						}else{
							item.setMFromUserUuid(friendUuid);
							item.setMToUserUuid(userUuid);
						}
						item.setAccount(userUuid);
						// The actual sender's id is kept as the group member uuid, which marks the
						// item as a group message and names the sender in notifications.
						item.setMGroupUserUuid(message.getFromUserId());
						if(message.getMessageConent() == null || "".equals(message.getMessageConent().trim())) {
							item.setMMsgContent(getMediaName(myType));
						} else {
							item.setMMsgContent(message.getMessageConent());
						}
						
						item.setMTimeStamp(message.getTimeStamp());
						item.setFileMD5(mFileInfo.getMd5());
						// The sender's profile is copied onto the item when present. Only the user
						// name is guarded against null.
						if(message.getmUser()!= null){
							if(message.getmUser().getUserName()!= null){
								item.setUserName(message.getmUser().getUserName());
							}
								item.setUserId(message.getmUser().getUserId());
								item.setUserUuid(message.getmUser().getUserUuid());
								item.setUserOrg(message.getmUser().getUserOrg());
								item.setUserAvatarId(message.getmUser().getAvatarID());
								item.setUserSignature(message.getmUser().getSignature());
						}
						if (isFileExist(mFileInfo.getMd5())) {
							item.computeViewSize();
							item.setIsSent(true);
							isExist = true;
						}
						ZApp.getInstance().getmDaoSession()
								.getMsgItemDao().insertOrReplace(item);
						updateConversationList(item, userUuid, friendUuid, true, 2);
						for (IFileUIListener listener : listeners) {
							listener.onReceiveFile(item);
						}

						if (!isExist && !inFiles.contains(mFileInfo.getMd5())) {
							inFiles.add(mFileInfo.getMd5());
							mFileInfo.setFromUserUuid(friendUuid);
							// 获取此文件
							ImManager.getInstance().getFileByFileInfo(
									mFileInfo, item.getMMessageUuid());
						}
					}
				}
			});
		}
	}
	
	/**
	 * 消息类型对应的提示文本
	 */
	public String getMediaName(int type) {
		String s;
		// Any type outside 1 to 4, including 5 and -1, gets the file label.
		switch (type) {
		case 1:
			s = "[图片]";
			break;
		case 2:
			s = "[视频]";
			break;
		case 3:
			s = "[语音]";
			break;
		case 4:
			s = "[位置]";
			break;
		default:
			s = "[文件]";
			break;
		}
		return s;
	}

	protected Messages.FileInfo.Builder getFileInfo(String filePath, String md5) {
		Messages.FileInfo.Builder fileInfoBuilder = Messages.FileInfo
				.newBuilder();

		File file = new File(filePath);
		String name = file.getName();
		// A name without a dot gets an empty type. For example, "a.tar.gz"
		// gives name "a.tar" and type "gz".
		int pos = name.lastIndexOf('.');
		String fileType = pos >= 0 ? name.substring(pos + 1) : "";
		String fileName = pos >= 0 ? name.substring(0, pos) : name;

		// Name and type are encoded with the platform default charset.
		fileInfoBuilder.setFileName(ByteString.copyFrom(fileName.getBytes()));
		fileInfoBuilder.setFileType(ByteString.copyFrom(fileType.getBytes()));
		// File.length gives 0 for a path that does not exist.
		fileInfoBuilder.setFileLength(file.length());
		fileInfoBuilder.setMd5(md5);

		return fileInfoBuilder;
	}

	public String getStoragePath(String type) {
		// An unknown type goes to the files folder. Known audio and video types get their own
		// folders, and every other known type goes to pictures.
		MediaFile.MediaFileType fileType = MediaFile.getFileTypeByType(type);
		if (fileType != null) {
			if (MediaFile.isAudioFileType(fileType.fileType)) {
				return USDCard.getPath("audios");
			} else if (MediaFile.isVideoFileType(fileType.fileType)) {
				return USDCard.getPath("videos");
			} else {
				return USDCard.getPath("pictures");
			}
		} else {
			return USDCard.getPath("files");
		}
	}

	/**
	 * Keeps only the last path segment, so "a/b/c.png" becomes "c.png". Null passes through and,
	 * when concatenated, appears as the text "null".
	 */
	private static String baseName(String name) {
		if (name == null) {
			return name;
		}
		return new File(name).getName();
	}

	/**
	 * True only when a path is stored for this MD5 and a file exists at that path. Downloads and
	 * sends both record this entry.
	 */
	public boolean isFileExist(String md5) {
		String path = ZApp.getInstance()
				.mSp.getString(md5, "");
		return path.length() > 0 && new File(path).exists();
	}

	/**
	 * All of these are called from inside the runnables given to ZApp.runInBackground.
	 * onSendResult, onReceiveResult, onReceiveFile and onFileSendTimeStamp receive the stored
	 * MsgItem after it has been updated.
	 */
	public interface IFileUIListener {

		void onSendResult(MsgItem item);

		void onReceiveResult(MsgItem item);

		void onReceiveFile(MsgItem item);

		void onFilePercent(String messageUuid, int percent);

		void onFileSendTimeStamp(MsgItem item);

		void onAvatarReceived();

	}
}
