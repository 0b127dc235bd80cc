package com.common.callback;

import com.common.network.FProtocol;

/**
 * Receives the result of a request, on the main thread.
 */
public interface RequestCallback {

    /**
     * @param requestCode the code the request was started with
     * @param response    the response body
     */
    void success(int requestCode, String response);

    /**
     * @param requestCode the code the request was started with
     * @param status      what went wrong
     * @param msg         a message that can be shown to the user
     */
    void mistake(int requestCode, FProtocol.NetDataProtocol.ResponseStatus status, String msg);
}
