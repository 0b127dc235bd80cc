package com.elvinix.share.im.model;

import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

/**
 * The summary row of pending group requests.
 */
public class GroupManageMessageItem extends RequestSummaryItem<TIMGroupPendencyItem> {

    public GroupManageMessageItem(TIMGroupPendencyItem lastMessage) {
        super("群管理", "入群申请", lastMessage);
    }
}
