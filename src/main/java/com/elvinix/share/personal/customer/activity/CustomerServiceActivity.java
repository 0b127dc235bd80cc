/*
 * Shows the user's after-sales complaint list one page at a time, and lets the user open a
 * complaint or filter the list. onCreate injects the views, starts the first-page request, then
 * wires the list in initView. loadData posts the token, page number, page size 10 and, while the
 * filter view is selected, complaintState 0. success() uses the request code to tell a first page,
 * which replaces the adapter, from a later page, which is appended to it. pageNum is the shared
 * cursor: each response sets it one past the page the server reported, and toggling the filter
 * resets it to 0.
 */
package com.elvinix.share.personal.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.network.FProtocol;
import com.common.utils.ToastUtils;
import com.common.viewinject.annotation.ViewInject;
import com.common.widget.FootLoadingListView;
import com.common.widget.PullToRefreshBase;
import com.elvinix.share.R;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.CustomerEntitiy;
import com.elvinix.share.network.entities.CustomerPageEntity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.personal.customer.adapter.CustomerAdapter;
import com.elvinix.share.personal.session.UserPrefs;

import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * 售后列表
 */
public class CustomerServiceActivity extends ToolBarActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * Request codes echoed back to success(), where they decide between replacing and appending
     * rows, so the two values must differ.
     */
    private static final int REQUEST_GET_CUSTOMER_LIST_CODE = 0x01;
    private static final int REQUEST_GET_CUSTOMER_LIST_CODE_MORE= 0x02;
    @ViewInject(id = R.id.custom_list)
    private FootLoadingListView mListViewCustomer;
    @ViewInject(id = R.id.layout_choose_order)
    private View mLayoutChooseOrder;
    @ViewInject(id = R.id.layout_empty)
    private View layoutEmpty;

    private CustomerAdapter mCustomerAdapter;

    /**
     * Page index sent with the next request. It starts at 0, and after a response reporting page 0
     * it becomes 1, so the next pull-up asks for page 1.
     */
    private int pageNum;


    /**
     * Must run after ViewInjector.inject, because it dereferences the injected list and filter
     * views. The empty adapter set here is replaced once a first page arrives.
     */
    private void initView() {
        // Rows are only added from the bottom: onPullDownToRefresh() is empty, and onPullUpToRefresh()
        // loads the next page.
        mListViewCustomer.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListViewCustomer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(true);
            }
        });
        mListViewCustomer.setOnItemClickListener(this);
        mCustomerAdapter = new CustomerAdapter(this,new ArrayList<CustomerEntitiy>());
        mListViewCustomer.setAdapter(mCustomerAdapter);
        mLayoutChooseOrder.setOnClickListener(this);
    }

    /**
     * isLoadMore only picks the request code; the page requested always comes from pageNum.
     */
    private void loadData(boolean isLoadMore){
        // IdentityHashMap compares keys by reference, and the keys here are four different
        // literals, so each parameter is sent once.
        IdentityHashMap<String,String> params = new IdentityHashMap<String,String>();
        params.put("token", UserPrefs.getToken(this));
        params.put("pageNum", pageNum+"");
        // The selected filter view adds complaintState 0; when it is not selected, no state
        // parameter is sent.
        if(mLayoutChooseOrder.isSelected()){
            params.put("complaintState", "0");
        }
        params.put("pageSize","10");

        if(isLoadMore){
            requestHttpData(NetworkApi.Endpoints.complaintListUrl,
                    REQUEST_GET_CUSTOMER_LIST_CODE_MORE,
                    FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET_NO_CACHE, FProtocol.HttpMethod.POST, params);
        }else{
            requestHttpData(NetworkApi.Endpoints.complaintListUrl,
                    REQUEST_GET_CUSTOMER_LIST_CODE,
                    FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET_NO_CACHE, FProtocol.HttpMethod.POST, params);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_choose_order:
                if(mLayoutChooseOrder.isSelected()){
                    mLayoutChooseOrder.setSelected(false);
                }else{
                    mLayoutChooseOrder.setSelected(true);
                }

                // Resetting to page 0 with the first-page request code makes success() replace the
                // current rows instead of appending the filtered ones to them.
                pageNum=0;
                loadData(false);
                showProgressDialog();

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        ViewInjector.inject(this);
        // loadData reads the injected filter view, so this call must follow ViewInjector.inject.
        loadData(false);
        showProgressDialog();
        setCenterTitleAndLeftImage(getResources().getString(R.string.person_customer));
        initView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this,CustomerResActivity.class);
        // Opens the detail screen with the tapped row's complaint id under extra_customer_id.
        intent.putExtra("extra_customer_id",mCustomerAdapter.getItem(position).getComplaintId());
        startActivity(intent);
    }

    @Override
    public void success(int requestCode, String data) {
        super.success(requestCode, data);
        mListViewCustomer.onRefreshComplete();
        CustomerPageEntity customerPage;
        switch (requestCode){
            case REQUEST_GET_CUSTOMER_LIST_CODE:
                customerPage = ResponseParser.parseCustomerPage(data);
                // Taken from the server's page number rather than incremented locally, and set
                // before the status check, so it also changes on a non-200 reply.
                pageNum = customerPage.getPageNum()+1;

                if(customerPage.getStatusCode() == 200){
                    if(customerPage.getCustomerList()!=null && customerPage.getCustomerList().size()>0){
                        layoutEmpty.setVisibility(View.GONE);
                        // A non-empty first page gets a new adapter over the returned list.
                        mCustomerAdapter = new CustomerAdapter(this,customerPage.getCustomerList());
                        mListViewCustomer.setAdapter(mCustomerAdapter);
                    }else{
                        // An empty first page clears the rows of an earlier filter or load too.
                        mCustomerAdapter = new CustomerAdapter(this,new ArrayList<CustomerEntitiy>());
                        mListViewCustomer.setAdapter(mCustomerAdapter);
                        // With the filter on, an empty result only shows a toast and leaves the
                        // empty layout as it was; without the filter, the empty layout is shown.
                        if(mLayoutChooseOrder.isSelected()){
                            ToastUtils.show(this,"没有待处理的售后订单");
                        }else{
                            layoutEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Pull-up stays enabled while the next index is below the total. For example, page
                // 0 of 3 gives pageNum 1, and 1 < 3 keeps it on; page 2 gives 3, which turns it
                // off.
                if(pageNum<customerPage.getTotalPageCount()){
                    mListViewCustomer.setCanMoreAndUnReFresh(true);
                }else{
                    mListViewCustomer.setCanMoreAndUnReFresh(false);
                }break;
            case REQUEST_GET_CUSTOMER_LIST_CODE_MORE:
                customerPage = ResponseParser.parseCustomerPage(data);
                pageNum = customerPage.getPageNum()+1;
                if(customerPage.getStatusCode() == 200){
                    if(customerPage.getCustomerList()!=null && customerPage.getCustomerList().size()>0){
                        // Later pages are appended to the existing adapter. An empty page adds
                        // nothing but still moves pageNum and updates the pull-up flag below.
                        mCustomerAdapter.addDatas(customerPage.getCustomerList());
                        mCustomerAdapter.notifyDataSetChanged();
                    }

                }
                if(pageNum<customerPage.getTotalPageCount()){
                    mListViewCustomer.setCanMoreAndUnReFresh(true);
                }else{
                    mListViewCustomer.setCanMoreAndUnReFresh(false);
                }
                break;
            default:
                break;
        }
    }
}
