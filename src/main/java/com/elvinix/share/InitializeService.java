/*
 * IntentService that performs the app's slower third-party SDK setup off the main thread;
 * ClientApplication.onCreate starts it through start. onHandleIntent runs initSdks on the
 * service's worker thread. initSdks sets the log switch, analytics and the debug inspector. Next,
 * in the main process only, it sets up push, image loading and the IM SDK. Last come networking,
 * environment config, crash reporting and JPush. An exception at any step is printed and every
 * later step is skipped.
 */
package com.elvinix.share;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.common.utils.AnalyticsUtils;
import com.common.utils.AppUtils;
import com.common.utils.DisplayUtils;
import com.common.utils.LogUtils;
import com.common.utils.NetworkUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.stetho.Stetho;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushListener;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.tencent.qcloud.tlslibrary.service.TLSConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 初始化服务service.
 */
public class InitializeService extends IntentService {

    public InitializeService() {
        super("InitializeService");
    }

    /**
     * The whole sequence sits in one try block, so a failure in an early SDK leaves every later
     * SDK in this method uninitialised; the isDebug flag set first is what the Stetho check below
     * reads.
     */
    private void initSdks() {
        try {
            //设置日志开关
            LogUtils.isDebug = !AppUtils.isReleaseBuild(this.getApplicationContext());
           
            // umeng :
            MobclickAgent.openActivityDurationTrack(false);// 关闭自动统计页面
            MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(getApplicationContext(),
                    "YOUR_UMENG_APP_KEY", ClientApplication.getChannel(getApplicationContext())));

            AnalyticsUtils.init(getApplicationContext());
            
            // Stetho's dumpapp and WebKit inspector are enabled only for non-release builds, as
            // decided by the isDebug flag set at the top of this method.
            if (LogUtils.isDebug) {
                // stetho 服务
                Stetho.initialize(Stetho.newInitializerBuilder(getApplicationContext())
                        .enableDumpapp(Stetho.defaultDumperPluginsProvider(getApplicationContext()))
                        .enableWebKitInspector(Stetho.defaultInspectorModulesProvider(getApplicationContext()))
                        .build());
            }

            // Gates push registration, Fresco and IM SDK init so they run only in the app's main
            // process.
            if (MsfSdkUtils.isMainProcess(this)) {
                // 小米推送
                MiPushClient.registerPush(this
                        , "YOUR_MIPUSH_APP_ID"
                        , "YOUR_MIPUSH_APP_KEY");
                // 初始化图片加载
                Fresco.initialize(this);

                //这里给出离线推送场景下的收到通知时的处理函数，用户可以自定义。
                TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                    @Override
                    public void handleNotification(TIMOfflinePushNotification notification) {
                        // Only groups whose receive option is ReceiveAndNotify get a system
                        // notification, shown with the launcher icon; other options get no
                        // notification from this listener.
                        if (notification.getGroupReceiveMsgOpt() == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
                            //接收消息并且系统通知栏提示
                            notification.doNotify(getApplicationContext(), R.mipmap.ic_launcher);
                        }
                    }
                });

                //初始化IMSDK
                TIMSdkConfig config = new TIMSdkConfig(TLSConfiguration.SDK_APPID)
                        .enableCrashReport(false)
                            .enableLogPrint(false)
                            .setLogLevel(TIMLogLevel.OFF)
                            ;
                // The config passed here disables the IM SDK's own crash reporting and turns its
                // logging off entirely before init.
                TIMManager.getInstance().init(getApplicationContext(), config);
            }

            // 全局初始化
            NetworkUtils.init(getApplicationContext());
            // 配置加载
            ClientApplication.loadEnvConfig(getApplicationContext());

            // 提交异常捕获
            ClientApplication.initCrashReport(getApplicationContext());

            // The JPush alias is set to the stored user id, and the null callback means the
            // outcome of setting it is not observed.
            JPushInterface.init(getApplicationContext());
            JPushInterface.setDebugMode(false);
            JPushInterface.setAlias(getApplicationContext(),
                    DisplayUtils.getUserId(getApplicationContext()), null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the service with a bare intent; onHandleIntent only needs it to be non-null, so no
     * extras are required.
     */
    public static void start(Context context) {
        context.startService(new Intent(context, InitializeService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Each delivered intent reruns the whole initSdks sequence, so starting the service twice
        // initialises every SDK twice.
        if (intent != null) {
            initSdks();
        }
    }
}
