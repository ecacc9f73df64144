package com.gx.im.net;
import android.util.Log;
import com.google.protobuf.InvalidProtocolBufferException;
import com.gx.im.data.ConnectionState;
import com.gx.im.data.DataManager;
import com.gx.im.data.ImChatMessage;
import com.gx.im.data.ImClientType;
import com.gx.im.data.ImFileInfo;
import com.gx.im.data.ImFriendInfo;
import com.gx.im.data.ImGroupChatMessage;
import com.gx.im.data.ImGroupInfo;
import com.gx.im.data.ImGroupInfoList;
import com.gx.im.data.ImMessageType;
import com.gx.im.data.ImRegisterFailReason;
import com.gx.im.data.ImReliableMessageHeader;
import com.gx.im.data.ImRequestResponseType;
import com.gx.im.data.ImUserInfo;
import com.gx.im.data.ImUserState;
import com.gx.im.listener.ChatMessageListener;
import com.gx.im.listener.CreateGroupRequestResponseListener;
import com.gx.im.listener.FriendInfoListListener;
import com.gx.im.listener.GroupChatMessageListener;
import com.gx.im.listener.GroupInfoListListener;
import com.gx.im.listener.JoinGroupRequestListener;
import com.gx.im.listener.LoginResponseListener;
import com.gx.im.listener.RegisterResponseListener;
import com.gx.im.message.CCreateGroupRequestResponse;
import com.gx.im.message.CFriendInfoList;
import com.gx.im.message.CGroupInfoList;
import com.gx.im.message.CJoinGroupRequest;
import com.gx.im.message.CLoginRequestResponse;
import com.gx.im.message.CRegisterRequestResponse;
import com.gx.im.proto.ProtoHandlerInterface;
import com.gx.im.proto.ProtoMessage;
import com.gx.im.sdk.ImDataManager;
import com.gx.im.util.CommonUtils;
import com.gx.im.util.ShowLog;
import java.util.Hashtable;
import java.util.List;

import trantor.Messages;

/**
 * Turns incoming protobuf packets into SDK objects and hands them to registered listeners. Each
 * handler parses the body, builds the SDK object, notifies listeners and then moves the stored
 * time forward. Handlers for reliable messages return the message uuid; the others return null.
 */
public class MessageManager {
	// Codec that provides the current session uuid.
	private CodecManager mCodec = null;
	// Last message timestamp, reported to the server in ClientReady after login.
	private long lastMessageTimestamp = 0;
	// File send manager, cleared after a successful login.
	private final Hashtable<String, Object> mFileSendManager = new Hashtable<String, Object>();

	// 玩转通信：收到加群邀请
	@SuppressWarnings("deprecation")
	private final class JoinGroupRequestCb implements ProtoHandlerInterface {

