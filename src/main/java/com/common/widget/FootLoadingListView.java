package com.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * List with pull-down refresh and a "load more" footer. While loading more is switched on,
 * reaching the end of the list or tapping the footer calls the listener's onPullUpToRefresh.
 */
public class FootLoadingListView extends PullToRefreshBase<ListView> {

    private TextView footer;
    private boolean canLoadMore;
    private boolean loading;
    private AbsListView.OnScrollListener scrollListener;

    public FootLoadingListView(Context context) {
        super(context);
        init(context);
    }

    public FootLoadingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        FrameLayout holder = new FrameLayout(context);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(0, pad, 0, pad);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        holder.addView(footer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        getRefreshableView().addFooterView(holder, null, false);
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    loadMore();
                }
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
        refreshFooter();
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        return list.getChildCount() == 0
                || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /**
     * Positions given to the listener count from the adapter's first item; header and footer
     * clicks are not passed on.
     */
    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView list = getRefreshableView();
                int itemPosition = position - list.getHeaderViewsCount();
                int items = list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
                if (listener != null && itemPosition >= 0 && itemPosition < items) {
                    listener.onItemClick(parent, view, itemPosition, id);
                }
            }
        });
    }

    /**
     * Gets the inner list's scroll events, with list positions (headers included).
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Switches loading more on or off, and ends any refresh or load in progress.
     */
    public void setCanMoreAndUnReFresh(boolean canMore) {
        canLoadMore = canMore;
        onRefreshComplete();
        onLoadComplete();
    }

    /**
     * Ends the footer's loading state.
     */
    public void onLoadComplete() {
        loading = false;
        refreshFooter();
    }

    /**
     * Shows the footer for the current state: hidden when there is nothing more to load.
     */
    public void refreshFooter() {
        footer.setVisibility(canLoadMore ? VISIBLE : GONE);
        footer.setText(loading ? "正在加载..." : "点击加载更多");
    }

    private void loadMore() {
        if (canLoadMore && !loading) {
            loading = true;
            refreshFooter();
            notifyPullUp();
        }
    }
}
