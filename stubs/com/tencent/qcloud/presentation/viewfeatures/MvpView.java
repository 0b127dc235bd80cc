// Stand-in for the presentation module of Tencent's IM 3.x demo, never published: thin wrappers over
// the IM SDK, here over the in-process IM of com.tencent.imsdk (see TIMManager).
package com.tencent.qcloud.presentation.viewfeatures;

/**
 * A view that a presenter reports to.
 */
public interface MvpView {
}
