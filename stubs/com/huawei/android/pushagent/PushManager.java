// Stand-in for the Huawei push service (HwPush 2.x, not served; it needs Huawei's servers). A plain no-op.
package com.huawei.android.pushagent;

import android.content.Context;

/**
 * Entry point of the push service.
 */
public class PushManager {

    private PushManager() {
    }

    /** Asks for a push token; none ever comes. */
    public static void requestToken(Context context) {
    }
}
