// Stand-in for Tencent IM SDK 3.x, not served: Maven Central has only 5.x, with another API and
// a native library that loads only on Android. Part of a small in-process IM (see TIMManager).
package com.tencent.imsdk.ext.sns;

/**
 * A pending friend request. The in-process IM keeps no friend lists, so none is ever made; the
 * type is what the views take.
 */
public class TIMFriendFutureItem {
}
