/*
 * Shows the user's orders as a paged list that grows when the user pulls up at its end. loadOrders
 * posts the token, pageNum and a page size of 10 to the order list endpoint. It tags the request
 * with id 1 for a first load or 2 for a further page, and success switches on that id to replace
 * or extend the adapter. pageNum is the shared cursor: each successful response sets it to the
 * returned page plus one, and it decides whether more pages may be loaded. Tapping a row opens the
 * order detail screen with that order's id.
 */
package com.elvinix.share.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.network.FProtocol;
import com.common.viewinject.annotation.ViewInject;
import com.common.widget.FootLoadingListView;
import com.common.widget.PullToRefreshBase;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.OrderPageEntity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.personal.adapter.OrderAdapter;
import com.elvinix.share.personal.session.UserPrefs;

import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * @describe       描述：订单列表
 */
public class OrderListActivity extends ToolBarActivity implements AdapterView.OnItemClickListener{

    @ViewInject(id = R.id.order_list)
    private FootLoadingListView orderListView;

    @ViewInject(id=R.id.layout_empty)
    private View emptyView;

    private OrderAdapter adapter;

    /**
     * Page number sent on the next request; starts at 0 and only moves on after a successful
     * response, so a failed call asks for the same page again.
     */
    private int pageNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // Fills the @ViewInject fields; initViews reads orderListView, so this has to run before
        // it.
        ViewInjector.inject(this);

        setCenterTitleAndLeftImage("我的订单");
        initViews();

        loadOrders(false);
        showProgressDialog();
    }

    private void initViews() {
        // Only pulling from the end triggers loading, so the empty pull-down callback below is not
        // reached in this mode.
        orderListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadOrders(true);
            }
        });
        // Starts with an empty adapter so the list has one before the first response arrives; case
        // 1 in success replaces it.
        adapter = new OrderAdapter(this, new ArrayList<>());
        orderListView.setAdapter(adapter);

        orderListView.setOnItemClickListener(this);
    }

    /**
     * more=true asks for the next page under id 2, which appends rows; false uses id 1, which
     * replaces the whole list. Both send the current pageNum.
     */
    private void loadOrders(boolean more) {
        IdentityHashMap<String, String> params = new IdentityHashMap<>();
        params.put("token", UserPrefs.getToken(this));
        params.put("pageNum", pageNum +"");
        params.put("pageSize", "10");
        if(more){
            requestHttpData(NetworkApi.Endpoints.orderListUrl, 2, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
        }else {
            requestHttpData(NetworkApi.Endpoints.orderListUrl, 1, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
        }
    }

    @Override
    public void mistake(int id, FProtocol.NetDataProtocol.ResponseStatus status, String errMessage) {
        super.mistake(id, status, errMessage);
        // Stops the footer loading state after a failed request so the user can pull up again.
        orderListView.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("extra_order_id", adapter.getItem(position).getOrderId());
        startActivity(intent);
    }

    @Override
    public void success(int id, String result) {
        super.success(id, result);
        switch (id) {
            case 1:
                orderListView.onRefreshComplete();
                OrderPageEntity entity = ResponseParser.parseOrderPage(result);
                if(entity != null && entity.getStatusCode() == 200) {
                    // For example, a response for page 0 with a total page count of 3 sets pageNum
                    // to 1; since 1 < 3, loading more stays on.
                    pageNum = entity.getPageNum() + 1;
                    if (entity.getOrderList() != null && entity.getOrderList().size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        // A new adapter rather than addDatas, so a first load discards any rows
                        // already shown.
                        adapter = new OrderAdapter(this, entity.getOrderList());
                        orderListView.setAdapter(adapter);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        adapter = new OrderAdapter(this, new ArrayList<>());
                        orderListView.setAdapter(adapter);
                    }
                    // Loading more turns off once pageNum reaches the total page count; after page
                    // 2 of 3 returns, pageNum becomes 3 and 3 < 3 fails.
                    if (pageNum < entity.getTotalPageCount()) {
                        orderListView.setCanMoreAndUnReFresh(true);
                    } else {
                        orderListView.setCanMoreAndUnReFresh(false);
                    }
                }
                break;
            case 2:
                orderListView.onRefreshComplete();
                OrderPageEntity entity2 = ResponseParser.parseOrderPage(result);
                if(entity2 != null && entity2.getStatusCode() == 200) {
                    pageNum = entity2.getPageNum() + 1;
                    // An empty page leaves the rows unchanged but still advances pageNum and
                    // updates the loading flag.
                    if (entity2.getOrderList() != null && entity2.getOrderList().size() > 0) {
                        adapter.addDatas(entity2.getOrderList());
                    }
                    if (pageNum < entity2.getTotalPageCount()) {
                        orderListView.setCanMoreAndUnReFresh(true);
                    } else {
                        orderListView.setCanMoreAndUnReFresh(false);
                    }
                }
                break;
        }
    }
}
