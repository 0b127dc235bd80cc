package com.elvinix.share.im.model;

import android.content.Context;

/**
 * The summary row of pending requests of one kind (friend or group). The app has no screen for
 * them, so the row opens nothing.
 */
abstract class RequestSummaryItem<T> extends ConversationItem {

    private final String name;
    private final String summary;
    private T lastMessage;
    private long unreadCount;

    RequestSummaryItem(String name, String summary, T lastMessage) {
        this.name = name;
        this.summary = summary;
        this.lastMessage = lastMessage;
    }

    public void setLastMessage(T lastMessage) {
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
        return name;
    }

    @Override
    public CharSequence getLastMessage() {
        return lastMessage == null ? "" : summary;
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
