// Stand-in for the presentation module of Tencent's IM 3.x demo, never published: thin wrappers over
// the IM SDK, here over the in-process IM of com.tencent.imsdk (see TIMManager).
package com.tencent.qcloud.presentation.business;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

/**
 * Logs in to and out of the IM SDK.
 */
public class LoginBusiness {

    private LoginBusiness() {
    }

    public static void loginIm(String identify, String userSig, TIMCallBack callBack) {
        TIMManager.getInstance().login(identify, userSig, callBack);
    }

    public static void logout(TIMCallBack callBack) {
        TIMManager.getInstance().logout(callBack);
    }
}
