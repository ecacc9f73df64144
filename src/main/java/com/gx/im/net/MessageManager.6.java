package com.gx.im.net;
import android.util.Log;
import com.google.protobuf.InvalidProtocolBufferException;
import com.gx.im.data.DataManager;
import com.gx.im.data.ImFriendInfo;
import com.gx.im.data.ImGroupInfo;
import com.gx.im.data.ImGroupInfoList;
import com.gx.im.data.ImGroupMemberInfo;
import com.gx.im.data.ImGroupMemberInfoList;
import com.gx.im.data.ImReliableMessageHeader;
import com.gx.im.data.ImRequestResponseType;
import com.gx.im.data.ImUserInfo;
import com.gx.im.data.ImUserInfoList;
import com.gx.im.data.ImUserPositionMessage;
import com.gx.im.data.ImUserState;
import com.gx.im.listener.AddFriendRequestListener;
import com.gx.im.listener.AddFriendResponseListener;
import com.gx.im.listener.DeleteFriendRequestListener;
import com.gx.im.listener.GroupMemberInfoListListener;
import com.gx.im.listener.GroupMemberStateMessageListener;
import com.gx.im.listener.InviteUserToGroupRequestListener;
import com.gx.im.listener.InviteUserToGroupRequestResponseListener;
import com.gx.im.listener.JoinGroupRequestResponseListener;
import com.gx.im.listener.SearchRequestResponseListener;
import com.gx.im.listener.UsersNearbyResponseListener;
import com.gx.im.message.CAddFriendRequest;
import com.gx.im.message.CAddFriendRequestResponse;
import com.gx.im.message.CGroupMemberInfoList;
import com.gx.im.message.CGroupMemberStateMessage;
import com.gx.im.message.CInviteUserToGroupRequest;
import com.gx.im.message.CInviteUserToGroupRequestResponse;
import com.gx.im.message.CJoinGroupRequestResponse;
import com.gx.im.message.CSearchRequestResponse;
import com.gx.im.message.CUsersNearbyResponse;
import com.gx.im.proto.ProtoHandlerInterface;
import com.gx.im.proto.ProtoMessage;
import com.gx.im.util.ShowLog;
import java.util.List;

import trantor.Messages;

/**
 * Each inner class handles one incoming message type. The handler parses the body, sends a
 * ReliableMessageACK with the same uuid when the message has a reliable head, passes a converted
 * object to every listener registered for that type, and then calls setTime with a nonzero
 * timestamp. It returns the message uuid, or null when parsing fails or the type has none. Only
 * InvalidProtocolBufferException is caught, so any other exception thrown by a converter or a
 * listener leaves the handler.
 */
public class MessageManager {
	
	/**
	 * Search replies carry their uuid in a searchMessageUuid field rather than in a reliable head,
	 * so no ACK is sent for them.
	 */
	private  final class SearchRequestResponseCb implements ProtoHandlerInterface{

		@Override
		public String handler(ProtoMessage msg) {
			String msgUuid = null;
			try{
				ShowLog.out("SearchRequestResponsePtr");
				// array() hands over the whole backing array of the body buffer and ignores its
				// position and limit. The body must therefore be a heap buffer whose array holds
				// exactly the message bytes from index 0. A direct or read-only buffer throws
				// instead of parsing. Every handler below relies on the same rule.
				Messages.SearchRequestResponse rsp = Messages.SearchRequestResponse.parseFrom(msg.getMsgBody().array());
				msgUuid  = rsp.getSearchMessageUuid();
				CSearchRequestResponse req = new CSearchRequestResponse();
				req.setMessageUuid(msgUuid);
				// An empty group list still produces an empty ImGroupInfoList, so listeners always
				// get a list and never null.
				List<Messages.GroupSearchResponse> groupInfoListList = rsp.getGroupInfoListList();
				ImGroupInfoList imGroupInfoList = new ImGroupInfoList();
				for (Messages.GroupSearchResponse response : groupInfoListList) {
					Messages.GroupInfo groupInfo = response.getGroupInfo();
					ImGroupInfo imGroupInfo = new ImGroupInfo();
					imGroupInfo.setGroupCreateDate(groupInfo.getGroupCreateDate());
					imGroupInfo.setGroupCreaterId(groupInfo.getGroupCreaterID());
					imGroupInfo.setGroupName(groupInfo.getGroupName());
					imGroupInfo.setGroupOrg(groupInfo.getGroupOrg());
					imGroupInfo.setGroupUuid(groupInfo.getGroupUuid());
					imGroupInfo.setmGroupAvatarId(groupInfo.getAvatarId());
					// The creator's profile comes from the search entry itself, not from the
					// GroupInfo inside it.
					imGroupInfo.setCreaterInfo(getUserInfo(response.getGroupCreaterInfo()));
					imGroupInfo.setGroupDefault(groupInfo.getDefaultGroup());
					imGroupInfoList.appendGroupInfo(imGroupInfo);
				}
				req.setGroupInfoList(imGroupInfoList);
				
				Messages.UserInfoList userInfoList = rsp.getUserInfoList();
				ImUserInfoList imUserInfoList = new ImUserInfoList();
				for (int i = 0; i < userInfoList.getUserInfoCount(); i++) {
				    imUserInfoList.appendUserInfo(getUserInfo(userInfoList.getUserInfo(i)));
				}
				req.setUserInfoList(imUserInfoList);
				for (SearchRequestResponseListener listener : getListeners(SearchRequestResponseListener.class)) {
                                    listener.onResult(req);
                                }
			}
			catch(InvalidProtocolBufferException e){
				// On a parse failure no listener is called and msgUuid stays null.
				e.printStackTrace();
			}
			return msgUuid;
		}
		
	}
	
