/*
 * Base screen for search pages: it supplies a header with a back button, a search box and a search
 * button, and keeps the query text and a list of recent searches. setContentView inflates the
 * shared root layout, puts the subclass layout inside its frame container and only then binds the
 * header views, so subclasses can use searchInput once setContentView has returned. The history is
 * stored in preferences under "pre_history_key" as one comma-joined string, newest first. It is
 * mirrored in searchHistory and capped at ten entries when saved or loaded.
 */
package com.elvinix.share.search.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.common.utils.DisplayUtils;
import com.common.utils.LogUtils;
import com.common.utils.PreferenceUtils;
import com.common.utils.StringUtils;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchRootActivity extends BaseActivity implements View.OnClickListener {

    private View statusBarView;
    protected View backButton;
    protected EditText searchInput;
    protected TextView searchButton;
    private ViewGroup container;
    protected String searchKey;

    protected List<String> searchHistory = new ArrayList<>();


    private void initViews() {
        statusBarView = findViewById(R.id.status_bar_view);
        backButton = findViewById(R.id.btn_back);
        searchInput = (EditText) findViewById(R.id.edit_search_input);
        searchButton = (TextView) findViewById(R.id.btn_search);
        adjustStatusBarHeight();
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    /**
     * The window uses a translucent status bar, so a spacer view as tall as the status bar keeps
     * the header from being drawn under it.
     */
    private void adjustStatusBarHeight() {
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        layoutParams.height = statusBarHeight;
    }

    /**
     * Puts searchKey first and keeps older entries that differ from it, up to ten in all. For
     * example, stored "a,b,c" with key "b" becomes the list [b, a, c] and the string "b,a,c".
     */
    protected void saveSearchHistory() {
        LogUtils.debug("search", searchKey);
        if (!StringUtils.isEmpty(searchKey)) {
            String history = PreferenceUtils.getString(this, "pre_history_key");
            searchHistory.clear();
            StringBuilder historyBuilder = new StringBuilder();
            searchHistory.add(searchKey);
            historyBuilder.append(searchKey).append(",");
            if (!StringUtils.isEmpty(history)) {
                for (String item : history.split(",")) {
                    if (StringUtils.isEmpty(item) || !item.equals(searchKey)) {
                        searchHistory.add(item);
                        historyBuilder.append(item).append(",");
                    }
                    if (searchHistory.size() >= 10) {
                        break;
                    }
                }
            }
            // The key was appended with a comma, so there is always a trailing comma to remove
            // here.
            historyBuilder.deleteCharAt(historyBuilder.lastIndexOf(","));
            PreferenceUtils.putString(this, "pre_history_key", historyBuilder.toString());
        }
    }

    /**
     * Rewrites the stored string without entries equal to s and without empty entries, and removes
     * those entries from searchHistory too; for example, "a,b,c" with s "b" becomes "a,c".
     */
    protected void removeSearchHistory(String s) {
        if (!StringUtils.isEmpty(s)) {
            String history = PreferenceUtils.getString(this, "pre_history_key");
            StringBuilder historyBuilder = new StringBuilder();
            if (!StringUtils.isEmpty(history)) {
                for (String item : history.split(",")) {
                    if (StringUtils.isEmpty(item) || item.equals(s)) {
                        LogUtils.debug("search", "delete item: " + item);
                        searchHistory.remove(item);
                    } else {
                        historyBuilder.append(item).append(",");
                    }
                }
            }
            // 删除最后一条记录后可能为空，此时没有多余的逗号
            if (historyBuilder.length() > 0) {
                historyBuilder.deleteCharAt(historyBuilder.lastIndexOf(","));
            }
            PreferenceUtils.putString(this, "pre_history_key", historyBuilder.toString());
        }
    }

    protected void clearSearchHistory() {
        searchHistory.clear();
        PreferenceUtils.putString(this, "pre_history_key", "");
    }

    /**
     * Refills searchHistory in stored order, at most ten entries. When nothing is stored, the list
     * keeps its current contents.
     */
    protected void loadSearchHistory() {
        String history = PreferenceUtils.getString(this, "pre_history_key");
        LogUtils.debug("search", history);
        if (!StringUtils.isEmpty(history)) {
            history.split(",");
            searchHistory.clear();
            for (String item : history.split(",")) {
                searchHistory.add(item);
                if (searchHistory.size() >= 10) {
                    break;
                }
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
        // Only back is handled here. A subclass that overrides onClick, as the result screen does,
        // replaces this handling.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Translucent status lets content reach the top of the screen, which is why
        // adjustStatusBarHeight sizes the spacer.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        // The given layout id is not set directly: the shared root layout is set, and the given
        // layout is inflated into its container below.
        super.setContentView(R.layout.activity_search_root);
        container = (ViewGroup) findViewById(R.id.frame_container);
        View.inflate(this, layoutResID, container);
        initViews();
    }
}
