/*
 * Gives every screen the same base handling: it registers the activity with ActivityTracker while
 * it lives, holds at most one custom alert dialog at a time, and switches a shared loading, empty
 * or retry layout by status. It also receives network results as the RequestCallback. Failures
 * hide the progress dialog and loading layout and show a toast. Successes are checked first for a
 * 401 status, which clears the saved user and opens login. Replies to the version check may open
 * the update screen. Every other reply goes to parseData, which subclasses override to handle
 * their own request codes.
 */
package com.elvinix.share.base.ui;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.callback.RequestCallback;
import com.common.network.FProtocol;
import com.common.ui.FBaseActivity;
import com.common.utils.DisplayUtils;
import com.common.utils.StringUtils;
import com.common.utils.ToastUtils;
import com.common.utils.VersionUtils;
import com.elvinix.share.R;
import com.elvinix.share.base.util.ActivityTracker;
import com.elvinix.share.base.util.AppVersionStore;
import com.elvinix.share.login.LoginActivity;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.Entity;
import com.elvinix.share.network.entities.UpdateVersionEntity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.personal.session.UserPrefs;
import com.elvinix.share.update.UpdateActiviy;

import java.util.Date;
import java.util.IdentityHashMap;

/**
 * Activity基类, 定义了一些Activity都会通用的处理逻辑
 */
public class BaseActivity extends FBaseActivity implements RequestCallback {

    /**
     * Holds the simple name of FBaseActivity, not of this class or of a subclass.
     */
    private final static String BASETAG = FBaseActivity.class.getSimpleName();

    /**
     * 忽略更新提示的天数
     */
    public static final long IGNORE_UPDATE_DAYS = 7;

    /**
     * 请求服务器端当前版本所对应的更新信息的请求码
     */
    public static final int REQUEST_UPDATE_VERSION_CODE = -1;

    /**
     * 接口请求成功码
     */
    public static final String RESPONSE_SUCCESS_CODE = "0";

    /* 网络发生异常的布局 */
    protected View mLayoutLoading;
    /**
     * Shown together with mTxtLoadingEmpty only in the EMPTY status.
     */
    protected ImageView mImgLoadingEmpty;
    protected ImageView mImgLoadingRetry;
    /**
     * Shown together with mImgLoadingEmpty only in the EMPTY status.
     */
    protected TextView mTxtLoadingEmpty;
    /**
     * Shown together with mImgLoadingRetry only in the RETRY status, when the loading layout also
     * becomes clickable.
     */
    protected TextView mTxtLoadingRetry;

    /**
     * Every status in setLoadingStatus hides this view and makes it unclickable, but it must still
     * be non-null or no status is applied.
     */
    protected TextView mTxtCardEmpty;

    /**
     * 资源
     */
    protected Resources res;

    /**
     * 提示
     */
    private AlertDialog wjkAlertDialog;

    public boolean isHasFragment = false;

    /**
     * INIT has no case in setLoadingStatus, so it reaches the default branch and leaves every view
     * as it is.
     */
    public enum LoadingStatus {
        // 初始化
        INIT,
        // 正在加载中
        LOADING,
        // 空数据的时候显示
        EMPTY,
        // 网络
        RETRY,
        // 界面消失
        GONE
    }

    /**
     * 检查更新版本
     */
    protected void checkUpdateVersion() {
        // The version code is sent as a string, for example 12 becomes "12".
        int versionCode = VersionUtils.getVersionCode(this);
        IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();

        params.put("versionCode", versionCode + "");
        // Request code -1 is what lets success send the reply down its update-check branch instead
        // of straight to parseData.
        requestHttpData(NetworkApi.Endpoints.versionUrl, REQUEST_UPDATE_VERSION_CODE, FProtocol.HttpMethod.POST, params);
    }

    /**
     * Each showAlertDialog dismisses the earlier dialog before building a new one, so this method
     * and isShowAlertDialog act on the only dialog that can be showing.
     */
    protected void closeDialog() {
        // dismiss does not clear the field, so the dialog object stays referenced afterwards;
        // isShowAlertDialog therefore asks isShowing rather than testing for null.
        if (wjkAlertDialog != null) {
            wjkAlertDialog.dismiss();
        }
    }

