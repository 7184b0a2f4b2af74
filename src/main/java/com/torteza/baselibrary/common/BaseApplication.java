/*
 * Sets up process-wide state when the app starts. attachBaseContext installs multidex first.
 * onCreate stores the static context, opens the greenDAO database into a static session, and
 * initializes Umeng, ARouter and the swipe-back helper. The static fields are set only in
 * onCreate, so readers must run after it. The video cache proxy is built on the first getProxy
 * call and reused after that.
 */
package com.torteza.baselibrary.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.danikula.videocache.HttpProxyCacheServer;
import com.torteza.baselibrary.databean.DaoMaster;
import com.torteza.baselibrary.databean.DaoSession;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import org.greenrobot.greendao.database.Database;

import java.io.File;

public class BaseApplication extends MultiDexApplication {
    /**
     * Holds the application itself and is null until onCreate runs.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    public static String UNIQUE_H_ID;  //设备唯一识别码
    public static boolean SKIP_WELCOME;  //是否启动跳过欢迎页
    /**
     * Computed once, when the class loads.
     */
    public static final String VIDEO_CACHE = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "huawen" + File.separator + "video";
    private HttpProxyCacheServer proxy;//视频缓存代理

    private static DaoSession daoSession;

    static {
        // Runs at class load, before onCreate.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Reset on every process start.
        SKIP_WELCOME = false;
        setupDatabase();
        uMengInit();
        // Log and debug mode must be switched on before ARouter.init for them to take effect.
        ARouter.openLog();
        ARouter.openDebug();
        ARouter.init(this); // 尽可能早,推荐在Application中初始化
        BGASwipeBackHelper.init(this, null);
    }

    /*友盟初始化接口*/
    private void uMengInit() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", 1
                , "");
        UMConfigure.setLogEnabled(true);
        UMConfigure.setEncryptEnabled(true);
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        // The cast needs the manifest to use this class or a subclass as the application.
        BaseApplication app = (BaseApplication) context.getApplicationContext();
        HttpProxyCacheServer result;
        // Builds and stores a proxy only when none exists. If newProxy returned null, null is
        // returned and nothing is cached.
        return app.proxy == null ? (result = app.newProxy()) == null ? null : (app.proxy = result) : app.proxy;
    }

    /**
     * 初始化Multidex
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs secondary dex files before onCreate, so their classes can load.
        MultiDex.install(this);
    }

    /**
     * 初始化缓存代理
     *
     * @return 视频缓存代理
     */
    private HttpProxyCacheServer newProxy() {
        // 1024L forces long arithmetic, giving 10,737,418,240 bytes, which does not fit in an int.
        Long MAX_VIDEO_CACHE_SIZE = 1024L * 1024 * 1024 * 10; //最大视频缓存量10GB
        int MAX_CACHE_COUNT = 3000;        //最大文件缓存数量
        File videoCacheDir = new File(VIDEO_CACHE);
        if (!videoCacheDir.exists())
            videoCacheDir.mkdirs();
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheSize(MAX_VIDEO_CACHE_SIZE)
                .maxCacheFilesCount(MAX_CACHE_COUNT)
                .cacheDirectory(videoCacheDir)
                .build();
    }


    private void setupDatabase() {
        //创建数据库huaWenNews.db
        //升级时保留已有数据，只建新增的表
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(this, "huaWenNews.db", null) {
            @Override
            public void onUpgrade(Database db, int oldVersion, int newVersion) {
                // With ifNotExists true, tables that already exist and their rows are kept. Only
                // missing tables are created, and old tables get no new columns.
                DaoMaster.createAllTables(db, true);
            }
        };
        //获取可写数据库
        SQLiteDatabase db = helper.getWritableDatabase();
        //获取数据库对象
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public static DaoSession getDaoInstant() {
        // Null if called before onCreate.
        return daoSession;
    }
}
