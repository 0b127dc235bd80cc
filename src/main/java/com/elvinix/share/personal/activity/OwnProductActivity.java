/*
 * Lists the user's published products on two tabs, on sale and taken down, each with its own paged
 * list, adapter and page counter. Both lists load from one endpoint with different status values.
 * The request id (1 and 2 for the sale list, 3 and 4 for the other, 5 for a status change) tells
 * success which list to fill or extend. Adapter callbacks for stock, edit and status actions use
 * currentStatus, set by the tab clicks, to pick the adapter a position belongs to. After a status
 * change, or a stock screen returning RESULT_OK, both lists reload from page 0.
 */
package com.elvinix.share.personal.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.DisplayUtils;
import com.common.utils.LogUtils;
import com.common.utils.ToastUtils;
import com.common.viewinject.annotation.ViewInject;
import com.common.widget.FootLoadingListView;
import com.common.widget.PullToRefreshBase;
import com.elvinix.share.R;
import com.elvinix.share.base.ListScrollListener;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.Entity;
import com.elvinix.share.network.entities.OwnProductEntity;
import com.elvinix.share.network.entities.OwnProductPageEntity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.personal.adapter.OwnProductAdapter;
import com.elvinix.share.personal.session.UserPrefs;
import com.elvinix.share.publish.activity.PublishActivity;

import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * @describe       描述：#我发布的商品
 */
public class OwnProductActivity extends ToolBarActivity implements View.OnClickListener, OwnProductAdapter.OnCheckStockListener, OwnProductAdapter.OnEditListener, OwnProductAdapter.OnUnderCarriageListener {

    @ViewInject(id=R.id.product_sale_list)
    private FootLoadingListView saleList;
    @ViewInject(id=R.id.product_under_list)
    private FootLoadingListView underList;

    /**
     * Tab header holding both tabs and both counts; its single instance sits in either saleHeader
     * or underHeader.
     */
    private View headerView;
    private FrameLayout saleHeader;
    private FrameLayout underHeader;
    private View saleTab;
    private TextView saleCountView;
    private View underTab;
    private TextView underCountView;

    private OwnProductAdapter saleAdapter;
    private OwnProductAdapter underAdapter;

    // 1: 上架, -10: 下架
    private int currentStatus = 1;
    /**
     * Next page to request for each list; set to the returned page plus one on success and reset
     * to 0 before a full reload.
     */
    private int salePageNo = 0;
    private int underPageNo = 0;

