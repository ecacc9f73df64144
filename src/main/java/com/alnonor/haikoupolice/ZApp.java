/*
 * Holds process-wide state for the app and starts its subsystems when the process is created.
 * onCreate registers the IM connection listener, a home-key receiver and a crash handler. It then
 * calls initApp, which does the remaining setup only in the main process: the singleton, a
 * main-thread Handler, a background thread, preferences, IM managers, call-state listening, ID
 * card recognition assets, the HTTP client and the analytics and speech SDKs. Screens share data
 * through public fields and through cached getters that start a network fetch when the cache is
 * empty. Two activity lists let the app finish every screen or all screens but one. Phone call
 * endings and IM kick events are turned into broadcasts for other screens.
 */
package com.alnonor.haikoupolice;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.google.gson.Gson;
import com.alnonor.bsp.AVNative;
import com.alnonor.greendao.dao.DaoMaster;
import com.alnonor.greendao.dao.DaoSession;
import com.alnonor.haikoupolice.activity.BaseActivity;
import com.alnonor.haikoupolice.bean.AllDict;
import com.alnonor.haikoupolice.bean.AllDistrict;
import com.alnonor.haikoupolice.bean.District;
import com.alnonor.haikoupolice.bean.HotelInfoValue;
import com.alnonor.haikoupolice.bean.PoliceResponsibilityAreaList;
import com.alnonor.haikoupolice.bean.RentalHouseNew;
import com.alnonor.haikoupolice.bean.RentalInfo;
import com.alnonor.haikoupolice.bean.RentalRoomHost;
import com.alnonor.haikoupolice.bean.RentalStep;
import com.alnonor.haikoupolice.bean.ResidenceRoot;
import com.alnonor.haikoupolice.bean.ResidenceValue;
import com.alnonor.haikoupolice.bean.RoomListValue;
import com.alnonor.haikoupolice.bean.ServiceHallBean;
import com.alnonor.haikoupolice.bean.UserInfo;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;

import com.alnonor.haikoupolice.okhttp.log.LoggerInterceptor;
import com.alnonor.haikoupolice.utils.GsonUtil;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;
import com.alnonor.haikoupolice.utils.net.NetData;
import com.alnonor.im.HomeActivityQQ;
import com.alnonor.im.entity.IMConstants;
import com.alnonor.im.manager.CameraManager;
import com.alnonor.im.manager.ConferenceInfoManager;
import com.alnonor.im.manager.DBFile;
import com.alnonor.im.manager.DBMessage;
import com.alnonor.im.manager.MgrAVConference;
import com.alnonor.im.manager.MgrContact;
import com.alnonor.im.manager.MgrFriendInfo;
import com.alnonor.im.manager.MgrGroupInfo;
import com.alnonor.im.manager.SystemMessageManager;
import com.alnonor.im.map.MapManager;
import com.alnonor.im.receiver.HomeKeyBroadCastReceiver;
import com.alnonor.im.tool.UC;
import com.alnonor.im.tool.UDevice;
import com.alnonor.im.tool.UL;
import com.alnonor.im.tool.USDCard;
import com.gx.im.data.ConnectionState;
import com.gx.im.data.ImLoginResponse;
import com.gx.im.data.ImRegisterResponse;
import com.gx.im.sdk.IImListenerConnect;
import com.gx.im.sdk.ImDataManager;
import com.gx.im.sdk.ImManager;
import com.iflytek.cloud.SpeechUtility;
import com.r0adkll.slidr.model.SlidrConfig;
import com.tencent.bugly.Bugly;
import com.selnetor.idcard_detect_recog.IDCardDetectRecog;
import com.zhy.autolayout.config.AutoLayoutConifg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Application subclass that also receives IM connection callbacks, of which only onConnectionState
 * acts.
 */
public class ZApp extends MultiDexApplication implements IImListenerConnect {

    /**
     * Broadcast action sent by MyPhoneStateListener when a phone call ends that began during an
     * audio/video session; the extra "conferenceId" carries sConference_id.
     */
    public static final String JUDGE_AV_MEETING_IN_CURRENT_METTING_LIST = "com.alnonor.im.AV_FROM_ZAPP_TO_MEETING_ACTIVITY";
    /**
     * The two values sJudgePhoneAVState takes; only PHONE_CALL_DURING_AV makes the idle-call
     * handler send a broadcast.
     */
    public static final int PHONE_CALL_DEFAULT = 0;
    public static final int PHONE_CALL_DURING_AV = 1;
    public static boolean isAddEvent;
    public static long notifycationUuid;
    public long mPloiceUserUuid = 2007748;//警务号的id
    public long mUserUuid;
    public String mToken;

