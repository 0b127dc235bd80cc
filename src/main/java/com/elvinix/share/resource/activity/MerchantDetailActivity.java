/*
 * Shows one merchant's profile as a header above a paged list of their resources, and routes the
 * contact button to a phone call, a chat or login. onCreate reads the merchant id from the intent,
 * and loadData sends two POST requests: merchant info with request code 3 and the first resource
 * page with code 1. Pulling up at the list end asks for the next page with code 2. Every response
 * comes back through success, which switches on the code: code 1 replaces the adapter, code 2
 * appends to it, and code 3 fills the header through bindMerchantInfo. The pageNo field is shared
 * by loadPage and success and holds the page number that the next request sends.
 */
package com.elvinix.share.resource.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.StringUtils;
import com.common.utils.ToastUtils;
import com.common.viewinject.annotation.ViewInject;
import com.common.widget.FootLoadingListView;
import com.common.widget.PullToRefreshBase;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.util.ClipboardUtils;
import com.elvinix.share.base.util.ImageLoader;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.im.ui.activity.ChatActivity;
import com.elvinix.share.im.utils.ChatUtils;
import com.elvinix.share.login.LoginActivity;
import com.elvinix.share.main.adapter.ResourceAdapter;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.MerchantDetailEntity;
import com.elvinix.share.network.entities.ResourcePageEntity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.personal.session.UserPrefs;
import com.tencent.imsdk.TIMConversationType;

import java.util.ArrayList;
import java.util.IdentityHashMap;

