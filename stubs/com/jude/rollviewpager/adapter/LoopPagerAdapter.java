// Stand-in for com.jude.rollviewpager.adapter.LoopPagerAdapter, which is not served: the app's
// adapter gives the real pages, this one repeats them without end.
package com.jude.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.RollPagerView;

/**
 * Pages of a RollPagerView: getView() builds the page at a real position, getRealCount() is the
 * real count.
 */
public abstract class LoopPagerAdapter extends PagerAdapter {

    /** Laps of the real pages on either side of the start, enough to swipe for good. */
    private static final int LAPS = 1000;

    public LoopPagerAdapter(RollPagerView viewPager) {
    }

    /** The view of the page at the real position. */
    public abstract View getView(ViewGroup container, int position);

    /** The number of real pages. */
    public abstract int getRealCount();

    /** The pager position the first real page starts at. */
    public int start() {
        return getRealCount() > 1 ? getRealCount() * LAPS : 0;
    }

    @Override
    public int getCount() {
        return getRealCount() > 1 ? getRealCount() * LAPS * 2 : getRealCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