    public String header = "";
    public String body = "";
    public boolean AuthResult;
    public boolean messageType = false;
    public boolean isPush = false;

    public int rentalId = 0;
    /**
     * Unlike the other cached beans, this one starts non-null, so readers need no null check.
     */
    public RentalInfo rentalInfo = new RentalInfo();

    public ResidenceRoot residenceRoot;
    public ResidenceValue residenceValue;
    public ResidenceRoot residenceExtendRoot;
    public ResidenceValue residenceExtendValue;
    public static int status = 0;
    public static int ResideExtendStatus = 0;

    public boolean isLogin = false;
    public boolean isFangKe = true;
    public String account = "zhangsan";

    public RentalRoomHost rentalRoomHost;
    public RentalStep rentalStep;
    public List<RentalHouseNew> rentalHouseNews;
    public RoomListValue roomListValue;

    public DaoMaster mDaoMaster = null;
    public DaoSession mDaoSession = null;
    public SQLiteDatabase db = null;

    public AllDict allDict;

    public PoliceResponsibilityAreaList policeResponsibilityAreaList;

    public HotelInfoValue hotelInfoValue;
    public UserInfo userInfo;
    public SharedPreferences mSp;
    public boolean isPad = false;
    public boolean isStartCamera = true;
    public boolean currentIsHomeActivityQQ = false;


    public String serviceHallData;
    public String newServiceHallData;
    public String addressDict;
    public String jobId;

    public List<ServiceHallBean> serviceHallBeanList;
    public String versionCode;
    public static String step = "STEP";
    public boolean isGeneral;
    public boolean isRenCai; //true 人才
    public boolean isRenCaiFour;

    public String StamperBookDotStatus;//印章审批状态
    public String StamperStatus;//印章审批状态
    public String StamperInfoStatus;//印章信息审批状态
    public String StamperCompanyStatus;//印章备案审批状态
    public String StamperMaterialStatus;//印章备案资料审批状态
    public static int theme = 0;


    public static int currentPageIndex = 2;
    public IDCardDetectRecog cardDetectRecog;
    public static boolean isHidden = false;
    /**
     * Set only in initApp, after the main-process check, so getInstance returns null in any other
     * process and before onCreate runs.
     */
    private static ZApp mApp = null;
    /**
     * Created in initApp; nothing here adds to it, and startMediaToClient reads its first entry.
     */
    private ArrayList<Activity> mListActivities = null;
    /**
     * Activities registered through addActivity; exit finishes these before killing the process.
     */
    private List<Activity> mList = new LinkedList();
    /**
     * Activities registered through addActivityForClose; closeAll finishes these, keeping the
     * caller.
     */
    private List<Activity> activityList = new LinkedList();
    /**
     * Built in initApp on the main thread, so posts run on the main looper; stays null outside the
     * main process.
     */
    private Handler handler = null;
    /**
     * Single daemon thread created in initApp; runInBackground queues work here, so tasks run one
     * at a time in submission order.
     */
    private ExecutorService backgroundExecutor = null;
    SlidrConfig.Builder mBuilder;
    SlidrConfig mSlidrConfig;
    /**
     * Root for recognition assets and the district cache file; stays empty on API levels below 21
     * because initIdcardDetect sets it only there.
     */
    private String pathIDCard = "";
    private String pathCarCard = "";

    public boolean isShowReportTip = true;
    public int departmentType = 1;
    public boolean isFirst = true;
    public static int isAppAliveFlag = 0;

    // 音视频会话中来电时置为 PHONE_CALL_DURING_AV，通话结束后通知会议界面
    public static int sJudgePhoneAVState = PHONE_CALL_DEFAULT;
    public static String sConference_id = "";
    public static boolean isCameraPause = true;
    /**
     * District code to name map, filled either from the cache file by readDicts or from the server
     * by getAllXzqhFile.
     */
    public static Map mapDicts = new HashMap();
    /**
     * Kept so the call-state listener is registered only once, even if initApp runs again.
     */
    private TelephonyManager telephony;
    public HomeKeyBroadCastReceiver receiver;


    public String getPathIDCard() {
        return pathIDCard;
    }

    public String getPathCarCard() {
        return pathCarCard;
    }

