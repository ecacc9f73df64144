package com.gx.im.net;

import android.util.Log;

import com.google.protobuf.ByteString;
import com.gx.im.data.ConnectionState;
import com.gx.im.data.DataManager;
import com.gx.im.data.ImClientType;
import com.gx.im.data.ImConnResponse;
import com.gx.im.data.ImGroupInfo;
import com.gx.im.data.ImRequestResponseType;
import com.gx.im.data.ImSearchType;
import com.gx.im.data.ImUserInfo;
import com.gx.im.data.ImUserState;
import com.gx.im.data.McCameraInformation;
import com.gx.im.data.McOption;
import com.gx.im.data.McUserChannelNumber;
import com.gx.im.message.CConnResponse;
import com.gx.im.proto.ProtoHandlerInterface;
import com.gx.im.proto.ProtoMessage;
import com.gx.im.sdk.ImDataManager;
import com.gx.im.sdk.ImManager;
import com.gx.im.util.CommonUtils;
import com.gx.im.util.ShowLog;
import com.gx.im.util.UDevice;
import java.util.Hashtable;
import java.util.List;

import mediaserver.MediaProtocol;

import trantor.Messages;

public class MessageManager {

	private CodecManager mCodec = null;
	private Hashtable<String, ProtoHandlerInterface> mProtoDispatcher = null;

	public void joinGroupRequestResponse(long toUserUuid,
			ImGroupInfo groupInfo, ImRequestResponseType type,
			ImUserInfo userInfo, String messageUuid) {
		Messages.JoinGroupRequestResponse.Builder builder = Messages.JoinGroupRequestResponse
				.newBuilder();
		Messages.ReliableMessageHead.Builder headBuilder = Messages.ReliableMessageHead
				.newBuilder();
		headBuilder.setFromUserUuid(DataManager.getInstance().getUserInfo()
				.getUserUuid());
		headBuilder.setMessageUuid(messageUuid);
		headBuilder.setToUserUuid(toUserUuid);

		if (type.equals(ImRequestResponseType.AGREE)) {
			headBuilder.setToGroupUuid(groupInfo.getGroupUuid());
			builder.setGroupInfo(this.getGroupInfo(groupInfo));

		} else if (groupInfo != null) {
			headBuilder.setToGroupUuid(groupInfo.getGroupUuid());

		}

		builder.setResponseValue(type.getValue());
		builder.setHead(headBuilder);
		builder.setUserInfo(this.getUserBasicInfo(userInfo));
		Messages.JoinGroupRequestResponse req = builder.build();

		sendUserMessage(req, messageUuid);
	}

	protected Messages.GroupInfo getGroupInfo(ImGroupInfo info) {
		Messages.GroupInfo.Builder groupInfo = Messages.GroupInfo.newBuilder();
		groupInfo.setGroupCreateDate(info.getGroupCreateDate());
		groupInfo.setGroupCreaterID(info.getGroupCreaterId());
		groupInfo.setDefaultGroup(info.getGroupDefault());
		groupInfo.setGroupName(info.getGroupName());
		groupInfo.setGroupOrg(info.getGroupOrg());
		groupInfo.setGroupUuid(info.getGroupUuid());
		groupInfo.setAvatarId(info.getmGroupAvatarId());
		return groupInfo.build();
	}

	protected ImGroupInfo getGroupInfo(Messages.GroupInfo info) {
		ImGroupInfo groupInfo = new ImGroupInfo();
		groupInfo.setGroupCreateDate(info.getGroupCreateDate());
		groupInfo.setGroupCreaterId(info.getGroupCreaterID());
		groupInfo.setGroupDefault(info.getDefaultGroup());
		groupInfo.setGroupName(info.getGroupName());
		groupInfo.setGroupOrg(info.getGroupOrg());
		groupInfo.setGroupUuid(info.getGroupUuid());
		groupInfo.setmGroupAvatarId(info.getAvatarId());
		return groupInfo;
	}

	public void inviteUserToGroup(ImGroupInfo group_info, long to_user_uuid,
			String messageUuid) {
		Messages.InviteUserToGroupRequest.Builder builder = Messages.InviteUserToGroupRequest
				.newBuilder();
		Messages.ReliableMessageHead.Builder headBuilder = Messages.ReliableMessageHead
				.newBuilder();
		headBuilder.setFromUserUuid(DataManager.getInstance().getUserInfo()
				.getUserUuid());
		headBuilder.setMessageUuid(messageUuid);
		headBuilder.setToUserUuid(to_user_uuid);
		headBuilder.setToGroupUuid(group_info.getGroupUuid());
		builder.setGroupInfo(getGroupInfo(group_info));
		builder.setHead(headBuilder);
		Messages.InviteUserToGroupRequest req = builder.build();

		sendUserMessage(req, messageUuid);

	}

