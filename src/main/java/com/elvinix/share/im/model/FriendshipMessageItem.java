package com.elvinix.share.im.model;

import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;

/**
 * The summary row of pending friend requests.
 */
public class FriendshipMessageItem extends RequestSummaryItem<TIMFriendFutureItem> {

    public FriendshipMessageItem(TIMFriendFutureItem lastMessage) {
        super("新朋友", "好友请求", lastMessage);
    }
}
