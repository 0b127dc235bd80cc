/*
 * Static wrappers over MobclickAgent that forward counted events, events with attributes, page
 * starts and ends, and the resume and pause of a screen. onEventWithAttributes and logEvent both
 * route through the three-argument onEvent.
 */
package com.common.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Event and page statistics, sent through umeng.
 */
public final class AnalyticsUtils {

    private AnalyticsUtils() {
    }

    /**
     * Call after umeng is configured; its log follows {@link LogUtils#isDebug}.
     */
    public static void init(Context context) {
        // The flag is read once, so a later change to LogUtils.isDebug is not passed on until init
        // runs again.
        MobclickAgent.setDebugMode(LogUtils.isDebug);
    }

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> attributes) {
        MobclickAgent.onEvent(context, eventId, attributes);
    }

    /**
     * The same as the three-argument onEvent, under another name.
     */
    public static void onEventWithAttributes(Context context, String eventId, HashMap<String, String> attributes) {
        onEvent(context, eventId, attributes);
    }

    public static void logEvent(Context context, String eventId, HashMap<String, String> attributes) {
        onEvent(context, eventId, attributes);
    }

    public static void onPageStart(String page) {
        MobclickAgent.onPageStart(page);
    }

    public static void onPageEnd(String page) {
        MobclickAgent.onPageEnd(page);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