    /**
     * Returns the cached value at once; when it or its room list is missing, it also starts
     * NetData.getHotelInfo, whose result reaches the caller only through the callback, so the
     * return value may still be null.
     */
    public HotelInfoValue getHotelInfoValue(BaseActivity activity, NetData.INetHotelInfo iNetHotelInfo) {
        if (hotelInfoValue == null || hotelInfoValue.getRoomList() == null) {
            NetData.getHotelInfo(activity, iNetHotelInfo);
        }
        return hotelInfoValue;
    }


    /**
     * Same pattern as getHotelInfoValue: a fetch starts when the cache or its inner list is null,
     * and the current, possibly null, cache is returned without waiting.
     */
    public PoliceResponsibilityAreaList getPoliceResponsibilityAreaList(BaseActivity activity, NetData.INetPoliceResponsibilityAreaList iNetPoliceResponsibilityAreaList) {
        if (policeResponsibilityAreaList == null || policeResponsibilityAreaList.getPoliceResponsibilityAreaList() == null) {
            NetData.getPoliceResponsibilityAreaList(activity, iNetPoliceResponsibilityAreaList);
        }
        return policeResponsibilityAreaList;
    }

    /**
     * A fetch starts when allDict or its code list is null; the current value is returned right
     * away.
     */
    public AllDict getAllDict(BaseActivity activity, NetData.INetAllDict iNetAllDict) {
        if (allDict == null || allDict.getCodeList() == null) {
            NetData.getAllDict(activity, iNetAllDict);
        }
        return allDict;
    }

    /**
     * A fetch starts when userInfo or its file list is null; the current value is returned right
     * away.
     */
    public UserInfo getUserInfo(BaseActivity activity, NetData.INetUserInfo netUserInfo) {
        if (userInfo == null || userInfo.getFiles() == null) {
            NetData.getUserInfo(activity, netUserInfo);
        }
        return userInfo;
    }

    /**
     * Checks only the outer object, so a host with empty contents counts as cached and causes no
     * fetch.
     */
    public RentalRoomHost getRentalRoomHost(BaseActivity activity, NetData.INetRentalRoomInfoList netRentalRoomInfoList) {
        if (rentalRoomHost == null) {
            NetData.getRentalRoomInfoList(activity, netRentalRoomInfoList);
        }
        return rentalRoomHost;
    }

    /**
     * A null list triggers a fetch, but an empty list counts as cached.
     */
    public List<RentalHouseNew> getRentalRoomHostNew(BaseActivity activity, NetData.INetRentalRoomInfoListNew iNetRentalRoomInfoListNew) {
        if (rentalHouseNews == null) {
            NetData.getRentalRoomInfoListNew(activity, iNetRentalRoomInfoListNew);
        }
        return rentalHouseNews;
    }

    /**
     * Resets four caches so the next getter call fetches again; allDict, the responsibility area
     * list and rentalHouseNews keep their values.
     */
    public void clearDatas() {
        hotelInfoValue = null;
        rentalRoomHost = null;
        roomListValue = null;
        userInfo = null;
    }

    public static ZApp getInstance() {
        return mApp;
    }

    public void addActivity(Activity act) {
        mList.add(act);
    }

    public void addActivityForClose(Activity act) {
        activityList.add(act);
    }

    /** Called when an activity is destroyed, so neither list keeps it. */
    public void removeActivity(Activity act) {
        mList.remove(act);
        activityList.remove(act);
    }

