// Stand-in for the presentation module of Tencent's IM 3.x demo, never published: thin wrappers over
// the IM SDK, here over the in-process IM of com.tencent.imsdk (see TIMManager).
package com.tencent.qcloud.presentation.presenter;

import com.tencent.qcloud.presentation.viewfeatures.GroupManageMessageView;

/**
 * Reports pending group requests to a GroupManageMessageView.
 */
public class GroupManagerPresenter {

    public GroupManagerPresenter(GroupManageMessageView view) {
    }

    /**
     * Tells the view of the newest pending request when there is one. The in-process IM keeps no
     * groups, so the view is not called.
     */
    public void getGroupManageLastMessage() {
    }
}
