// Stand-in for Tencent IM SDK 3.x, not served: Maven Central has only 5.x, with another API and
// a native library that loads only on Android. Part of a small in-process IM (see TIMManager).
package com.tencent.imsdk;

/**
 * Result of an IM call: one of the two methods is called once.
 */
public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
