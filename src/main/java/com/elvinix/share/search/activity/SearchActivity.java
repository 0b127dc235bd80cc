/*
 * Search entry screen. Hot words come from the server as tags (cookie 1), and saved history is
 * shown as a list. history, key and input come from SearchRootActivity. Every path sets searchKey
 * and calls startSearch: a history tap, a hot tag, the keyboard search action or the search
 * button. startSearch saves the history, opens SearchResultActivity with the key and finishes. The
 * history panel shows only while history has entries.
 */
package com.elvinix.share.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.AnalyticsUtils;
import com.common.utils.LogUtils;
import com.common.utils.StringUtils;
import com.common.viewinject.annotation.ViewInject;
import com.elvinix.share.R;
import com.elvinix.share.base.util.ActivityFinisher;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.HotSearchEntity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.search.adapter.SearchHistoryAdapter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * 搜索页
 *
 */
public class SearchActivity extends SearchRootActivity implements View.OnClickListener {

    @ViewInject(id = R.id.hot_grid)
    private TagFlowLayout hotGrid;

    @ViewInject(id = R.id.view_history)
    private View historyView;

    @ViewInject(id = R.id.history_list)
    private ListView historyList;

    @ViewInject(id = R.id.view_clear_history)
    private View clearHistoryView;

    private SearchHistoryAdapter historyAdapter;

    /**
     * Backs the hot-tag adapter; success clears and refills it on each response.
     */
    private List<String> hotWords = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ViewInjector.inject(this);
        // History must load before initViews, which reads searchHistory to set the panel's
        // visibility and fill its adapter. The hot words arrive later through success.
        loadHotWordsAndHistory();
        initViews();
    }

    /**
     * Starts the hot-word request and loads saved search history.
     */
    private void loadHotWordsAndHistory() {
        loadHotSearch();
        loadSearchHistory();
    }

    private void initViews() {
        if (searchHistory != null && searchHistory.size() > 0) {
            historyView.setVisibility(View.VISIBLE);
        } else {
            historyView.setVisibility(View.GONE);
        }
        // The adapter gets the searchHistory list; removeSearchHistory calls notifyDataSetChanged
        // after removing an entry.
        historyAdapter = new SearchHistoryAdapter(this, searchHistory);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Searches again with the stored term as-is.
                searchKey = searchHistory.get(position);
                startSearch();
            }
        });
        historyList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no item click follows it.
                removeSearchHistory(searchHistory.get(position));
                return true;
            }
        });
        clearHistoryView.setOnClickListener(this);


        // The keyboard's search key does the same as the search button.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtils.debug("HttpUtil", "actionId : " + actionId);
                boolean result = false;
                // Other keyboard actions are returned unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKey = searchInput.getText().toString();
                    startSearch();
                    result = true;
                }
                return result;
            }
        });


    }

    private void initHotTags() {
        final LayoutInflater inflater = LayoutInflater.from(this);
        hotGrid.setAdapter(new TagAdapter<String>(hotWords) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Passing false inflates each tag with the layout's parameters, but the tag layout
                // adds the view itself.
                TextView tv = (TextView) inflater.inflate(R.layout.item_search_hot, hotGrid, false);
                tv.setText(s);
                return tv;
            }
        });
        hotGrid.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                searchKey = hotWords.get(position);
                // An analytics failure is ignored, so a tag click always goes on to the search.
                try {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("click_word", searchKey);
                    AnalyticsUtils.onEvent(SearchActivity.this, "HotSearch", map);
                } catch (Exception e) {
                }
                startSearch();
                return false;
            }
        });
    }

    private void startSearch() {
        // Shows the panel, saves the key, then opens the results and finishes, so back from the
        // results skips this screen.
        historyView.setVisibility(View.VISIBLE);
        saveSearchHistory();
        ActivityFinisher.apply(this);
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("intent_search_key", searchKey);
        startActivity(intent);
        this.finish();
    }

    private void loadHotSearch() {
        showProgressDialog();
        IdentityHashMap<String, String> params = new IdentityHashMap<>();
        // Cookie 1 is the single case in success.
        requestHttpData(NetworkApi.Endpoints.hotSearchWordUrl, 1, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
    }

    @Override
    protected void saveSearchHistory() {
        super.saveSearchHistory();
        // Shows the panel only for a non-empty key.
        if (!StringUtils.isEmpty(searchKey)) {
            historyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void removeSearchHistory(String key) {
        super.removeSearchHistory(key);
        // Hides the panel once the last entry is removed.
        if (searchHistory.size() <= 0) {
            historyView.setVisibility(View.GONE);
        }
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    protected void clearSearchHistory() {
        super.clearSearchHistory();
        // Hidden at once, since clearing leaves no history.
        historyView.setVisibility(View.GONE);
    }

    @Override
    public void success(int rspCookie, String response) {
        super.success(rspCookie, response);
        switch (rspCookie) {
            case 1:
                List<HotSearchEntity> hotSearchList = ResponseParser.parseHotSearches(response);
                // Cleared first so a repeat response doesn't duplicate words. Tags are built only
                // for a non-empty list, so an empty response leaves the grid unbuilt.
                hotWords.clear();
                if (hotSearchList != null && hotSearchList.size() > 0) {
                    for (HotSearchEntity he : hotSearchList)
                        hotWords.add(he.getValue());
                    initHotTags();
                }

                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_clear_history:
                clearSearchHistory();
                break;
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.btn_search:
                // Reads the typed text as the keyboard action does; empty text still starts a
                // search.
                searchKey = searchInput.getText().toString();
                startSearch();
                break;
        }
    }
}
