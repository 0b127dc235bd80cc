package com.common.callback;

import com.common.network.FProtocol;

/**
 * Told of every finished request, on the main thread.
 */
public interface NetworkCallback {

    void onSuccess(int requestCode, FProtocol.NetDataProtocol.ResponseStatus status, String data);

    void onFailure(int requestCode, String errorMsg);
}
