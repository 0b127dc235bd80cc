// Stand-in for the tlslibrary module of Tencent's IM 3.x demo (the TLS sign-in service), never
// published. The in-process IM of com.tencent.imsdk checks signatures itself, so this keeps no ticket.
package com.tencent.qcloud.tlslibrary.service;

import android.content.Context;

/**
 * Starts the sign-in service and signs users out of it.
 */
public class TlsBusiness {

    private TlsBusiness() {
    }

    /** The service keeps no state to set up. */
    public static void init(Context context) {
    }

    /** Drops the user's ticket: there is none here, so only the error number is reset. */
    public static void logout(String identifier) {
        TLSService.setLastErrno(0);
    }
}
