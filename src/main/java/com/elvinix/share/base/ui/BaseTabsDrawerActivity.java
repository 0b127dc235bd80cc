package com.elvinix.share.base.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.elvinix.share.R;
import com.elvinix.share.base.FragmentTabHost;

/**
 * 包含导航底部栏的 Activity 类, 采用 FragmentTabHost
 */
public abstract class BaseTabsDrawerActivity extends BaseActivity implements android.widget.TabHost.OnTabChangeListener {

    protected int currentTabIndex;
    protected int previousTabIndex;

    /**
     * 底部 导航栏 tab 容器类
     */
    protected FragmentTabHost tabHost;
    /**
     * 导航栏每一个tab 容器类
     */
    protected TabWidget tabWidget;

    /**
     * 中间突出部分的 容器类, 用于存放我们自定义的 view
     */
    protected LinearLayout bulgeContainer;

    /**
     * 设置tabhost真正的内容tab切换
     */
    protected abstract void setupTabs();

    protected void initViews() {
    }

    protected void selectTab(int index) {
        tabHost.setCurrentTab(index);
    }

    /**
     * 可在子类调用该方法, 比如在 {@link #initViews()} 中 调用该方法 <br/>
     * 动态将你自定义的view动态添加到tabview导航栏的中间
     * 
     * @param customView
     */
    protected void addCenterView(View customView) {
        if (customView != null) {
            bulgeContainer.addView(customView);
        }
    }

    /**
     * 我们用 CLS.getSimpleName() 作为 tag
     * 
     * @param indicator
     * @param cls
     * @param args
     */
    protected void addTab(View indicator, Class<?> cls, Bundle args) {
        // The class's simple name is the tab tag, and it is what gets saved and restored. Each tab
        // therefore needs a different class.
        tabHost.addTab(tabHost.newTabSpec(cls.getSimpleName()).setIndicator(indicator), cls, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_tabs_drawerlayout);

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        bulgeContainer = (LinearLayout) findViewById(R.id.center_bulge_view);
        // This runs after tabHost and bulgeContainer are assigned, so overrides can call
        // addCenterView; tabs are not set up yet.
        initViews();

        tabHost.setup(this, getSupportFragmentManager(), R.id.fcontainer);
        // Tabs can only be added after tabHost.setup has bound the fragment manager and container.
        setupTabs();
        tabHost.setOnTabChangedListener(this);
        // remove the divider between tabs
        tabWidget = tabHost.getTabWidget();
        tabWidget.setDividerDrawable(null);

        if (savedInstanceState != null) {
            // restore the tab
            tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
            currentTabIndex = tabHost.getCurrentTab();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tab", tabHost.getCurrentTabTag());
    }

    @Override
    public void onTabChanged(String tabId) {
        // The old index is copied before currentTabIndex is overwritten, so subclasses can compare
        // the two.
        previousTabIndex = currentTabIndex;
        currentTabIndex = tabHost.getCurrentTab();
    }
}
