/*
 * Creating the single instance on first use of the class initializes the map SDK and the engine
 * manager with the application context. The constructor also posts the instance to run on the UI
 * thread after 2000 ms, which starts location, and installs a Picasso singleton with a
 * VideoRequestHandler. The location methods hand off to the MapLocation singleton;
 * addLocationListener drops any exception, while removeLocationListener lets it propagate.
 */
package com.alnonor.im.map;

import android.content.Context;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.mapapi.SDKInitializer;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.media.VideoRequestHandler;
import com.alnonor.im.tool.UL;
import com.squareup.picasso.Picasso;

public class MapManager implements Runnable {
    private static MapManager instance = new MapManager();
    private BMapManager mBMapManager = null;

    private MapManager() {
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(ZApp.getInstance());
        initEngineManager(ZApp.getInstance());
        // 2秒后开始定位
        ZApp.getInstance().runOnUiThreadDelay(this, 2000);

        // 设置带视频请求处理的Picasso单例
        Picasso.setSingletonInstance(new Picasso.Builder(ZApp.getInstance())
                .addRequestHandler(new VideoRequestHandler()).build());
    }

    public static MapManager getInstance() {
        return instance;
    }

    /**
     * An existing engine manager is reused, and a failed init is only logged while the instance
     * carries on.
     */
    private void initEngineManager(Context context) {
        if (mBMapManager == null) {
            mBMapManager = new BMapManager(context);
        }
        if (!mBMapManager.init(new MyGeneralListener())) {
            UL.e(this, "BMapManager  初始化错误!");
        }
    }

    /**
     * Stops location, cancels Picasso requests tagged with the application object and drops the
     * engine manager; the singleton itself remains.
     */
    public void onDestroy() {
        stopLocation();
        Picasso.with(ZApp.getInstance()).cancelTag(ZApp.getInstance());
        mBMapManager = null;
    }

    private class MyGeneralListener implements MKGeneralListener {

        @Override
        public void onGetPermissionState(int iError) {
            // 非零值表示key验证未通过
            if (iError != 0) {
                UL.e(MapManager.this,
                        "请在AndoridManifest.xml中输入正确的授权Key,并检查您的网络连接是否正常！error: " + iError);
            } else {
                UL.i(MapManager.this, "key认证成功");
            }
        }
    }

    @Override
    public void run() {
        startLocation();
    }

    public void startLocation() {
        MapLocation.getInstance().start();
    }

    public void stopLocation() {
        MapLocation.getInstance().stop();
    }

    public void addLocationListener(MapLocation.ILocationReceiveListener listener) {
        try {
            MapLocation.getInstance().addListener(listener);
        } catch (Exception e) {
        }
    }

    public void removeLocationListener(MapLocation.ILocationReceiveListener listener) {
        MapLocation.getInstance().removeListener(listener);
    }

}
