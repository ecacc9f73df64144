package com.gx.im.net;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.gx.im.data.ConnectionState;
import com.gx.im.data.DataManager;
import com.gx.im.data.ImFileMessageType;
import com.gx.im.data.ImFriendInfo;
import com.gx.im.data.ImUserInfo;
import com.gx.im.data.ImUserState;
import com.gx.im.data.NearByUserInfo;
import com.gx.im.listener.ConnectResponseListener;
import com.gx.im.listener.LogoutResponseListener;
import com.gx.im.message.CLogoutRequestResponse;
import com.gx.im.util.SHA256Encrypt;
import com.gx.im.util.ShowLog;
import java.util.LinkedList;

import trantor.Messages;

public class MessageManager  {

	private ConnectionState connectionState = ConnectionState.offline;
	private String curUserId = null;
	private String curUserName = null;
	private String curPassword = null;
	private String curDomain = null;
	private long lastMessageTimestamp = 0;
	/**
	 * Copies the wire user fields into a NearByUserInfo one by one; fields not listed here are not
	 * carried over.
	 */
	protected   NearByUserInfo getMapNearByUserInfo(Messages.UserBasicInfo userBasicInfo){
		NearByUserInfo  ui=	new NearByUserInfo();
		ui.setUserUuid(userBasicInfo.getUserUuid());
		ui.setAvatarID(userBasicInfo.getAvatarID());
		ui.setSignature(userBasicInfo.getSignature());
		ui.setUserId(userBasicInfo.getUserID());
		ui.setUserName(userBasicInfo.getUserName());
		ui.setUserOrg(userBasicInfo.getUserOrg());
		ui.setTalkgroupUuid(userBasicInfo.getTalkgroupUuid());

		// The user type comes in as a wider number and is narrowed to int before the lookup.
		ui.setUserType(com.gx.im.data.ImUserType.valueOf((int) userBasicInfo.getUserType()));
		// Contacts are copied in wire order; a user with no contact methods gets none added.
		for (int i = 0; i < userBasicInfo.getContactMethodsCount(); ++i) {
			ui.addContact(userBasicInfo.getContactMethods(i).getContactMethodName(),
					userBasicInfo.getContactMethods(i).getContactMethodAccount());
		}
		return ui;
	}

	/**
	 * 用户注册
	 */
	public void registerOnServer(String user_org, String user_id,
								 String user_name, String user_psd, String messageUuid) {

		Messages.RegisterRequest.Builder builder = Messages.RegisterRequest.newBuilder();
		// Only the SHA-256 digest of the password goes into the request; the plain text is what
		// ends up in curPassword below.
		ByteString bsPwd=ByteString.copyFrom(SHA256Encrypt.getHash(user_psd));
		builder.setMessageUuid(messageUuid);
		builder.setUserID(user_id);
		builder.setUserOrg(user_org);
		builder.setUserName(user_name);
		builder.setPassWord(bsPwd);
		builder.setClientTypeValue(com.gx.im.data.ImClientType.ANDROID_PHONE.getValue());
		Messages.RegisterRequest req = builder.build();
		sendUserMessage(req);
		// These fields are set right after sending, before any server reply, so they hold the
		// credentials of the last attempt, not of a confirmed account.
		curUserId = user_id;
		curUserName = user_name;
		curPassword = user_psd;
		curDomain = user_org;
	}

	/**
	 * Both the received ping timestamp and our own pong timestamp go back in one message.
	 */
	public void pong(long timestamp_ping, long timestamp_pong){
		Messages.Pong.Builder builder = Messages.Pong.newBuilder();
		builder.setPingTimestamp(timestamp_ping);
		builder.setPongTimestamp(timestamp_pong);
		sendUserMessage(builder.build());
	}

