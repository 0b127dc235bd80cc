package com.elvinix.share.base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's tab host, declared in base_tabs_drawerlayout; the support library's FragmentTabHost
 * does the work.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