    /**
     * finish() is called on each registered activity, then System.exit(0) in finally ends the
     * process even if a finish call throws.
     */
    public void exit() {
        try {
            for (Activity act : mList) {
                if (null != act) {
                    act.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.exit(0);
        }
    }

    /**
     * Finishes every activity in activityList except act; act must not be null because equals is
     * called on it, and any exception is printed instead of thrown.
     */
    public void closeAll(Activity act) {
        try {
            for (Activity a : activityList) {
                if (a != null && !act.equals(a)) {
                    a.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the list itself, not a copy, and it is null before initApp or outside the main
     * process.
     */
    public ArrayList<Activity> getActivites() {
        return mListActivities;
    }

    /**
     * The IM listener, receiver and crash handler are set up before super.onCreate and in every
     * process, while initApp limits the rest to the main process.
     */
    public void onCreate() {
        AutoLayoutConifg.getInstance().useDeviceSize();
        ImManager.getInstance().addListener(IImListenerConnect.class, this);
        receiver = new HomeKeyBroadCastReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is sent when the system dismisses its dialogs, which lets
        // the receiver react to a home key press.
        registerReceiver(receiver, new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
        super.onCreate();
        initApp();

    }


    /**
     * Every OkHttpUtils request goes through this client: both connect and read fail after 10000
     * ms, and each call passes through the logging interceptor.
     */
    private void initNet() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new LoggerInterceptor(">>>>>>"))
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }

    //身份证识别索引文件路径
    private void initIdcardDetect() {
        MyLog.e("当前系统版本：" + Build.VERSION.SDK_INT);
        // Below API 21 neither the native library nor the assets are loaded, and pathIDCard stays
        // empty.
        if (Build.VERSION.SDK_INT >= 21) {
            System.loadLibrary("idcard_detect_recog");
            pathIDCard = getExternalFilesDir(null).getAbsolutePath() + "/CharRecog";
            // The copy runs on its own thread, so the files may not yet exist when onCreate
            // returns.
            ExecutorService exec = Executors.newSingleThreadExecutor();
            exec.execute(new Runnable() {
                @Override
                public void run() {
                    copyFilesFassets("CharRecog", pathIDCard);
                }
            });
        }
    }

    /**
     * 从assets目录中复制整个文件夹内容
     *
     * @param oldPath String  原文件路径  如：/aa
     * @param newPath String  复制后路径  如：xx:/bb/cc
     */
    public void copyFilesFassets(String oldPath, String newPath) {
        // Recurses through the asset tree: a name with children is made a folder and each child is
        // copied under it. For example, "CharRecog" with a child "a" copies "CharRecog/a" to
        // newPath + "/a".
        try {
            String fileNames[] = getAssets().list(oldPath);//获取assets目录下的所有文件及目录名
            // AssetManager.list returns an empty array for a plain file, and also for an empty
            // folder, which then goes to the file branch and fails in open, where the outer catch
            // logs it.
            if (fileNames.length > 0) {//如果是目录
                File file = new File(newPath);
                if (!file.exists()) {
                    file.mkdirs();//如果文件夹不存在，则递归
                }
                for (String fileName : fileNames) {
                    copyFilesFassets(oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            } else {//如果是文件
                File newFile = new File(newPath);
                // A file that already exists at the destination is kept, so startup after the
                // first run copies nothing.
                if (!newFile.exists()) {
                    InputStream is = getAssets().open(oldPath);
                    FileOutputStream fos;
                    // If the output file cannot be created, the input stream is closed before the
                    // exception goes up to the outer catch.
                    try {
                        fos = new FileOutputStream(newFile);
                    } catch (IOException e) {
                        is.close();
                        throw e;
                    }
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                        fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                    }
                    fos.flush();//刷新缓冲区
                    is.close();
                    fos.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.e(e.getMessage());
        }
    }

    /**
     * Uses the cached district file when readDicts can load it, and otherwise downloads the list;
     * network errors and failed statuses are only logged.
     */
    private void getAllXzqhFile() {
        if (!readDicts()) {
            OkHttpUtils
                    .get()
                    .url(HaiKouPoliceURL.getAllXzqy())
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int i) {
                            MyLog.e("getAllXzqhFile()---->" + e.getMessage());
                        }

                        @Override
                        public void onResponse(String s, int i) {

                            // Drops the first and last character before parsing, so a body such as
                            // "[{...}]" is parsed as "{...}".
                            String json = s.substring(1, s.length() - 1);
                            Gson gson = new Gson();
                            AllDistrict allDistrict = gson.fromJson(json, AllDistrict.class);
                            String status = allDistrict.getStatus();
                            String reason = allDistrict.getReason();
                            // Only status "1" is treated as success; any other value logs the
                            // reason and leaves mapDicts unchanged.
                            if ("1".equals(status)) {
                                List<District> districtList = allDistrict.getDictList();
                                Map<String, String> mapDistricts = new HashMap();
                                for (District district : districtList) {
                                    mapDistricts.put(district.getCode(), district.getName());
                                }
                                // The map is written to the cache file before it replaces
                                // mapDicts, so the next start can use readDicts without a request.
                                String json1 = GsonUtil.objectToJson(mapDistricts);
                                saveDicts(json1);
                                // The old map is emptied before the new one takes its place, so
                                // anyone still holding the old reference sees it empty.
                                mapDicts.clear();
                                mapDicts = mapDistricts;
                            } else {
                                MyLog.e("getAllXzqhFile()---->" + reason);
                            }
                        }
                    });
        }
    }

    /**
     * Returns true only when Districts_2.txt exists under pathIDCard and is read without an
     * IOException; then mapDicts holds its parsed content.
     */
    private boolean readDicts() {
        boolean flag = false;
        File file = new File(pathIDCard + "/Districts_2.txt");
        if (file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                StringBuffer buffer = new StringBuffer();
                String tempString = null;
                int line = 1;
                // 一次读入一行，直到读入null为文件结束
                while ((tempString = reader.readLine()) != null) {
                    line++;
                    buffer.append(tempString);
                }
                String mapJson = buffer.toString();
                mapDicts.clear();
                mapDicts = GsonUtil.jsonToMap(mapJson);

                reader.close();
                flag = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e1) {
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Overwrites Districts_2.txt under pathIDCard with the JSON in the default charset; an
     * IOException is printed and the old file may be left as it was.
     */
    private void saveDicts(String json) {
        File saveFile = null;
        try {
            saveFile = new File(pathIDCard + "/Districts_2.txt");
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }
            byte[] bts = json.getBytes();
            FileOutputStream fos = new FileOutputStream(saveFile);
            fos.write(bts, 0, bts.length);
            fos.flush();
            fos.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        // The map manager is released before the framework's own teardown.
        MapManager.getInstance().onDestroy();
        super.onTerminate();
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Posts through the main-thread handler; calling it before initApp or outside the main process
     * throws because handler is null.
     */
    public void runOnUiThread(Runnable r) {
        handler.post(r);
    }

    public void runOnUiThreadDelay(Runnable r, long delay) {
        handler.postDelayed(r, delay);
    }

    /**
     * Exceptions thrown by the task are caught and passed to UL.sys, so a failing task does not
     * stop the thread from running the next ones.
     */
    public void runInBackground(final Runnable r) {
        backgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } catch (Exception e) {
                    UL.sys(r, e.getMessage());
                }
            }
        });
    }

    /**
     * Lazily opens one session on top of getmDaoMaster and reuses it; only getmDaoMaster itself is
     * synchronized.
     */
    public DaoSession getmDaoSession() {
        if (mDaoSession == null) {
            mDaoSession = getmDaoMaster().newSession();
        }
        return mDaoSession;
    }

    /**
     * The database name joins UC.DB_NAME_IM, the logged-in user's uuid, "@" and the current host
     * and port, so a prefix p, uuid 42 and host "h:80" give "p42@h:80". Each user and server pair
     * gets its own file, and a logged-in IM user is needed on first call.
     */
    public synchronized DaoMaster getmDaoMaster() {
        if (mDaoMaster == null) {
            DaoMaster.DevOpenHelper mDevOpenHelper = new DaoMaster.DevOpenHelper(
                    getApplicationContext(),
                    UC.DB_NAME_IM + ImDataManager.getInstance().getUserInfo().getUserUuid() + "@" + ImManager.getInstance().getCurHostAndPort(),
                    null);
            System.out.println("new DB in " + UC.DB_NAME_IM + ImDataManager.getInstance().getUserInfo().getUserUuid() + "@" + ImManager.getInstance().getCurHostAndPort());
            db = mDevOpenHelper.getWritableDatabase();
            mDaoMaster = new DaoMaster(db);
        }
        return mDaoMaster;
    }

    protected void initApp() {
        // Compares the screen size bits with LARGE, so large (3) and xlarge (4) screens give true
        // and normal (2) gives false.
        isPad = (getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        System.out.println("ZApp only do init in Main process: " + isMainProcess());
        // Secondary processes stop here, keeping only the tablet flag; the singleton, handler,
        // executor and SDKs stay unset there.
        if (!isMainProcess()) {
            return;
        }
        mApp = this;
        mListActivities = new ArrayList();
        handler = new Handler();
        // Background thread at minimum priority and marked daemon, so it never keeps the process
        // alive.
        backgroundExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "Background executor service");
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.setDaemon(true);
                return thread;
            }
        });
        initAliMan();
        mSp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // Reads the preferences right after they are opened, so the request URLs use any stored
        // server address before the network classes run.
        HaiKouPoliceURL.useStoredIp(mSp);


        MapManager.getInstance();
        IMConstants.initVars();
        UDevice.init();
        ImManager.getInstance();

        initImSdk();
        versionCode = getResources().getString(R.string.app_version);
        if (telephony == null) {
            telephony = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            telephony.listen(new MyPhoneStateListener(),
                    PhoneStateListener.LISTEN_CALL_STATE);
        }

        initIdcardDetect();
        initNet();
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // 参数间使用“,”分隔。
        // 设置你申请的应用appid
        StringBuffer param = new StringBuffer();
        param.append("appid=" + "YOUR_IFLYTEK_APP_ID");
        param.append(",");
        param.append("engine_mode=msc");
        SpeechUtility.createUtility(this, param.toString());

    }

    /**
     * Creates the IM manager singletons and then gives ImManager the app, the media storage
     * folders and the preferences; it relies on initApp having set mApp and mSp first.
     */
    protected void initImSdk() {
        MgrFriendInfo.getInstance();
        MgrGroupInfo.getInstance();
        MgrContact.getInstance();
        MgrAVConference.getInstance();
        CameraManager.getInstance().initData();
        SystemMessageManager.getInstance();
        ConferenceInfoManager.getInstance().initData();
        DBMessage.getInstance();
        DBFile.getInstance();

        ImManager.getInstance().setApp(getInstance());
        ImManager.getInstance().setStoragePathPicture(USDCard.getPath("pictures"));
        ImManager.getInstance().setStoragePathVideo(USDCard.getPath("videos"));
        ImManager.getInstance().setDirPathAudio(USDCard.getPath("audios"));
        ImManager.getInstance().setStoragePathFile(USDCard.getPath("files"));
        ImManager.getInstance().setSP(mSp);

        AVNative.getInstance();

    }

    /**
     * True only when a running process has this pid and is named exactly like the package, so a
     * process such as "<package>:remote" returns false.
     */
    private boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid && appProcess.processName.equalsIgnoreCase(getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the analytics service with debug output on, its key pair and the channel
     * "government".
     */
    private void initAliMan() {
        MANService manService = MANServiceProvider.getService();
        manService.getMANAnalytics().turnOnDebug();
        manService.getMANAnalytics().init(this, getApplicationContext(),
                "YOUR_MAN_APP_KEY", "YOUR_MAN_APP_SECRET");
        // 设置渠道
        manService.getMANAnalytics().setChannel("government");
    }

    /**
     * Login, logout and register results need no app-level action here.
     */
    @Override
    public void onLoginResult(ImLoginResponse response) {
    }

    @Override
    public void onLogoutResult(String logout_info) {
    }

    @Override
    public void onRegisterResult(ImRegisterResponse response) {
    }

    /**
     * A kicked state broadcasts HomeActivityQQ.OFF_LINE and a kickout state broadcasts
     * HomeActivityQQ.KICK_OUT; every other state is ignored.
     */
    @Override
    public void onConnectionState(ConnectionState state) {
        if (state.equals(ConnectionState.kicked)) {
            Intent it = new Intent(HomeActivityQQ.OFF_LINE);
            sendBroadcast(it);
        } else if (state.equals(ConnectionState.kickout)) {
            Intent it = new Intent(HomeActivityQQ.KICK_OUT);
            sendBroadcast(it);
        }
    }

    /**
     * Needs at least one entry in mListActivities, since get(0) throws on an empty list. With
     * currentIsHomeActivityQQ set, that first entry must be a HomeActivityQQ, which handles the
     * ids directly; otherwise a new HomeActivityQQ is started from it with the ids as an extra.
     */
    public void startMediaToClient(String ids) {
        Activity activity = mListActivities.get(0);
        if (currentIsHomeActivityQQ) {
            Intent intent = new Intent();
            intent.putExtra("com.alnonor.im.MEDIA_TO_CLIENT", ids);
            ((HomeActivityQQ) activity).handleIntent(intent);
        } else {
            Intent intent = new Intent(activity, HomeActivityQQ.class);
            intent.putExtra("com.alnonor.im.MEDIA_TO_CLIENT", ids);
            activity.startActivity(intent);
        }
    }

    /**
     * Only the return to idle matters; ringing and off-hook are passed through with no action.
     */
    class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    break;
                // When the ended call had interrupted an AV session, the conference id is
                // broadcast and both static fields are reset, so the next call does not repeat the
                // broadcast.
                case TelephonyManager.CALL_STATE_IDLE:
                    if (sJudgePhoneAVState == PHONE_CALL_DURING_AV) {

                        Intent intent = new Intent();
                        intent.setAction(JUDGE_AV_MEETING_IN_CURRENT_METTING_LIST);
                        intent.putExtra("conferenceId", sConference_id);
                        sendBroadcast(intent);
                        sJudgePhoneAVState = PHONE_CALL_DEFAULT;
                        sConference_id = "";

                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
            }
        }

    }

}
