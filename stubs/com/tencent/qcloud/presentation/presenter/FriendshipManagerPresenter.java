// Stand-in for the presentation module of Tencent's IM 3.x demo, never published: thin wrappers over
// the IM SDK, here over the in-process IM of com.tencent.imsdk (see TIMManager).
package com.tencent.qcloud.presentation.presenter;

import com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView;

/**
 * Reports pending friend requests to a FriendshipMessageView.
 */
public class FriendshipManagerPresenter {

    public FriendshipManagerPresenter(FriendshipMessageView view) {
    }

    /**
     * Tells the view of the newest pending request when there is one. The in-process IM keeps no
     * friend requests, so the view is not called.
     */
    public void getFriendshipLastMessage() {
    }
}
