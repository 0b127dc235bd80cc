// Stand-in for the tlslibrary module of Tencent's IM 3.x demo (the TLS sign-in service), never
// published. The in-process IM of com.tencent.imsdk checks signatures itself, so this keeps no ticket.
package com.tencent.qcloud.tlslibrary.service;

/**
 * The app's ids on the IM service.
 */
public class TLSConfiguration {

    /** The app's IM id; the in-process IM serves one app and needs none. */
    public static int SDK_APPID = 0;
}
