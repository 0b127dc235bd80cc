/*
 * Shows a user's prize resources as a paged list that grows when the user pulls up at the bottom.
 * The user id comes from the launching intent. onCreate fetches the first page and then wires the
 * list, and each pull-up fetches the next page. Both fetches post the same paging parameters to
 * one endpoint and differ only by request code: code 1 replaces the adapter, code 2 appends to it.
 * pageNum is shared between request building and reply handling, and it decides when more loading
 * is switched off.
 */
package com.elvinix.share.free.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.common.network.FProtocol;
import com.common.viewinject.annotation.ViewInject;
import com.common.widget.FootLoadingListView;
import com.common.widget.PullToRefreshBase;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.free.adapter.AssetAdapter;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.free.AssetsPageEntity;
import com.elvinix.share.network.parser.ResponseParser;

import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * 用户的奖品资源列表页
 */
public class FreePrizeAssetActivity extends ToolBarActivity {

    @ViewInject(R.id.asset_list)
    private FootLoadingListView listView;

    private AssetAdapter adapter;

    /**
     * Paging cursor. Requests ask for pageNum + 1, and replies set it to the reply's page number
     * plus one; it starts at 0, so the first request asks for page "1".
     */
    private int pageNum;

    private String userId;

    private void setupListView() {
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 加载模式
        // The mode above enables only pulling from the end, so only the pull-up callback does any
        // work.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {// 加载监听

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 加载更多
                requestAssets(true);
            }
        });
        // Gives the list an empty adapter until data arrives; a non-empty first-page reply
        // replaces it rather than adding to it.
        adapter = new AssetAdapter(this, new ArrayList<>());
        this.listView.setAdapter(adapter);
    }


    private void requestAssets(boolean isFoot) {


        // Each key is a distinct literal put once, so the identity-keyed map holds one entry per
        // parameter.
        IdentityHashMap<String, String> params = new IdentityHashMap<>();
        params.put("pageNum", pageNum + 1 + "");
        params.put("pageSize", "10");
        params.put("sortType", "1");
        params.put("sortColumn", "createDate");
        params.put("userId", userId);
        // The request code alone decides which branch of success handles the reply.
        if (isFoot) {
            requestHttpData(NetworkApi.Endpoints.myPrizeUrl, 2, FProtocol.NetDataProtocol
                    .DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);

        } else {
            requestHttpData(NetworkApi.Endpoints.myPrizeUrl, 1, FProtocol.NetDataProtocol
                    .DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
        }
    }

    @Override
    public void mistake(int requestCode, FProtocol.NetDataProtocol.ResponseStatus status, String errorString) {
        super.mistake(requestCode, status, errorString);
        // Ends the refresh state on failure too, so the footer does not stay in its loading state.
        listView.onRefreshComplete();// 刷新完成
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_asset);
        this.setCenterTitleAndLeftImage("免费资源");
        ViewInjector.inject(this);
        // Null when the extra is absent; the value goes into the request parameters unchanged.
        userId = this.getIntent().getStringExtra("extra_user_id");
        requestAssets(false);
        setupListView();
    }

    @Override
    public void success(int requestCode, String result) {
        super.success(requestCode, result);
        listView.onRefreshComplete();// 刷新完成
        switch (requestCode) {
            case 1:
                AssetsPageEntity firstPageEntity = ResponseParser.parseAssetsPage(result);
                // Only a non-empty first page replaces the adapter; an empty one keeps the
                // current, empty list.
                if (firstPageEntity != null && firstPageEntity.getmAssetsList() != null && firstPageEntity.getmAssetsList().size() > 0) {
                    adapter = new AssetAdapter(FreePrizeAssetActivity.this, firstPageEntity.getmAssetsList());
                    this.listView.setAdapter(adapter);
                }
                // An unparsable reply leaves pageNum and the load-more state unchanged.
                if (firstPageEntity == null) {
                    break;
                }

                // A reply with pageNum 0 and totalPageCount 3 sets pageNum to 1; 1 < 3 keeps more
                // loading on, and the next request asks for page 2.
                pageNum = firstPageEntity.getPageNum() + 1;

                if (pageNum < firstPageEntity.getTotalPageCount()) {

                    listView.setCanMoreAndUnReFresh(true);
                } else {
                    listView.setCanMoreAndUnReFresh(false);
                }



                break;
            case 2:
                AssetsPageEntity morePageEntity = ResponseParser.parseAssetsPage(result);
                if (morePageEntity != null && morePageEntity.getmAssetsList() != null && morePageEntity.getmAssetsList().size() > 0) {
                    // The cursor advances only when the page had items; an empty page leaves it,
                    // and the check below compares the old value with the total.
                    pageNum = morePageEntity.getPageNum() + 1;

                    adapter.addDatas(morePageEntity.getmAssetsList());

                }
                // A null reply turns more loading off.
                if (morePageEntity != null && pageNum < morePageEntity.getTotalPageCount()) {

                    listView.setCanMoreAndUnReFresh(true);
                } else {
                    listView.setCanMoreAndUnReFresh(false);
                }


                break;

        }




    }
}
