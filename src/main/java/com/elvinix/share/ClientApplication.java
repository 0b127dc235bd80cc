/*
 * Application subclass that sets up process-wide state and holds static helpers that the startup
 * service calls. attachBaseContext installs MultiDex first. onCreate then stores the application
 * context for getAppContext and initialises networking, the log switch and the IM SDK. It hands
 * the slower SDK setup to InitializeService. The static helpers read the channel and version name
 * from the package and feed them into crash reporting, and load the test/production flag from an
 * asset file into isTestEnv.
 */
package com.elvinix.share;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.common.utils.AppUtils;
import com.common.utils.DisplayUtils;
import com.common.utils.LogUtils;
import com.common.utils.NetworkUtils;
import com.common.utils.StringUtils;
import com.elvinix.share.im.utils.ImSdkInitializer;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.AnalyticsConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ClientApplication extends Application {
    /**
     * Written only by loadEnvConfig: true when config.properties has env_name=test, false for any
     * other value or a missing key, and unchanged if the asset cannot be read.
     */
    public static boolean isTestEnv = false;
    /**
     * Assigned in onCreate, so getAppContext returns null to any caller that runs before
     * Application.onCreate.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Returns the manifest meta-data string for key, or "test" in every other case: null context,
     * empty key, no package manager, no meta-data bundle, key absent, or a failed package lookup.
     */
    public static String getMetaData(Context context, String key) {
        String value = "test";
        try {
            if (context != null && !StringUtils.isEmpty(key)) {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    Bundle bundle;
                    ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
                    if (ai != null && ai.metaData != null) {
                        bundle = ai.metaData;
                    } else {
                        return value;
                    }
                    if (bundle.getString(key) == null) {
                        return value;
                    }
                    return bundle.getString(key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Builds a crash-report strategy tagged with the channel from getChannel and the version name
     * from getVersionName, initialises reporting with debug off, then tags reports with the user
     * id from DisplayUtils.
     */
    public static void initCrashReport(Context context) {
        // BUGLY
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(context);
        userStrategy.setAppChannel(getChannel(context));//设置渠道
        userStrategy.setAppVersion(getVersionName(context));
        /**
         * 参数1：上下文对象
         * 参数2：APPID,平台注册时得到,注意！这里的AppId不是Android package名，是CR平台的APPid
         * 参数3：是否开启debug,true开启debug，false关闭debug
         */
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, userStrategy);

        CrashReport.setUserId(DisplayUtils.getUserId(context));    //设置用户ID
    }

    /**
     * 获取渠道号
     */
    public static String getChannel(Context context) {
        // 如果获取友盟配置，此处就会进行覆盖，否则就默认为test
        String channel = AnalyticsConfig.getChannel(context);
        // An empty result from getChannel falls back to the UMENG_CHANNEL meta-data, which itself falls
        // back to "test".
        if (TextUtils.isEmpty(channel)) {
            channel = getMetaData(context, "UMENG_CHANNEL");
        }
        return channel;
    }

    /**
     * 获取当前应用程序的版本号。
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        // Stays null if the package lookup fails, so callers such as initCrashReport can receive a
        // null version name.
        String versionName = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * The asset stream is closed by try-with-resources; only the exact value "test" counts as the
     * test environment.
     */
    public static void loadEnvConfig(Context context) {
        Properties prop = new Properties();
        try (InputStream in = context.getAssets().open("config.properties")) {
            prop.load(in);
            String envName = prop.getProperty("env_name");
            if (envName != null && envName.equals("test")) {
                isTestEnv = true;
            } else {
                isTestEnv = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * MultiDex.install runs here, before onCreate, so classes in secondary dex files can be loaded
     * by the time onCreate initialises the SDKs.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 分dex需求
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        NetworkUtils.init(this);
        //设置日志开关
        LogUtils.isDebug = !AppUtils.isReleaseBuild(this);

        // The IM SDK initialiser runs synchronously on the main thread, while
        // InitializeService.start only queues the remaining setup onto the service's worker
        // thread, so onCreate returns before those SDKs are ready.
        ImSdkInitializer.init(this);

        InitializeService.start(this);
    }

}
