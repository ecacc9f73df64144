package com.gx.im.net;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.gx.im.data.ImConnResponse;
import com.gx.im.data.ImFileInfo;
import com.gx.im.data.McAddPSTNUserForward;
import com.gx.im.data.McAddPSTNUserResponse;
import com.gx.im.data.McChannelNumberInfo;
import com.gx.im.data.McConferenceCreateResponse;
import com.gx.im.data.McInviteResponse;
import com.gx.im.data.McInviteResult;
import com.gx.im.data.McInvited;
import com.gx.im.data.McInvitedAckMessage;
import com.gx.im.data.McMediaControlResponse;
import com.gx.im.data.McMonitorCreateInfo;
import com.gx.im.data.McMonitoredRequest;
import com.gx.im.data.McOnlineMembers;
import com.gx.im.data.McOnlinePSTNUser;
import com.gx.im.data.McOption;
import com.gx.im.data.McPushMediaToClient;
import com.gx.im.data.McUserChannelNumber;
import com.gx.im.data.McUserOffline;
import com.gx.im.data.McUserOnline;
import com.gx.im.listener.ConnectResponseListener;
import com.gx.im.listener.FileInfoListener;
import com.gx.im.listener.McAddPSTNUserForwardListener;
import com.gx.im.listener.McAddPSTNUserResponseListener;
import com.gx.im.listener.McCreateListener;
import com.gx.im.listener.McInviteResponseListener;
import com.gx.im.listener.McInviteResultListener;
import com.gx.im.listener.McInvitedAckListener;
import com.gx.im.listener.McInvitedListener;
import com.gx.im.listener.McMediaControlResponseListener;
import com.gx.im.listener.McMonitorCreateInfoListener;
import com.gx.im.listener.McMonitoredListener;
import com.gx.im.listener.McOnlineMembersListener;
import com.gx.im.listener.McOnlinePSTNUserListener;
import com.gx.im.listener.McPushMediaToClientListener;
import com.gx.im.listener.McUserChannelNumberListener;
import com.gx.im.listener.McUserOfflineListener;
import com.gx.im.listener.McUserOnlineListener;
import com.gx.im.listener.MessageAckListener;
import com.gx.im.listener.RC4SeedListener;
import com.gx.im.message.CAckMessage;
import com.gx.im.message.CConnResponse;
import com.gx.im.proto.ProtoHandlerInterface;
import com.gx.im.proto.ProtoMessage;
import com.gx.im.util.ShowLog;

import mediaserver.MediaProtocol;

import trantor.Messages;

/**
 * 管理整个网络信息的接收
 * */
public class MessageManager {
	private CodecManager mCodec = null;

