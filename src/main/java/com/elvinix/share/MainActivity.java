package com.elvinix.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.StringUtils;
import com.elvinix.share.base.ui.BaseTabsDrawerActivity;
import com.elvinix.share.cardspkg.fragment.CardpkgFragment;
import com.elvinix.share.im.ui.fragment.ConversationFragment;
import com.elvinix.share.login.LoginActivity;
import com.elvinix.share.main.fragment.MainFragment;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.personal.fragment.PersonalFragment;
import com.elvinix.share.personal.session.UserPrefs;
import com.elvinix.share.publish.activity.PublishActivity;

/**
 * The main screen: one bottom tab per part of the app. The int extra "extra_tab_index" selects a
 * tab (0 home, 1 card package). The view in the middle of the tab bar publishes a resource.
 */
public class MainActivity extends BaseTabsDrawerActivity {

    private boolean refresh;
    private View messageBadge;

    @Override
    protected void setupTabs() {
        addTab(newIndicator("首页", R.drawable.tab_home), MainFragment.class, null);
        addTab(newIndicator("卡包", R.drawable.tab_cardpkg), CardpkgFragment.class, null);
        View messageTab = newIndicator("消息", R.drawable.tab_msg);
        messageBadge = messageTab.findViewById(R.id.tab_badge);
        addTab(messageTab, ConversationFragment.class, null);
        addTab(newIndicator("我的", R.drawable.tab_personal), PersonalFragment.class, null);
    }

    /**
     * A tab's bottom view: an icon over a short text, with a badge that starts hidden.
     */
    protected View newIndicator(String text, int iconRes) {
        View indicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, tabWidget, false);
        ((ImageView) indicator.findViewById(R.id.tab_icon)).setImageResource(iconRes);
        ((TextView) indicator.findViewById(R.id.tab_text)).setText(text);
        return indicator;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View publish = newIndicator("发布", R.drawable.icon_circle_selected);
        publish.setOnClickListener(v -> openPublish());
        addCenterView(publish);
        selectTabFrom(getIntent());
        checkUpdateVersion();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        refresh = true;
        selectTabFrom(intent);
    }

    /**
     * Opens the publish page, or the login screen when there is no session.
     */
    private void openPublish() {
        if (StringUtils.isEmpty(UserPrefs.getToken(this))) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, PublishActivity.class)
                    .putExtra("URL", NetworkApi.Endpoints.appUrl + "/shareEdit").putExtra("title", "发布"));
        }
    }

    private void selectTabFrom(Intent intent) {
        int index = intent.getIntExtra("extra_tab_index", -1);
        // TabHost itself ignores an index past its tabs.
        if (index >= 0) {
            selectTab(index);
        }
    }

    /**
     * True once after the screen was reopened or the user logged in, so a tab reloads its list.
     */
    public boolean needRefresh() {
        boolean result = refresh;
        refresh = false;
        return result;
    }

    public void setLoggedIn(boolean loggedIn) {
        refresh = loggedIn;
    }

    /**
     * Shows or hides the unread badge of the messages tab.
     */
    public void setMessageBadgeHidden(boolean hidden) {
        if (messageBadge != null) {
            messageBadge.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }
}
