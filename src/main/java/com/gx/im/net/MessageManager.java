package com.gx.im.net;

import android.content.SharedPreferences;
import android.util.Log;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.gx.im.data.ConnectionState;
import com.gx.im.data.ImClientType;
import com.gx.im.data.ImConferenceNotice;
import com.gx.im.data.ImUserInfo;
import com.gx.im.data.McOption;
import com.gx.im.listener.ErrorInfoListener;
import com.gx.im.listener.McConferenceClosedListener;
import com.gx.im.listener.PingListener;
import com.gx.im.listener.UpdateVersionListener;
import com.gx.im.message.CUpdateVersionInfo;
import com.gx.im.proto.ProtoHandlerInterface;
import com.gx.im.proto.ProtoMessage;
import com.gx.im.util.MediaFile;
import com.gx.im.util.ShowLog;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import mediaserver.MediaProtocol;

import trantor.Messages;

public class MessageManager {
    
    private static final String TAG = "MessageManager";
    
    private ConnectionManager           mConnClient         = null;
    
    private CodecManager                mCodec              = null;
    
    private Hashtable<String, ProtoHandlerInterface> mProtoDispatcher = null; 
    
    private ConnectionState       connectionState   = ConnectionState.offline;
    private String                      curUserId         = null;
    private String                      curUserName       = null;
    private String                      curPassword       = null;
    private String                      curDomain         = null;
    private long                        lastMessageTimestamp = 0;
    
    public SharedPreferences            mSp;
    
    private String dirPathPicture = null;
    private String dirPathVideo   = null;
    private String dirPathAudio   = null;
    private String dirPathFile    = null;
    private Map<Class<? extends HighLayerCallback>, Collection<? extends HighLayerCallback>> mapHighLayerCblist = new HashMap<Class<? extends HighLayerCallback>, Collection<? extends HighLayerCallback>>();
    
    /**
     * Hashtable rejects null keys and values. The md5 keys read from protobuf messages are never
     * null, since protobuf string getters return "" when the field is unset.
     */
    private final Hashtable<String, Object> mFileSendManager = new Hashtable<String, Object> ();
    private final Hashtable<String, Object> mFileRecvManager = new Hashtable<String, Object> ();
    
    public MessageManager(){
        mConnClient = new ConnectionManager();
        mCodec = new CodecManager();
        
        // The connection and the codec hold references to each other, and the codec calls back
        // into this manager. All three links must be set before connectToServer, or incoming data
        // has nowhere to go.
        mConnClient.setCodec(mCodec);
        mCodec.setTcpClient(mConnClient);
        mCodec.setMessageManager(this);
        
        // Incoming messages are routed by the protobuf full type name. Each name maps to exactly
        // one handler, and a second put with the same name replaces the first. A message type with
        // no entry here has no handler in this table.
        mProtoDispatcher = new Hashtable<String, ProtoHandlerInterface>();
        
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
        mProtoDispatcher.put(MediaProtocol.ChannelNumberInfo.getDescriptor().getFullName(), new McChannelNumberInfoCb());
        mProtoDispatcher.put(MediaProtocol.UserOnlineACK.getDescriptor().getFullName(), new McUserOnlineACKCb());
        
        ///////////////////////////////////////////////////////////////////
        mProtoDispatcher.put(Messages.CameraInfoList.getDescriptor().getFullName(), new CameraInfomationListCb());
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
        
        mProtoDispatcher.put(MediaProtocol.LastConferenceList.getDescriptor().getFullName(), new LastConferenceListCb());
        mProtoDispatcher.put(MediaProtocol.FriendMonitorConferenceList.getDescriptor().getFullName(), new FriendMonitorConferenceListCb());
        
        mProtoDispatcher.put(MediaProtocol.ConferenceClosed.getDescriptor().getFullName(), new ConferenceClosedCb());
    }
    //设置存储路径
    public void setStoragePathPicture(String path) {
    	dirPathPicture = path;
    }
    public void setStoragePathVideo(String path) {
    	dirPathVideo = path;
    }
    //路径赋值
    public void setDirPathAudio(String dirPathAudio) {
		this.dirPathAudio = dirPathAudio;
	}
    public void setDirPathFile(String dirPathFile) {
    	this.dirPathFile = dirPathFile;
    }
	//获存储路径
    public String getStoragePath(String type) {
    	// An empty type, or a type MediaFile does not recognise, goes to the general file
    	// directory. Any recognised type that is neither audio nor video goes to the picture
    	// directory. The result is null for any directory whose setter was never called.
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
        // This only stores the address in the connection manager. It takes effect on the next
        // connectToServer.
        Log.e(TAG, "setServerParam: ");
        this.mConnClient.setServerParam(ipAddress, port);
    }
    
    public void connectToServer() {
        Log.e(TAG, "connectToServer: ");
        this.mConnClient.connect();
    }
    
    /**
     * The connection is closed before the codec state is cleared. Clearing first could let data
     * still arriving be decoded against emptied state.
     */
    public void disconnectToServer() {
        this.mConnClient.disconnect();
        this.mCodec.clearData();
    }
    
