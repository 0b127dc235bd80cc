/*
 * Shows the card-password entries of one card package in a paged list, in one of two modes. In
 * viewing mode the bottom button opens the official site; in select mode the user ticks
 * normal-state entries and moves on to an after-sales application. onCreate reads the package and
 * resource extras, builds the views in initViews and asks for page 0 through loadPage. success()
 * then replaces the adapter on request code 1 or appends to it on code 2, and turns footer paging
 * on while pages remain. selectMode and canExit hold the mode together: in select mode finish()
 * only returns to viewing, and RESULT_OK from the application screen resets the mode and reloads
 * the list.
 */
package com.elvinix.share.cardspkg.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.LogUtils;
import com.common.utils.StringUtils;
import com.common.utils.ToastUtils;
import com.common.viewinject.annotation.ViewInject;
import com.common.widget.FootLoadingListView;
import com.common.widget.PullToRefreshBase;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.ui.WebViewActivity;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.cardspkg.adapter.CardPwdAdapter;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.CardPwdPageEntity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.network.state.CardState;
import com.elvinix.share.network.state.OrderStatus;
import com.elvinix.share.personal.customer.activity.CustomerApplyActivity;
import com.elvinix.share.personal.session.UserPrefs;

import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * 功能描述:卡密列表页
 */
