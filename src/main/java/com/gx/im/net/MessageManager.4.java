package com.gx.im.net;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.gx.im.data.DataManager;
import com.gx.im.data.ImConferenceNotice;
import com.gx.im.data.ImConferenceNoticeList;
import com.gx.im.data.ImFileInfo;
import com.gx.im.data.ImFileMessageType;
import com.gx.im.data.ImUserInfo;
import com.gx.im.data.ImUserType;
import com.gx.im.data.McOption;
import com.gx.im.listener.FileTransferListener;
import com.gx.im.listener.McConferenceClosedListener;
import com.gx.im.listener.McFriendMonitorConferenceListListener;
import com.gx.im.listener.McLastConferenceListListener;
import com.gx.im.proto.ProtoHandlerInterface;
import com.gx.im.proto.ProtoMessage;
import com.gx.im.sdk.ImDataManager;
import com.gx.im.util.MD5;
import com.gx.im.util.ShowLog;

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
import java.util.Map;

import mediaserver.MediaProtocol;

import trantor.Messages;

public class MessageManager {

    public SharedPreferences mSp;

    private CodecManager mCodec = null;
    private String curUserId = null;
    private String curUserName = null;
    private String curPassword = null;
    private String curDomain = null;

    private Map<Class<? extends HighLayerCallback>, Collection<? extends HighLayerCallback>> mapHighLayerCblist
            = new HashMap<Class<? extends HighLayerCallback>, Collection<? extends HighLayerCallback>>();

    /**
     * Both tables are keyed by file MD5: sends hold FileOutService, receives hold FileInService. A
     * second transfer with the same MD5 replaces the first entry, and finishing either one removes
     * the key.
     */
    private final Hashtable<String, Object> mFileSendManager = new Hashtable<String, Object>();
    private final Hashtable<String, Object> mFileRecvManager = new Hashtable<String, Object>();

    /**
     * Receives one file from the server into local storage. Each slice is written and acked, which
     * prompts the next slice.
     */
    protected class FileInService {

        private FileOutputStream mFileFromStream = null;
        private long uuid = 0L;
        private String mFileName = null;
        private String mFileType = null;
        private long mFileLength = 0L;
        private long mLength = 0L;
        private String mFileMD5 = null;
        private String taskId = null;
        private boolean isAvatar = false;
        private boolean isAudio = false;

        public String getMD5() {
            return mFileMD5;
        }

        protected String getPath() {
            return getStoragePath(mFileType) + mFileName + "." + mFileType;
        }

        /**
         * Returns false if the name or type could lead getPath outside the storage directory.
         * Fields are assigned before the check so a rejected init still reports its task, uuid and
         * MD5.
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

            // Type is matched without a dot here, so "amr" and any type ending in it count as
            // audio. Audio transfers report no progress.
            isAudio = mFileType.endsWith("amr");

            return true;
        }

        /**
         * A null name passes. A name is rejected if it contains '/', '\\' or the platform
         * separator, or is exactly "..".
         */
        private boolean isPlainName(String name) {
            if (name == null) {
                return true;
            }
            return name.indexOf('/') < 0 && name.indexOf('\\') < 0
                    && name.indexOf(File.separatorChar) < 0 && !"..".equals(name);
        }

