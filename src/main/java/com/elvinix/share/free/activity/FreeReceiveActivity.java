/*
 * Lets a logged-in user pick one free resource during an hourly time slot and claim it. onCreate
 * installs empty adapters, then requests the banner, slot and category data (code 2) and the
 * user's claim standing (code 1). Replies arrive in success, which dispatches on the request code.
 * Main data goes through updateHourStatus, which marks each slot ended, in progress or upcoming
 * from the server hour, and then the hour and category tab rows are rebuilt. Choosing a tab
 * re-requests resources (code 4 replaces the first page, code 5 appends), and the receive button
 * posts a claim (code 3).
 */
package com.elvinix.share.free.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.AnalyticsUtils;
import com.common.utils.DisplayUtils;
import com.common.utils.LogUtils;
import com.common.utils.ToastUtils;
import com.common.view.ColumnHorizontalScrollView;
import com.common.viewinject.annotation.ViewInject;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.free.adapter.BannerAdapter;
import com.elvinix.share.free.adapter.ResourceAdapter;
import com.elvinix.share.im.utils.DateTimeUtils;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.Entity;
import com.elvinix.share.network.entities.free.FreeInitDataEntity;
import com.elvinix.share.network.entities.free.FreeResourcePageEntity;
import com.elvinix.share.network.entities.free.HourEntity;
import com.elvinix.share.network.entities.free.MainDataEntity;
import com.elvinix.share.network.entities.free.ResourceEntity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.personal.session.UserPrefs;
import com.jude.rollviewpager.RollPagerView;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * The activity-wide click listener serves only the receive button; tab cells and grid items have
 * their own listeners.
 */
public class FreeReceiveActivity extends ToolBarActivity implements View.OnClickListener {

    @ViewInject(R.id.banner_view)
    private RollPagerView bannerView;

    @ViewInject(R.id.hori_column_view_hour)
    private ColumnHorizontalScrollView hourColumnView;

    @ViewInject(R.id.hori_hour_content)
    private LinearLayout hourContent;

    @ViewInject(R.id.rlayout_column_hour)
    private RelativeLayout hourColumnLayout;

    @ViewInject(R.id.hori_column_view_cate)
    private ColumnHorizontalScrollView cateColumnView;

    @ViewInject(R.id.hori_cate_content)
    private LinearLayout cateContent;

    @ViewInject(R.id.rlayout_column_cate)
    private RelativeLayout cateColumnLayout;

    @ViewInject(R.id.cate_grid)
    private GridView cateGrid;

    @ViewInject(R.id.btn_receive_and_check)
    private TextView receiveButton;

    /**
     * The user's standing from the code 1 reply; null until it arrives or if parsing fails, and
     * every claim path checks it first.
     */
    private FreeInitDataEntity userData;

    /**
     * From the code 2 reply; requestResources, requestReceive and updateHourStatus dereference it,
     * so they need it loaded.
     */
    private MainDataEntity mainData;
    /**
     * Hour of the running slot, or the raw server hour when that is before the first slot.
     */
    private int currentHour;

    /**
     * Index into the timer list, set first by computeCurrentHour and then by hour tab clicks.
     */
    private int hourIndex;
    private int cateIndex;
    /**
     * Values come from updateHourStatus: 0 ended, 1 in progress, 2 upcoming; only 1 enables grid
     * selection and claiming.
     */
    private int statusType; // hour status type


    private ResourceAdapter resourceAdapter;

    /**
     * Same cursor scheme as elsewhere: requests ask for pageNum + 1, and selectCategory resets it
     * to 0.
     */
    private int pageNum=0;

    /**
     * -1 means nothing selected; reset on every hour or category change, since positions refer to
     * a list about to be replaced.
     */
    private int selectedResourcePos=-1;

    /**
     * Set from the latest page reply by comparing the cursor with the reported page total.
     */
    private boolean hasMore=false;

