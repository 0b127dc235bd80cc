/*
 * Shows app settings: cache size and clearing, an IM notification toggle, links to the rules,
 * feedback and about pages, and logout. onCreate reads the saved notification flag before
 * initView, which picks the matching icon. Logout runs two paths at once: a server request with
 * code 1, whose status-200 reply clears the stored user in success, and an IM logout, whose
 * callback on error or success clears IM state and finishes with RESULT_OK.
 */
package com.elvinix.share.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.CacheUtils;
import com.common.utils.ToastUtils;
import com.common.viewinject.annotation.ViewInject;
import com.elvinix.share.ClientApplication;
import com.elvinix.share.R;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.im.utils.ImInitializer;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.personal.session.UserPrefs;
import com.elvinix.share.personal.settings.AboutUsActivity;
import com.elvinix.share.personal.settings.RuleArticleActivity;
import com.elvinix.share.personal.settings.SuggestionActivity;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.tlslibrary.service.TlsBusiness;

import java.util.IdentityHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends ToolBarActivity implements View.OnClickListener {

    @ViewInject(value = R.id.btn_notification_onoff)
    private ImageView notificationButton;
    @ViewInject(value = R.id.view_cache)
    private View cacheView;
    @ViewInject(value = R.id.txt_cache_size)
    private TextView cacheSizeText;
    @ViewInject(value = R.id.view_rule_article)
    private View ruleArticleView;
    @ViewInject(value = R.id.view_suggestion)
    private View suggestionView;
    @ViewInject(value = R.id.view_about_us)
    private View aboutUsView;
    @ViewInject(value = R.id.btn_logout)
    private View logoutButton;
    /**
     * Mirrors the IM notification setting; onClick flips it and saves the new value through
     * ImInitializer.
     */
    private boolean notificationOn;

    private void initView(){
        try {
            // A failure to measure the cache is only printed, so the rest of initView still sets
            // the icon and the listeners.
            cacheSizeText.setText(CacheUtils.getCacheSize(ClientApplication.getAppContext().getCacheDir()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (notificationOn) {
            notificationButton.setImageResource(R.drawable.icon_notification_on);
        } else {
            notificationButton.setImageResource(R.drawable.icon_notification_off);
        }
        notificationButton.setOnClickListener(this);
        cacheView.setOnClickListener(this);
        ruleArticleView.setOnClickListener(this);
        suggestionView.setOnClickListener(this);
        aboutUsView.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    private void logout(){
        showProgressDialog();
        IdentityHashMap<String,String> map = new IdentityHashMap<>();
        map.put("token",UserPrefs.getToken(this));
        requestHttpData(NetworkApi.Endpoints.logoutUrl,1, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET_NO_CACHE, FProtocol.HttpMethod.POST,map);
        // Both callbacks clear the local login state, so a failed IM logout still closes this
        // screen.
        LoginBusiness.logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                clearLoginState();
            }

            @Override
            public void onSuccess() {
                clearLoginState();
            }
        });
    }

    private void clearLoginState(){
        // Errors from the TLS logout or from clearing messages are swallowed, so the toast, result
        // and finish always run.
        try {
            TlsBusiness.logout(UserPrefs.getUserId(this));
            MessageEvent.getInstance().clear();
        }catch (Exception e){
        }
        ToastUtils.show(this,"");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_notification_onoff:
                if (notificationOn) {
                    notificationOn = false;
                    notificationButton.setImageResource(R.drawable.icon_notification_off);
                    ImInitializer.setNotificationEnabled(this,false);
                } else {
                    notificationButton.setImageResource(R.drawable.icon_notification_on);
                    notificationOn = true;
                    ImInitializer.setNotificationEnabled(this,true);
                }
                break;
            case R.id.view_cache:
                // Clears the cache, then blanks the size label instead of measuring it again.
                CacheUtils.clearAllCache(ClientApplication.getAppContext(), new String[0]);
                cacheSizeText.setText("");
                break;
            case R.id.view_rule_article:
                Intent intent1 = new Intent(SettingActivity.this, RuleArticleActivity.class);
                // The rules page gets its address from the app base URL plus "/rules", passed in
                // the "URL" extra.
                intent1.putExtra("URL", NetworkApi.Endpoints.appUrl + "/rules");
                startActivity(intent1);
                break;
            case R.id.view_suggestion:
                startActivity(new Intent(SettingActivity.this, SuggestionActivity.class));
                break;
            case R.id.view_about_us:
                startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
                break;
            case R.id.btn_logout:
                logout();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ViewInjector.inject(this);
        notificationOn = ImInitializer.isNotificationEnabled(this);
        this.setCenterTitleAndLeftImage("");
        initView();
    }

    @Override
    public void success(int requestCode, String responseJson) {
        super.success(requestCode, responseJson);
        // The progress dialog opened in logout is closed whatever the reply.
        closeProgressDialog();
        try {
            JSONObject object = new JSONObject(responseJson);
            if (object.optInt("statusCode") == 200){
                UserPrefs.clearUser(this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
