// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), whose classes the JVM's verifier
// rejects under Robolectric. WeChat is never installed here: nothing registers and no payment
// request reaches a wallet, so every payment stays unpaid.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    /** False: no WeChat app takes the registration. */
    boolean registerApp(String appId);

    /** False: no WeChat app takes the request. */
    boolean sendReq(BaseReq req);
}
