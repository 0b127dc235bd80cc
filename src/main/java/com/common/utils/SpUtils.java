/*
 * Reads and writes strings and ints in one private SharedPreferences file named by FILE. Every
 * accessor opens the file through prefs, which PreferenceUtils also uses for its longs and
 * removals.
 */
package com.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store of the app, kept in one SharedPreferences file.
 */
public final class SpUtils {

    private static final String FILE = "common_prefs";

    private SpUtils() {
    }

    /**
     * Package-private so PreferenceUtils can reach the same file for types this class has no
     * method for.
     */
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    /**
     * Missing keys read as "".
     */
    public static String readString(Context context, String key) {
        return getString(context, key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
