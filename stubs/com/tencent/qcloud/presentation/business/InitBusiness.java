// Stand-in for the presentation module of Tencent's IM 3.x demo, never published: thin wrappers over
// the IM SDK, here over the in-process IM of com.tencent.imsdk (see TIMManager).
package com.tencent.qcloud.presentation.business;

import android.content.Context;

import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.qcloud.tlslibrary.service.TLSConfiguration;

/**
 * Starts the IM SDK.
 */
public class InitBusiness {

    private InitBusiness() {
    }

    /**
     * Initialises the IM SDK for this app.
     * @param logLevel ordinal of a TIMLogLevel
     */
    public static void start(Context context, int logLevel) {
        TIMSdkConfig config = new TIMSdkConfig(TLSConfiguration.SDK_APPID)
                .setLogLevel(TIMLogLevel.values()[logLevel]);
        TIMManager.getInstance().init(context, config);
    }
}
