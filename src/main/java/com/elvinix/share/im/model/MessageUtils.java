package com.elvinix.share.im.model;

import com.tencent.imsdk.TIMMessage;

/**
 * Wraps IM messages for the chat and conversation screens.
 */
public class MessageUtils {

    /**
     * The chat message for an IM message; the IM carries text messages only.
     */
    public static ChatMessage getMessage(TIMMessage message) {
        return new ChatMessage(message);
    }
}
