/*
 * Caches a list row's child views in a SparseArray stored as the row's tag, so repeated lookups of
 * an id skip findViewById, and a reused row keeps its cache.
 */
package com.common.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Child lookups of a list row, cached in the row's tag.
 */
public final class ViewHolder {

    private ViewHolder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View convertView, int id) {
        SparseArray<View> views;
        // A tag of any other type is replaced by a new cache.
        if (convertView.getTag() instanceof SparseArray) {
            views = (SparseArray<View>) convertView.getTag();
        } else {
            views = new SparseArray<View>();
            convertView.setTag(views);
        }
        View child = views.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }
}