    private void selectHour(int index) {
        LogUtils.debug("Free", "select index : " + index);
        // Recorded before the request chain below, which reads hourIndex to build its parameters.
        hourIndex = index;

        if (hourContent != null && hourContent.getChildCount() > index) {

            int tabWidth = hourContent.getChildAt(index).getMeasuredWidth();
            // hourContent.getChildAt(0)为第一个tab
            int start = hourContent.getChildAt(0).getLeft();
            int width = hourContent.getChildAt(index).getMeasuredWidth();
            int cellLeft = hourContent.getChildAt(index).getLeft();
            int cellRight = hourContent.getChildAt(index).getRight();

            int scrollX = hourColumnView.getScrollX();
            int screenWidth = DisplayUtils.getScreenWidth(FreeReceiveActivity.this);
            int setScrollLeft;

            // 根据ScrollView滚动条当前的位置和screenWidth来判断是否要滚动
            if (cellLeft - scrollX < width) {
                // 点中的tab在屏幕左边的情况
                setScrollLeft = cellLeft - start;
                // Left case: the tab's left edge is less than one tab width inside the visible
                // area, or already off-screen. With start 0, width 100, cellLeft 300 and scrollX
                // 250, 300 − 250 = 50 < 100, so the row scrolls to 300.
                hourColumnView.smoothScrollTo(setScrollLeft, 0);
            } else if (scrollX + screenWidth - cellRight < start) {
                // 点中的tab在屏幕右边的情况
                if (index == hourContent.getChildCount() - 1) {
                    // The last tab also gets twice the leading margin: with the numbers below,
                    // 1100 + 40 − 1080 + 100 = 160.
                    setScrollLeft = cellRight + start * 2 - screenWidth + tabWidth;
                } else {
                    // Right case: less room than start remains right of the tab. With screenWidth
                    // 1080, scrollX 0, cellRight 1100, start 20 and tabWidth 100, 1080 − 1100 =
                    // −20 < 20, so a middle tab scrolls to 1100 − 1080 + 100 = 120.
                    setScrollLeft = cellRight - screenWidth + tabWidth;
                }
                hourColumnView.smoothScrollTo(setScrollLeft, 0);
            }

        }


        // 切换tab颜色
        for (int i = 0; i < hourContent.getChildCount(); i++) {
            View cell = hourContent.getChildAt(i);
            if (i == index) {
                cell.setSelected(true);
            } else {
                cell.setSelected(false);
            }
        }

        // 置空选择的资源
        selectedResourcePos=-1;

        // Switching hour falls back to the first category, which also resets paging and requests
        // resources for the new slot. Callers set statusType first, so the adapter built from that
        // reply carries the new slot's status.
        selectCategory(0);
    }