public class MerchantDetailActivity extends ToolBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Filled by ViewInjector.inject in onCreate, so initViews can only run after that call.
     */
    @ViewInject(value = R.id.res_list)
    private FootLoadingListView resourceList;

    @ViewInject(value = R.id.btn_contact_merchant)
    private View contactButton;

    /**
     * Header views are looked up from the inflated header in initViews and written only by
     * bindMerchantInfo.
     */
    private ImageView headerImage;
    private TextView nameText;
    private TextView descText;
    private TextView onSaleNumText;
    private TextView saledNumText;
    private TextView zhimaStatusText;
    private TextView authenStatusText;
    private View zhimaLayout;
    private View authenLayout;
    private View statusLayout;
    private TextView resTitleText;
    private ImageView officialImage;

    private String merchantId;

    private ResourceAdapter adapter;
    /**
     * Stays null until a merchant-info response is parsed; onClick does nothing while it is null.
     */
    private MerchantDetailEntity merchantDetail;

    /**
     * Set to the returned page number plus one, so a reply for page 0 makes the next request ask
     * for page 1.
     */
    private int pageNo = 0;
    /**
     * Filters sent with every page request. A value of -1 for the class ids, or any negative
     * price, means no filter, and loadPage sends an empty string for it.
     */
    private long topClassId = -1;
    private long resourceTypeClassId = -1;
    private long classId = -1;
    private int fromPrice = -1;
    private int toPrice = -1;
    private String sortType = "";
    private String attrs = "";

    private void loadPage(boolean isRefresh) {
        // IdentityHashMap compares keys by reference; each key here is a separate string literal,
        // so each is put once.
        IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
        params.put("pageNo", pageNo + "");
        params.put("merchantId", merchantId);
        if (topClassId == -1) {
            params.put("topClassId", "");
        } else {
            params.put("topClassId", topClassId + "");
        }
        if (resourceTypeClassId == -1) {
            params.put("resourceTypeClassId", "");
        } else {
            params.put("resourceTypeClassId", resourceTypeClassId + "");
        }
        if (classId == -1) {
            params.put("classId", "");
        } else {
            params.put("classId", classId + "");
        }
        params.put("platFormId", "");
        params.put("attrs", attrs);
        if (fromPrice < 0) {
            params.put("fromPrice", "");
        } else {
            params.put("fromPrice", fromPrice + "");
        }
        if (toPrice < 0) {
            params.put("toPrice", "");
        } else {
            params.put("toPrice", toPrice + "");
        }
        params.put("sortType", sortType);
        params.put("qs", "");

        // The request code tells success how to apply the reply: 2 appends to the current adapter
        // and 1 replaces it.
        if (isRefresh) {
            requestHttpData(NetworkApi.Endpoints.searchUrl, 2, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
        } else {
            requestHttpData(NetworkApi.Endpoints.searchUrl, 1, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
        }
    }

    private void loadMerchantInfo() {
        IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
        // The merchant id is sent as the userId parameter, and request code 3 routes the reply to
        // parseMerchantDetail.
        params.put("userId", merchantId);
        requestHttpData(NetworkApi.Endpoints.merchantInfoUrl, 3, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
    }

    private void initViews() {
        // Only pulling up from the end fires a refresh, which is why the pull-down callback below
        // has an empty body.
        resourceList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        resourceList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPage(true);
            }
        });
        // Starts with an empty adapter so the list has one before the first page arrives; the
        // first-page reply replaces it.
        adapter = new ResourceAdapter(this, new ArrayList<>());
        resourceList.setAdapter(adapter);

        resourceList.setOnItemClickListener(this);
        contactButton.setOnClickListener(this);

        // The header is inflated without a parent and added with addHeaderView, so it scrolls with
        // the resource rows.
        View v = LayoutInflater.from(this).inflate(R.layout.header_merchant_detail, null);
        headerImage = (ImageView) v.findViewById(R.id.img_merchant_header);
        nameText = (TextView) v.findViewById(R.id.txt_merchant_name);
        officialImage = (ImageView) v.findViewById(R.id.img_official);
        onSaleNumText = (TextView) v.findViewById(R.id.txt_onsale_num);
        saledNumText = (TextView) v.findViewById(R.id.txt_saled_num);
        descText = (TextView) v.findViewById(R.id.txt_merchant_desc);
        zhimaStatusText = (TextView) v.findViewById(R.id.txt_zhima_status);
        authenStatusText = (TextView) v.findViewById(R.id.txt_authen_status);
        statusLayout = v.findViewById(R.id.layout_status);
        zhimaLayout = v.findViewById(R.id.layout_zhima);
        authenLayout = v.findViewById(R.id.layout_authen);
        resTitleText = (TextView) v.findViewById(R.id.txt_res_title);

        resourceList.getRefreshableView().addHeaderView(v);
    }

    /**
     * Needs merchantDetail to be non-null; success calls it only after parsing a reply whose
     * status code is 200.
     */
    private void bindMerchantInfo() {
        ImageLoader.display(headerImage, merchantDetail.getAvatarUrl());
        nameText.setText(merchantDetail.getNickName());
        if (merchantDetail.isOffical()) {
            officialImage.setVisibility(View.VISIBLE);
        } else {
            officialImage.setVisibility(View.GONE);
        }
        //绑定缓存信息
        ChatUtils.saveNickName(this, merchantId, merchantDetail.getNickName());
        ChatUtils.saveAvatarUrl(this, merchantId, merchantDetail.getAvatarUrl());

        // For example, an on-sale count of 5 shows as "在售资源5件" here and as "在售资源（5）" in the list
        // title.
        onSaleNumText.setText("在售资源" + merchantDetail.getOnSaleNum() + "件");
        resTitleText.setText("在售资源（" + merchantDetail.getOnSaleNum() + "）");
        saledNumText.setText("成交次数" + merchantDetail.getSuccessOrder() + "次");

        // An empty or missing description shows the placeholder text instead.
        if (!StringUtils.isEmpty(merchantDetail.getDesc())) {
            descText.setText(merchantDetail.getDesc());
        } else {
            descText.setText("这家伙很懒~ 什么东西都没有留下......");
        }

        // The status row is shown if either flag is true and hidden only when both are false. For
        // example, zhima true and authen false leaves the row and the zhima part visible and hides
        // the authen part.
        if (merchantDetail.isZhimaStauts()) {
            statusLayout.setVisibility(View.VISIBLE);
            zhimaLayout.setVisibility(View.VISIBLE);
            zhimaStatusText.setText("已授权");
        } else {
            zhimaLayout.setVisibility(View.GONE);
        }

        if (merchantDetail.isAuthenStatus()) {
            statusLayout.setVisibility(View.VISIBLE);
            authenLayout.setVisibility(View.VISIBLE);
            authenStatusText.setText("已认证");
        } else {
            authenLayout.setVisibility(View.GONE);
        }
        if (!merchantDetail.isZhimaStauts() && !merchantDetail.isAuthenStatus()) {
            statusLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void loadData() {
        //加载数据
        loadMerchantInfo();
        loadPage(false);
    }

    @Override
    public void mistake(int what, FProtocol.NetDataProtocol.ResponseStatus respStatus, String errorStr) {
        // Clears the list's loading state on any failed request, including the merchant-info
        // request.
        super.mistake(what, respStatus, errorStr);
        resourceList.onLoadComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_contact_merchant:
                // Taps before the merchant info has loaded are ignored.
                if (merchantDetail != null) {
                    // Contacting your own id, compared with the stored user id, only shows a
                    // toast.
                    if (merchantId != null && !merchantId.equals(UserPrefs.getUserId(this))) {
                        // With no phone number, a user with an empty token is sent to login, and a
                        // user with a token opens a one-to-one chat.
                        if (StringUtils.isEmpty(merchantDetail.getPhone())) {
                            if (StringUtils.isEmpty(UserPrefs.getToken(this))) {
                                Intent toLogin = new Intent(this, LoginActivity.class);
                                startActivity(toLogin);
                            } else {
                                ChatActivity.start(MerchantDetailActivity.this, merchantId, TIMConversationType.C2C);
                            }
                        } else {
                            // A direct ACTION_CALL is made only when ClipboardUtils.canCall is
                            // true and CALL_PHONE is granted (0 is PERMISSION_GRANTED); otherwise
                            // the number goes to tell.
                            if (ClipboardUtils.canCall(MerchantDetailActivity.this) && android.support.v4.app.ActivityCompat.checkSelfPermission(this, "android.permission.CALL_PHONE") == 0) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + merchantDetail.getPhone()));
                                startActivity(intent);
                            } else {
                                tell(merchantDetail.getPhone());
                            }
                        }
                    } else {
                        ToastUtils.show(this, "该应用不允许自言自语哦~");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_detail);
        ViewInjector.inject(this);
        setCenterTitleAndLeftImage("卖家主页");

        merchantId = getIntent().getStringExtra("extra_merchant_id");
        // An empty id only shows a toast: onCreate still goes on and sends requests with that id.
        if (StringUtils.isEmpty(merchantId)) {
            ToastUtils.show(this, "卖家主页出错啦");
        }

        // The requests are sent here, before initViews sets up the adapter and the header views.
        loadData();
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Intent intent = new Intent(this, ResDetailViewActivity.class);
        intent.putExtra("res_name", adapter.getItem(position).getName());
        intent.putExtra("res_logo_url", adapter.getItem(position).getLogoUrl());
        // For example, item id 42 and token abc give appUrl + "/goodDetail?goodId=42&token=abc";
        // the token is added even when it is empty.
        intent.putExtra("URL", NetworkApi.Endpoints.appUrl + "/goodDetail?goodId=" + adapter.getItem(position).getId() + "&token=" + UserPrefs.getToken(this));
        intent.putExtra("title", adapter.getItem(position).getName());
        startActivity(intent);
    }

    @Override
    public void success(int what, String result) {
        super.success(what, result);

        // 1: first page, 2: next page, 3: merchant info
        switch (what) {
            case 1:
                resourceList.onLoadComplete();
                ResourcePageEntity resourcePage1 = ResponseParser.parseResourcePage(result);
                // An empty or missing list leaves pageNo and the current adapter unchanged.
                if (resourcePage1.getResourceEntityList() != null && resourcePage1.getResourceEntityList().size() > 0) {
                    pageNo = resourcePage1.getPageNum() + 1;
                    adapter = new ResourceAdapter(MerchantDetailActivity.this, resourcePage1.getResourceEntityList());
                    resourceList.setAdapter(adapter);

                }
                // Loading more stays on while pageNo is below the total. For example, pageNum 0
                // with a total of 1 gives pageNo 1, which is not below 1, so loading more is
                // turned off.
                if (pageNo < resourcePage1.getTotalPageCount()) {
                    resourceList.setCanMoreAndUnReFresh(true);
                } else {
                    resourceList.setCanMoreAndUnReFresh(false);
                }
                resourceList.onRefreshComplete();
                break;
            case 2:
                resourceList.onLoadComplete();
                ResourcePageEntity resourcePage2 = ResponseParser.parseResourcePage(result);
                if (resourcePage2.getResourceEntityList() != null && resourcePage2.getResourceEntityList().size() > 0) {
                    pageNo = resourcePage2.getPageNum() + 1;
                    // Later pages are appended to the existing adapter rather than replacing it.
                    adapter.addDatas(resourcePage2.getResourceEntityList());
                }
                resourceList.onRefreshComplete();
                if (pageNo < resourcePage2.getTotalPageCount()) {
                    resourceList.setCanMoreAndUnReFresh(true);
                } else {
                    resourceList.setCanMoreAndUnReFresh(false);
                }
                break;
            case 3:
                // The parsed entity is kept even when the status code is not 200, and onClick
                // checks only that it is non-null.
                merchantDetail = ResponseParser.parseMerchantDetail(result);
                if (merchantDetail != null) {
                    if (merchantDetail.getStatusCode() == 200) {
                        bindMerchantInfo();
                    }
                }
                break;
            default:
                break;
        }
    }
}