	public void setConnectionState(String asid,ConnectionState connectionState) {
		// The state is stored before listeners run, so a listener that calls getConnectionState
		// sees the new value. One state is held for every asid.
		this.connectionState = connectionState;
		Log.e("MessageManager","setConnectionState: " + connectionState.getString());
		for (ConnectResponseListener listener : getListeners(ConnectResponseListener.class)) {
			listener.onConnectionState(this.connectionState);
		}
	}

	public ConnectionState getConnectionState(String asid) {
		return this.connectionState;
	}

	public void loginOnServer(String user_org, String user_id, String user_psd, long lastMessageTimestamp, String messageUuid) {
		ShowLog.out("loginOnServer: " + user_org + "&" + user_id);
		Log.e("loginOnServer","loginOnServer: " + "592");
		// The same digest as at registration, so a password registered here hashes to the same
		// bytes at login.
		ByteString bsPwd=ByteString.copyFrom(SHA256Encrypt.getHash(user_psd));
		Messages.LoginRequest.Builder builder = Messages.LoginRequest.newBuilder();
		builder.setMessageUuid(messageUuid);
		builder.setUserID(user_id);
		builder.setUserOrg(user_org);
		builder.setPassWord(bsPwd);
		builder.setClientTypeValue(com.gx.im.data.ImClientType.ANDROID_PHONE.getValue());
		Messages.LoginRequest req = builder.build();
		sendUserMessage(req);
		// Unlike registerOnServer, curUserName is not set here, so after a login it keeps whatever
		// an earlier register left, or null.
		curUserId = user_id;
		curPassword = user_psd;
		curDomain = user_org;
		// Kept from the login call; the request built above does not carry it.
		this.lastMessageTimestamp = lastMessageTimestamp;
	}

