package com.common.utils;

import android.util.Log;

/**
 * Log output that is switched by {@link #isDebug}. Null tags and messages are allowed.
 */
public final class LogUtils {

    /**
     * Gates all output; the app sets it to false for release builds.
     */
    public static boolean isDebug = true;

    /**
     * Longest piece handed to the log at once, so long bodies are not cut off.
     */
    private static final int CHUNK = 3000;

    private LogUtils() {
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    /**
     * For long texts such as JSON bodies: written in pieces.
     */
    public static void print(String tag, String msg) {
        String text = String.valueOf(msg);
        for (int i = 0; i < text.length(); i += CHUNK) {
            write(Log.DEBUG, tag, text.substring(i, Math.min(text.length(), i + CHUNK)));
        }
    }

    public static void logError(String tag, String msg, Throwable t) {
        if (isDebug) {
            Log.e(String.valueOf(tag), String.valueOf(msg), t);
        }
    }

    private static void write(int priority, String tag, String msg) {
        if (isDebug) {
            Log.println(priority, String.valueOf(tag), String.valueOf(msg));
        }
    }
}
