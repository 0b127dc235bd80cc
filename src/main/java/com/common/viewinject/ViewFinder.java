package com.common.viewinject;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;

/**
 * Looks up views, and preferences, in an activity or below a view.
 */
public class ViewFinder {

    private View view;
    private Activity activity;

    public ViewFinder(View view) {
        this.view = view;
    }

    public ViewFinder(Activity activity) {
        this.activity = activity;
    }

    /**
     * With a parentId other than 0, the view is looked up inside that parent. Null when not found.
     */
    public View findViewById(int id, int parentId) {
        if (parentId != 0) {
            View parent = findViewById(parentId);
            return parent == null ? null : parent.findViewById(id);
        }
        return findViewById(id);
    }

    private View findViewById(int id) {
        return activity != null ? activity.findViewById(id) : view.findViewById(id);
    }

    public Context getContext() {
        return activity != null ? activity : view.getContext();
    }

    /**
     * Null unless the finder wraps a PreferenceActivity.
     */
    @SuppressWarnings("deprecation")
    public Preference findPreference(CharSequence key) {
        return activity instanceof PreferenceActivity ? ((PreferenceActivity) activity).findPreference(key) : null;
    }
}
