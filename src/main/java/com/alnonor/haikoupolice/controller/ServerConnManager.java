/*
 * Singleton client for the reporting server. It builds endpoint URLs from a host, posts report
 * files and form fields with OkHttpUtils, fetches the user's records and downloads files on a
 * small thread pool. It hands results to IHttpResult callbacks. The job id and description from
 * the uploadFiles overloads are stored in shared fields and read by the private upload, so each
 * upload sends the values from the latest call. Coordinates start at fixed defaults and are
 * replaced by the first location fix from MapLocation, after which the manager stops listening.
 */
package com.alnonor.haikoupolice.controller;

import android.os.Handler;
import android.os.Looper;

import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.builder.PostFormBuilder;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.DiskLruCache;
import com.alnonor.haikoupolice.utils.DiskUtil;
import com.alnonor.haikoupolice.utils.HttpLoadFile;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.Util;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;
import com.alnonor.im.map.MapLocation;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConnManager implements MapLocation.ILocationReceiveListener {
    public static final String IP = "203.0.113.10";
    private static volatile ServerConnManager instance = null;
    public static final String PORT = "8085";


    /**
     * Each format string takes the host as %1$s. The matching non-final field holds the formatted
     * URL, built from HaiKouPoliceURL.IP_PUSH when the instance is created, and useIp can rebuild
     * it later.
     */
    public final String uploadUrlFormat = "http://%1$s:8085/hngzplat-app/api/callPolice/";
    public String uploadUrl = String.format(uploadUrlFormat, HaiKouPoliceURL.IP_PUSH);

    /**
     * 交互接口
     */
    public final String interactUrl = "http://%1$s:8085/hngzplat-app/api/interaction/save";
    public String getInteractUrl = String.format(interactUrl, HaiKouPoliceURL.IP_PUSH);

    /**
     * 交互历史接口
     */
    public final String historyLetter = "http://%1$s:8085/hngzplat-app/api/interaction/getPoliceInteractionList";
    public String getHistoryLetter = String.format(historyLetter, HaiKouPoliceURL.IP_PUSH);

    /**
     * 评价结果提交
     */
    public final String savePingjia = "http://%1$s:8085/hngzplat-app/api/interaction/evaluateReply";
    public String getSavePingjia = String.format(savePingjia, HaiKouPoliceURL.IP_PUSH);

    public final String eventsUrlFormat = "http://%1$s:8085/hngzplat-app/api/callPolice/getRecord";

    public String eventsUrl = String.format(eventsUrlFormat, HaiKouPoliceURL.IP_PUSH);


    /**
     * Starts with one worker thread. Because the LinkedBlockingQueue has no bound, extra tasks
     * wait in the queue instead of growing the pool toward 3, so download batches run one after
     * another.
     */
    private ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 3,
            60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Double-checked locking: volatile on instance makes a fully built object visible to other
     * threads. The constructor registers for location updates, so the first call starts listening.
     */
    public static ServerConnManager getInstance() {
        if (instance == null) {
            synchronized (ServerConnManager.class) {
                if (instance == null) {
                    instance = new ServerConnManager();
                }
            }
        }
        return instance;
    }


    /**
     * Re-points the URLs of the instance, once made, at ip (HaiKouPoliceURL.useStoredIp).
     */
    public static void useIp(String ip) {
        // Before getInstance has run there is nothing to update, and the instance created later
        // uses HaiKouPoliceURL.IP_PUSH.
        if (instance != null) {
            instance.uploadUrl = String.format(instance.uploadUrlFormat, ip);
            instance.getInteractUrl = String.format(instance.interactUrl, ip);
            instance.getHistoryLetter = String.format(instance.historyLetter, ip);
            instance.getSavePingjia = String.format(instance.savePingjia, ip);
            instance.eventsUrl = String.format(instance.eventsUrlFormat, ip);
        }
    }

    private ServerConnManager() {
        MapLocation.getInstance().addListener(this);
    }

    /**
     * Builds the report form from the current fields; jobId is only added while ZApp.isAddEvent is
     * set, and numbers are sent as strings.
     */
    public Map<String, Object> getParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", ZApp.getInstance().mUserUuid + "");
        //TODO sign signature
        map.put("sign", "");
        map.put("token", "");
        map.put("clientType", HaiKouPoliceURL.clientType);
        if (ZApp.isAddEvent)
            map.put("jobId", jobid);
        map.put("contents", describe);
        map.put("longitude", longitude + "");
        map.put("latitude", latitude + "");
        map.put("timestamp", System.currentTimeMillis() + "");
        map.put("format", "json");
        return map;
    }

    /**
     * Same identity fields as getParams, without the report content or position.
     */
    private Map<String, Object> getEventParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", ZApp.getInstance().mUserUuid + "");
        //TODO sign signature
        map.put("sign", "");
        map.put("token", "");
        map.put("clientType", HaiKouPoliceURL.clientType);
        map.put("timestamp", "" + System.currentTimeMillis());
        map.put("format", "json");
        return map;
    }

    /**
     * Stores taskid and describe in the shared fields, which the private upload reads when it
     * builds the form.
     */
    public void uploadFiles(String taskid, String describe, final IHttpResult listener, String... images) {
        jobid = taskid;
        this.describe = describe;
        uploadFiles(images, listener);
    }

    public void uploadFiles(String taskid, String describe, List<String> images, final IHttpResult listener) {
        uploadFiles(taskid, describe, listener, images.toArray(new String[images.size()]));
    }


    /**
     * A missing jobId or contents sets that field to null rather than keeping the previous value.
     */
    public void uploadFilesWithParams(Map<String, Object> params,
                                      List<String> images, final IHttpResult listener) {
        Object job = params.get("jobId");
        Object contents = params.get("contents");
        jobid = job == null ? null : job.toString();
        describe = contents == null ? null : contents.toString();
        uploadFiles(images.toArray(new String[images.size()]), listener);
    }

    /**
     * Each path becomes a part named files, named after the text that follows the last slash;
     * /sdcard/a/b.jpg gives b.jpg, and a path with no slash keeps the whole string.
     */
    private void uploadFiles(String[] images, final IHttpResult listener) {
        ArrayList<PostFormBuilder.FileInput> al = new ArrayList<>();
        for (String string : images) {
            PostFormBuilder.FileInput fileInput = new PostFormBuilder.FileInput("files", string.substring(string.lastIndexOf("/") + 1), new File(string));
            al.add(fileInput);
        }
        OkHttpUtils.post()
                .url(uploadUrl)
                .addParams("userId", ZApp.getInstance().mUserUuid + "")
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("clientType", "Android")
                .addParams("jobId", jobid)
                .addParams("contents", describe)
                .addParams("longitude", longitude + "")
                .addParams("latitude", latitude + "")
                .addParams("timestamp", System.currentTimeMillis() + "")
                .addFiles(al)
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport errors pass on the exception text; replies are judged by their
                        // JSON success flag below.
                        listener.onFailed(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.e("upload----------" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                listener.onSuccess(response);
                            } else listener.onFailed("success:false");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onFailed("dataType:error");
                        }
                    }
                });
    }

    public void uploadFiles(List<String> images, final IHttpResult listener) {
        uploadFiles(images.toArray(new String[images.size()]), listener);
    }

    /**
     * Bound to the main looper, so every listener callback posted through it runs on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * After time ms, URL-decodes s and keeps the raw text if decoding throws. A numeric result
     * succeeds only when it is 200, so "404" fails. Text that is not a number succeeds unless it
     * is null, empty or "error".
     */
    public void httpResult(final IHttpResult listener, final String s, long time) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String result = s;
                try {
                    result = URLDecoder.decode(s, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Integer integer = Integer.parseInt(result);
                    if (integer == 200)
                        listener.onSuccess(result);
                    else listener.onFailed(result);
                } catch (Exception e) {
                    if (result == null || result.isEmpty() || result.equals("error"))
                        listener.onFailed("null");
                    else
                        listener.onSuccess(result);
                }

            }
        }, time);
    }

    /**
     * Posts the current user's uuid, token, client type and timestamp, signed, to eventsUrl and
     * passes the raw body on when its success flag is true.
     */
    public void getEventsByUser(String userId, final IHttpResult httpResult) {

        OkHttpUtils.post()
                .url(eventsUrl)
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("timestamp", System.currentTimeMillis() + "")
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("userId", ZApp.getInstance().mUserUuid + "")
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        httpResult.onFailed("网络连接失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.e("列表数据----------" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                httpResult.onSuccess(response);
                            } else {
                                httpResult.onFailed("success=false");
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON or lacks success reports dataType:error.
                            e.printStackTrace();
                            httpResult.onFailed("dataType:error");
                        }


                    }
                });
    }

    /**
     * Job id of the current report, shared by every upload call.
     */
    public String jobid;
    private String describe;

    /**
     * Runs on the executor and fetches each url in turn, first into the disk cache under a key
     * hashed from jobid plus url. If that throws, the partial cache entry is aborted and the file
     * is fetched again straight into path, named after its last path segment.
     */
    public void downloadFiles(final String path, final List<String> files, final IHttpResult listener, final String jobid) {
        // 创建任务
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int counter = 0;
                DiskUtil diskUtil = DiskUtil.getIntance();
                DiskLruCache.Editor editor = null;
                String result = "error";
                for (String url : files) {

                    // 缓存
                    try {
                        editor = diskUtil.mDiskCache.edit(
                                Util.hashkeyForUse(jobid + url));

                        result = HttpLoadFile.downLoadFile(url, editor.newOutputStream(0));


                        // HttpLoadFile returns "error" for a failed fetch; such an entry is
                        // aborted so it is not kept in the cache.
                        if (result.equals("error"))
                            editor.abort();
                        else
                            editor.commit();

                    } catch (Exception e) {
                        if (editor != null) {
                            try {
                                editor.abort();
                            } catch (Exception e1) {
                            }
                        }
                        editor = null;
                        result = "error";
                        try {
                            result = HttpLoadFile.downLoadFile(url, url.substring(url.lastIndexOf('/') + 1), path);
                        } catch (Exception e2) {
                        }
                    }

                    // 每个文件处理完后回调进度
                    counter++;
                    final String s;
                    if (counter == files.size())
                        s = "done";
                    else
                        s = "共" + files.size() + "个,已完成" + counter + "个:" + result;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(s);
                        }
                    });
                }
            }
        });
    }

    /**
     * After time ms, any non-empty result counts as success; null or empty reports the server-busy
     * message.
     */
    public void handleResult(final IHttpResult listener, final String result, long time) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (result != null && !result.isEmpty())
                    listener.onSuccess(result);
                else listener.onFailed("上传失败，服务器忙" + result);
            }
        }, time);
    }

    /**
     * Default coordinates, sent until the first location fix arrives.
     */
    private double longitude = 116.307629;
    private double latitude = 40.058359;

    @Override
    public void onReceiveLocation(double longitude, double latitude, double radius, String province, String city) {
        // Only the first fix is kept, because the manager unregisters itself right after storing
        // it.
        this.longitude = longitude;
        this.latitude = latitude;
        MapLocation.getInstance().removeListener(this);
    }

    /**
     * onSuccess and onFailed get either a server body or a short status text from the methods
     * above.
     */
    public interface IHttpResult {
        void onProgressPercent(int percentage);

        void onSuccess(String result);

        void onFailed(String result);
    }
}