	private  final class UsersNearbyResponseCb implements ProtoHandlerInterface{

		@Override
		public String handler(ProtoMessage msg) {
			String msgUuid = null;
			try{
				ShowLog.out("UsersNearbyResponseCb");
				Messages.UsersNearbyResponse rsp = Messages.UsersNearbyResponse.parseFrom(msg.getMsgBody().array());
				msgUuid = rsp.getMessageUuid();
				CUsersNearbyResponse req = new CUsersNearbyResponse();
				req.setmMessageUuid(msgUuid);
				// The count is copied from the reply as sent. The entries appended below are not
				// counted.
				req.setUserPositionsCount(rsp.getUserPositionsCount());
				List<Messages.PositionMessage> positionMessageList = rsp.getUserPositionsList();
				Log.e("fc", "msgUuidresponse:"+msgUuid);
				for(Messages.PositionMessage pos :positionMessageList){
				    ImUserPositionMessage positionMessage =new ImUserPositionMessage(pos.getUserUuid(),pos.getSessionUuid(),pos.getDeviceID(),pos.getLongitude(),pos.getLatitude(),pos.getMessageUuid(),pos.getTimestamp());
				    // Basic info is optional per entry. Without it the position message is passed
				    // on with no ImUserInfo set.
				    if(pos.hasBasicInfo()){
					positionMessage.setImUserInfo(getMapNearByUserInfo(pos.getBasicInfo()));
				    }
				    req.appendImUserPositionMessage(positionMessage);
				}
				for(UsersNearbyResponseListener listener :getListeners(UsersNearbyResponseListener.class)){
					listener.onResult(req);
				}						
			}
			catch(InvalidProtocolBufferException e){
				e.printStackTrace();
			}
			return msgUuid;
		}
		
	}
	
	private  final class DeleteFriendRequestCb implements ProtoHandlerInterface{

		@Override
		public String handler(ProtoMessage msg) {
			String msgUuid = null;
			try{
				ShowLog.out("DeleteFriendRequestCb");
				Messages.DeleteFriendRequest rsp = Messages.DeleteFriendRequest.parseFrom(msg.getMsgBody().array());
				// The ACK is sent before any listener runs. A listener that throws afterwards does
				// not stop the acknowledgement, and a body that fails to parse is never
				// acknowledged.
				msgUuid  = rsp.getHead().getMessageUuid();
				Messages.ReliableMessageACK.Builder ack = Messages.ReliableMessageACK.newBuilder();
				ack.setMessageUuid(msgUuid);
				sendUserMessage(ack.build());
				// Listeners get only the sender's uuid, meaning the user who removed this one.
				long uuid = rsp.getHead().getFromUserUuid();
				for(DeleteFriendRequestListener listener :getListeners(DeleteFriendRequestListener.class)){
					listener.onResult(uuid);
				}
				                    // A timestamp of 0, which is also what protobuf returns for an
				                    // unset field, never reaches setTime.
				                    if (rsp.getHead().getTimestamp() != 0) {
                                        setTime(rsp.getHead().getTimestamp());
                }
			}
			catch(InvalidProtocolBufferException e){
				e.printStackTrace();
			}
			return msgUuid;
		}
	}
	
	private final class AddFriendRequestResponseCb implements ProtoHandlerInterface{