    /**
     * Reads the ids at cateIndex and hourIndex, so mainData must be loaded and both indices must
     * be in range. isFoot picks code 5 (append) over code 4 (replace).
     */
    private void requestResources(boolean isFoot) {
        showProgressDialog();

        IdentityHashMap params = new IdentityHashMap<>();
        params.put("pageNum", (pageNum+1)+"");
        params.put("pageSize", "20");
        params.put("sortType", "");
        params.put("sortColumn", "");
        params.put("categoryId", mainData.getmCategoryEntityList().get(cateIndex).getId());
        params.put("timeIntervalId", mainData.getmHourEntity().getTimerEntityList().get(hourIndex).getHourId()+"");

        if(isFoot){

            requestHttpData(NetworkApi.Endpoints.freeResourceListUrl, 5, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
        }else {
            requestHttpData(NetworkApi.Endpoints.freeResourceListUrl, 4, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
        }


    }


    @TargetApi(Build.VERSION_CODES.M)
    private void initViews() {

        receiveButton.setOnClickListener(this);

        int screenWidth = DisplayUtils.getScreenWidth(this);
        // Banner keeps a 250:750 ratio of the screen width; 1080 pixels wide gives 250 * 1080 /
        // 750 = 360 high.
        int topPicHeight = 250 * screenWidth / 750;

        LinearLayout.LayoutParams topPicParam = new LinearLayout.LayoutParams(screenWidth, topPicHeight);

        bannerView.setLayoutParams(topPicParam);
        bannerView.setHintView(null);
        bannerView.setAdapter(new BannerAdapter(bannerView, new ArrayList<>()));

        // Empty grid adapter so the grid has one before any reply; statusType is still 0 here.
        resourceAdapter = new ResourceAdapter(FreeReceiveActivity.this, new ArrayList<ResourceEntity>(),statusType);
        cateGrid.setAdapter(resourceAdapter);

        cateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Clicks act only while the selected slot is in progress, once the user's standing
                // has arrived.
                if(statusType==1&&userData!=null){

                    // A prize resource at 100 percent, for a user who has neither received nor
                    // won, opens the prize screen with the resource and user ids instead of being
                    // selected.
                    if(resourceAdapter.getItem(position).isPrize()&&resourceAdapter.getItem(position).getPercentage()==100
                            &&!userData.isReceive()&&!userData.isHasPrize()){

                        Intent intent = new Intent(FreeReceiveActivity.this,FreePrizeActivity.class);
                        intent.putExtra("extra_res_id",resourceAdapter.getItem(position).getId());
                        intent.putExtra("extra_user_id", userData.getUserId());

                        startActivity(intent);

                    }else {
                        // Any other item becomes the only selected one, and its position is
                        // remembered for requestReceive.
                        for (int i=0;i<resourceAdapter.getCount();i++){

                            if(i==position){
                                resourceAdapter.getItem(i).setSelected(true);
                            }else {
                                resourceAdapter.getItem(i).setSelected(false);
                            }
                        }

                        resourceAdapter.notifyDataSetChanged();

                        selectedResourcePos=position;
                    }

                }

            }
        });


    }

    /**
     * Records the index, scrolls and highlights the category row with the same rule selectHour
     * uses for hours, then restarts paging.
     */
    private void selectCategory(int index) {
        LogUtils.debug("Free", "select index : " + index);
        cateIndex = index;

        if (cateContent != null && cateContent.getChildCount() > index) {

            int tabWidth = cateContent.getChildAt(index).getMeasuredWidth();
            // cateContent.getChildAt(0)为第一个tab
            int start = cateContent.getChildAt(0).getLeft();
            int width = cateContent.getChildAt(index).getMeasuredWidth();
            int cellLeft = cateContent.getChildAt(index).getLeft();
            int cellRight = cateContent.getChildAt(index).getRight();

            int scrollX = cateColumnView.getScrollX();
            int screenWidth = DisplayUtils.getScreenWidth(FreeReceiveActivity.this);
            int setScrollLeft;

            // 根据ScrollView滚动条当前的位置和screenWidth来判断是否要滚动
            if (cellLeft - scrollX < width) {
                // 点中的tab在屏幕左边的情况
                setScrollLeft = cellLeft - start;
                cateColumnView.smoothScrollTo(setScrollLeft, 0);
            } else if (scrollX + screenWidth - cellRight < start) {
                // 点中的tab在屏幕右边的情况
                if (index == cateContent.getChildCount() - 1) {
                    setScrollLeft = cellRight + start * 2 - screenWidth + tabWidth;
                } else {
                    setScrollLeft = cellRight - screenWidth + tabWidth;
                }
                cateColumnView.smoothScrollTo(setScrollLeft, 0);
            }

        }


        // 切换tab颜色
        for (int i = 0; i < cateContent.getChildCount(); i++) {
            View cell = cateContent.getChildAt(i);
            if (i == index) {
                cell.setSelected(true);
            } else {
                cell.setSelected(false);
            }
        }

        // 根据索引请求网络数据

        pageNum=0;
        // The request goes out before the old items are unflagged; those items stay visible until
        // the code 4 reply installs a new adapter.
        requestResources(false);



        // Clears the selection on the items still shown, so no stale highlight remains while the
        // new page loads.
        if(resourceAdapter!=null&&resourceAdapter.getCount()>0){

            for (int i=0;i<resourceAdapter.getCount();i++){

                resourceAdapter.getItem(i).setSelected(false);
            }

            resourceAdapter.notifyDataSetChanged();



        }
        selectedResourcePos=-1;
    }

    /**
     * Rebuilds the hour row from the timer list, so updateHourStatus must have run first to fill
     * status text and type. The tab at hourIndex is preselected and its status copied into
     * statusType without requesting resources; the first grid content therefore comes from the
     * main data.
     */
    private void buildHourTabs() {
        if (mainData != null && mainData.getmHourEntity() != null && mainData.getmHourEntity().getTimerEntityList() != null ) {

            hourContent.removeAllViews();

            int size = mainData.getmHourEntity().getTimerEntityList().size();

            hourColumnView.setup(FreeReceiveActivity.this, DisplayUtils.getScreenWidth(FreeReceiveActivity.this), hourContent, null, null, null, hourColumnLayout);
            for (int i = 0; i < size; i++) {
                View cell = LayoutInflater.from(FreeReceiveActivity.this).inflate(R.layout.item_hour, null);

                // Ids equal positions 0..n-1.
                cell.setId(i);

                TextView name = cell.findViewById(R.id.txt_name);
                TextView status = cell.findViewById(R.id.txt_free_status);

                // An hour value of 14 shows as "14:00".
                name.setText(mainData.getmHourEntity().getTimerEntityList().get(i).getHourData() + ":00");
                status.setText(mainData.getmHourEntity().getTimerEntityList().get(i).getStatus());

                if (hourIndex == i) {
                    statusType = mainData.getmHourEntity().getTimerEntityList().get(hourIndex).getStatusType();
                    cell.setSelected(true);
                }

                cell.setOnClickListener(new View.OnClickListener() {  // tab selection

                    @Override
                    public void onClick(View v) {
                        // The clicked tab's index is found by identity among the children.
                        // statusType is set before selectHour because the adapter rebuilt by its
                        // request chain reads it.
                        for (int i = 0; i < hourContent.getChildCount(); i++) {
                            if (hourContent.getChildAt(i) == v) {
                                statusType = mainData.getmHourEntity().getTimerEntityList().get(i).getStatusType();
                                selectHour(i);

                            }
                        }
                    }
                });

                hourContent.addView(cell, i);
            }
        }
    }


    /**
     * Same construction as the hour row, preselecting cateIndex; a click calls selectCategory,
     * which keeps the current hour and statusType.
     */
    private void buildCategoryTabs() {
        if (mainData != null && mainData.getmCategoryEntityList() != null ) {

            cateContent.removeAllViews();

            int size = mainData.getmCategoryEntityList().size();

            cateColumnView.setup(FreeReceiveActivity.this, DisplayUtils.getScreenWidth(FreeReceiveActivity.this), cateContent, null, null, null, cateColumnLayout);
            for (int i = 0; i < size; i++) {
                View cell = LayoutInflater.from(FreeReceiveActivity.this).inflate(R.layout.item_free_cate, null);

                cell.setId(i);



                TextView name = cell.findViewById(R.id.txt_name);

                name.setText(mainData.getmCategoryEntityList().get(i).getName());

                if (cateIndex == i) {
                    cell.setSelected(true);
                }

                cell.setOnClickListener(new View.OnClickListener() {  // tab selection
                    @Override
                    public void onClick(View v) {

                        for (int i = 0; i < cateContent.getChildCount(); i++) {
                            if (cateContent.getChildAt(i) == v) {
                                selectCategory(i);
                            }
                        }
                    }
                });

                cateContent.addView(cell, i);
            }
        }
    }

    /**
     * Code 1; sends the stored login token, and the reply carries the user id and whether the user
     * already received or won.
     */
    private void requestUserInfo() {
        showProgressDialog();
        IdentityHashMap<String, String> params = new IdentityHashMap<>();
        params.put("token", UserPrefs.getToken(FreeReceiveActivity.this));
        requestHttpData(NetworkApi.Endpoints.saveUserUrl, 1, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
    }

    /**
     * Code 2; sends no parameters, and the reply carries banners, slots, categories and an initial
     * resource list.
     */
    private void requestMainData() {
        showProgressDialog();
        IdentityHashMap<String, String> params = new IdentityHashMap<>();
        requestHttpData(NetworkApi.Endpoints.freeInitAllUrl, 2, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
    }

    /**
     * Called only from onClick after userData, an in-progress slot and a selection were checked;
     * selectedResourcePos indexes the current grid adapter.
     */
    private void requestReceive(){

        showProgressDialog();
        IdentityHashMap params = new IdentityHashMap<>();
        params.put("userId", userData.getUserId());
        params.put("resourceId", resourceAdapter.getItem(selectedResourcePos).getId());
        params.put("timeIntervalId",mainData.getmHourEntity().getTimerEntityList().get(hourIndex).getHourId()+"");

        requestHttpData(NetworkApi.Endpoints.receiveResourceUrl,3, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);


    }

    /**
     * Only ever switches the text to the view-received label; nothing here switches it back.
     */
    private void refreshReceiveButton(){

        if(userData!=null&&(userData.isHasPrize()||userData.isReceive())){

            receiveButton.setText("查看已领取资源");

        }

    }

    /**
     * 根据服务器时间计算当前所属的时点，并记录该时点的索引
     *
     * @return 当前所属时点的小时数，没有数据时为-1
     */
    private int computeCurrentHour() {
        // Needs a non-empty timer list, which updateHourStatus ensures. It treats the first entry
        // as the earliest slot and the last as the latest, and also sets hourIndex, which
        // buildHourTabs uses to preselect a tab.
        int hour = -1;
        if (mainData != null && mainData.getmHourEntity() != null) {
            hour = DateTimeUtils.getHourOfDay(mainData.getmHourEntity().getServerTimestamp());

            List<HourEntity.TimerEntity> list = mainData.getmHourEntity().getTimerEntityList();

            // Before the first slot the index is 0, but the server hour itself is returned. With
            // slots 10, 14, 20 at hour 8, it returns 8, so updateHourStatus marks every slot
            // upcoming.
            if (hour < list.get(0).getHourData()) {
                    hourIndex = 0;
            } else {
                // 默认为第一项，
                int min_hour_pointer = 0;
                int diff = hour - list.get(0).getHourData();


                // 判断是否为最大时间范围：服务器时间大于该列表的最大时间，就一定是最后一个。
                if (hour >= list.get(list.size() - 1).getHourData()&& hour <= 24) {

                    // At or after the last slot, it picks the last one; with slots 10, 14, 20 at
                    // hour 21, it sets index 2 and returns 20.
                    hourIndex = list.size() - 1;
                    hour = list.get(hourIndex).getHourData();



                } else {

                    for (int i = 0; i < list.size(); i++) {

                        // Keeps the slot with the smallest non-negative gap; the strict comparison
                        // keeps the earlier index on ties. At hour 15 with 10, 14, 20: diff starts
                        // at 5, 14 gives 1 and wins, and 20 is negative and skipped, so it returns
                        // 14 at index 1.
                        if (diff > hour - list.get(i).getHourData() && hour - list.get(i).getHourData() >= 0) {

                            diff = hour - list.get(i).getHourData();
                            min_hour_pointer = i;

                        }
                    }

                    // 此处得到的是最小时间差值的对应时间
                    hourIndex = min_hour_pointer;
                    hour = list.get(min_hour_pointer).getHourData();
                }
            }
        }
        return hour;
    }




    /**
     * 更新时点状态
     */
    public void updateHourStatus() {

        // mainData itself must be non-null; success calls this only after checking it. Returning
        // early leaves the slot statuses as parsed.
        if (mainData.getmHourEntity() == null||mainData.getmHourEntity().getTimerEntityList()==null||mainData.getmHourEntity().getTimerEntityList().size() == 0) {
            return;
        } else {
            // 计算得到当前服务器时间所属进行中的时点
            // 如果是大于本列表范围内的，认为时间为最大的，
            currentHour = computeCurrentHour();
            List<HourEntity.TimerEntity> list = mainData.getmHourEntity().getTimerEntityList();

            for (int i = 0; i < list.size(); i++) {

                // Slots after currentHour become upcoming (2), the equal one in progress (1), and
                // earlier ones ended (0). At hour 15 with 10, 14, 20, the results are ended, in
                // progress and upcoming.
                if (list.get(i).getHourData() >= currentHour && currentHour != -1) {

                    if (list.get(i).getHourData() > currentHour) {

                        list.get(i).setStatus("即将开始");
                        list.get(i).setStatusType(2);

                    } else {

                        list.get(i).setStatus("进行中");
                        list.get(i).setStatusType(1);
                    }


                } else {

                    list.get(i).setStatus("已结束");
                    list.get(i).setStatusType(0);
                }
            }
        }
    }

    @Override
    public void mistake(int requestCode, FProtocol.NetDataProtocol.ResponseStatus status, String errorString) {
        // Every failed request closes the dialog and shows the error text; paging, selection and
        // tab state stay as they were.
        super.mistake(requestCode, status, errorString);
        closeProgressDialog();
        ToastUtils.show(FreeReceiveActivity.this,errorString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_receive_and_check:
                // Nothing happens until the user's standing has arrived. Users who already received
                // or won go to the result screen. Otherwise receiving needs an in-progress slot and
                // a selected resource.
                if(userData==null){
                    break;
                }
                if(userData.isHasPrize()||userData.isReceive()){

                    Intent intent = new Intent(FreeReceiveActivity.this,FreeReceiveResultActitiy.class);
                    intent.putExtra("extra_user_id",userData.getUserId());
                    startActivity(intent);

                }else {

                    // When the slot is not in progress, the press does nothing and shows no
                    // message.
                    if(statusType==1){
                        if(selectedResourcePos!=-1){
                            // A failing analytics call is swallowed so the claim request still
                            // goes out.
                            try {
                                AnalyticsUtils.onEvent(FreeReceiveActivity.this, "app_freecdkey");
                            } catch (Exception ex) {
                            }
                            requestReceive();
                        }else {

                            ToastUtils.show(this,"请选择要领取的资源");
                        }

                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_receive);
        ViewInjector.inject(this);

        this.setCenterTitleAndLeftImage("免费资源");



        // Views and empty adapters are set up before the requests, so they exist when replies
        // arrive.
        initViews();

        // Either reply may arrive first; grid clicks and the button ignore input until userData is
        // set.
        requestMainData();
        requestUserInfo();





    }

    @Override
    public void success(int requestCode, String result) {
        // The dialog is closed once for every reply before dispatch.
        closeProgressDialog();
        super.success(requestCode, result);
        switch (requestCode) {

            case 1:

                // A null result keeps every claim path disabled.
                userData = ResponseParser.parseFreeInitData(result);
                refreshReceiveButton();

                break;

            case 2:

                mainData = ResponseParser.parseMainData(result);

                // Only status 200 is applied; another status shows the server's text, and a null
                // parse does nothing.
                if(mainData!=null&&mainData.getStatusCode()==200){

                    if(mainData.getmBannerEntityList()!=null&&mainData.getmBannerEntityList().size()>0){

                        bannerView.setAdapter(new BannerAdapter(bannerView, mainData.getmBannerEntityList()));

                    }

                    // Order matters: statuses and hourIndex must be set before the tabs read them.
                    updateHourStatus();

                    buildHourTabs();

                    buildCategoryTabs();

                    if(mainData.getmResourceEntityList()!=null&&mainData.getmResourceEntityList().size()>0){
                        // The initial grid uses the main data's list with the preselected slot's
                        // statusType.
                        resourceAdapter = new ResourceAdapter(FreeReceiveActivity.this, mainData.getmResourceEntityList(),statusType);
                        cateGrid.setAdapter(resourceAdapter);
                    }else {

                        resourceAdapter = new ResourceAdapter(FreeReceiveActivity.this, new ArrayList<ResourceEntity>(),statusType);
                        cateGrid.setAdapter(resourceAdapter);

                    }
                }else if(mainData!=null){

                    ToastUtils.show(this,mainData.getStatusText());
                }

                break;


            case 3:

                Entity entity = ResponseParser.parseEntity(result);

                if(entity!=null&&entity.getStatusCode()==200){

                    // Marks the claim locally, so the button text and later presses lead to the
                    // result screen without fetching the standing again.
                    userData.setReceive(true);

                    refreshReceiveButton();

                    Intent intent = new Intent(FreeReceiveActivity.this,FreeReceiveResultActitiy.class);
                    intent.putExtra("extra_user_id",userData.getUserId());
                    startActivity(intent);

                }else {

                    ToastUtils.show(this,"很遗憾~账号已被抢完");

                }



                break;

            case 4:

                FreeResourcePageEntity first= ResponseParser.parseFreeResourcePage(result);
                if(first!=null&&first.getResourceList()!=null&&first.getResourceList().size()>0){
                    // A non-empty first page replaces the adapter and moves the cursor.
                    resourceAdapter = new ResourceAdapter(FreeReceiveActivity.this, first.getResourceList(),statusType);
                    cateGrid.setAdapter(resourceAdapter);

                    pageNum=first.getPageNum()+1;
                }else {

                    // An empty or unparsable page shows an empty grid; pageNum stays where
                    // selectCategory left it, at 0.
                    resourceAdapter = new ResourceAdapter(FreeReceiveActivity.this, new ArrayList<ResourceEntity>(),statusType);
                    cateGrid.setAdapter(resourceAdapter);

                }


                // A reply with pageNum 0 and totalPageCount 3 sets pageNum to 1, and 1 < 3 sets
                // hasMore.
                if (first != null && pageNum < first.getTotalPageCount()) {

                    hasMore = true;
                } else {
                    hasMore = false;
                }

                break;
            case 5:
                FreeResourcePageEntity more= ResponseParser.parseFreeResourcePage(result);
                if(more!=null&&more.getResourceList()!=null&&more.getResourceList().size()>0){

                    // Appends to the current adapter, keeping the positions of items already
                    // shown.
                    resourceAdapter.addDatas(more.getResourceList());


                    pageNum=more.getPageNum()+1;
                }

                // A null reply sets hasMore to false; an empty one compares the unchanged cursor
                // with the total.
                if (more != null && pageNum < more.getTotalPageCount()) {

                    hasMore = true;
                } else {

                    hasMore = false;
                }

                break;
        }
    }


}
