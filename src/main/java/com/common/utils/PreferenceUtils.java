package com.common.utils;

import android.content.Context;

/**
 * Single values in the same store as {@link SpUtils}.
 */
public final class PreferenceUtils {

    private PreferenceUtils() {
    }

    /**
     * Null for a missing key.
     */
    public static String getString(Context context, String key) {
        return SpUtils.getString(context, key, null);
    }

    public static void putString(Context context, String key, String value) {
        SpUtils.putString(context, key, value);
    }

    /**
     * -1 for a missing key.
     */
    public static long getLong(Context context, String key) {
        return SpUtils.prefs(context).getLong(key, -1L);
    }

    public static void putLong(Context context, String key, long value) {
        SpUtils.prefs(context).edit().putLong(key, value).apply();
    }

    public static void remove(Context context, String key) {
        SpUtils.prefs(context).edit().remove(key).apply();
    }
}
