/*
 * Lists the resources of one complaint, whose id comes from the launching Intent, and opens
 * CustomerDetailActivity for a tapped row. onCreate sets up an empty list, then loadData posts the
 * token and complaint id, and success replaces the adapter when the parsed list is non-empty. Each
 * row click passes that row's item id, state, merchant id and card details, plus the complaint id,
 * as extras and waits for a result. RESULT_OK from the detail screen runs loadData again, so the
 * list shows the item's new state.
 */
package com.elvinix.share.personal.customer.activity;

import android.app.Activity;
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
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.CustomerResEntity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.personal.customer.adapter.CustomerResAdapter;
import com.elvinix.share.personal.session.UserPrefs;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

public class CustomerResActivity extends ToolBarActivity implements AdapterView.OnItemClickListener {
    /**
     * Code for the HTTP list request, matched in success; REQUEST_CHECK_DETAIL_CODE is a separate
     * activity request code checked in onActivityResult.
     */
    private static final int REQUEST_GET_CUSTOMER_RES_LIST_CODE = 1;
    private static final int REQUEST_CHECK_DETAIL_CODE = 1001;

    @ViewInject(id = R.id.custom_list)
    private FootLoadingListView  mListViewCustomer;
    public static final String EXTRA_CUSTOMER_ID = "extra_customer_id";
    private String mCustomerId;

    private CustomerResAdapter mCustomerAdapter;

    /**
     * Backs only the first, empty adapter; responses are wrapped in a new adapter rather than
     * added here.
     */
    private List<CustomerResEntity> mCustomerList = new ArrayList<CustomerResEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_res);
        ViewInjector.inject(this);
        mCustomerId = getIntent().getStringExtra(EXTRA_CUSTOMER_ID);
        setCenterTitleAndLeftImage(getResources().getString(R.string.person_customer));

        initView();

        loadData();
        showProgressDialog();
    }


    private void initView() {
        // Refresh is off and both refresh callbacks do nothing, so rows change only through
        // loadData.
        mListViewCustomer.setMode(PullToRefreshBase.Mode.DISABLED);
        mListViewCustomer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            }
        });
        mListViewCustomer.setOnItemClickListener(this);

        mCustomerAdapter = new CustomerResAdapter(this, mCustomerList);
        mListViewCustomer.setAdapter(mCustomerAdapter);
    }

    /**
     * Appending "" sends the text "null" when the Intent carried no complaint id.
     */
    public void loadData(){
        showProgressDialog();

        IdentityHashMap<String,String> params = new IdentityHashMap<String, String>();
        params.put("token",UserPrefs.getToken(this));
        params.put("complaintId",mCustomerId+"");
        requestHttpData(NetworkApi.Endpoints.complaintResourceListUrl,
                REQUEST_GET_CUSTOMER_RES_LIST_CODE, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET_NO_CACHE,
                FProtocol.HttpMethod.POST, params);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, CustomerDetailActivity.class);
        // Reads from the current adapter, which after a response is the one holding the server
        // list.
        intent.putExtra(CustomerDetailActivity.EXTRA_CUSTOMER_ITEM_ID, mCustomerAdapter.getItem(position).getComplaintItemId());
        intent.putExtra(CustomerDetailActivity.EXTRA_CUSTOMER_ITEM_STATUS, mCustomerAdapter.getItem(position).getComplaintState());
        intent.putExtra(CustomerDetailActivity.EXTRA_MERCHANT_ID, mCustomerAdapter.getItem(position).getMerchantId());
        intent.putExtra(CustomerDetailActivity.EXTRA_CUSTOMER_ID, mCustomerId);
        intent.putExtra(CustomerDetailActivity.EXTRA_CARD_ACCOUNT, mCustomerAdapter.getItem(position).getActiveAccount());
        intent.putExtra(CustomerDetailActivity.EXTRA_CARD_PWD, mCustomerAdapter.getItem(position).getActiveCode());
        intent.putExtra(CustomerDetailActivity.EXTRA_CARD_EXPIRETIME, mCustomerAdapter.getItem(position).getExpireTime());
        // Started for a result so onActivityResult can tell when a reply was submitted.
        startActivityForResult(intent, REQUEST_CHECK_DETAIL_CODE);
    }


    @Override
    public void success(int mtype, String reply) {
        super.success(mtype, reply);
        switch (mtype){
            case REQUEST_GET_CUSTOMER_RES_LIST_CODE:
                List<CustomerResEntity> customerList = ResponseParser.parseCustomerResources(reply);
                // A null or empty list leaves the current rows in place, so a reload that returns
                // nothing keeps the old list.
                if(customerList != null && customerList.size() >0){
                    mCustomerAdapter = new CustomerResAdapter(this, customerList);
                    mListViewCustomer.setAdapter(mCustomerAdapter);
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the detail screen triggers a reload.
        if(resultCode == Activity.RESULT_OK){

            switch (requestCode){
                case REQUEST_CHECK_DETAIL_CODE:
                    loadData();
                    break;
            }

        }
    }

}