	public void inviteUserToGroupResponse(long group_uuid, long to_user_uuid,
			ImRequestResponseType type, String messageUuid,
			long agreeGroupUuid, ImUserInfo localUser) {

		Messages.InviteUserToGroupRequestResponse.Builder builder = Messages.InviteUserToGroupRequestResponse
				.newBuilder();
		Messages.ReliableMessageHead.Builder headBuilder = Messages.ReliableMessageHead
				.newBuilder();
		headBuilder.setFromUserUuid(DataManager.getInstance().getUserInfo()
				.getUserUuid());
		headBuilder.setMessageUuid(messageUuid);
		headBuilder.setToUserUuid(to_user_uuid);
		headBuilder.setToGroupUuid(group_uuid);
		builder.setResponse(Messages.RequestResponse.valueOf(type.getValue()));
		builder.setHead(headBuilder);
		builder.setAgreeGroupUuid(agreeGroupUuid);
		builder.setUserInfo(getUserBasicInfo(localUser));
		Messages.InviteUserToGroupRequestResponse req = builder.build();
		sendUserMessage(req, messageUuid);
	}

	public void sendGroupMemberInfoChanged(long groupUuid, ImUserInfo userInfo,
			String messageUuid) {
	}

	public void sendGroupMemberStateMessage(long groupUuid,
			ImUserState userState, String messageUuid) {
	}

	public void removeGroupMemberRequest(long group_uuid, long to_user_uuid,
			String messageUuid, ImUserInfo userInfo) {

		this.sendGroupCtrlMessage(group_uuid, to_user_uuid,
				Messages.ChatMessageType.DELETE_GROUP_MEMBER, messageUuid, userInfo);

	}

	public void exitGroupRequest(long group_uuid, String messageUuid) {
		this.sendGroupCtrlMessage(group_uuid, 0, Messages.ChatMessageType.EXIT_GROUP,
				messageUuid, ImDataManager.getInstance().getUserInfo());

	}

	public void deleteGroupRequest(long group_uuid, String messageUuid) {
		this.sendGroupCtrlMessage(group_uuid, 0, Messages.ChatMessageType.DELETE_GROUP,
				messageUuid, ImDataManager.getInstance().getUserInfo());

	}

	protected void sendGroupCtrlMessage(long groupUuid, long to_user_uuid,
			Messages.ChatMessageType type, String messageUuid, ImUserInfo userInfo) {
		Messages.GroupChatMessage.Builder builder = Messages.GroupChatMessage.newBuilder();
		Messages.ReliableMessageHead.Builder headBuilder = Messages.ReliableMessageHead
				.newBuilder();
		if (to_user_uuid > 0) {
			headBuilder.setToUserUuid(to_user_uuid);
		}
		headBuilder.setFromSessionUuid(DataManager.getInstance().getConnInfo()
				.getSessionID());
		headBuilder.setFromUserUuid(DataManager.getInstance().getUserInfo()
				.getUserUuid());
		headBuilder.setMessageUuid(messageUuid);
		headBuilder.setToGroupUuid(groupUuid);
		builder.setUserInfo(getUserBasicInfo(userInfo));
		builder.setType(type);
		builder.setHead(headBuilder);
		Messages.GroupChatMessage req = builder.build();
		sendUserMessage(req, messageUuid);
	}

	public void sendUpdateGroupInfo(long gUuid, String groupName, String org,
			String messageUuid,String avatarId) {

		Messages.UpdateGroupInfo.Builder builder = Messages.UpdateGroupInfo.newBuilder();
		builder.setMessageUuid(messageUuid);
		builder.setFromUserUuid(DataManager.getInstance().getUserInfo()
				.getUserUuid());
		builder.setGroupName(groupName);
		builder.setGroupOrg(org);
		builder.setGroupUuid(gUuid);
        builder.setAvatarId(avatarId);
		Messages.UpdateGroupInfo req = builder.build();
		sendUserMessage(req);
	}

