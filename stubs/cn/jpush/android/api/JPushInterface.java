// Stand-in for the JPush push service (cn.jiguang.sdk:jpush, not served; it needs JPush's servers).
// Plain no-ops: no push is ever registered or received.
package cn.jpush.android.api;

import android.content.Context;

/**
 * Entry point of the push service.
 */
public class JPushInterface {

    private JPushInterface() {
    }

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    /** Sets the alias pushes are addressed to; the callback is never called. */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
    }

    /** The device's push id: empty, as no device is registered. */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
