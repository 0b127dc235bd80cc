package com.elvinix.share.im.model;

import com.tencent.imsdk.TIMMessage;

/**
 * A message carrying app data rather than text for the user; it does not change the
 * conversation list.
 */
public class CustomMessage extends ChatMessage {

    public CustomMessage(TIMMessage message) {
        super(message);
    }
}