        public void startFileTransfer(long time) {

            // Offset 0 asks for the file from its first byte. A receive never resumes part-way.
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

        public void destroy(boolean ret) {
            try {
                mFileFromStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            recvFileFinish(taskId, ret, uuid, getPath(), getMD5());
        }

        /**
         * The ack is sent before the byte count is updated, so the server may push the next slice
         * while this one is still being counted.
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
                        // Example: 1,572,864 of 2,097,152 bytes received gives 75. Only non-empty
                        // slices report progress.
                        int percent = (int) (mLength * 100 / mFileLength);
                        for (FileTransferListener listener : getListeners(FileTransferListener.class)) {
                            listener.onFilePercent(getMD5(), Math.abs(percent));
                        }
                    }
                }
                // Success means exactly the announced length arrived. A finished flag from the
                // server before that point counts as failure.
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
     * Sends one file in 512 KiB slices. Only one slice is in flight at a time, because each server
     * ack (fileSliceAck) triggers the next read.
     */
    public class FileOutService {

        private Messages.FileInfo.Builder fileInfoBuilder;
        private long uuid = 0L;
        private File file = null;
        private String mFileMD5 = null;
        private String mFileFullPath = null;
        private ImFileMessageType mFType = null;
        private FileInputStream mFileToStream = null;
        /**
         * 512 * 1024 = 524,288 bytes per slice. The read buffer is sized to match.
         */
        private final int FILE_SLICE_LENGTH = 512 * 1024;
        private int mReadLength = 0;
        private byte[] mReadBuffer = new byte[FILE_SLICE_LENGTH];
        private String taskId = null;
        private long mTotalReadLength = 0L;
        private long mFileLength = 1L;
        private boolean isAvatar = false;
        public boolean isGroup = false;
        private boolean isAudio = false;
        private String mContent = null;

        public FileOutService() {
        }

        public boolean init(long toUuid, String path, ImFileMessageType type, boolean isAvt,
                String tid, String md5, String content) {
            try {
                file = new File(path);
                mFileLength = file.length();
                // Only an empty string triggers hashing the file. A null md5 is kept as null.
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
                destroy(false);
                e.printStackTrace();
                return false;
            }
            return true;
        }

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

        public void startFileTransfer() {

            String name = file.getName();
            // The name is split at the last dot. For example, "report.final.pdf" is sent as name
            // "report.final" and type "pdf".
            int pos = name.lastIndexOf('.');
            String fileType = name.substring(pos + 1);
            String fileName = name.substring(0, pos);

            fileInfoBuilder = Messages.FileInfo.newBuilder();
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
            // Type value 5 goes on the wire as FileMessageType 0. Every other value is passed
            // through unchanged.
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

        public void postFileRequestResponse(Messages.PostFileRequestResponse rsp) {

            try {
                // The server's offset lets a send resume: bytes it already holds are skipped
                // before the first slice is read.
                mFileToStream.skip(rsp.getOffset());
                ShowLog.out("postFileRequestResponse available:" + mFileToStream.available());
            } catch (IOException e) {
                destroy(false);
                e.printStackTrace();
                return;
            }

            // Listeners get the server timestamp before any slice goes out.
            for (FileTransferListener listener : getListeners(FileTransferListener.class)) {
                listener.onFileSendTimeStamp(taskId, rsp.getTimestamp(), uuid, getMD5());
            }

            sendFileSlice();
        }

        public void fileSliceAck(Messages.FileSliceAck ack) {
            ShowLog.out("fileSliceAck last readLength: " + mReadLength);

            sendFileSlice();
        }

        /**
         * Ends the transfer early with an empty slice marked finished, then reports success.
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

        private void sendFileSlice() {

            try {
                // read returns -1 at end of file. That value drives the finished flag and the
                // final destroy below.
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

            // The end-of-file slice carries empty content with the finished flag. It is sent
            // before destroy removes this service from the send table.
            if(mReadLength < 0) {
                fSlice.setFileTransferFinished(true);
            }
            SimpleDateFormat time = new SimpleDateFormat("mm：ss：SSS");
            sendUserMessage(fSlice.build());
            Log.e("MessageManager", "7++++sendFileSlice:" + time.format(new Date()));
            if (!isAudio) {
                if(mReadLength > 0) {
                    mTotalReadLength += mReadLength;
                    // mTotalReadLength only counts bytes actually read, so the last real slice
                    // reaches 100. Example: 3 slices of 524,288 bytes out of 1,572,864 gives 100.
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
     * Builds a MediaControlRequest from the given fields and sends it. No reply is tracked here.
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
     * The session id comes from the codec, not from the login response. The register path below
     * takes it from its response instead.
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
        // Contacts are added to the existing user info object rather than replacing its list.
        for (Messages.ContactMethods i :
                rsp.getBasicInfo().getContactMethodsList()) {
            info.addContact(i.getContactMethodName(), i.getContactMethodAccount());
        }
        DataManager.getInstance().setUserInfo(info);
        String strSessionUuid = mCodec.getSessionUuid();
        DataManager.getInstance().getConnInfo().setSessionID(strSessionUuid);
    }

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
     * Creates an empty list for a class on first use, so lookups never return null. The unchecked
     * cast holds because entries are only stored under their own listener class.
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
     * Returns a read-only view, not a copy. Adding or removing a listener of the same class from
     * inside a callback changes the list being iterated and causes a
     * ConcurrentModificationException.
     */
    private <T extends HighLayerCallback> Collection<T> getListeners(Class<T> clazz) {
        return Collections.unmodifiableCollection(getOrCreateListeners(clazz));
    }


    public <T extends HighLayerCallback> void addListener(Class<T> cls, T listener) {
        getOrCreateListeners(cls).add(listener);
    }


    /**
     * Removing a listener that was never added leaves an empty list registered for that class.
     */
    public <T extends HighLayerCallback> void removeListener(Class<T> cls, T listener) {
        getOrCreateListeners(cls).remove(listener);
    }

    /**
     * fid is null when init failed, so no table entry is removed. Listeners still get the result
     * with a null fid.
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

    public void sendFileTo(long toUuid, String fullPath, ImFileMessageType type, boolean isAvt,
            String messageUuid, boolean isGroup, String md5, String content) {
        FileOutService fos = new FileOutService();
        fos.isGroup = isGroup;
        // A failed init is reported with a null MD5. No service is stored.
        if(!fos.init(toUuid, fullPath, type, isAvt, messageUuid, md5, content)) {
            sendFileFinish(false, toUuid, fullPath, null, messageUuid);
            return;
        }

        fos.startFileTransfer();

        // The service is stored only after the post request is sent. A server reply that arrives
        // before this line would find no entry for this MD5.
        mFileSendManager.put(fos.getMD5(), fos);
    }

    public void getFileByMD5(String md5, String messageUuid) {
        Messages.GetFileInfoRequest.Builder builder = Messages.GetFileInfoRequest.newBuilder();
        builder.setMessageUuid(messageUuid);
        builder.setFromUserUuid(DataManager.getInstance().getUserInfo().getUserUuid());
        builder.setMd5(md5);
        Messages.GetFileInfoRequest req = builder.build();
        sendUserMessage(req, messageUuid);
    }

        /**
         * Removes the receive entry by MD5 before notifying listeners, so a listener that starts
         * the same file again is not removed.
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

    public void receiveFile(ImFileInfo fi, String messageUuid) {

        FileInService fis = new FileInService();

        if(!fis.init(fi.getFromUserUuid(), fi.getFileName(), fi.getFileType(), fi.getFileLength(), fi.getAvatarFile(), fi.getMd5(), messageUuid)) {
            // Rejected names are reported with a null path, since no file was opened.
            recvFileFinish(messageUuid, false, fi.getFromUserUuid(), null, fi.getMd5());
            return;
        }
        fis.startFileTransfer(fi.getTimestamp());
        mFileRecvManager.put(fis.getMD5(), fis);
    }

    protected void setTime(long time) {
        // Only positive times are stored, keyed by the current user id. Any failure while writing
        // is ignored.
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
        @Override
        public String handler(ProtoMessage msg) {
            try {
                // A body that fails to parse is only logged. Listeners are not notified.
                MediaProtocol.FriendMonitorConferenceList rsp =
                        MediaProtocol.FriendMonitorConferenceList.parseFrom(msg.getMsgBody().array());

                ImConferenceNoticeList list = new ImConferenceNoticeList();
                for(int i = 0; i < rsp.getConferenceInfoCount(); i++){
                    MediaProtocol.ConferenceInfo conferenceInfo = rsp.getConferenceInfo(i);
                    ImConferenceNotice conferenceNotice = new ImConferenceNotice();
                    conferenceNotice.setmConferenceId(conferenceInfo.getConferenceId());
                    conferenceNotice.setmConferenceHost(conferenceInfo.getHostUuid());
                    // Conference type is mapped by its protocol number.
                    conferenceNotice.setmConferenceType(McOption.ConferenceType.valueOf(conferenceInfo.getConferenceType().getNumber()));
                    list.appendConferenceNotice(conferenceNotice);
                }


                for (McFriendMonitorConferenceListListener listener : getListeners(McFriendMonitorConferenceListListener.class)) {
                    listener.onResult(list);
                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            // Handlers return null because they send no reply string.
            return null;
        }
    }

    /**
     * 声明监听器 LastConferenceList
     */
    private final class LastConferenceListCb implements ProtoHandlerInterface {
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
     * 声明监听器 ConferenceClosed
     */
    private final class ConferenceClosedCb implements ProtoHandlerInterface {
        @Override
        public String handler(ProtoMessage msg) {
            try {
                MediaProtocol.ConferenceClosed rsp =
                        MediaProtocol.ConferenceClosed.parseFrom(msg.getMsgBody().array());

                // Only the conference id is set. Host and type stay at their defaults.
                ImConferenceNotice conferenceNotice = new ImConferenceNotice();
                conferenceNotice.setmConferenceId(rsp.getConferenceId());

                for (McConferenceClosedListener cListener : getListeners(McConferenceClosedListener.class)) {
                    cListener.onResult(conferenceNotice);
                }

            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
