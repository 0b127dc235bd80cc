/*
 * Home screen fragment: a pull-to-refresh resource list topped by a banner pager header and a
 * second header holding a category grid plus free and coupon entries. refreshData fires requests
 * through requestHttpData, and onRequestSuccess routes each reply by request type: 1 replaces the
 * list with the first page, 2 appends the next page, 3 fills the banners and 4 fills the
 * categories. The pageNo field is the shared paging cursor; each page reply sets it and pull-down
 * resets it to 0. The root view is built once and reused on later onCreateView calls.
 */
package com.elvinix.share.main.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.common.network.FProtocol;
import com.common.utils.AnalyticsUtils;
import com.common.utils.DisplayUtils;
import com.common.utils.LogUtils;
import com.common.utils.NetworkUtils;
import com.common.utils.StringUtils;
import com.common.viewinject.annotation.ViewInject;
import com.common.widget.FootLoadingListView;
import com.common.widget.PullToRefreshBase;
import com.elvinix.share.R;
import com.elvinix.share.base.fragment.BaseFragment;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.coupon.activity.CouponListActivity;
import com.elvinix.share.free.activity.FreeReceiveActivity;
import com.elvinix.share.login.LoginActivity;
import com.elvinix.share.main.activity.WaitingMeActivity;
import com.elvinix.share.main.adapter.BannerPagerAdapter;
import com.elvinix.share.main.adapter.CateAdapter;
import com.elvinix.share.main.adapter.ResourceAdapter;
import com.elvinix.share.network.NetworkApi.Endpoints;
import com.elvinix.share.network.entities.BannerEntity;
import com.elvinix.share.network.entities.CateEntity;
import com.elvinix.share.network.entities.ResourceEntity;
import com.elvinix.share.network.entities.ResourcePageEntity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.personal.session.UserPrefs;
import com.elvinix.share.resource.activity.ResDetailViewActivity;
import com.elvinix.share.resource.activity.ResourceListActivity;
import com.elvinix.share.search.activity.SearchActivity;
import com.jude.rollviewpager.RollPagerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;

