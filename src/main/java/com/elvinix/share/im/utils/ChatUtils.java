package com.elvinix.share.im.utils;

import android.content.Context;

import com.common.utils.SpUtils;

/**
 * Nickname and avatar of IM users, cached locally by IM id so chat rows can show them.
 */
public class ChatUtils {
    private static final String PRE_NAME = "pre_chat_name_";
    private static final String PRE_AVATAR = "pre_chat_avatar_";

    public static void saveNickName(Context context, String id, String name) {
        SpUtils.putString(context, PRE_NAME + id, name);
    }

    /**
     * The cached nickname, or "" when none is known.
     */
    public static String getNickName(Context context, String id) {
        return SpUtils.getString(context, PRE_NAME + id, "");
    }

    public static void saveAvatarUrl(Context context, String id, String url) {
        SpUtils.putString(context, PRE_AVATAR + id, url);
    }

    /**
     * The cached avatar url, or "" when none is known.
     */
    public static String getAvatarUrl(Context context, String id) {
        return SpUtils.getString(context, PRE_AVATAR + id, "");
    }
}
