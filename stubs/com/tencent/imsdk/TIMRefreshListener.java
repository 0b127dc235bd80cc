// Stand-in for Tencent IM SDK 3.x, not served: Maven Central has only 5.x, with another API and
// a native library that loads only on Android. Part of a small in-process IM (see TIMManager).
package com.tencent.imsdk;

/**
 * Told when the logged-in user's conversations are ready to be loaded again, after each login.
 */
public interface TIMRefreshListener {

    void onRefresh();
}
