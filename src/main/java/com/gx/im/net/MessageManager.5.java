package com.gx.im.net;
import android.util.Log;
import com.google.protobuf.InvalidProtocolBufferException;
import com.gx.im.data.DataManager;
import com.gx.im.data.ImClientType;
import com.gx.im.data.ImGroupInfo;
import com.gx.im.data.ImLocationInfo;
import com.gx.im.data.ImUserState;
import com.gx.im.data.McCameraDefaultScheme;
import com.gx.im.data.McCameraDefaultSchemeList;
import com.gx.im.data.McCameraInformation;
import com.gx.im.data.McCameraInformationList;
import com.gx.im.data.McOption;
import com.gx.im.listener.CameraDefaultSchemeListListener;
import com.gx.im.listener.CameraInfoListListener;
import com.gx.im.listener.CameraStatusChangeListener;
import com.gx.im.listener.ChangeUserStateRequestListener;
import com.gx.im.listener.ErrorInfoListener;
import com.gx.im.listener.GroupInfoChangedNotifyListener;
import com.gx.im.listener.LocationInfoListener;
import com.gx.im.listener.MessageAckListener;
import com.gx.im.listener.PingListener;
import com.gx.im.listener.UpdateVersionListener;
import com.gx.im.listener.UserInfoChangedNotifyListener;
import com.gx.im.message.CAckMessage;
import com.gx.im.message.CChangeUserStateRequest;
import com.gx.im.message.CUpdateVersionInfo;
import com.gx.im.message.CUserInfoChangedNotify;
import com.gx.im.proto.ProtoHandlerInterface;
import com.gx.im.proto.ProtoMessage;
import com.gx.im.sdk.ImDataManager;
import com.gx.im.util.CommonUtils;
import com.gx.im.util.ShowLog;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import trantor.Messages;

/**
 * 消息管理类，用于分发处理等。
 */
public class MessageManager {

    /**
     * Outgoing transfers keyed by file md5. Values are FileOutService objects, cast on lookup.
     * Hashtable synchronizes each call, so handlers on other threads can read it while entries are
     * added or removed.
     */
    private final Hashtable<String, Object> mFileSendManager = new Hashtable<String, Object>();
    /**
     * Incoming transfers keyed by file md5. Values are FileInService objects.
     */
    private final Hashtable<String, Object> mFileRecvManager = new Hashtable<String, Object>();

    private final class CheckVersionResponseCb implements ProtoHandlerInterface {