    /**
     * Empty here, and the base class never calls it, so a subclass that overrides it must also
     * call it itself.
     */
    protected void initLoadingView(View.OnClickListener ol) {
    }

    /**
     * 设置这歌loading动画, 或者空数据
     * <p/>
     * 检测网络等异常情况
     *
     * @param loadingStatus
     */
    protected void setLoadingStatus(LoadingStatus loadingStatus) {
        // Every loading view, the card-empty text included, must have been assigned first;
        // otherwise each status is a no-op. The base class never assigns them, so subclasses must
        // do it, for example in initLoadingView.
        if (mLayoutLoading != null && mImgLoadingEmpty != null && mImgLoadingRetry != null
                && mTxtLoadingEmpty != null && mTxtLoadingRetry != null && mTxtCardEmpty != null) {
            // A null status throws a NullPointerException here, because a switch on an enum
            // dereferences it.
            switch (loadingStatus) {
                case LOADING: {
                    // Only the layout itself is visible, with every child hidden. Any other
                    // content the layout holds, such as a progress view, is all that shows.
                    mLayoutLoading.setClickable(false);
                    mLayoutLoading.setVisibility(View.VISIBLE);
                    mImgLoadingEmpty.setVisibility(View.GONE);
                    mImgLoadingRetry.setVisibility(View.GONE);
                    mTxtLoadingEmpty.setVisibility(View.GONE);
                    mTxtLoadingRetry.setVisibility(View.GONE);
                    mTxtCardEmpty.setVisibility(View.GONE);
                    mTxtCardEmpty.setClickable(false);
                    break;
                }
                case EMPTY: {
                    // The layout is unclickable here, so tapping the empty state triggers no retry
                    // listener that may be set on it.
                    mTxtCardEmpty.setClickable(false);
                    mLayoutLoading.setClickable(false);
                    mLayoutLoading.setVisibility(View.VISIBLE);
                    mImgLoadingEmpty.setVisibility(View.VISIBLE);
                    mTxtLoadingEmpty.setVisibility(View.VISIBLE);
                    mImgLoadingRetry.setVisibility(View.GONE);
                    mTxtLoadingRetry.setVisibility(View.GONE);
                    mTxtCardEmpty.setVisibility(View.GONE);
                    break;
                }
                case RETRY: {
                    mTxtCardEmpty.setClickable(false);
                    // RETRY is the only status that makes the loading layout clickable, so a click
                    // listener on it can fire only while the retry image and text are shown.
                    mLayoutLoading.setClickable(true);
                    mLayoutLoading.setVisibility(View.VISIBLE);
                    mImgLoadingEmpty.setVisibility(View.GONE);
                    mTxtLoadingEmpty.setVisibility(View.GONE);
                    mImgLoadingRetry.setVisibility(View.VISIBLE);
                    mTxtLoadingRetry.setVisibility(View.VISIBLE);
                    mTxtCardEmpty.setVisibility(View.GONE);
                    break;
                }
                case GONE: {
                    mTxtCardEmpty.setClickable(false);
                    mLayoutLoading.setClickable(false);
                    // Hides the whole layout and also resets each child, so a later LOADING status
                    // does not show leftover empty or retry views.
                    mLayoutLoading.setVisibility(View.GONE);
                    mTxtLoadingEmpty.setVisibility(View.GONE);
                    mTxtLoadingRetry.setVisibility(View.GONE);
                    mImgLoadingEmpty.setVisibility(View.GONE);
                    mImgLoadingRetry.setVisibility(View.GONE);
                    mTxtCardEmpty.setVisibility(View.GONE);
                    break;
                }
                // Reached by INIT.
                default: {
                    break;
                }
            }
        }
    }

    /**
     * 判断对话框是否显示
     *
     * @return
     */
    protected final boolean isShowAlertDialog() {
        // The field stays null until the first showAlertDialog call.
        if (wjkAlertDialog == null) {
            return false;
        }
        return wjkAlertDialog.isShowing();
    }

