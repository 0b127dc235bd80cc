package com.common.utils;

import android.content.Context;

/**
 * Screen sizes in pixels and the stored user id.
 */
public final class DisplayUtils {

    /**
     * Key under which the app stores the logged-in user id in {@link SpUtils}.
     */
    private static final String KEY_USER_ID = "pre_user_id";

    private DisplayUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 0 when the system does not tell.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The logged-in user's id, "" when nobody is logged in.
     */
    public static String getUserId(Context context) {
        return SpUtils.getString(context, KEY_USER_ID, "");
    }
}
