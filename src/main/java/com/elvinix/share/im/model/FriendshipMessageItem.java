package com.elvinix.share.im.model;

import android.content.Context;

import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;

/**
 * The summary row of pending friend requests. The app has no screen for them, so the row opens
 * nothing.
 */
public class FriendshipMessageItem extends ConversationItem {

    private TIMFriendFutureItem lastMessage;
    private long unreadCount;

    public FriendshipMessageItem(TIMFriendFutureItem lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setLastMessage(TIMFriendFutureItem lastMessage) {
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
        return "新朋友";
    }

    @Override
    public CharSequence getLastMessage() {
        return lastMessage == null ? "" : "好友请求";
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