		/**
		 * Parsing uses the whole array behind the body buffer, ignoring its position and limit.
		 * The buffer must therefore wrap exactly the message bytes. If parsing fails, the stack
		 * trace is printed, no ACK or listener call happens, and null is returned.
		 */
		@Override
		public String handler(ProtoMessage msg) {
			String msgUuid = null;
			try {
				Messages.JoinGroupRequest rsp = Messages.JoinGroupRequest
						.parseFrom(msg.getMsgBody().array());
				// Reply with an ACK to the server.
				Messages.ReliableMessageACK.Builder ack = Messages.ReliableMessageACK
						.newBuilder();
				ack.setMessageUuid(rsp.getHead().getMessageUuid());
				// The ACK goes out before any listener runs. The server is acknowledged even if a
				// listener later throws.
				sendUserMessage(ack.build());

				CJoinGroupRequest req = new CJoinGroupRequest();
				// For a join request, the group uuid is taken from the header's to-user field, not
				// from its to-group field.
				req.setGroupUuid(rsp.getHead().getToUserUuid());
				msgUuid = rsp.getHead().getMessageUuid();
				req.setMessageUuid(msgUuid);
				req.setUserUuid(rsp.getHead().getFromUserUuid());
				req.setUserBasicInfo(getUserInfo(rsp.getUserInfo()));
				ImReliableMessageHeader header = new ImReliableMessageHeader();
				header.setmFromUserUuid(rsp.getHead().getFromUserUuid());
				header.setmToUserUuid(rsp.getHead().getToUserUuid());
				header.setmMessageUuid(rsp.getHead().getMessageUuid());
				header.setmTimeStamp(rsp.getHead().getTimestamp());
				header.setmToGroupUuid(rsp.getHead().getToGroupUuid());
				req.setHeader(header);

				for (JoinGroupRequestListener listener : getListeners(JoinGroupRequestListener.class)) {
					listener.onResult(req);
				}
				// A zero timestamp would move the stored time back, so it is skipped. The time is
				// updated only after every listener has run.
				if (rsp.getHead().getTimestamp() != 0) {
					setTime(rsp.getHead().getTimestamp());
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			return msgUuid;
		}

	}

	// 收到创建群返回结果
	private final class CreateGroupRequestResponseCb implements
			ProtoHandlerInterface {
		@SuppressWarnings("deprecation")
		@Override
		public String handler(ProtoMessage msg) {
			String msgUuid = null;
			try {
				Messages.CreateGroupRequestResponse rsp = Messages.CreateGroupRequestResponse
						.parseFrom(msg.getMsgBody().array());

				// 回调
				CCreateGroupRequestResponse groupMessage = new CCreateGroupRequestResponse();

				ImGroupInfo infoData = new ImGroupInfo();
				Messages.GroupInfo groupInfo = rsp.getGroupInfo();

				infoData.setGroupUuid(groupInfo.getGroupUuid());
				infoData.setGroupOrg(groupInfo.getGroupOrg());
				infoData.setGroupName(groupInfo.getGroupName());
				infoData.setGroupCreaterId(groupInfo.getGroupCreaterID());
				infoData.setGroupCreateDate(groupInfo.getGroupCreateDate());
				infoData.setmGroupAvatarId(groupInfo.getAvatarId());

				groupMessage.setmGroupInfo(infoData);
				// The raw response number is mapped straight to ImRequestResponseType. The two
				// enums have to stay numbered alike.
				groupMessage
						.setRequestResponse(ImRequestResponseType.valueOf(rsp
								.getResponseValue()));

				msgUuid = rsp.getMessageUuid();
				groupMessage.setMessageUuid(msgUuid);
				ShowLog.out("CreateGroupResponsePtr uuid:"
						+ groupInfo.getGroupUuid());
				for (CreateGroupRequestResponseListener listener : getListeners(CreateGroupRequestResponseListener.class)) {
					listener.onResult(groupMessage);
				}
				if (rsp.getTimestamp() != 0) {
					setTime(rsp.getTimestamp());
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			return msgUuid;
		}
	}

	// 收到群聊消息
	@SuppressWarnings("deprecation")
	private final class GroupChatMessageCb implements ProtoHandlerInterface {
		@Override
		public String handler(ProtoMessage msg) {
			String msgUuid = null;
			try {
				Messages.GroupChatMessage rsp = Messages.GroupChatMessage
						.parseFrom(msg.getMsgBody().array());

				// 回调给UI处理
				ImGroupChatMessage groupMessage = new ImGroupChatMessage();
				msgUuid = rsp.getHead().getMessageUuid();
				groupMessage.setMessageUuid(msgUuid);
				groupMessage.setFromUserId(rsp.getHead().getFromUserUuid());
				groupMessage.setGroupUuid(rsp.getHead().getToGroupUuid());
				groupMessage.setMessageConent(rsp.getChatMessageContent());
				groupMessage.setTimeStamp(rsp.getHead().getTimestamp());
				groupMessage.setMessageType(ImMessageType.valueOf(rsp.getType()
						.getNumber()));
				ImReliableMessageHeader header = new ImReliableMessageHeader();
				header.setmFromUserUuid(rsp.getHead().getFromUserUuid());
				header.setmToUserUuid(rsp.getHead().getToUserUuid());
				header.setmMessageUuid(rsp.getHead().getMessageUuid());
				header.setmTimeStamp(rsp.getHead().getTimestamp());
				header.setmToGroupUuid(rsp.getHead().getToGroupUuid());
				groupMessage.setHeader(header);
				ImUserInfo user = getUserInfo((rsp.getUserInfo()));
				groupMessage.setmUser(user);
				
				// A protobuf getter for an unset message field returns a default instance, so this
				// check passes for every message. A message without a file still gets an
				// ImFileInfo with empty name and type and zero length.
				Messages.FileInfo sfi = rsp.getFileInfo();
				if (sfi != null) {
					ImFileInfo ifi = new ImFileInfo();
					ifi.setFromUserUuid(rsp.getHead().getFromUserUuid());
					ifi.setMessageUuid(sfi.getMessageUuid());
					ifi.setFileName(sfi.getFileName().toStringUtf8());
					ifi.setFileType(sfi.getFileType().toStringUtf8());
					ifi.setFileLength(sfi.getFileLength());
					ifi.setAvatarFile(sfi.getIsAvatarFile());
					ifi.setMd5(sfi.getMd5());
					ifi.setTimestamp(sfi.getTimestamp());
					groupMessage.setFileInfo(ifi);
				}

				// 将消息抛出
				ShowLog.out("GroupChatMessagePtr msg content:"
						+ rsp.getChatMessageContent());
				for (GroupChatMessageListener listener : getListeners(GroupChatMessageListener.class)) {
					listener.onResult(groupMessage);
				}

				// The timestamp comes from the header. Zero means the stored time is left
				// unchanged.
				if (groupMessage.getTimeStamp() != 0) {
					setTime(groupMessage.getTimeStamp());
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			return msgUuid;
		}

	}

	// 收到玩通讯分组信息
	@SuppressWarnings("deprecation")
	private final class GroupInfoListCb implements ProtoHandlerInterface {
		@Override
		public String handler(ProtoMessage msg) {
			try {
				// The raw body is logged in hex before parsing, so it appears in the log even when
				// parsing fails.
				ShowLog.out("GroupInfoListPtr ori:"
						+ CommonUtils.bytesToHexString(msg.getMsgBody().array()));
				Messages.GroupInfoList list = Messages.GroupInfoList
						.parseFrom(msg.getMsgBody().array());
				List<Messages.GroupInfo> a = list.getGroupInfoList();
				ShowLog.out("GroupInfoListPtr size:" + a.size());
				// 回调
				CGroupInfoList msgUnsolicited = new CGroupInfoList();
				ImGroupInfoList mList = new ImGroupInfoList();
				for (int i = 0; i < a.size(); i++) {
					ImGroupInfo infoData = new ImGroupInfo();
					Messages.GroupInfo groupInfo = a.get(i);

					infoData.setGroupUuid(groupInfo.getGroupUuid());
					infoData.setGroupOrg(groupInfo.getGroupOrg());
					infoData.setGroupName(groupInfo.getGroupName());
					infoData.setGroupCreaterId(groupInfo.getGroupCreaterID());
					infoData.setGroupCreateDate(groupInfo.getGroupCreateDate());
					infoData.setmGroupAvatarId(groupInfo.getAvatarId());
					infoData.setGroupDefault(groupInfo.getDefaultGroup());
					ShowLog.out("GroupInfoListPtr groupUUID:"
							+ groupInfo.getGroupUuid());
					// Each group is appended in server order, and the online-state message for it
					// is sent before listeners see the list. An empty list sends nothing and
					// delivers an empty list.
					mList.appendGroupInfo(infoData);
					// Report this user as online in the group.
					 Messages.GroupMemberStateMessage.Builder groupStateBuilder=Messages.GroupMemberStateMessage.newBuilder();
					 // This needs the logged-in user's info in DataManager, so group lists are
					 // only handled after login or register has filled it.
					 groupStateBuilder.setUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());
					 groupStateBuilder.setUserState(Messages.UserState.ON_LINE);
					 groupStateBuilder.setGroupUuid(groupInfo.getGroupUuid());
					 sendUserMessage(groupStateBuilder.build());

				}

				msgUnsolicited.setGroupInfoList(mList);

				for (GroupInfoListListener listener : getListeners(GroupInfoListListener.class)) {
					listener.onResult(msgUnsolicited);
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	// 收到玩通讯好友信息
	@SuppressWarnings("deprecation")
	private final class FriendInfoListCb implements ProtoHandlerInterface {

		@Override
		public String handler(ProtoMessage msg) {
			try {
				ShowLog.out("FriendInfoListPtr ori:"
						+ CommonUtils.bytesToHexString(msg.getMsgBody().array()));
				Messages.FriendInfoList list = Messages.FriendInfoList
						.parseFrom(msg.getMsgBody().array());
				List<Messages.FriendInfo> a = list.getFriendInfoList();
				ShowLog.out("FriendInfoListPtr size:" + a.size());
				// 回调
				CFriendInfoList msgUnsolicited = new CFriendInfoList();
				// The shared friend list is cleared only after parsing has succeeded. A malformed
				// packet therefore leaves the previous list intact. A good packet replaces the
				// list completely rather than merging into it.
				DataManager.getInstance().getFriendInfoList()
						.clearFriendList();
				for (int i = 0; i < a.size(); i++) {
					ImFriendInfo infoData = new ImFriendInfo();
					Messages.FriendInfo friendInfo = a.get(i);

					infoData.getUserInfo().setUserId(
							friendInfo.getBasicInfo().getUserID());
					infoData.getUserInfo().setUserUuid(
							(friendInfo.getUserUuid()));
					infoData.getUserInfo().setUserName(
							friendInfo.getBasicInfo().getUserName());
					infoData.getUserInfo().setUserOrg(
							friendInfo.getBasicInfo().getUserOrg());
					infoData.getUserInfo().setSignature(
							friendInfo.getBasicInfo().getSignature());
					infoData.getUserInfo().setAvatarID(
							(friendInfo.getBasicInfo().getAvatarID()));
					infoData.setTeamName((friendInfo.getTeamName()));
					infoData.setmDisplayName(friendInfo.getDisplayName());
					infoData.setRelationship(friendInfo.getRelationship());
					infoData.setmState(ImUserState.valueOf(friendInfo
							.getUserState().getNumber()));
					List<Messages.ContactMethods> contMeth = friendInfo
							.getBasicInfo().getContactMethodsList();
					// Contact methods are added in the order they arrive. Duplicates are passed on
					// to addContact unchanged.
					for (Messages.ContactMethods contactMethods : contMeth) {
						infoData.getUserInfo().addContact(
								contactMethods.getContactMethodName(),
								contactMethods.getContactMethodAccount());
					}
					DataManager.getInstance().getFriendInfoList()
							.appendFriendInfo(infoData);
				}
				// Listeners receive the list as DataManager returns it after the rebuild, not a
				// list built locally.
				msgUnsolicited.setFriendInfoList(DataManager.getInstance()
						.getFriendInfoList());
				for (FriendInfoListListener listener : getListeners(FriendInfoListListener.class)) {
					listener.onResult(msgUnsolicited);
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	// 好友消息
	@SuppressWarnings("deprecation")
	private final class ChatMessageCb implements ProtoHandlerInterface {

		@SuppressWarnings("deprecation")
		@Override
		public String handler(ProtoMessage msg) {
			String msgUuid = null;
			try {
				Messages.ChatMessage rsp = Messages.ChatMessage
						.parseFrom(msg.getMsgBody().array());

				msgUuid = rsp.getHead().getMessageUuid();
				ImChatMessage chatMessage = new ImChatMessage();
				chatMessage.setMessageUuid(msgUuid);
				chatMessage.setMessageType(ImMessageType.valueOf(rsp.getType()
						.getNumber()));
				chatMessage.setFromUserUuid(rsp.getHead().getFromUserUuid());
				chatMessage.setToUserUuid(rsp.getHead().getToUserUuid());
				chatMessage.setMessageConent(rsp.getContent());
				chatMessage.setmGetIsFromAdmin(rsp.getIsFromAdmin());
				chatMessage.setmHasUserInfo(rsp.hasUserInfo());
				chatMessage.setmUserInfo(getUserInfo((rsp.getUserInfo())));
				// Messages sent by this user carry their own timestamp.
				if (rsp.getHead().getFromUserUuid().equals(ImDataManager
						.getInstance().getUserInfo().getUserUuid())) {
					chatMessage.setTimeStamp(rsp.getHead().getSelfTimestamp());
				} else {
					chatMessage.setTimeStamp(rsp.getHead().getTimestamp());
				}
				Messages.FileInfo sfi = rsp.getFileInfo();
				if (sfi != null) {
					ImFileInfo ifi = new ImFileInfo();
					ifi.setFromUserUuid(rsp.getHead().getFromUserUuid());
					ifi.setMessageUuid(sfi.getMessageUuid());
					ifi.setFileName(sfi.getFileName().toStringUtf8());
					ifi.setFileType(sfi.getFileType().toStringUtf8());
					ifi.setFileLength(sfi.getFileLength());
					ifi.setAvatarFile(sfi.getIsAvatarFile());
					ifi.setMd5(sfi.getMd5());
					ifi.setTimestamp(sfi.getTimestamp());
					chatMessage.setmFileInfo(ifi);
				}

				for (ChatMessageListener listener : getListeners(ChatMessageListener.class)) {
					listener.onResult(chatMessage);
				}
				// The timestamp picked above, self or server, is the one that moves the stored
				// time.
				if (chatMessage.getTimeStamp() != 0) {
					setTime(chatMessage.getTimeStamp());
				}

			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			return msgUuid;
		}

	}

	// 收到注册结果
	@SuppressWarnings("deprecation")
	private final class RegisterResponseCb implements ProtoHandlerInterface {
		@Override
		public String handler(ProtoMessage msg) {
			try {
				Messages.RegisterRequestResponse rsp = Messages.RegisterRequestResponse
						.parseFrom(msg.getMsgBody().array());

				// Notify other UI to process register response
				CRegisterRequestResponse registerResponse = new CRegisterRequestResponse();

				// Only AGREE stores user info and sends ClientReady. Every other response reports
				// just the reason and the response type.
				if (rsp.getResponse() == Messages.RequestResponse.AGREE) {
					// Keep register response info to user info.
					setUserInfoByRegister(rsp);

					registerResponse.setSessionUuid(rsp.getSessionUuid());
					registerResponse.setUserUuid(rsp.getUserUuid());
					registerResponse.setReason(ImRegisterFailReason
							.valueOf(rsp.getErrorInfoValue()));
					registerResponse.setClientType(ImClientType.valueOf(rsp
							.getClientTypeValue()));
					registerResponse
							.setRequestResponse(ImRequestResponseType
									.valueOf(rsp.getResponseValue()));

					// Unlike login, this ClientReady carries no session uuid and no last message
					// timestamp.
					Messages.ClientReady.Builder clientReadyBuilder = Messages.ClientReady
							.newBuilder();
					clientReadyBuilder.setUserUuid(rsp.getUserUuid());
					clientReadyBuilder.setClientReady(true);
					sendUserMessage(clientReadyBuilder.build());
				} else {
					registerResponse.setReason(ImRegisterFailReason
							.valueOf(rsp.getErrorInfoValue()));
					registerResponse
							.setRequestResponse(ImRequestResponseType
									.valueOf(rsp.getResponseValue()));
				}

				for (RegisterResponseListener listener : getListeners(RegisterResponseListener.class)) {
					listener.onResult(registerResponse);
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	// 收到登录注册结果
	@SuppressWarnings("deprecation")
	private final class LoginResponseCb implements ProtoHandlerInterface {
		@Override
		public String handler(ProtoMessage msg) {
			try {
				Messages.LoginRequestResponse rsp = Messages.LoginRequestResponse
						.parseFrom(msg.getMsgBody().array());

				// Notify other UI to process login response
				CLoginRequestResponse loginResponse = new CLoginRequestResponse();

				// mCodec starts as null and must be set before an allowed login arrives, or
				// reading the session uuid below throws.
				Log.e("MessageManager",
						"handler: LoginResponseCb 1786" + rsp.getLoginAllowed());
				if (rsp.getLoginAllowed()) {
					setUserInfoByLogin(rsp);
					loginResponse.setUserUuid(rsp.getBasicInfo().getUserUuid());
					String strSessionUuid = mCodec.getSessionUuid();
					loginResponse.setSessionUuid(strSessionUuid);
					loginResponse.setUserInfo(getUserInfo((rsp.getBasicInfo())));
					// This runs after setUserInfoByLogin, so the talkgroup uuid written here is
					// not overwritten by it.
					DataManager.getInstance().getUserInfo()
							.setTalkgroupUuid(loginResponse.getUserInfo().getTalkgroupUuid());
					loginResponse.setLoginAllowed(rsp.getLoginAllowed());
					loginResponse
							.setErrorType(CLoginRequestResponse.ErrorType
									.valueOf(rsp.getErrorTypeValue()));

					// Send client ready.
					Messages.ClientReady.Builder clientReadyBuilder = Messages.ClientReady
							.newBuilder();
					clientReadyBuilder.setUserUuid(rsp.getBasicInfo()
							.getUserUuid());
					clientReadyBuilder.setSessionUuid(strSessionUuid);
					// The value sent is read before the setTime call below. On a first login the
					// server receives 0, and only then is the stored time seeded from the login
					// response.
					clientReadyBuilder.setLastMessageTimestamp(lastMessageTimestamp);
					ShowLog.out("login time = "+lastMessageTimestamp);
					if (lastMessageTimestamp <= 0) {
						setTime(rsp.getTimestamp());
					}
					// Local milliseconds are multiplied by 1000 before subtracting, which puts the
					// offset on the scale of the server timestamp. For example, a server value of
					// 5,000,250 with a local clock of 5,000 ms gives an offset of 250.
					DataManager.getInstance().getConnInfo().setmTimestampOffset(rsp.getTimestamp()-(System.currentTimeMillis()*1000));
					clientReadyBuilder.setClientReady(true);

					// 清除文件发送管理器
					mFileSendManager.clear();
					// 调用发送协议包函数
					sendUserMessage(clientReadyBuilder.build());
					// The state becomes connected only after ClientReady has been sent, and before
					// login listeners are told.
					setConnectionState(null, ConnectionState.connected);
				} else {
					loginResponse.setLoginAllowed(rsp.getLoginAllowed());
					loginResponse
							.setErrorType(CLoginRequestResponse.ErrorType
									.valueOf(rsp.getErrorTypeValue()));
				}

				// Listeners are called on both paths. A refused login still reaches them with its
				// error type.
				for (LoginResponseListener listener : getListeners(LoginResponseListener.class)) {
					listener.onResult(loginResponse);
					Log.e("MessageManager",
							"handler: LoginResponseCb  1826" + rsp.getLoginAllowed());
				}

			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

}