        @Override
        public String handler(ProtoMessage msg) {
            try {
                // array() returns the whole backing array of the body buffer, ignoring position
                // and limit, so the body must fill its array exactly. Only parse errors are
                // caught; exceptions from listeners or enum mapping propagate to the caller.
                Messages.CheckVersionResponse rsp = Messages.CheckVersionResponse.parseFrom(msg.getMsgBody().array());
                CUpdateVersionInfo versionInfo = new CUpdateVersionInfo();
                // The raw wire value is mapped, so ImClientType must share the protocol's
                // numbering.
                versionInfo.setClientType(ImClientType.valueOf(rsp.getDeviceTypeValue()));
                versionInfo.setClientVersion(rsp.getClientVersion());
                versionInfo.setUrl(rsp.getUrl());
                versionInfo.setFileLength(rsp.getFileLength());
                for (UpdateVersionListener listener : getListeners(UpdateVersionListener.class)) {
                    listener.onResult(versionInfo);
                }
            } catch (InvalidProtocolBufferException ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    private final class ConnShutdownCb implements ProtoHandlerInterface {

        @Override
        public String handler(ProtoMessage msg) {
            try {
                Messages.ConnShutdown rsp = Messages.ConnShutdown.parseFrom(msg.getMsgBody().array());
                // The shutdown reason is passed on as an ErrorInfo built from the raw wire value.
                McOption.ErrorInfo errorInfo = McOption.ErrorInfo.valueOf(rsp.getErrorInfoValue());
                for (ErrorInfoListener listener : getListeners(ErrorInfoListener.class)) {
                    listener.onResult(errorInfo);
                }
            } catch (InvalidProtocolBufferException ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    private final class PingCb implements ProtoHandlerInterface {

        @Override
        public String handler(ProtoMessage msg) {
            try {
                Messages.Ping rsp = Messages.Ping.parseFrom(msg.getMsgBody().array());
                for (PingListener listener : getListeners(PingListener.class)) {
                    // Listeners receive the server's ping timestamp as sent; no reply is sent
                    // here.
                    listener.onPing(rsp.getPingTimestamp());
                }
            } catch (InvalidProtocolBufferException ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    private final class ReliableMessageACKCb implements ProtoHandlerInterface {
        @Override
        public String handler(ProtoMessage msg) {
            // Returns the acked message uuid, or null if the body does not parse.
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

                // A zero timestamp means the ack carried no time, so the clock is only set from
                // nonzero values. Listeners see the ack before the time is updated.
                if(rsp.getTimestamp() != 0){
                    setTime(rsp.getTimestamp());
                }
            } catch (InvalidProtocolBufferException ex) {
                ex.printStackTrace();
            }
            // Shared shape of these handlers: parse, map to an app-level object, call every
            // listener of the matching type in turn on this thread, then return a message uuid or
            // null.
            return msgUuid;
        }
    }

    private final class ChangeUserStateRequestCb implements ProtoHandlerInterface {

        @Override
        public String handler(ProtoMessage msg) {
            String msgUuid = null;
            try {
                ShowLog.out("ChangeUserStateRequestPtr");
                Messages.ChangeUserStateRequest rsp = Messages.ChangeUserStateRequest.parseFrom(msg.getMsgBody().array());
                msgUuid = rsp.getMessageUuid();
                // The ack is sent before the state is mapped, so the sender is acknowledged even
                // if the state conversion or a listener throws. A body that fails to parse sends
                // no ack and returns null.
                sendAckMessage(msgUuid);
                CChangeUserStateRequest req = new CChangeUserStateRequest();
                req.setMessageUuid(msgUuid);
                req.setFromUserId(rsp.getFromUserUuid());
                // Uses the enum's wire number, so ImUserState must match the protocol numbering.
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

        @Override
        public String handler(ProtoMessage msg) {
            String msgUuid = null;
            try {
                ShowLog.out("UserOfflineCb");
                Messages.UserOffLine rsp = Messages.UserOffLine.parseFrom(msg.getMsgBody().array());
                msgUuid = rsp.getMessageUuid();
                // Going offline reuses the change-user-state listeners with a fixed OFF_LINE
                // state. Unlike a state change request, no ack is sent here.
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

        @Override
        public String handler(ProtoMessage msg) {
            // Starts empty rather than null, so a parse failure returns an empty uuid.
            String message_uuid = "";
            try {
                ShowLog.out("CameraInformationListCb ori:" + CommonUtils.bytesToHexString(msg.getMsgBody().array()));
                Messages.CameraInfoList list = Messages.CameraInfoList.parseFrom(msg.getMsgBody().array());
                message_uuid = list.getMessageUuid();
                // An empty camera list still produces an empty result that is delivered to every
                // listener.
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
                    // Protobuf string getters return an empty string rather than null, so the trim
                    // check decides: a blank or whitespace-only street name gets a fixed
                    // placeholder name.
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
                // Each scheme keeps the server's camera order, and the same blank street name
                // fallback applies to each camera.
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

        @Override
        public String handler(ProtoMessage msg) {
            // The status notice carries no message uuid, so this always returns an empty string.
            String message_uuid = "";
            try {
                ShowLog.out("CameraDefaultSchemeListCb ori:" + CommonUtils.bytesToHexString(msg.getMsgBody().array()));
                Messages.CameraStatusChangeNotice info = Messages.CameraStatusChangeNotice.parseFrom(msg.getMsgBody().array());
                // Only resource code, name and online state are filled; the other camera fields
                // keep their defaults.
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
                // Runs after every listener has returned, so a listener reading the friend list
                // still sees the previous basic info. A listener that throws skips this update.
                DataManager.getInstance().getFriendInfoList().updateFriendBasicInfo(req.getUserBasicInfo());
            } catch (InvalidProtocolBufferException ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }


    private final class ChangeUserInfoRequestCb implements ProtoHandlerInterface {

        @Override
        public String handler(ProtoMessage msg) {
            try {
                ShowLog.out("ChangeUserInfoRequestPtr");
                Messages.ChangeUserInfoRequest rsp = Messages.ChangeUserInfoRequest.parseFrom(msg.getMsgBody().array());
                CUserInfoChangedNotify req = new CUserInfoChangedNotify();
                req.setFromUserId(rsp.getUserUuid());
                // The target is always the signed-in user, since this request has no recipient
                // field.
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
                    // The cache is updated before listeners run, so they see the new info. In
                    // UserInfoChangedNotifyCb the update comes after the listeners.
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

        @Override
        public String handler(ProtoMessage msg) {
            try {
                Messages.PositionMessage rsp = Messages.PositionMessage.parseFrom(msg.getMsgBody().array());
                // The timestamp is boxed because ImLocationInfo takes a Long.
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

        @Override
        public String handler(ProtoMessage msg) {
            try {
                Messages.PostFileRequestResponse rsp = Messages.PostFileRequestResponse.parseFrom(msg.getMsgBody().array());
                FileOutService fos = (FileOutService)mFileSendManager.get(rsp.getMd5());
                // Three outcomes keyed on the reported offset: below the file length and ready
                // means the upload resumes from that offset; equal to the length means the server
                // already holds every byte; anything else (not ready, or an offset past the end)
                // ends the task as failed. An md5 with no registered sender is ignored.
                if (fos != null && rsp.getReadyToReceive() && rsp.getOffset() < fos.getmFileLength()) {
                    fos.postFileRequestResponse(rsp);

                    //send message
                    if(fos.isAvatar == true){
                        // do nothing
                    } else {
                        if(fos.isGroup == false){
                            // The chat message goes out as soon as the upload is accepted, not
                            // after the last slice is acknowledged. Avatar uploads never produce a
                            // chat message, and each message gets a fresh uuid.
                            sendFileMessage(fos.uuid, fos.mContent, CommonUtils.getUUID(), fos.bf, fos.mFType);
                        } else{
                            sendGroupFileMessage(fos.uuid, fos.mContent, CommonUtils.getUUID(), fos.bf, fos.mFType);
                        }
                    }
                } else if(fos!= null && rsp.getOffset() == fos.getmFileLength()){
                    // The whole file is already on the server, so only the closing slice is sent
                    // before the message and a successful finish.
                    fos.sendLastFileSlice();
                    //send message
                    if(fos.isAvatar == true){
                        // do nothing
                    } else {
                        if(fos.isGroup == false){
                            sendFileMessage(fos.uuid, fos.mContent, CommonUtils.getUUID(), fos.bf, fos.mFType);
                        } else{
                            sendGroupFileMessage(fos.uuid, fos.mContent, CommonUtils.getUUID(), fos.bf, fos.mFType);
                        }
                    }
                    sendFileFinish(true, fos.uuid, fos.mFileFullPath, fos.getMD5(), fos.taskId);
                } else if(fos != null) {
                    // Reached when the server is not ready or reports an offset beyond the local
                    // length; reports failure for this task.
                    sendFileFinish(false, fos.uuid, fos.mFileFullPath, fos.getMD5(), fos.taskId);
                }
            } catch (InvalidProtocolBufferException ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    private final class FileSliceAckCb implements ProtoHandlerInterface {

        @Override
        public String handler(ProtoMessage msg) {
            try {
                ShowLog.out("FileSliceAckCb");
                Messages.FileSliceAck rsp = Messages.FileSliceAck.parseFrom(msg.getMsgBody().array());
                //接收时间
                SimpleDateFormat time = new SimpleDateFormat("mm：ss：SSS");
                Log.e("MessageManager", "1-----handler:   " + time.format(new Date()));
                String md5 = rsp.getMd5();
                FileOutService fos = (FileOutService)mFileSendManager.get(md5);
                // An ack for an md5 with no registered sender is only logged.
                if (fos != null) {
                    fos.fileSliceAck(rsp);
                } else{
                    ShowLog.out("error:FileOutService is null md5:"+ md5);
                }
            } catch (InvalidProtocolBufferException ex) {
                ex.printStackTrace();
            }
            return null;

        }
    }

    private final class GetFileRequestResponseCb implements ProtoHandlerInterface {

        @Override
        public String handler(ProtoMessage msg) {
            try {
                Messages.GetFileRequestResponse rsp = Messages.GetFileRequestResponse.parseFrom(msg.getMsgBody().array());
                // The response is only logged; no receiver is created or updated here.
                ShowLog.out("Warring! GetFileRequestResponseCb: " + rsp.getReadyToTran() + ", " + rsp.getErrorType()
                        + ", " + rsp.getMessageUuid());
            } catch (InvalidProtocolBufferException ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    private final class FileSliceCb implements ProtoHandlerInterface {

        @Override
        public String handler(ProtoMessage msg) {
            try {
                ShowLog.out("FileSliceCb");

                Messages.FileSlice rsp = Messages.FileSlice.parseFrom(msg.getMsgBody().array());
                // Slices for an md5 that has no registered receiver are dropped without a log.
                FileInService fis = (FileInService)mFileRecvManager.get(rsp.getMd5());
                if (fis != null) {
                    fis.fileSliceCb((Messages.FileSlice.parseFrom(msg.getMsgBody().array())));
                }
            } catch (InvalidProtocolBufferException ex) {
                ex.printStackTrace();
            }
            return null;

        }
    }
}
