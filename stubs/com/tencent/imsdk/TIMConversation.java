// Stand-in for Tencent IM SDK 3.x, not served: Maven Central has only 5.x, with another API and
// a native library that loads only on Android. Part of a small in-process IM (see TIMManager).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * One user's conversation with a peer: its messages, oldest first, and how many are unread.
 * Got from TIMManager.getConversation or getConversationList.
 */
public class TIMConversation {
    private final String owner;
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();
    private long unread;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** The other user's identifier (a group id for group conversations). */
    public String getPeer() {
        return peer;
    }

    public long getUnreadMessageNum() {
        synchronized (TIMManager.getInstance()) {
            return unread;
        }
    }

    /** Marks every message read. */
    public void setReadMessage() {
        synchronized (TIMManager.getInstance()) {
            unread = 0;
        }
    }

    /** A copy of the messages, oldest first. */
    public List<TIMMessage> getMessages() {
        synchronized (TIMManager.getInstance()) {
            return new ArrayList<>(messages);
        }
    }

    /** The newest message, or null when there is none. */
    public TIMMessage getLastMsg() {
        synchronized (TIMManager.getInstance()) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    /**
     * Sends a text message as this conversation's owner, who must be logged in. The callback is
     * told on the main looper.
     */
    public void sendMessage(TIMMessage message, TIMCallBack callback) {
        TIMManager.getInstance().send(this, message, callback);
    }

    String getOwner() {
        return owner;
    }

    /** Called with the TIMManager lock held. */
    void add(TIMMessage message, boolean countUnread) {
        messages.add(message);
        if (countUnread) {
            unread++;
        }
    }
}
