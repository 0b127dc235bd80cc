/*
 * Dialog-style screen that offers an app update described by the intent extras force, url,
 * version_name and version_desc. A force value of 2 makes the update compulsory: only the single
 * update button shows, back and outside touches do nothing, and the stored ignore time is reset to
 * 0. In that case the screen also stays open after the download starts. Otherwise the user can
 * pick later, which records the current time through AppVersionStore, or update, which starts
 * UpdateService with the url and closes the screen.
 */
package com.elvinix.share.update;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.AnalyticsUtils;
import com.common.utils.NetworkUtils;
import com.common.utils.StringUtils;
import com.common.viewinject.annotation.ViewInject;
import com.elvinix.share.R;
import com.elvinix.share.base.util.AppVersionStore;
import com.elvinix.share.base.util.ClipboardUtils;
import com.elvinix.share.base.util.ViewInjector;

import java.util.Date;

public class UpdateActiviy extends Activity implements View.OnClickListener {

    /**
     * 版本号
     */
    @ViewInject(R.id.update_version)
    private TextView versionView;

    @ViewInject(R.id.txt_update_des)
    private TextView descView;

    @ViewInject(R.id.btn_ignore)
    private TextView ignoreButton;

    @ViewInject(R.id.btn_update)
    private TextView updateButton;

    @ViewInject(R.id.view_middle_line)
    private View middleLine;

    @ViewInject(R.id.btn_force_update)
    private TextView forceUpdateButton;

    /**
     * 2 means a forced update; the value is 0 when the extra is absent.
     */
    private int forceLevel;

    private String apkUrl;

    private String versionName;

    private String versionDesc;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ignore:
                // 记录点击稍后更新的时间
                AppVersionStore.setIgnoreUpdateTime(this, new Date().getTime());
                finish();
                break;
            case R.id.btn_force_update:
            case R.id.btn_update:
                // Nothing happens when no url was passed.
                if (!StringUtils.isEmpty(apkUrl)) {
                    // 确定下载
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        PackageManager packageManager = this.getPackageManager();
                        // If the system download provider is disabled in any of these states, the
                        // user is sent to the intent from ClipboardUtils instead, because
                        // UpdateService downloads through DownloadManager.
                        int enabled = packageManager.getApplicationEnabledSetting("com.android.providers.downloads");
                        if (enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED || enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                            startActivity(ClipboardUtils.getDownloadSettingsIntent(this));
                        } else {
                            // Disables the tapped button so a forced dialog, which stays open,
                            // cannot start the same download twice.
                            v.setEnabled(false);
                            Intent intent = new Intent()
                                    .setClass(this.getApplicationContext(), UpdateService.class)
                                    .putExtra("url", this.apkUrl);
                            startService(intent);
                        }
                        // 如果是强制更新，则不应该finish
                        if (this.forceLevel != 2) {
                            finish();
                        }
                    } else {
                        // Without a network the dialog stays open so the user can retry.
                        Toast.makeText(this, R.string.no_available_net, Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_update_act);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ViewInjector.inject(this);
        Intent intent = getIntent();
        if (intent != null) {
            this.forceLevel = intent.getIntExtra("force", 0);
            this.apkUrl = intent.getStringExtra("url");
            this.versionName = intent.getStringExtra("version_name");
            this.versionDesc = intent.getStringExtra("version_desc");
        }
        // Touching outside closes the dialog only when the update is not forced.
        setFinishOnTouchOutside(forceLevel != 2);
        versionView.setText("发现新版本啦！V" + this.versionName);
        descView.setText(versionDesc);
        if (forceLevel == 2) {
            ignoreButton.setVisibility(View.GONE);
            updateButton.setVisibility(View.GONE);
            middleLine.setVisibility(View.GONE);
            forceUpdateButton.setVisibility(View.VISIBLE);
            // Clears any earlier later-choice time when the update is forced.
            AppVersionStore.setIgnoreUpdateTime(this, 0);
        } else {
            ignoreButton.setVisibility(View.VISIBLE);
            updateButton.setVisibility(View.VISIBLE);
            middleLine.setVisibility(View.VISIBLE);
            forceUpdateButton.setVisibility(View.GONE);
        }

        ignoreButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        forceUpdateButton.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果当前是强制更新版本，那么直接不能返回，需要用户必须更新
        if (forceLevel == 2) {
            // Swallowing back keeps a forced update screen open. Other keys, and all keys on
            // screens that are not forced, pass to the default handling.
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and pause pair with the start and resume calls in onResume, under the same
        // class name.
        AnalyticsUtils.onPageEnd(getClass().getSimpleName());
        AnalyticsUtils.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.onPageStart(getClass().getSimpleName());
        AnalyticsUtils.onResume(this);
    }
}
