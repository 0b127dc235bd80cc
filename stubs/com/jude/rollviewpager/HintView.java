// Stand-in for the hint (page indicator) type of com.jude.rollviewpager, which is not served:
// only what RollPagerView tells it.
package com.jude.rollviewpager;

/**
 * Shows which page of a RollPagerView is on screen.
 */
public interface HintView {

    /** The pager now shows page current of count. */
    void setCurrent(int count, int current);
}
