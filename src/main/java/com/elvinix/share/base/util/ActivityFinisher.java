package com.elvinix.share.base.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Tidies an input screen before it is left or after it submits: the soft keyboard is hidden. The
 * screen itself is not finished; callers do that when they mean to.
 */
public class ActivityFinisher {

    /**
     * Hides the soft keyboard from the activity's focused view, if any.
     */
    public static void apply(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
