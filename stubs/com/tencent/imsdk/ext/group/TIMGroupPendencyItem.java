// Stand-in for Tencent IM SDK 3.x, not served: Maven Central has only 5.x, with another API and
// a native library that loads only on Android. Part of a small in-process IM (see TIMManager).
package com.tencent.imsdk.ext.group;

/**
 * A pending group request (to join, or an invitation). The in-process IM has no groups to join,
 * so none is ever made; the type is what the views take.
 */
public class TIMGroupPendencyItem {
}
