package com.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Horizontal row of tabs. Optional shade views mark that more tabs lie to the left or right;
 * an optional more view shows while the tabs are wider than the row.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

    private View content;
    private View leftShade;
    private View rightShade;
    private View moreView;
    private int screenWidth;

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param content     the layout holding the tabs
     * @param leftShade   shown while tabs are hidden on the left; may be null
     * @param rightShade  shown while tabs are hidden on the right; may be null
     * @param moreView    shown while the tabs do not fit; may be null
     * @param columnLayout the row around this view; may be null
     */
    public void setup(Activity activity, int screenWidth, View content, View leftShade, View rightShade,
                      View moreView, View columnLayout) {
        this.screenWidth = screenWidth;
        this.content = content;
        this.leftShade = leftShade;
        this.rightShade = rightShade;
        this.moreView = moreView;
        post(new Runnable() {
            @Override
            public void run() {
                updateShades();
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateShades();
    }

    private void updateShades() {
        if (content == null) {
            return;
        }
        int hidden = content.getWidth() - (getWidth() > 0 ? getWidth() : screenWidth);
        show(leftShade, getScrollX() > 0);
        show(rightShade, getScrollX() < hidden);
        show(moreView, hidden > 0);
    }

    private static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