public class CardPwdListActivity extends ToolBarActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    @ViewInject(id = R.id.cardpwd_list)
    private FootLoadingListView listView;

    @ViewInject(id = R.id.btn_goto_offical_web)
    private TextView btnAction;

    /**
     * Replaced by a new instance on every successful first-page reply, so code must always read
     * this field rather than keep an older reference.
     */
    private CardPwdAdapter adapter;
    private TextView headerLabel;
    private TextView btnCustomer;

    /**
     * Page number the next append request asks for: the returned pageNum plus one, so after page 0
     * it is 1.
     */
    private int nextPage;
    private String cardPkgId;
    /**
     * Updated only when a first-page reply has entries; while it is empty, the action button is
     * disabled outside select mode.
     */
    private String officialWebUrl;

    /**
     * Comma-separated image addresses, passed as one string to ShareUsingIntroActivity, which
     * splits them.
     */
    private String usingIntroUrls;
    /**
     * These resource extras are forwarded unchanged to CustomerApplyActivity when the user applies
     * for after-sales.
     */
    private String resourceId;
    private String resourceName;
    private String resourceLogo;
    private int resourcePrice;
    private int resourceOfficial;

    /**
     * Order status code from the intent (0 if absent); only DELIVERY, or a code that
     * OrderStatus.fromCode maps to null, leaves the after-sales link shown.
     */
    private int orderStatus;

    // 标识是否是原共享平台的资源，如果是，不能支持售后
    private boolean oldPlatformRes;

    // 选择模式
    private boolean selectMode = false;

    // 可否退出该页面
    private boolean canExit = true;

    private void initViews() {

        // Pull-to-refresh is off. Further pages are switched on through setCanMoreAndUnReFresh in
        // success(), and the footer then loads the next one.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        // Only the pull-up callback has a body; the footer calls it to append the next page.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPage(true);
            }
        });

        // Empty adapter so the list has one before the first reply; success() swaps in a new one.
        adapter = new CardPwdAdapter(this, new ArrayList<>(),
                selectMode);
        listView.setAdapter(adapter);

        btnAction.setOnClickListener(this);

        View headerView = LayoutInflater.from(this).inflate(
                R.layout.header_cardpwd, null);
        headerLabel = headerView
                .findViewById(R.id.txt_header_label); 
        btnCustomer = headerView.findViewById(R.id.btn_customer);

        // 只有订单状态是发货后才允许申请售后
        OrderStatus status = OrderStatus.fromCode(orderStatus);
        if(null != status && status != OrderStatus.DELIVERY){
            btnCustomer.setVisibility(View.GONE);
        }
        btnCustomer.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 加下划线
        btnCustomer.setOnClickListener(this);

        listView.getRefreshableView().addHeaderView(headerView);
        listView.setOnItemClickListener(this);

        View footView = LayoutInflater.from(this).inflate(
                R.layout.footer_cardpwd, null);
        listView.getRefreshableView().addFooterView(footView);

        // selectMode can already be true from the intent extra, but canExit stays true then, so
        // leaving the screen closes it directly.
        if (selectMode) {
            headerLabel.setText("请选择需要申请售后的商品");
            btnCustomer.setVisibility(View.GONE);
            setCenterTitleAndLeftImage("选择申诉的商品");
            btnAction.setText("下一步");
        } else {
            headerLabel.setText("卡密列表：");
            if (null == status || status == OrderStatus.DELIVERY) {
                btnCustomer.setVisibility(View.VISIBLE);
            }
            setCenterTitleAndLeftImage("查看卡密");
            btnAction.setText("去官网使用");
        }
    }

    // loadMore 为 true 时追加下一页，否则重新加载列表
    private void loadPage(boolean loadMore) {
        showProgressDialog();
        // IdentityHashMap compares keys by reference; each key here is a distinct literal, so the
        // three entries stay separate.
        IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
        params.put("token", UserPrefs.getToken(this));
        params.put("cardBagId", cardPkgId);
        // A fresh load always asks for page 0; an append asks for nextPage.
        params.put("pageNum", (loadMore ? nextPage : 0) + "");

        // The request code tells success() what to do with the reply: 2 appends and 1 replaces.
        if (loadMore) {
            requestHttpData(NetworkApi.Endpoints.cardBagCardListUrl, 2,
                    FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
        } else {
            requestHttpData(NetworkApi.Endpoints.cardBagCardListUrl, 1,
                    FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
        }
    }

    /**
     * While canExit is false (entered through the after-sales link), a call to finish() restores
     * viewing mode instead of closing. The button's enabled state is recomputed from
     * officialWebUrl because select mode enabled it unconditionally.
     */
    @Override
    public void finish() {
        if (canExit) {
            super.finish();
        } else {
            selectMode = false;
            canExit = true;
            adapter.setSelectMode(false);
            adapter.notifyDataSetChanged();
            headerLabel.setText("卡密列表：");
            btnCustomer.setVisibility(View.VISIBLE);
            setCenterTitleAndLeftImage("查看卡密");
            btnAction.setText("去官网使用");
            btnAction.setEnabled(!StringUtils.isEmpty(officialWebUrl));
        }
    }

    @Override
    public void mistake(int requestCode, FProtocol.NetDataProtocol.ResponseStatus responseStatus,
            String error) {
        // Ending the footer's loading state lets a later pull-up try the same page again, since
        // nextPage is unchanged on failure.
        super.mistake(requestCode, responseStatus, error);
        listView.onLoadComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // 1001 is the request code onClick uses for CustomerApplyActivity. After a successful
            // application the list is reloaded from page 0, and that reply's success() disables
            // the button again if officialWebUrl is empty.
            case 1001:
                selectMode = false;
                canExit = true;
                adapter.setSelectMode(false);
                adapter.notifyDataSetChanged();
                loadPage(false);
                headerLabel.setText("卡密列表：");
                btnCustomer.setVisibility(View.VISIBLE);
                setCenterTitleAndLeftImage("查看卡密");
                btnAction.setText("去官网使用");
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_goto_offical_web:
            if (selectMode) {
                // Scans every row in the adapter, so only pages already loaded can contribute
                // selections; the items travel as a parcelable list extra.
                ArrayList mCardPwds = new ArrayList<>();
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getItem(i).isSelected()) {
                        mCardPwds.add(adapter.getItem(i));
                    }
                }
                // With nothing ticked, a toast is shown and the screen stays in select mode.
                if (mCardPwds.size() <= 0) {
                    ToastUtils.show(this, "请选择要申请售后的资源");
                } else {
                    Intent intent = new Intent(this,
                            CustomerApplyActivity.class);
                    intent.putParcelableArrayListExtra("extra_cardpwd_list",
                            mCardPwds);
                    intent.putExtra("extra_cardpkg_id", cardPkgId);
                    intent.putExtra("extra_resource_id", resourceId);
                    intent.putExtra("extra_resource_name", resourceName);
                    intent.putExtra("extra_resource_logo", resourceLogo);
                    intent.putExtra("extra_resource_price", resourcePrice);
                    intent.putExtra("extra_resource_official", resourceOfficial);
                    startActivityForResult(intent, 1001);
                }

            } else {
                // With an empty URL the click does nothing, which matches the button being
                // disabled outside select mode.
                if (!StringUtils.isEmpty(officialWebUrl)) {
                    Intent mIntent = new Intent(this, WebViewActivity.class);
                    mIntent.putExtra("URL", officialWebUrl);
                    mIntent.putExtra("title", "示例站点");
                    startActivity(mIntent);

                }
            }

            break;

        case R.id.btn_customer: // 申请售后
            // oldPlatformRes comes from the latest first-page reply and is false until one
            // arrives.
            if (oldPlatformRes) {
                ToastUtils.show(this, "原共享平台资源暂不支持售后");
            } else {
                selectMode = true;
                canExit = false;
                if (adapter != null) {
                    adapter.setSelectMode(true);
                }

                headerLabel.setText("请选择需要申请售后的商品");
                btnCustomer.setVisibility(View.GONE);
                setCenterTitleAndLeftImage("选择申诉的商品");
                btnAction.setText("下一步");
                // Enabled unconditionally because, as the next-step button, it no longer depends
                // on officialWebUrl.
                btnAction.setEnabled(true);
                adapter.notifyDataSetChanged();
            }

            break;

        // rightText is the toolbar's right text view; onCreate registers this activity as its
        // click listener.
        case R.id.rigth_text:
            if (StringUtils.isEmpty(usingIntroUrls)) {
                ToastUtils.show(this, "该资源暂无相关说明");
            } else {

                LogUtils.debug("HttpUtil", usingIntroUrls);
                Intent intent = new Intent(this, ShareUsingIntroActivity.class);
                intent.putExtra("extra_usingintro_urls", usingIntroUrls);
                startActivity(intent);
            }

            break;

        default:
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardpwd);
        ViewInjector.inject(this);

        cardPkgId = getIntent().getStringExtra("extra_cardpkg_id");
        selectMode = getIntent().getBooleanExtra("extra_cardpkg_check_status",
                false);

        resourceId = getIntent().getStringExtra("extra_resource_id");
        resourceName = getIntent().getStringExtra("extra_resource_name");
        resourceLogo = getIntent().getStringExtra("extra_resource_logo");
        // Price and official values default to 0 when the extras are absent.
        resourcePrice = getIntent().getIntExtra("extra_resource_price", 0);
        resourceOfficial = getIntent().getIntExtra("extra_resource_official", 0);

        orderStatus = getIntent().getIntExtra("extra_order_status", 0);

        setCenterTitleAndLeftImage("查看卡密");
        rightText.setText("使用说明");
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);

        // initViews needs the injected views and the selectMode and orderStatus read above; the
        // first page is requested only after the views exist.
        initViews();
        loadPage(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Only rows whose card state maps to NORMAL toggle their selection, and only in select
        // mode; other clicks are ignored.
        CardState state = CardState.fromCode(adapter.getItem(position)
                .getCardState());
        if (state == CardState.NORMAL && selectMode) {
            // 选择模式可以申请
            if (adapter.getItem(position).isSelected()) {
                adapter.getItem(position).setSelected(false);
            } else {
                adapter.getItem(position).setSelected(true);
            }
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void success(int requestCode, String result) {
        super.success(requestCode, result);
        CardPwdPageEntity pageData = null;
        switch (requestCode) {
        // A first-page reply builds a new adapter from the returned list, so earlier pages and
        // selections are dropped.
        case 1:
            listView.onLoadComplete();
            pageData = ResponseParser.parseCardPwdPage(result);
            if (pageData != null && pageData.getStatusCode() == 200) {
                nextPage = pageData.getPageNum() + 1;
                if (pageData.getCardPwdList() != null
                        && pageData.getCardPwdList().size() > 0) {
                    adapter = new CardPwdAdapter(this,
                            pageData.getCardPwdList(), selectMode);
                    listView.setAdapter(adapter);
                    // Both URLs are kept from the previous reply when this page comes back empty.
                    officialWebUrl = pageData.getOfficalWebUrl();
                    usingIntroUrls = pageData.getUsingIntroUrls();

                } else {
                    adapter = new CardPwdAdapter(this, new ArrayList<>(),
                            selectMode);
                    listView.setAdapter(adapter);
                }

                oldPlatformRes = pageData.isOldPlatformRes();
                // Outside select mode, an empty official URL disables the action button. Entering
                // select mode enables it as the next-step button, and leaving it disables it again.
                if (!selectMode && StringUtils.isEmpty(officialWebUrl)) {
                    btnAction.setEnabled(false);
                }

                // An old-platform resource hides the after-sales link even when the order status
                // would allow it.
                if (pageData.isOldPlatformRes()) { // 原共享平台资源不支持售后
                    btnCustomer.setVisibility(View.GONE);
                }

                // For example, pageNum 0 gives nextPage 1; with totalPageCount 3 paging stays on,
                // and after page 2 nextPage becomes 3, which turns it off.
                if (nextPage < pageData.getTotalPageCount()) {
                    listView.setCanMoreAndUnReFresh(true);
                } else {
                    listView.setCanMoreAndUnReFresh(false);
                }
            }
            break;

        // An append reply adds entries to the current adapter; an empty page adds nothing but
        // still advances nextPage.
        case 2:
            listView.onLoadComplete();
            pageData = ResponseParser.parseCardPwdPage(result);
            if (pageData != null && pageData.getStatusCode() == 200) {
                nextPage = pageData.getPageNum() + 1;
                if (pageData.getCardPwdList() != null
                        && pageData.getCardPwdList().size() > 0) {
                    adapter.addDatas(pageData.getCardPwdList());
                }

                if (nextPage < pageData.getTotalPageCount()) {
                    listView.setCanMoreAndUnReFresh(true);
                } else {
                    listView.setCanMoreAndUnReFresh(false);
                }
            }
            break;

        default:
            break;
        }

    }

}
