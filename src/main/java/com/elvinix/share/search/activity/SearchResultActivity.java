/*
 * Shows the paged results of a keyword search and lets the user sort them or narrow them through a
 * filter screen. onCreate reads the key from the intent, wires the views and requests the first
 * page. Every later query goes through requestData, which turns the current filter, sort and page
 * fields into POST parameters. success handles type 1 by replacing the list and type 2 by
 * appending to it, and both set pageNo to the server's page number plus one. Sort buttons, a new
 * search and a returned filter all reset pageNo to 0 before a fresh request, while pulling up at
 * the list end asks for the next page.
 */
package com.elvinix.share.search.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.LogUtils;
import com.common.utils.StringUtils;
import com.common.viewinject.annotation.ViewInject;
import com.common.widget.FootLoadingListView;
import com.common.widget.PullToRefreshBase;
import com.elvinix.share.R;
import com.elvinix.share.base.util.ActivityFinisher;
import com.elvinix.share.base.util.PriceFormatter;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.main.adapter.ResourceAdapter;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.ResourcePageEntity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.personal.session.UserPrefs;
import com.elvinix.share.resource.activity.ResDetailViewActivity;

import java.util.IdentityHashMap;

public class SearchResultActivity extends SearchRootActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.search_res_list)
    private FootLoadingListView resultList;

    @ViewInject(R.id.btn_filter_sale_num)
    private TextView saleNumView;

    @ViewInject(R.id.btn_filter_first)
    private TextView firstView;

    @ViewInject(R.id.btn_filter_price)
    private TextView priceView;

    @ViewInject(R.id.btn_filter_more)
    private TextView moreView;

    @ViewInject(R.id.txt_empty)
    private TextView emptyView;

    private ResourceAdapter adapter;

    /**
     * Page to ask for next: 0 before any page arrives, afterwards the last received page number
     * plus one.
     */
    private int pageNo = 0;
    private String sortType = ""; //排序形式排序;1：价格升序，2：价格降序，3：按销量排序，4：按创建时间排序
    /**
     * Category filters set from the filter screen's result; they stay empty until such a result is
     * received and are cleared by a new search.
     */
    private String topClassId = "";
    private String resourceTypeClassId = "";
    private String classId = "";
    /**
     * -1 means no bound, and requestData then sends an empty string instead of a number.
     */
    private int fromPrice = -1;//价格起-分
    private int toPrice = -1;//价格止-分

    /**
     * Attribute filter string from the filter screen, passed on unchanged.
     */
    private String attrs = "";

    /**
     * @param loadMore 标识加载类型是否为加载更多，用来区分数据加载成功的回调类型
     * 当为true加载更多时，回调类型为 2，否则为 1
     */
    private void requestData(boolean loadMore) {
        // IdentityHashMap matches keys by reference; each literal key below is put once, so each
        // parameter appears once.
        IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
        params.put("pageNo", "" + pageNo);
        params.put("merchantId", "");
        if (StringUtils.isEmpty(topClassId)) {
            params.put("topClassId", "");
        } else {
            params.put("topClassId", this.topClassId);
        }
        if (StringUtils.isEmpty(resourceTypeClassId)) {
            params.put("resourceTypeClassId", "");
        } else {
            params.put("resourceTypeClassId", this.resourceTypeClassId);
        }
        if (StringUtils.isEmpty(classId)) {
            params.put("classId", "");
        } else {
            params.put("classId", this.classId);
        }
        params.put("platFormId", "");
        params.put("attrs", this.attrs);
        // A negative price means no bound, so the parameter goes out empty; for example, fromPrice
        // 1250 is sent as "1250".
        if (this.fromPrice < 0) {
            params.put("fromPrice", "");
        } else {
            params.put("fromPrice", "" + this.fromPrice);
        }
        if (this.toPrice < 0) {
            params.put("toPrice", "");
        } else {
            params.put("toPrice", "" + this.toPrice);
        }
        params.put("sortType", this.sortType);
        // searchKey comes from the intent at start and from the input box after each new search.
        params.put("qs", searchKey);
        // Type 2 makes success append the rows, and type 1 makes it replace them.
        if (loadMore) {
            requestHttpData(NetworkApi.Endpoints.searchUrl, 2, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
        } else {
            requestHttpData(NetworkApi.Endpoints.searchUrl, 1, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
        }
    }

    private void initViews() {
        // 初始化结果列表数据
        resultList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Only pulling up at the list end is enabled, so the pull-down callback has nothing to do.
        resultList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for pageNo as last set by success, so the following page is appended.
                requestData(true);
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtils.debug("HttpUtil", "actionId : " + actionId);
                // Only the keyboard's search action starts a query, and returning true marks the
                // event as consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startNewSearch();
                    return true;
                }
                return false;
            }
        });

        if (!StringUtils.isEmpty(searchKey)) {
            searchInput.setText(searchKey);
            // 将光标位置设置到文本末尾
            searchInput.setSelection(searchKey.length());
        }

        // The back and search buttons are bound to this same listener in SearchRootActivity, so
        // onClick below also handles them.
        resultList.setOnItemClickListener(this);
        saleNumView.setOnClickListener(this);
        firstView.setOnClickListener(this);
        priceView.setOnClickListener(this);
        moreView.setOnClickListener(this);
    }

    /**
     * Starts a query for the current input text. Filters and paging are reset but the sort order
     * in sortType is kept. The key then goes into history, and a fresh first page is requested.
     */
    private void startNewSearch() {
        ActivityFinisher.apply(this);
        searchKey = searchInput.getText().toString();
        // 重置筛选条件
        topClassId = "";
        resourceTypeClassId = "";
        classId = "";
        attrs = "";
        fromPrice = -1;
        toPrice = -1;
        // 重置分页数量
        pageNo = 0;
        // Stays hidden until the new first page shows whether there are results.
        emptyView.setVisibility(View.GONE);
        saveSearchHistory();
        requestData(false);
    }

    @Override
    public void mistake(final int type, final FProtocol.NetDataProtocol.ResponseStatus status, final String obj) {
        super.mistake(type, status, obj);
        // Ends the pull-up spinner after a failed request so the user can pull again.
        resultList.onRefreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled filter screen leaves the current results and filters untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // This is the same request code that btn_filter_more uses to open
                // FilterMainActivity.
                case 4097:
                    topClassId = data.getStringExtra("extra_selected_first_id");
                    resourceTypeClassId = data.getStringExtra("extra_selected_second_id");
                    classId = data.getStringExtra("extra_selected_third_id");
                    attrs = data.getStringExtra("extra_selected_attris");
                    // Example: a parsed price of 12.5 becomes 1250 fen, rounded so that 19.9 gives 1990.
                    fromPrice = (int) Math.round(PriceFormatter.toDouble(data.getStringExtra("extra_start_price")) * 100);
                    toPrice = (int) Math.round(PriceFormatter.toDouble(data.getStringExtra("extra_end_price")) * 100);
                    // New filters start again from the first page and replace the list.
                    pageNo = 0;
                    requestData(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        Drawable drawable;
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_search:
                LogUtils.debug("HttpUtil", "son search .... ");
                startNewSearch();
                break;
            // Price toggles between ascending "1" and descending "2". From any other sort the
            // first tap picks "1" with a down arrow, and the next tap picks "2" with an up arrow.
            case R.id.btn_filter_price:
                if ("1".equals(sortType)) {
                    sortType = "2";
                    drawable = getResources().getDrawable(R.drawable.icon_arrow_up);
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so they
                    // are set to its own minimum size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    priceView.setCompoundDrawables(null, null, drawable, null);
                } else {
                    drawable = getResources().getDrawable(R.drawable.icon_arrow_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    priceView.setCompoundDrawables(null, null, drawable, null);
                    sortType = "1";
                }
                // Any sort change restarts from the first page.
                pageNo = 0;
                requestData(false);
                break;
            // Sale count and creation time sorts set their code and restart from page 0, as the
            // price sort does.
            case R.id.btn_filter_sale_num:
                sortType = "3";
                pageNo = 0;
                requestData(false);
                break;
            case R.id.btn_filter_first:
                sortType = "4";
                pageNo = 0;
                requestData(false);
                break;
            case R.id.btn_filter_more:
                startActivityForResult(new Intent(this, FilterMainActivity.class), 4097);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through SearchRootActivity.setContentView, which wraps this layout in the shared
        // search header and binds searchInput. It must therefore run before initViews.
        setContentView(R.layout.activity_search_result);
        // Binds the @ViewInject fields such as resultList; they are null before this call.
        ViewInjector.inject(this);
        searchKey = getIntent().getStringExtra("intent_search_key");
        initViews();
        showProgressDialog();
        requestData(false);
    }


    /**
     * Callback method to be invoked when an item in this AdapterView has
     * been clicked.
     * <p/>
     * Implementers can call getItemAtPosition(position) if they need
     * to access the data associated with the selected item.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the item's detail page, built from the base url, the item id and the stored token;
        // for example, item id 42 gives baseUrl + "/goodDetail?goodId=42&token=...".
        Intent intent = new Intent(this, ResDetailViewActivity.class);
        intent.putExtra("res_name", adapter.getItem(position).getName());
        intent.putExtra("res_logo_url", adapter.getItem(position).getLogoUrl());
        intent.putExtra("URL", NetworkApi.Endpoints.baseUrl + "/goodDetail?goodId=" + adapter.getItem(position).getId() + "&token=" + UserPrefs.getToken(this));
        intent.putExtra("title", adapter.getItem(position).getName());
        startActivity(intent);
    }

    /**
     * 请求回调的结果处理：1 为首页数据，2 为加载更多
     */
    @Override
    public void success(final int type, final String obj) {
        super.success(type, obj);
        switch (type) {
            case 1:
                resultList.onRefreshComplete();
                ResourcePageEntity entity = ResponseParser.parseResourcePage(obj);
                // On an empty first page the empty view is shown, the rows of the last query are
                // cleared and pageNo is left as it was.
                if (entity.getResourceEntityList() != null && entity.getResourceEntityList().size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    // The next request asks for the page after the one received; for example,
                    // pageNum 0 gives pageNo 1.
                    pageNo = entity.getPageNum() + 1;
                    LogUtils.debug("ResList", "pageNum: " + pageNo);
                    // A new adapter replaces the old one, so rows from an earlier query or sort
                    // order do not stay in the list.
                    adapter = new ResourceAdapter(this, entity.getResourceEntityList());
                    resultList.setAdapter(adapter);
                    LogUtils.debug("ResList", "pageNum: " + pageNo);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    if (adapter != null) {
                        adapter.clear();
                    }
                }
                // Loading more stays possible while pageNo is below the total. For example, pageNo
                // 1 of 3 pages allows it and pageNo 3 of 3 does not, and an empty first page with
                // a total of 0 turns it off.
                if (pageNo < entity.getTotalPageCount()) {
                    resultList.setCanMoreAndUnReFresh(true);
                } else {
                    // 页码不小于总页数时，不再允许加载更多
                    resultList.setCanMoreAndUnReFresh(false);
                }
                resultList.refreshFooter();
                break;
            case 2:
                resultList.onRefreshComplete();
                ResourcePageEntity moreEntity = ResponseParser.parseResourcePage(obj);
                // An empty extra page leaves pageNo and the rows as they were.
                if (moreEntity.getResourceEntityList() != null && moreEntity.getResourceEntityList().size() > 0) {
                    pageNo = moreEntity.getPageNum() + 1;
                    // Appends to the adapter created by the type 1 branch.
                    adapter.addDatas(moreEntity.getResourceEntityList());
                }
                resultList.refreshFooter();
                if (pageNo < moreEntity.getTotalPageCount()) {
                    resultList.setCanMoreAndUnReFresh(true);
                } else {
                    // 页码不小于总页数时，不再允许加载更多
                    resultList.setCanMoreAndUnReFresh(false);
                }
                break;
            default:
                break;
        }
    }

}
