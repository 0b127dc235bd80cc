// Stand-in for the WeChat open SDK (see IWXAPI): the base of requests to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
