/*
 * Acts as one app-wide front end to the messaging and conference client by funnelling all work
 * through a single queue and one background thread. Public calls pack their arguments into a
 * SessionData, queue it in mode 0 and usually return a fresh uuid generated before queuing.
 * Callbacks from MessageManager arrive through adapters built in initManagers; each queues its
 * payload in mode 1, so the same thread converts it and calls the listeners that callers
 * registered by class through addListener. Timers for pong replies and the reconnect watchdog are
 * queued in mode 2 and started from that thread. Login and register share a two-step order: a
 * connect is queued first, and handleConnectResponse sends the login or register request only once
 * the connect answer is OK, reading the credentials from userBundle.
 */
package com.gx.im.sdk;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.gx.im.data.ConnectionState;
import com.gx.im.data.DataManager;
import com.gx.im.data.ImAckMessage;
import com.gx.im.data.ImAddFriendRequest;
import com.gx.im.data.ImAddFriendResponse;
import com.gx.im.data.ImChatMessage;
import com.gx.im.data.ImClientType;
import com.gx.im.data.ImConst;
import com.gx.im.data.ImConnResponse;
import com.gx.im.data.ImFileInfo;
import com.gx.im.data.ImFileMessageType;
import com.gx.im.data.ImGroupChatMessage;
import com.gx.im.data.ImGroupCreateResponse;
import com.gx.im.data.ImGroupInfo;
import com.gx.im.data.ImGroupJoinRequest;
import com.gx.im.data.ImGroupMemberInfoListList;
import com.gx.im.data.ImInviteUserToGroupRequest;
import com.gx.im.data.ImInviteUserToGroupRequestResponse;
import com.gx.im.data.ImJoinGroupRequestResponse;
import com.gx.im.data.ImLocationInfo;
import com.gx.im.data.ImLoginResponse;
import com.gx.im.data.ImMessageType;
import com.gx.im.data.ImRegisterResponse;
import com.gx.im.data.ImRequestResponseType;
import com.gx.im.data.ImSearchResponse;
import com.gx.im.data.ImSearchType;
import com.gx.im.data.ImTransferResult;
import com.gx.im.data.ImUpdateVersionInfo;
import com.gx.im.data.ImUserInfo;
import com.gx.im.data.ImUserInfoChange;
import com.gx.im.data.ImUserState;
import com.gx.im.data.ImUserStateChange;
import com.gx.im.data.ImUsersNearBy;
import com.gx.im.data.McAddPSTNUserForward;
import com.gx.im.data.McAddPSTNUserResponse;
import com.gx.im.data.McCameraInformation;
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
import com.gx.im.listener.AddFriendRequestListener;
import com.gx.im.listener.AddFriendResponseListener;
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
import com.gx.im.listener.GroupMemberInfoChangedListener;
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
import com.gx.im.message.CGroupMemberInfoChanged;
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
import com.gx.im.net.MessageManager;
import com.gx.im.util.CommonUtils;
import com.gx.im.util.ShowLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;

import mediaserver.MediaProtocol;

import trantor.Messages;

/**
 * Holds all shared state for the process: the queue, the session thread, the MessageManager, the
 * stored credentials and the listener map. Because every public method only queues work, calls
 * from any thread are turned into a single ordered stream that the session thread executes one
 * item at a time, interleaved with results coming back from the server.
 */
public class ImManager {

    // /////////////////////////////////////////////////////////////
    // singleton
    public static final String TAG = ImManager.class.getSimpleName();
    private static ImManager instance = null;

    /**
     * initManagers runs before initTasks so that mMessageManager and all of its adapters already
     * exist when the session thread starts; every do and handle method that thread later runs
     * reads mMessageManager without a null check.
     */
    private ImManager() {
        initManagers();
        initTasks();
    }

    /**
     * Creates the instance on the first call, which also builds MessageManager and starts the
     * session thread; every later call returns that same object, so settings such as setSP or
     * setApp made through one caller are seen by all.
     */
    public static ImManager getInstance() {
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }

    // /////////////////////////////////////////////////////////////
    // network connection sender...
    // /////////////////////////////////////////////////////////////
    private MessageManager mMessageManager = null;
    /**
     * Set through setApp. The watchdog reads its application context to test network availability
     * on every tick, so setApp must have been called before the first login response starts the
     * watchdog, or each tick throws and only prints the exception.
     */
    private Application mApp = null;
    /**
     * curHost through curDomain hold the arguments of the most recent login call.
     * instantConnection and the watchdog pass them back to login, which stores them again, so they
     * persist across relogins. register does not touch them, so they stay null or 0 until the
     * first login.
     */
    private String curHost = null;
    private int curPort = 0;
    private String curUserId = null;
    private String curPassword = null;
    private String curDomain = null;
    /**
     * Only stored by setMessageTimestamp and returned by getMessageTimestamp. Nothing in the login
     * flow reads it: login takes its own timestamp argument, and the relogin paths read the value
     * from SharedPreferences instead.
     */
    private long lastMessageTimestamp = 0;
    /**
     * Chooses the step that follows an OK connect answer: true leads to doLogin, false to
     * doRegister. It starts as true, register sets it to false and login sets it back to true, so
     * the latest of the two calls decides, even if an earlier connect is still pending.
     */
    private boolean isUserLogin = true;
    /**
     * Cleared by the first login response so that initConnectionCheck runs once per instance;
     * without it every relogin answer would add another repeating watchdog Timer.
     */
    boolean first_login = true;

    public void setApp(Application app) {
        mApp = app;
    }

    public Application getApp() {
        return mApp;
    }

    /**
     * This setter and the next three forward straight to MessageManager. It exists from
     * construction onward, so they can be called before any connect; they are not queued and take
     * effect at once.
     */
    public void setStoragePathPicture(String path) {
        mMessageManager.setStoragePathPicture(path);
    }

    public void setStoragePathVideo(String path) {
        mMessageManager.setStoragePathVideo(path);
    }

    public void setDirPathAudio(String dirPathAudio) {
        mMessageManager.setDirPathAudio(dirPathAudio);
    }

    public void setStoragePathFile(String dirPathFile) {
        mMessageManager.setDirPathFile(dirPathFile);
    }

    /**
     * Assigns the preferences field on MessageManager directly. instantConnection and the watchdog
     * read the last message timestamp from it under the current user id, so both relogin paths
     * need it set; a null here makes them throw inside their try and queue no login.
     */
    public void setSP(SharedPreferences mSp) {
        mMessageManager.mSp = mSp;
    }

    public void setMessageTimestamp(long ts) {
        lastMessageTimestamp = ts;
    }

    public long getMessageTimestamp() {
        return lastMessageTimestamp;
    }

    public void destroy() {
    }

    /**
     * One queued unit of work. key picks the handler inside the dispatch switch for the item's
     * mode; keys only need to be unique within a mode, e.g. GX_IM_SCHEDULER_PONG and
     * GX_IM_SCHEDULER_NETSTATE exist only for timers.
     * valueBundle is usually a Bundle, but for GX_IM_TO_CHANGE_USER_STATE it holds a Boolean. valueObj carries a
     * non-Bundle payload such as a group info or a result object.
     */
    protected class SessionData {
        public int key;
        public Object valueBundle;
        public Object valueObj;
        public int mode = 0; // 0: to, 1: from, 2: tmr
        public int timeout = 60000;
    }

    /**
     * A TimerTask with its delay and period in milliseconds; the period is only used for GX_IM_SCHEDULER_NETSTATE.
     */
    protected class TmrTask {
        public TimerTask tmrtask;
        public long delaytime;
        public long peroidtime;

        public TmrTask(TimerTask obj, long dt, long pt) {
            tmrtask = obj;
            delaytime = dt;
            peroidtime = pt;
        }
    }

    /**
     * Set once by stopProcesses and never reset. The session loop checks it before each wait, and
     * postToTransferBundleList checks it before queuing; initTasks is only called from the
     * constructor, so after it is set nothing restarts processing.
     */
    private boolean done;
    /**
     * The unbounded queue shared by every producer, meaning caller threads, the threads that
     * invoke the adapters, timer threads and the session thread itself, and by the one consumer,
     * SessionTask. Its own monitor doubles as the wait/notify signal used to park and wake that
     * consumer.
     */
    private BlockingQueue<SessionData> data_transfer_list;

    private ExecutorService sessionTaskExecutor;

