package com.elvinix.share.im.model;

import android.content.Context;

import com.elvinix.share.R;

/**
 * A row of the conversation list. Rows sort newest first.
 */
public abstract class ConversationItem implements Comparable<ConversationItem> {

    /**
     * The IM id of the peer (or group); null for rows that stand for no peer.
     */
    public abstract String getIdentify();

    public abstract String getName();

    public int getDefaultAvatarResId() {
        return R.drawable.icon_header_default;
    }

    public abstract CharSequence getLastMessage();

    /**
     * Time of the last message, in seconds.
     */
    public abstract long getTime();

    public abstract long getUnreadNum();

    /**
     * Opens the screen that shows this row's messages.
     */
    public abstract void navToDetail(Context context);

    @Override
    public int compareTo(ConversationItem other) {
        return Long.compare(other.getTime(), getTime());
    }
}