		@Override
		public String handler(ProtoMessage msg) {
			
			String msgUuid = null;
    		try {
				ShowLog.out("AddFriendRequestResponsePtr");
				Messages.AddFriendRequestResponse rsp = Messages.AddFriendRequestResponse.parseFrom(msg.getMsgBody().array());
				msgUuid  = rsp.getHead().getMessageUuid();
				Messages.ReliableMessageACK.Builder ack = Messages.ReliableMessageACK.newBuilder();
	    		ack.setMessageUuid(msgUuid);
				sendUserMessage(ack.build());
				CAddFriendRequestResponse req = new CAddFriendRequestResponse();
			    req.setApplyUserUuid(rsp.getHead().getFromUserUuid());
			    req.setDstUserUuid(rsp.getHead().getToUserUuid());
			    // The wire enum is converted from its raw number, so values added on the server
			    // are passed to valueOf unchanged.
			    req.setRequestResponse(ImRequestResponseType.valueOf(rsp.getRequestResponseValue()));
			    if(rsp.getBasicInfo()!=null){
					req.setmUserBasicInfo(getUserInfo(rsp.getBasicInfo()));
			    }
				ImReliableMessageHeader header = new ImReliableMessageHeader();
				header.setmFromUserUuid(rsp.getHead().getFromUserUuid());
				header.setmToUserUuid(rsp.getHead().getToUserUuid());
				header.setmTimeStamp(rsp.getHead().getTimestamp());
				header.setmMessageUuid(rsp.getHead().getMessageUuid());
				req.setHeader(header);
				// The friend is added to the shared DataManager list before the listeners run, so
				// listeners already see it there. This needs getmUserBasicInfo() to be non-null
				// when init and getUserDisplayName are called.
				ImFriendInfo friendInfo = new ImFriendInfo();
				friendInfo.init(req.getmUserBasicInfo());
				friendInfo.setmDisplayName(req.getmUserBasicInfo().getUserDisplayName());
				DataManager.getInstance().getFriendInfoList().appendFriendInfo(friendInfo);
				for(AddFriendResponseListener  listener :getListeners(AddFriendResponseListener.class)){
					listener.onResult(req);
				}
				                    if (rsp.getHead().getTimestamp() != 0) {
                                        setTime(rsp.getHead().getTimestamp());
                }
				
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			return msgUuid;
		}
		
	}
	
	private  final class  AddFriendRequestCb implements ProtoHandlerInterface{

		@Override
		public String handler(ProtoMessage msg) {
			String msgUuid = null;
			try{
				ShowLog.out("AddFriendRequestPtr");
				Messages.AddFriendRequest rsp = Messages.AddFriendRequest.parseFrom(msg.getMsgBody().array());
				msgUuid  = rsp.getHead().getMessageUuid();
				Messages.ReliableMessageACK.Builder ack = Messages.ReliableMessageACK.newBuilder();
			    ack.setMessageUuid(msgUuid);
				sendUserMessage(ack.build());
				
				CAddFriendRequest req = new CAddFriendRequest();
				req.setApplyUserUuid(rsp.getHead().getFromUserUuid());
				req.setDstUserUuid(rsp.getHead().getToUserUuid());
				// Unlike the response handler, the applicant's info is converted with no presence
				// check.
				req.setUserBasicInfo(getUserInfo(rsp.getBasicInfo()));
				
				ImReliableMessageHeader header = new ImReliableMessageHeader();
				header.setmFromUserUuid(rsp.getHead().getFromUserUuid());
				header.setmToUserUuid(rsp.getHead().getToUserUuid());
				header.setmMessageUuid(rsp.getHead().getMessageUuid());
				header.setmTimeStamp(rsp.getHead().getTimestamp());
				req.setHeader(header);
				for(AddFriendRequestListener  listener :getListeners(AddFriendRequestListener.class)){
					listener.onResult(req);
				}
				if (rsp.getHead().getTimestamp() != 0) {
                    setTime(rsp.getHead().getTimestamp());
                }
			}
			catch(InvalidProtocolBufferException e){
				e.printStackTrace();
			}
			return msgUuid;
		}	
	}
	
	private  final class GetGroupMemberStateRequestCb implements ProtoHandlerInterface{

		@Override
		public String handler(ProtoMessage msg) {
			return null;
		}
	}
	
	/**
	 * This message has no reliable head, so it is not acknowledged and the handler returns null.
	 */
	private  final class  GroupMemberStateMessageCb implements ProtoHandlerInterface{

