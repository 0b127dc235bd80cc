// Stand-in for the loop pager adapter of com.jude.rollviewpager (named a.a_2 as the app calls it),
// which is not served: the app's adapter gives the real pages, this one repeats them without end.
package com.jude.rollviewpager.a;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.RollPagerView;

/**
 * Pages of a RollPagerView: b() builds the page at a real position, c() is the real count.
 */
public abstract class a_2 extends PagerAdapter {

    /** Laps of the real pages on either side of the start, enough to swipe for good. */
    private static final int LAPS = 1000;

    public a_2(RollPagerView viewPager) {
    }

    /** The view of the page at the real position. */
    public abstract View b(ViewGroup container, int position);

    /** The number of real pages. */
    public abstract int c();

    /** The pager position the first real page starts at. */
    public int start() {
        return c() > 1 ? c() * LAPS : 0;
    }

    @Override
    public int getCount() {
        return c() > 1 ? c() * LAPS * 2 : c();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = b(container, position % c());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
