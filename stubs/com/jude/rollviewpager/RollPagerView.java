// Stand-in for com.jude.rollviewpager.RollPagerView, which is not served: a banner view that pages
// through its loop adapter and moves on by itself every few seconds while it is on screen.
package com.jude.rollviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;

/**
 * A ViewPager over a looping adapter, with an optional hint.
 */
public class RollPagerView extends FrameLayout {

    /** Time each page stays before the next one. */
    private static final int DELAY_MS = 4000;

    private final ViewPager pager;
    private HintView hintView;
    private LoopPagerAdapter adapter;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            postDelayed(this, DELAY_MS);
        }
    };

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null && adapter.getRealCount() > 0) {
                    hintView.setCurrent(adapter.getRealCount(), position % adapter.getRealCount());
                }
            }
        });
    }

    /** The hint to keep up to date, or null for none. */
    public void setHintView(HintView hintView) {
        this.hintView = hintView;
    }

    /** Shows the adapter's pages from its first one; more than one page rolls. */
    public void setAdapter(LoopPagerAdapter adapter) {
        this.adapter = adapter;
        pager.setAdapter(adapter);
        pager.setCurrentItem(adapter.start(), false);
        if (hintView != null && adapter.getRealCount() > 0) {
            hintView.setCurrent(adapter.getRealCount(), 0);
        }
        roll();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        roll();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private void roll() {
        removeCallbacks(next);
        if (adapter != null && adapter.getRealCount() > 1 && isAttachedToWindow()) {
            postDelayed(next, DELAY_MS);
        }
    }
}
