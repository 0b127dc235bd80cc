/*
 * Drives sign-in with a phone number and an SMS code, followed by a chat (IM) login. Edits to
 * either field cache both values and enable the login button. The get-code button posts request 1
 * and starts a one-second countdown. The login button posts request 2; its reply stores the token,
 * user id and signature, then starts the IM login with this activity as callback. On IM success,
 * onSuccess installs the user config, logs in again through LoginBusiness, registers device push,
 * and then opens MainActivity or returns RESULT_OK. success and mistake route replies by the
 * request codes 1 and 2.
 */
package com.elvinix.share.login;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.common.network.FProtocol;
import com.common.utils.LogUtils;
import com.common.utils.StringUtils;
import com.common.utils.ToastUtils;
import com.common.viewinject.annotation.ViewInject;
import com.elvinix.share.ClientApplication;
import com.elvinix.share.MainActivity;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.BaseActivity;
import com.elvinix.share.base.util.PriceFormatter;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.im.model.ImUserManager;
import com.elvinix.share.im.utils.ImInitializer;
import com.elvinix.share.network.NetworkApi;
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
import com.tencent.qcloud.tlslibrary.service.TLSService;
import com.tencent.qcloud.tlslibrary.service.TlsBusiness;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.IdentityHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener, TIMCallBack {

    @ViewInject(id = R.id.edit_user)
    private EditText etUser;
    @ViewInject(id = R.id.edit_pwd)
    private EditText etPwd;
    @ViewInject(id = R.id.btn_login)
    private Button btnLogin;
    @ViewInject(id = R.id.btn_get_vcode)
    private TextView btnGetVcode;

    // 第三方登录
    @ViewInject(id = R.id.btn_login_wx)
    private View btnLoginWx;
    @ViewInject(id = R.id.btn_login_qq)
    private View btnLoginQq;
    @ViewInject(id = R.id.btn_login_sina)
    private View btnLoginSina;

    private TLSService tlsService;

    private String phone;
    private String code;
    private String userId; // 用户id
    private String userSig; // 签名
    /**
     * Read from the "extra_from" extra: 1 opens MainActivity after login, any other value finishes
     * with RESULT_OK.
     */
    private int sourceFrom;

    // 验证码倒计时控制
    private int countdownSeconds = 120;
    /**
     * Blocks onClick from sending another code while the countdown runs; the handler and mistake
     * both clear it.
     */
    private boolean isCountingDown = false;
    /**
     * Ticks once a second through message 0. From 120, the label reads "120s", then "119s" … "0s";
     * the tick after that restores the button text and the 120 start, so the lock lasts about 121
     * seconds.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (countdownSeconds <= 0) {
                countdownSeconds = 120;
                isCountingDown = false;
                btnGetVcode.setText("获取验证码");
            } else {
                countdownSeconds--;
                btnGetVcode.setText(countdownSeconds + "s");
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    // 发送请求验证码
    private void sendVerifyCode() {
        // The number must be non-empty, exactly 11 characters and accepted by
        // PriceFormatter.isPhoneNumber; otherwise nothing is sent and no countdown starts.
        if (StringUtils.isEmpty(phone) ||
                phone.length() != 11
                || !PriceFormatter.isPhoneNumber(phone)) {
            ToastUtils.show(LoginActivity.this, "请输入正确的手机号");
            return;
        }

        // 倒计时
        isCountingDown = true;
        btnGetVcode.setText(countdownSeconds + "s");
        handler.sendEmptyMessageDelayed(0, 1000);

        // IdentityHashMap compares keys by reference, so each put here adds its own entry.
        IdentityHashMap<String, String> map = new IdentityHashMap<String, String>();

        map.put("phone", phone);
        requestHttpData(NetworkApi.Endpoints.messageCodeUrl, 1,
                FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET_NO_CACHE,
                FProtocol.HttpMethod.POST, map);
    }

    // 提交登录请求
    private void submitLogin() {
        // The code field is not checked here because the login button stays disabled until both
        // fields are non-empty.
        if (StringUtils.isEmpty(phone) ||
                phone.length() != 11
                || !PriceFormatter.isPhoneNumber(phone)) {
            ToastUtils.show(LoginActivity.this, "请输入正确的手机号");
            return;
        }
        // The dialog stays up through the HTTP login and the IM login; it is closed in mistake
        // case 2, in the IM error callbacks, or in the final IM success.
        showProgressDialog();

        IdentityHashMap<String, String> map = new IdentityHashMap<String, String>();

        map.put("phone", phone);
        map.put("code", code);
        map.put("channelId", ClientApplication.getChannel(this)); // 应用商店渠道
        // 获取deviceToken
        String deviceToken = JPushInterface.getRegistrationID(ClientApplication
                .getAppContext());
        map.put("pushId", deviceToken);
        requestHttpData(NetworkApi.Endpoints.loginUrl, 2,
                FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET_NO_CACHE,
                FProtocol.HttpMethod.POST, map);
    }

    // IM 帐号登录成功回调
    @Override
    public void onSuccess() {
        // Reached when TIMManager.login, started from success case 2, succeeds; userId and userSig
        // were set there just before.
        LogUtils.debug("HttpUtil", "onSuccess ..... ");
        // 更新errorCode为成功码 0
        TLSService.getInstance();
        TLSService.setLastErrno(0);

        ImUserManager.getInstance().setId(userId);
        ImUserManager.getInstance().setUserSig(userSig);

        // 配置IM用户状态和连接监听
        TIMUserConfig userConfig = new TIMUserConfig();
        userConfig.setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                // 被其他终端踢下线
                LogUtils.debug("HttpUtil", "receive force offline message");
            }

            @Override
            public void onUserSigExpired() {
                // 票据过期
                LogUtils.debug("HttpUtil", "onUserSigExpired");
            }
        }).setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                LogUtils.debug("HttpUtil", "onConnected ...... ");
            }

            @Override
            public void onDisconnected(int code, String desc) {
                LogUtils.debug("HttpUtil", "onDisconnected ...... ");
            }

            @Override
            public void onWifiNeedAuth(String name) {
                LogUtils.debug("HttpUtil", "onWifiNeedAuth ...... ");

            }
        });
        // Each event object adds its hooks to the config, and the returned config is passed on, so
        // setUserConfig must come after all of them and before loginIm.
        RefreshEvent.getInstance().init(userConfig);
        userConfig = MessageEvent.getInstance().init(userConfig);
        userConfig = FriendshipEvent.getInstance().init(userConfig);

        userConfig = GroupEvent.getInstance().init(userConfig);
        TIMManager.getInstance().setUserConfig(userConfig);

        LoginBusiness.loginIm(userId, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // 登录IM失败
                closeProgressDialog();
            }

            @Override
            public void onSuccess() {
                closeProgressDialog();

                ImInitializer.init();
                MessageEvent.getInstance();

                // 小米推送
                if (Build.MANUFACTURER.equals("Xiaomi") && isMainProcess()) {
                    MiPushClient.registerPush(LoginActivity.this.getApplicationContext(),
                            "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
                } else if (Build.MANUFACTURER.equals("HUAWEI")) {
                    // 华为推送注册
                    PushManager.requestToken(LoginActivity.this);
                }

                if (sourceFrom == 1) { // 登录成功后启动MainActivity
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                } else { // 登录成功后直接关闭
                    setResult(Activity.RESULT_OK);
                    finish();
                }

            }
        });

    }

    /**
     * True only when a running process has this pid and a name equal to the package name, so a
     * secondary process named with a suffix gets false. Any exception or an empty list also gives
     * false.
     */
    private boolean isMainProcess() {
        try {
            ActivityManager am = ((ActivityManager) this
                    .getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> processInfos = am
                    .getRunningAppProcesses();
            String mainProcessName = this.getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void onError(int code, String desc) {
        LogUtils.debug("HttpUtil", desc);
        closeProgressDialog();
        ToastUtils.show(this, "聊天工具登录失败！");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ViewInjector.inject(this);

        sourceFrom = getIntent().getIntExtra("extra_from", 0);

        etUser.addTextChangedListener(this);
        etPwd.addTextChangedListener(this);
        // Disabled until afterTextChanged sees both fields filled.
        btnLogin.setEnabled(false);
        btnLogin.setOnClickListener(this);
        btnGetVcode.setOnClickListener(this);
        btnLoginWx.setOnClickListener(this);
        btnLoginQq.setOnClickListener(this);
        btnLoginSina.setOnClickListener(this);

        // IM初始化
        tlsService = TLSService.getInstance();
        // IM and TLS setup runs on each creation, before any login can be tapped.
        InitBusiness.start(getApplicationContext(), TIMLogLevel.DEBUG.ordinal());
        TlsBusiness.init(getApplicationContext());

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (etUser.getText() != null) {
            phone = etUser.getText().toString();
        }
        if (etPwd.getText() != null) {
            code = etPwd.getText().toString();
        }

        if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(code)) {
            btnLogin.setEnabled(false);
        } else {
            btnLogin.setEnabled(true);
        }
    }

    @Override
    public void mistake(int requestCode,
                        FProtocol.NetDataProtocol.ResponseStatus status,
                        String errorMessage) {
        super.mistake(requestCode, status, errorMessage);

        // Request 1 failing stops the pending tick and resets the countdown so a new code can be
        // asked for at once.
        switch (requestCode) {
            case 1:
                handler.removeMessages(0);
                countdownSeconds = 120;
                isCountingDown = false;
                btnGetVcode.setText("获取验证码");
                break;
            case 2:
                closeProgressDialog();
                ToastUtils.show(LoginActivity.this, errorMessage);
                break;
            default:
                break;
        }
    }

    @Override
    public void success(int requestCode, String content) {
        super.success(requestCode, content);
        // 登录响应含token和userSig，不写入日志
        if (requestCode != 2) {
            LogUtils.debug("HttpUtil", content);
        }
        try {
            JSONObject json = new JSONObject(content);
            switch (requestCode) {
                case 1:
                    // 验证码已发送
                    int statusCode = json.getInt("statusCode");
                    if (statusCode == 200) {
                        ToastUtils.show(LoginActivity.this, "验证码已发送");
                    } else {
                        ToastUtils.show(LoginActivity.this, json.getString("statusText"));
                    }

                    break;
                case 2:
                    // The dialog is closed and reopened only on status 200, so a rejected login
                    // leaves it closed behind the toast.
                    closeProgressDialog();
                    // 登录请求返回
                    statusCode = json.getInt("statusCode");
                    if (statusCode == 200) {
                        showProgressDialog();
                        // token码保存
                        String token = json.optJSONObject("data").optString(
                                "token");
                        UserPrefs.setToken(this, token);
                        // 保存用户ID
                        userId = json.optJSONObject("data").optString("userId");
                        UserPrefs.setUserId(this, userId);
                        // 默认保存用户名
                        UserPrefs.setUserName(this, userId);
                        UserPrefs.setPhone(this, phone);

                        // 登录腾讯IM
                        userSig = json.optJSONObject("data").optString(
                                "userSig");
                        LogUtils.debug("HttpUtil", "begin login IM .... ");
                        UserPrefs.setImSig(this, userSig);
                        // Success or failure returns to onSuccess or onError of this activity.
                        TIMManager.getInstance().login(userId, userSig, this);

                    } else {
                        ToastUtils.show(LoginActivity.this, json.optString("statusText"));
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // BaseActivity.success has already closed the progress dialog; the user is told the
            // answer could not be read.
            ToastUtils.show(LoginActivity.this, "网络异常，请稍后重试");
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_login:
                //登录
                submitLogin();
                break;
            case R.id.btn_get_vcode:
                // A tap on get-code during the countdown does nothing.
                if (!isCountingDown) {
                    sendVerifyCode();
                }
                break;
        }
    }
}
