/*
 * Lets the user pick a category three levels deep and returns the choice to the caller. Top-level
 * categories load first (cookie 1), and the first one is selected at once. Its child types load
 * into the second list (cookie 2). Tapping a type loads that type's platforms (cookie 3) and
 * expands them under the row. firstCateIndex and resTypeIndex record which rows the later steps
 * belong to. Picking a platform sends back the three ids and a "|"-joined name path through
 * setResult, then finishes.
 */
package com.elvinix.share.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.network.FProtocol;
import com.common.utils.LogUtils;
import com.common.viewinject.annotation.ViewInject;
import com.common.widget.FootLoadingListView;
import com.common.widget.PullToRefreshBase;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.BaseActivity;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.FirstCateEntity;
import com.elvinix.share.network.entities.PlatformEntity;
import com.elvinix.share.network.entities.ResTypeEntity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.search.adapter.FirstCateAdapter;
import com.elvinix.share.search.adapter.ResTypeAdapter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * 筛选 分类
 *
 */
public class FilterCateActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ResTypeAdapter.OnPlatformSelectedListener, ResTypeAdapter.OnTypeClickListener {

    @ViewInject(id = R.id.cate_list)
    private ListView cateList;

    @ViewInject(id = R.id.platform_expandlist)
    private FootLoadingListView platformList;

    @ViewInject(id = R.id.btn_back)
    private View backButton;

    @ViewInject(id = R.id.btn_blank_view)
    private View blankView;

    private FirstCateAdapter firstCateAdapter;

    private ResTypeAdapter resTypeAdapter;

    /**
     * Position of the top-level category whose types are shown; onSelected reads it to build the
     * first id and the first part of the name path.
     */
    private int firstCateIndex;