	public void logoutOnServer(String channelid) {
		// Logout is reported to listeners as soon as the connection is dropped; the result object
		// is built locally, not taken from a server reply.
		disconnectToServer();
		CLogoutRequestResponse logoutReq=new CLogoutRequestResponse();
		for (LogoutResponseListener listener : getListeners(LogoutResponseListener.class)) {
			listener.onResult(logoutReq);
		}
	}
	public void getUnreceivedMessageFromServer(){
		Messages.GetUnreceivedMessage.Builder builder = Messages.GetUnreceivedMessage.newBuilder();
		builder.setUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());
		builder.setSessionUuid(DataManager.getInstance().getConnInfo().getSessionID());
		Messages.GetUnreceivedMessage req = builder.build();
		sendUserMessage(req);
	}

	public void ChangeUserStateRequest(ImUserState userState, boolean isFriends) {
		LinkedList<ImFriendInfo> list = DataManager.getInstance().getFriendInfoList().getFriendInfoList();
		// One request is sent per friend; with an empty friend list nothing is sent.
		for (int i = 0; i < list.size(); i++) {
			Messages.ChangeUserStateRequest.Builder req=Messages.ChangeUserStateRequest.newBuilder();
			ImFriendInfo info=list.get(i);
			req.setFromUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());
			req.setUserState(Messages.UserState.valueOf(userState.getValue()));
			sendUserMessage(req.build());
		}
	}

	public void ChangeUserInfoRequest(String messageUuid) {
		Messages.ChangeUserInfoRequest.Builder builder = Messages.ChangeUserInfoRequest.newBuilder();
		builder.setUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());
		builder.setMessageUuid(messageUuid);
		Messages.UserBasicInfo basicInfo = getUserBasicInfo(DataManager.getInstance().getUserInfo());
		builder.setBasicInfo(basicInfo);
		Messages.ChangeUserInfoRequest req = builder.build();
		sendUserMessage(req);
	}

	public void UserInfoChangedNotify(ImUserInfo userInfo) {
		LinkedList<ImFriendInfo> list = DataManager.getInstance().getFriendInfoList().getFriendInfoList();
		// The basic info is built once and shared by every notify in the loop.
		Messages.UserBasicInfo userBasicInfo = getUserBasicInfo(userInfo);
		for (int i = 0; i < list.size(); i++) {
			Messages.UserInfoChangedNotify.Builder req=Messages.UserInfoChangedNotify.newBuilder();
			ImFriendInfo info=list.get(i);
			// Each notify gets its own UUID, so the copies sent to different friends stay apart.
			req.setMessageUuid(com.gx.im.util.CommonUtils.getUUID());
			req.setFromUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());
			req.setToUserUuid(info.getUserInfo().getUserUuid());
			req.setBasicInfo(userBasicInfo);
			sendUserMessage(req.build());
		}
	}

	public void UserInfoChangedNotifyToOne(ImUserInfo userInfo, long userUuid) {
		Messages.UserBasicInfo userBasicInfo = getUserBasicInfo(userInfo);
		Messages.UserInfoChangedNotify.Builder req=Messages.UserInfoChangedNotify.newBuilder();
		req.setMessageUuid(com.gx.im.util.CommonUtils.getUUID());
		req.setFromUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());
		req.setToUserUuid(userUuid);
		req.setBasicInfo(userBasicInfo);
		sendUserMessage(req.build());
	}

	public void ChangeUserPsdRequest(String psd, String messageUuid) {
		Messages.ChangeUserPsdRequest.Builder builder = Messages.ChangeUserPsdRequest.newBuilder();
		ByteString bsPwd=ByteString.copyFrom(SHA256Encrypt.getHash(psd));
		builder.setMessageUuid(messageUuid);
		builder.setUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());
		builder.setPassword(bsPwd);
		Messages.ChangeUserPsdRequest req = builder.build();
		sendUserMessage(req);
	}
	public void sendChatMessage(long toUserUuid, String chatMessageContent, String messageUuid) {
		// Plain text and custom text both reuse the one-to-one path with no file info; only the
		// chat type differs.
		sendChatMessageByType(toUserUuid,chatMessageContent,messageUuid, Messages.ChatMessageType.COMMON_MESSAGE, null );
	}
	public void sendChatMessageCustomText(long toUserUuid, String chatMessageContent, String messageUuid) {
		sendChatMessageByType(toUserUuid,chatMessageContent,messageUuid, Messages.ChatMessageType.CUSTOM, null );
	}

	public void sendFileMessage(long toUserUuid, String chatMessageContent, String messageUuid ,Messages.FileInfo.Builder fileInfoBuilder, ImFileMessageType fileType) {
		// The constant comes first in each equals call, so a null fileType does not throw and
		// falls through to FILE_MESSAGE.
		if(com.gx.im.data.ImFileMessageType.COMMON_FILE_MESSAGE.equals(fileType)){
			sendChatMessageByType(toUserUuid, chatMessageContent, messageUuid, Messages.ChatMessageType.FILE_MESSAGE , fileInfoBuilder);
		}else if (com.gx.im.data.ImFileMessageType.VIDEO_MESSAGE.equals(fileType)) {
			sendChatMessageByType(toUserUuid, chatMessageContent, messageUuid, Messages.ChatMessageType.VIDEO_MESSAGE , fileInfoBuilder);
		}else if(com.gx.im.data.ImFileMessageType.AUDIO_MESSAGE.equals(fileType)){
			sendChatMessageByType(toUserUuid, chatMessageContent, messageUuid, Messages.ChatMessageType.AUDIO_MESSAGE , fileInfoBuilder);
		}else if(com.gx.im.data.ImFileMessageType.IMAGE_MESSAGE.equals(fileType)){
			sendChatMessageByType(toUserUuid, chatMessageContent, messageUuid, Messages.ChatMessageType.IMAGE_MESSAGE , fileInfoBuilder);
		}else if(com.gx.im.data.ImFileMessageType.EMOTION_MESSAGE.equals(fileType)){
			sendChatMessageByType(toUserUuid, chatMessageContent, messageUuid, Messages.ChatMessageType.EMOTION_MESSAGE , fileInfoBuilder);
		}else if (ImFileMessageType.CUSTOM.equals(fileType)) {
			sendChatMessageByType(toUserUuid, chatMessageContent, messageUuid, Messages.ChatMessageType.CUSTOM,  fileInfoBuilder);
		}
		else {
			// Any type not listed above, null included, is sent as a plain file message.
			sendChatMessageByType(toUserUuid, chatMessageContent, messageUuid, Messages.ChatMessageType.FILE_MESSAGE , fileInfoBuilder);
		}
	}

	protected void sendChatMessageByType(long toUserUuid, String chatMessageContent, String messageUuid , Messages.ChatMessageType type, Messages.FileInfo.Builder fileInfoBuilder){
		Messages.ChatMessage.Builder builder = Messages.ChatMessage.newBuilder();
		Messages.ReliableMessageHead.Builder headBuilder = Messages.ReliableMessageHead.newBuilder();
		// The session and user IDs are read from DataManager at call time, so it must already hold
		// the connection and user info of the current login.
		headBuilder.setFromSessionUuid(DataManager.getInstance().getConnInfo().getSessionID());
		headBuilder.setFromUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());//发送方ID
		headBuilder.setToUserUuid(toUserUuid);//接收方ID
		headBuilder.setMessageUuid(messageUuid);
		builder.setContent(chatMessageContent);//设置聊天消思
		builder.setType(type);//消息类型
		builder.setHead(headBuilder);//头部公共信息
		// Text messages pass a null builder, so the file info is left unset rather than sent
		// empty.
		if (fileInfoBuilder != null) {
			builder.setFileInfo(fileInfoBuilder.build());
		}


		Messages.ChatMessage req = builder.build();
		// The message UUID is passed on with the message as well as being set in the head.
		sendUserMessage(req, messageUuid);
	}

	public void sendAckMessage(String messageUuid) {
		Messages.ReliableMessageACK.Builder builder = Messages.ReliableMessageACK.newBuilder();
		builder.setMessageUuid(messageUuid);
		Messages.ReliableMessageACK req = builder.build();
		sendUserMessage(req);
	}

	public void sendAckMessageTs(String msgUuid, long ts) {
		// The UUID and timestamp are logged before the ack is sent.
		ShowLog.out("sendAckMessageTs: " + msgUuid + " : " + ts);
		Messages.ReliableMessageACK.Builder builder = Messages.ReliableMessageACK.newBuilder();
		builder.setMessageUuid(msgUuid);
		// Same ack as sendAckMessage, with the timestamp added.
		builder.setTimestamp(ts);
		Messages.ReliableMessageACK req = builder.build();
		sendUserMessage(req);
	}

	public void sendGroupChatMessage(long group_uuid, String chatMessageContent, String uuid) {
		Messages.GroupChatMessage.Builder builder = Messages.GroupChatMessage.newBuilder();
		Messages.ReliableMessageHead.Builder headBuilder = Messages.ReliableMessageHead.newBuilder();
		headBuilder.setFromSessionUuid(DataManager.getInstance().getConnInfo().getSessionID());
		headBuilder.setFromUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());//发送方ID
		headBuilder.setMessageUuid(uuid);
		headBuilder.setToGroupUuid(group_uuid);
		builder.setChatMessageContent(chatMessageContent);//设置聊天消思
		// Group text is always sent as COMMON_MESSAGE; the custom variant below differs only in
		// type.
		builder.setType(Messages.ChatMessageType.COMMON_MESSAGE);//消息类型
		builder.setHead(headBuilder);//头部公共信息
		Messages.GroupChatMessage req = builder.build();
		sendUserMessage(req, uuid);
	}

	public void sendGroupChatMessageCustomText(long group_uuid, String chatMessageContent, String uuid) {
		Messages.GroupChatMessage.Builder builder = Messages.GroupChatMessage.newBuilder();
		Messages.ReliableMessageHead.Builder headBuilder = Messages.ReliableMessageHead.newBuilder();
		headBuilder.setFromSessionUuid(DataManager.getInstance().getConnInfo().getSessionID());
		headBuilder.setFromUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());//发送方ID
		headBuilder.setMessageUuid(uuid);
		headBuilder.setToGroupUuid(group_uuid);
		builder.setChatMessageContent(chatMessageContent);//设置聊天消思
		builder.setType(Messages.ChatMessageType.CUSTOM);//消息类型
		builder.setHead(headBuilder);//头部公共信息
		Messages.GroupChatMessage req = builder.build();
		sendUserMessage(req, uuid);
	}


	public void sendGroupFileMessage(long group_uuid, String chatMessageContent, String uuid,Messages.FileInfo.Builder fileInfoBuilder,ImFileMessageType fileType) {
		Messages.GroupChatMessage.Builder builder = Messages.GroupChatMessage.newBuilder();
		Messages.ReliableMessageHead.Builder headBuilder = Messages.ReliableMessageHead.newBuilder();
		headBuilder.setFromSessionUuid(DataManager.getInstance().getConnInfo().getSessionID());
		headBuilder.setFromUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());//发送方ID
		headBuilder.setMessageUuid(uuid);
		headBuilder.setToGroupUuid(group_uuid);
		builder.setChatMessageContent(chatMessageContent);//设置聊天消思
		// Only video, image and custom get their own group type here; common file, audio, emotion
		// and null all become FILE_MESSAGE, unlike the one-to-one mapping in sendFileMessage.
		if (ImFileMessageType.VIDEO_MESSAGE.equals(fileType)) {
			builder.setType(Messages.ChatMessageType.VIDEO_MESSAGE);//消息类型
		}else if(ImFileMessageType.IMAGE_MESSAGE.equals(fileType)){
			builder.setType(Messages.ChatMessageType.IMAGE_MESSAGE);//消息类型
		}else if(com.gx.im.data.ImFileMessageType.CUSTOM.equals(fileType)){
			builder.setType(Messages.ChatMessageType.CUSTOM);//消息类型
		}
		else {
			builder.setType(Messages.ChatMessageType.FILE_MESSAGE);//消息类型
		}
		builder.setHead(headBuilder);//头部公共信息
		// The file info is left unset when no builder is given, as in the one-to-one path.
		if (fileInfoBuilder != null) {
			builder.setFileInfo(fileInfoBuilder.build());
		}
		Messages.GroupChatMessage req = builder.build();
		sendUserMessage(req, uuid);
	}

	public void GetGroupMemberRequest(long group_uuid, String messageUuid) {//获取成员列表
		Messages.GetGroupMemberRequest.Builder builder = Messages.GetGroupMemberRequest.newBuilder();
		builder.setMessageUuid(messageUuid);
		builder.setFromUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());
		builder.setGroupUuid(group_uuid);
		Messages.GetGroupMemberRequest req = builder.build();
		sendUserMessage(req);
	}

	public void GetGroupMemberStateRequest(long group_uuid, String messageUuid) {
	}

	public void addFriendRequest(long to_user_uuid, ImUserInfo userInfo, String uuid) {
		Messages.AddFriendRequest.Builder builder = Messages.AddFriendRequest.newBuilder();
		Messages.ReliableMessageHead.Builder headBuilder = Messages.ReliableMessageHead.newBuilder();
		headBuilder.setFromUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());//发送方ID
		headBuilder.setToUserUuid(to_user_uuid);//接收方ID
		headBuilder.setMessageUuid(uuid);
		// The basic info sent is that of the userInfo passed in, not necessarily the current user.
		Messages.UserBasicInfo basicInfo = getUserBasicInfo(userInfo);
		builder.setBasicInfo(basicInfo);
		builder.setHead(headBuilder);
		Messages.AddFriendRequest req = builder.build();
		sendUserMessage(req);
	}

	public void addFriendRequestResponse(long to_user_uuid,ImUserInfo UserInfo, Messages.RequestResponse requestResponse, String uuid) {
		Messages.AddFriendRequestResponse.Builder builder = Messages.AddFriendRequestResponse.newBuilder();
		Messages.ReliableMessageHead.Builder headBuilder = Messages.ReliableMessageHead.newBuilder();
		headBuilder.setFromUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());//发送方ID
		headBuilder.setToUserUuid(to_user_uuid);//接收方ID
		headBuilder.setMessageUuid(uuid);
		Messages.UserBasicInfo basicInfo = getUserBasicInfo(UserInfo);
		builder.setBasicInfo(basicInfo);
		// The enum is copied by its wire number.
		builder.setRequestResponseValue(requestResponse.getNumber());
		builder.setHead(headBuilder);
		Messages.AddFriendRequestResponse req = builder.build();
		sendUserMessage(req);
	}

	public void deleteFriendRequest(long to_user_uuid, String uuid) {
		Messages.DeleteFriendRequest.Builder builder = Messages.DeleteFriendRequest.newBuilder();
		Messages.ReliableMessageHead.Builder headBuilder = Messages.ReliableMessageHead.newBuilder();
		headBuilder.setFromUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());//发送方ID
		headBuilder.setToUserUuid(to_user_uuid);//接收方ID
		headBuilder.setMessageUuid(uuid);

		builder.setHead(headBuilder);
		Messages.DeleteFriendRequest req = builder.build();
		sendUserMessage(req, uuid);
	}


	public void changeFriendSetRequest(long to_user_uuid,String newTeam,String newNiceName,String uuid){
		Messages.ChangeFriendSetRequest.Builder builder=Messages.ChangeFriendSetRequest.newBuilder();
		builder.setMessageUuid(uuid);
		builder.setApplyUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());
		builder.setDstUserUuid(to_user_uuid);
		// A null team or display name leaves that field unset, so only the settings given are
		// changed; an empty string is still sent as a value.
		if (newTeam!=null){
			builder.setTeamName(newTeam);
		}
		if (newNiceName!=null){
			builder.setDisplayName(newNiceName);
		}
		Messages.ChangeFriendSetRequest req=builder.build();
		sendUserMessage(req);

	}

	public void createGroup( String groupName, String createDate,String msgUuid) {
		Messages.CreateGroupRequest.Builder builder = Messages.CreateGroupRequest.newBuilder();
		// The creator and the group org are both taken from the current user.
		builder.setGroupCreaterUuid(DataManager.getInstance().getUserInfo().getUserUuid());
		builder.setGroupName(groupName);
		builder.setGroupOrg(DataManager.getInstance().getUserInfo().getUserOrg());
		builder.setGroupCreateDate(createDate);
		builder.setMessageUuid(msgUuid);
		Messages.CreateGroupRequest req = builder.build();
		sendUserMessage(req, msgUuid);
	}

	public void joinGroupApply(long group_uuid,long mGroupCreaterID,String uuid) {
		Messages.JoinGroupRequest.Builder builder = Messages.JoinGroupRequest.newBuilder();
		Messages.ReliableMessageHead.Builder headBuilder = Messages.ReliableMessageHead.newBuilder();
		headBuilder.setFromUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());//发送方ID
		headBuilder.setMessageUuid(uuid);
		// A join request is addressed both to the group creator as user and to the group.
		headBuilder.setToUserUuid(mGroupCreaterID);
		headBuilder.setToGroupUuid(group_uuid);
		// The applicant's own basic info is sent with the request.
		builder.setUserInfo(getUserBasicInfo(DataManager.getInstance().getUserInfo()));
		builder.setHead(headBuilder);
		Messages.JoinGroupRequest req = builder.build();
		sendUserMessage(req, uuid);
	}
}
