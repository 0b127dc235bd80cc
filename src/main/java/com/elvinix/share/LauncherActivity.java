/*
 * Splash screen that decides where the app goes at launch and stays visible for at least two
 * seconds. onCreate records the start time, starts the IM and TLS businesses, and derives loggedIn
 * from the stored user id and IM signature. A background thread then handles prefs upgrades and
 * the city database, and either logs into IM or posts message 0. The IM login result arrives
 * through this activity's TIMCallBack methods, which update loggedIn before posting the same
 * message, so navigate routes on the login outcome.
 */
package com.elvinix.share;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.common.utils.AppUtils;
import com.common.utils.LogUtils;
import com.common.utils.StringUtils;
import com.elvinix.share.base.ui.BaseActivity;
import com.elvinix.share.base.util.AppVersionStore;
import com.elvinix.share.base.util.PrefsUtils;
import com.elvinix.share.dao.CityDao;
import com.elvinix.share.im.model.ImUserManager;
import com.elvinix.share.im.ui.activity.SysMsgActivity;
import com.elvinix.share.im.utils.ImInitializer;
import com.elvinix.share.login.LoginActivity;
import com.elvinix.share.personal.session.UserPrefs;
import com.huawei.android.pushagent.PushManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.qcloud.presentation.business.InitBusiness;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.tlslibrary.service.TlsBusiness;
import com.tencent.qcloud.ui.NotifyDialog;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LauncherActivity extends BaseActivity implements TIMCallBack {

    private static final String logTag = LauncherActivity.class.getSimpleName();

    /**
     * Gate for onBackPressed; while it is false, back presses on the splash do nothing.
     */
    private boolean backAllowed = false;
    /**
     * elapsedRealtime captured in onCreate; finishSplash measures the two-second minimum against
     * it.
     */
    private long startTime;
    /**
     * Recomputed in onCreate from stored credentials, then overwritten by onSuccess or onError;
     * navigate picks the destination from it.
     */
    private boolean loggedIn = true;

    /**
     * Value of the extra_from intent extra, defaulting to 0; 1 marks a launch from a notification
     * and routes to the system-message or login screen.
     */
    private int fromType;

    /**
     * Created during construction on the main thread, so it uses the main looper and message 0
     * posted from the background thread or IM callbacks runs finishSplash on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    finishSplash();
                    break;
            }
        }
    };

    /**
     * Runs upgrade handling and city database setup off the UI thread, then either posts message 0
     * after 100 ms when logged out or leaves that to the login callbacks.
     */
    private void initInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The stored version code is updated only later in navigate, so this check and the
                // one there give the same answer within one launch.
                if (needsUpgrade()) {
                    PrefsUtils.handleUpgrade(LauncherActivity.this);
                }

                CityDao.initCityDb(LauncherActivity.this);
                if (loggedIn) {
                    loginIm();
                } else {
                    handler.sendEmptyMessageDelayed(0, 100);
                }
            }
        }).start();
    }

    /**
     * Attaches the status and connection listeners and the refresh, friendship, group and message
     * event hooks to one TIMUserConfig and binds it to TIMManager. It then copies the stored user
     * id and signature into ImUserManager and logs in with this activity as the callback.
     */
    private void loginIm() {
        //在IMSDK启动之前设置回调
        TIMUserConfig userConfig = new TIMUserConfig();
        userConfig.setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                    }

                    // When the signature expires, a NotifyDialog with the expiry text is shown;
                    // its button handler does nothing.
                    @Override
                    public void onUserSigExpired() {
                        String msg = getString(R.string.im_tls_expire);
                        new NotifyDialog().show(msg, getSupportFragmentManager(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                    }
                })
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        LogUtils.info(logTag, "onConnected");
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        LogUtils.info(logTag, "onDisconnected");
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                        LogUtils.info(logTag, "onWifiNeedAuth");
                    }
                });
        //消息刷新和资料刷新事件初始化
        RefreshEvent.getInstance().init(userConfig);

        //资料关系链事件初始化
        userConfig = FriendshipEvent.getInstance().init(userConfig);

        //群关系链事件初始化
        userConfig = GroupEvent.getInstance().init(userConfig);

        //消息事件初始化
        userConfig = MessageEvent.getInstance().init(userConfig);

        //将用户配置与通讯管理器进行绑定
        TIMManager.getInstance().setUserConfig(userConfig);

        ImUserManager.getInstance().setId(UserPrefs.getUserId(this));
        ImUserManager.getInstance().setUserSig(UserPrefs.getImSig(this));
        LoginBusiness.loginIm(ImUserManager.getInstance().getId(), ImUserManager.getInstance().getUserSig(), this);
    }

    /**
     * Enforces a 2000 ms minimum measured from onCreate. Example: if this runs 1300 ms after
     * startTime, a one-shot Timer waits the remaining 700 ms before navigating; at 2000 ms or
     * later it navigates at once.
     */
    private void finishSplash() {
        long elapsedTime = SystemClock.elapsedRealtime() - startTime;
        if (elapsedTime >= 2000) {
            navigate();
            finish();
        } else {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Skips navigation if the activity is already finishing. Cancelling the timer
                    // ends its thread once this one-shot task returns.
                    timer.cancel();
                    if (!isFinishing()) {
                        navigate();
                        finish();
                    }
                }
            }, 2000 - elapsedTime);
        }
    }

    /**
     * Saves the installed version code when it is newer than the stored one, so needsUpgrade is
     * false on later launches, then routes by loggedIn and fromType. Logged in goes to
     * SysMsgActivity for fromType 1, otherwise MainActivity. Logged out goes to LoginActivity for
     * fromType 1, otherwise MainActivity. In both fromType 1 cases extra_from 1 is passed on.
     */
    private void navigate() {
        if (needsUpgrade()) {
            AppVersionStore.saveVersionCode(LauncherActivity.this, AppUtils.getVersionCode(LauncherActivity.this));
        }

        if (loggedIn) {
            if (fromType == 1) {  //来自消息通知栏
                Intent home = new Intent(this, SysMsgActivity.class);
                home.putExtra("extra_from", 1);
                startActivity(home);
                finish();
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        } else {
            if (fromType == 1) { //来自消息通知栏,进入登陆页面
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("extra_from", 1);
                startActivity(intent);
            } else { //直接进入主页
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }
    }


    /**
     * True when the version code stored by AppVersionStore is below the installed one; stored 12
     * with installed 13 gives true, and equal codes give false.
     */
    private boolean needsUpgrade() {
        int versionCode = AppUtils.getVersionCode(LauncherActivity.this);
        return AppVersionStore.getVersionCode(LauncherActivity.this) < versionCode;
    }

    /**
     * Walks the running processes until one has this process's pid and a name equal to the package
     * name. It returns false if none matches or if any exception is thrown, including when the
     * process list is null.
     */
    private boolean isMainProcess() {
        try {
            ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
            String mainProcessName = this.getPackageName();
            int myPid = android.os.Process.myPid();
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcessList.iterator();

            ActivityManager.RunningAppProcessInfo info;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                info = iterator.next();
            }
            while (info.pid != myPid || !mainProcessName.equals(info.processName));

            return true;
        } catch (Exception e) {
        }

        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug("HttpUtil", "onActivityResult ....");
        // Only request code 1001 returning RESULT_OK acts, opening MainActivity and closing the
        // splash; anything else is only logged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (backAllowed) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        startTime = SystemClock.elapsedRealtime();
        Intent intent = getIntent();
        fromType = intent.getIntExtra("extra_from", 0);
        // Failures while starting the IM and TLS businesses are swallowed so the splash still goes
        // on to navigation.
        try {
            //初始化逻辑
            InitBusiness.start(getApplicationContext(), TIMLogLevel.OFF.ordinal());
            //初始化TlsBusiness
            TlsBusiness.init(getApplicationContext());
        } catch (Exception e) {
        }


        String userId = UserPrefs.getUserId(this);
        String imSig = UserPrefs.getImSig(this);
        // Both the user id and the IM signature must be non-empty for an IM login to be attempted;
        // otherwise the background thread navigates as logged out.
        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(imSig)) {
            loggedIn = false;
        } else {
            loggedIn = true;
        }

        initInBackground();
    }

    @Override
    public void onError(int code, String desc) {
        // A failed IM login clears the stored user so the next launch also starts logged out, then
        // schedules navigation as logged out 100 ms later.
        loggedIn = false;
        UserPrefs.clearUser(this);
        handler.sendEmptyMessageDelayed(0, 100);
    }

    @Override
    public void onSuccess() {
        loggedIn = true;
        ImInitializer.init();
        MessageEvent.getInstance();

        // Vendor push registration depends on the device maker. Xiaomi devices register with
        // MiPush only in the main process, Huawei devices request a push token, and other makers
        // register nothing here before navigation is scheduled.
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.equals("Xiaomi") && isMainProcess()) {
            MiPushClient.registerPush(getApplicationContext()
                    , "YOUR_MIPUSH_APP_ID"
                    , "YOUR_MIPUSH_APP_KEY");
        } else if (manufacturer.equals("HUAWEI")) {
            PushManager.requestToken(this);
        }

        handler.sendEmptyMessageDelayed(0, 100);
    }
}