    //------------------------------------------------------------------------------------------------
    protected void sendUserMessage(GeneratedMessageV3 msg) {
        // Both overloads hand the message straight to the codec; the overload below also passes a
        // message uuid to it.
        this.mCodec.sendUserMessage(msg);
    }
    protected void sendUserMessage(GeneratedMessageV3 msg, String msgUuid) {
        this.mCodec.sendUserMessage(msg, msgUuid);
    }
    protected Messages.UserBasicInfo getUserBasicInfo(ImUserInfo localUser) {
        // Generated protobuf setters throw NullPointerException on null. Every string field of
        // localUser must therefore be non-null, including each contact key and value.
        Messages.UserBasicInfo.Builder basicInfo = Messages.UserBasicInfo.newBuilder();
        basicInfo.setUserUuid(localUser.getUserUuid());
        basicInfo.setAvatarID(localUser.getAvatarID());
        basicInfo.setSignature(localUser.getSignature());
        basicInfo.setUserID(localUser.getUserId());
        basicInfo.setUserName(localUser.getUserName());
        basicInfo.setUserOrg(localUser.getUserOrg());
        basicInfo.setTalkgroupUuid(localUser.getTalkgroupUuid());
        basicInfo.setUserType(localUser.getUserType().getValue());
        
        // Each contact entry becomes one ContactMethods entry, in the map's iteration order.
        for (Map.Entry<String, String> contact : localUser.getContacts().entrySet()) {
            Messages.ContactMethods.Builder contactMethods = Messages.ContactMethods.newBuilder();
            contactMethods.setContactMethodName(contact.getKey());
            contactMethods.setContactMethodAccount(contact.getValue());
            basicInfo.addContactMethods(contactMethods);
        }
        return basicInfo.build();
    }
    protected Messages.UserBasicInfo getUserBasicInfo(ImUserInfo localUser, long type) {
        // Same as the overload above, except the user type comes from the caller instead of
        // localUser.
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
    protected ImUserInfo getUserInfo(Messages.UserBasicInfo basicInfo) {
        // User type is not read from basicInfo here; only the fields below and the contact list
        // are copied.
        ImUserInfo localInfo = new ImUserInfo();
        localInfo.setUserUuid(basicInfo.getUserUuid());
        localInfo.setAvatarID(basicInfo.getAvatarID());
        localInfo.setSignature(basicInfo.getSignature());
        localInfo.setUserId(basicInfo.getUserID());
        localInfo.setUserName(basicInfo.getUserName());
        localInfo.setUserOrg(basicInfo.getUserOrg());
        localInfo.setTalkgroupUuid(basicInfo.getTalkgroupUuid());
        // Contacts are added in message order. Duplicate method names are passed on to addContact
        // as they arrive.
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
         * Every handler parses the whole backing array of the message body. A parse failure is
         * printed and the message is dropped. Handlers always return null.
         */
        @Override
        public String handler(ProtoMessage msg) {
            try {
                Messages.ConnShutdown rsp = Messages.ConnShutdown.parseFrom(msg.getMsgBody().array());
                // The raw enum number is converted without a range check, so listeners receive
                // whatever valueOf yields for it.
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
    
    /**
     * Only the server timestamp is forwarded. Nothing is sent back from here.
     */
    private final class PingCb implements ProtoHandlerInterface {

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

        @Override
        public String handler(ProtoMessage msg) {
            try {
                Messages.CheckVersionResponse rsp = Messages.CheckVersionResponse.parseFrom(msg.getMsgBody().array());
                CUpdateVersionInfo versionInfo = new CUpdateVersionInfo();
                // The device type is converted from its raw number in the same way as the error
                // info in ConnShutdownCb.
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
    
    /**
     * Listeners get a notice carrying only the conference id.
     */
    private final class ConferenceClosedCb implements ProtoHandlerInterface {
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

        @Override
        public String handler(ProtoMessage msg) {
            try {
                ShowLog.out("FileSliceAckCb");
                Messages.FileSliceAck rsp = Messages.FileSliceAck.parseFrom(msg.getMsgBody().array());
                
                // The timestamp is only written to the error log and has no effect on the upload.
                SimpleDateFormat time=new SimpleDateFormat("mm：ss：SSS");
                Log.e(TAG, "1-----handler:   "+time.format(new Date()));
                
                String md5        = rsp.getMd5();
                // Uploads are tracked by file md5. Any value stored in mFileSendManager must be a
                // FileOutService, or this cast throws ClassCastException. An ack whose md5 has no
                // registered upload is logged and dropped.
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
         * This response is only logged; download state changes only when FileSliceCb receives
         * slices.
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

        @Override
        public String handler(ProtoMessage msg) {
            try {
                ShowLog.out("FileSliceCb");
                Messages.FileSlice rsp     = Messages.FileSlice.parseFrom(msg.getMsgBody().array());
                
                // Downloads are tracked by file md5. Any value stored in mFileRecvManager must be
                // a FileInService. A slice whose md5 has no registered download is dropped without
                // a log line.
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
}
