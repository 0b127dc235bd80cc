// Stand-in for Tencent IM SDK 3.x, not served: Maven Central has only 5.x, with another API and
// a native library that loads only on Android. Part of a small in-process IM (see TIMManager).
package com.tencent.imsdk;

import java.util.List;

/**
 * Told of new messages in the logged-in user's conversations; see TIMManager.addMessageListener.
 */
public interface TIMMessageListener {

    /** Returns true when the listener has consumed the messages. */
    boolean onNewMessages(List<TIMMessage> messages);
}
