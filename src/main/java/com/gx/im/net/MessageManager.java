/*
 * Routes a messaging client's protocol traffic in both directions. Request methods build protobuf
 * messages and pass them to a CodecManager. response() sends each decoded message, by its protobuf
 * full type name, to a handler that parses it, often ACKs it, updates the DataManager singleton
 * and notifies the listeners registered for one interface. The constructor links transport, codec
 * and this object and fills the routing table. A session runs prepareConnect, then RC4SeedCb
 * switches the codec to RC4, then a login or register whose reply handler stores the user and
 * sends ClientReady. Uploads and downloads live in two MD5-keyed tables and advance one slice per
 * acknowledgement.
 */
package com.gx.im.net;

import android.content.SharedPreferences;
import android.util.Log;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.gx.im.data.ConnectionState;
import com.gx.im.data.DataManager;
import com.gx.im.data.ImChatMessage;
import com.gx.im.data.ImClientType;
import com.gx.im.data.ImConferenceNotice;
import com.gx.im.data.ImConferenceNoticeList;
import com.gx.im.data.ImConnResponse;
import com.gx.im.data.ImFileInfo;
import com.gx.im.data.ImFileMessageType;
import com.gx.im.data.ImFriendInfo;
import com.gx.im.data.ImGroupChatMessage;
import com.gx.im.data.ImGroupInfo;
import com.gx.im.data.ImGroupInfoList;
import com.gx.im.data.ImGroupMemberInfo;
import com.gx.im.data.ImGroupMemberInfoList;
import com.gx.im.data.ImLocationInfo;
import com.gx.im.data.ImMessageType;
import com.gx.im.data.ImRegisterFailReason;
import com.gx.im.data.ImReliableMessageHeader;
import com.gx.im.data.ImRequestResponseType;
import com.gx.im.data.ImSearchType;
import com.gx.im.data.ImUserInfo;
import com.gx.im.data.ImUserInfoList;
import com.gx.im.data.ImUserPositionMessage;
import com.gx.im.data.ImUserState;
import com.gx.im.data.ImUserType;
import com.gx.im.data.McAddPSTNUserForward;
import com.gx.im.data.McAddPSTNUserResponse;
import com.gx.im.data.McCameraDefaultScheme;
import com.gx.im.data.McCameraDefaultSchemeList;
import com.gx.im.data.McCameraInformation;
import com.gx.im.data.McCameraInformationList;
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
import com.gx.im.data.NearByUserInfo;
import com.gx.im.listener.AddFriendRequestListener;
import com.gx.im.listener.AddFriendResponseListener;
import com.gx.im.listener.CameraDefaultSchemeListListener;
import com.gx.im.listener.CameraInfoListListener;
import com.gx.im.listener.CameraStatusChangeListener;
import com.gx.im.listener.ChangeUserStateRequestListener;
import com.gx.im.listener.ChatMessageListener;
import com.gx.im.listener.ConnectResponseListener;
import com.gx.im.listener.CreateGroupRequestResponseListener;
import com.gx.im.listener.DeleteFriendRequestListener;
import com.gx.im.listener.ErrorInfoListener;
import com.gx.im.listener.FileInfoListener;
import com.gx.im.listener.FileTransferListener;
import com.gx.im.listener.FriendInfoListListener;
import com.gx.im.listener.GroupChatMessageListener;
import com.gx.im.listener.GroupInfoChangedNotifyListener;
import com.gx.im.listener.GroupInfoListListener;
import com.gx.im.listener.GroupMemberInfoListListener;
import com.gx.im.listener.GroupMemberStateMessageListener;
import com.gx.im.listener.InviteUserToGroupRequestListener;
import com.gx.im.listener.InviteUserToGroupRequestResponseListener;
import com.gx.im.listener.JoinGroupRequestListener;
import com.gx.im.listener.JoinGroupRequestResponseListener;
import com.gx.im.listener.LocationInfoListener;
import com.gx.im.listener.LoginResponseListener;
import com.gx.im.listener.LogoutResponseListener;
import com.gx.im.listener.McAddPSTNUserForwardListener;
import com.gx.im.listener.McAddPSTNUserResponseListener;
import com.gx.im.listener.McConferenceClosedListener;
import com.gx.im.listener.McCreateListener;
import com.gx.im.listener.McFriendMonitorConferenceListListener;
import com.gx.im.listener.McInviteResponseListener;
import com.gx.im.listener.McInviteResultListener;
import com.gx.im.listener.McInvitedAckListener;
import com.gx.im.listener.McInvitedListener;
import com.gx.im.listener.McLastConferenceListListener;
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
import com.gx.im.listener.PingListener;
import com.gx.im.listener.RC4SeedListener;
import com.gx.im.listener.RegisterResponseListener;
import com.gx.im.listener.SearchRequestResponseListener;
import com.gx.im.listener.UpdateVersionListener;
import com.gx.im.listener.UserInfoChangedNotifyListener;
import com.gx.im.listener.UsersNearbyResponseListener;
import com.gx.im.message.CAckMessage;
import com.gx.im.message.CAddFriendRequest;
import com.gx.im.message.CAddFriendRequestResponse;
import com.gx.im.message.CChangeUserStateRequest;
import com.gx.im.message.CConnResponse;
import com.gx.im.message.CCreateGroupRequestResponse;
import com.gx.im.message.CFriendInfoList;
import com.gx.im.message.CGroupInfoList;
import com.gx.im.message.CGroupMemberInfoList;
import com.gx.im.message.CGroupMemberStateMessage;
import com.gx.im.message.CInviteUserToGroupRequest;
import com.gx.im.message.CInviteUserToGroupRequestResponse;
import com.gx.im.message.CJoinGroupRequest;
import com.gx.im.message.CJoinGroupRequestResponse;
import com.gx.im.message.CLoginRequestResponse;
import com.gx.im.message.CLogoutRequestResponse;
import com.gx.im.message.CRegisterRequestResponse;
import com.gx.im.message.CSearchRequestResponse;
import com.gx.im.message.CUpdateVersionInfo;
import com.gx.im.message.CUserInfoChangedNotify;
import com.gx.im.message.CUsersNearbyResponse;
import com.gx.im.proto.ProtoHandlerInterface;
import com.gx.im.proto.ProtoMessage;
import com.gx.im.sdk.ImDataManager;
import com.gx.im.sdk.ImManager;
import com.gx.im.util.CommonUtils;
import com.gx.im.util.MD5;
import com.gx.im.util.MediaFile;
import com.gx.im.util.SHA256Encrypt;
import com.gx.im.util.ShowLog;
import com.gx.im.util.UDevice;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import mediaserver.MediaProtocol;

import trantor.Messages;

public class MessageManager {
    
    /**
     * Log tag for the Log.e calls that use it; several other calls pass the literal class name or
     * a different tag instead.
     */
    private static final String TAG = "MessageManager";
    
    /**
     * Transport for the connection. The constructor hands it the codec, and the codec is given a
     * reference to this manager, so both directions of traffic pass through these two objects.
     */
    private ConnectionManager           mConnClient         = null;
    
    /**
     * Encodes every outgoing message sent through sendUserMessage and holds per-connection state.
     * RC4SeedCb saves the RC4 key, session uuid and message uuid into it, and the login path reads
     * the session uuid back from it.
     */
    private CodecManager                mCodec              = null;
    
    /**
     * Routing table from a protobuf full type name to its handler, filled once in the constructor.
     * response() looks a message up by msg.getTypeName(); a type with no entry is logged and
     * yields null, so a new inbound message type needs both a handler class and a put in the
     * constructor.
     */
    private Hashtable<String, ProtoHandlerInterface> mProtoDispatcher = null; 
    
    /**
     * Single connection state for the whole manager, starting offline. Only setConnectionState
     * changes it, and every change is pushed to the ConnectResponseListener list.
     */
    private ConnectionState       connectionState   = ConnectionState.offline;
    /**
     * Credentials from the latest registerOnServer or loginOnServer call, kept until the reply
     * arrives. setUserInfoByLogin and setUserInfoByRegister copy them into the user record because
     * the replies do not carry user id, password or org; curPassword is the value as passed in,
     * not the hash that was sent.
     */
    private String                      curUserId         = null;
    private String                      curUserName       = null;
    private String                      curPassword       = null;
    private String                      curDomain         = null;
    /**
     * Timestamp passed to loginOnServer and echoed in ClientReady by LoginResponseCb; when it is
     * zero or negative, the login handler stores the server's timestamp through setTime instead.
     */
    private long                        lastMessageTimestamp = 0;
    
    /**
     * Preferences used only by setTime, which stores one long per user id. The field is public and
     * is not set in this class; while it is null, setTime's catch absorbs the failure and nothing
     * is stored.
     */
    public SharedPreferences            mSp;
    
    /**
     * Download directories chosen by getStoragePath. FileInService.getPath appends the file name
     * straight after the directory string, so each value must end with a path separator for the
     * file to land inside that directory.
     */
    private String dirPathPicture = null;
    private String dirPathVideo   = null;
    private String dirPathAudio   = null;
    private String dirPathFile    = null;
    /**
     * Listener lists keyed by listener interface. getOrCreateListeners creates each list on first
     * use, so every lookup returns a list, possibly empty, and handlers iterate a read-only view
     * of it.
     */
    private Map<Class<? extends HighLayerCallback>, Collection<? extends HighLayerCallback>> mapHighLayerCblist = new HashMap<Class<? extends HighLayerCallback>, Collection<? extends HighLayerCallback>>();
    
    /**
     * Uploads in progress, MD5 to FileOutService: sendFileTo adds, sendFileFinish removes, and a
     * successful login clears it. Two uploads of identical content share one key, so the later put
     * replaces the earlier entry and slice acks reach only the later one.
     */
    private final Hashtable<String, Object> mFileSendManager = new Hashtable<String, Object> ();
    /**
     * Downloads in progress, MD5 to FileInService: receiveFile adds and recvFileFinish removes.
     * FileSliceCb finds a receiver only through this table, so an entry must exist before the
     * first slice for that MD5 arrives.
     */
    private final Hashtable<String, Object> mFileRecvManager = new Hashtable<String, Object> ();
    
