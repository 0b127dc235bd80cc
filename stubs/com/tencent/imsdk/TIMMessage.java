// Stand-in for Tencent IM SDK 3.x, not served: Maven Central has only 5.x, with another API and
// a native library that loads only on Android. Part of a small in-process IM (see TIMManager).
package com.tencent.imsdk;

/**
 * A text message. The sender, time and conversation are set when it is sent or received.
 */
public class TIMMessage {
    private final String text;
    private String sender;
    private long timestamp;
    private boolean self = true;
    private TIMConversation conversation;

    /** A new text message, to be handed to TIMConversation.sendMessage. */
    public TIMMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** Identifier of the user who sent it; null until sent. */
    public String getSender() {
        return sender;
    }

    /** Send time in seconds since the epoch; 0 until sent. */
    public long timestamp() {
        return timestamp;
    }

    /** True when the owner of the conversation holding it sent it. */
    public boolean isSelf() {
        return self;
    }

    /** The conversation holding it; null until sent. */
    public TIMConversation getConversation() {
        return conversation;
    }

    void place(TIMConversation conversation, String sender, long timestamp, boolean self) {
        this.conversation = conversation;
        this.sender = sender;
        this.timestamp = timestamp;
        this.self = self;
    }
}
