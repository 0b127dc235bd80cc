/*
 * Shows a resource's use-instruction images in a list without refresh. onCreate reads the
 * comma-separated extra, loadUrls splits it into urlList, and initAdapter passes that list to an
 * ImageAdapter, so loadUrls must run first.
 */
package com.elvinix.share.cardspkg.activity;

import android.os.Bundle;

import com.common.utils.LogUtils;
import com.common.utils.StringUtils;
import com.common.viewinject.annotation.ViewInject;
import com.common.widget.FootLoadingListView;
import com.common.widget.PullToRefreshBase;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.free.adapter.ImageAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShareUsingIntroActivity extends ToolBarActivity {
    @ViewInject(id = R.id.using_list)
    private FootLoadingListView listView;
    
    private String urls;
    
    /**
     * Filled before the adapter is created from it.
     */
    private List<String> urlList=new ArrayList<String>();
    
    private void initAdapter(){
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setAdapter(new ImageAdapter(this, urlList));
    }
    
    // 将逗号分隔的地址拆分成列表
    private void loadUrls(){
        urlList.clear();
        LogUtils.debug("HttpUtil",urls);
        // When the string is null or empty, the list stays empty.
        if(!StringUtils.isEmpty(urls)){
            // split keeps inner empty pieces and drops trailing ones, and trims no spaces: "a,,b,"
            // gives "a", "" and "b".
            String[] strs=urls.split(",");
            for(String url:strs){
                urlList.add(url);
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_using_intro);
        urls=getIntent().getStringExtra("extra_usingintro_urls");
        // Runs after setContentView so the list view exists, and before initAdapter uses it.
        ViewInjector.inject(this);
        setCenterTitleAndLeftImage("使用说明");
        loadUrls();
        initAdapter();
    }
}