		@Override
		public String handler(ProtoMessage msg) {
			try {
				Messages.GroupMemberStateMessage rsp = Messages.GroupMemberStateMessage.parseFrom(msg.getMsgBody().array());
				ShowLog.out("GroupMemberStateMessagePtr");
				
				CGroupMemberStateMessage req = new CGroupMemberStateMessage();
				req.setGroupUuid(rsp.getGroupUuid());
				req.setUserState(ImUserState.valueOf(rsp.getUserStateValue()));
				req.setUserUuid(rsp.getUserUuid());
				for(GroupMemberStateMessageListener listener :getListeners(GroupMemberStateMessageListener.class)){
					listener.onResult(req);
				}
				                    // The timestamp here sits on the message itself rather than in
				                    // a head.
				                    if (rsp.getTimestamp() != 0) {
                                        setTime(rsp.getTimestamp());
                }
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			
			return null;
		}
	}
	
private  final class GroupMemberInfoChangedCb implements ProtoHandlerInterface{

		@Override
		public String handler(ProtoMessage msg) {
			return null;
		}

	}
	
	
	private  final class InviteUserToGroupRequestResponseCb implements ProtoHandlerInterface{

		@Override
		public String handler(ProtoMessage msg) {
			String msgUuid = null;
			try {
				Messages.InviteUserToGroupRequestResponse rsp = Messages.InviteUserToGroupRequestResponse.parseFrom(msg.getMsgBody().array());
				
				msgUuid = rsp.getHead().getMessageUuid();
				Messages.ReliableMessageACK.Builder ack = Messages.ReliableMessageACK.newBuilder();
			    ack.setMessageUuid(msgUuid);
				sendUserMessage(ack.build());
				
				CInviteUserToGroupRequestResponse reqrsp = new CInviteUserToGroupRequestResponse();
				reqrsp.setFromUserId(rsp.getHead().getFromUserUuid());
				// The group uuid is taken from the head's toGroupUuid, while agreeGroupUuid is
				// passed on separately from the body.
				reqrsp.setGroupUuid(rsp.getHead().getToGroupUuid());
				reqrsp.setMessageUuid(msgUuid);
				reqrsp.setToUserId(rsp.getHead().getToUserUuid());
				reqrsp.setRequestResponse(ImRequestResponseType.valueOf(rsp.getResponseValue()));
				reqrsp.setAgreeGroupUuid(rsp.getAgreeGroupUuid());
				reqrsp.setImUserInfo((getUserInfo(rsp.getUserInfo())));
				// The same head fields are also kept as an ImReliableMessageHeader so listeners
				// can see who sent the message, who received it, its uuid, its time and its group.
				ImReliableMessageHeader header = new ImReliableMessageHeader();
				header.setmFromUserUuid(rsp.getHead().getFromUserUuid());
				header.setmToUserUuid(rsp.getHead().getToUserUuid());
				header.setmMessageUuid(rsp.getHead().getMessageUuid());
				header.setmTimeStamp(rsp.getHead().getTimestamp());
				header.setmToGroupUuid(rsp.getHead().getToGroupUuid());
				reqrsp.setmHeader(header);
				for(InviteUserToGroupRequestResponseListener listener:getListeners(InviteUserToGroupRequestResponseListener.class)){
					listener.onResult(reqrsp);
				}
				                    if (rsp.getHead().getTimestamp() != 0) {
                                        setTime(rsp.getHead().getTimestamp());
                }
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			return msgUuid;
		}
	}
	
	private  final class  InviteUserToGroupRequestCb implements ProtoHandlerInterface{

		@Override
		public String handler(ProtoMessage msg) {
			String msgUuid = null;
			try{
				Messages.InviteUserToGroupRequest rsp = Messages.InviteUserToGroupRequest.parseFrom(msg.getMsgBody().array());
				msgUuid = rsp.getHead().getMessageUuid();
				Messages.ReliableMessageACK.Builder ack = Messages.ReliableMessageACK.newBuilder();
				ack.setMessageUuid(msgUuid);
				sendUserMessage(ack.build());
				
				
				CInviteUserToGroupRequest req = new CInviteUserToGroupRequest();
				req.setFromUserId(rsp.getHead().getFromUserUuid());
				req.setToUserId(rsp.getHead().getToUserUuid());
				req.setGroupInfo(getGroupInfo(rsp.getGroupInfo()));
				req.setMessageUuid(msgUuid);
				ImReliableMessageHeader header = new ImReliableMessageHeader();
				header.setmFromUserUuid(rsp.getHead().getFromUserUuid());
				header.setmToUserUuid(rsp.getHead().getToUserUuid());
				header.setmMessageUuid(rsp.getHead().getMessageUuid());
				header.setmTimeStamp(rsp.getHead().getTimestamp());
				header.setmToGroupUuid(rsp.getHead().getToGroupUuid());
				req.setHeader(header);
				for(InviteUserToGroupRequestListener listener:getListeners(InviteUserToGroupRequestListener.class)){
					listener.onResult(req);
				}
				                    if (rsp.getHead().getTimestamp() != 0) {
                                        setTime(rsp.getHead().getTimestamp());
                }
			}
			catch(InvalidProtocolBufferException e){
				e.printStackTrace();
			}
			return msgUuid;
		}
		
	}
	
