/*
 * Vertical LinearLayout with a header TextView above the subclass's refreshable view.
 * onInterceptTouchEvent takes over a gesture once the finger has moved down past the touch slop
 * while the child is at its top. onTouchEvent then updates the header text and, on release beyond
 * pullDistance, sets refreshing and calls onPullDownToRefresh. refreshing blocks further pulls
 * until onRefreshComplete clears it. Pulling up is not detected here; subclasses report it through
 * notifyPullUp.
 */
package com.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds a refreshable view under a header that appears while it is pulled down. Pulling down far
 * enough, when the mode allows it, calls the listener's onPullDownToRefresh; subclasses call
 * {@link #notifyPullUp()} to load more.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only PULL_FROM_START and BOTH enable pulling down here; DISABLED and PULL_FROM_END both turn
     * it off.
     */
    public enum Mode {
        DISABLED,
        PULL_FROM_START,
        PULL_FROM_END,
        BOTH
    }

    /**
     * onPullDownToRefresh: pulled down (refresh); onPullUpToRefresh: pulled up (load more).
     */
    public interface OnPullListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Either method may be overridden; the other does nothing.
     */
    public abstract static class OnRefreshListener2<V extends View> implements OnPullListener<V> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
        }
    }

    private final T refreshableView;
    private final TextView header;
    /**
     * Smallest downward move, in pixels, that counts as a drag rather than a tap.
     */
    private final int touchSlop;
    /**
     * How far, in pixels, the view must be pulled down to refresh.
     */
    private final float pullDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private OnPullListener<T> listener;
    /**
     * Set when a release starts a refresh; while true, canPullDown refuses new pulls.
     */
    private boolean refreshing;
    /**
     * True from the move that starts a pull until the gesture ends; once set, intercepted events
     * come to onTouchEvent.
     */
    private boolean pulling;
    /**
     * Y of the last ACTION_DOWN in this view's coordinates; every pull distance is measured from
     * it.
     */
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        // 72 dp in pixels, e.g. 144 at density 2.
        pullDistance = 72 * density;
        int pad = (int) (12 * density);
        header.setPadding(0, pad, 0, pad);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Runs inside this constructor, before the subclass's own fields are set, so
        // createRefreshableView must not rely on them.
        refreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 lets the child fill the space the header leaves.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the refreshable view is scrolled to its very top.
     */
    protected abstract boolean isReadyForPullStart();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnPullListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Ends the refresh indicator.
     */
    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    /**
     * Does nothing when no listener is set.
     */
    protected void notifyPullUp() {
        if (listener != null) {
            listener.onPullUpToRefresh(this);
        }
    }

    private boolean canPullDown() {
        return (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) && !refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPullDown()) {
            return false;
        }
        // Each new gesture resets pulling, so a pull never carries over from an earlier one.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop
                && isReadyForPullStart()) {
            pulling = true;
        }
        // Returning true steals the rest of the gesture from the child.
        return pulling;
    }

    /**
     * Also reached when the refreshable view takes no touches itself, e.g. while it is empty.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Not pulling and not allowed to pull, for example while refreshing: fall back to
        // LinearLayout's own handling.
        if (!pulling && !canPullDown()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && ev.getY() - downY > touchSlop && isReadyForPullStart()) {
                    pulling = true;
                }
                if (pulling) {
                    header.setVisibility(VISIBLE);
                    // With pullDistance 144, a 100 px drag shows the pull text and a 150 px drag
                    // shows the release text.
                    header.setText(ev.getY() - downY > pullDistance ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
                // The header stays visible with the refreshing text until onRefreshComplete hides
                // it.
                if (pulling && ev.getY() - downY > pullDistance) {
                    refreshing = true;
                    header.setText("正在刷新...");
                    if (listener != null) {
                        listener.onPullDownToRefresh(this);
                    }
                } else {
                    header.setVisibility(GONE);
                }
                pulling = false;
                break;
            // A cancelled gesture hides the header and starts no refresh.
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                header.setVisibility(GONE);
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming here.
        return true;
    }
}
