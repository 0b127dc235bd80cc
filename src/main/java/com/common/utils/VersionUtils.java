/*
 * Gives the version code sent to the server by delegating to AppUtils.
 */
package com.common.utils;

import android.content.Context;

/**
 * Version sent to the server.
 */
public final class VersionUtils {

    private VersionUtils() {
    }

    public static int getVersionCode(Context context) {
        return AppUtils.getVersionCode(context);
    }
}
