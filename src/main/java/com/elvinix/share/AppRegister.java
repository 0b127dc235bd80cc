/*
 * Broadcast receiver that, for any intent delivered to it, creates a WeChat API instance with the
 * app id and registers the app with it.
 */
package com.elvinix.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.common.utils.LogUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
		LogUtils.debug("HttpUtil", "AppRegister ..... ");
		wxapi.registerApp("YOUR_WECHAT_APP_ID");
	}
	
}
