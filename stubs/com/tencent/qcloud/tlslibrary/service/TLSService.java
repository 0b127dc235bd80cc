// Stand-in for the tlslibrary module of Tencent's IM 3.x demo (the TLS sign-in service), never
// published. The in-process IM of com.tencent.imsdk checks signatures itself, so this keeps no ticket.
package com.tencent.qcloud.tlslibrary.service;

/**
 * The sign-in service, holding the error number of the last sign-in step.
 */
public class TLSService {
    private static final TLSService instance = new TLSService();
    private static int lastErrno;

    private TLSService() {
    }

    public static TLSService getInstance() {
        return instance;
    }

    public static void setLastErrno(int errno) {
        lastErrno = errno;
    }
}
