package com.elvinix.share.im.utils;

import android.content.Context;

import com.common.utils.StringUtils;
import com.tencent.imsdk.TIMManager;

/**
 * IM set-up at process start, and whether an IM user is logged in.
 */
public class ImSdkInitializer {

    private static final ImSdkInitializer instance = new ImSdkInitializer();

    public static ImSdkInitializer getInstance() {
        return instance;
    }

    /**
     * The SDK itself is initialised once, by InitializeService, so nothing more is needed here.
     */
    public static void init(Context context) {
    }

    public boolean isLoggedIn() {
        return !StringUtils.isEmpty(TIMManager.getInstance().getLoginUser());
    }
}