	public void sendCheckVersionRequest(ImClientType clientType,
			String messageUuid) {
		Messages.CheckVersion.Builder builder = Messages.CheckVersion.newBuilder();
		builder.setMessageUuid(messageUuid);
		builder.setDeviceType(Messages.ClientDeviceType.valueOf(clientType.getValue()));
		Messages.CheckVersion req = builder.build();
		sendUserMessage(req);
	}

	public void sendPositionMessage(double longitude, double latitude,
			String messageUuid) {
		Messages.PositionMessage.Builder builder = Messages.PositionMessage.newBuilder();
		builder.setMessageUuid(messageUuid);
		builder.setUserUuid(DataManager.getInstance().getUserInfo()
				.getUserUuid());
		builder.setLongitude(longitude);
		builder.setLatitude(latitude);
		builder.setDeviceID(UDevice.getDeviceId(ImManager.getInstance().getApp()));
        String sId=ImDataManager.getInstance().getConnInfo().getSessionID();
        if(sId!=null){
            builder.setSessionUuid(sId);
        }
        Messages.PositionMessage req = builder.build();
		sendUserMessage(req);
	}

	public void SubscribePositionRequest(long dstUserUuid, String messageUuid) {
		Messages.SubscribePositionRequest.Builder builder = Messages.SubscribePositionRequest
				.newBuilder();
		builder.setMessageUuid(messageUuid);
		builder.setFromUserUuid(DataManager.getInstance().getUserInfo()
				.getUserUuid());
		builder.setDstUserUuid(dstUserUuid);
		Messages.SubscribePositionRequest req = builder.build();
		sendUserMessage(req);
	}

	public void UnSubscribePositionRequest(long dstUserUuid, String messageUuid) {
		Messages.UnSubscribePositionRequest.Builder builder = Messages.UnSubscribePositionRequest
				.newBuilder();
		builder.setMessageUuid(messageUuid);
		builder.setFromUserUuid(DataManager.getInstance().getUserInfo()
				.getUserUuid());
		builder.setDstUserUuid(dstUserUuid);
		Messages.UnSubscribePositionRequest req = builder.build();
		sendUserMessage(req);
	}

	public void SearchRequest(String keyWord, ImSearchType searchType,
			String messageUuid) {
		Messages.SearchRequest.Builder builder = Messages.SearchRequest.newBuilder();
		builder.setMessageUuid(messageUuid);
		builder.setUserUuid(DataManager.getInstance().getUserInfo()
				.getUserUuid());
		builder.setKeyWord(keyWord);
		builder.setTypeValue(searchType.getValue());
		builder.setMessageUuid(CommonUtils.getUUID());
		Messages.SearchRequest req = builder.build();
		sendUserMessage(req);
	}

	public void usersNearbyRequest(long userUuid, double longitude,
			double latitude, String messageUuid) {
		Messages.UsersNearbyRequest.Builder builder = Messages.UsersNearbyRequest.newBuilder();
		builder.setUserUuid(userUuid);
		builder.setLongitude(longitude);
		builder.setLatitude(latitude);
		builder.setMessageUuid(messageUuid);
		Log.e("fc", "sendmessageid：" + messageUuid);
		Messages.UsersNearbyRequest req = builder.build();
		sendUserMessage(req);
	}

	protected void prepareConnect() {
		Log.e("MessageManager", "prepareConnect: 1216");
		mCodec.prepare();
		byte[] pubkeycode = mCodec.getPublicKeyPKCS1();
		ByteString bsKey = ByteString.copyFrom(pubkeycode);
		Messages.ALOHA msg = Messages.ALOHA.newBuilder().setContent(bsKey)
				.setLength(pubkeycode.length)
				.setChoice(Messages.EncryptChoice.RC4_CHOICE).build();
		mCodec.setEncryptType(0);
		mCodec.setDecryptType(1);

		// change to waiting state
		sendUserMessage(msg);
		Log.e("MessageManager", "prepareConnect: 1226");
		setConnectionState(null, ConnectionState.waiting);
	}

	protected void connectFailNotify() {
		mCodec.clearData();
		CConnResponse req = new CConnResponse();
		req.setConnect(ImConnResponse.FAIL);

		setConnectionState(null, ConnectionState.offline);
	}

	protected String response(ProtoMessage msg) {
		ShowLog.out("typeName:" + msg.getTypeName());
		String type = msg.getTypeName();
		String msgUuid = null;

		if (mProtoDispatcher.containsKey(type)) {
			ProtoHandlerInterface h = mProtoDispatcher.get(msg.getTypeName());
			msgUuid = h.handler(msg);
		} else {
			ShowLog.out("unhandle exception, none-supported message type");
		}
		return msgUuid;
	}