    /**
     * 是否允许点击外部消除对话框
     *
     * @param canceled true表示可以， false表示不行
     */
    protected final void isCanCancelAlertDialog(boolean canceled) {
        if (wjkAlertDialog != null) {
            // This acts only on a dialog that is already showing, and each showAlertDialog builds
            // a new dialog. A setting made before a dialog is shown, or before a new one replaces
            // it, does not carry over.
            if (wjkAlertDialog.isShowing()) {
                wjkAlertDialog.setCanceledOnTouchOutside(canceled);
            }
        }
    }

    /**
     * 提示信息带一个按钮
     *
     * @param startImg   icon，0不显示
     * @param message    内容
     * @param okText     事件按钮的文案
     * @param okListener 按钮的响应事件
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void showAlertDialog(@DrawableRes int startImg, @NonNull String message, @NonNull String okText, @NonNull View.OnClickListener okListener) {
        // Inflated with a null parent, so the layout root's own layout parameters are ignored and
        // the dialog window decides the size.
        View view = LayoutInflater.from(this).inflate(R.layout.base_alert_normal, null);
        // The earlier dialog is dismissed before its reference is overwritten, so it cannot be
        // left on screen with no field pointing at it.
        closeDialog();
        wjkAlertDialog = new AlertDialog.Builder(this).setView(view).create();
        // A fully transparent window background lets the inflated layout's own background show
        // without the default dialog frame.
        wjkAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        TextView title = (TextView) view.findViewById(R.id.alert_title);
        ImageView img = (ImageView) view.findViewById(R.id.base_alert_img);
        TextView messageView = (TextView) view.findViewById(R.id.alert_message);
        TextView ok = (TextView) view.findViewById(R.id.alert_btn_one);

        // The icon variants always hide the title.
        title.setVisibility(View.GONE);
        // With 0 the image view keeps whatever the layout gives it; it is not cleared.
        if (startImg != 0) {
            img.setImageDrawable(getResources().getDrawable(startImg));
        }
        messageView.setText(message);

        // The single-button variants use alert_btn_one. The two-button variant uses
        // alert_btn_cancel and alert_btn_ok instead.
        ok.setVisibility(View.VISIBLE);
        ok.setText(okText);
        ok.setOnClickListener(okListener);
        // Shown only after the view is filled in, so the dialog never appears half set up.
        wjkAlertDialog.show();
    }

    /**
     * 提示信息带一个按钮
     *
     * @param startImg           icon，0不显示
     * @param builder            这里创建的spannable
     * @param buttonText         事件按钮的文案
     * @param buttonClickedEvent 按钮的响应事件
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void showAlertDialog(@DrawableRes int startImg, @NonNull SpannableStringBuilder builder, @NonNull String buttonText, @NonNull View.OnClickListener buttonClickedEvent) {
        View view = LayoutInflater.from(this).inflate(R.layout.base_alert_normal, null);
        closeDialog();
        wjkAlertDialog = new AlertDialog.Builder(this).setView(view).create();
        wjkAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        TextView title = (TextView) view.findViewById(R.id.alert_title);
        ImageView img = (ImageView) view.findViewById(R.id.base_alert_img);
        TextView content = (TextView) view.findViewById(R.id.alert_message);
        TextView ok = (TextView) view.findViewById(R.id.alert_btn_one);

        title.setVisibility(View.GONE);
        if (startImg != 0) {
            img.setImageDrawable(getResources().getDrawable(startImg));
        }
        // Setting the SpannableStringBuilder directly keeps its spans, such as colours or
        // clickable parts, which a String would drop.
        content.setText(builder);
        ok.setVisibility(View.VISIBLE);
        ok.setText(buttonText);
        ok.setOnClickListener(buttonClickedEvent);
        wjkAlertDialog.show();
    }

    /**
     * 提示信息带一个按钮, 可设置按键监听
     *
     * @param startImg           icon，0不显示
     * @param message            提示信息
     * @param buttonText         事件按钮的文案
     * @param buttonClickedEvent 按钮的响应事件
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void showAlertDialog(@DrawableRes int startImg, @NonNull String message, @NonNull String buttonText, @NonNull View.OnClickListener buttonClickedEvent, @NonNull DialogInterface.OnKeyListener onKeyListener) {
        View view = LayoutInflater.from(this).inflate(R.layout.base_alert_normal, null);
        closeDialog();
        wjkAlertDialog = new AlertDialog.Builder(this).setView(view).create();
        wjkAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        TextView title = (TextView) view.findViewById(R.id.alert_title);
        ImageView img = (ImageView) view.findViewById(R.id.base_alert_img);
        TextView content = (TextView) view.findViewById(R.id.alert_message);
        TextView ok = (TextView) view.findViewById(R.id.alert_btn_one);

        title.setVisibility(View.GONE);
        if (startImg != 0) {
            img.setImageDrawable(getResources().getDrawable(startImg));
        }
        content.setText(message);
        ok.setVisibility(View.VISIBLE);
        ok.setText(buttonText);
        ok.setOnClickListener(buttonClickedEvent);
        // The key listener receives keys such as Back while the dialog has focus. Returning true
        // from it consumes the key, so the dialog is not cancelled.
        wjkAlertDialog.setOnKeyListener(onKeyListener);
        wjkAlertDialog.show();
    }

    /**
     * AlertDialog, 只有一个确认按钮.
     *
     * @param title              对话框的标题
     * @param builder            这里创建的spannable
     * @param buttonText         事件按钮的文案
     * @param buttonClickedEvent 按钮的响应事件
     */
    protected void showAlertDialog(String title, @NonNull SpannableStringBuilder builder, @NonNull String buttonText, @NonNull View.OnClickListener buttonClickedEvent) {
        View view = LayoutInflater.from(this).inflate(R.layout.base_alert_normal, null);
        closeDialog();
        wjkAlertDialog = new AlertDialog.Builder(this).setView(view).create();
        wjkAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        int screenWidth = DisplayUtils.getScreenWidth(this);
        // Width is the screen width minus 120, for example 1080 gives 960, and the height wraps
        // the content. This must run after create, because getWindow belongs to the created
        // dialog.
        wjkAlertDialog.getWindow().setLayout(screenWidth - 120, LayoutParams.WRAP_CONTENT);

        TextView title_tv = (TextView) view.findViewById(R.id.alert_title);
        TextView content = (TextView) view.findViewById(R.id.alert_message);
        TextView ok = (TextView) view.findViewById(R.id.alert_btn_one);

        // An empty title hides the title view. Otherwise the title view keeps the visibility the
        // layout gives it.
        if (StringUtils.isEmpty(title)) {
            title_tv.setVisibility(View.GONE);
        } else {
            title_tv.setText(title);
        }
        content.setText(builder);

        ok.setVisibility(View.VISIBLE);
        ok.setText(buttonText);
        ok.setOnClickListener(buttonClickedEvent);
        wjkAlertDialog.show();
    }