    private void initViews() {
        // Pull-up at the end of either list loads that list's next page; the pull-down callbacks
        // are empty.
        saleList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        saleList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadSaleList(true);
            }
        });
        underList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        underList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadUnderList(true);
            }
        });
        // Both adapters report their row actions back to this activity, which tells them apart
        // only by currentStatus.
        saleAdapter = new OwnProductAdapter(this, new ArrayList<>(), this, this, this);
        underAdapter = new OwnProductAdapter(this, new ArrayList<>(), this, this, this);
        saleList.setAdapter(saleAdapter);
        underList.setAdapter(underAdapter);

        // Inflated with no parent so it can be placed in a holder below.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_own_product, null);
        saleTab = headerView.findViewById(R.id.layout_sale);
        saleCountView = (TextView)headerView.findViewById(R.id.txt_sale_num);
        underTab = headerView.findViewById(R.id.layout_under);
        underCountView = (TextView)headerView.findViewById(R.id.txt_under_num);
        // Matches the initial currentStatus of 1, so the sale list is the one shown first.
        saleTab.setSelected(true);

        saleTab.setOnClickListener(this);
        underTab.setOnClickListener(this);

        // A view has one parent: each list gets its own holder, and the header moves into the
        // holder of the list shown (onClick).
        saleHeader = new FrameLayout(this);
        underHeader = new FrameLayout(this);
        // The header starts in the sale holder; underHeader stays empty until the other tab is
        // chosen.
        saleHeader.addView(headerView);
        saleList.getRefreshableView().addHeaderView(saleHeader);
        underList.getRefreshableView().addHeaderView(underHeader);

        // Each list gets its own ListScrollListener instance.
        saleList.setOnScrollListener(new ListScrollListener(this));
        underList.setOnScrollListener(new ListScrollListener(this));
    }

    /**
     * Requests products with status "1"; id 2 appends the next page and id 1 replaces the list.
     */
    private void loadSaleList(boolean more) {
        IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
        params.put("token", UserPrefs.getToken(this));
        params.put("status", "1");
        params.put("pageNo", salePageNo + "");
        if(more) {
            requestHttpData(NetworkApi.Endpoints.merchantUrl, 2, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
        }else {
            requestHttpData(NetworkApi.Endpoints.merchantUrl, 1, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
        }
    }
    //#绑卡弹框
    private void showBindCardDialog() {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_bind_card, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();
        // The transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int screenWidth = DisplayUtils.getScreenWidth(this);
        // Width is the screen width minus 120 pixels, e.g. 960 on a 1080-pixel-wide screen; the
        // height follows the content.
        dialog.getWindow().setLayout(screenWidth - 120, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView okBtn = (TextView)dialogView.findViewById(R.id.btn_ok);
        TextView cancleBtn = (TextView)dialogView.findViewById(R.id.btn_cancel);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //绑卡页面
                Intent cardIntent = new Intent(OwnProductActivity.this, AddBankCardActivity.class);
                startActivity(cardIntent);
                // Closes the dialog after starting the card screen so it is gone when the user
                // comes back.
                dialog.cancel();
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Same as loadSaleList but with status "-10", with id 4 appending and id 3 replacing.
     */
    private void loadUnderList(boolean more) {
        IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
        params.put("token", UserPrefs.getToken(this));
        params.put("status", "-10");
        params.put("pageNo", underPageNo + "");
        if(more) {
            requestHttpData(NetworkApi.Endpoints.merchantUrl, 4, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
        }else {
            requestHttpData(NetworkApi.Endpoints.merchantUrl, 3, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
        }
    }

    //#下架,重新上架
    @Override
    public void onUnderCarriageClick(int position) {
        // position indexes the adapter of the visible tab, chosen by currentStatus; the status
        // sent is "-3" from the sale tab and "1" from the other tab.
        IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
        params.put("token", UserPrefs.getToken(this));
        if(currentStatus == 1) {
            params.put("resourceId", saleAdapter.getItem(position).getId()+"");
            params.put("status", "-3");
        }else {
            params.put("resourceId", underAdapter.getItem(position).getId()+"");
            params.put("status", "1");
        }
        showProgressDialog();
        // Id 5 sends the change without cache; success reloads both lists when the server answers
        // 200.
        requestHttpData(NetworkApi.Endpoints.updateStatusUrl, 5, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET_NO_CACHE, FProtocol.HttpMethod.POST, params);
    }
    //#编辑
    @Override
    public void onEditClick(int position) {
        // Products on sale cannot be edited here; the user is told to take them down first.
        if(currentStatus == 1) {
            ToastUtils.show(this, "请先下架该商品后再编辑商品");
        }else {
            OwnProductEntity itemData=underAdapter.getItem(position);
            Intent intent = new Intent(this, PublishActivity.class);
            // The edit page is opened as a URL that carries the product id and the session token
            // as query parameters.
            intent.putExtra("URL", NetworkApi.Endpoints.appUrl+"/goodsChange?goodId="+itemData.getId()+"&token="+ UserPrefs.getToken(this));
            intent.putExtra("title", "我发布的商品");
            startActivity(intent);
        }
    }
    //#查看库存
    @Override
    public void onCheckStockClick(int position) {
        Intent intent = new Intent(this, OwnProductStockActivity.class);

        if(currentStatus == 1) {
            intent.putExtra("extra_resource_id", saleAdapter.getItem(position).getId());
        }else {
            intent.putExtra("extra_resource_id", underAdapter.getItem(position).getId());
        }
        // The stock screen receives the current tab's status along with the product id.
        intent.putExtra("extra_resource_status", currentStatus);

        // Request code 1001 is the one onActivityResult acts on.
        startActivityForResult(intent, 1001);
    }

    @Override
    public void mistake(int id, FProtocol.NetDataProtocol.ResponseStatus status, String errMessage) {
        super.mistake(id, status, errMessage);
        // The id is not checked and either list may have a request outstanding, so
        // onRefreshComplete() is called on both.
        saleList.onRefreshComplete();
        underList.onRefreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as a cancelled stock screen, leaves both lists unchanged.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    // Both counters return to 0 so the reloads fetch first pages; both lists
                    // reload because a product may have moved between them.
                    salePageNo = 0;
                    underPageNo = 0;
                    loadSaleList(false);
                    loadUnderList(false);
                    showProgressDialog();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_own_product);
        ViewInjector.inject(this);

        setCenterTitleAndLeftImage(getResources().getString(R.string.person_own_product));
        initViews();

        // Both lists load at start so both tab counts in the header are filled before the user
        // switches tabs.
        showProgressDialog();
        loadSaleList(false);
        loadUnderList(false);
    }

    @Override
    public void success(int id, String result) {
        super.success(id, result);
        // Runs for every id, so with two loads in flight the first response to arrive closes the
        // dialog.
        closeProgressDialog();
        switch (id) {
            case 1:
                saleList.onRefreshComplete();
                OwnProductPageEntity entity = ResponseParser.parseOwnProductPage(result);
                if(entity != null) {
                    // A non-200 status shows the server's status text and leaves the list as it
                    // was.
                    if(entity.getStatusCode()==200) {
                        // For example, a response for page 0 with a total page count of 2 sets
                        // salePageNo to 1, and 1 < 2 keeps loading more on.
                        salePageNo = entity.getPageNum() + 1;
                        // The tab count shows the server's total, not the number of rows loaded so
                        // far.
                        saleCountView.setText(entity.getTotalCount()+"");
                        if (entity.getOwnProductList() != null && entity.getOwnProductList().size() > 0) {
                            // A full load replaces the adapter and discards rows from earlier
                            // pages.
                            saleAdapter = new OwnProductAdapter(this, entity.getOwnProductList(), this, this, this);
                            saleList.setAdapter(saleAdapter);
                        } else {
                            saleAdapter = new OwnProductAdapter(this, new ArrayList<>(), this, this, this);
                            saleList.setAdapter(saleAdapter);
                        }

                        if(salePageNo < entity.getTotalPageCount()) {
                            saleList.setCanMoreAndUnReFresh(true);
                        }else {
                            saleList.setCanMoreAndUnReFresh(false);
                        }
                    }else {
                        ToastUtils.show(this,  entity.getStatusText());
                    }

                }
                break;
            case 2:
                saleList.onRefreshComplete();
                OwnProductPageEntity entity2 = ResponseParser.parseOwnProductPage(result);
                if(entity2 != null && entity2.getStatusCode()==200) {
                    salePageNo = entity2.getPageNum() + 1;
                    if (entity2.getOwnProductList() != null && entity2.getOwnProductList().size() > 0) {
                        // Appends to the existing adapter; an empty page adds nothing but still
                        // moves salePageNo on.
                        saleAdapter.addDatas(entity2.getOwnProductList());
                    }
                    if(salePageNo < entity2.getTotalPageCount()) {
                        saleList.setCanMoreAndUnReFresh(true);
                    }else {
                        saleList.setCanMoreAndUnReFresh(false);
                    }
                }
                break;
            case 3:
                underList.onRefreshComplete();
                OwnProductPageEntity entity3 = ResponseParser.parseOwnProductPage(result);
                if(entity3 != null) {
                   if(entity3.getStatusCode()==200){
                       // Fills the count for the taken-down tab in the shared header.
                       underCountView.setText(entity3.getTotalCount()+"");
                       underPageNo = entity3.getPageNum() + 1;

                       if (entity3.getOwnProductList() != null && entity3.getOwnProductList().size() > 0) {
                           underAdapter = new OwnProductAdapter(this, entity3.getOwnProductList(), this, this, this);
                           underList.setAdapter(underAdapter);
                       } else {
                           underAdapter = new OwnProductAdapter(this, new ArrayList<>(), this, this, this);
                           underList.setAdapter(underAdapter);
                       }
                   }
                   if (underPageNo < entity3.getTotalPageCount()) {
                       underList.setCanMoreAndUnReFresh(true);
                   } else {
                       underList.setCanMoreAndUnReFresh(false);
                   }
                }
                break;
            case 4:
                underList.onRefreshComplete();
                OwnProductPageEntity entity4 = ResponseParser.parseOwnProductPage(result);
                if(entity4 != null&&entity4.getStatusCode()==200) {
                    underPageNo = entity4.getPageNum() + 1;
                    // Mirrors case 2 for the taken-down list.
                    if (entity4.getOwnProductList() != null && entity4.getOwnProductList().size() > 0) {
                        underAdapter.addDatas(entity4.getOwnProductList());
                    }
                    if (underPageNo < entity4.getTotalPageCount()) {
                        underList.setCanMoreAndUnReFresh(true);
                    } else {
                        underList.setCanMoreAndUnReFresh(false);
                    }
                }
                break;
            case 5://下架,重新上架
                // Status 200 reloads both lists, 201 opens the bind card dialog, and any other
                // status shows the server's text.
                Entity editEntity = ResponseParser.parseEntity(result);
                if(editEntity != null){
                    if (editEntity.getStatusCode() == 200) {// 成功
                        // Shown again because the dialog was closed at the top of success; the
                        // reloads run 1000 ms later.
                        showProgressDialog();
                        // 成功后刷新上架、下架数据
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Counters reset inside the delayed task, just before the reloads
                                // that use them.
                                salePageNo = 0;
                                underPageNo = 0;
                                loadSaleList(false);
                                loadUnderList(false);
                            }
                        }, 1000);
                    } else if (editEntity.getStatusCode() == 201) {
                        showBindCardDialog();
                    }else{
                        ToastUtils.show(this,  editEntity.getStatusText());
                    }
                }

                break;
        }
    }

    /** Puts the header into the holder of the list about to show. */
    private void moveHeader(FrameLayout holder) {
        ((ViewGroup) headerView.getParent()).removeView(headerView);
        // The header is detached from its current holder first, because Android throws if a view
        // that already has a parent is added to another. initViews puts it in saleHeader, so it
        // always has a parent here.
        holder.addView(headerView);
    }

    @Override
    public void onClick(View v) {
        // Ids come from the two tabs in the header, the only views given this listener.
        switch (v.getId()) {
            case R.id.layout_sale:// 上架
                LogUtils.debug("HttpUtil", "click sale: " + saleTab.isSelected());
                // Clicking the tab that is already selected does nothing.
                if (!saleTab.isSelected()) {
                    // The header moves before the list becomes visible, so the list being shown
                    // carries the tabs.
                    moveHeader(saleHeader);
                    saleList.setVisibility(View.VISIBLE);
                    underList.setVisibility(View.GONE);

                    // 在布局完成后再切换选中状态
                    saleList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Sets both tab states each time a layout pass runs on the sale list.
                            saleTab.setSelected(true);
                            underTab.setSelected(false);
                        }
                    });
                    saleList.getRefreshableView().invalidate();
                    // currentStatus now sends the adapter callbacks to saleAdapter.
                    currentStatus = 1;
                }
                break;
            case R.id.layout_under:// 下架
                if (!underTab.isSelected()) {
                    moveHeader(underHeader);
                    saleList.setVisibility(View.GONE);
                    underList.setVisibility(View.VISIBLE);
                    // 在布局完成后再切换选中状态
                    underList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            saleTab.setSelected(false);
                            underTab.setSelected(true);
                        }
                    });
                    underList.getRefreshableView().invalidate();
                    // -10 sends the adapter callbacks to underAdapter and matches the status used
                    // by loadUnderList.
                    currentStatus = -10;
                }
                break;
        }
    }
}