	public void McSendOnline(String conference_id, McUserChannelNumber chn,
			long inviter_user_uuid, String msgUuid) {
		MediaProtocol.UserOnline.Builder builder = MediaProtocol.UserOnline.newBuilder();
		MediaProtocol.UserChannelNumber.Builder channelNumberBuilder = MediaProtocol.UserChannelNumber
				.newBuilder();

		channelNumberBuilder.setUserUuid(chn.getUserUuid());
		channelNumberBuilder.setAudioChannel(chn.getAudioChannel());
		channelNumberBuilder.setVideoChannel(chn.getVideoChannel());
		channelNumberBuilder.setVideoChannelLowres(chn
				.getVideoChannelLowres());

		builder.setUserUuid(DataManager.getInstance().getUserInfo()
				.getUserUuid());
		builder.setSessionUuid(DataManager.getInstance().getConnInfo()
				.getSessionID());
		builder.setOnlineUser(channelNumberBuilder.build());
		builder.setInviterUserUuid(inviter_user_uuid);
		builder.setMessageUuid(msgUuid);
		builder.setConferenceId(conference_id);

		MediaProtocol.UserOnline req = builder.build();
		sendUserMessage(req);

	}

	public void McPushMediaAck(long uuid) {
		MediaProtocol.PushMediaAck.Builder builder = MediaProtocol.PushMediaAck.newBuilder();
		builder.setUserUuid(uuid);
		MediaProtocol.PushMediaAck req = builder.build();
		sendUserMessage(req);
	}

	public void McCreateConferenceRequest(long hostUuid,
			McOption.ConferenceType type, String messageUuid) {

		MediaProtocol.ConferenceCreateRequest.Builder builder = MediaProtocol.ConferenceCreateRequest
				.newBuilder();
		builder.setMessageUuid(messageUuid);
		builder.setConferenceType(MediaProtocol.ConferenceType
				.valueOf(type.getValue()));
		builder.setHostUuid(hostUuid);
		builder.setSessionUuid(DataManager.getInstance().getConnInfo()
				.getSessionID());

		MediaProtocol.ConferenceCreateRequest req = builder.build();
		sendUserMessage(req);
	}

	public void McCreateVideoMonitorConferenceRequest(long to_user_uuid,
			McOption.ConferenceType type, String messageUuid) {
		MediaProtocol.ConferenceMonitorCreateRequest.Builder builder = MediaProtocol.ConferenceMonitorCreateRequest
				.newBuilder();
		builder.setFromUserUuid(DataManager.getInstance().getUserInfo()
				.getUserUuid());
		builder.setFromSessionUuid(DataManager.getInstance().getConnInfo()
				.getSessionID());
		builder.setToUserUuid(to_user_uuid);
		builder.setConferenceType(MediaProtocol.ConferenceType.CONF_T_MONITOR);
		builder.setMessageUuid(messageUuid);
		MediaProtocol.ConferenceMonitorCreateRequest req = builder.build();
		sendUserMessage(req);
	}

	public void McConferenceInvitedResponse(String conference_id,
			long inviter_user_uuid, long invitee_user_uuid,
			String inviter_session_uuid, String invitee_session_uuid,
			McOption.InviteResponse opt) {

		MediaProtocol.ConferenceInvitedResponse.Builder builder = MediaProtocol.ConferenceInvitedResponse
				.newBuilder();
		builder.setConferenceId(conference_id);
		builder.setInviterUserUuid(inviter_user_uuid);
		builder.setInviteeUserUuid(invitee_user_uuid);
		builder.setInviterSessionUuid(inviter_session_uuid);
		builder.setInviteeSessionUuid(invitee_session_uuid);
		builder.setInvitedYes(MediaProtocol.InviteResponse.valueOf(opt
				.getValue()));

		MediaProtocol.ConferenceInvitedResponse req = builder.build();
		sendUserMessage(req);
	}

	public void McChannelNumberInfoAck(String message_uuid) {
		MediaProtocol.ChannelNumberInfoACK.Builder builder = MediaProtocol.ChannelNumberInfoACK
				.newBuilder();
		builder.setMessageUuid(message_uuid);

		MediaProtocol.ChannelNumberInfoACK req = builder.build();
		sendUserMessage(req);

	}

