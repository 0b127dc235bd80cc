package com.elvinix.share.im.model;

import android.content.Context;

import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

/**
 * The summary row of pending group requests. The app has no screen for them, so the row opens
 * nothing.
 */
public class GroupManageMessageItem extends ConversationItem {

    private TIMGroupPendencyItem lastMessage;
    private long unreadCount;

    public GroupManageMessageItem(TIMGroupPendencyItem lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setLastMessage(TIMGroupPendencyItem lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public String getIdentify() {
        return null;
    }

    @Override
    public String getName() {
        return "群管理";
    }

    @Override
    public CharSequence getLastMessage() {
        return lastMessage == null ? "" : "入群申请";
    }

    @Override
    public long getTime() {
        return 0;
    }

    @Override
    public long getUnreadNum() {
        return unreadCount;
    }

    @Override
    public void navToDetail(Context context) {
    }
}