    /**
     * AlertDialog显示带一个按钮的弹出框
     *
     * @param title              对话框的标题
     * @param message            描述内容
     * @param buttonText         事件按钮的文案
     * @param buttonClickedEvent 按钮的响应事件
     */
    protected void showAlertDialog(String title, @NonNull String message, @NonNull String buttonText, @NonNull View.OnClickListener buttonClickedEvent) {
        View view = LayoutInflater.from(this).inflate(R.layout.base_alert_normal, null);
        closeDialog();
        wjkAlertDialog = new AlertDialog.Builder(this).setView(view).create();
        wjkAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        int screenWidth = DisplayUtils.getScreenWidth(this);
        wjkAlertDialog.getWindow().setLayout(screenWidth - 120, LayoutParams.WRAP_CONTENT);

        TextView title_tv = (TextView) view.findViewById(R.id.alert_title);
        TextView content = (TextView) view.findViewById(R.id.alert_message);
        TextView ok = (TextView) view.findViewById(R.id.alert_btn_one);

        if (StringUtils.isEmpty(title)) {
            title_tv.setVisibility(View.GONE);
        } else {
            title_tv.setText(title);
        }
        // Writes the message and button text to the log at error level on every call.
        Log.e("dev_user", "message : " + message + " okText : " + buttonText);
        content.setText(message);

        ok.setVisibility(View.VISIBLE);
        ok.setText(buttonText);
        ok.setOnClickListener(buttonClickedEvent);
        wjkAlertDialog.show();
    }