	public void McConferenceCameraCreateRequest(McOption.ConferenceType type,
			McCameraInformation camera, long traced_uuid,
			String message_uuid) {

		MediaProtocol.ConferenceCameraCreateRequest.Builder builder = MediaProtocol.ConferenceCameraCreateRequest
				.newBuilder();
		MediaProtocol.CameraInformation.Builder ca = MediaProtocol.CameraInformation.newBuilder();
		ca.setCameraName(camera.getCamera_name());
		ca.setDeviceAddress(camera.getDevice_address());
		ca.setPortNumber(camera.getPort_number());
		ca.setResourceCode(camera.getResource_code());

		builder.setFromUserUuid(DataManager.getInstance().getUserInfo()
				.getUserUuid());
		builder.setFromSessionUuid(DataManager.getInstance().getConnInfo()
				.getSessionID());
		builder.setConferenceType(MediaProtocol.ConferenceType.valueOf(type
				.getValue()));
		builder.setCamera(ca.build());
		builder.setTracedUuid(traced_uuid);
		builder.setMessageUuid(message_uuid);
		MediaProtocol.ConferenceCameraCreateRequest req = builder.build();
		sendUserMessage(req);

	}

	public void McConferenceInviteRequest(String conference_id,
			long inviter_user_uuid, String inviter_session_uuid,
			List<Long> invitee_user_uuid_s) {

		MediaProtocol.ConferenceInviteRequest.Builder builder = MediaProtocol.ConferenceInviteRequest
				.newBuilder();
		builder.setConferenceId(conference_id);
		builder.setInviterUserUuid(inviter_user_uuid);
		builder.setInviterSessionUuid(inviter_session_uuid);
		builder.addAllInviteeUserUuid(invitee_user_uuid_s);

		MediaProtocol.ConferenceInviteRequest req = builder.build();
		sendUserMessage(req);

	}

	public void McInvitedACK(String conference_id, long inviter_user_uuid,
			long invitee_user_uuid, String inviter_session_uuid,
			String invitee_session_uuid) {

		MediaProtocol.BeInvitedACK.Builder builder = MediaProtocol.BeInvitedACK.newBuilder();
		builder.setConferenceId(conference_id);

		builder.setInviterUserUuid(inviter_user_uuid);
		builder.setInviteeUserUuid(invitee_user_uuid);
		builder.setInviterSessionUuid(inviter_session_uuid);
		builder.setInviteeSessionUuid(invitee_session_uuid);

		MediaProtocol.BeInvitedACK req = builder.build();
		sendUserMessage(req);

	}

	public void McConferenceJoinRequest(String conference_id, long user_uuid,
			String session_uuid, String message_uuid, McOption.ConferenceType type) {

		MediaProtocol.ConferenceJoinRequest.Builder builder = MediaProtocol.ConferenceJoinRequest
				.newBuilder();
		builder.setConferenceId(conference_id);
		builder.setUserUuid(user_uuid);
		builder.setSessionUuid(session_uuid);
		builder.setMessageUuid(message_uuid);
		builder.setConferenceType(MediaProtocol.ConferenceType.valueOf(type
				.getValue()));

		MediaProtocol.ConferenceJoinRequest req = builder.build();
		sendUserMessage(req);

	}

	public void McConferenceAddPSTNUserRequest(String conference_id,
			long inviter_user_uuid, String invitee_user, String message_uuid) {

		MediaProtocol.ConferenceAddPSTNUserRequest.Builder builder = MediaProtocol.ConferenceAddPSTNUserRequest
				.newBuilder();
		builder.setConferenceId(conference_id);

		builder.setInviterUserUuid(inviter_user_uuid);
		builder.setInviteeUser(invitee_user);
		builder.setMessageUuid(message_uuid);

		MediaProtocol.ConferenceAddPSTNUserRequest req = builder.build();
		sendUserMessage(req);
	}

	public void McConferenceQuitRequest(String conference_id, long user_uuid,
			String session_uuid, String message_uuid) {

		MediaProtocol.ConferenceQuitRequest.Builder builder = MediaProtocol.ConferenceQuitRequest
				.newBuilder();
		builder.setConferenceId(conference_id);
		builder.setUserUuid(user_uuid);
		builder.setSessionUuid(session_uuid);
		builder.setMessageUuid(message_uuid);
		MediaProtocol.ConferenceQuitRequest req = builder.build();
		sendUserMessage(req);
	}

}