    /**
     * Row of the type whose platform request is pending; the cookie 3 branch of success attaches
     * the platform list to this row.
     */
    private int resTypeIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        setContentView(R.layout.activity_search_filter_cate);
        // Must run before initViews, which uses the injected views at once.
        ViewInjector.inject(this);
        initViews();
        loadFirstCates();
    }

    private void initViews() {
        backButton.setOnClickListener(this);

        // Starts with empty adapters so the lists work before any response; success replaces them
        // with adapters over the parsed lists.
        firstCateAdapter = new FirstCateAdapter(this, new ArrayList<FirstCateEntity>());
        cateList.setAdapter(firstCateAdapter);
        cateList.setOnItemClickListener(this);

        // Pull-to-refresh is turned off; this list only shows the types of the chosen category.
        platformList.setMode(PullToRefreshBase.Mode.DISABLED);
        resTypeAdapter = new ResTypeAdapter(this, new ArrayList<ResTypeEntity>(), this,this);
        platformList.setAdapter(resTypeAdapter);

        blankView.setOnClickListener(this);
    }

    private void loadFirstCates() {
        showProgressDialog();
        IdentityHashMap<String, String> params = new IdentityHashMap<>();
        // Cookie 1 tells success this is the top-level list; it takes no parameters and always
        // reads from the network.
        requestHttpData(NetworkApi.Endpoints.categoryUrl, 1, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
    }

    private void loadResTypes(int position) {
        // Stored before the request because onSelected later reads the category at this index.
        firstCateIndex = position;
        showProgressDialog();
        IdentityHashMap<String, String> params = new IdentityHashMap<>();
        params.put("categoryId", "" + firstCateAdapter.getItem(position).getId());
        // Cookie 2 shares its endpoint with loadPlatforms; only the cookie tells the two responses
        // apart.
        requestHttpData(NetworkApi.Endpoints.categorySonsUrl, 2, FProtocol.NetDataProtocol.DataMode.DATA_UPDATE_CACHE, FProtocol.HttpMethod.POST, params);
    }

    private void loadPlatforms(int rootIndex) {
        resTypeIndex = rootIndex;
        showProgressDialog();
        IdentityHashMap<String, String> params = new IdentityHashMap<>();
        // The type row's id becomes the parent categoryId for its children, giving the third
        // level.
        params.put("categoryId", "" + resTypeAdapter.getItem(rootIndex).getId());
        requestHttpData(NetworkApi.Endpoints.categorySonsUrl, 3, FProtocol.NetDataProtocol.DataMode.DATA_UPDATE_CACHE, FProtocol.HttpMethod.POST, params);
    }

    @Override
    public void success(int rspCookie, String response) {
        super.success(rspCookie, response);
        // The dialog is closed once for every cookie, matching the one showProgressDialog call
        // each loader makes.
        closeProgressDialog();
        switch (rspCookie) {
            case 1:
                List<FirstCateEntity> firstCateList = ResponseParser.parseFirstCates(response);
                if (firstCateList != null && firstCateList.size() > 0) {
                    // Marks the first category as selected and loads its types right away. On a
                    // null or empty list nothing is loaded and the empty adapter stays.
                    firstCateList.get(0).setSelected(true);
                    firstCateAdapter = new FirstCateAdapter(this, firstCateList);
                    cateList.setAdapter(firstCateAdapter);
                    loadResTypes(0);
                }

                break;
            case 2:
                List<ResTypeEntity> resTypeList = ResponseParser.parseResTypes(response);
                LogUtils.debug("HttpUtil", response);
                if (resTypeList != null && resTypeList.size() > 0) {
                    // A new adapter replaces the old one, so expanded rows and loaded platforms
                    // from the earlier category are dropped.
                    resTypeAdapter = new ResTypeAdapter(this, resTypeList, this,this);
                    platformList.setAdapter(resTypeAdapter);
                } else {
                    // An empty adapter clears the earlier category's types when the new one has
                    // none.
                    resTypeAdapter = new ResTypeAdapter(this, new ArrayList<ResTypeEntity>(), this,this);
                    platformList.setAdapter(resTypeAdapter);
                }

                break;
            case 3:
                List<PlatformEntity> platformList = ResponseParser.parsePlatforms(response);
                // An extra entry is always put first. For example, platforms A and B give [全部, A,
                // B], and a null or empty response gives [全部] alone.
                PlatformEntity allEntity = new PlatformEntity();
                allEntity.setName("全部");
                allEntity.setId("");
                if (platformList != null && platformList.size() > 0) {
                    platformList.add(0, allEntity);
                } else {
                    platformList = new ArrayList<>();
                    platformList.add(allEntity);
                }
                // Expands the row and attaches its platforms; notifyDataSetChanged redraws the
                // list with the nested entries.
                resTypeAdapter.getItem(resTypeIndex).setShowPlatform(true);
                resTypeAdapter.getItem(resTypeIndex).setPlatformEntityList(platformList);
                resTypeAdapter.notifyDataSetChanged();

                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Both the back button and the blank area close without setResult, so the caller gets
        // RESULT_CANCELED.
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.btn_blank_view:
                this.finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Keeps exactly one top-level entry selected: the tapped one.
        for (int i = 0; i < firstCateAdapter.getCount(); i++) {
            if (i == position) firstCateAdapter.getItem(i).setSelected(true);
            else firstCateAdapter.getItem(i).setSelected(false);
        }
        firstCateAdapter.notifyDataSetChanged();
        loadResTypes(position);
    }

    @Override
    public void onSelected(int rootIndex, int childIndex) {
        // The tapped platform is marked selected, but the activity finishes right after, so the
        // mark only shows briefly.
        resTypeAdapter.getItem(rootIndex).getPlatformEntityList().get(childIndex).setSelected(true);
        resTypeAdapter.notifyDataSetChanged();

        String categoryId = resTypeAdapter.getItem(rootIndex).getPlatformEntityList().get(childIndex).getId();
        // Joins the names of all three levels, for example "Books|Novels|Kindle".
        String categoryName = firstCateAdapter.getItem(firstCateIndex).getName() + "|" + resTypeAdapter.getItem(rootIndex).getName() + "|" + resTypeAdapter.getItem(rootIndex).getPlatformEntityList().get(childIndex).getName();

        Intent intent = new Intent();
        intent.putExtra("extra_selected_first_id", firstCateAdapter.getItem(firstCateIndex).getId());
        intent.putExtra("extra_selected_second_id", resTypeAdapter.getItem(rootIndex).getId());
        intent.putExtra("extra_selected_third_id", categoryId);
        intent.putExtra("extra_selected_value", categoryName);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void onTypeClick(int position) {
        // Toggles the row. An expanded row collapses without a request. A collapsed row fetches
        // its platforms again each time it opens.
        if (resTypeAdapter.getItem(position).isShowPlatform()){
            resTypeAdapter.getItem(position).setShowPlatform(false);
            resTypeAdapter.notifyDataSetChanged();
        } else {
            loadPlatforms(position);
        }

    }
}
