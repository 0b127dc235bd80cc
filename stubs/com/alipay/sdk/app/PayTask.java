// Stand-in for Alipay's com.alipay.sdk.app.PayTask. The served SDK (alipaysdk-android) pays through
// the Alipay app or, without it, through Alipay's gateways on the internet, which this machine must
// not reach; so this stand-in takes its place and every payment answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays an order given as Alipay order info; here no payment can be made.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers as Alipay answers a failed payment: resultStatus "4000", the order unpaid.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "支付宝不可用，订单未支付");
        result.put("result", "");
        return result;
    }
}