    /**
     * 两个按钮的弹出框
     *
     * @param title              对话框的标题
     * @param message            描述内容
     * @param btn_one            按钮1的文案
     * @param btn_two            按钮2的文案
     * @param buttonClickedEvent 按钮1的响应事件
     * @param btn2ClickedEvent   按钮2的响应事件
     */
    protected void showAlertDialog(String title, @NonNull String message, @NonNull String btn_one, @NonNull String btn_two,
                                   @NonNull View.OnClickListener buttonClickedEvent, @NonNull View.OnClickListener btn2ClickedEvent) {
        View view = LayoutInflater.from(this).inflate(R.layout.base_alert_normal, null);
        closeDialog();
        wjkAlertDialog = new AlertDialog.Builder(this).setView(view).create();
        wjkAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        int screenWidth = DisplayUtils.getScreenWidth(this);
        wjkAlertDialog.getWindow().setLayout(screenWidth - 120, LayoutParams.WRAP_CONTENT);

        TextView title_tv = (TextView) view.findViewById(R.id.alert_title);
        TextView content = (TextView) view.findViewById(R.id.alert_message);
        TextView btn1 = (TextView) view.findViewById(R.id.alert_btn_cancel);
        TextView btn2 = (TextView) view.findViewById(R.id.alert_btn_ok);

        // Both buttons are made visible first. Only the first can then be hidden; the second stays
        // visible even when its text is empty.
        btn1.setVisibility(View.VISIBLE);
        btn2.setVisibility(View.VISIBLE);

        if (StringUtils.isEmpty(title)) {
            title_tv.setVisibility(View.GONE);
        } else {
            title_tv.setText(title);
        }
        content.setText(message);
        // For example, btn_one "" with btn_two "OK" gives a one-button dialog, and
        // buttonClickedEvent is never attached.
        if (StringUtils.isEmpty(btn_one)) {
            btn1.setVisibility(View.GONE);
        } else {
            btn1.setText(btn_one);
            btn1.setOnClickListener(buttonClickedEvent);
        }
        btn2.setText(btn_two);
        btn2.setOnClickListener(btn2ClickedEvent);
        wjkAlertDialog.show();
    }

    /**
     * 带有一个按钮的对话框, 可设置是否可取消
     *
     * @param title              对话框的标题
     * @param message            描述内容
     * @param cancelable         对话框是否可取消
     * @param okText             事件按钮的文案
     * @param buttonClickedEvent 按钮的响应事件
     */
    protected void showAlertDialog(String title, @NonNull String message, boolean cancelable, @NonNull String okText,
                                   @NonNull View.OnClickListener buttonClickedEvent) {
        View view = LayoutInflater.from(this).inflate(R.layout.base_alert_normal, null);
        closeDialog();
        wjkAlertDialog = new AlertDialog.Builder(this).setView(view).create();
        wjkAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        int screenWidth = DisplayUtils.getScreenWidth(this);
        wjkAlertDialog.getWindow().setLayout(screenWidth - 120, LayoutParams.WRAP_CONTENT);

        TextView title_tv = (TextView) view.findViewById(R.id.alert_title);
        TextView messageTextView = (TextView) view.findViewById(R.id.alert_message);
        TextView ok = (TextView) view.findViewById(R.id.alert_btn_one);

        if (StringUtils.isEmpty(title)) {
            title_tv.setVisibility(View.GONE);
        } else {
            title_tv.setText(title);
        }
        messageTextView.setText(message);
        ok.setVisibility(View.VISIBLE);
        ok.setText(okText);
        ok.setOnClickListener(buttonClickedEvent);

        // With false, neither the Back key nor a touch outside the dialog cancels it, so only the
        // button listener can close it.
        wjkAlertDialog.setCancelable(cancelable);
        wjkAlertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration runs after super.onCreate. This activity is in the tracker from creation
        // until onDestroy removes it.
        ActivityTracker.INSTANCE.addActivity(this);
        // Assigned here, so subclasses can use res only after calling super.onCreate.
        res = getResources();
    }

