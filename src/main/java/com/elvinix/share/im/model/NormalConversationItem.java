/*
 * Wraps an IM conversation as a row of the conversation list. The peer id serves as both the row's
 * identity and its shown name, and the unread count is read live from the IM conversation each
 * time it is asked for. The summary text and the sort time come from the last message, which the
 * caller sets with setLastMessage. Until that is set, the row shows empty text and time 0, so
 * compareTo sorts it after every row whose time is above 0. equals and hashCode both key on type
 * plus peer, so two wrappers of one conversation match.
 */
package com.elvinix.share.im.model;

import android.content.Context;

import com.elvinix.share.im.ui.activity.ChatActivity;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;

/**
 * A conversation with one user or group; its unread count is the IM's.
 */
public class NormalConversationItem extends ConversationItem {

    private final TIMConversation conversation;
    private ChatMessage lastMessage;

    public NormalConversationItem(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public TIMConversationType getType() {
        return conversation.getType();
    }

    @Override
    public String getIdentify() {
        return conversation.getPeer();
    }

    @Override
    public String getName() {
        return getIdentify();
    }

    public void setLastMessage(ChatMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    @Override
    public CharSequence getLastMessage() {
        return lastMessage == null ? "" : lastMessage.getSummary();
    }

    @Override
    public long getTime() {
        return lastMessage == null ? 0 : lastMessage.getMessage().timestamp();
    }

    @Override
    public long getUnreadNum() {
        return conversation.getUnreadMessageNum();
    }

    @Override
    public void navToDetail(Context context) {
        // Passes the peer and the type because ChatActivity needs both to look the same
        // conversation up again.
        ChatActivity.start(context, getIdentify(), getType());
    }

    /**
     * Equal when both are with the same peer and of the same type.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NormalConversationItem)) {
            return false;
        }
        NormalConversationItem other = (NormalConversationItem) o;
        return getType() == other.getType() && getIdentify().equals(other.getIdentify());
    }

    @Override
    public int hashCode() {
        return getType().hashCode() * 31 + getIdentify().hashCode();
    }
}