    /**
     * One executor thread runs one SessionTask, so every queued item of any mode is handled
     * strictly one after another in queue order. A slow handler, such as a blocking send in
     * MessageManager, delays every later request and every listener callback behind it. The daemon
     * flag means this thread does not keep the JVM alive on its own.
     */
    protected void initTasks() {
        done = false;
        data_transfer_list = new LinkedBlockingQueue<ImManager.SessionData>();
        sessionTaskExecutor = Executors
                .newSingleThreadExecutor(new ThreadFactory() {

                    @Override
                    public Thread newThread(Runnable runnable) {
                        Thread thread = new Thread(runnable,
                                "Background executor service");
                        thread.setPriority(Thread.MIN_PRIORITY);
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        sessionTaskExecutor.submit(new SessionTask());
    }

    /**
     * Time of the last server ping or of the last relogin attempt. The watchdog relogs once more
     * than 60 000 ms pass without an update. It is written by the ping adapter, by
     * instantConnection and by the watchdog task.
     */
    private long lastPingTimeStamp = 0;

    /**
     * Forces an immediate reconnect unless the state is kicked, kickout or connected. In any other
     * state, such as waiting or offline, it drops the socket and queues a login built from the
     * stored credentials. The state checks run before the lock is taken, so a concurrent watchdog
     * run may change the state in between; the lock only keeps the two relogin bodies from
     * overlapping.
     */
    public void instantConnection() {
        Log.e(TAG, "instantConnection:   241");

        ConnectionState cs = mMessageManager.getConnectionState(null);
        if (cs == ConnectionState.kicked)
            return;
        if (cs == ConnectionState.kickout)
            return;
        if (cs == ConnectionState.connected)
            return;
        synchronized (lock) {
            // Resetting the ping time here gives the new connection a full 60 000 ms before the
            // watchdog can judge it stale through the gap test, so the two paths do not relogin
            // back to back.
            lastPingTimeStamp = System.currentTimeMillis();
            ShowLog.out("instant connectiong!");
            // Any exception thrown while building the login arguments, for example from an unset
            // preferences object, is printed and swallowed, and then no login is queued for this
            // call.
            try {
                // Disconnecting here, before the connect is even queued, closes the old socket at
                // once; doConnect disconnects again on the session thread before it connects, so
                // the order of the two calls does not matter.
                mMessageManager.disconnectToServer();
                Log.e("ImManager", "instantConnection  login  249");
                login(curHost, curPort, curUserId, curPassword, curDomain,
                        mMessageManager.mSp.getLong(DataManager.getInstance()
                                .getUserInfo().getUserId(), 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared monitor of instantConnection and the watchdog task. Both read the connection state,
     * reset lastPingTimeStamp and queue a login, and holding this lock keeps those steps of one
     * path from interleaving with the other.
     */
    private String lock = "lock";

    /**
     * Starts the reconnect watchdog. It is called once, from the first login response. It queues a
     * repeating TimerTask through the session queue under GX_IM_SCHEDULER_NETSTATE: the first run is 10 000 ms
     * later, then one run every 2 000 ms. lastPingTimeStamp is reset first so the 60 s gap is
     * measured from now rather than from an old ping.
     */
    private void initConnectionCheck() {

        lastPingTimeStamp = System.currentTimeMillis();
        processOnTmr(ImConst.GX_IM_SCHEDULER_NETSTATE, new TmrTask(new TimerTask() {

            @Override
            public void run() {

                // check.
                synchronized (lock) {
                    // State and ping gap are read together under the lock, so instantConnection
                    // cannot change lastPingTimeStamp between this read and the decision below.
                    ConnectionState cs = mMessageManager
                            .getConnectionState(null);

                    long ts = System.currentTimeMillis();
                    long gap = ts - lastPingTimeStamp;

                    try {

                        // A relogin needs a trigger and a permit. Trigger: state waiting or
                        // offline, or a gap over 60 000 ms. Permit: not kicked or kickout, and the
                        // network available. For example connected with a gap of 75 000 ms relogs;
                        // connected with a gap of 30 000 ms does nothing; offline with no network
                        // waits for the next tick 2 000 ms later.
                        if ((cs == ConnectionState.waiting
                                || cs == ConnectionState.offline || gap > 60 * 1000)
                                && (cs != ConnectionState.kicked && cs != ConnectionState.kickout && CommonUtils
                                        .isNetworkAvailable(getApp()
                                                .getApplicationContext()))) {

                            Log.e(TAG, "run: " + cs.getString() + "   281");
                            // Only a live or waiting socket is closed and the state forced to
                            // offline first; an offline state skips straight to login. A connected
                            // state can only reach this point through the gap test.
                            if (cs == ConnectionState.connected
                                    || cs == ConnectionState.waiting) {
                                Log.e(TAG, "run: " + cs.getString() + "   283");
                                mMessageManager.disconnectToServer();
                                mMessageManager.setConnectionState(null,
                                        ConnectionState.offline);
                            }

                            ShowLog.out("re-Login: " + cs + ", ts gap: " + gap
                                    + "(" + lastPingTimeStamp + ")");
                            // After this reset the gap test alone cannot fire again for 60 000 ms,
                            // even if this login never gets a ping back; a waiting or offline
                            // state, however, still triggers again on the very next 2 000 ms tick.
                            lastPingTimeStamp = System.currentTimeMillis();
                            Log.e("ImManager", "initConnectionCheck  login  290");
                            // login only queues a connect (GX_IM_TO_LOGIN_CONN). It reuses the host, port,
                            // user id, password and domain stored by the last login call. The last
                            // message timestamp is read from SharedPreferences under DataManager's
                            // current user id, defaulting to 0. setSP and setApp must have been
                            // called before this timer runs.
                            login(curHost, curPort, curUserId, curPassword, curDomain,
                                    mMessageManager.mSp.getLong(DataManager.getInstance()
                                            .getUserInfo().getUserId(), 0));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 10 * 1000, 2 * 1000));
    }

    /**
     * Sets done and wakes the session thread so that it leaves its loop; postToTransferBundleList
     * then drops every new item. Items already in the queue but not yet taken are never handled.
     */
    protected void stopProcesses() {

        this.done = true;
        Log.e("fc", "stopProcesses----------------");
        synchronized (data_transfer_list) {
            data_transfer_list.notifyAll();
        }

    }

    /**
     * Queues one item for the session thread. After stopProcesses nothing more is queued; before
     * it, every item is queued, however many are waiting: the LinkedBlockingQueue has no bound, so put
     * does not block here. It must not, since the network read thread and the session thread itself
     * post here, and the session thread would wait on its own queue forever.
     */
    protected boolean postToTransferBundleList(SessionData data) {
        boolean ret = false;

        if (done) {
            ret = false;
        } else {
            try {
                data_transfer_list.put(data);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // notifyAll must be called while holding the queue's own monitor, the one SessionTask
            // waits on; LinkedBlockingQueue.put signals only its internal locks, so without this
            // block the parked session thread would not wake for the new item.
            synchronized (data_transfer_list) {
                data_transfer_list.notifyAll();
            }

        }

        return ret;
    }

    /**
     * Runs on the single executor thread until done is set. Each pass takes one item and
     * dispatches it by mode. A handler that throws, for example on a wrong cast of valueObj, is
     * caught and printed, and the loop moves on to the next item, so one bad payload does not stop
     * the thread.
     */
    protected class SessionTask implements Runnable {
        public void run() {

            SessionData data = null;

            while (!done) {
                while (!done) {
                    // poll does not block. When the queue is empty the thread parks in wait until
                    // postToTransferBundleList or stopProcesses calls notifyAll on this same queue
                    // object. The poll is made under that lock, so an item put between the poll
                    // and the wait still wakes the thread.
                    try {
                        synchronized (data_transfer_list) {
                            data = data_transfer_list.poll();
                            if (data == null) {
                                data_transfer_list.wait();
                            }
                        }
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }
                    if (data != null) {
                        break;
                    }
                }

                try {
                    // The three mode checks are separate ifs; each item carries one mode, so only
                    // one of them runs. An item whose mode matches none of the three constants is
                    // dropped without a log.
                    if (data.mode == ImConst.PROTO_TO) {
                        processSessionTo(data);
                    }
                    if (data.mode == ImConst.PROTO_FROM) {
                        processSessionFrom(data);
                    }
                    if (data.mode == ImConst.PROTO_TMR) {
                        processSessionTmr(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Reads host and port from userBundle, the bundle of the most recent login or register call,
     * not from the queued item, so two quick calls both connect to the later target. Disconnecting
     * first drops any old socket; the server's connect answer comes back through connectManager as
     * GX_IM_FROM_CONNECTION and is handled by handleConnectResponse.
     */
    protected void doConnect() {
        Log.e(TAG, "doConnect: 362");
        mMessageManager.disconnectToServer();
        mMessageManager.setServerParam(userBundle.getString("host"),
                userBundle.getInt("port"));
        mMessageManager.connectToServer();
    }

    // ///////////////////////////////////////////////////////////////
    // register.
    // ///////////////////////////////////////////////////////////////
    public String register(String host, int port, String org, String userid,
            String username, String password) {

        // Queues a connect (GX_IM_TO_REGISTER_CONN) to the given host and port. The register request is sent only
        // after a successful connect, with org, user id, username and password taken from this
        // bundle. The credentials are not stored for re-login.
        String messageuuid = CommonUtils.getUUID();

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();
        bundle.putString("host", host);
        bundle.putInt("port", port);
        bundle.putString("userid", userid);
        bundle.putString("username", username);
        bundle.putString("password", password);
        bundle.putString("org", org);
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_TO_REGISTER_CONN;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;

        // Setting userBundle and isUserLogin at queue time is what lets handleConnectResponse,
        // later on the session thread, choose doRegister and read these values; a login call made
        // before that answer arrives replaces both.
        userBundle = bundle;
        isUserLogin = false;

        postToTransferBundleList(data);

        return messageuuid;
    }

    /**
     * Bundle of the latest login or register call. doConnect, doLogin, doRegister and doLogout all
     * read it rather than their queued item, so it must hold host, port and credentials before a
     * connect item is handled. It is replaced on each call and never cleared.
     */
    private Bundle userBundle = null;

    /**
     * Called only from handleConnectResponse after an OK connect while isUserLogin is false. The
     * bundle's messageuuid is the value register returned to its caller.
     */
    protected void doRegister() {
        mMessageManager.registerOnServer(userBundle.getString("org"),
                userBundle.getString("userid"),
                userBundle.getString("username"),
                userBundle.getString("password"),
                userBundle.getString("messageuuid"));
    }

    // /////////////////////////////////////////////////////////////////
    // / login
    // /////////////////////////////////////////////////////////////////
    public String login(String host, int port, String userid, String password,
            String domain, long lastmessageTimestamp) {
        // Stores the credentials for later automatic re-logins, then queues a connect (GX_IM_TO_LOGIN_CONN).
        // The login request itself is sent only after the connect response comes back OK. The
        // returned uuid is the one that later goes out with that login request.
        Log.e(TAG, "login: 391");
        curHost = host;
        curPort = port;
        curUserId = userid;
        curPassword = password;
        curDomain = domain;

        String messageuuid = CommonUtils.getUUID();

        SessionData data = new SessionData();

        Bundle bundle = new Bundle();
        bundle.putString("host", host);
        bundle.putInt("port", port);
        bundle.putString("userid", userid);
        bundle.putString("password", password);
        bundle.putString("org", domain);
        // doLogin sends this timestamp with the login request. When login is called from the
        // relogin paths it is the value stored in SharedPreferences under the current user id, or
        // 0 if none was stored.
        bundle.putLong("lastmessagetimestamp", lastmessageTimestamp);
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_TO_LOGIN_CONN;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;

        userBundle = bundle;
        isUserLogin = true;

        postToTransferBundleList(data);

        return messageuuid;
    }

    /**
     * Called only from handleConnectResponse after an OK connect while isUserLogin is true. The
     * org key holds the domain argument of login, and the messageuuid is the one login returned.
     */
    protected void doLogin() {
        Log.e(TAG, "doLogin: 419");
        mMessageManager.loginOnServer(userBundle.getString("org"),
                userBundle.getString("userid"),
                userBundle.getString("password"),
                userBundle.getLong("lastmessagetimestamp"),
                userBundle.getString("messageuuid"));
    }

    // ////////////////////////////////////////////////////////////////
    // / logout
    // ////////////////////////////////////////////////////////////////
    public void logout() {
        // Queues the logout request (GX_IM_TO_LOGOUT). The process is ended on the session thread once the
        // logout response has been handled.
        SessionData data = new SessionData();
        data.key = ImConst.GX_IM_TO_LOGOUT;
        data.mode = ImConst.PROTO_TO;

        this.postToTransferBundleList(data);
    }

    /**
     * The login bundle has no username key, and Bundle.getString returns null for a missing key,
     * so after login null is passed; after register it is the registered name. With no login or
     * register call yet, userBundle is null and null is passed as well.
     */
    protected void doLogout() {
        String username = null;
        if (this.userBundle != null) {
            username = this.userBundle.getString("username");
        }
        this.mMessageManager.logoutOnServer(username);
    }

    // ////////////////////////////////////////////////////////////////
    // / getUnreceivedMessage
    // ////////////////////////////////////////////////////////////////
    public void getUnreceivedMessage() {
        SessionData data = new SessionData();
        data.key = ImConst.GX_IM_TO_GET_UNRECEIVED_MESSAGE;
        data.mode = ImConst.PROTO_TO;
        this.postToTransferBundleList(data);
    }

    protected void doGetUnreceivedMessage(SessionData data) {
        this.mMessageManager.getUnreceivedMessageFromServer();
    }

    // /////////////////////////////////////////////////////////
    // / search interface routines....
    // /////////////////////////////////////////////////////////

    public String search(String searchwords, ImSearchType searchtype) {
        String messageuuid = CommonUtils.getUUID();

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();
        bundle.putString("searchwords", searchwords);
        bundle.putInt("searchtype", searchtype.getValue());
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_TO_SEARCH;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    /**
     * Search replies come back through searchManager as GX_IM_FROM_SEARCH_RESPONSE and reach
     * IImListenerCommon.onSearchResult as an ImSearchResponse carrying a message uuid.
     */
    protected void doSearch(Object obj) {

        Bundle bundle = (Bundle) obj;
        mMessageManager.SearchRequest(bundle.getString("searchwords"),
                ImSearchType.valueOf(bundle.getInt("searchtype")),
                bundle.getString("messageuuid"));
    }

    // /////////////////////////////////////////////////////////
    // / near user...
    // /////////////////////////////////////////////////////////
    public String getUsersNearBy(long user_near_user_uuid,
            double user_near_longitude, double user_near_latitude) {
        String messageuuid = CommonUtils.getUUID();

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();
        bundle.putLong("user_near_user_uuid", user_near_user_uuid);
        bundle.putDouble("user_near_longitude", user_near_longitude);
        bundle.putDouble("user_near_latitude", user_near_latitude);
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_TO_USERS_NEARBY;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doGetUsersNearBy(Object obj) {

        Bundle bundle = (Bundle) obj;
        mMessageManager
                .usersNearbyRequest(bundle.getLong("user_near_user_uuid"),
                        bundle.getDouble("user_near_longitude"),
                        bundle.getDouble("user_near_latitude"),
                        bundle.getString("messageuuid"));
    }

    // /////////////////////////////////////////////////////////
    // / chat interface routines....
    // /////////////////////////////////////////////////////////

    public String chatToUser(long touseruuid, String chatmessagecontent) {
        SessionData data = new SessionData();
        String messageuuid = CommonUtils.getUUID();

        Bundle bundle = new Bundle();
        bundle.putLong("touseruuid", touseruuid);
        bundle.putString("chatmessagecontent", chatmessagecontent);
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_TO_CHAT;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doChatToUser(Object obj) {

        Bundle bundle = (Bundle) obj;
        mMessageManager.sendChatMessage(bundle.getLong("touseruuid"),
                bundle.getString("chatmessagecontent"),
                bundle.getString("messageuuid"));
    }

    /**
     * Same bundle layout as chatToUser; only the key differs, so the dispatch calls
     * sendChatMessageCustomText instead of sendChatMessage.
     */
    public String chatCustomTextMessage(long touseruuid,
            String chatmessagecontent) {
        SessionData data = new SessionData();
        String messageuuid = CommonUtils.getUUID();

        Bundle bundle = new Bundle();
        bundle.putLong("touseruuid", touseruuid);
        bundle.putString("chatmessagecontent", chatmessagecontent);
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_TO_CHAT_CUSTOM;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doChatCustomTextToUser(Object obj) {

        Bundle bundle = (Bundle) obj;
        mMessageManager.sendChatMessageCustomText(
                bundle.getLong("touseruuid"),
                bundle.getString("chatmessagecontent"),
                bundle.getString("messageuuid"));
    }

    /**
     * togroupuuid takes the place of touseruuid. Incoming group messages travel the other way
     * through handleChatGroupRequest.
     */
    public String chatToGroup(long togroupuuid, String chatmessagecontent) {
        SessionData data = new SessionData();
        String messageuuid = CommonUtils.getUUID();

        Bundle bundle = new Bundle();
        bundle.putLong("togroupuuid", togroupuuid);
        bundle.putString("chatmessagecontent", chatmessagecontent);
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_TO_CHAT_GROUP;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doChatToGroup(Object obj) {

        Bundle bundle = (Bundle) obj;
        mMessageManager.sendGroupChatMessage(bundle.getLong("togroupuuid"),
                bundle.getString("chatmessagecontent"),
                bundle.getString("messageuuid"));
    }

    /**
     * Group counterpart of chatCustomTextMessage, with the same bundle keys as chatToGroup.
     */
    public String chatToGroupCustomText(long togroupuuid,
            String chatmessagecontent) {
        SessionData data = new SessionData();
        String messageuuid = CommonUtils.getUUID();

        Bundle bundle = new Bundle();
        bundle.putLong("togroupuuid", togroupuuid);
        bundle.putString("chatmessagecontent", chatmessagecontent);
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_TO_CHAT_GROUP_CUSTOM;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doChatToGroupCustomText(Object obj) {

        Bundle bundle = (Bundle) obj;
        mMessageManager.sendGroupChatMessageCustomText(
                bundle.getLong("togroupuuid"),
                bundle.getString("chatmessagecontent"),
                bundle.getString("messageuuid"));
    }

    /**
     * Answers a join request: the group info rides in valueObj, while the responding user's info
     * goes into the bundle through putSerializable, which accepts only Serializable values, so
     * ImUserInfo must be Serializable for this call to compile.
     */
    public String groupJoinResponse(long touseruuid, ImGroupInfo toGroupInfo,
            ImUserInfo userInfo, ImRequestResponseType requestresponsetype) {

        SessionData data = new SessionData();
        String messageuuid = CommonUtils.getUUID();

        Bundle bundle = new Bundle();
        bundle.putLong("touseruuid", touseruuid);
        bundle.putInt("requestresponsetype", requestresponsetype.getValue());
        bundle.putString("messageuuid", messageuuid);
        bundle.putSerializable("im_userinfo", userInfo);

        data.key = ImConst.GX_IM_JOIN_GROUP_RESPONSE;
        data.valueBundle = bundle;
        data.valueObj = toGroupInfo;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    /**
     * Unpacks the three payload places in turn: bundle primitives, the Serializable user info and
     * valueObj for the group.
     */
    protected void doGroupJoinResponse(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;
        mMessageManager.joinGroupRequestResponse(bundle.getLong("touseruuid"),
                (ImGroupInfo) data.valueObj,
                ImRequestResponseType.valueOf(bundle.getInt("requestresponsetype")),
                (ImUserInfo) bundle.getSerializable("im_userinfo"),
                bundle.getString("messageuuid"));
    }

    /**
     * isPad picks the client type sent: ANDROID_PAD when true, ANDROID_PHONE otherwise. Nothing is
     * returned; answers reach IImListenerCommon.onCheckVersion through handleCheckVersionResponse.
     */
    public void checkVersion(boolean isPad) {
        SessionData data = new SessionData();
        String messageuuid = CommonUtils.getUUID();

        Bundle bundle = new Bundle();
        bundle.putString("messageuuid", messageuuid);
        if (isPad) {
            bundle.putInt("clienttype", ImClientType.ANDROID_PAD.getValue());
        } else {
            bundle.putInt("clienttype", ImClientType.ANDROID_PHONE.getValue());
        }

        data.key = ImConst.GX_IM_TO_CHECK_VERSION;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;
        this.postToTransferBundleList(data);
    }

    protected void doCheckVersion(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;
        mMessageManager.sendCheckVersionRequest(
                ImClientType.valueOf(bundle.getInt("clienttype")),
                bundle.getString("messageuuid"));
    }

    /**
     * The argument order of this method differs from that of sendUpdateGroupInfo, which takes
     * uuid, name, org, message uuid and then avatar; doUpdateGroupInfo reads each value by its
     * key, so the order here does not matter.
     */
    public String updateGroupInfo(long groupuuid, String grouporg,
            String groupavatar, String groupname) {

        SessionData data = new SessionData();
        String messageuuid = CommonUtils.getUUID();

        Bundle bundle = new Bundle();
        bundle.putString("messageuuid", messageuuid);
        bundle.putLong("groupuuid", groupuuid);
        bundle.putString("grouporg", grouporg);
        bundle.putString("groupname", groupname);
        bundle.putString("groupavatar", groupavatar);

        data.key = ImConst.GX_IM_TO_UPDATE_GROUP_INFO;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;
        this.postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doUpdateGroupInfo(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;
        mMessageManager.sendUpdateGroupInfo(bundle.getLong("groupuuid"),
                bundle.getString("groupname"), bundle.getString("grouporg"),
                bundle.getString("messageuuid"),
                bundle.getString("groupavatar"));
    }

    /**
     * Every argument, including the md5 and the text, goes into the bundle, so this item needs no
     * valueObj; the file type is stored as its int value and rebuilt by ImFileMessageType.valueOf.
     */
    public String sendFileTo(long touuid, String filepath,
            ImFileMessageType type, boolean isavatar, boolean isgroup,
            String file_md5, String chatmessagecontent) {

        String messageuuid = CommonUtils.getUUID();

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();
        bundle.putLong("touuid", touuid);
        bundle.putString("filepath", filepath);
        bundle.putInt("messagefiletype", type.getValue());
        bundle.putBoolean("isavatar", isavatar);
        bundle.putBoolean("isgroup", isgroup);
        bundle.putString("messageuuid", messageuuid);
        bundle.putString("filemd5", file_md5);
        bundle.putString("chatmessagecontent", chatmessagecontent);

        data.key = ImConst.GX_IM_TO_POSTFILE;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doSendFileTo(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;
        mMessageManager.sendFileTo(bundle.getLong("touuid"),
                bundle.getString("filepath"),
                ImFileMessageType.valueOf(bundle.getInt("messagefiletype")),
                bundle.getBoolean("isavatar"),
                bundle.getString("messageuuid"), bundle.getBoolean("isgroup"),
                bundle.getString("filemd5"),
                bundle.getString("chatmessagecontent"));
    }

    /**
     * The protobuf builder is stored by reference in valueObj and read only when the session
     * thread reaches this item, so the caller should not change it after this call returns.
     */
    public String sendFileMsg(long touuid, Messages.FileInfo.Builder bf,
            boolean isgroup, ImFileMessageType filemessagetype,
            String chatmessagecontent) {

        String messageuuid = CommonUtils.getUUID();

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();
        bundle.putLong("touuid", touuid);
        bundle.putString("messageuuid", messageuuid);
        bundle.putBoolean("isgroup", isgroup);
        bundle.putInt("messagefiletype", filemessagetype.getValue());
        bundle.putString("chatmessagecontent", chatmessagecontent);

        data.key = ImConst.GX_IM_FILE_MESSAGE;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;
        data.valueObj = bf;

        postToTransferBundleList(data);

        return messageuuid;
    }

    /**
     * isgroup chooses sendGroupFileMessage over sendFileMessage with the same arguments; touuid is
     * the group uuid in the first case and the user uuid in the second. A missing file type key
     * falls back to 0 before valueOf.
     */
    protected void doSendFileMsgTo(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;
        boolean isGroup = bundle.getBoolean("isgroup");
        if (!isGroup) {
            mMessageManager.sendFileMessage(bundle.getLong("touuid"),
                    bundle.getString("chatmessagecontent"),
                    bundle.getString("messageuuid"),
                    (Messages.FileInfo.Builder) data.valueObj,
                    ImFileMessageType.valueOf(bundle.getInt("messagefiletype",
                            0)));
        } else {
            mMessageManager.sendGroupFileMessage(bundle.getLong("touuid"),
                    bundle.getString("chatmessagecontent"),
                    bundle.getString("messageuuid"),
                    (Messages.FileInfo.Builder) data.valueObj,
                    ImFileMessageType.valueOf(bundle.getInt("messagefiletype",
                            0)));
        }
    }

    public String getFileByMD5(String md5) {
        String messageuuid = CommonUtils.getUUID();

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();
        bundle.putString("md5", md5);
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_FILE_GET;
        data.valueBundle = bundle;

        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doGetFileByMD5(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;
        mMessageManager.getFileByMD5(bundle.getString("md5"),
                bundle.getString("messageuuid"));
    }

    /**
     * The caller supplies the message uuid instead of getting a fresh one, and that same value is
     * returned; the file info object rides in valueObj.
     */
    public String getFileByFileInfo(ImFileInfo fi, String messageuuid) {

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_FILE_GET_NEW;
        data.valueObj = fi;
        data.valueBundle = bundle;

        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doGetFileByFileInfo(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;
        mMessageManager.receiveFile((ImFileInfo) data.valueObj,
                bundle.getString("messageuuid"));
    }

    // ////////////////////////////////////////////////////////////////////
    // / group interface routines....
    // ////////////////////////////////////////////////////////////////////

    public String createGroup(String groupname) {
        String messageuuid = CommonUtils.getUUID();

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();
        bundle.putString("groupname", groupname);
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_TO_GROUP_CREATE;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    /**
     * The create date is the current epoch time in milliseconds as a decimal string, taken when
     * the session thread sends the request rather than when createGroup was called; for example
     * 1234 ms gives "1234".
     */
    protected void doCreateGroup(Object obj) {

        Bundle bundle = (Bundle) obj;
        String createdate = "" + System.currentTimeMillis();
        mMessageManager.createGroup(bundle.getString("groupname"), createdate,
                bundle.getString("messageuuid"));
    }

    /**
     * Sends an apply request for groupuuid with groupcreateuuid alongside. The answer arrives as
     * GX_IM_JOIN_GROUP_REQUEST_RESPONSE and goes through handleGroupRequestResponse.
     */
    public String joinGroup(long groupuuid, long groupcreateuuid) {
        SessionData data = new SessionData();
        String messageuuid = CommonUtils.getUUID();

        Bundle bundle = new Bundle();
        bundle.putLong("groupuuid", groupuuid);
        bundle.putLong("groupcreateuuid", groupcreateuuid);
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_TO_GROUP_JOIN_REQUEST;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doJoinGroup(Object obj) {

        Bundle bundle = (Bundle) obj;
        mMessageManager.joinGroupApply(bundle.getLong("groupuuid"),
                bundle.getLong("groupcreateuuid"),
                bundle.getString("messageuuid"));
    }

    /**
     * The member list returns as GX_IM_GROUP_MEMBER_INFO_LIST, and handleGroupMemberInfoList
     * passes it on to two listener classes.
     */
    public String getGroupMembers(long groupuuid) {
        String messageuuid = CommonUtils.getUUID();

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();
        bundle.putLong("groupuuid", groupuuid);
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_TO_GROUP_MEMBERS_REQUEST;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doGetGroupMembers(Object obj) {

        Bundle bundle = (Bundle) obj;
        mMessageManager.GetGroupMemberRequest(bundle.getLong("groupuuid"),
                bundle.getString("messageuuid"));
    }

    // /////////////////////////////////////////////////////////////////////
    // / friend interface routines....
    // /////////////////////////////////////////////////////////////////////
    public String addFriend(Long to_user_uuid, ImUserInfo userBasicInfo) {

        String messageuuid = CommonUtils.getUUID();

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();
        bundle.putLong("touseruuid", to_user_uuid);
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_TO_FRIEND_ADD;
        data.valueBundle = bundle;
        data.valueObj = userBasicInfo;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doAddFriend(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;
        ImUserInfo userBasicInfo = (ImUserInfo) data.valueObj;
        mMessageManager.addFriendRequest(bundle.getLong("touseruuid"),
                userBasicInfo, bundle.getString("messageuuid"));
    }

    public String deleteFriend(long to_user_uuid) {

        SessionData data = new SessionData();
        String messageuuid = CommonUtils.getUUID();

        Bundle bundle = new Bundle();
        bundle.putLong("touseruuid", to_user_uuid);
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_TO_FRIEND_DEL;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doDelFriend(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;
        mMessageManager.deleteFriendRequest(bundle.getLong("touseruuid"),
                bundle.getString("messageuuid"));
    }

    /**
     * Shared by addFriendApprove and addFriendDecline; result decides AGREE or DISAGREE in
     * doAddFriendResponse. The method is protected, so outside callers go through the two public
     * wrappers.
     */
    protected String addFriendResponse(Long to_user_uuid,
            ImUserInfo userBasicInfo, boolean result) {

        String messageuuid = CommonUtils.getUUID();
        SessionData data = new SessionData();

        Bundle bundle = new Bundle();
        bundle.putLong("touseruuid", to_user_uuid);
        bundle.putBoolean("resultboolean", result);
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_TO_FRIEND_ADD_RESPONSE;
        data.valueBundle = bundle;
        data.valueObj = userBasicInfo;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    public String addFriendApprove(Long to_user_uuid, ImUserInfo userInfo) {
        return addFriendResponse(to_user_uuid, userInfo, true);
    }

    public String addFriendDecline(Long to_user_uuid, ImUserInfo userInfo) {
        return addFriendResponse(to_user_uuid, userInfo, false);
    }

    protected void doAddFriendResponse(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;
        Long to_user_uuid = bundle.getLong("touseruuid");
        bundle.getString("teamname");
        bundle.getString("displayname");
        ImUserInfo userBasicInfo = (ImUserInfo) data.valueObj;
        boolean result = bundle.getBoolean("resultboolean");
        String messageuuid = bundle.getString("messageuuid");

        // The stored boolean maps true to Messages.RequestResponse.AGREE and false to DISAGREE;
        // the user info and message uuid are the same in both branches.
        if (result) {
            mMessageManager.addFriendRequestResponse(to_user_uuid,
                    userBasicInfo, Messages.RequestResponse.AGREE, messageuuid);
        } else {
            mMessageManager.addFriendRequestResponse(to_user_uuid,
                    userBasicInfo, Messages.RequestResponse.DISAGREE, messageuuid);
        }
    }

    /**
     * Sends the team name and display name for to_user_uuid together in one request.
     */
    public String changeFriendSet(long to_user_uuid, String teamname,
            String displayname) {

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();
        String messageuuid = CommonUtils.getUUID();

        bundle.putLong("touseruuid", to_user_uuid);
        bundle.putString("teamname", teamname);
        bundle.putString("displayname", displayname);
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_TO_CHANGE_FRIEND_SET;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;
        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doChangeFriendSet(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;
        mMessageManager.changeFriendSetRequest(bundle.getLong("touseruuid"),
                bundle.getString("teamname"), bundle.getString("displayname"),
                bundle.getString("messageuuid"));
    }

    // /////////////////////////////////////////////////////////////////////
    // / contact interface routines....
    // /////////////////////////////////////////////////////////////////////

    public String changeUserState(ImUserState userState, boolean bSendOut) {

        String messageuuid = CommonUtils.getUUID();

        SessionData data = new SessionData();
        data.valueObj = userState;
        data.key = ImConst.GX_IM_TO_CHANGE_USER_STATE;

        data.mode = ImConst.PROTO_TO;
        data.valueBundle = bSendOut;
        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doChangeUserState(SessionData data) {

        mMessageManager.ChangeUserStateRequest((ImUserState) data.valueObj,
                (Boolean) data.valueBundle);
    }

    // ///////////////////////////////////////////////////////////////////
    // / myself routines...
    // ///////////////////////////////////////////////////////////////////
    public String changeUserBasicInfo(ImUserInfo info) {
        String messageuuid = CommonUtils.getUUID();

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();
        bundle.putString("messageuuid", messageuuid);

        data.valueObj = info;
        data.key = ImConst.GX_IM_TO_CHANGE_USER_BASICINFO;
        data.valueBundle = bundle;

        data.mode = ImConst.PROTO_TO;
        postToTransferBundleList(data);

        return messageuuid;
    }

    /**
     * The new info is stored through ImDataManager before the request goes out; the request call
     * itself carries only the message uuid from the bundle.
     */
    protected void doChangeUserBasicInfo(SessionData data) {

        ImDataManager.getInstance().setUserInfo((ImUserInfo) data.valueObj);
        mMessageManager.ChangeUserInfoRequest(((Bundle) data.valueBundle)
                .getString("messageuuid"));
    }

    /**
     * No uuid is generated and valueBundle stays null, since doUserInfoChangedNotify reads only
     * valueObj.
     */
    public void userInfoChangedNotify(ImUserInfo info) {
        SessionData data = new SessionData();
        data.valueObj = info;
        data.key = ImConst.GX_IM_TO_USER_INFO_CHANGE_NOTIFY;
        data.mode = ImConst.PROTO_TO;
        postToTransferBundleList(data);
    }

    /**
     * Like userInfoChangedNotify but with a single target, whose uuid is carried in the bundle.
     */
    public void userInfoChangedNotifyToOne(ImUserInfo info, long touseruuid) {
        SessionData data = new SessionData();
        data.valueObj = info;
        data.key = ImConst.GX_IM_TO_USER_INFO_CHANGE_NOTIFY_TO_ONE;
        data.mode = ImConst.PROTO_TO;
        Bundle bundle = new Bundle();
        bundle.putLong("touseruuid", touseruuid);
        data.valueBundle = bundle;
        postToTransferBundleList(data);
    }

    protected void doUserInfoChangedNotify(SessionData data) {
        mMessageManager.UserInfoChangedNotify((ImUserInfo) data.valueObj);
    }

    protected void doUserInfoChangedNotifyToOne(SessionData data) {
        mMessageManager.UserInfoChangedNotifyToOne((ImUserInfo) data.valueObj,
                ((Bundle) data.valueBundle).getLong("touseruuid"));
    }

    /**
     * The new password rides in valueObj as a plain String, not in the bundle.
     */
    public String changeUserPassword(String pwd) {

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();
        String messageuuid = CommonUtils.getUUID();

        bundle.putString("messageuuid", messageuuid);
        data.valueObj = pwd;
        data.key = ImConst.GX_IM_TO_CHANGE_USER_PASSWORD;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;
        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doChangeUserPassword(SessionData data) {

        mMessageManager.ChangeUserPsdRequest((String) data.valueObj,
                ((Bundle) data.valueBundle).getString("messageuuid"));
    }

    /**
     * The bundle keys are spelled longtitude and latitude; writer and reader use the same
     * spelling, so a rename must change both places.
     */
    public String reportPosition(double longtitude, double latitude) {
        String messageuuid = CommonUtils.getUUID();

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();
        bundle.putDouble("longtitude", longtitude);
        bundle.putDouble("latitude", latitude);
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_TO_CHANGE_USER_LOCATION;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doReportPosition(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;
        mMessageManager.sendPositionMessage(bundle.getDouble("longtitude"),
                bundle.getDouble("latitude"), bundle.getString("messageuuid"));
    }

    // //////////////////////////////////////////////////////////////////
    // / group request routines...
    // /////////////////////////////////////////////////////////////////
    public String inviteUserToGroup(ImGroupInfo group_info, long to_user_uuid) {

        SessionData data = new SessionData();
        String messageuuid = CommonUtils.getUUID();

        Bundle bundle = new Bundle();
        bundle.putLong("touseruuid", to_user_uuid);
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_TO_INVITE_USER_TO_GROUP;
        data.valueBundle = bundle;
        data.valueObj = group_info;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doInviteUserToGroup(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;
        mMessageManager.inviteUserToGroup((ImGroupInfo) data.valueObj,
                bundle.getLong("touseruuid"), bundle.getString("messageuuid"));
    }

    /**
     * On decline agree_group_uuid is left out of the bundle, so doInvitedToGroup's getLong reads
     * the default 0. For example approve(7, 9) sends AGREE with agree group 7, while decline(7, 9)
     * sends DISAGREE with agree group 0.
     */
    protected String invitedToGroup(long group_uuid, long to_user_uuid,
            boolean result, long agree_group_uuid, ImUserInfo imUserInfo) {

        SessionData data = new SessionData();
        String messageuuid = CommonUtils.getUUID();

        Bundle bundle = new Bundle();
        bundle.putLong("groupuuid", group_uuid);
        bundle.putLong("touseruuid", to_user_uuid);
        bundle.putString("messageuuid", messageuuid);
        bundle.putSerializable("im_userinfo", imUserInfo);
        if (result) {
            bundle.putLong("agree_group_uuid", agree_group_uuid);
        }

        data.key = ImConst.GX_IM_INVITED_TO_GROUP_RESPONSE;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;
        // valueObj starts as DISAGREE and is overwritten only when result is true.
        data.valueObj = ImRequestResponseType.DISAGREE;
        if (result) {
            data.valueObj = ImRequestResponseType.AGREE;
        }

        postToTransferBundleList(data);

        return messageuuid;
    }

    /**
     * Both wrappers pass group_uuid as the group and as the agree group, with the current user
     * info from DataManager.
     */
    public String invitedToGroupApprove(long group_uuid, long to_user_uuid) {
        return invitedToGroup(group_uuid, to_user_uuid, true, group_uuid,
                DataManager.getInstance().getUserInfo());
    }

    public String invitedToGroupDecline(long group_uuid, long to_user_uuid) {
        return invitedToGroup(group_uuid, to_user_uuid, false, group_uuid,
                DataManager.getInstance().getUserInfo());
    }

    protected void doInvitedToGroup(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;
        mMessageManager.inviteUserToGroupResponse(bundle.getLong("groupuuid"),
                bundle.getLong("touseruuid"),
                (ImRequestResponseType) data.valueObj,
                bundle.getString("messageuuid"),
                bundle.getLong("agree_group_uuid"),
                (ImUserInfo) bundle.getSerializable("im_userinfo"));
    }

    // //////////////////////////////////////////////////////////////////
    // / user info routines for group...
    // /////////////////////////////////////////////////////////////////
    public String changeInfoInGroup(long groupuuid, ImUserInfo userBasicInfo) {

        String messageuuid = CommonUtils.getUUID();

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();

        bundle.putLong("groupuuid", groupuuid);
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_CHANGE_INFO_IN_GROUP;
        data.valueBundle = bundle;
        data.valueObj = userBasicInfo;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    /**
     * The user info in valueObj is sent together with the group and member uuids from the bundle.
     */
    public String removeGroupMember(long group_uuid, long to_user_uuid,
            ImUserInfo userinfo) {
        String messageuuid = CommonUtils.getUUID();

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();

        bundle.putLong("groupuuid", group_uuid);
        bundle.putLong("touseruuid", to_user_uuid);
        bundle.putString("messageuuid", messageuuid);

        data.valueObj = userinfo;
        data.key = ImConst.GX_IM_GROUP_REMOVE_MEMBER;
        data.valueBundle = bundle;

        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doRemoveGroupMember(SessionData data) {
        Bundle bundle = (Bundle) data.valueBundle;
        mMessageManager.removeGroupMemberRequest(bundle.getLong("groupuuid"),
                bundle.getLong("touseruuid"), bundle.getString("messageuuid"),
                (ImUserInfo) data.valueObj);
    }

    /**
     * exitGroup and deleteGroup carry the same two values, the group uuid and a message uuid; only
     * the key, and so the MessageManager call, differs.
     */
    public String exitGroup(long group_uuid) {

        String messageuuid = CommonUtils.getUUID();

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();

        bundle.putLong("groupuuid", group_uuid);
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_GROUP_EXIT;
        data.valueBundle = bundle;

        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doExitGroup(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;
        mMessageManager.exitGroupRequest(bundle.getLong("groupuuid"),
                bundle.getString("messageuuid"));
    }

    public String deleteGroup(long group_uuid) {

        String messageuuid = CommonUtils.getUUID();

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();

        bundle.putLong("groupuuid", group_uuid);
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_GROUP_DELETE;
        data.valueBundle = bundle;

        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doDeleteGroup(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;
        mMessageManager.deleteGroupRequest(bundle.getLong("groupuuid"),
                bundle.getString("messageuuid"));
    }

    // ///////////////////////////////////////////////////////////////////
    // / position relative interface routines...
    // ///////////////////////////////////////////////////////////////////

    public String subScribeUserPosition(long to_user_uuid) {
        SessionData data = new SessionData();
        Bundle bundle = new Bundle();
        String messageuuid = CommonUtils.getUUID();

        bundle.putLong("touseruuid", to_user_uuid);
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_SUBSCRIBE_USER_POSITION;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;
        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doSubScribeUserPosition(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;
        mMessageManager.SubscribePositionRequest(bundle.getLong("touseruuid"),
                bundle.getString("messageuuid"));
    }

    /**
     * Mirrors subScribeUserPosition with the unsubscribe request and the same bundle keys.
     */
    public String unSubScribeUserPosition(long to_user_uuid) {

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();
        String messageuuid = CommonUtils.getUUID();

        bundle.putLong("touseruuid", to_user_uuid);
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_UNSUBSCRIBE_USER_POSITION;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;
        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doUnSubScribeUserPosition(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;
        mMessageManager.UnSubscribePositionRequest(bundle.getLong("touseruuid"),
                bundle.getString("messageuuid"));
    }

    // ///////////////////////////////////////////////////////////////////
    // / message --> ack routines...
    // ///////////////////////////////////////////////////////////////////

    public void responseAck(String msguuid) {

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();

        bundle.putString("messageuuid", msguuid);

        data.key = ImConst.GX_IM_MESSAGE_ACK;
        data.valueBundle = bundle;

        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

    }

    protected void doResponseAck(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;
        mMessageManager.sendAckMessage(bundle.getString("messageuuid"));
    }

    // ///////////////////////////////////////////////////////////////////
    // / conference routines...
    // ///////////////////////////////////////////////////////////////////
    public String mcOnline(String conference_id, McUserChannelNumber chn,
            long inviter_user_uuid) {

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();
        String messageuuid = CommonUtils.getUUID();

        bundle.putString("conferenceid", conference_id);
        bundle.putLong("inviteruseruuid", inviter_user_uuid);
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_MC_ONLINE;
        data.valueBundle = bundle;
        data.valueObj = chn;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doMcOnline(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;
        mMessageManager.McSendOnline(bundle.getString("conferenceid"),
                (McUserChannelNumber) data.valueObj,
                bundle.getLong("inviteruseruuid"),
                bundle.getString("messageuuid"));
    }

    /**
     * Only the uuid argument is sent, stored and read back under the inviteruseruuid key.
     */
    public String mcPushMediaAck(long uuid) {
        SessionData data = new SessionData();
        Bundle bundle = new Bundle();
        String messageuuid = CommonUtils.getUUID();

        bundle.putLong("inviteruseruuid", uuid);
        data.key = ImConst.GX_IM_MC_PUSH_MEDIA_ACK;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doMCPushMediaAck(SessionData data) {
        Bundle bundle = (Bundle) data.valueBundle;
        mMessageManager.McPushMediaAck(bundle.getLong("inviteruseruuid"));
    }

    public String mcSendChannelInfoAck(String message_uuid) {

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();
        String messageuuid = CommonUtils.getUUID();

        bundle.putString("messageuuid", message_uuid);

        // Uses the same key GX_IM_MC_CHANNEL_INFO_ACK as mcChannelInfoAck, so both end in
        // doMcChannelInfoAck with the uuid passed in.
        data.key = ImConst.GX_IM_MC_CHANNEL_INFO_ACK;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    /**
     * The conference type is fixed to CONF_T_VIDEO in doMcCreateVideoConference. Create responses
     * reach McListener.onConferenceCreate through GX_IM_MC_CREATE.
     */
    public String mcCreateVideoConference(long hostuuid) {

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();
        String messageuuid = CommonUtils.getUUID();

        bundle.putLong("hostuuid", hostuuid);
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_MC_CREATE_VIDEO_CONFERENCE;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doMcCreateVideoConference(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;
        mMessageManager.McCreateConferenceRequest(bundle.getLong("hostuuid"),
                McOption.ConferenceType.CONF_T_VIDEO, bundle.getString("messageuuid"));
    }

    /**
     * Same layout as mcCreateVideoConference, but with a target user and the type fixed to
     * CONF_T_MONITOR in doMcCreateVideoMonitorConference.
     */
    public String mcCreateVideoMonitorConference(long to_user_uuid) {

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();
        String messageuuid = CommonUtils.getUUID();

        bundle.putLong("touseruuid", to_user_uuid);
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_MC_CREATE_VIDEO_MONITOR_CONFERENCE;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doMcCreateVideoMonitorConference(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;
        mMessageManager.McCreateVideoMonitorConferenceRequest(
                bundle.getLong("touseruuid"), McOption.ConferenceType.CONF_T_MONITOR,
                bundle.getString("messageuuid"));
    }

    /**
     * The response enum is stored by its int value and rebuilt with
     * McOption.InviteResponse.valueOf, so both methods must agree on the numbering.
     */
    public String mcAnswerConference(String conference_id,
            long inviter_user_uuid, long invitee_user_uuid,
            String inviter_session_uuid, String invitee_session_uuid,
            McOption.InviteResponse resp) {

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();
        String messageuuid = CommonUtils.getUUID();

        bundle.putString("conferenceid", conference_id);
        bundle.putLong("inviteruseruuid", inviter_user_uuid);
        bundle.putLong("inviteeuseruuid", invitee_user_uuid);
        bundle.putString("invitersessionuuid", inviter_session_uuid);
        bundle.putString("inviteesessionuuid", invitee_session_uuid);
        bundle.putInt("inviteresponse", resp.getValue());

        data.key = ImConst.GX_IM_MC_ANSWER_CONFERENCE;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doMcAnswerConference(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;
        mMessageManager.McConferenceInvitedResponse(
                bundle.getString("conferenceid"),
                bundle.getLong("inviteruseruuid"),
                bundle.getLong("inviteeuseruuid"),
                bundle.getString("invitersessionuuid"),
                bundle.getString("inviteesessionuuid"),
                McOption.InviteResponse.valueOf(bundle.getInt("inviteresponse")));
    }

    public String mcChannelInfoAck(String message_uuid) {

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();
        String messageuuid = CommonUtils.getUUID();

        bundle.putString("messageuuid", message_uuid);

        data.key = ImConst.GX_IM_MC_CHANNEL_INFO_ACK;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doMcChannelInfoAck(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;
        mMessageManager.McChannelNumberInfoAck(bundle.getString("messageuuid"));
    }

    /**
     * The type is fixed to CONF_T_28181, with the camera object in valueObj and traced_uuid in the
     * bundle.
     */
    public String mcCameraOrTrace(McCameraInformation camera,
            long traced_uuid) {

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();
        String messageuuid = CommonUtils.getUUID();

        bundle.putLong("traceduuid", traced_uuid);
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_MC_CAMERAORTRACE;
        data.valueBundle = bundle;
        data.valueObj = camera;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doMcCameraOrTrace(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;
        mMessageManager.McConferenceCameraCreateRequest(
                McOption.ConferenceType.CONF_T_28181, (McCameraInformation) data.valueObj,
                bundle.getLong("traceduuid"), bundle.getString("messageuuid"));
    }

    /**
     * The invitee list is stored by reference in valueObj and read only when the session thread
     * sends it, so the caller should not change the list after this call.
     */
    public String mcInviteJoin(String conference_id, long inviter_user_uuid,
            String inviter_session_uuid, List<Long> invitee_user_uuid_s)

    {

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();
        String messageuuid = CommonUtils.getUUID();

        bundle.putString("conferenceid", conference_id);
        bundle.putLong("inviteruseruuid", inviter_user_uuid);
        bundle.putString("invitersessionuuid", inviter_session_uuid);

        data.key = ImConst.GX_IM_MC_INVITEJOIN;
        data.valueBundle = bundle;
        data.valueObj = invitee_user_uuid_s;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    @SuppressWarnings("unchecked")
    protected void doMcInviteJoin(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;
        mMessageManager.McConferenceInviteRequest(
                bundle.getString("conferenceid"),
                bundle.getLong("inviteruseruuid"),
                bundle.getString("invitersessionuuid"),
                (List<Long>) data.valueObj);
    }

    public String mcSendInvitedAck(String conference_id,
            long inviter_user_uuid, long invitee_user_uuid,
            String inviter_session_uuid, String invitee_session_uuid)

    {

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();
        String messageuuid = CommonUtils.getUUID();

        bundle.putString("conferenceid", conference_id);
        bundle.putLong("inviteruseruuid", inviter_user_uuid);
        bundle.putLong("inviteeuseruuid", invitee_user_uuid);
        bundle.putString("invitersessionuuid", inviter_session_uuid);
        bundle.putString("inviteesessionuuid", invitee_session_uuid);

        data.key = ImConst.GX_IM_MC_INVITED_ACK_SEND;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doMcSendInvitedAck(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;
        mMessageManager.McInvitedACK(bundle.getString("conferenceid"),
                bundle.getLong("inviteruseruuid"),
                bundle.getLong("inviteeuseruuid"),
                bundle.getString("invitersessionuuid"),
                bundle.getString("inviteesessionuuid"));
    }

    /**
     * The type enum is kept in valueObj as the object itself rather than as an int, so no valueOf
     * conversion is needed on the way out.
     */
    public String mcJoinConference(String conference_id, long user_uuid,
            String session_uuid, McOption.ConferenceType type)

    {

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();
        String messageuuid = CommonUtils.getUUID();

        bundle.putString("conferenceid", conference_id);
        bundle.putLong("useruuid", user_uuid);
        bundle.putString("sessionuuid", session_uuid);
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_MC_JOIN_CONFERENCE;
        data.valueBundle = bundle;
        data.valueObj = type;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doMcJoinConference(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;

        mMessageManager.McConferenceJoinRequest(
                bundle.getString("conferenceid"), bundle.getLong("useruuid"),
                bundle.getString("sessionuuid"),
                bundle.getString("messageuuid"),
                (McOption.ConferenceType) data.valueObj);
    }

    /**
     * invitee_user is a String, unlike the long uuids used elsewhere, and is sent unchanged.
     */
    public String mcAddPSTNUser(String conference_id,
            long inviter_user_uuid, String invitee_user)

    {

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();
        String messageuuid = CommonUtils.getUUID();

        bundle.putString("conferenceid", conference_id);
        bundle.putLong("inviteruseruuid", inviter_user_uuid);
        bundle.putString("inviteeuser", invitee_user);
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_MC_ADDPSTNUSER;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doMcAddPSTNUser(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;
        mMessageManager.McConferenceAddPSTNUserRequest(bundle.getString("conferenceid"),
                bundle.getLong("inviteruseruuid"),
                bundle.getString("inviteeuser"),
                bundle.getString("messageuuid"));
    }

    /**
     * session_uuid is stored under the inviteesessionuuid key and read back under that same key by
     * doMcQuit.
     */
    public String mcQuit(String conference_id, long user_uuid,
            String session_uuid) {

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();
        String messageuuid = CommonUtils.getUUID();

        bundle.putString("conferenceid", conference_id);
        bundle.putLong("useruuid", user_uuid);
        bundle.putString("inviteesessionuuid", session_uuid);
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_MC_QUIT;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    protected void doMcQuit(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;

        mMessageManager.McConferenceQuitRequest(
                bundle.getString("conferenceid"), bundle.getLong("useruuid"),
                bundle.getString("inviteesessionuuid"),
                bundle.getString("messageuuid"));
    }

    public String mcMediaControl(String conference_id, long user_uuid,
            String session_uuid, McOption.MediaControlType media_control_type,
            int media_control_channel) {

        SessionData data = new SessionData();
        Bundle bundle = new Bundle();
        // Logs at debug level under the RTPSession tag before queuing, so the log shows the call
        // even if the item is dropped later.
        Log.d("RTPSession", "control media cid = " + conference_id + ", uuid = " + user_uuid + " type = " + media_control_type.getValue() + " ch = " + media_control_channel);
        String messageuuid = CommonUtils.getUUID();

        bundle.putString("conferenceid", conference_id);
        bundle.putLong("useruuid", user_uuid);
        bundle.putString("inviteesessionuuid", session_uuid);
        bundle.putInt("mediacontroltype", media_control_type.getValue());
        bundle.putInt("mediacontrolchannel", media_control_channel);
        bundle.putString("messageuuid", messageuuid);

        data.key = ImConst.GX_IM_MC_MEDIA_CONTROL;
        data.valueBundle = bundle;
        data.mode = ImConst.PROTO_TO;

        postToTransferBundleList(data);

        return messageuuid;
    }

    /**
     * The int taken from McOption.MediaControlType.getValue is rebuilt with
     * MediaProtocol.MediaControlType.valueOf, so the two enums must use the same number for each
     * control type.
     */
    protected void doMcMediaControl(SessionData data) {

        Bundle bundle = (Bundle) data.valueBundle;

        mMessageManager.McMediaControlRequest(bundle.getString("conferenceid"),
                bundle.getLong("useruuid"),
                bundle.getString("inviteesessionuuid"),
                MediaProtocol.MediaControlType.valueOf(bundle.getInt("mediacontroltype")),
                bundle.getInt("mediacontrolchannel"),
                bundle.getString("messageuuid"));
    }

    /**
     * Maps each outgoing key to its do method; a key with no case falls to default and the item is
     * dropped without a log. Some cases pass only valueBundle, others the whole SessionData when
     * the method also needs valueObj.
     */
    protected void processSessionTo(SessionData data) {
        switch (data.key) {
        case ImConst.GX_IM_TO_LOGOUT:
            doLogout();
            break;
        case ImConst.GX_IM_TO_SEARCH:
            doSearch(data.valueBundle);
            break;
        case ImConst.GX_IM_TO_CHAT:
            doChatToUser(data.valueBundle);
            break;
        case ImConst.GX_IM_TO_CHAT_GROUP:
            doChatToGroup(data.valueBundle);
            break;
        case ImConst.GX_IM_TO_POSTFILE:
            doSendFileTo(data);
            break;
        case ImConst.GX_IM_TO_GROUP_CREATE:
            doCreateGroup(data.valueBundle);
            break;
        case ImConst.GX_IM_TO_GROUP_MEMBERS_REQUEST:
            doGetGroupMembers(data.valueBundle);
            break;
        case ImConst.GX_IM_TO_GROUP_JOIN_REQUEST:
            doJoinGroup(data.valueBundle);
            break;
        case ImConst.GX_IM_TO_FRIEND_ADD:
            doAddFriend(data);
            break;
        case ImConst.GX_IM_TO_FRIEND_DEL:
            doDelFriend(data);
            break;
        case ImConst.GX_IM_TO_FRIEND_ADD_RESPONSE:
            doAddFriendResponse(data);
            break;
        case ImConst.GX_IM_TO_CHANGE_USER_STATE:
            doChangeUserState(data);
            break;
        case ImConst.GX_IM_TO_CHANGE_USER_BASICINFO:
            doChangeUserBasicInfo(data);
            break;
        case ImConst.GX_IM_TO_CHANGE_USER_PASSWORD:
            doChangeUserPassword(data);
            break;
        case ImConst.GX_IM_TO_CHANGE_USER_LOCATION:
            doReportPosition(data);
            break;
        case ImConst.GX_IM_TO_INVITE_USER_TO_GROUP:
            doInviteUserToGroup(data);
            break;
        case ImConst.GX_IM_TO_GET_UNRECEIVED_MESSAGE:
            doGetUnreceivedMessage(data);
            break;
        case ImConst.GX_IM_JOIN_GROUP_RESPONSE:
            doGroupJoinResponse(data);
            break;
        case ImConst.GX_IM_MESSAGE_ACK:
            doResponseAck(data);
            break;
        case ImConst.GX_IM_INVITED_TO_GROUP_RESPONSE:
            doInvitedToGroup(data);
            break;
        case ImConst.GX_IM_SUBSCRIBE_USER_POSITION:
            doSubScribeUserPosition(data);
            break;
        case ImConst.GX_IM_UNSUBSCRIBE_USER_POSITION:
            doUnSubScribeUserPosition(data);
            break;
        case ImConst.GX_IM_GROUP_REMOVE_MEMBER:
            doRemoveGroupMember(data);
            break;
        case ImConst.GX_IM_GROUP_EXIT:
            doExitGroup(data);
            break;
        case ImConst.GX_IM_GROUP_DELETE:
            doDeleteGroup(data);
            break;
        case ImConst.GX_IM_FILE_GET:
            doGetFileByMD5(data);
            break;
        case ImConst.GX_IM_FILE_GET_NEW:
            doGetFileByFileInfo(data);
            break;
        case ImConst.GX_IM_FILE_MESSAGE:
            doSendFileMsgTo(data);
            break;
        // Register and login share the connect step; which request follows it is decided later by
        // isUserLogin in handleConnectResponse.
        case ImConst.GX_IM_TO_REGISTER_CONN:
        case ImConst.GX_IM_TO_LOGIN_CONN:
            doConnect();
            break;
        case ImConst.GX_IM_MC_CREATE_VIDEO_CONFERENCE:
            doMcCreateVideoConference(data);
            break;
        case ImConst.GX_IM_MC_CREATE_VIDEO_MONITOR_CONFERENCE:
            doMcCreateVideoMonitorConference(data);
            break;
        case ImConst.GX_IM_MC_ANSWER_CONFERENCE:
            doMcAnswerConference(data);
            break;
        case ImConst.GX_IM_MC_CHANNEL_INFO_ACK:
            doMcChannelInfoAck(data);
            break;
        case ImConst.GX_IM_MC_ONLINE:
            doMcOnline(data);
            break;
        case ImConst.GX_IM_MC_CAMERAORTRACE:
            doMcCameraOrTrace(data);
            break;
        case ImConst.GX_IM_MC_INVITEJOIN:
            doMcInviteJoin(data);
            break;
        case ImConst.GX_IM_MC_INVITED_ACK_SEND:
            doMcSendInvitedAck(data);
            break;
        case ImConst.GX_IM_MC_JOIN_CONFERENCE:
            doMcJoinConference(data);
            break;
        case ImConst.GX_IM_MC_ADDPSTNUSER:
            doMcAddPSTNUser(data);
            break;
        case ImConst.GX_IM_MC_QUIT:
            doMcQuit(data);
            break;
        case ImConst.GX_IM_MC_MEDIA_CONTROL:
            doMcMediaControl(data);
            break;
        case ImConst.GX_IM_TO_USER_INFO_CHANGE_NOTIFY:
            doUserInfoChangedNotify(data);
            break;
        case ImConst.GX_IM_TO_USER_INFO_CHANGE_NOTIFY_TO_ONE:
            doUserInfoChangedNotifyToOne(data);
            break;
        case ImConst.GX_IM_TO_CHANGE_FRIEND_SET:
            doChangeFriendSet(data);
            break;
        case ImConst.GX_IM_TO_CHECK_VERSION:
            doCheckVersion(data);
            break;
        case ImConst.GX_IM_TO_UPDATE_GROUP_INFO:
            doUpdateGroupInfo(data);
            break;
        case ImConst.GX_IM_TO_CHAT_CUSTOM:
            doChatCustomTextToUser(data.valueBundle);
            break;
        case ImConst.GX_IM_TO_CHAT_GROUP_CUSTOM:
            doChatToGroupCustomText(data.valueBundle);
            break;
        case ImConst.GX_IM_MC_PUSH_MEDIA_ACK:
            doMCPushMediaAck(data);
            break;
        case ImConst.GX_IM_TO_USERS_NEARBY:
            doGetUsersNearBy(data.valueBundle);
            break;
        default:
            break;
        }
    }

    /**
     * Handles results posted by processOnResult. Most cases convert the MessageManager type into
     * an Im type in a handle method; the file and conference cases cast valueObj and call the
     * listeners directly.
     */
    protected void processSessionFrom(SessionData data) {

        switch (data.key) {
        case ImConst.GX_IM_FROM_CHAT:
            handleChatRequest(data.valueObj);
            break;
        case ImConst.GX_IM_FROM_CHAT_GROUP:
            handleChatGroupRequest(data.valueObj);
            break;
        case ImConst.GX_IM_FROM_ADDFRIEND_RESPONSE:
            handleAddFriendResponse(data.valueObj);
            break;
        case ImConst.GX_IM_FROM_ADDFRIEND_REQUEST:
            handleAddFriendRequest(data.valueObj);
            break;
        case ImConst.GX_IM_FROM_USER_STATE_CHANGE:
            handleUserStateChange(data.valueObj);
            break;
        case ImConst.GX_IM_FROM_GROUP_CREATE_RESPONSE:
            handleGroupCreateResponse(data.valueObj);
            break;
        case ImConst.GX_IM_FROM_SEARCH_RESPONSE:
            handleSearchResponse(data.valueObj);
            break;
        case ImConst.GX_IM_ACK_MESSAGE:
            handleAckMessage(data.valueObj);
            break;
        case ImConst.GX_IM_JOIN_GROUP_REQUEST:
            handleGroupRequest(data.valueObj);
            break;
        case ImConst.GX_IM_JOIN_GROUP_REQUEST_RESPONSE:
            handleGroupRequestResponse(data.valueObj);
            break;
        case ImConst.GX_IM_INVITE_TO_GROUP_REQUEST:
            handleGroupInviteRequest(data.valueObj);
            break;
        case ImConst.GX_IM_INVITE_TO_GROUP_RESPONSE:
            handleGroupInviteResponse(data.valueObj);
            break;
        case ImConst.GX_IM_GROUP_MEMBER_INFO_LIST:
            handleGroupMemberInfoList(data.valueObj);
            break;
        case ImConst.GX_IM_GROUP_MEMBER_STATE_CHANGE:
            handleGroupMemberStateChange(data.valueObj);
            break;
        case ImConst.GX_IM_FILE_SEND_RESULT:
            // getListeners returns a snapshot, so a listener added or removed during this loop
            // only affects the next result.
            for (ImListenerTransfer listener : getListeners(ImListenerTransfer.class)) {
                listener.onSendResult((ImTransferResult) data.valueObj);
            }
            break;
        case ImConst.GX_IM_FILE_RECV_RESULT:
            for (ImListenerTransfer listener : getListeners(ImListenerTransfer.class)) {
                listener.onReceiveResult((ImTransferResult) data.valueObj);
            }
            break;
        case ImConst.GX_IM_USER_INFO_CHANGE:
            handleUserInfoChange(data.valueObj);
            break;
        case ImConst.GX_IM_FILE_PERCENT:
            for (ImListenerTransfer listener : getListeners(ImListenerTransfer.class)) {
                // The percent arrives as text from fileTransferManager and is parsed back here;
                // for example {"f1", "42"} calls onFilePercent("f1", 42).
                String result[] = (String[]) data.valueObj;
                listener.onFilePercent(result[0], Integer.valueOf(result[1]));
            }
            break;
        case ImConst.GX_IM_FILE_SEND_TIMESTAMP:
            for (ImListenerTransfer listener : getListeners(ImListenerTransfer.class)) {
                // Array order is file uuid, timestamp, friend uuid, md5; a null md5 was turned
                // into the text "null" by the string concatenation that built the array.
                String tt[] = (String[]) data.valueObj;
                listener.onFileSendTimeStamp(tt[0], Long.valueOf(tt[1]),
                        Long.valueOf(tt[2]), tt[3]);
            }
            break;
        case ImConst.GX_IM_LOCATION_INFOMING:
            for (IImListenerContact listener : getListeners(IImListenerContact.class)) { //定位
                ImLocationInfo info = (ImLocationInfo) data.valueObj;
                listener.onLocationInform(info);
            }
            break;
        case ImConst.GX_IM_FILEINFO:
            for (ImListenerTransfer listener : getListeners(ImListenerTransfer.class)) {
                ImFileInfo info = (ImFileInfo) data.valueObj;
                listener.onFileInfo(info);
            }
            break;
        case ImConst.GX_IM_FROM_CONNECTION:
            handleConnectResponse(data.valueObj);
            break;
        case ImConst.GX_IM_FROM_REGISTER_RESPONSE:
            handleRegisterResponse(data.valueObj);
            break;
        case ImConst.GX_IM_FROM_LOGIN_RESPONSE:
            handleLoginResponse(data.valueObj);
            break;
        case ImConst.GX_IM_FROM_LOGOUT_RESPONSE:
            handleLogoutResponse(data.valueObj);
            break;
        case ImConst.GX_IM_INFO_CONNSTATE:
            handleConnectStateResponse(data.valueObj);
            break;
        case ImConst.GX_IM_MC_CREATE:
            for (McListener listener : getListeners(McListener.class)) {
                McConferenceCreateResponse info = (McConferenceCreateResponse) data.valueObj;
                listener.onConferenceCreate(info);
            }
            break;
        case ImConst.GX_IM_MC_USER_CHANNEL_NUMBER:
            for (McListener listener : getListeners(McListener.class)) {
                McChannelNumberInfo info = (McChannelNumberInfo) data.valueObj;
                listener.onUserChannelNumber(info);
            }
            break;
        case ImConst.GX_IM_MC_MONITORED_REQUEST:
            for (McListener listener : getListeners(McListener.class)) {
                McMonitoredRequest info = (McMonitoredRequest) data.valueObj;
                listener.onMonitoredRequest(info);
            }
            break;
        case ImConst.GX_IM_MC_INVITED_ACK:
            for (McListener listener : getListeners(McListener.class)) {
                McInvitedAckMessage info = (McInvitedAckMessage) data.valueObj;
                listener.onInvitedAck(info);
            }
            break;
        case ImConst.GX_IM_MC_INVITE_RESPONSE:
            for (McListener listener : getListeners(McListener.class)) {
                McInviteResponse info = (McInviteResponse) data.valueObj;
                listener.onInviteResponse(info);
            }
            break;
        case ImConst.GX_IM_MC_INVITE_RESULT:
            for (McListener listener : getListeners(McListener.class)) {
                McInviteResult info = (McInviteResult) data.valueObj;
                listener.onInviteResult(info);
            }
            break;
        case ImConst.GX_IM_MC_MONITORCREATEINFO:
            for (McListener listener : getListeners(McListener.class)) {
                McMonitorCreateInfo info = (McMonitorCreateInfo) data.valueObj;
                listener.onMonitorCreateInfo(info);
            }
            break;
        case ImConst.GX_IM_MC_USERONLINE:
            for (McListener listener : getListeners(McListener.class)) {
                McUserOnline info = (McUserOnline) data.valueObj;
                listener.onUserOnline(info);
            }
            break;
        case ImConst.GX_IM_MC_USERONLINEMEMBERS:
            for (McListener listener : getListeners(McListener.class)) {
                McOnlineMembers info = (McOnlineMembers) data.valueObj;
                listener.onOnlineMembers(info);
            }
            break;
        case ImConst.GX_IM_MC_INVITED:
            for (McListener listener : getListeners(McListener.class)) {
                McInvited info = (McInvited) data.valueObj;
                listener.onInvited(info);
            }
            break;
        case ImConst.GX_IM_MC_ADD_PSTN_USER_FORWARD:
            for (McListener listener : getListeners(McListener.class)) {
                McAddPSTNUserForward info = (McAddPSTNUserForward) data.valueObj;
                listener.onAddPSTNUserForward(info);
            }
            break;
        case ImConst.GX_IM_MC_ADD_PSTN_USER_RESPONSE:
            for (McListener listener : getListeners(McListener.class)) {
                McAddPSTNUserResponse info = (McAddPSTNUserResponse) data.valueObj;
                listener.onAddPSTNUserResponse(info);
            }
            break;
        case ImConst.GX_IM_MC_ONLINE_PSTN_USER:
            for (McListener listener : getListeners(McListener.class)) {
                McOnlinePSTNUser info = (McOnlinePSTNUser) data.valueObj;
                listener.onOnlinePSTNUser(info);
            }
            break;
        case ImConst.GX_IM_MC_USER_OFFLINE:
            for (McListener listener : getListeners(McListener.class)) {
                McUserOffline info = (McUserOffline) data.valueObj;
                listener.onUserOffline(info);
            }
            break;
        case ImConst.GX_IM_MC_MEDIA_CONTROL_RESPONSE:
            for (McListener listener : getListeners(McListener.class)) {
                McMediaControlResponse info = (McMediaControlResponse) data.valueObj;
                listener.onMediaControlResponse(info);
            }
            break;
        case ImConst.GX_IM_FROM_DELETEFRIEND_REQUEST:
            handleDeleteFriendRequest(data.valueObj);
            break;
        case ImConst.GX_IM_CHECK_VERSION_RESPONSE:
            handleCheckVersionResponse(data.valueObj);
            break;
        case ImConst.GX_IM_FROM_UPDATE_GROUP_INFO:
            handleGroupInfoChange(data.valueObj);
            break;
        case ImConst.GX_IM_MC_PUSH_MEDIA_TO_CLIENT:
            // media info notify
            for (McListener listener : getListeners(McListener.class)) {
                McPushMediaToClient info = (McPushMediaToClient) data.valueObj;
                listener.onPushMediaToClient(info);
            }
            break;
        // This response key is posted in mode 1 by usersNearbyManager, even though its name starts
        // like the outgoing keys.
        case ImConst.GX_IM_TO_USERS_NEARBY_RESPONSE:
            handleUsersNearyByResponse(data.valueObj);
            break;
        default:
            break;
        }
    }

    /**
     * Starts a new daemon Timer for each timer item. A pong runs once after its delay; the
     * NETSTATE task repeats at its period for the life of the process, since nothing here cancels
     * it. Any other key in mode 2 is ignored.
     */
    protected void processSessionTmr(SessionData data) {
        if (data.key == ImConst.GX_IM_SCHEDULER_PONG) {
            TmrTask tmrtask = (TmrTask) data.valueObj;
            Timer t1 = new Timer(true);
            t1.schedule(tmrtask.tmrtask, tmrtask.delaytime);
        }
        if (data.key == ImConst.GX_IM_SCHEDULER_NETSTATE) {
            TmrTask tmrtask = (TmrTask) data.valueObj;
            Timer t2 = new Timer(true);
            t2.schedule(tmrtask.tmrtask, tmrtask.delaytime, tmrtask.peroidtime);
        }
    }

    /**
     * Hands a MessageManager result to the session thread (mode 1), so listeners are called there,
     * in order with outgoing requests. After stopProcesses the result is lost.
     */
    protected void processOnResult(final int key, final Object value) {
        SessionData data = new SessionData();
        data.key = key;
        data.valueObj = value;
        data.mode = ImConst.PROTO_FROM;
        postToTransferBundleList(data);
    }

    /**
     * Creating the Timer on the session thread keeps it in queue order, but the TimerTask itself
     * then runs on the Timer's own thread, not on the session thread.
     */
    protected void processOnTmr(final int key, final Object value) {
        SessionData data = new SessionData();
        data.key = key;
        data.valueObj = value;
        data.mode = ImConst.PROTO_TMR;
        postToTransferBundleList(data);
    }

    // ///////////////////////////////////////////////////////////////////
    protected void handleConnectResponse(Object obj) {

        CConnResponse connResponse = (CConnResponse) obj;
        if (connResponse.getConnect() == ImConnResponse.OK) { // all is ok!
            Log.e(TAG, "handleConnectResponse:  isUserLogin :" + isUserLogin);
            if (isUserLogin) {
                doLogin();
            } else {
                Log.e(TAG, "handleConnectResponse: doRegister()");
                doRegister();
            }
        }
    }

    /**
     * Passes the state to every IImListenerConnect unchanged.
     */
    protected void handleConnectStateResponse(Object obj) {

        ConnectionState cs = (ConnectionState) obj;
        for (IImListenerConnect listener : getListeners(IImListenerConnect.class)) {
            listener.onConnectionState(cs);
        }
    }

    /**
     * Copies the fields into an ImRegisterResponse so listeners get the SDK type; no state here
     * changes, and isUserLogin stays false until the next login call.
     */
    protected void handleRegisterResponse(Object obj) {

        CRegisterRequestResponse registerResponse = (CRegisterRequestResponse) obj;
        ImRegisterResponse result = new ImRegisterResponse();
        result.setClientType(registerResponse.getClientType());
        result.setReason(registerResponse.getReason());
        result.setRequestResponse(registerResponse.getRequestResponse());
        result.setSessionUuid(registerResponse.getSessionUuid());
        result.setUserUuid(registerResponse.getUserUuid());
        for (IImListenerConnect listener : getListeners(IImListenerConnect.class)) {
            listener.onRegisterResult(result);
        }
    }

    /**
     * Listeners receive the result before the watchdog starts. The watchdog starts on the first
     * response whatever its content, including a refused login.
     */
    protected void handleLoginResponse(Object obj) {

        Log.e(TAG, "handleLoginResponse  1914++++++++");
        CLoginRequestResponse rspLogin = (CLoginRequestResponse) obj;
        ImLoginResponse result = new ImLoginResponse();

        // The error type is mapped by numeric value from the message enum into ImLoginErrorType,
        // so both enums must share their numbering.
        result.setErrorType(ImLoginResponse.ImLoginErrorType.valueOf(rspLogin.getErrorType()
                .getValue()));
        Log.e(TAG,
                ImLoginResponse.ImLoginErrorType.valueOf(rspLogin.getErrorType().getValue())
                        .toString());
        result.setLoginAllowed(rspLogin.getLoginAllowed());
        result.setSessionUuid(rspLogin.getSessionUuid());
        result.setUserInfo(rspLogin.getUserInfo());
        result.setUserUuid(rspLogin.getUserUuid());
        Log.e(TAG, "handleLoginResponse: " + rspLogin.mLoginAllowed);
        for (IImListenerConnect listener : getListeners(IImListenerConnect.class)) {

            listener.onLoginResult(result);
        }
        if (first_login) {
            first_login = false;
            Log.e(TAG, "handleLoginResponse  initConnectionCheck");
            initConnectionCheck();
        }

    }

    /**
     * Listeners are told the logout succeeded without looking at the response, then the session
     * thread is stopped, so nothing queued afterwards is handled, and the process is ended.
     */
    protected void handleLogoutResponse(Object obj) {
        for (IImListenerConnect listener : getListeners(IImListenerConnect.class)) {
            listener.onLogoutResult("success");
        }
        stopProcesses();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The display name is copied out of the embedded user info, and the whole info object is
     * passed along as well.
     */
    protected void handleAddFriendResponse(Object obj) {
        CAddFriendRequestResponse req = (CAddFriendRequestResponse) obj;
        ImAddFriendResponse result = new ImAddFriendResponse();

        result.setApplyUserUuid(req.getApplyUserUuid());
        result.setDisplayName(req.getmUserBasicInfo().getUserDisplayName());
        result.setDstUserUuid(req.getDstUserUuid());
        result.setRequestResponse(req.getRequestResponse());
        result.setUserBasicInfo(req.getmUserBasicInfo());
        for (IImListenerContact listener : getListeners(IImListenerContact.class)) {
            listener.onAddFriendResponse(result);
        }
    }

    /**
     * Unboxes the Long that deleteFriendRequestManager boxed for the queue.
     */
    protected void handleDeleteFriendRequest(Object obj) {
        Long req = (Long) obj;
        long uuid = req.longValue();
        for (IImListenerContact listener : getListeners(IImListenerContact.class)) {
            listener.onDeleteFriendRequest(uuid);
        }
    }

    protected void handleAddFriendRequest(Object obj) {
        CAddFriendRequest req = (CAddFriendRequest) obj;
        ImAddFriendRequest result = new ImAddFriendRequest();

        result.setApplyUserUuid(req.getApplyUserUuid());
        result.setDisplayName(req.getUserBasicInfo().getUserDisplayName());
        result.setDstUserUuid(req.getDstUserUuid());
        result.setUserBasicInfo(req.getUserBasicInfo());
        for (IImListenerContact listener : getListeners(IImListenerContact.class)) {
            listener.onAddFriendRequest(result);
        }
    }

    /**
     * Copies the sender, message uuid and new state into an ImUserStateChange for
     * IImListenerContact.
     */
    protected void handleUserStateChange(Object obj) {
        CChangeUserStateRequest req = (CChangeUserStateRequest) obj;
        ImUserStateChange result = new ImUserStateChange();
        result.setFromUserId(req.getFromUserId());
        result.setMessageUuid(req.getMessageUuid());
        result.setUserState(req.getUserState());

        for (IImListenerContact listener : getListeners(IImListenerContact.class)) {
            listener.onUserStateChange(result);
        }
    }

    /**
     * Copies sender, target, user info, group uuid and the avatar flag into an ImUserInfoChange.
     */
    protected void handleUserInfoChange(Object obj) {
        CUserInfoChangedNotify req = (CUserInfoChangedNotify) obj;
        ImUserInfoChange result = new ImUserInfoChange();
        result.setFromUserId(req.getFromUserId());
        result.setToUserId(req.getToUserId());
        result.setUserBasicInfo(req.getUserBasicInfo());
        result.setmGroupUuid(req.getmGroupUuid());
        result.setmAvatarChanged(req.ismAvatarChanged());
        for (IImListenerContact listener : getListeners(IImListenerContact.class)) {
            listener.onUserInfoChange(result);
        }
    }

    protected void handleGroupInfoChange(Object obj) {
        ImGroupInfo result = (ImGroupInfo) obj;
        for (IImListenerContact listener : getListeners(IImListenerContact.class)) {
            listener.onGroupChangeRequest(result);
        }
    }

    /**
     * Wraps the created group info, message uuid and answer into an ImGroupCreateResponse.
     */
    protected void handleGroupCreateResponse(Object obj) {

        CCreateGroupRequestResponse groupMessage = (CCreateGroupRequestResponse) obj;
        ImGroupCreateResponse result = new ImGroupCreateResponse();
        result.setmImGroupInfo(groupMessage.getmGroupInfo());
        result.setMessageUuid(groupMessage.getMessageUuid());
        result.setRequestResponse(groupMessage.getRequestResponse());

        for (IImListenerContact listener : getListeners(IImListenerContact.class)) {
            listener.onGroupCreateResponse(result);
        }
    }

    protected void handleSearchResponse(Object obj) {
        CSearchRequestResponse rsp = (CSearchRequestResponse) obj;
        ImSearchResponse result = new ImSearchResponse();

        result.setGroupInfoList(rsp.getGroupInfoList());
        result.setMessageUuid(rsp.getMessageUuid());
        result.setUserInfoList(rsp.getUserInfoList());

        for (IImListenerCommon listener : getListeners(IImListenerCommon.class)) {
            listener.onSearchResult(result);
        }
    }

    protected void handleUsersNearyByResponse(Object obj) {
        CUsersNearbyResponse rsp = (CUsersNearbyResponse) obj;
        ImUsersNearBy result = new ImUsersNearBy();

        result.setmMessageUuid(rsp.getmMessageUuid());
        result.setmImUserPositionMessage(rsp.getmImUserPositionMessage());
        result.setUserPositionsCount(rsp.getUserPositionsCount());

        for (IImUsersNearByListener listener : getListeners(IImUsersNearByListener.class)) {
            listener.onUsersNearbyResult(result);
        }
    }

    protected void handleChatRequest(Object obj) {
        ImChatMessage msg = (ImChatMessage) obj;
        boolean triggerAck = false;

        if (msg.ismGetIsFromAdmin()) {
            // admin messages are delivered as a group chat message
            ImGroupChatMessage adminMsg = new ImGroupChatMessage();
            adminMsg.setFromUserId(msg.getFromUserUuid());
            // The group uuid 999999999 and the +20 shift of the type value are fixed; for example
            // an incoming type value 1 is delivered as ImMessageType.valueOf(21), so ImMessageType
            // must map each shifted value.
            adminMsg.setGroupUuid(999999999L);
            adminMsg.setMessageConent(msg.getMessageConent());
            adminMsg.setMessageUuid(msg.getMessageUuid());
            adminMsg.setTimeStamp(msg.getTimeStamp());
            adminMsg.setMessageType(ImMessageType.valueOf(msg
                    .getMessageType().getValue() + 20));
            adminMsg.setFileInfo(msg.getmFileInfo());
            adminMsg.setmUser(msg.getmUserInfo());
            for (IImListenerCommunicate listener : getListeners(IImListenerCommunicate.class)) {

                listener.onGroupChatMessage(adminMsg);
                triggerAck = true;
            }
        } else {
            for (IImListenerCommunicate listener : getListeners(IImListenerCommunicate.class)) {

                listener.onChatMessage(msg);
                triggerAck = true;
            }
        }
        // The ack is sent only when at least one IImListenerCommunicate is registered; with no
        // listener the message is never acked. The ack is queued (GX_IM_MESSAGE_ACK) behind whatever is
        // already waiting.
        if (triggerAck) {
            responseAck(msg.getMessageUuid());
        }
    }

    /**
     * Same ack rule as handleChatRequest: the ack is queued only after at least one listener has
     * received the message.
     */
    protected void handleChatGroupRequest(Object obj) {
        ImGroupChatMessage msg = (ImGroupChatMessage) obj;
        boolean triggerAck = false;
        for (IImListenerCommunicate listener : getListeners(IImListenerCommunicate.class)) {

            listener.onGroupChatMessage(msg);
            triggerAck = true;
        }
        if (triggerAck) {
            responseAck(msg.getMessageUuid());
        }
    }

    /**
     * Copies uuid, timestamp and error info into an ImAckMessage for IImListenerAck.
     */
    protected void handleAckMessage(Object obj) {

        CAckMessage ackMessage = (CAckMessage) obj;
        ImAckMessage msg = new ImAckMessage();
        msg.setMessageUuid(ackMessage.getMessageUuid());
        msg.setTimestamp(ackMessage.getTimestamp());
        msg.setErrorInfo(ackMessage.getErrorInfo());
        for (IImListenerAck listener : getListeners(IImListenerAck.class)) {
            listener.onAckMessage(msg);
        }
    }

    protected void handleGroupRequest(Object obj) {

        CJoinGroupRequest jgMessage = (CJoinGroupRequest) obj;
        ImGroupJoinRequest msg = new ImGroupJoinRequest();
        msg.setMessageUuid(jgMessage.getMessageUuid());
        msg.setUserUuid(jgMessage.getUserUuid());
        msg.setGroupUuid(jgMessage.getGroupUuid());
        msg.setUserBasicInfo(jgMessage.getUserBasicInfo());

        for (IImListenerContact listener : getListeners(IImListenerContact.class)) {
            listener.onGroupJoinRequest(msg);
        }
    }

    /**
     * Join answers are delivered through onGroupCreateRequestResponse of IImListenerContact.
     */
    protected void handleGroupRequestResponse(Object obj) {
        CJoinGroupRequestResponse jgrMessage = (CJoinGroupRequestResponse) obj;
        ImJoinGroupRequestResponse msg = new ImJoinGroupRequestResponse();
        msg.setMessageUuid(jgrMessage.getMessageUuid());
        msg.setGroupInfo(jgrMessage.getGroupInfo());
        msg.setUserUuid(jgrMessage.getUserUuid());
        msg.setManagerUuid(jgrMessage.getManagerUuid());
        msg.setSomeOne(jgrMessage.getmSomeOne());
        msg.setRequestResponse(jgrMessage.getRequestResponse());
        for (IImListenerContact listener : getListeners(IImListenerContact.class)) {
            listener.onGroupCreateRequestResponse(msg);
        }
    }

    /**
     * Copies the invitation's uuid, group info and both user ids into an
     * ImInviteUserToGroupRequest.
     */
    protected void handleGroupInviteRequest(Object obj) {
        CInviteUserToGroupRequest iugRequest = (CInviteUserToGroupRequest) obj;
        ImInviteUserToGroupRequest msg = new ImInviteUserToGroupRequest();
        msg.setMessageUuid(iugRequest.getMessageUuid());
        msg.setGroupInfo(iugRequest.getGroupInfo());
        msg.setFromUserId(iugRequest.getFromUserId());
        msg.setToUserId(iugRequest.getToUserId());
        for (IImListenerContact listener : getListeners(IImListenerContact.class)) {
            listener.onGroupInviteRequest(msg);
        }
    }

    protected void handleGroupInviteResponse(Object obj) {
        CInviteUserToGroupRequestResponse iResponse = (CInviteUserToGroupRequestResponse) obj;
        ImInviteUserToGroupRequestResponse msg = new ImInviteUserToGroupRequestResponse();
        msg.setToUserId(iResponse.getToUserId());
        msg.setFromUserId(iResponse.getFromUserId());
        msg.setGroupUuid(iResponse.getGroupUuid());
        msg.setMessageUuid(iResponse.getMessageUuid());
        msg.setRequestResponse(iResponse.getRequestResponse());
        msg.setCreaterInvitationResponse(iResponse.isCreaterInvitationResponse());
        msg.setAgreeGroupUuid(iResponse.getAgreeGroupUuid());
        msg.setImUserInfo(iResponse.getImUserInfo());
        for (IImListenerContact listener : getListeners(IImListenerContact.class)) {
            listener.onGroupInviteRequestResponse(msg);
        }
    }

    /**
     * The converted list goes to IImListenerContact, and the raw CGroupMemberInfoList goes to any
     * GroupMemberInfoListListener registered here through addListener, a set separate from the
     * adapter registered on MessageManager.
     */
    protected void handleGroupMemberInfoList(Object obj) {
        CGroupMemberInfoList iList = (CGroupMemberInfoList) obj;
        ImGroupMemberInfoListList msg = new ImGroupMemberInfoListList();
        msg.setGroupUuid(iList.getGroupUuid());
        msg.setGroupMemberInfoList(iList.getGroupMemberInfoList());
        for (IImListenerContact listener : getListeners(IImListenerContact.class)) {
            listener.onGroupMemberListList(msg);
        }

        for (GroupMemberInfoListListener listener : getListeners(GroupMemberInfoListListener.class)) {
            listener.onResult(iList);
        }
    }

    protected void handleGroupMemberStateChange(Object obj) {

    }

    /**
     * Builds an ImUpdateVersionInfo from version, url, file length and client type for
     * IImListenerCommon.
     */
    protected void handleCheckVersionResponse(Object obj) {
        CUpdateVersionInfo info = (CUpdateVersionInfo) obj;
        ImUpdateVersionInfo versionInfo = new ImUpdateVersionInfo(
                info.getClientVersion(), info.getUrl(), info.getFileLength(),
                info.getClientType());

        for (IImListenerCommon listener : getListeners(IImListenerCommon.class)) {
            listener.onCheckVersion(versionInfo);
        }
    }

    /**
     * Listener lists keyed by interface class. They are touched only through the synchronized
     * methods below, so the HashMap and its ArrayLists are guarded by this object's monitor.
     */
    private Map<Class<?>, Collection<?>> sessionLiseners = new HashMap<Class<?>, Collection<?>>();

    /**
     * Creates and stores an empty list on first lookup, so even a read through getListeners adds
     * an entry. Callers must hold this object's lock.
     */
    @SuppressWarnings("unchecked")
    private <T> Collection<T> getOrCreateListeners(Class<T> clazz) {
        Collection<T> collection = (Collection<T>) sessionLiseners.get(clazz);

        if (collection == null) {
            collection = new ArrayList<T>();
            sessionLiseners.put(clazz, collection);
        }

        return collection;
    }

    /**
     * Returns a read-only copy, so a callback may add or remove a listener of the same class while
     * the list is being iterated (LoginActivity removes itself in onLoginResult). Listeners are
     * keyed by the exact Class given to addListener, so one stored under a different interface
     * class is not found here.
     */
    @SuppressWarnings("unchecked")
    private synchronized <T> Collection<T> getListeners(Class<T> clazz) {

        return (Collection<T>) Collections.unmodifiableCollection(
                new ArrayList<T>(getOrCreateListeners(clazz)));
    }

    /**
     * Duplicates are allowed: adding the same listener twice makes it be called twice per event,
     * and removeListener then removes only one copy.
     */
    public synchronized <T> void addListener(Class<T> cls, T listener) {
        getOrCreateListeners(cls).add(listener);
    }

    public synchronized <T> void removeListener(Class<T> cls, T listener) {
        getOrCreateListeners(cls).remove(listener);
    }

    /**
     * Adapters registered on MessageManager by initManagers. Most forward their payload to
     * processOnResult with a fixed key; errorInfoManager and pingManager act at once instead of
     * queuing a result.
     */
    private ConnectResponseListener connectManager = null;
    private LoginResponseListener loginManager = null;
    private LogoutResponseListener logoutManager = null;
    private RegisterResponseListener registerManager = null;
    private SearchRequestResponseListener searchManager = null;
    private UsersNearbyResponseListener usersNearbyManager = null;
    private ChatMessageListener chatManager = null;
    private GroupChatMessageListener groupChatManager = null;
    private AddFriendRequestListener addFriendRequestManager = null;
    private AddFriendResponseListener addFriendRequestResponseManager = null;
    private DeleteFriendRequestListener deleteFriendRequestManager = null;
    private ChangeUserStateRequestListener changeUserStateRequestManager = null;
    private CreateGroupRequestResponseListener createGroupRequestResponseManager = null;
    private FriendInfoListListener friendInfoListManager = null;
    private GroupInfoListListener groupInfoListManager = null;
    private GroupMemberInfoChangedListener groupMemberInfoChangedManager = null;
    private GroupMemberInfoListListener groupMemberInfoListManager = null;
    private GroupMemberStateMessageListener groupMemberStateMessageManager = null;
    private InviteUserToGroupRequestListener inviteUserToGroupRequestManager = null;
    private InviteUserToGroupRequestResponseListener inviteUserToGroupRequestResponseManager = null;
    private JoinGroupRequestListener joinGroupRequestManager = null;
    private JoinGroupRequestResponseListener joinGroupRequestResponseManager = null;
    private UpdateVersionListener checkVersionResponseManager = null;
    private UserInfoChangedNotifyListener userInfoChangedNotifyManager = null;
    private MessageAckListener messageAckManager = null;
    private FileTransferListener fileTransferManager = null;
    private LocationInfoListener locationManager = null;
    private FileInfoListener mFileInfoManager = null;
    private PingListener pingManager = null;
    private ErrorInfoListener errorInfoManager = null;
    private GroupInfoChangedNotifyListener groupInfoChangeManager = null;
    private McCreateListener mcCreateManager = null;
    private McUserChannelNumberListener mcUserChannelNumberManager = null;
    private McMonitoredListener mcMonitoredManager = null;
    private McInvitedAckListener mcInvitedAckManager = null;
    private McInviteResponseListener mcInviteResponseManager = null;
    private McInviteResultListener mcInviteResultManager = null;
    private McMonitorCreateInfoListener mcMonitorCreateInfoManager = null;
    private McUserOnlineListener mcUserOnlineManager = null;
    private McOnlineMembersListener mcOnlineMembersManager = null;
    private McPushMediaToClientListener mcPushMediaToClientManager = null;
    private McInvitedListener mcInvitedManager = null;
    private McAddPSTNUserForwardListener mcAddPSTNUserForwardManager = null;
    private McAddPSTNUserResponseListener mcAddPSTNUserResponseManager = null;
    private McOnlinePSTNUserListener mcOnlinePSTNUserManager = null;
    private McUserOfflineListener mcUserOfflineManager = null;
    private McMediaControlResponseListener mcMediaControlResponseManager = null;
    private McConferenceClosedListener mcConferenceClosedListener = null;
    private McLastConferenceListListener mcLastConferenceListListener = null;
    private McFriendMonitorConferenceListListener mcFriendMonitorConferenceListListener = null;

    /**
     * Builds the adapters, then creates MessageManager and registers each under its interface
     * class. The adapters run on whatever thread MessageManager calls them from and only queue
     * work, except errorInfoManager, which changes the connection state directly, and pingManager,
     * which updates lastPingTimeStamp directly.
     */
    protected void initManagers() {

        connectManager = new ConnectResponseListener() {
            @Override
            public void onResult(CConnResponse connResponse) {
                Log.e(TAG, "-----onResult: ConnectResponseListener  2270"
                        + connResponse.getConnect());
                processOnResult(ImConst.GX_IM_FROM_CONNECTION, connResponse);
            }

            @Override
            public void onConnectionState(ConnectionState cs) {
                Log.e(TAG, "-----onConnectionState: ConnectResponseListener  2276" + cs.getString());
                processOnResult(ImConst.GX_IM_INFO_CONNSTATE, cs);
            }
        };
        registerManager = new RegisterResponseListener() {
            @Override
            public void onResult(CRegisterRequestResponse registerResponse) {
                processOnResult(ImConst.GX_IM_FROM_REGISTER_RESPONSE, registerResponse);
            }
        };
        loginManager = new LoginResponseListener() {
            @Override
            public void onResult(CLoginRequestResponse rspLogin) {
                processOnResult(ImConst.GX_IM_FROM_LOGIN_RESPONSE, rspLogin);
            }
        };
        logoutManager = new LogoutResponseListener() {
            @Override
            public void onResult(CLogoutRequestResponse logoutResponse) {
                processOnResult(ImConst.GX_IM_FROM_LOGOUT_RESPONSE, logoutResponse);
            }
        };
        addFriendRequestResponseManager = new AddFriendResponseListener() {
            @Override
            public void onResult(CAddFriendRequestResponse req) {
                processOnResult(ImConst.GX_IM_FROM_ADDFRIEND_RESPONSE, req);
            }
        };
        addFriendRequestManager = new AddFriendRequestListener() {
            @Override
            public void onResult(CAddFriendRequest req) {
                processOnResult(ImConst.GX_IM_FROM_ADDFRIEND_REQUEST, req);
            }
        };
        // The long is boxed because SessionData.valueObj holds an Object.
        deleteFriendRequestManager = new DeleteFriendRequestListener() {
            @Override
            public void onResult(long uuid) {
                Long l_uuid = new Long(uuid);
                processOnResult(ImConst.GX_IM_FROM_DELETEFRIEND_REQUEST, l_uuid);
            }
        };
        changeUserStateRequestManager = new ChangeUserStateRequestListener() {
            @Override
            public void onResult(CChangeUserStateRequest req) {
                processOnResult(ImConst.GX_IM_FROM_USER_STATE_CHANGE, req);
            }
        };
        createGroupRequestResponseManager = new CreateGroupRequestResponseListener() {
            @Override
            public void onResult(CCreateGroupRequestResponse groupMessage) {
                processOnResult(ImConst.GX_IM_FROM_GROUP_CREATE_RESPONSE, groupMessage);
            }
        };
        searchManager = new SearchRequestResponseListener() {
            @Override
            public void onResult(CSearchRequestResponse rsp) {
                processOnResult(ImConst.GX_IM_FROM_SEARCH_RESPONSE, rsp);
            }
        };
        usersNearbyManager = new UsersNearbyResponseListener() {
            @Override
            public void onResult(CUsersNearbyResponse rsp) {
                processOnResult(ImConst.GX_IM_TO_USERS_NEARBY_RESPONSE, rsp);
            }
        };

        chatManager = new ChatMessageListener() {
            @Override
            public void onResult(ImChatMessage chatMessage) {
                processOnResult(ImConst.GX_IM_FROM_CHAT, chatMessage);
            }
        };
        groupChatManager = new GroupChatMessageListener() {
            @Override
            public void onResult(ImGroupChatMessage groupMessage) {
                processOnResult(ImConst.GX_IM_FROM_CHAT_GROUP, groupMessage);
            }
        };
        groupInfoChangeManager = new GroupInfoChangedNotifyListener() {
            @Override
            public void onResult(ImGroupInfo req) {
                processOnResult(ImConst.GX_IM_FROM_UPDATE_GROUP_INFO, req);
            }
        };
        friendInfoListManager = new FriendInfoListListener() {
            @Override
            public void onResult(CFriendInfoList msgUnsolicited) {

            }
        };
        groupInfoListManager = new GroupInfoListListener() {
            @Override
            public void onResult(CGroupInfoList msgUnsolicited) {

            }
        };
        groupMemberInfoChangedManager = new GroupMemberInfoChangedListener() {
            @Override
            public void onResult(CGroupMemberInfoChanged req) {

            }
        };
        groupMemberInfoListManager = new GroupMemberInfoListListener() {
            @Override
            public void onResult(CGroupMemberInfoList rspMsg) {
                processOnResult(ImConst.GX_IM_GROUP_MEMBER_INFO_LIST, rspMsg);
            }
        };
        groupMemberStateMessageManager = new GroupMemberStateMessageListener() {
            @Override
            public void onResult(CGroupMemberStateMessage req) {
                processOnResult(ImConst.GX_IM_GROUP_MEMBER_STATE_CHANGE, req);
            }
        };
        inviteUserToGroupRequestManager = new InviteUserToGroupRequestListener() {
            @Override
            public void onResult(CInviteUserToGroupRequest req) {
                processOnResult(ImConst.GX_IM_INVITE_TO_GROUP_REQUEST, req);
            }
        };
        inviteUserToGroupRequestResponseManager = new InviteUserToGroupRequestResponseListener() {
            @Override
            public void onResult(CInviteUserToGroupRequestResponse rsp) {
                processOnResult(ImConst.GX_IM_INVITE_TO_GROUP_RESPONSE, rsp);
            }
        };
        joinGroupRequestManager = new JoinGroupRequestListener() {
            @Override
            public void onResult(CJoinGroupRequest req) {
                processOnResult(ImConst.GX_IM_JOIN_GROUP_REQUEST, req);
            }
        };
        joinGroupRequestResponseManager = new JoinGroupRequestResponseListener() {
            @Override
            public void onResult(CJoinGroupRequestResponse req) {
                processOnResult(ImConst.GX_IM_JOIN_GROUP_REQUEST_RESPONSE, req);
            }
        };

        checkVersionResponseManager = new UpdateVersionListener() {
            @Override
            public void onResult(CUpdateVersionInfo info) {
                processOnResult(ImConst.GX_IM_CHECK_VERSION_RESPONSE, info);
            }
        };
        userInfoChangedNotifyManager = new UserInfoChangedNotifyListener() {
            @Override
            public void onResult(CUserInfoChangedNotify req) {
                processOnResult(ImConst.GX_IM_USER_INFO_CHANGE, req);
            }
        };
        messageAckManager = new MessageAckListener() {
            @Override
            public void onResult(CAckMessage req) {
                processOnResult(ImConst.GX_IM_ACK_MESSAGE, req);
            }
        };
        fileTransferManager = new FileTransferListener() {

            @Override
            public void onSendResult(String fileUuid, boolean isSuccess, long userUuid, String path) {
                processOnResult(ImConst.GX_IM_FILE_SEND_RESULT, new ImTransferResult(fileUuid, isSuccess,
                        userUuid, path));
            }

            @Override
            public void onReceiveResult(String fileUuid, boolean isSuccess, long userUuid, String path) {
                processOnResult(ImConst.GX_IM_FILE_RECV_RESULT, new ImTransferResult(fileUuid, isSuccess,
                        userUuid, path));
            }

            @Override
            public void onFilePercent(String uuid, int percent) {
                // The percent is packed as text in a String array, and processSessionFrom parses
                // it back.
                processOnResult(ImConst.GX_IM_FILE_PERCENT, new String[]{uuid, "" + percent});
            }

            @Override
            public void onFileSendTimeStamp(String fileUuid, long timeStamp,
                    long friendUuid, String md5) {
                processOnResult(ImConst.GX_IM_FILE_SEND_TIMESTAMP, new String[]{fileUuid, "" + timeStamp,
                    "" + friendUuid, "" + md5});
            }
        };

        locationManager = new LocationInfoListener() {
            @Override
            public void onResult(ImLocationInfo info) {
                processOnResult(ImConst.GX_IM_LOCATION_INFOMING, info);
            }
        };
        pingManager = new PingListener() {
            @Override
            public void onPing(final long timestamp) {
                // Every ping resets the watchdog clock before the pong is queued, so a steady
                // stream of pings keeps the gap under 60 000 ms.
                lastPingTimeStamp = System.currentTimeMillis();
                // The pong is sent from a one-shot Timer (GX_IM_SCHEDULER_PONG, delay 0), created once the
                // session thread reaches this item, with the ping's own timestamp.
                processOnTmr(ImConst.GX_IM_SCHEDULER_PONG, new TmrTask(new TimerTask() {
                    @Override
                    public void run() {
                        Log.e(TAG, "+++++++++++++++");
                        // The second argument to pong is 0 for every reply sent from here.
                        mMessageManager.pong(timestamp, 0);
                    }
                }, 0, 0));
            }
        };
        errorInfoManager = new ErrorInfoListener() {
            @Override
            public void onResult(McOption.ErrorInfo errorInfo) {
                // Handled on the calling thread without queuing, so the state is set before any
                // later queued item runs. OTHER_USER_LOGIN sets kicked and KICK_OUT sets kickout;
                // both states keep instantConnection and the watchdog from logging in again. Other
                // errors are ignored.
                switch (errorInfo) {

                    case OTHER_USER_LOGIN:
                        mMessageManager.setConnectionState(null,
                                ConnectionState.kicked);
                        break;
                    case KICK_OUT:
                        mMessageManager.setConnectionState(null,
                                ConnectionState.kickout);
                        break;

                    default:
                        break;
                }
            }
        };
        mFileInfoManager = new FileInfoListener() {
            @Override
            public void onResult(ImFileInfo req) {
                processOnResult(ImConst.GX_IM_FILEINFO, req);
            }
        };
        mcCreateManager = new McCreateListener() {

            @Override
            public void onResult(McConferenceCreateResponse req) {
                processOnResult(ImConst.GX_IM_MC_CREATE, req);
            }
        };
        mcUserChannelNumberManager = new McUserChannelNumberListener() {

            @Override
            public void onResult(McChannelNumberInfo req) {
                processOnResult(ImConst.GX_IM_MC_USER_CHANNEL_NUMBER, req);
            }
        };

        mcMonitoredManager = new McMonitoredListener() {
            @Override
            public void onResult(McMonitoredRequest req) {
                processOnResult(ImConst.GX_IM_MC_MONITORED_REQUEST, req);
            }
        };
        mcInvitedAckManager = new McInvitedAckListener() {

            @Override
            public void onResult(McInvitedAckMessage req) {
                processOnResult(ImConst.GX_IM_MC_INVITED_ACK, req);
            }
        };
        mcInviteResponseManager = new McInviteResponseListener() {

            @Override
            public void onResult(McInviteResponse req) {
                processOnResult(ImConst.GX_IM_MC_INVITE_RESPONSE, req);
            }
        };

        mcInviteResultManager = new McInviteResultListener() {

            @Override
            public void onResult(McInviteResult req) {
                processOnResult(ImConst.GX_IM_MC_INVITE_RESULT, req);
            }
        };
        mcMonitorCreateInfoManager = new McMonitorCreateInfoListener() {
            @Override
            public void onResult(McMonitorCreateInfo req) {
                processOnResult(ImConst.GX_IM_MC_MONITORCREATEINFO, req);
            }
        };
        mcUserOnlineManager = new McUserOnlineListener() {

            @Override
            public void onResult(McUserOnline req) {
                processOnResult(ImConst.GX_IM_MC_USERONLINE, req);
            }
        };
        mcOnlineMembersManager = new McOnlineMembersListener() {

            @Override
            public void onResult(McOnlineMembers req) {
                processOnResult(ImConst.GX_IM_MC_USERONLINEMEMBERS, req);
            }
        };
        mcPushMediaToClientManager = new McPushMediaToClientListener() {

            @Override
            public void onResult(McPushMediaToClient req) {
                processOnResult(ImConst.GX_IM_MC_PUSH_MEDIA_TO_CLIENT, req);
            }
        };
        mcInvitedManager = new McInvitedListener() {

            @Override
            public void onResult(McInvited req) {
                processOnResult(ImConst.GX_IM_MC_INVITED, req);
            }
        };
        mcAddPSTNUserForwardManager = new McAddPSTNUserForwardListener() {

            @Override
            public void onResult(McAddPSTNUserForward req) {
                processOnResult(ImConst.GX_IM_MC_ADD_PSTN_USER_FORWARD, req);
            }
        };
        mcAddPSTNUserResponseManager = new McAddPSTNUserResponseListener() {

            @Override
            public void onResult(McAddPSTNUserResponse req) {
                processOnResult(ImConst.GX_IM_MC_ADD_PSTN_USER_RESPONSE, req);
            }
        };
        mcOnlinePSTNUserManager = new McOnlinePSTNUserListener() {

            @Override
            public void onResult(McOnlinePSTNUser req) {
                processOnResult(ImConst.GX_IM_MC_ONLINE_PSTN_USER, req);
            }
        };
        mcUserOfflineManager = new McUserOfflineListener() {

            @Override
            public void onResult(McUserOffline req) {
                processOnResult(ImConst.GX_IM_MC_USER_OFFLINE, req);
            }
        };
        mcMediaControlResponseManager = new McMediaControlResponseListener() {

            @Override
            public void onResult(McMediaControlResponse req) {
                processOnResult(ImConst.GX_IM_MC_MEDIA_CONTROL_RESPONSE, req);
            }
        };
        // MessageManager is created after all adapters exist, so each addListener below registers
        // a non-null instance.
        mMessageManager = new MessageManager();
        mMessageManager.addListener(ConnectResponseListener.class,
                connectManager);
        mMessageManager.addListener(LoginResponseListener.class, loginManager);
        mMessageManager.addListener(LogoutResponseListener.class,
                logoutManager);
        mMessageManager.addListener(RegisterResponseListener.class,
                registerManager);
        mMessageManager.addListener(SearchRequestResponseListener.class,
                searchManager);
        mMessageManager.addListener(UsersNearbyResponseListener.class,
                usersNearbyManager);
        mMessageManager.addListener(ChatMessageListener.class, chatManager);
        mMessageManager.addListener(GroupChatMessageListener.class,
                groupChatManager);
        mMessageManager.addListener(AddFriendRequestListener.class,
                addFriendRequestManager);
        mMessageManager.addListener(DeleteFriendRequestListener.class,
                deleteFriendRequestManager);
        mMessageManager.addListener(AddFriendResponseListener.class,
                addFriendRequestResponseManager);
        mMessageManager.addListener(ChangeUserStateRequestListener.class,
                changeUserStateRequestManager);
        mMessageManager.addListener(CreateGroupRequestResponseListener.class,
                createGroupRequestResponseManager);
        mMessageManager.addListener(FriendInfoListListener.class,
                friendInfoListManager);
        mMessageManager.addListener(GroupInfoListListener.class,
                groupInfoListManager);
        mMessageManager.addListener(GroupMemberInfoChangedListener.class,
                groupMemberInfoChangedManager);
        mMessageManager.addListener(GroupMemberInfoListListener.class,
                groupMemberInfoListManager);
        mMessageManager.addListener(GroupMemberStateMessageListener.class,
                groupMemberStateMessageManager);
        mMessageManager.addListener(InviteUserToGroupRequestListener.class,
                inviteUserToGroupRequestManager);
        mMessageManager.addListener(
                InviteUserToGroupRequestResponseListener.class,
                inviteUserToGroupRequestResponseManager);
        mMessageManager.addListener(JoinGroupRequestListener.class,
                joinGroupRequestManager);
        mMessageManager.addListener(JoinGroupRequestResponseListener.class,
                joinGroupRequestResponseManager);
        mMessageManager.addListener(UpdateVersionListener.class,
                checkVersionResponseManager);
        mMessageManager.addListener(UserInfoChangedNotifyListener.class,
                userInfoChangedNotifyManager);
        mMessageManager.addListener(MessageAckListener.class, messageAckManager);
        mMessageManager.addListener(FileTransferListener.class,
                fileTransferManager);
        mMessageManager.addListener(LocationInfoListener.class,
                locationManager);
        mMessageManager.addListener(PingListener.class, pingManager);
        mMessageManager.addListener(ErrorInfoListener.class, errorInfoManager);
        mMessageManager.addListener(FileInfoListener.class, mFileInfoManager);
        mMessageManager.addListener(GroupInfoChangedNotifyListener.class,
                groupInfoChangeManager);
        mMessageManager.addListener(McCreateListener.class, mcCreateManager);
        mMessageManager.addListener(McUserChannelNumberListener.class,
                mcUserChannelNumberManager);
        mMessageManager.addListener(McMonitoredListener.class,
                mcMonitoredManager);
        mMessageManager.addListener(McInvitedAckListener.class,
                mcInvitedAckManager);
        mMessageManager.addListener(McInviteResponseListener.class,
                mcInviteResponseManager);
        mMessageManager.addListener(McInviteResultListener.class,
                mcInviteResultManager);
        mMessageManager.addListener(McMonitorCreateInfoListener.class,
                mcMonitorCreateInfoManager);
        mMessageManager.addListener(McUserOnlineListener.class,
                mcUserOnlineManager);
        mMessageManager.addListener(McOnlineMembersListener.class,
                mcOnlineMembersManager);
        mMessageManager.addListener(McInvitedListener.class, mcInvitedManager);
        mMessageManager.addListener(McPushMediaToClientListener.class,
                mcPushMediaToClientManager);
        mMessageManager.addListener(McAddPSTNUserForwardListener.class,
                mcAddPSTNUserForwardManager);
        mMessageManager.addListener(McAddPSTNUserResponseListener.class,
                mcAddPSTNUserResponseManager);
        mMessageManager.addListener(McOnlinePSTNUserListener.class,
                mcOnlinePSTNUserManager);
        mMessageManager.addListener(McUserOfflineListener.class,
                mcUserOfflineManager);
        mMessageManager.addListener(McMediaControlResponseListener.class,
                mcMediaControlResponseManager);
    }

    /**
     * Gives direct access that bypasses the session queue; calls made through it are not ordered
     * with queued requests.
     */
    public MessageManager getMessageManager() {
        return mMessageManager;
    }

    /**
     * Before any login this returns "null:0"; it reflects the last login call, not register.
     */
    public String getCurHostAndPort() {
        return curHost + ":" + curPort;
    }

}