	private final class RC4SeedCb implements ProtoHandlerInterface {
		@Override
		public String handler(ProtoMessage msg) {
			try {
				ShowLog.out("onRC4Seed ori length:"
						+ msg.getMsgBody().array().length);
				Messages.RC4Seed rsp = Messages.RC4Seed.parseFrom(msg
						.getMsgBody().array());
				ByteString seed = rsp.getSeed();
				String strSessionUUID = rsp.getSessionUuid();
				String strMessageUUID = rsp.getMessageUuid();
				ShowLog.out("onRC4Seed:" + seed.toByteArray().length);
				mCodec.saveRC4Key(seed.toByteArray());
				mCodec.saveSessionUuid(strSessionUUID);
				mCodec.saveMessageUuid(strMessageUUID);
				// 3: RC4
				mCodec.setEncryptType(3);
				mCodec.setDecryptType(3);
				CConnResponse req = new CConnResponse();
				req.setConnect(ImConnResponse.OK);
				for (RC4SeedListener listener : getListeners(RC4SeedListener.class)) {
					listener.onResult(req);
				}
				for (ConnectResponseListener cListener : getListeners(ConnectResponseListener.class)) {
					cListener.onResult(req);
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/** 监听 FileInfo */
	private final class FileInfoCb implements ProtoHandlerInterface {
		@Override
		public String handler(ProtoMessage msg) {
			try {
				Messages.FileInfo rsp = Messages.FileInfo.parseFrom(msg
						.getMsgBody().array());
				ImFileInfo ifi = new ImFileInfo();
				ifi.setTimestamp(rsp.getTimestamp());
				ifi.setMd5(rsp.getMd5());
				ifi.setFileLength(rsp.getFileLength());
				ifi.setAvatarFile(rsp.getIsAvatarFile());
				ifi.setFileType(rsp.getFileType().toStringUtf8());
				ifi.setFileName(rsp.getFileName().toStringUtf8());
				ifi.setMessageUuid(rsp.getMessageUuid());
				for (FileInfoListener listener : getListeners(FileInfoListener.class)) {
					listener.onResult(ifi);
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}

			return null;
		}
	}

	/** 监听 ChannelNumberInfo */
	private final class McChannelNumberInfoCb implements ProtoHandlerInterface {
		@Override
		public String handler(ProtoMessage msg) {
			try {
				MediaProtocol.ChannelNumberInfo rsp = MediaProtocol.ChannelNumberInfo
						.parseFrom(msg.getMsgBody().array());
				McChannelNumberInfo response = new McChannelNumberInfo();
				response.setConferenceId(rsp.getConferenceId());
				response.setToSessionUuid(rsp.getToSessionUuid());
				response.setUserChannelNumber(new McUserChannelNumber(rsp
						.getUserChannelNumber().getUserUuid(), rsp
						.getUserChannelNumber().getAudioChannel(), rsp
						.getUserChannelNumber().getVideoChannel(), rsp
						.getUserChannelNumber().getVideoChannelLowres()));
				response.setMessageUuid(rsp.getMessageUuid());
				response.setMediaserverIp(rsp.getMediaserverIp());
				response.setMediaserverPort(rsp.getMediaserverPort());
				for (McUserChannelNumberListener listener : getListeners(McUserChannelNumberListener.class)) {
					listener.onResult(response);
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/** 监听 ConferenceInviteResponse */
	private final class McConferenceInviteResponseCb implements
			ProtoHandlerInterface {
		@Override
		public String handler(ProtoMessage msg) {
			String msgUuid = null;
			try {
				MediaProtocol.ConferenceInviteResponse rsp = MediaProtocol.ConferenceInviteResponse
						.parseFrom(msg.getMsgBody().array());
				McInviteResponse rspp = new McInviteResponse(
						rsp.getConferenceId(), rsp.getInviteeUserUuid());
				rspp.setInviteResponse(McOption.InviteResponse.valueOf(rsp
						.getResponseValue()));
				for (McInviteResponseListener listener : getListeners(McInviteResponseListener.class)) {
					listener.onResult(rspp);
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			return msgUuid;
		}
	}

	/** 监听 BeInvitedACK */
	private final class McBeInvitedACKCb implements ProtoHandlerInterface {
		@Override
		public String handler(ProtoMessage msg) {
			String msgUuid = null;
			try {
				MediaProtocol.BeInvitedACK rsp = MediaProtocol.BeInvitedACK
						.parseFrom(msg.getMsgBody().array());
				McInvitedAckMessage ack = new McInvitedAckMessage(
						rsp.getConferenceId(), rsp.getInviterUserUuid(),
						rsp.getInviteeUserUuid(),
						rsp.getInviterSessionUuid(),
						rsp.getInviteeSessionUuid());
				for (McInvitedAckListener listener : getListeners(McInvitedAckListener.class)) {
					listener.onResult(ack);
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			return msgUuid;
		}
	}

	/** 监听 ConferenceCreateResponse */
	private final class McConferenceCreateResponseCb implements
			ProtoHandlerInterface {
		@Override
		public String handler(ProtoMessage msg) {
			try {
				MediaProtocol.ConferenceCreateResponse rsp = MediaProtocol.ConferenceCreateResponse
						.parseFrom(msg.getMsgBody().array());
				McConferenceCreateResponse response = new McConferenceCreateResponse();
				response.setConferenceId(rsp.getConferenceId());
				response.setHostUuid(rsp.getHostUuid());
				response.setToSessionUuid(rsp.getToSessionUuid());
				response.setKey(rsp.getKey());
				response.setSuccess(rsp.getSuccess());
				response.setMessageUuid(rsp.getMessageUuid());
				response.setType(McOption.ConferenceType.valueOf(rsp
						.getConferenceTypeValue()));
				for (McCreateListener listener : getListeners(McCreateListener.class)) {
					listener.onResult(response);
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/** 监听 UserOnlineACK */
	private final class McUserOnlineACKCb implements ProtoHandlerInterface {
		@Override
		public String handler(ProtoMessage msg) {
			String msgUuid = null;
			try {
				MediaProtocol.UserOnlineACK rsp = MediaProtocol.UserOnlineACK
						.parseFrom(msg.getMsgBody().array());
				CAckMessage ack = new CAckMessage();
				ack.setMessageUuid(rsp.getMessageUuid());
				for (MessageAckListener listener : getListeners(MessageAckListener.class)) {
					listener.onResult(ack);
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			return msgUuid;
		}
	}

	/** 监听 InviteResult */
	private final class McConferenceInviteResultCb implements
			ProtoHandlerInterface {
		@Override
		public String handler(ProtoMessage msg) {
			String msgUuid = null;
			try {
				MediaProtocol.ConferenceInviteResult rsp = MediaProtocol.ConferenceInviteResult
						.parseFrom(msg.getMsgBody().array());
				McInviteResult rspp = new McInviteResult(
						rsp.getConferenceId(), rsp.getInviterUserUuid(),
						rsp.getInviteeUserUuid(), rsp.getInviteeSessionUuid(),
						McOption.InviteResponse.valueOf(rsp.getInvitedYes().getNumber()));
				for (McInviteResultListener listener : getListeners(McInviteResultListener.class)) {
					listener.onResult(rspp);
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			return msgUuid;
		}
	}

	/** 监听 MonitoredCreateRequest */
	private final class McConferenceMonitoredCreateRequestCb implements
			ProtoHandlerInterface {
		@Override
		public String handler(ProtoMessage msg) {
			String msgUuid = null;
			try {
				MediaProtocol.ConferenceMonitoredCreateRequest rsp = MediaProtocol.ConferenceMonitoredCreateRequest
						.parseFrom(msg.getMsgBody().array());
				McMonitoredRequest req = new McMonitoredRequest(
						rsp.getConferenceId(), rsp.getFromUserUuid(),
						rsp.getToUserUuid(), rsp.getInviterSessionUuid(),
						rsp.getMessageUuid(), rsp.getKey());
				for (McMonitoredListener listener : getListeners(McMonitoredListener.class)) {
					listener.onResult(req);
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			return msgUuid;
		}
	}

	/** 监听 ConferenceOnlineMembers */
	private final class McConferenceOnlineMembersCb implements
			ProtoHandlerInterface {
		@Override
		public String handler(ProtoMessage msg) {
			String msgUuid = null;
			try {
				MediaProtocol.ConferenceOnlineMembers rsp = MediaProtocol.ConferenceOnlineMembers
						.parseFrom(msg.getMsgBody().array());

				McOnlineMembers result = new McOnlineMembers(
						rsp.getConferenceId(), rsp.getUserChannelNumberList());

				for (McOnlineMembersListener listener : getListeners(McOnlineMembersListener.class)) {
					listener.onResult(result);
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			return msgUuid;
		}
	}

	/** 监听 PushMediaToClient */
	private final class McPushMediaToClientCb implements ProtoHandlerInterface {
		@Override
		public String handler(ProtoMessage msg) {
			String msgUuid = null;
			try {
				MediaProtocol.PushMediaToClient rsp = MediaProtocol.PushMediaToClient
						.parseFrom(msg.getMsgBody().array());
				McPushMediaToClient res = new McPushMediaToClient(
						rsp.getToUserUuid(), rsp.getMediaSourceIdList());
				for (McPushMediaToClientListener listener : getListeners(McPushMediaToClientListener.class)) {
					listener.onResult(res);
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			return msgUuid;
		}
	}

	/** 监听 ConferenceMonitorCreateInfo */
	private final class McConferenceMonitorCreateInfoCb implements
			ProtoHandlerInterface {
		@Override
		public String handler(ProtoMessage msg) {
			String msgUuid = null;
			try {
				MediaProtocol.ConferenceMonitorCreateInfo rsp = MediaProtocol.ConferenceMonitorCreateInfo
						.parseFrom(msg.getMsgBody().array());
				McMonitorCreateInfo result = new McMonitorCreateInfo(
						rsp.getConferenceId(), rsp.getMonitoredUserUuid());
				for (McMonitorCreateInfoListener listener : getListeners(McMonitorCreateInfoListener.class)) {
					listener.onResult(result);
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			return msgUuid;
		}
	}

	/** 监听 ConferenceUserOnline */
	private final class McConferenceUserOnlineCb implements
			ProtoHandlerInterface {
		@Override
		public String handler(ProtoMessage msg) {
			String msgUuid = null;
			try {
				MediaProtocol.ConferenceUserOnline rsp = MediaProtocol.ConferenceUserOnline
						.parseFrom(msg.getMsgBody().array());
				McUserOnline result = new McUserOnline(rsp.getConferenceId(),
						rsp.getUserUuid(), rsp.getSessionUuid(),
						rsp.getOnlineUser(), rsp.getInviterUserUuid());
				for (McUserOnlineListener listener : getListeners(McUserOnlineListener.class)) {
					listener.onResult(result);
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			return msgUuid;
		}
	}

	/** 监听 ConferenceInvitedRequest */
	private final class McConferenceInvitedRequestCb implements
			ProtoHandlerInterface {
		@Override
		public String handler(ProtoMessage msg) {
			String msgUuid = null;
			try {
				MediaProtocol.ConferenceInvitedRequest rsp = MediaProtocol.ConferenceInvitedRequest
						.parseFrom(msg.getMsgBody().array());
				McInvited result = new McInvited(rsp.getConferenceId(),
						rsp.getInviterUserUuid(), rsp.getInviteeUserUuid(),
						rsp.getInviterSessionUuid(), rsp.getConferenceType(),
						rsp.getKey());
				for (McInvitedListener listener : getListeners(McInvitedListener.class)) {
					listener.onResult(result);
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			return msgUuid;
		}
	}

	/** 监听 ConferenceAddPSTNUserForward */
	private final class McConferenceAddPSTNUserForwardCb implements
			ProtoHandlerInterface {
		@Override
		public String handler(ProtoMessage msg) {
			String msgUuid = null;
			try {
				MediaProtocol.ConferenceAddPSTNUserForward rsp = MediaProtocol.ConferenceAddPSTNUserForward
						.parseFrom(msg.getMsgBody().array());
				McAddPSTNUserForward result = new McAddPSTNUserForward(
						rsp.getMessageUuid(), rsp.getResult());
				for (McAddPSTNUserForwardListener listener : getListeners(McAddPSTNUserForwardListener.class)) {
					listener.onResult(result);
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			return msgUuid;
		}
	}

	/** 监听 ConferenceAddPSTNUserResponse */
	private final class McConferenceAddPSTNUserResponseCb implements
			ProtoHandlerInterface {
		@Override
		public String handler(ProtoMessage msg) {
			String msgUuid = null;
			try {
				MediaProtocol.ConferenceAddPSTNUserResponse rsp = MediaProtocol.ConferenceAddPSTNUserResponse
						.parseFrom(msg.getMsgBody().array());
				McAddPSTNUserResponse result = new McAddPSTNUserResponse(
						rsp.getConferenceId(), rsp.getResult());
				for (McAddPSTNUserResponseListener listener : getListeners(McAddPSTNUserResponseListener.class)) {
					listener.onResult(result);
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			return msgUuid;
		}
	}

	/** 监听 ConferenceOnlinePSTNUser */
	private final class McConferenceOnlinePSTNUserCb implements
			ProtoHandlerInterface {
		@Override
		public String handler(ProtoMessage msg) {
			String msgUuid = null;
			try {
				MediaProtocol.ConferenceOnlinePSTNUser rsp = MediaProtocol.ConferenceOnlinePSTNUser
						.parseFrom(msg.getMsgBody().array());
				McOnlinePSTNUser result = new McOnlinePSTNUser(
						rsp.getConferenceId(), rsp.getUserId(),
						rsp.getUserChannelNumber(), rsp.getResult());
				for (McOnlinePSTNUserListener listener : getListeners(McOnlinePSTNUserListener.class)) {
					listener.onResult(result);
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			return msgUuid;
		}
	}

	/** 监听 ConferenceQuitACK */
	private final class McConferenceQuitACKCb implements ProtoHandlerInterface {
		@Override
		public String handler(ProtoMessage msg) {
			String msgUuid = null;
			try {
				MediaProtocol.ConferenceQuitACK rsp = MediaProtocol.ConferenceQuitACK
						.parseFrom(msg.getMsgBody().array());
				CAckMessage req = new CAckMessage();
				req.setMessageUuid(rsp.getMessageUuid());
				for (MessageAckListener listener : getListeners(MessageAckListener.class)) {
					listener.onResult(req);
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			return msgUuid;
		}
	}

	/** 监听 ConferenceUserOffline */
	private final class McConferenceUserOfflineCb implements
			ProtoHandlerInterface {
		@Override
		public String handler(ProtoMessage msg) {
			String msgUuid = null;
			try {
				MediaProtocol.ConferenceUserOffline rsp = MediaProtocol.ConferenceUserOffline
						.parseFrom(msg.getMsgBody().array());
				McUserOffline req = new McUserOffline(rsp.getConferenceId(),
						rsp.getUserUuid(), rsp.getSessionUuid());
				for (McUserOfflineListener listener : getListeners(McUserOfflineListener.class)) {
					listener.onResult(req);
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			return msgUuid;
		}
	}

	/** 监听 MediaControlResponse */
	private final class McMediaControlResponseCb implements
			ProtoHandlerInterface {
		@Override
		public String handler(ProtoMessage msg) {
			String msgUuid = null;
			try {
				MediaProtocol.MediaControlResponse rsp = MediaProtocol.MediaControlResponse
						.parseFrom(msg.getMsgBody().array());
				McMediaControlResponse req = new McMediaControlResponse(
						rsp.getConferenceId(), rsp.getMediaControlType(),
						rsp.getResult(), rsp.getMessageUuid());
				for (McMediaControlResponseListener listener : getListeners(McMediaControlResponseListener.class)) {
					listener.onResult(req);
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			return msgUuid;
		}
	}
}