    @Override
    public void onDestroy() {
        // Removed from the tracker before super.onDestroy, matching the add in onCreate.
        ActivityTracker.INSTANCE.removeActivity(this);
        // Dismissing here keeps an open dialog from outliving its activity's window.
        closeDialog();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 解析和处理数据
     *
     * @param operationCode 操作id
     * @param result        返回数据信息
     */
    protected void parseData(int operationCode, String result) {
    }

    /**
     * 错误处理
     *
     * @param operationCode    操作id
     * @param responseStatus   错误的状态类型
     * @param msgExceptionPost 返回信息
     */
    @Override
    public void mistake(int operationCode, FProtocol.NetDataProtocol.ResponseStatus responseStatus, String msgExceptionPost) {
        // Every failure takes down the progress dialog and the loading layout, whatever the
        // request code. It sets GONE rather than RETRY, so the retry view is not shown.
        closeProgressDialog();
        setLoadingStatus(LoadingStatus.GONE);
        // The message from the network layer is shown as a toast as given, and parseData is not
        // called.
        ToastUtils.show(this, msgExceptionPost);
    }

    /**
     * 正确处理
     *
     * @param operationCode  操作id
     * @param responseString 返回信息
     */
    @Override
    public void success(int operationCode, String responseString) {
        // The progress dialog is closed before the empty check, so an empty reply still clears it.
        // That reply then reaches nothing else, not even parseData.
        closeProgressDialog();
        if (StringUtils.isEmpty(responseString)) {
            return;
        }
        Entity entity = ResponseParser.parseEntity(responseString);
        // The 401 check runs before the request code is looked at, so an expired session on any
        // request goes to login and parseData is not called.
        if (entity != null && entity.getStatusCode() == 401) {
            // token 过期, 请重新登录
            UserPrefs.clearUser(this);
            // Login is started without finishing this activity, so it stays in the back stack and
            // in the tracker.
            startActivity(new Intent(this, LoginActivity.class));
        } else if (operationCode == REQUEST_UPDATE_VERSION_CODE) {
            // 检查更新
            UpdateVersionEntity updateVersionEntity = ResponseParser.parseUpdateVersion(responseString);
            // A version reply whose status code is not 200, or that fails to parse, falls through
            // to parseData like any other reply.
            if (updateVersionEntity != null && updateVersionEntity.getStatusCode() == 200) {
                if (updateVersionEntity != null) {
                    // Type 0 means there is no update to offer. Any other type opens the update
                    // screen and is passed on as the "force" extra.
                    if (updateVersionEntity.getType() != 0) {
                        // The ignore time is a millisecond timestamp, and 0 means none is stored.
                        long ignoreUpdateTime = AppVersionStore.getIgnoreUpdateTime(this);
                        if (ignoreUpdateTime > 0) {
                            // The gap is truncated to whole days. For example, 6.9 days gives 6,
                            // which is still ignored, and 7 days gives 7, which is not. A stored
                            // time in the future gives a negative gap, which also fails the test.
                            long gapDays = (new Date().getTime() - ignoreUpdateTime) / 1000 / 60 / 60 / 24;
                            // 忽略更新
                            if (gapDays < IGNORE_UPDATE_DAYS && gapDays >= 0) {
                                // Returning here also skips parseData, so subclasses never see a
                                // version reply that was ignored.
                                return;
                            }
                            // reset
                            AppVersionStore.setIgnoreUpdateTime(this, 0);
                        }
                        // A null download URL or version name becomes "". The description is
                        // passed as it is.
                        String url = updateVersionEntity.getDownloadUrl() == null ? "" : updateVersionEntity
                                .getDownloadUrl();
                        String version = updateVersionEntity.getVersion() == null ? "" : updateVersionEntity
                                .getVersion();
                        // FLAG_ACTIVITY_NEW_TASK starts the update screen in a new task if one is
                        // needed. The extra keys "force", "url", "version_name" and "version_desc"
                        // are what the update screen receives.
                        startActivity(new Intent().setClass(this, UpdateActiviy.class)
                                .putExtra("force", updateVersionEntity.getType()).putExtra("url", url)
                                .putExtra("version_name", version)
                                .putExtra("version_desc", updateVersionEntity.getDesc())
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        parseData(operationCode, responseString);
                    }
                }
            } else {
                parseData(operationCode, responseString);
            }
        } else {
            // Every reply that is neither a 401 nor the version check ends up here, with the
            // request code it was sent with.
            parseData(operationCode, responseString);
        }
    }
}