public class MainFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request code for the login screen opened from the free entry; onActivityResult checks it to
     * continue to the free screen after a successful login.
     */
    private static final int REQ_GOTO_LOGIN = 1001;

    @ViewInject(R.id.res_list)
    private FootLoadingListView resListView;

    private View rootView;
    @ViewInject(R.id.view_search_title)
    private View searchTitleView;
    private View headerView;
    private View bannerHeaderView;
    private View freeView;
    private View couponView;
    private RollPagerView bannerView;
    private GridView cateGrid;
    private CateAdapter cateAdapter;
    private ResourceAdapter resourceAdapter;
    /**
     * Backing list for the first category adapter; loaded categories go into a new adapter
     * instead, so this list stays empty.
     */
    private List<CateEntity> cateList = new ArrayList<>();
    @ViewInject(R.id.status_bar_view)
    private View statusBarView;
    /**
     * Page number the next list request asks for: 0 for the first page, then the last reply's
     * pageNum plus one; pull-down resets it to 0.
     */
    private int pageNo = 0;

    private void loadResources(boolean isLoadMore) {
        // IdentityHashMap compares keys by reference, and each key here is a distinct literal, so
        // every filter is sent once. Only pageNo has a value; the other filters are sent empty.
        IdentityHashMap<String, String> params = new IdentityHashMap<>();
        params.put("pageNo", ""+pageNo);
        params.put("sortType", "");
        params.put("topClassId", "");
        params.put("platFormId", "");
        params.put("merchantId", "");
        params.put("fromPrice", "");
        params.put("toPrice", "");
        params.put("qs", "");
        // Type 2 makes onRequestSuccess append the result. Type 1 replaces the whole list.
        if(isLoadMore){
            // Offline, the same request is made with DATA_FROM_CACHE instead of the network; the
            // request type is unchanged, so the reply is handled the same way.
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                requestHttpData(Endpoints.resourceSearchUrl, 2, FProtocol.NetDataProtocol.DataMode.DATA_FROM_CACHE, FProtocol.HttpMethod.POST, params);
            } else {
                requestHttpData(Endpoints.resourceSearchUrl, 2, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
            }
        }else {
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                requestHttpData(Endpoints.resourceSearchUrl, 1, FProtocol.NetDataProtocol.DataMode.DATA_FROM_CACHE, FProtocol.HttpMethod.POST, params);
            } else {
                requestHttpData(Endpoints.resourceSearchUrl, 1, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
            }
        }
    }

    @TargetApi(23)
    private void initView() {
        LogUtils.debug("HttpUtil","initView ...........");
        searchTitleView.setOnClickListener(this);
        LogUtils.debug("HttpUtil","initView ...........");
        //刷新设置
        resListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Pulling down restarts from page 0 and reloads everything. Pulling up fetches the
        // page at the current pageNo.
        resListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset before refreshData so that the type 1 request asks for page 0.
                pageNo = 0;
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses pageNo as the last page reply left it; nothing resets it here.
                loadResources(true);
            }
        });
        resListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem counts header rows too. The search bar gets its background only
                // once index 2 or beyond is at the top, and turns transparent again at index 0 or
                // 1.
                if(firstVisibleItem > 1){
                    searchTitleView.setBackground(getResources().getDrawable(R.drawable.search_title_bg));
                }else{
                    searchTitleView.setBackground(null);
                    searchTitleView.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });
        resListView.setOnItemClickListener(this);
    }

    /**
     * Banner request, type 3, with no parameters; offline it reads from the cache.
     */
    private void loadBanners() {
        IdentityHashMap<String, String> params = new IdentityHashMap<>();
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            requestHttpData(Endpoints.bannerUrl, 3, FProtocol.NetDataProtocol.DataMode.DATA_FROM_CACHE, FProtocol.HttpMethod.POST, params);
        } else {
            requestHttpData(Endpoints.bannerUrl, 3, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
        }
    }

    /**
     * Category request, type 4, with no parameters; offline it reads from the cache.
     */
    private void loadCategories() {
        IdentityHashMap<String, String> params = new IdentityHashMap<>();
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            requestHttpData(Endpoints.showCategoryUrl, 4, FProtocol.NetDataProtocol.DataMode.DATA_FROM_CACHE, FProtocol.HttpMethod.POST, params);
        } else {
            requestHttpData(Endpoints.showCategoryUrl, 4, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
        }
    }

    /**
     * Starts the banner, category and first-page requests together. Each result arrives separately
     * in onRequestSuccess by its request type.
     */
    private void refreshData() {
        showLoading();
        loadBanners();
        loadCategories();
        loadResources(false);
    }

    @Override
    public void onNetworkComplete(int requestType, FProtocol.NetDataProtocol.ResponseStatus status, String msg) {
        super.onNetworkComplete(requestType, status, msg);
        // Ends the refresh indicator after every request type, including banners and categories,
        // not only list pages.
        resListView.onRefreshComplete();
    }

    @Override
    public void onRequestSuccess(int requestType, String data) {
        super.onRequestSuccess(requestType, data);
        switch (requestType) {
            case 1:
                resListView.onRefreshComplete();
                ResourcePageEntity resourcePageEntity = ResponseParser.parseResourcePage(data);
                // A first-page reply replaces the list only when its status is 200 and it holds at
                // least one item; otherwise the current list and pageNo stay as they were.
                if (resourcePageEntity.getStatusCode() == 200 && resourcePageEntity.getResourceEntityList() != null && resourcePageEntity.getResourceEntityList().size() > 0) {
                    // For example, pageNum 0 with totalPageCount 3 sets pageNo to 1, and since 1 <
                    // 3, loading more is allowed; a reply with pageNum 2 gives pageNo 3, which
                    // turns it off.
                    pageNo = resourcePageEntity.getPageNum() + 1;
                    resourceAdapter = new ResourceAdapter(getActivity(),resourcePageEntity.getResourceEntityList());
                    resListView.setAdapter(resourceAdapter);
                    LogUtils.debug("ResList", "pageNum ： " + pageNo + " ： "+ resourcePageEntity.getTotalPageCount());
                    if(pageNo < resourcePageEntity.getTotalPageCount()){
                        LogUtils.debug("ResList", "pageNum ： " + pageNo + " ： "+ resourcePageEntity.getTotalPageCount());
                        resListView.setCanMoreAndUnReFresh(true);
                    }else{
                        resListView.setCanMoreAndUnReFresh(false);
                    }
                }
                break;
            case 2:
                resListView.onRefreshComplete();
                ResourcePageEntity resourcePageEntityLoad = ResponseParser.parseResourcePage(data);
                // Append replies skip the status check. An empty page adds nothing and leaves
                // pageNo unchanged, yet the load-more flag below is still recomputed from this
                // reply's totalPageCount.
                if (resourcePageEntityLoad.getResourceEntityList() != null && resourcePageEntityLoad.getResourceEntityList().size() > 0) {
                    pageNo = resourcePageEntityLoad.getPageNum() + 1;
                    // Adds to the adapter set by the last first-page reply or by onCreateView.
                    resourceAdapter.addDatas(resourcePageEntityLoad.getResourceEntityList());
                }
                if(pageNo < resourcePageEntityLoad.getTotalPageCount()){
                    resListView.setCanMoreAndUnReFresh(true);
                }else{
                    resListView.setCanMoreAndUnReFresh(false);
                }
                break;
            case 3:
                // A null reply or an empty banner list keeps the current adapter, which at first
                // is the empty one set in onCreateView; each non-empty reply gets a new adapter.
                if (data != null) {
                    List<BannerEntity> bannerList = ResponseParser.parseBanners(data);
                    if (bannerList != null && bannerList.size() > 0) {
                        bannerView.setAdapter(new BannerPagerAdapter(bannerView, bannerList));
                    }
                }
                break;
            case 4:
                if (data != null) {
                    List<CateEntity> cList = ResponseParser.parseCates(data);
                    if (cList != null && cList.size() > 0) {
                        // Replaces the cateAdapter field, which the grid click listener reads at
                        // click time, so clicks resolve against the latest categories.
                        cateAdapter = new CateAdapter(getActivity(), cList);
                        cateGrid.setAdapter(cateAdapter);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once per fragment instance; later calls reuse the cached view tree and its loaded
        // data, and start no new requests.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main, container, false);
            bannerHeaderView = inflater.inflate(R.layout.header_main_banner, null, false);
            headerView = inflater.inflate(R.layout.header_main, null, false);
            freeView = headerView.findViewById(R.id.view_free);
            couponView = headerView.findViewById(R.id.view_coupon);
            freeView.setOnClickListener(this);
            couponView.setOnClickListener(this);
            // Injection must run before refreshData and initView, and before the status bar sizing
            // below, because all of them use injected views.
            ViewInjector.inject(this, rootView);
            // Requests start before the pager, the grid and the empty adapters below are set.
            // onRequestSuccess uses those views, so its replies are expected after this method
            // returns.
            refreshData();
            initView();
            // Spacer sized to the status bar height; the translucent status flag added in
            // onActivityCreated lets content draw under the status bar.
            statusBarView.getLayoutParams().height = DisplayUtils.getStatusBarHeight(getActivity());
            bannerView = (RollPagerView) bannerHeaderView.findViewById(R.id.banner_view);
            int width = DisplayUtils.getScreenWidth(getContext());
            // Keeps a 1080:530 width-to-height ratio; multiplying first keeps precision, so a
            // width of 720 gives 381600 / 1080 = 353.
            int height = 530 * width / 1080;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height);
            bannerView.setLayoutParams(layoutParams);
            // Passing null to setHintView leaves the pager without a hint view.
            bannerView.setHintView(null);
            // Empty adapter until the type 3 reply brings banners.
            bannerView.setAdapter(new BannerPagerAdapter(bannerView, new ArrayList<BannerEntity>()));
            cateGrid = (GridView) headerView.findViewById(R.id.cate_grid);
            cateAdapter = new CateAdapter(getActivity(), cateList);
            cateGrid.setAdapter(cateAdapter);
            cateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Analytics errors are swallowed so navigation still happens.
                    try {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("click_classification", "" + cateAdapter.getItem(position).getName());
                        AnalyticsUtils.logEvent(getContext(), "Classification", map);
                    } catch (Exception e) {
                    }
                    // A category with id "-1" opens the placeholder screen; any other category
                    // opens the resource list with its name and id as extras.
                    if("-1".equals(cateAdapter.getItem(position).getId())){
                        Intent intent = new Intent(getActivity(), WaitingMeActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(getActivity(), ResourceListActivity.class);
                        intent.putExtra("extra_key_cate", cateAdapter.getItem(position).getName());
                        intent.putExtra("extra_key_cate_ID", cateAdapter.getItem(position).getId());
                        startActivity(intent);
                    }
                }
            });
            // Empty list adapter until the first-page reply replaces it. The banner header is
            // added before the category header, so it sits on top.
            List<ResourceEntity> list = new ArrayList<>();
            resourceAdapter = new ResourceAdapter(getActivity(), list);
            resListView.setAdapter(resourceAdapter);
            resListView.getRefreshableView().addHeaderView(bannerHeaderView);
            resListView.getRefreshableView().addHeaderView(headerView);
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applied to the host activity's window each time the activity is created; it pairs with
        // the status bar spacer sized in onCreateView.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_search_title:
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
            case R.id.view_coupon:
                startActivity(new Intent(getContext(), CouponListActivity.class));
                break;
            case R.id.view_free:
                // An empty stored token sends the user to login first; the free screen then opens
                // from onActivityResult only if login returns RESULT_OK.
                if (StringUtils.isEmpty(UserPrefs.getToken(getContext()))) {
                    startActivityForResult(new Intent(getContext(), LoginActivity.class), REQ_GOTO_LOGIN);
                } else {
                    startActivity(new Intent(getContext(), FreeReceiveActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("click_productlist", resourceAdapter.getItem(position).getName());
            AnalyticsUtils.logEvent(getContext(), "Productlist", map);
        } catch (Exception e) {
        }
        Intent intent = new Intent(getContext(), ResDetailViewActivity.class);
        intent.putExtra("res_name",resourceAdapter.getItem(position).getName());
        intent.putExtra("res_logo_url",resourceAdapter.getItem(position).getLogoUrl());
        // The detail is a web page whose URL carries the resource id and the stored token as query
        // parameters; for example, id 42 gives appUrl + "/goodDetail?goodId=42&token=" followed by
        // the token.
        intent.putExtra("URL", Endpoints.appUrl + "/goodDetail?goodId=" + resourceAdapter.getItem(position).getId() + "&token=" + UserPrefs.getToken(getContext()));
        intent.putExtra("title", resourceAdapter.getItem(position).getName());
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on, and only for REQ_GOTO_LOGIN; a cancelled login leaves the
        // user on this screen.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQ_GOTO_LOGIN:
                        Intent intent = new Intent(getContext(), FreeReceiveActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