    /**
     * Builds transport, codec and routing table; nothing is sent until the caller sets the server
     * address and connects.
     */
    public MessageManager(){
        mConnClient = new ConnectionManager();
        mCodec = new CodecManager();
        
        // Links transport and codec in both directions and gives the codec this manager. These
        // links must exist before connectToServer, because both the send path and the receive path
        // go through them.
        mConnClient.setCodec(mCodec);
        mCodec.setTcpClient(mConnClient);
        mCodec.setMessageManager(this);
        
        // Keys are taken from each generated type's descriptor so they match the full name
        // reported for a decoded message; a Hashtable keeps each single lookup or insert
        // synchronized.
        mProtoDispatcher = new Hashtable<String, ProtoHandlerInterface>();
        
        // Handshake and keep-alive messages. RC4Seed completes the key exchange that
        // prepareConnect starts.
        mProtoDispatcher.put(Messages.Ping.getDescriptor().getFullName(), new PingCb());
        mProtoDispatcher.put(Messages.RC4Seed.getDescriptor().getFullName(), new RC4SeedCb());
        
        mProtoDispatcher.put(Messages.LoginRequestResponse.getDescriptor().getFullName(), new LoginResponseCb());
        mProtoDispatcher.put(Messages.ChatMessage.getDescriptor().getFullName(), new ChatMessageCb());
        mProtoDispatcher.put(Messages.RegisterRequestResponse.getDescriptor().getFullName(), new RegisterResponseCb());
        mProtoDispatcher.put(Messages.FriendInfoList.getDescriptor().getFullName(), new FriendInfoListCb());
        mProtoDispatcher.put(Messages.GroupInfoList.getDescriptor().getFullName(), new GroupInfoListCb());
        mProtoDispatcher.put(Messages.GroupChatMessage.getDescriptor().getFullName(), new GroupChatMessageCb());       
        mProtoDispatcher.put(Messages.CreateGroupRequestResponse.getDescriptor().getFullName(), new CreateGroupRequestResponseCb());
        mProtoDispatcher.put(Messages.JoinGroupRequest.getDescriptor().getFullName(), new JoinGroupRequestCb());
        mProtoDispatcher.put(Messages.JoinGroupRequestResponse.getDescriptor().getFullName(), new JoinGroupRequestResponseCb());
        mProtoDispatcher.put(Messages.GroupMemberInfoList.getDescriptor().getFullName(), new GroupMemberInfoListCb());
        mProtoDispatcher.put(Messages.InviteUserToGroupRequest.getDescriptor().getFullName(), new InviteUserToGroupRequestCb());
        mProtoDispatcher.put(Messages.InviteUserToGroupRequestResponse.getDescriptor().getFullName(), new InviteUserToGroupRequestResponseCb());
        // GroupMemberInfoChanged and GetGroupMemberStateRequest map to handlers that return null
        // without parsing, so these types are accepted and dropped instead of being logged as
        // unsupported.
        mProtoDispatcher.put(Messages.GroupMemberInfoChanged.getDescriptor().getFullName(), new GroupMemberInfoChangedCb());
        mProtoDispatcher.put(Messages.GroupMemberStateMessage.getDescriptor().getFullName(), new GroupMemberStateMessageCb());
        mProtoDispatcher.put(Messages.GetGroupMemberStateRequest.getDescriptor().getFullName(), new GetGroupMemberStateRequestCb());
        mProtoDispatcher.put(Messages.AddFriendRequest.getDescriptor().getFullName(), new AddFriendRequestCb());
        mProtoDispatcher.put(Messages.AddFriendRequestResponse.getDescriptor().getFullName(), new AddFriendRequestResponseCb());
        mProtoDispatcher.put(Messages.DeleteFriendRequest.getDescriptor().getFullName(), new DeleteFriendRequestCb());
        mProtoDispatcher.put(Messages.SearchRequestResponse.getDescriptor().getFullName(), new SearchRequestResponseCb());
        mProtoDispatcher.put(Messages.UsersNearbyResponse.getDescriptor().getFullName(), new UsersNearbyResponseCb());
        
        mProtoDispatcher.put(Messages.ChangeUserStateRequest.getDescriptor().getFullName(), new ChangeUserStateRequestCb());
        mProtoDispatcher.put(Messages.UserOffLine.getDescriptor().getFullName(), new UserOffLineCb());
        mProtoDispatcher.put(Messages.UserInfoChangedNotify.getDescriptor().getFullName(), new UserInfoChangedNotifyCb());
        mProtoDispatcher.put(Messages.ChangeUserInfoRequest.getDescriptor().getFullName(), new ChangeUserInfoRequestCb());
        // File transfer messages: upload replies and acks are routed to mFileSendManager entries,
        // download slices to mFileRecvManager entries, both looked up by MD5.
        mProtoDispatcher.put(Messages.PostFileRequestResponse.getDescriptor().getFullName(), new PostFileRequestResponseCb());
        mProtoDispatcher.put(Messages.FileSliceAck.getDescriptor().getFullName(), new FileSliceAckCb());//文件提交过程
        mProtoDispatcher.put(Messages.GetFileRequestResponse.getDescriptor().getFullName(), new GetFileRequestResponseCb());
        mProtoDispatcher.put(Messages.FileSlice.getDescriptor().getFullName(), new FileSliceCb());//文件接受过程
        mProtoDispatcher.put(Messages.ReliableMessageACK.getDescriptor().getFullName(), new ReliableMessageACKCb());
        mProtoDispatcher.put(Messages.PositionMessage.getDescriptor().getFullName(), new PositionMessageCb());
        mProtoDispatcher.put(Messages.FileInfo.getDescriptor().getFullName(), new FileInfoCb());
        mProtoDispatcher.put(Messages.ConnShutdown.getDescriptor().getFullName(), new ConnShutdownCb());
        mProtoDispatcher.put(Messages.CheckVersionResponse.getDescriptor().getFullName(), new CheckVersionResponseCb());
        mProtoDispatcher.put(Messages.UpdateGroupInfo.getDescriptor().getFullName(), new UpdateGroupInfoCb());
        
        //////////////////////////////////
        mProtoDispatcher.put(MediaProtocol.ConferenceCreateResponse.getDescriptor().getFullName(), new McConferenceCreateResponseCb());
        // Conference messages come from the MediaProtocol schema but share this table. A second
        // put under an existing name would replace the first handler, so full names must stay
        // distinct across both schemas.
        mProtoDispatcher.put(MediaProtocol.ChannelNumberInfo.getDescriptor().getFullName(), new McChannelNumberInfoCb());
        mProtoDispatcher.put(MediaProtocol.UserOnlineACK.getDescriptor().getFullName(), new McUserOnlineACKCb());
        
        ///////////////////////////////////////////////////////////////////
        mProtoDispatcher.put(Messages.CameraInfoList.getDescriptor().getFullName(), new CameraInfomationListCb());
        // Camera list, preset scheme and status-change notices.
        mProtoDispatcher.put(Messages.CameraDefaultSchemeList.getDescriptor().getFullName(), new CameraDefaultSchemeListCb());
        mProtoDispatcher.put(Messages.CameraStatusChangeNotice.getDescriptor().getFullName(), new CameraStatusChangeCb());
        
        ///////////////////////////////////////////////////////////////////
        mProtoDispatcher.put(MediaProtocol.ConferenceMonitoredCreateRequest.getDescriptor().getFullName(), new McConferenceMonitoredCreateRequestCb());
        mProtoDispatcher.put(MediaProtocol.BeInvitedACK.getDescriptor().getFullName(), new McBeInvitedACKCb());
        
        mProtoDispatcher.put(MediaProtocol.ConferenceInviteResponse.getDescriptor().getFullName(), new McConferenceInviteResponseCb());
        mProtoDispatcher.put(MediaProtocol.ConferenceInviteResult.getDescriptor().getFullName(), new McConferenceInviteResultCb());
        
        mProtoDispatcher.put(MediaProtocol.ConferenceOnlineMembers.getDescriptor().getFullName(), new McConferenceOnlineMembersCb());
        mProtoDispatcher.put(MediaProtocol.PushMediaToClient.getDescriptor().getFullName(), new McPushMediaToClientCb());
        
        //////////////////////////////////
        mProtoDispatcher.put(MediaProtocol.ConferenceMonitorCreateInfo.getDescriptor().getFullName(), new McConferenceMonitorCreateInfoCb());
        mProtoDispatcher.put(MediaProtocol.ConferenceUserOnline.getDescriptor().getFullName(), new McConferenceUserOnlineCb());
        mProtoDispatcher.put(MediaProtocol.ConferenceInvitedRequest.getDescriptor().getFullName(), new McConferenceInvitedRequestCb());
        
        /////////////////////////////////////////////////////////////////////////////////
        mProtoDispatcher.put(MediaProtocol.ConferenceAddPSTNUserForward.getDescriptor().getFullName(), new McConferenceAddPSTNUserForwardCb());
        mProtoDispatcher.put(MediaProtocol.ConferenceAddPSTNUserResponse.getDescriptor().getFullName(), new McConferenceAddPSTNUserResponseCb());
        mProtoDispatcher.put(MediaProtocol.ConferenceOnlinePSTNUser.getDescriptor().getFullName(), new McConferenceOnlinePSTNUserCb());
        mProtoDispatcher.put(MediaProtocol.ConferenceQuitACK.getDescriptor().getFullName(), new McConferenceQuitACKCb());
        mProtoDispatcher.put(MediaProtocol.ConferenceUserOffline.getDescriptor().getFullName(), new McConferenceUserOfflineCb());
        
        /////////////////////////////////////////////////////////////////////////////////
        mProtoDispatcher.put(MediaProtocol.MediaControlResponse.getDescriptor().getFullName(), new McMediaControlResponseCb());
        
        // Conference history, friends' monitor conferences and closure notices, each delivered to
        // its own listener interface.
        mProtoDispatcher.put(MediaProtocol.LastConferenceList.getDescriptor().getFullName(), new LastConferenceListCb());
        mProtoDispatcher.put(MediaProtocol.FriendMonitorConferenceList.getDescriptor().getFullName(), new FriendMonitorConferenceListCb());
        
        mProtoDispatcher.put(MediaProtocol.ConferenceClosed.getDescriptor().getFullName(), new ConferenceClosedCb());
    }
    //设置存储路径
    public void setStoragePathPicture(String path) {
    	// Directory for downloads whose type MediaFile recognises as neither audio nor video; keep
    	// a trailing separator.
    	dirPathPicture = path;
    }
    public void setStoragePathVideo(String path) {
    	// Directory for downloads whose type MediaFile classes as video.
    	dirPathVideo = path;
    }
    //路径赋值
    public void setDirPathAudio(String dirPathAudio) {
		// Directory for downloads whose type MediaFile classes as audio.
		this.dirPathAudio = dirPathAudio;
	}
    public void setDirPathFile(String dirPathFile) {
    	// Directory for downloads with an empty or unrecognised type.
    	this.dirPathFile = dirPathFile;
    }
	//获存储路径
    public String getStoragePath(String type) {
    	// Picks the download directory from a file type: an empty string or a type MediaFile
    	// cannot resolve gives dirPathFile, an audio type dirPathAudio, a video type dirPathVideo,
    	// and any other recognised type dirPathPicture. For example, a type that MediaFile classes
    	// as video returns dirPathVideo. A directory that was never set comes back as null, which
    	// getPath then concatenates as the text null.
    	String out = "";
    	if("".equals(type) ) {
    		out = dirPathFile;
    	}else {
    		MediaFile.MediaFileType fileType = MediaFile.getFileTypeByType(type);
    		if(fileType == null) {
    			out = dirPathFile;
    		}else {
    			if(MediaFile.isAudioFileType(fileType.fileType)) {
    				out = dirPathAudio;
    			}else if(MediaFile.isVideoFileType(fileType.fileType)) {
    				out = dirPathVideo;
    			}else {
    				out = dirPathPicture;
    			}
    		}
    	}
    	return out;
    }
    
    /**
     * Set the address of GX IMServer
     * @param ipAddress the IP address of IMServer
     * @param port the port of IMServer
     */
    public void setServerParam(String ipAddress, int port) {
        // Only passes the address to the transport; connectToServer must still be called
        // afterwards.
        Log.e(TAG, "setServerParam: ");
        this.mConnClient.setServerParam(ipAddress, port);
    }
    
    public void connectToServer() {
        Log.e(TAG, "connectToServer: ");
        // Starts the transport connection; the protocol handshake is the separate prepareConnect
        // step.
        this.mConnClient.connect();
    }
    
    public void disconnectToServer() {
        // The codec's data is cleared right after the transport closes; logoutOnServer relies on
        // this same method to end a session.
        this.mConnClient.disconnect();
        this.mCodec.clearData();
    }
    
    //------------------------------------------------------------------------------------------------
    protected void sendUserMessage(GeneratedMessageV3 msg) {
        // Every send in this class ends up in one of these two methods; the codec does the
        // encoding and writing.
        this.mCodec.sendUserMessage(msg);
    }
    protected void sendUserMessage(GeneratedMessageV3 msg, String msgUuid) {
        // Same, also handing the codec the message uuid; callers that pass a uuid of their own,
        // such as chat, group and group-control messages, use this form.
        this.mCodec.sendUserMessage(msg, msgUuid);
    }
    /**
     * Copies a local user record into the wire form. Each contact map entry becomes one
     * ContactMethods item, in the map's iteration order. Generated protobuf setters reject null,
     * so any null string field in the record throws NullPointerException here and the request is
     * never sent.
     */
    protected Messages.UserBasicInfo getUserBasicInfo(ImUserInfo localUser) {
        Messages.UserBasicInfo.Builder basicInfo = Messages.UserBasicInfo.newBuilder();
        basicInfo.setUserUuid(localUser.getUserUuid());
        basicInfo.setAvatarID(localUser.getAvatarID());
        basicInfo.setSignature(localUser.getSignature());
        basicInfo.setUserID(localUser.getUserId());
        basicInfo.setUserName(localUser.getUserName());
        basicInfo.setUserOrg(localUser.getUserOrg());
        basicInfo.setTalkgroupUuid(localUser.getTalkgroupUuid());
        basicInfo.setUserType(localUser.getUserType().getValue());
        
        for (Map.Entry<String, String> contact : localUser.getContacts().entrySet()) {
            Messages.ContactMethods.Builder contactMethods = Messages.ContactMethods.newBuilder();
            contactMethods.setContactMethodName(contact.getKey());
            contactMethods.setContactMethodAccount(contact.getValue());
            basicInfo.addContactMethods(contactMethods);
        }
        return basicInfo.build();
    }
    /**
     * Same conversion, but the user type comes from the argument instead of from the record's own
     * type.
     */
    protected Messages.UserBasicInfo getUserBasicInfo(ImUserInfo localUser, long type) {
        Messages.UserBasicInfo.Builder basicInfo = Messages.UserBasicInfo.newBuilder();
        basicInfo.setUserUuid(localUser.getUserUuid());
        basicInfo.setAvatarID(localUser.getAvatarID());
        basicInfo.setSignature(localUser.getSignature());
        basicInfo.setUserID(localUser.getUserId());
        basicInfo.setUserName(localUser.getUserName());
        basicInfo.setUserOrg(localUser.getUserOrg());
        basicInfo.setTalkgroupUuid(localUser.getTalkgroupUuid());
        basicInfo.setUserType(type);
        
        for (Map.Entry<String, String> contact : localUser.getContacts().entrySet()) {
            Messages.ContactMethods.Builder contactMethods = Messages.ContactMethods.newBuilder();
            contactMethods.setContactMethodName(contact.getKey());
            contactMethods.setContactMethodAccount(contact.getValue());
            basicInfo.addContactMethods(contactMethods);
        }
        return basicInfo.build();
    }
    /**
     * Reverse conversion from the wire form. The long user type is narrowed to int before
     * ImUserType.valueOf, and contacts are added one by one in message order.
     */
    protected ImUserInfo getUserInfo(Messages.UserBasicInfo basicInfo) {
        ImUserInfo localInfo = new ImUserInfo();
        localInfo.setUserUuid(basicInfo.getUserUuid());
        localInfo.setAvatarID(basicInfo.getAvatarID());
        localInfo.setSignature(basicInfo.getSignature());
        localInfo.setUserId(basicInfo.getUserID());
        localInfo.setUserName(basicInfo.getUserName());
        localInfo.setUserOrg(basicInfo.getUserOrg());
        localInfo.setTalkgroupUuid(basicInfo.getTalkgroupUuid());
        localInfo.setUserType(com.gx.im.data.ImUserType.valueOf((int) basicInfo.getUserType()));
        for (int i = 0; i < basicInfo.getContactMethodsCount(); i++) {
            localInfo.addContact(
                    basicInfo.getContactMethods(i).getContactMethodName(), 
                    basicInfo.getContactMethods(i).getContactMethodAccount());
        }
        return localInfo;
    }
    
    
    //------------------------------------------------------------------------------------------------
    private final class ConnShutdownCb implements ProtoHandlerInterface {

