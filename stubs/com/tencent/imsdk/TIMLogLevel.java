// Stand-in for Tencent IM SDK 3.x, not served: Maven Central has only 5.x, with another API and
// a native library that loads only on Android. Part of a small in-process IM (see TIMManager).
package com.tencent.imsdk;

/**
 * Log levels, from none to the most detailed; callers pass the ordinal around as an int.
 */
public enum TIMLogLevel {
    OFF, ERROR, WARN, INFO, DEBUG
}
