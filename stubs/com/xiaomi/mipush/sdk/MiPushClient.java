// Stand-in for the Xiaomi push service (MiPush, not served; it needs Xiaomi's servers). A plain no-op.
package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Entry point of the push service.
 */
public class MiPushClient {

    private MiPushClient() {
    }

    /** Registers the app for pushes; nothing is registered. */
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