        /**
         * Handles the server's shutdown notice by converting its numeric error into
         * McOption.ErrorInfo and reporting it to ErrorInfoListener; the connection state is left
         * unchanged here. Like most handlers it returns null, so no message uuid goes back through
         * response().
         */
        @Override
        public String handler(ProtoMessage msg) {
            try {
                Messages.ConnShutdown rsp = Messages.ConnShutdown.parseFrom(msg.getMsgBody().array());
                McOption.ErrorInfo errorInfo = McOption.ErrorInfo.valueOf(rsp.getErrorInfoValue());
                for (ErrorInfoListener listener:getListeners(ErrorInfoListener.class)) {
                    listener.onResult(errorInfo);
                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            return null;
        }
        
    }
    
    private final class PingCb implements ProtoHandlerInterface {

        /**
         * Passes the server's ping timestamp to listeners. No reply is sent here; pong() is the
         * method that answers with both timestamps.
         */
        @Override
        public String handler(ProtoMessage msg) {
            try {
                Messages.Ping rsp = Messages.Ping.parseFrom(msg.getMsgBody().array());
                for (PingListener listener:getListeners(PingListener.class)) {
                    listener.onPing(rsp.getPingTimestamp());
                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    
    private final class CheckVersionResponseCb implements ProtoHandlerInterface {

        /**
         * Converts a version-check reply into client type, version, download url and file length
         * for UpdateVersionListener; the matching request is sendCheckVersionRequest.
         */
        @Override
        public String handler(ProtoMessage msg) {
            try {
                Messages.CheckVersionResponse rsp = Messages.CheckVersionResponse.parseFrom(msg.getMsgBody().array());
                CUpdateVersionInfo versionInfo = new CUpdateVersionInfo();
                versionInfo.setClientType(ImClientType.valueOf(rsp.getDeviceTypeValue()));
                versionInfo.setClientVersion(rsp.getClientVersion());
                versionInfo.setUrl(rsp.getUrl());
                versionInfo.setFileLength(rsp.getFileLength());
                
                for (UpdateVersionListener listener:getListeners(UpdateVersionListener.class) ) {
                    listener.onResult(versionInfo);
                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            return null;
        }
        
    }
    
    private final class ConferenceClosedCb implements ProtoHandlerInterface {
        /**
         * Reports a closed conference; only the conference id is filled in the notice.
         */
        @Override
        public String handler(ProtoMessage msg) {
            try {
                MediaProtocol.ConferenceClosed rsp = MediaProtocol.ConferenceClosed.parseFrom(msg.getMsgBody().array());
                ImConferenceNotice conferenceNotice = new ImConferenceNotice();
                conferenceNotice.setmConferenceId(rsp.getConferenceId());
                for (McConferenceClosedListener cListener:getListeners(McConferenceClosedListener.class)) {
                    cListener.onResult(conferenceNotice);
                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    
    //文件上传过程：将分包确认转交给对应 md5 的 FileOutService
    private final class FileSliceAckCb implements ProtoHandlerInterface {

        /**
         * Each acknowledgement of an uploaded slice makes the matching FileOutService read and
         * send its next slice, so an upload advances exactly one slice per ack. An ack for an MD5
         * no longer in mFileSendManager, for example after the upload finished, is logged and
         * dropped.
         */
        @Override
        public String handler(ProtoMessage msg) {
            try {
                ShowLog.out("FileSliceAckCb");
                Messages.FileSliceAck rsp = Messages.FileSliceAck.parseFrom(msg.getMsgBody().array());
                
                // The formatter only stamps the log line that follows.
                SimpleDateFormat time=new SimpleDateFormat("mm：ss：SSS");
                Log.e(TAG, "1-----handler:   "+time.format(new Date()));
                
                String md5        = rsp.getMd5();
                FileOutService fos = (FileOutService) mFileSendManager.get(md5);
                
                if (fos != null) {
                    fos.fileSliceAck(rsp);
                } else {
                    ShowLog.out("error:FileOutService is null md5:" + md5);
                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            return null;
        }
        
    }
    
    //文件下载请求的回复，仅记录日志
    private final class GetFileRequestResponseCb implements ProtoHandlerInterface {

        /**
         * The reply to a download request is only logged; the file content itself is handled slice
         * by slice in FileSliceCb.
         */
        @Override
        public String handler(ProtoMessage msg) {
            try {
                Messages.GetFileRequestResponse rsp = Messages.GetFileRequestResponse.parseFrom(msg.getMsgBody().array());

                ShowLog.out("Warring! GetFileRequestResponseCb: " + rsp.getReadyToTran() + ", "+ rsp.getErrorType() + ", " + rsp.getMessageUuid());
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    //图片、文件下载过程 FileSliceCb->FileInService.fileSliceCb
    private final class FileSliceCb implements ProtoHandlerInterface {

        /**
         * Routes each incoming file slice by MD5 to its FileInService, which writes it and
         * acknowledges it. A slice for an MD5 that is not in mFileRecvManager is dropped without a
         * log entry.
         */
        @Override
        public String handler(ProtoMessage msg) {
            try {
                ShowLog.out("FileSliceCb");
                Messages.FileSlice rsp     = Messages.FileSlice.parseFrom(msg.getMsgBody().array());
                
                FileInService fis = (FileInService)mFileRecvManager.get(rsp.getMd5());
                
                if (fis != null) {
                    fis.fileSliceCb(Messages.FileSlice.parseFrom(msg.getMsgBody().array()));
                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            return null;
        }
    }


	/**
	 * Same conversion as getUserInfo, but into a NearByUserInfo for the nearby-users reply.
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

		ui.setUserType(com.gx.im.data.ImUserType.valueOf((int) userBasicInfo.getUserType()));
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

		// The password leaves the device only as the SHA256Encrypt.getHash bytes, and the client
		// type is always ANDROID_PHONE.
		Messages.RegisterRequest.Builder builder = Messages.RegisterRequest.newBuilder();
		ByteString bsPwd=ByteString.copyFrom(SHA256Encrypt.getHash(user_psd));
		builder.setMessageUuid(messageUuid);
		builder.setUserID(user_id);
		builder.setUserOrg(user_org);
		builder.setUserName(user_name);
		builder.setPassWord(bsPwd);
		builder.setClientTypeValue(com.gx.im.data.ImClientType.ANDROID_PHONE.getValue());
		Messages.RegisterRequest req = builder.build();
		// These fields are set before sending, before any server reply, so they hold the
		// credentials of the last attempt, not of a confirmed account.
		curUserId = user_id;
		curUserName = user_name;
		curPassword = user_psd;
		curDomain = user_org;
		sendUserMessage(req);
	}

	/**
	 * Answers a server ping with its timestamp and the local reply time; PingCb only reports the
	 * ping, so the caller decides when to send this.
	 */
	public void pong(long timestamp_ping, long timestamp_pong){
		Messages.Pong.Builder builder = Messages.Pong.newBuilder();
		builder.setPingTimestamp(timestamp_ping);
		builder.setPongTimestamp(timestamp_pong);
		sendUserMessage(builder.build());
	}

	/**
	 * Stores the new state and pushes it to every ConnectResponseListener; internal callers pass
	 * null for asid.
	 */
	public void setConnectionState(String asid,ConnectionState connectionState) {
		this.connectionState = connectionState;
		Log.e("MessageManager","setConnectionState: " + connectionState.getString());
		for (ConnectResponseListener listener : getListeners(ConnectResponseListener.class)) {
			listener.onConnectionState(this.connectionState);
		}
	}

	public ConnectionState getConnectionState(String asid) {
		return this.connectionState;
	}

	/**
	 * Hashes the password the same way as registerOnServer and remembers user id, raw password,
	 * org and lastMessageTimestamp, which LoginResponseCb and setUserInfoByLogin read when the
	 * reply comes back.
	 */
	public void loginOnServer(String user_org, String user_id, String user_psd, long lastMessageTimestamp, String messageUuid) {
		ShowLog.out("loginOnServer: " + user_org + "&" + user_id);
		Log.e("loginOnServer","loginOnServer: " + "592");
		ByteString bsPwd=ByteString.copyFrom(SHA256Encrypt.getHash(user_psd));
		Messages.LoginRequest.Builder builder = Messages.LoginRequest.newBuilder();
		builder.setMessageUuid(messageUuid);
		builder.setUserID(user_id);
		builder.setUserOrg(user_org);
		builder.setPassWord(bsPwd);
		builder.setClientTypeValue(com.gx.im.data.ImClientType.ANDROID_PHONE.getValue());
		Messages.LoginRequest req = builder.build();
		curUserId = user_id;
		curPassword = user_psd;
		curDomain = user_org;
		this.lastMessageTimestamp = lastMessageTimestamp;
		sendUserMessage(req);
	}

	/**
	 * Sends no logout request. It closes the connection and then at once notifies every
	 * LogoutResponseListener with an empty response object.
	 */
	public void logoutOnServer(String channelid) {
		disconnectToServer();
		CLogoutRequestResponse logoutReq=new CLogoutRequestResponse();
		for (LogoutResponseListener listener : getListeners(LogoutResponseListener.class)) {
			listener.onResult(logoutReq);
		}
	}
	/**
	 * Asks the server for messages missed while offline. It reads the user uuid and session id
	 * from DataManager, so it only has real values after a login or register reply has stored
	 * them.
	 */
	public void getUnreceivedMessageFromServer(){
		Messages.GetUnreceivedMessage.Builder builder = Messages.GetUnreceivedMessage.newBuilder();
		builder.setUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());
		builder.setSessionUuid(DataManager.getInstance().getConnInfo().getSessionID());
		Messages.GetUnreceivedMessage req = builder.build();
		sendUserMessage(req);
	}

	/**
	 * The state is converted by numeric value, so ImUserState and the protocol's UserState must
	 * share numbering. The friend list checked below is the one FriendInfoListCb rebuilds.
	 */
	public void ChangeUserStateRequest(ImUserState userState, boolean isFriends) {
		LinkedList<ImFriendInfo> list = DataManager.getInstance().getFriendInfoList().getFriendInfoList();
		// One request is sent when there is a friend; the server passes it on to every friend.
		if (!list.isEmpty()) {
			Messages.ChangeUserStateRequest.Builder req=Messages.ChangeUserStateRequest.newBuilder();
			req.setFromUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());
			req.setUserState(Messages.UserState.valueOf(userState.getValue()));
			sendUserMessage(req.build());
		}
	}

	/**
	 * Sends the whole current DataManager user record as the new profile, so callers change that
	 * record before calling.
	 */
	public void ChangeUserInfoRequest(String messageUuid) {
		Messages.ChangeUserInfoRequest.Builder builder = Messages.ChangeUserInfoRequest.newBuilder();
		builder.setUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());
		builder.setMessageUuid(messageUuid);
		Messages.UserBasicInfo basicInfo = getUserBasicInfo(DataManager.getInstance().getUserInfo());
		builder.setBasicInfo(basicInfo);
		Messages.ChangeUserInfoRequest req = builder.build();
		sendUserMessage(req);
	}

	/**
	 * Sends one notify per friend, each with a fresh uuid, reusing the basic info built once up
	 * front; with an empty friend list nothing is sent.
	 */
	public void UserInfoChangedNotify(ImUserInfo userInfo) {
		LinkedList<ImFriendInfo> list = DataManager.getInstance().getFriendInfoList().getFriendInfoList();
		Messages.UserBasicInfo userBasicInfo = getUserBasicInfo(userInfo);
		for (int i = 0; i < list.size(); i++) {
			Messages.UserInfoChangedNotify.Builder req=Messages.UserInfoChangedNotify.newBuilder();
			ImFriendInfo info=list.get(i);
			req.setMessageUuid(com.gx.im.util.CommonUtils.getUUID());
			req.setFromUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());
			req.setToUserUuid(info.getUserInfo().getUserUuid());
			req.setBasicInfo(userBasicInfo);
			sendUserMessage(req.build());
		}
	}

	/**
	 * Same notify for a single user given by uuid, whether or not that user is in the friend list.
	 */
	public void UserInfoChangedNotifyToOne(ImUserInfo userInfo, long userUuid) {
		Messages.UserBasicInfo userBasicInfo = getUserBasicInfo(userInfo);
		Messages.UserInfoChangedNotify.Builder req=Messages.UserInfoChangedNotify.newBuilder();
		req.setMessageUuid(com.gx.im.util.CommonUtils.getUUID());
		req.setFromUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());
		req.setToUserUuid(userUuid);
		req.setBasicInfo(userBasicInfo);
		sendUserMessage(req.build());
	}

	/**
	 * Password change; the new password is hashed the same way as at login before it is sent.
	 */
	public void ChangeUserPsdRequest(String psd, String messageUuid) {
		Messages.ChangeUserPsdRequest.Builder builder = Messages.ChangeUserPsdRequest.newBuilder();
		ByteString bsPwd=ByteString.copyFrom(SHA256Encrypt.getHash(psd));
		builder.setMessageUuid(messageUuid);
		builder.setUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());
		builder.setPassword(bsPwd);
		Messages.ChangeUserPsdRequest req = builder.build();
		sendUserMessage(req);
	}
	/**
	 * Plain text message with the COMMON_MESSAGE type; see sendChatMessageByType.
	 */
	public void sendChatMessage(long toUserUuid, String chatMessageContent, String messageUuid) {
		sendChatMessageByType(toUserUuid,chatMessageContent,messageUuid, Messages.ChatMessageType.COMMON_MESSAGE, null );
	}
	/**
	 * Text sent with the CUSTOM chat type instead of COMMON_MESSAGE.
	 */
	public void sendChatMessageCustomText(long toUserUuid, String chatMessageContent, String messageUuid) {
		sendChatMessageByType(toUserUuid,chatMessageContent,messageUuid, Messages.ChatMessageType.CUSTOM, null );
	}

	/**
	 * Maps the local file message type to the wire chat type one to one; COMMON_FILE_MESSAGE, null
	 * and any unlisted value all become FILE_MESSAGE. PostFileRequestResponseCb calls this once
	 * the upload has begun.
	 */
	public void sendFileMessage(long toUserUuid, String chatMessageContent, String messageUuid ,Messages.FileInfo.Builder fileInfoBuilder, ImFileMessageType fileType) {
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
			sendChatMessageByType(toUserUuid, chatMessageContent, messageUuid, Messages.ChatMessageType.FILE_MESSAGE , fileInfoBuilder);
		}
	}

	/**
	 * Builds a reliable chat message: the head carries this session, sender, receiver and uuid,
	 * the body carries text and type, and a file description is added only when a builder is
	 * given. The same uuid is also handed to the codec with the message.
	 */
	protected void sendChatMessageByType(long toUserUuid, String chatMessageContent, String messageUuid , Messages.ChatMessageType type, Messages.FileInfo.Builder fileInfoBuilder){
		Messages.ChatMessage.Builder builder = Messages.ChatMessage.newBuilder();
		Messages.ReliableMessageHead.Builder headBuilder = Messages.ReliableMessageHead.newBuilder();
		headBuilder.setFromSessionUuid(DataManager.getInstance().getConnInfo().getSessionID());
		headBuilder.setFromUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());//发送方ID
		headBuilder.setToUserUuid(toUserUuid);//接收方ID
		headBuilder.setMessageUuid(messageUuid);
		builder.setContent(chatMessageContent);//设置聊天消思
		builder.setType(type);//消息类型
		builder.setHead(headBuilder);//头部公共信息
		if (fileInfoBuilder != null) {
			builder.setFileInfo(fileInfoBuilder.build());
		}


		Messages.ChatMessage req = builder.build();
		sendUserMessage(req, messageUuid);
	}

	/**
	 * Acknowledges a received reliable message by uuid. ChangeUserStateRequestCb uses it, while
	 * other handlers build the same ACK inline.
	 */
	public void sendAckMessage(String messageUuid) {
		Messages.ReliableMessageACK.Builder builder = Messages.ReliableMessageACK.newBuilder();
		builder.setMessageUuid(messageUuid);
		Messages.ReliableMessageACK req = builder.build();
		sendUserMessage(req);
	}

	/**
	 * Same ACK with a timestamp added.
	 */
	public void sendAckMessageTs(String msgUuid, long ts) {
		ShowLog.out("sendAckMessageTs: " + msgUuid + " : " + ts);
		Messages.ReliableMessageACK.Builder builder = Messages.ReliableMessageACK.newBuilder();
		builder.setMessageUuid(msgUuid);
		builder.setTimestamp(ts);
		Messages.ReliableMessageACK req = builder.build();
		sendUserMessage(req);
	}

	/**
	 * Group text message: the head names the target group instead of a user.
	 */
	public void sendGroupChatMessage(long group_uuid, String chatMessageContent, String uuid) {
		Messages.GroupChatMessage.Builder builder = Messages.GroupChatMessage.newBuilder();
		Messages.ReliableMessageHead.Builder headBuilder = Messages.ReliableMessageHead.newBuilder();
		headBuilder.setFromSessionUuid(DataManager.getInstance().getConnInfo().getSessionID());
		headBuilder.setFromUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());//发送方ID
		headBuilder.setMessageUuid(uuid);
		headBuilder.setToGroupUuid(group_uuid);
		builder.setChatMessageContent(chatMessageContent);//设置聊天消思
		builder.setType(Messages.ChatMessageType.COMMON_MESSAGE);//消息类型
		builder.setHead(headBuilder);//头部公共信息
		Messages.GroupChatMessage req = builder.build();
		sendUserMessage(req, uuid);
	}

	/**
	 * Group text sent with the CUSTOM type.
	 */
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


	/**
	 * Only video, image and custom get their own chat type here; every other value, including
	 * audio and emotion, becomes FILE_MESSAGE.
	 */
	public void sendGroupFileMessage(long group_uuid, String chatMessageContent, String uuid,Messages.FileInfo.Builder fileInfoBuilder,ImFileMessageType fileType) {
		Messages.GroupChatMessage.Builder builder = Messages.GroupChatMessage.newBuilder();
		Messages.ReliableMessageHead.Builder headBuilder = Messages.ReliableMessageHead.newBuilder();
		headBuilder.setFromSessionUuid(DataManager.getInstance().getConnInfo().getSessionID());
		headBuilder.setFromUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());//发送方ID
		headBuilder.setMessageUuid(uuid);
		headBuilder.setToGroupUuid(group_uuid);
		builder.setChatMessageContent(chatMessageContent);//设置聊天消思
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
		if (fileInfoBuilder != null) {
			builder.setFileInfo(fileInfoBuilder.build());
		}
		Messages.GroupChatMessage req = builder.build();
		sendUserMessage(req, uuid);
	}

	/**
	 * Asks for a group's member list; the reply arrives as GroupMemberInfoList and is handled by
	 * GroupMemberInfoListCb.
	 */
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

	/**
	 * Friend request; userInfo is the profile shown to the receiver, carried as basic info next to
	 * the reliable head.
	 */
	public void addFriendRequest(long to_user_uuid, ImUserInfo userInfo, String uuid) {
		Messages.AddFriendRequest.Builder builder = Messages.AddFriendRequest.newBuilder();
		Messages.ReliableMessageHead.Builder headBuilder = Messages.ReliableMessageHead.newBuilder();
		headBuilder.setFromUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());//发送方ID
		headBuilder.setToUserUuid(to_user_uuid);//接收方ID
		headBuilder.setMessageUuid(uuid);
		Messages.UserBasicInfo basicInfo = getUserBasicInfo(userInfo);
		builder.setBasicInfo(basicInfo);
		builder.setHead(headBuilder);
		Messages.AddFriendRequest req = builder.build();
		sendUserMessage(req);
	}

	/**
	 * Answer to a friend request. The decision is sent by enum number, and userInfo is the
	 * responder's profile.
	 */
	public void addFriendRequestResponse(long to_user_uuid,ImUserInfo UserInfo, Messages.RequestResponse requestResponse, String uuid) {
		Messages.AddFriendRequestResponse.Builder builder = Messages.AddFriendRequestResponse.newBuilder();
		Messages.ReliableMessageHead.Builder headBuilder = Messages.ReliableMessageHead.newBuilder();
		headBuilder.setFromUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());//发送方ID
		headBuilder.setToUserUuid(to_user_uuid);//接收方ID
		headBuilder.setMessageUuid(uuid);
		Messages.UserBasicInfo basicInfo = getUserBasicInfo(UserInfo);
		builder.setBasicInfo(basicInfo);
		builder.setRequestResponseValue(requestResponse.getNumber());
		builder.setHead(headBuilder);
		Messages.AddFriendRequestResponse req = builder.build();
		sendUserMessage(req);
	}

	/**
	 * Asks to remove a friend; only the head is sent, with sender and target.
	 */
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


	/**
	 * Changes team name and display name for a friend; a null argument leaves that field unset in
	 * the request.
	 */
	public void changeFriendSetRequest(long to_user_uuid,String newTeam,String newNiceName,String uuid){
		Messages.ChangeFriendSetRequest.Builder builder=Messages.ChangeFriendSetRequest.newBuilder();
		builder.setMessageUuid(uuid);
		builder.setApplyUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());
		builder.setDstUserUuid(to_user_uuid);
		if (newTeam!=null){
			builder.setTeamName(newTeam);
		}
		if (newNiceName!=null){
			builder.setDisplayName(newNiceName);
		}
		Messages.ChangeFriendSetRequest req=builder.build();
		sendUserMessage(req);

	}

	/**
	 * Creates a group owned by the current user in the user's org; the result comes back through
	 * CreateGroupRequestResponseCb.
	 */
	public void createGroup( String groupName, String createDate,String msgUuid) {
		Messages.CreateGroupRequest.Builder builder = Messages.CreateGroupRequest.newBuilder();
		builder.setGroupCreaterUuid(DataManager.getInstance().getUserInfo().getUserUuid());
		builder.setGroupName(groupName);
		builder.setGroupOrg(DataManager.getInstance().getUserInfo().getUserOrg());
		builder.setGroupCreateDate(createDate);
		builder.setMessageUuid(msgUuid);
		Messages.CreateGroupRequest req = builder.build();
		sendUserMessage(req, msgUuid);
	}

	/**
	 * Applies to join a group. The request is addressed to the group creator's uuid and to the
	 * group, and it carries the applicant's profile.
	 */
	public void joinGroupApply(long group_uuid,long mGroupCreaterID,String uuid) {
		Messages.JoinGroupRequest.Builder builder = Messages.JoinGroupRequest.newBuilder();
		Messages.ReliableMessageHead.Builder headBuilder = Messages.ReliableMessageHead.newBuilder();
		headBuilder.setFromUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());//发送方ID
		headBuilder.setMessageUuid(uuid);
		headBuilder.setToUserUuid(mGroupCreaterID);
		headBuilder.setToGroupUuid(group_uuid);
		builder.setUserInfo(getUserBasicInfo(DataManager.getInstance().getUserInfo()));
		builder.setHead(headBuilder);
		Messages.JoinGroupRequest req = builder.build();
		sendUserMessage(req, uuid);
	}

	/**
	 * Answers a join application. On AGREE both head and body carry the group, so groupInfo must
	 * not be null there; for other answers the group uuid is added only when groupInfo is given.
	 * type must not be null because equals is called on it.
	 */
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

	/**
	 * Local group record to wire form; all seven fields are copied, including the default flag and
	 * avatar id.
	 */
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

	/**
	 * Wire form to local group record, with the same seven fields.
	 */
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

	/**
	 * Invites a user to a group: the head names user and group, and the body carries the full
	 * group description.
	 */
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

	/**
	 * Answer to a group invitation. Messages.RequestResponse.valueOf returns null for a number
	 * with no constant, and the generated setter then throws NullPointerException. agreeGroupUuid
	 * and localUser go back to the inviter.
	 */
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

	/**
	 * Removing a member is sent as a group control message of type DELETE_GROUP_MEMBER aimed at
	 * that member.
	 */
	public void removeGroupMemberRequest(long group_uuid, long to_user_uuid,
			String messageUuid, ImUserInfo userInfo) {

		this.sendGroupCtrlMessage(group_uuid, to_user_uuid,
				Messages.ChatMessageType.DELETE_GROUP_MEMBER, messageUuid, userInfo);

	}

	/**
	 * Leaving and deleting pass 0 as the target, so sendGroupCtrlMessage sets no to-user; both use
	 * the current user's profile from ImDataManager.
	 */
	public void exitGroupRequest(long group_uuid, String messageUuid) {
		this.sendGroupCtrlMessage(group_uuid, 0, Messages.ChatMessageType.EXIT_GROUP,
				messageUuid, ImDataManager.getInstance().getUserInfo());

	}

	/**
	 * Deleting the whole group uses the DELETE_GROUP control type.
	 */
	public void deleteGroupRequest(long group_uuid, String messageUuid) {
		this.sendGroupCtrlMessage(group_uuid, 0, Messages.ChatMessageType.DELETE_GROUP,
				messageUuid, ImDataManager.getInstance().getUserInfo());

	}

	/**
	 * Group control actions travel as GroupChatMessage with a control type and no text. The
	 * to-user field is set only for a positive uuid, so 0 addresses the group as a whole; userInfo
	 * is the member the action concerns.
	 */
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

	/**
	 * Sends a group's new name, org and avatar id together in one update.
	 */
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

	/**
	 * The device type is converted by number; the reply is handled by CheckVersionResponseCb.
	 */
	public void sendCheckVersionRequest(ImClientType clientType,
			String messageUuid) {
		Messages.CheckVersion.Builder builder = Messages.CheckVersion.newBuilder();
		builder.setMessageUuid(messageUuid);
		builder.setDeviceType(Messages.ClientDeviceType.valueOf(clientType.getValue()));
		Messages.CheckVersion req = builder.build();
		sendUserMessage(req);
	}

	/**
	 * Reports this device's position with its device id. The session uuid is added only when
	 * known, because the generated setter rejects null.
	 */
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

	/**
	 * Subscribes to another user's position; position messages that arrive are handled by
	 * PositionMessageCb.
	 */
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

	/**
	 * Ends a subscription made with SubscribePositionRequest.
	 */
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

	/**
	 * Searches users and groups by keyword; SearchRequestResponseCb returns the answer under the
	 * search's message uuid.
	 */
	public void SearchRequest(String keyWord, ImSearchType searchType,
			String messageUuid) {
		Messages.SearchRequest.Builder builder = Messages.SearchRequest.newBuilder();
		builder.setMessageUuid(messageUuid);
		builder.setUserUuid(DataManager.getInstance().getUserInfo()
				.getUserUuid());
		builder.setKeyWord(keyWord);
		builder.setTypeValue(searchType.getValue());
		Messages.SearchRequest req = builder.build();
		sendUserMessage(req);
	}

	/**
	 * Asks for users near a point; unlike most requests here, the user uuid comes from the caller
	 * and not from DataManager.
	 */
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

	/**
	 * First step of the handshake: the codec prepares, its public key bytes from getPublicKeyPKCS1
	 * go out in an ALOHA with their length and the RC4 choice, and the state turns to waiting. The
	 * server's RC4Seed reply is handled by RC4SeedCb.
	 */
	protected void prepareConnect() {
		Log.e("MessageManager", "prepareConnect: 1216");
		mCodec.prepare();
		byte[] pubkeycode = mCodec.getPublicKeyPKCS1();
		ByteString bsKey = ByteString.copyFrom(pubkeycode);
		Messages.ALOHA msg = Messages.ALOHA.newBuilder().setContent(bsKey)
				.setLength(pubkeycode.length)
				.setChoice(Messages.EncryptChoice.RC4_CHOICE).build();
		// The codec modes are set before the send, so the ALOHA itself is sent under them;
		// RC4SeedCb later sets both directions to mode 3.
		mCodec.setEncryptType(0);
		mCodec.setDecryptType(1);

		// change to waiting state
		sendUserMessage(msg);
		Log.e("MessageManager", "prepareConnect: 1226");
		// Waiting is reported only after the ALOHA has been handed to the codec.
		setConnectionState(null, ConnectionState.waiting);
	}

	/**
	 * Handles a failed connection by clearing the codec and reporting offline to every
	 * ConnectResponseListener.
	 */
	protected void connectFailNotify() {
		mCodec.clearData();
		CConnResponse req = new CConnResponse();
		req.setConnect(ImConnResponse.FAIL);

		setConnectionState(null, ConnectionState.offline);
	}

	/**
	 * Dispatch entry for a decoded message. The matching handler runs, and its return value, the
	 * message uuid for handlers that report one and otherwise null or an empty string, is passed
	 * back to the caller.
	 */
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

	/**
	 * Announces this user online in a conference with its audio, video and low-resolution video
	 * channel numbers, its session, and who invited it.
	 */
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

	/**
	 * Acknowledges a PushMediaToClient for the given user uuid.
	 */
	public void McPushMediaAck(long uuid) {
		MediaProtocol.PushMediaAck.Builder builder = MediaProtocol.PushMediaAck.newBuilder();
		builder.setUserUuid(uuid);
		MediaProtocol.PushMediaAck req = builder.build();
		sendUserMessage(req);
	}

	/**
	 * Asks to create a conference with the given host and type; McConferenceCreateResponseCb
	 * reports the result.
	 */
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

	/**
	 * Asks the server to set up a monitor conference toward another user; the request always
	 * carries CONF_T_MONITOR.
	 */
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

	/**
	 * Accepts or declines a conference invitation, echoing both users' uuids and sessions.
	 */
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

	/**
	 * Acknowledges channel number info by its message uuid; McChannelNumberInfoCb does not send
	 * this itself.
	 */
	public void McChannelNumberInfoAck(String message_uuid) {
		MediaProtocol.ChannelNumberInfoACK.Builder builder = MediaProtocol.ChannelNumberInfoACK
				.newBuilder();
		builder.setMessageUuid(message_uuid);

		MediaProtocol.ChannelNumberInfoACK req = builder.build();
		sendUserMessage(req);

	}

	/**
	 * Asks for a camera conference; only name, address, port and resource code of the camera are
	 * sent.
	 */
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

	/**
	 * Invites several users at once; the generated addAll rejects a null element in the list.
	 */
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

	/**
	 * Tells the inviter that the invitation reached this user.
	 */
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

	/**
	 * Joins an existing conference with the given session and conference type.
	 */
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

	/**
	 * Asks to add a PSTN user to a conference; the results arrive through the PSTN handlers below.
	 */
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

	/**
	 * Leaves a conference; the ACK comes back through McConferenceQuitACKCb as a
	 * MessageAckListener result.
	 */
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

    /**
     * Download of one file. init validates and stores the description, startFileTransfer opens the
     * target file and asks the server for it from offset 0, and fileSliceCb writes each slice,
     * acks it and ends the transfer. Success is judged by byte count: the written total must equal
     * the announced length.
     */
    protected class FileInService {

        /**
         * Target file, opened in startFileTransfer; every slice is written and flushed to it.
         */
        private FileOutputStream mFileFromStream = null;
        private long uuid = 0L;
        private String mFileName = null;
        private String mFileType = null;
        private long mFileLength = 0L;
        /**
         * Bytes written so far, compared with mFileLength to detect completion.
         */
        private long mLength = 0L;
        private String mFileMD5 = null;
        private String taskId = null;
        private boolean isAvatar = false;
        /**
         * Audio downloads report no progress, only the final result.
         */
        private boolean isAudio = false;

        public String getMD5() {
            return mFileMD5;
        }

        /**
         * Full path is directory, name, a dot and the type; for example directory "dl/", name
         * "photo" and type "jpg" give "dl/photo.jpg", with the directory chosen by getStoragePath
         * from the type.
         */
        protected String getPath() {
            return getStoragePath(mFileType) + mFileName + "." + mFileType;
        }

        /**
         * Stores the description, then rejects a name or type that contains a path separator or
         * equals "..", which keeps getPath inside the chosen directory; false makes receiveFile
         * report failure. Audio is detected by a type ending in amr.
         */
        public boolean init(long fromuuid, String filename, String filetype,
                long length, boolean isAvt, String md5, String tid) {
            uuid = fromuuid;
            mFileName = filename;
            mFileType = filetype;
            mFileLength = length;
            mFileMD5 = md5;
            taskId = tid;
            isAvatar = isAvt;

            if (!isPlainName(mFileName) || !isPlainName(mFileType)) {
                return false;
            }

            isAudio = mFileType.endsWith("amr");

            return true;
        }

        /**
         * Null counts as plain. Examples: "a/b" and ".." fail, while "x..y" passes because only
         * the exact value ".." is refused.
         */
        private boolean isPlainName(String name) {
            if (name == null) {
                return true;
            }
            return name.indexOf('/') < 0 && name.indexOf('\\') < 0
                    && name.indexOf(File.separatorChar) < 0 && !"..".equals(name);
        }

        /**
         * Opening the file creates or truncates it before the request goes out; if opening fails,
         * failure is reported through recvFileFinish. The request always starts at offset 0 and
         * says the client is ready to receive.
         */
        public void startFileTransfer(long time) {

            Messages.GetFileRequest.Builder req = Messages.GetFileRequest.newBuilder();
            req.setMd5(getMD5());
            req.setOffset(0L);
            req.setReadyToReceive(true);
            req.setSessionUuid(DataManager.getInstance().getConnInfo().getSessionID());
            req.setFromUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());

            ShowLog.out("startFileTransfer uuid: " + uuid + ",mFileName: " + mFileName + ",mFileType: " + mFileType +
                    ",mFileLength: " + mFileLength + ",isAvatar: " + isAvatar + ",mFileMD5: " + mFileMD5);
            try {
                File file = new File(getPath());
                mFileFromStream = new FileOutputStream(file);
            } catch (Exception e) {
                recvFileFinish(taskId, false, uuid, getPath(), getMD5());
                e.printStackTrace();
            }
            sendUserMessage(req.build());
        }

        /**
         * Closes the file and reports the result, which also removes this download from
         * mFileRecvManager.
         */
        public void destroy(boolean ret) {
            try {
                mFileFromStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            recvFileFinish(taskId, ret, uuid, getPath(), getMD5());
        }

        /**
         * Writes, flushes and acks one slice; the ack tells the server the slice arrived. Progress
         * is bytes written times 100 over the file length, for example 262144 of 1048576 gives 25.
         * Success needs the written total to equal the announced length exactly; a finished flag
         * from the server before that counts as failure.
         */
        protected void fileSliceCb(Messages.FileSlice rsp) {

            String md5 = rsp.getMd5();

            ByteString byteStr = rsp.getFileContent();
            byte fileInfo[] = byteStr.toByteArray();

            try {
                mFileFromStream.write(fileInfo);
                mFileFromStream.flush();

                Messages.FileSliceAck.Builder ack = Messages.FileSliceAck.newBuilder();
                ack.setMd5(md5);
                ack.setReceived(true);
                ack.setSessionUuid(DataManager.getInstance().getConnInfo().getSessionID());
                sendUserMessage(ack.build());

                mLength += fileInfo.length;
                if (!isAudio) {
                    if(fileInfo.length > 0) {
                        // Multiplying in long before dividing keeps the percent meaningful: 3
                        // bytes of 7 gives 300 / 7 = 42 rather than 0.
                        int percent = (int) (mLength * 100 / mFileLength);
                        for (FileTransferListener listener : getListeners(FileTransferListener.class)) {
                            listener.onFilePercent(getMD5(), Math.abs(percent));
                        }
                    }
                }
                // A zero-length file finishes on its first, empty slice, because 0 equals 0.
                if (mLength == mFileLength) {
                    destroy(true);
                } else if (rsp.getFileTransferFinished()) {
                    // 服务器传送文件有异常
                    destroy(false);
                }
            } catch (IOException e) {
                // 客户端写文件有异常
                destroy(false);
                e.printStackTrace();
            }
        }

    }

    /**
     * Upload of one file in 512 KiB slices, driven by server replies: startFileTransfer sends the
     * description, postFileRequestResponse skips what the server already holds and sends the first
     * slice, each fileSliceAck sends the next, and end of file sends an empty slice flagged
     * finished and ends with success.
     */
    public class FileOutService {

        /**
         * Description built in startFileTransfer and reused by PostFileRequestResponseCb for the
         * chat message that announces the file.
         */
        private Messages.FileInfo.Builder fileInfoBuilder;
        /**
         * Target user or group uuid, depending on isGroup.
         */
        private long uuid = 0L;
        private File file = null;
        private String mFileMD5 = null;
        private String mFileFullPath = null;
        private ImFileMessageType mFType = null;
        private FileInputStream mFileToStream = null;
        /**
         * Slice size, 512 × 1024 = 524288 bytes; the read buffer is allocated once at this size
         * and reused for every slice.
         */
        private final int FILE_SLICE_LENGTH = 512 * 1024;
        /**
         * Result of the last read: a byte count, or -1 at end of file, which ends the upload.
         */
        private int mReadLength = 0;
        private byte[] mReadBuffer = new byte[FILE_SLICE_LENGTH];
        private String taskId = null;
        private long mTotalReadLength = 0L;
        /**
         * Starts at 1 and is set to the real length by init; it is the divisor for upload
         * progress.
         */
        private long mFileLength = 1L;
        private boolean isAvatar = false;
        /**
         * Chooses between sendFileMessage and sendGroupFileMessage when the upload is announced.
         */
        public boolean isGroup = false;
        private boolean isAudio = false;
        /**
         * Text sent with the chat message that announces the file.
         */
        private String mContent = null;

        public FileOutService() {
        }

        /**
         * Opens the file and records the transfer. An empty md5 argument means the MD5 is computed
         * from the file; any other value is used as given. A missing file makes FileInputStream
         * throw and init returns false. Audio is detected from a ".amr" file name suffix.
         */
        public boolean init(long toUuid, String path, ImFileMessageType type, boolean isAvt,
                String tid, String md5, String content) {
            try {
                file = new File(path);
                mFileLength = file.length();
                if("".equals(md5)){
                    mFileMD5 = MD5.getMD5(file);
                }else {
                    mFileMD5 = md5;
                }

                mFileToStream = new FileInputStream(file);
                mFileFullPath = path;
                mFType = type;
                uuid = toUuid;
                taskId = tid;
                mTotalReadLength = 0L;
                isAvatar = isAvt;
                isAudio = file.getName().endsWith(".amr");
                mContent = content;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        /**
         * Closes the input if it was opened and reports the result, which also removes the upload
         * from mFileSendManager.
         */
        public void destroy(boolean ret) {
            try {
                if (mFileToStream != null) {
                    mFileToStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            sendFileFinish(ret, uuid, mFileFullPath, getMD5(), taskId);
        }

        /**
         * Sends the PostFileRequest with name, type, length, MD5 and avatar flag; the server's
         * PostFileRequestResponse then decides whether slices follow.
         */
        public void startFileTransfer() {

            String name = file.getName();
            // The name is split at the last dot. For example, "report.final.pdf" is sent as name
            // "report.final" and type "pdf". A name without a dot gets an empty type.
            int pos = name.lastIndexOf('.');
            String fileType = pos >= 0 ? name.substring(pos + 1) : "";
            String fileName = pos >= 0 ? name.substring(0, pos) : name;

            fileInfoBuilder = Messages.FileInfo.newBuilder();
            // Name and type are sent as the bytes from getBytes, which uses the platform charset
            // (UTF-8 on Android); receivers read them with toStringUtf8.
            fileInfoBuilder.setFileName(ByteString.copyFrom(fileName.getBytes()));
            fileInfoBuilder.setFileType(ByteString.copyFrom(fileType.getBytes()));
            fileInfoBuilder.setFileLength(file.length());
            fileInfoBuilder.setMd5(getMD5());
            fileInfoBuilder.setIsAvatarFile(isAvatar);
            fileInfoBuilder.setMessageUuid(taskId);

            Messages.PostFileRequest.Builder postRequestBuilder
                    = Messages.PostFileRequest.newBuilder();
            postRequestBuilder.setMessageUuid(taskId);
            postRequestBuilder.setToUserUuid(uuid);
            postRequestBuilder.setFileInfo(fileInfoBuilder.build());
            postRequestBuilder.setFromUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());
            postRequestBuilder.setFromSessionUuid(DataManager.getInstance().getConnInfo().getSessionID());
            if(mFType.getValue() == 5){
                postRequestBuilder.setFileMessageType(
                        Messages.PostFileRequest.FileMessageType.valueOf(0));
            }else {
                postRequestBuilder.setFileMessageType(
                        Messages.PostFileRequest.FileMessageType.valueOf(mFType.getValue()));
            }

            ShowLog.out("post md5: " + getMD5() + ", fileName:" + fileName + ", fileType: " +
                    fileType + "; len:" + file.length() + ", toUuid: " + postRequestBuilder.getToUserUuid() +
                    ", mFType: " + mFType);

            Messages.PostFileRequest req = postRequestBuilder.build();

            sendUserMessage(req);
        }

        public String getMD5() {
            return mFileMD5;
        }

        public long getmFileLength() {
            return mFileLength;
        }

        /**
         * The reply's offset is how many bytes the server already holds, so that much input is
         * skipped before the first slice; for example an offset of 1048576 skips two full slices.
         * Listeners then get the server timestamp and the first slice goes out. An IOException
         * ends the upload as failed.
         */
        public void postFileRequestResponse(Messages.PostFileRequestResponse rsp) {

            try {
                mFileToStream.skip(rsp.getOffset());
                ShowLog.out("postFileRequestResponse available:" + mFileToStream.available());
            } catch (IOException e) {
                destroy(false);
                e.printStackTrace();
                return;
            }

            for (FileTransferListener listener : getListeners(FileTransferListener.class)) {
                listener.onFileSendTimeStamp(taskId, rsp.getTimestamp(), uuid, getMD5());
            }

            sendFileSlice();
        }

        /**
         * The ack's content is not inspected; each ack simply sends the next slice.
         */
        public void fileSliceAck(Messages.FileSliceAck ack) {
            ShowLog.out("fileSliceAck last readLength: " + mReadLength);

            sendFileSlice();
        }

        /**
         * Used when the server already has the whole file: sends an empty finished slice without
         * reading, then ends with success.
         */
        public void sendLastFileSlice() {

            Log.e("MessageManager", "sendLastFileSlice: end");

            Messages.FileSlice.Builder fSlice = Messages.FileSlice.newBuilder();
            fSlice.setFileContent(ByteString.EMPTY);
            fSlice.setMd5(mFileMD5);
            fSlice.setSessionUuid(DataManager.getInstance().getConnInfo().getSessionID());
            fSlice.setFileTransferFinished(true);
            sendUserMessage(fSlice.build());

            destroy(true);
        }

        /**
         * Reads up to one slice and sends it. For a 1,500,000-byte file, reads of 524288, 524288
         * and 451424 bytes give progress 34, 69 and 100, and the fourth read returns -1, which
         * sends an empty slice flagged finished and ends the upload with success.
         */
        private void sendFileSlice() {

            try {
                mReadLength = mFileToStream.read(mReadBuffer, 0, FILE_SLICE_LENGTH);


            } catch (IOException e) {
                e.printStackTrace();
            }

            ShowLog.out("sendFileSlice this mReadLength: " + mReadLength + " fileMD5:" + mFileMD5);
            Messages.FileSlice.Builder fSlice = Messages.FileSlice.newBuilder();
            fSlice.setFileContent(ByteString.EMPTY);

            if (mReadLength > 0) {
                fSlice.setFileContent(ByteString.copyFrom(mReadBuffer, 0, mReadLength));
            }

            fSlice.setMd5(mFileMD5);
            fSlice.setSessionUuid(DataManager.getInstance().getConnInfo().getSessionID());

            // Only end of file sets the finished flag; a slice carrying data never does.
            if(mReadLength < 0) {
                fSlice.setFileTransferFinished(true);
            }
            SimpleDateFormat time = new SimpleDateFormat("mm：ss：SSS");
            sendUserMessage(fSlice.build());
            Log.e("MessageManager", "7++++sendFileSlice:" + time.format(new Date()));
            // Audio uploads report no progress, only the final result.
            if (!isAudio) {
                if(mReadLength > 0) {
                    mTotalReadLength += mReadLength;
                    int percent = (int) (mTotalReadLength * 100 / mFileLength);

                    for (FileTransferListener listener : getListeners(FileTransferListener.class)) {
                        listener.onFilePercent(mFileMD5, Math.abs(percent));
                    }
                }
            }

            if(mReadLength < 0) {
                destroy(true);
            }

        }

    }


    /**
     * Media control command for one channel of a conference; McMediaControlResponseCb reports the
     * result.
     */
    public void McMediaControlRequest(
            String conference_id,
            long user_uuid,
            String session_uuid,
            MediaProtocol.MediaControlType media_control_type,
            int media_control_channel,
            String message_uuid
    ) {
        MediaProtocol.MediaControlRequest.Builder builder = MediaProtocol.MediaControlRequest.newBuilder();
        builder.setConferenceId(conference_id);
        builder.setUserUuid(user_uuid);
        builder.setSessionUuid(session_uuid);
        builder.setMediaControlType(media_control_type);
        builder.setMediaControlChannel(media_control_channel);
        builder.setMessageUuid(message_uuid);
        MediaProtocol.MediaControlRequest req = builder.build();
        sendUserMessage(req);
    }

    protected void taskTimeOut(NetTask task) {
    }

    /**
     * Fills the shared user record after a successful login: profile fields from the reply, user
     * id, password and org from the values loginOnServer kept, and the session uuid from the
     * codec, where RC4SeedCb saved it.
     */
    private void setUserInfoByLogin(Messages.LoginRequestResponse rsp) {
        ImUserInfo info = DataManager.getInstance().getUserInfo();
        info.setAvatarID(rsp.getBasicInfo().getAvatarID());
        info.setSignature(rsp.getBasicInfo().getSignature());
        info.setUserUuid(rsp.getBasicInfo().getUserUuid());
        info.setUserName(rsp.getBasicInfo().getUserName());
        info.setUserId(curUserId);
        info.setPassword(curPassword);
        info.setUserOrg(curDomain);
        info.setUserType(
                ImUserType.valueOf((int)rsp.getBasicInfo().getUserType()));
        for (Messages.ContactMethods i :
                rsp.getBasicInfo().getContactMethodsList()) {
            info.addContact(i.getContactMethodName(), i.getContactMethodAccount());
        }
        DataManager.getInstance().setUserInfo(info);
        String strSessionUuid = mCodec.getSessionUuid();
        DataManager.getInstance().getConnInfo().setSessionID(strSessionUuid);
    }

    /**
     * Fills the shared user record after a successful registration; here the session uuid comes
     * from the reply itself, not from the codec.
     */
    private void setUserInfoByRegister(Messages.RegisterRequestResponse rsp) {
        ImUserInfo info = DataManager.getInstance().getUserInfo();
        info.setUserUuid(rsp.getUserUuid());
        info.setUserId(curUserId);
        info.setUserName(curUserName);
        info.setPassword(curPassword);
        info.setUserOrg(curDomain);
        DataManager.getInstance().setUserInfo(info);

        DataManager.getInstance().getConnInfo().setSessionID(rsp.getSessionUuid());
    }

    /**
     * Returns the live list for a listener class, creating it on first request. The unchecked cast
     * holds because every caller passes a class T together with elements of that same type T.
     */
    private <T extends HighLayerCallback> Collection<T> getOrCreateListeners(Class<T> clazz) {
        Collection<T> collection =
                (Collection<T>) mapHighLayerCblist.get(clazz);
        if(collection == null) {
            collection = new ArrayList<T>();
            mapHighLayerCblist.put(clazz, collection);
        }
        return collection;
    }


    /**
     * Read-only view over the live list, not a copy, so handlers cannot change the list while
     * iterating it.
     */
    private <T extends HighLayerCallback> Collection<T> getListeners(Class<T> clazz) {
        return Collections.unmodifiableCollection(getOrCreateListeners(clazz));
    }


    /**
     * Duplicates are kept, so a listener added twice is called twice; removeListener takes out one
     * occurrence.
     */
    public <T extends HighLayerCallback> void addListener(Class<T> cls, T listener) {
        getOrCreateListeners(cls).add(listener);
    }


    public <T extends HighLayerCallback> void removeListener(Class<T> cls, T listener) {
        getOrCreateListeners(cls).remove(listener);
    }

    /**
     * fid is the MD5, or null when init failed, in which case nothing is removed from the table.
     * Listeners receive MD5, result, target uuid and path.
     */
    private void sendFileFinish(boolean ret, long uuid, String path, String fid, String tid) {
        ShowLog.out("sendFileFinish: " + ret + ", " + uuid + ", " + path + ", " + fid);

        if (fid != null) {
            mFileSendManager.remove(fid);
        }

        for (FileTransferListener listener : getListeners(FileTransferListener.class)) {
            listener.onSendResult(fid, ret, uuid, path);
        }

    }

    /**
     * Starts an upload; if init fails, failure is reported at once with a null MD5. The entry is
     * stored before the request is sent so PostFileRequestResponseCb can find it by MD5.
     */
    public void sendFileTo(long toUuid, String fullPath, ImFileMessageType type, boolean isAvt,
            String messageUuid, boolean isGroup, String md5, String content) {
        FileOutService fos = new FileOutService();
        fos.isGroup = isGroup;
        if(!fos.init(toUuid, fullPath, type, isAvt, messageUuid, md5, content)) {
            sendFileFinish(false, toUuid, fullPath, null, messageUuid);
            return;
        }

        mFileSendManager.put(fos.getMD5(), fos);
        fos.startFileTransfer();
    }

    /**
     * Asks the server for the description of a stored file; a FileInfo reply goes to
     * FileInfoListener through FileInfoCb.
     */
    public void getFileByMD5(String md5, String messageUuid) {
        Messages.GetFileInfoRequest.Builder builder = Messages.GetFileInfoRequest.newBuilder();
        builder.setMessageUuid(messageUuid);
        builder.setFromUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());
        builder.setMd5(md5);
        Messages.GetFileInfoRequest req = builder.build();
        sendUserMessage(req, messageUuid);
    }

        /**
         * Removes the download by MD5 and reports the result with its path, which is null when
         * init failed.
         */
        private void recvFileFinish(String tid, boolean ret, long uuid, String path, String fid) {
        ShowLog.out("recvFileFinish tid: " + tid + ", ret: " + ret + ", " + uuid + ", " + path + ", " + fid);

        if (fid != null) {
            mFileRecvManager.remove(fid);
        }

        for (FileTransferListener listener : getListeners(FileTransferListener.class)) {
            listener.onReceiveResult(fid, ret, uuid, path);
        }
    }

    /**
     * Starts a download from a received file description; the receiver is put in the table before
     * the request so the first slice finds it. When init rejects the name, failure is reported
     * with no path.
     */
    public void receiveFile(ImFileInfo fi, String messageUuid) {

        FileInService fis = new FileInService();

        if(!fis.init(fi.getFromUserUuid(), fi.getFileName(), fi.getFileType(), fi.getFileLength(), fi.getAvatarFile(), fi.getMd5(), messageUuid)) {
            recvFileFinish(messageUuid, false, fi.getFromUserUuid(), null, fi.getMd5());
            return;
        }
        mFileRecvManager.put(fis.getMD5(), fis);
        fis.startFileTransfer(fi.getTimestamp());
    }

    /**
     * Stores the given timestamp under the current user id, replacing any earlier value. Zero and
     * negative values are ignored, and any exception, such as one from an unset mSp, is swallowed.
     */
    protected void setTime(long time) {
        if(time > 0) {
            try {
                ShowLog.out("set time = " + time);
                mSp.edit().putLong(ImDataManager.getInstance().getUserInfo().getUserId(), time).apply();
            } catch (Exception e) {

            }
        }
    }

    /**
     * 声明监听器 FriendMonitorConferenceList
     */
    private final class FriendMonitorConferenceListCb implements ProtoHandlerInterface {
        /**
         * Converts the list of friends' monitor conferences into notices with id, host and type by
         * number; an empty list is still delivered to listeners.
         */
        @Override
        public String handler(ProtoMessage msg) {
            try {
                MediaProtocol.FriendMonitorConferenceList rsp =
                        MediaProtocol.FriendMonitorConferenceList.parseFrom(msg.getMsgBody().array());

                ImConferenceNoticeList list = new ImConferenceNoticeList();
                for(int i = 0; i < rsp.getConferenceInfoCount(); i++){
                    MediaProtocol.ConferenceInfo conferenceInfo = rsp.getConferenceInfo(i);
                    ImConferenceNotice conferenceNotice = new ImConferenceNotice();
                    conferenceNotice.setmConferenceId(conferenceInfo.getConferenceId());
                    conferenceNotice.setmConferenceHost(conferenceInfo.getHostUuid());
                    conferenceNotice.setmConferenceType(McOption.ConferenceType.valueOf(conferenceInfo.getConferenceType().getNumber()));
                    list.appendConferenceNotice(conferenceNotice);
                }


                for (McFriendMonitorConferenceListListener listener : getListeners(McFriendMonitorConferenceListListener.class)) {
                    listener.onResult(list);
                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 声明监听器 LastConferenceList
     */
    private final class LastConferenceListCb implements ProtoHandlerInterface {
        /**
         * Same conversion for the last-conferences list, delivered to
         * McLastConferenceListListener.
         */
        @Override
        public String handler(ProtoMessage msg) {
            try {
                MediaProtocol.LastConferenceList rsp =
                        MediaProtocol.LastConferenceList.parseFrom(msg.getMsgBody().array());

                ImConferenceNoticeList list = new ImConferenceNoticeList();
                for(int i = 0; i < rsp.getConferenceInfoCount(); i++){
                    MediaProtocol.ConferenceInfo conferenceInfo = rsp.getConferenceInfo(i);
                    ImConferenceNotice conferenceNotice = new ImConferenceNotice();
                    conferenceNotice.setmConferenceId(conferenceInfo.getConferenceId());
                    conferenceNotice.setmConferenceHost(conferenceInfo.getHostUuid());
                    conferenceNotice.setmConferenceType(McOption.ConferenceType.valueOf(conferenceInfo.getConferenceType().getNumber()));
                    list.appendConferenceNotice(conferenceNotice);
                }


                for (McLastConferenceListListener listener : getListeners(McLastConferenceListListener.class)) {
                    listener.onResult(list);
                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

/**
 * 消息管理类，用于分发处理等。
 */

    private final class ReliableMessageACKCb implements ProtoHandlerInterface {
        /**
         * Server acknowledgement of a reliable message this client sent: listeners get uuid,
         * timestamp and error, the timestamp is stored when non-zero, and the uuid is returned
         * through response().
         */
        @Override
        public String handler(ProtoMessage msg) {
            String msgUuid = null;
            try {
                Messages.ReliableMessageACK rsp = Messages.ReliableMessageACK.parseFrom(msg.getMsgBody().array());
                msgUuid = rsp.getMessageUuid();
                CAckMessage req = new CAckMessage();
                req.setMessageUuid(msgUuid);
                req.setTimestamp(rsp.getTimestamp());
                req.setErrorInfo(McOption.ErrorInfo.valueOf(rsp.getErrorInfoValue()));
                for (MessageAckListener listener : getListeners(MessageAckListener.class)) {
                    listener.onResult(req);
                }

                if(rsp.getTimestamp() != 0){
                    setTime(rsp.getTimestamp());
                }
            } catch (InvalidProtocolBufferException ex) {
                ex.printStackTrace();
            }
            return msgUuid;
        }
    }

    private final class ChangeUserStateRequestCb implements ProtoHandlerInterface {

        /**
         * A user's state change: it is acknowledged first, then reported with the sender's uuid
         * and the state converted by number.
         */
        @Override
        public String handler(ProtoMessage msg) {
            String msgUuid = null;
            try {
                ShowLog.out("ChangeUserStateRequestPtr");
                Messages.ChangeUserStateRequest rsp = Messages.ChangeUserStateRequest.parseFrom(msg.getMsgBody().array());
                msgUuid = rsp.getMessageUuid();
                sendAckMessage(msgUuid);
                CChangeUserStateRequest req = new CChangeUserStateRequest();
                req.setMessageUuid(msgUuid);
                req.setFromUserId(rsp.getFromUserUuid());
                req.setUserState(ImUserState.valueOf(rsp.getUserState().getNumber()));
                for (ChangeUserStateRequestListener listener : getListeners(ChangeUserStateRequestListener.class)) {
                    listener.onResult(req);
                }
            } catch (InvalidProtocolBufferException ex) {
                ex.printStackTrace();
            }
            return msgUuid;
        }
    }


    private final class UserOffLineCb implements ProtoHandlerInterface {

        /**
         * A user going offline is reported as a state change to OFF_LINE on the same listener as
         * ChangeUserStateRequestCb, so listeners handle both alike; no ACK is sent.
         */
        @Override
        public String handler(ProtoMessage msg) {
            String msgUuid = null;
            try {
                ShowLog.out("UserOfflineCb");
                Messages.UserOffLine rsp = Messages.UserOffLine.parseFrom(msg.getMsgBody().array());
                msgUuid = rsp.getMessageUuid();
                CChangeUserStateRequest req = new CChangeUserStateRequest();
                req.setMessageUuid(msgUuid);
                req.setFromUserId(rsp.getUserUuid());
                req.setUserState(ImUserState.OFF_LINE);
                for (ChangeUserStateRequestListener listener : getListeners(ChangeUserStateRequestListener.class)) {
                    listener.onResult(req);
                }
            } catch (InvalidProtocolBufferException ex) {
                ex.printStackTrace();
            }
            return msgUuid;
        }
    }

    private final class CameraInfomationListCb implements ProtoHandlerInterface {

        /**
         * Converts the camera list; the empty default is what response() gets if parsing fails. A
         * street name that is blank after trimming is replaced by a fixed placeholder label.
         */
        @Override
        public String handler(ProtoMessage msg) {
            String message_uuid = "";
            try {
                ShowLog.out("CameraInformationListCb ori:" + CommonUtils.bytesToHexString(msg.getMsgBody().array()));
                Messages.CameraInfoList list = Messages.CameraInfoList.parseFrom(msg.getMsgBody().array());
                message_uuid = list.getMessageUuid();
                List<Messages.CameraInfo> cameras = list.getCamerasList();
                ShowLog.out("CameraInfoListPtr size:" + cameras.size());
                McCameraInformationList msgUnsolicited = new McCameraInformationList();
                for (int i = 0; i < cameras.size(); i++) {
                    McCameraInformation infoData = new McCameraInformation();
                    Messages.CameraInfo camera = cameras.get(i);
                    infoData.setCamera_name(camera.getCameraName());
                    infoData.setCamera_online(camera.getCameraOnline());
                    infoData.setCameracontrolled(camera.getCameraControl());
                    infoData.setCameraid(camera.getCameraId());
                    infoData.setDevice_address(camera.getDeviceAddress());
                    infoData.setPort_number(camera.getPortNumber());
                    infoData.setResource_code(camera.getResourceCode());
                    infoData.setDevicelatitude(camera.getLatitude());
                    infoData.setDevicelongitude(camera.getLongitude());
                    if (camera.getStreetName() == null || "".equals(camera.getStreetName().trim())) {
                        infoData.setStreetname("其它街道");
                    } else {
                        infoData.setStreetname(camera.getStreetName());
                    }
                    infoData.setPtzaddress(camera.getPtzAddress());
                    msgUnsolicited.appendCameraInformationList(infoData);
                }
                for (CameraInfoListListener listener : getListeners(CameraInfoListListener.class)) {
                    listener.onResult(msgUnsolicited);
                }
            } catch (InvalidProtocolBufferException ex) {
                ex.printStackTrace();
            }
            return message_uuid;
        }
    }

    private final class CameraDefaultSchemeListCb implements ProtoHandlerInterface {

        /**
         * Converts preset schemes, each with its cameras built field by field as in
         * CameraInfomationListCb, including the placeholder for a blank street name.
         */
        @Override
        public String handler(ProtoMessage msg) {
            String message_uuid = "";
            try {
                ShowLog.out("CameraDefaultSchemeListCb ori:" + CommonUtils.bytesToHexString(msg.getMsgBody().array()));
                Messages.CameraDefaultSchemeList list = Messages.CameraDefaultSchemeList.parseFrom(msg.getMsgBody().array());
                message_uuid = list.getMessageUuid();
                List<Messages.CameraDefaultScheme> schemes = list.getSchemeList();
                ShowLog.out("CameraDefaultSchemeListPtr size:" + schemes.size());
                McCameraDefaultSchemeList msgUnsolicited = new McCameraDefaultSchemeList();
                for (int i = 0; i < schemes.size(); i++) {
                    McCameraDefaultScheme infoData = new McCameraDefaultScheme();
                    infoData.setScheme_name(schemes.get(i).getSchemeName());
                    List<Messages.CameraInfo> cameras = schemes.get(i).getCamerasList();
                    for (int j = 0; j < cameras.size(); j++) {
                        McCameraInformation cam = new McCameraInformation();
                        Messages.CameraInfo camera = cameras.get(j);
                        cam.setCamera_name(camera.getCameraName());
                        cam.setCamera_online(camera.getCameraOnline());
                        cam.setCameracontrolled(camera.getCameraControl());
                        cam.setCameraid(camera.getCameraId());
                        cam.setDevice_address(camera.getDeviceAddress());
                        cam.setPort_number(camera.getPortNumber());
                        cam.setResource_code(camera.getResourceCode());
                        cam.setDevicelatitude(camera.getLatitude());
                        cam.setDevicelongitude(camera.getLongitude());
                        if (camera.getStreetName() == null || "".equals(camera.getStreetName().trim())) {
                            cam.setStreetname("其他街道");
                        } else {
                            cam.setStreetname(camera.getStreetName());
                        }
                        cam.setPtzaddress(camera.getPtzAddress());
                        infoData.add_camera(cam);
                    }
                    msgUnsolicited.appendCameraDefaultSchemeList(infoData);
                }
                for (CameraDefaultSchemeListListener listener : getListeners(CameraDefaultSchemeListListener.class)) {
                    listener.onResult(msgUnsolicited);
                }
            } catch (InvalidProtocolBufferException ex) {
                ex.printStackTrace();
            }
            return message_uuid;
        }

    }

    private final class CameraStatusChangeCb implements ProtoHandlerInterface {

        /**
         * A camera status change carries only resource code, name and online flag; other camera
         * fields stay at their defaults.
         */
        @Override
        public String handler(ProtoMessage msg) {
            String message_uuid = "";
            try {
                ShowLog.out("CameraDefaultSchemeListCb ori:" + CommonUtils.bytesToHexString(msg.getMsgBody().array()));
                Messages.CameraStatusChangeNotice info = Messages.CameraStatusChangeNotice.parseFrom(msg.getMsgBody().array());
                McCameraInformation msgUnsolicited = new McCameraInformation();
                msgUnsolicited.setResource_code(info.getResourceCode());
                msgUnsolicited.setCamera_name(info.getCameraName());
                msgUnsolicited.setCamera_online(info.getCameraOnline());
                for (CameraStatusChangeListener listener : getListeners(CameraStatusChangeListener.class)) {
                    listener.onResult(msgUnsolicited);
                }
            } catch (InvalidProtocolBufferException ex) {
                ex.printStackTrace();
            }
            return message_uuid;
        }

    }

    private final class UserInfoChangedNotifyCb implements ProtoHandlerInterface {

        /**
         * A friend's profile change: listeners run first and the friend list is updated
         * afterwards, so during the callback DataManager still holds the old profile.
         */
        @Override
        public String handler(ProtoMessage msg) {
            try {
                ShowLog.out("UserInfoChangedNotifyPtr");
                Messages.UserInfoChangedNotify rsp = Messages.UserInfoChangedNotify.parseFrom(msg.getMsgBody().array());
                CUserInfoChangedNotify req = new CUserInfoChangedNotify();
                req.setFromUserId(rsp.getFromUserUuid());
                req.setToUserId(rsp.getToUserUuid());
                req.setUserBasicInfo(getUserInfo(rsp.getBasicInfo()));
                for (UserInfoChangedNotifyListener listener : getListeners(UserInfoChangedNotifyListener.class)) {
                    listener.onResult(req);
                }
                DataManager.getInstance().getFriendInfoList().updateFriendBasicInfo(req.getUserBasicInfo());
            } catch (InvalidProtocolBufferException ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }


    private final class ChangeUserInfoRequestCb implements ProtoHandlerInterface {

        /**
         * Profile change pushed by the server. For a known friend the avatar flag compares stored
         * and new avatar ids, and the friend list is updated before listeners run; for anyone else
         * the flag is false and nothing is stored.
         */
        @Override
        public String handler(ProtoMessage msg) {
            try {
                ShowLog.out("ChangeUserInfoRequestPtr");
                Messages.ChangeUserInfoRequest rsp = Messages.ChangeUserInfoRequest.parseFrom(msg.getMsgBody().array());
                CUserInfoChangedNotify req = new CUserInfoChangedNotify();
                req.setFromUserId(rsp.getUserUuid());
                req.setToUserId(ImDataManager.getInstance().getUserInfo().getUserUuid());
                req.setUserBasicInfo(getUserInfo(rsp.getBasicInfo()));
                req.setmGroupUuid(rsp.getGroupUuid());

                // 判断：好友头像是否修改
                if (DataManager.getInstance().getFriendInfoList().getFriendInfo(rsp.getUserUuid()) != null) {
                    if (DataManager.getInstance().getFriendInfoList().getFriendInfo(rsp.getUserUuid()).getUserInfo().getAvatarID().equals(rsp.getBasicInfo().getAvatarID())) {
                        req.setmAvatarChanged(false);
                    } else {
                        req.setmAvatarChanged(true);
                    }
                    DataManager.getInstance().getFriendInfoList().updateFriendBasicInfo(req.getUserBasicInfo());
                } else {
                    req.setmAvatarChanged(false);
                }
                for (UserInfoChangedNotifyListener listener : getListeners(UserInfoChangedNotifyListener.class)) {
                    listener.onResult(req);
                }
            } catch (InvalidProtocolBufferException ex) {
                ex.printStackTrace();
            }

            return null;
        }

    }

    private final class UpdateGroupInfoCb implements ProtoHandlerInterface {

        /**
         * Group info update carrying only avatar id, name and uuid; other group fields stay at
         * their defaults.
         */
        @Override
        public String handler(ProtoMessage msg) {
            try {
                Messages.UpdateGroupInfo rsp = Messages.UpdateGroupInfo.parseFrom(msg.getMsgBody().array());
                ImGroupInfo info = new ImGroupInfo();
                info.setmGroupAvatarId(rsp.getAvatarId());
                info.setGroupName(rsp.getGroupName());
                info.setGroupUuid(rsp.getGroupUuid());
                for (GroupInfoChangedNotifyListener listener : getListeners(GroupInfoChangedNotifyListener.class)) {
                    listener.onResult(info);
                }
            } catch (InvalidProtocolBufferException ex) {
                ex.printStackTrace();
            }

            return null;
        }

    }

    private final class PositionMessageCb implements ProtoHandlerInterface {

        /**
         * Position update for a user, passed on with session, device, coordinates, uuid and
         * timestamp.
         */
        @Override
        public String handler(ProtoMessage msg) {
            try {
                Messages.PositionMessage rsp = Messages.PositionMessage.parseFrom(msg.getMsgBody().array());
                ImLocationInfo info = new ImLocationInfo(rsp.getUserUuid(), rsp.getSessionUuid(), rsp.getDeviceID(),
                        rsp.getLongitude(), rsp.getLatitude(), rsp.getMessageUuid(),Long.valueOf(rsp.getTimestamp()));
                for (LocationInfoListener listener : getListeners(LocationInfoListener.class)) {
                    listener.onResult(info);
                }
            } catch (InvalidProtocolBufferException ex) {
                ex.printStackTrace();
            }
            return null;
        }

    }
    private final class PostFileRequestResponseCb implements ProtoHandlerInterface {

        /**
         * Three outcomes by MD5: ready with an offset below the length starts or resumes slicing;
         * an offset equal to the length means the server has the whole file, so only the finished
         * slice goes; any other reply fails the upload. With 1,000,000 bytes, ready and offset 0
         * uploads everything, offset 1,000,000 skips to the end, and offset 1,200,000 fails. An
         * unknown MD5 is ignored.
         */
        @Override
        public String handler(ProtoMessage msg) {
            try {
                Messages.PostFileRequestResponse rsp = Messages.PostFileRequestResponse.parseFrom(msg.getMsgBody().array());
                FileOutService fos = (FileOutService)mFileSendManager.get(rsp.getMd5());
                if (fos != null && rsp.getReadyToReceive() && rsp.getOffset() < fos.getmFileLength()) {
                    // postFileRequestResponse sends the first slice; the announcing chat message
                    // follows before the remaining slices, with a new uuid. Avatar uploads
                    // announce nothing.
                    fos.postFileRequestResponse(rsp);

                    //send message
                    if(fos.isAvatar == true){
                        // do nothing
                    } else {
                        if(fos.isGroup == false){
                            sendFileMessage(fos.uuid, fos.mContent, CommonUtils.getUUID(), fos.fileInfoBuilder, fos.mFType);
                        } else{
                            sendGroupFileMessage(fos.uuid, fos.mContent, CommonUtils.getUUID(), fos.fileInfoBuilder, fos.mFType);
                        }
                    }
                } else if(fos!= null && rsp.getOffset() == fos.getmFileLength()){
                    // The whole file is already on the server, so only the closing slice is sent,
                    // which reports a successful finish, and then the message.
                    fos.sendLastFileSlice();
                    //send message
                    if(fos.isAvatar == true){
                        // do nothing
                    } else {
                        if(fos.isGroup == false){
                            sendFileMessage(fos.uuid, fos.mContent, CommonUtils.getUUID(), fos.fileInfoBuilder, fos.mFType);
                        } else{
                            sendGroupFileMessage(fos.uuid, fos.mContent, CommonUtils.getUUID(), fos.fileInfoBuilder, fos.mFType);
                        }
                    }
                } else if(fos != null) {
                    // Not ready, or an offset past the end: the upload ends with failure.
                    fos.destroy(false);
                }
            } catch (InvalidProtocolBufferException ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

	
	private  final class SearchRequestResponseCb implements ProtoHandlerInterface{

		/**
		 * Search results: each group comes with its creator's profile, users are converted one by
		 * one, and the reply is keyed by the search's uuid.
		 */
		@Override
		public String handler(ProtoMessage msg) {
			String msgUuid = null;
			try{
				ShowLog.out("SearchRequestResponsePtr");
				Messages.SearchRequestResponse rsp = Messages.SearchRequestResponse.parseFrom(msg.getMsgBody().array());
				msgUuid  = rsp.getSearchMessageUuid();
				CSearchRequestResponse req = new CSearchRequestResponse();
				req.setMessageUuid(msgUuid);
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
				e.printStackTrace();
			}
			return msgUuid;
		}
		
	}
	
	private  final class UsersNearbyResponseCb implements ProtoHandlerInterface{

		/**
		 * Nearby users: every position becomes an entry, with a profile attached only when the
		 * position carries basic info.
		 */
		@Override
		public String handler(ProtoMessage msg) {
			String msgUuid = null;
			try{
				ShowLog.out("UsersNearbyResponseCb");
				Messages.UsersNearbyResponse rsp = Messages.UsersNearbyResponse.parseFrom(msg.getMsgBody().array());
				msgUuid = rsp.getMessageUuid();
				CUsersNearbyResponse req = new CUsersNearbyResponse();
				req.setmMessageUuid(msgUuid);
				req.setUserPositionsCount(rsp.getUserPositionsCount());
				List<Messages.PositionMessage> positionMessageList = rsp.getUserPositionsList();
				Log.e("fc", "msgUuidresponse:"+msgUuid);
				for(Messages.PositionMessage pos :positionMessageList){
				    ImUserPositionMessage positionMessage =new ImUserPositionMessage(pos.getUserUuid(),pos.getSessionUuid(),pos.getDeviceID(),pos.getLongitude(),pos.getLatitude(),pos.getMessageUuid(),pos.getTimestamp());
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

		/**
		 * A friend removed this user: acked first, then listeners get the remover's uuid;
		 * DataManager's friend list is not changed here.
		 */
		@Override
		public String handler(ProtoMessage msg) {
			String msgUuid = null;
			try{
				ShowLog.out("DeleteFriendRequestCb");
				Messages.DeleteFriendRequest rsp = Messages.DeleteFriendRequest.parseFrom(msg.getMsgBody().array());
				msgUuid  = rsp.getHead().getMessageUuid();
				Messages.ReliableMessageACK.Builder ack = Messages.ReliableMessageACK.newBuilder();
				ack.setMessageUuid(msgUuid);
				sendUserMessage(ack.build());
				long uuid = rsp.getHead().getFromUserUuid();
				for(DeleteFriendRequestListener listener :getListeners(DeleteFriendRequestListener.class)){
					listener.onResult(uuid);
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
	
	private final class AddFriendRequestResponseCb implements ProtoHandlerInterface{

		/**
		 * Reply to a friend request this user sent: ACK first, then the answer with the
		 * responder's profile and the reliable header.
		 */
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
				// When the request is agreed, the friend is added to the shared DataManager list
				// before the listeners run, so listeners already see it there. This needs
				// getmUserBasicInfo() to be non-null when init and getUserDisplayName are called.
				if (ImRequestResponseType.AGREE.equals(req.getRequestResponse())) {
					ImFriendInfo friendInfo = new ImFriendInfo();
					friendInfo.init(req.getmUserBasicInfo());
					friendInfo.setmDisplayName(req.getmUserBasicInfo().getUserDisplayName());
					DataManager.getInstance().getFriendInfoList().appendFriendInfo(friendInfo);
				}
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

		/**
		 * Incoming friend request: ACK first, then listeners get applicant, target, profile and
		 * header; the answer is sent later with addFriendRequestResponse.
		 */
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

		/**
		 * Accepts this message type without parsing it.
		 */
		@Override
		public String handler(ProtoMessage msg) {
			return null;
		}
	}
	
	private  final class  GroupMemberStateMessageCb implements ProtoHandlerInterface{

		/**
		 * A group member's state change, converted by number; no ACK is sent.
		 */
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

		/**
		 * Accepts this message type without parsing it.
		 */
		@Override
		public String handler(ProtoMessage msg) {
			return null;
		}

	}
	
	
	private  final class InviteUserToGroupRequestResponseCb implements ProtoHandlerInterface{

		/**
		 * Answer to a group invitation this user sent: ACK, then listeners get sender, group,
		 * answer, the group agreed to and the responder's profile.
		 */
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
				reqrsp.setGroupUuid(rsp.getHead().getToGroupUuid());
				reqrsp.setMessageUuid(msgUuid);
				reqrsp.setToUserId(rsp.getHead().getToUserUuid());
				reqrsp.setRequestResponse(ImRequestResponseType.valueOf(rsp.getResponseValue()));
				reqrsp.setAgreeGroupUuid(rsp.getAgreeGroupUuid());
				reqrsp.setImUserInfo((getUserInfo(rsp.getUserInfo())));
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

		/**
		 * Invitation to a group: ACK, then listeners get inviter, group description and header;
		 * inviteUserToGroupResponse sends the answer.
		 */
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

		/**
		 * A group's member list. Before the list is delivered, a GetGroupMemberStateRequest for
		 * the same group is sent, so member states arrive later as separate messages. Each member
		 * keeps its uuid and converted profile.
		 */
		@Override
		public String handler(ProtoMessage msg) {
			try {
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

		/**
		 * Answer to a join application: ACK, then listeners get the group, the answering user's
		 * uuid from the head's sender, the applicant and the decision.
		 */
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
	


	// 玩转通信：收到加群邀请
	@SuppressWarnings("deprecation")
	private final class JoinGroupRequestCb implements ProtoHandlerInterface {

		/**
		 * A join application addressed to this user: ACK first, then applicant and group are
		 * reported; joinGroupRequestResponse sends the answer.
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
				sendUserMessage(ack.build());

				CJoinGroupRequest req = new CJoinGroupRequest();
				// For a join request, the group uuid is taken from the header's to-group field.
				req.setGroupUuid(rsp.getHead().getToGroupUuid());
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
		/**
		 * Result of createGroup: group fields, answer and uuid go to listeners, and the timestamp
		 * is stored when non-zero.
		 */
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
		/**
		 * Incoming group message, including group control types: content, type by number, header,
		 * sender profile and file description are delivered, then the timestamp is stored.
		 */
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
		/**
		 * The group list: each group is converted and, in the same loop, an ON_LINE state for this
		 * user is sent to that group, so N groups produce N state messages before listeners run.
		 */
		@Override
		public String handler(ProtoMessage msg) {
			try {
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
					mList.appendGroupInfo(infoData);
					// Report this user as online in the group.
					 Messages.GroupMemberStateMessage.Builder groupStateBuilder=Messages.GroupMemberStateMessage.newBuilder();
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

		/**
		 * The friend list replaces DataManager's list entirely: it is cleared, rebuilt from the
		 * message, then handed to listeners. An empty message empties the list, after which
		 * ChangeUserStateRequest sends nothing.
		 */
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
					for (Messages.ContactMethods contactMethods : contMeth) {
						infoData.getUserInfo().addContact(
								contactMethods.getContactMethodName(),
								contactMethods.getContactMethodAccount());
					}
					DataManager.getInstance().getFriendInfoList()
							.appendFriendInfo(infoData);
				}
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

		/**
		 * One-to-one message: no ACK is sent here; content, type by number, admin flag, sender
		 * profile and file description are delivered, then the chosen timestamp is stored.
		 */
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
				if (rsp.getHead().getFromUserUuid() == (ImDataManager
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
		/**
		 * Registration result: only AGREE stores the new user and session in DataManager and sends
		 * ClientReady; other answers carry just the reason and the answer. Listeners get the
		 * result either way.
		 */
		@Override
		public String handler(ProtoMessage msg) {
			try {
				Messages.RegisterRequestResponse rsp = Messages.RegisterRequestResponse
						.parseFrom(msg.getMsgBody().array());

				// Notify other UI to process register response
				CRegisterRequestResponse registerResponse = new CRegisterRequestResponse();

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
		/**
		 * Login result. On success it stores the user, sends ClientReady with the last-message
		 * timestamp, records the clock offset, clears the upload table and sets the state to
		 * connected, then listeners get the result; on refusal only the error type is reported.
		 */
		@Override
		public String handler(ProtoMessage msg) {
			try {
				Messages.LoginRequestResponse rsp = Messages.LoginRequestResponse
						.parseFrom(msg.getMsgBody().array());

				// Notify other UI to process login response
				CLoginRequestResponse loginResponse = new CLoginRequestResponse();

				Log.e("MessageManager",
						"handler: LoginResponseCb 1786" + rsp.getLoginAllowed());
				if (rsp.getLoginAllowed()) {
					setUserInfoByLogin(rsp);
					loginResponse.setUserUuid(rsp.getBasicInfo().getUserUuid());
					// The session uuid was saved in the codec by RC4SeedCb during the handshake.
					String strSessionUuid = mCodec.getSessionUuid();
					loginResponse.setSessionUuid(strSessionUuid);
					loginResponse.setUserInfo(getUserInfo((rsp.getBasicInfo())));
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
					clientReadyBuilder.setLastMessageTimestamp(lastMessageTimestamp);
					ShowLog.out("login time = "+lastMessageTimestamp);
					// When no earlier timestamp was given to loginOnServer, the server's login
					// timestamp is stored instead.
					if (lastMessageTimestamp <= 0) {
						setTime(rsp.getTimestamp());
					}
					// The offset is server time minus local time in microseconds (milliseconds ×
					// 1000); for example a server value of 5,000,000,200 against a local 5,000,000
					// ms gives 200.
					DataManager.getInstance().getConnInfo().setmTimestampOffset(rsp.getTimestamp()-(System.currentTimeMillis()*1000));
					clientReadyBuilder.setClientReady(true);

					// 清除文件发送管理器
					mFileSendManager.clear();
					// 调用发送协议包函数
					sendUserMessage(clientReadyBuilder.build());
					// Connected is set only after ClientReady has been handed to the codec, and
					// before listeners hear the login result.
					setConnectionState(null, ConnectionState.connected);
				} else {
					loginResponse.setLoginAllowed(rsp.getLoginAllowed());
					loginResponse
							.setErrorType(CLoginRequestResponse.ErrorType
									.valueOf(rsp.getErrorTypeValue()));
				}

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
		/**
		 * A stored file's description, as asked for with getFileByMD5; this message has no sender
		 * uuid, so that field stays at its default.
		 */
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
		/**
		 * Assigned channel numbers plus the media server address and port for a conference;
		 * McChannelNumberInfoAck is the method that acknowledges it.
		 */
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
		/**
		 * Invitee's answer to an invitation; like the media handlers below, it returns null.
		 */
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
		/**
		 * Confirms the invitation reached the invitee.
		 */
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
		/**
		 * Conference creation result with id, host, key, success flag and type by number.
		 */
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
		/**
		 * Reported as a MessageAckListener result carrying only the uuid.
		 */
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
		/**
		 * Final result of an invitation, with the answer converted by number.
		 */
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
		/**
		 * Request to be monitored by another user, passed on with its key.
		 */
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
		/**
		 * Current members of a conference with their channel numbers.
		 */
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
		/**
		 * Media source ids the server pushes to a user; McPushMediaAck acknowledges it.
		 */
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
		/**
		 * Monitor conference created, with the monitored user's uuid.
		 */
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
		/**
		 * Another user joined a conference, with channels and inviter.
		 */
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
		/**
		 * Invitation to a conference, carrying type and key.
		 */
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
		/**
		 * Forwarded result of adding a PSTN user.
		 */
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
		/**
		 * Result of McConferenceAddPSTNUserRequest.
		 */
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
		/**
		 * A PSTN user came online with channel numbers.
		 */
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
		/**
		 * Quit acknowledgement, reported to MessageAckListener like McUserOnlineACKCb.
		 */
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
		/**
		 * A user left a conference.
		 */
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
		/**
		 * Result of McMediaControlRequest.
		 */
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
