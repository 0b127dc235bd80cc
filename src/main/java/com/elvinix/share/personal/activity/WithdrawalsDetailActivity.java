/*
 * Lists the user's withdrawal records page by page and shows an empty view when the first page has
 * no rows. onCreate builds the list with an empty adapter in initView and asks for the first page.
 * Pulling up at the list end asks for the page held in nextPage. Records are parsed with the
 * income page and detail parsers and shown through IncomeAdapter. Tapping a row toggles its
 * detail, which is fetched by that row's date, and clickedPosition links the tap in onClick to the
 * detail response handled in success.
 */
package com.elvinix.share.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.common.network.FProtocol;
import com.common.viewinject.annotation.ViewInject;
import com.common.widget.FootLoadingListView;
import com.common.widget.PullToRefreshBase;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.IncomeDetailPageEntity;
import com.elvinix.share.network.entities.IncomeEntity;
import com.elvinix.share.network.entities.IncomePageEntity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.personal.adapter.IncomeAdapter;
import com.elvinix.share.personal.session.UserPrefs;

import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * 描述:提现明细
 */
public class WithdrawalsDetailActivity extends ToolBarActivity implements IncomeAdapter.OnItemClickListener {

    @ViewInject(value = R.id.withdrawals_list)
    private FootLoadingListView detailListView;

    /**
     * Made visible only when a successful first page has no rows, and hidden when it has some.
     */
    @ViewInject(value = R.id.layout_empty)
    private View emptyView;

    private IncomeAdapter adapter;
    /**
     * Row awaiting its detail; -1 until the first tap, and read in success when the detail
     * response arrives.
     */
    private int clickedPosition = -1;
    /**
     * Page index sent as "start"; each successful page sets it to the returned page number plus
     * one.
     */
    private int nextPage = 0;

    /**
     * These codes separate first load, load-more and detail, so success can replace, append or
     * expand.
     */
    private static final int REQUEST_CODE_PAGE = 1;
    private static final int REQUEST_CODE_PAGE_REFRESH = 2;
    private static final int REQUEST_CODE_DETAIL = 3;

    /**
     * Both branches post the same parameters to the withdrawal list endpoint; the request code
     * alone decides how success applies the rows.
     */
    private void loadDetails(boolean isRefresh) {
        showProgressDialog();
        IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
        params.put("token", UserPrefs.getToken(this));
        params.put("start", "" + nextPage);
        params.put("limit", "10");
        if (isRefresh) {
            requestHttpData(NetworkApi.Endpoints.withdrawListUrl, REQUEST_CODE_PAGE_REFRESH, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
        } else {
            requestHttpData(NetworkApi.Endpoints.withdrawListUrl, REQUEST_CODE_PAGE, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
        }
    }

    private void initView() {
        // Only the pull-up callback loads; the pull-down callback does nothing.
        detailListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        detailListView.setOnRefreshListener(new PullToRefreshBase.OnPullListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadDetails(true);
            }
        });
        // Starts empty so clicks and appends have an adapter before the first response.
        adapter = new IncomeAdapter(this, new ArrayList<IncomeEntity>(), this);
        detailListView.setAdapter(adapter);
    }

    public void loadDetailItem() {
        showProgressDialog();
        IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
        params.put("token", UserPrefs.getToken(this));
        // clickedPosition must already point to a row in the adapter; onClick sets it right before
        // calling this.
        params.put("time", adapter.getItem(clickedPosition).getCreateDate());
        requestHttpData(NetworkApi.Endpoints.withdrawDetailUrl, REQUEST_CODE_DETAIL, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
    }

    @Override
    public void mistake(int requestCode, FProtocol.NetDataProtocol.ResponseStatus responseStatus, String errorMsg) {
        super.mistake(requestCode, responseStatus, errorMsg);
        // Clears the loading footer so another pull can start after a failure.
        detailListView.onRefreshComplete();
    }

    @Override
    public void onClick(int position) {
        // Collapsing is local and clears the stored detail; expanding waits for the server.
        if (adapter.getItem(position).isShowDetail()) {
            adapter.getItem(position).setShowDetail(false);
            adapter.getItem(position).setDetailList(null);
            adapter.notifyDataSetChanged();
        } else {
            clickedPosition = position;
            loadDetailItem();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals_detail);
        ViewInjector.inject(this);
        setCenterTitleAndLeftImage("提现明细");
        initView();
        loadDetails(false);
    }

    @Override
    public void success(int requestCode, String result) {
        super.success(requestCode, result);
        IncomePageEntity entity;
        switch (requestCode) {
            case REQUEST_CODE_PAGE:
                detailListView.onRefreshComplete();
                entity = ResponseParser.parseIncomePage(result);
                if (entity.getStatusCode() == 200) {
                    // Example: pageNum 1 with totalPageCount 2 gives nextPage 2, which is not
                    // below 2, so no more loading is offered.
                    nextPage = entity.getPageNum() + 1;

                    if (entity.getIncomeList() != null && entity.getIncomeList().size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        // A new adapter replaces the initial empty one, dropping any expanded
                        // state.
                        adapter = new IncomeAdapter(this, entity.getIncomeList(), this);
                        detailListView.setAdapter(adapter);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    // Only a 200 response updates the load-more state; any other status leaves it
                    // as it was.
                    if (nextPage < entity.getTotalPageCount()) {
                        detailListView.setCanMoreAndUnReFresh(true);
                    } else {
                        detailListView.setCanMoreAndUnReFresh(false);
                    }
                }

                break;

            case REQUEST_CODE_PAGE_REFRESH:
                detailListView.onRefreshComplete();
                entity = ResponseParser.parseIncomePage(result);
                if (entity.getStatusCode() == 200) {
                    nextPage = entity.getPageNum() + 1;
                    if (entity.getIncomeList() != null && entity.getIncomeList().size() > 0) {
                        // Appends to the current rows; an empty later page leaves the list and the
                        // empty view unchanged.
                        adapter.addDatas(entity.getIncomeList());
                        adapter.notifyDataSetChanged();
                    }
                    if (nextPage < entity.getTotalPageCount()) {
                        detailListView.setCanMoreAndUnReFresh(true);
                    } else {
                        detailListView.setCanMoreAndUnReFresh(false);
                    }
                }
                break;

            case REQUEST_CODE_DETAIL:
                IncomeDetailPageEntity detailPage = ResponseParser.parseIncomeDetailPage(result);
                if (detailPage.getStatusCode() == 200) {
                    // An empty or missing detail list leaves the row collapsed with no message.
                    if (detailPage.getIncomeDetailList() != null && detailPage.getIncomeDetailList().size() > 0) {
                        adapter.getItem(clickedPosition).setShowDetail(true);
                        adapter.getItem(clickedPosition).setDetailList(detailPage.getIncomeDetailList());
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }
}
