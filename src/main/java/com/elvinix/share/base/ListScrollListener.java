package com.elvinix.share.base;

import android.app.Activity;
import android.widget.AbsListView;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Scroll listener of the product lists: image loading pauses while a list flings and resumes when
 * it slows to a drag or stops.
 */
public class ListScrollListener implements AbsListView.OnScrollListener {

    public ListScrollListener(Activity activity) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (!Fresco.hasBeenInitialized()) {
            return;
        }
        if (scrollState == SCROLL_STATE_FLING) {
            Fresco.getImagePipeline().pause();
        } else {
            Fresco.getImagePipeline().resume();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