	private  final class GroupMemberInfoListCb implements ProtoHandlerInterface{

		@Override
		public String handler(ProtoMessage msg) {
			try {
				// This reply has no reliable head, so it is not acknowledged and the handler
				// returns null.
				Messages.GroupMemberInfoList list = Messages.GroupMemberInfoList.parseFrom(msg.getMsgBody().array());				
				List<Messages.GroupMemberInfo> memberList = list.getGroupMemberInfoList();			
				CGroupMemberInfoList rspMsg = new CGroupMemberInfoList();
				rspMsg.setGroupUuid(list.getGroupUuid());
				
				//创建获取群成员具体状态的请求
				Messages.GetGroupMemberStateRequest.Builder reqBuilder = Messages.GetGroupMemberStateRequest.newBuilder();
				reqBuilder.setGroupUuid(list.getGroupUuid());
				reqBuilder.setUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());
				sendUserMessage(reqBuilder.build());
				
				//添加成员信息列表
				ImGroupMemberInfoList imMemberInfoList = new ImGroupMemberInfoList();
				// Members keep the order in which they were sent. Each one's basic info is
				// converted whether or not the field was set.
				for(int i = 0;i < memberList.size();i++){ 
					Messages.GroupMemberInfo memberInfo = memberList.get(i);
					//获得成员信息
					ImGroupMemberInfo infoData = new ImGroupMemberInfo();
					infoData.setUserUuid(memberInfo.getUserUuid());
					ImUserInfo basicInfo = (getUserInfo(memberInfo.getBasicInfo()));
					infoData.setUserBasicInfo(basicInfo);
					
					//添加群成员到imMemberInfoList集合中去
					imMemberInfoList.appendGroupMemberInfo(infoData);
				}
				rspMsg.setGroupMemberInfoList(imMemberInfoList);
				for(GroupMemberInfoListListener listener : getListeners(GroupMemberInfoListListener.class)){
					listener.onResult(rspMsg);
				}
				                    if (list.getTimestamp() != 0) {
                                        setTime(list.getTimestamp());
                }
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	private  final class JoinGroupRequestResponseCb implements ProtoHandlerInterface{

		@Override
		public String handler(ProtoMessage msg) {
			String msgUuid = null;
			try{
				Messages.JoinGroupRequestResponse rsp = Messages.JoinGroupRequestResponse.parseFrom(msg.getMsgBody().array());
				msgUuid = rsp.getHead().getMessageUuid();
				Messages.ReliableMessageACK.Builder ack = Messages.ReliableMessageACK.newBuilder();
				ack.setMessageUuid(msgUuid);
				sendUserMessage(ack.build());
				
				CJoinGroupRequestResponse req = new CJoinGroupRequestResponse();
				req.setGroupInfo(getGroupInfo(rsp.getGroupInfo()));
				// The sender of the reply is passed on as the manager uuid, and userInfo is passed
				// on as the user the reply concerns.
				req.setManagerUuid(rsp.getHead().getFromUserUuid());
				req.setSomeOne(getUserInfo(rsp.getUserInfo()));
				req.setMessageUuid(msgUuid);
				req.setRequestResponse(ImRequestResponseType.valueOf(rsp.getResponseValue()));
				ImReliableMessageHeader header = new ImReliableMessageHeader();
				header.setmFromUserUuid(rsp.getHead().getFromUserUuid());
				header.setmToUserUuid(rsp.getHead().getToUserUuid());
				header.setmMessageUuid(rsp.getHead().getMessageUuid());
				header.setmTimeStamp(rsp.getHead().getTimestamp());
				header.setmToGroupUuid(rsp.getHead().getToGroupUuid());
				req.setHeader(header);
				for(JoinGroupRequestResponseListener listener:getListeners(JoinGroupRequestResponseListener.class)){
					listener.onResult(req);
				}
				                    if (rsp.getHead().getTimestamp() != 0) {
                                        setTime(rsp.getHead().getTimestamp());
                }
			}
			catch(InvalidProtocolBufferException e){
				e.printStackTrace();
			}
			return msgUuid;
		}
		
	}
	
}
