// Stand-in for Tencent IM SDK 3.x, not served: Maven Central has only 5.x, with another API and
// a native library that loads only on Android. Part of a small in-process IM (see TIMManager).
package com.tencent.imsdk;

/**
 * Told of the link to the IM service; the in-process IM is connected once a login succeeds.
 */
public interface TIMConnListener {

    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
