// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had here: no real WeChat, no real auth.
// See WXAPIFactory for what the stand-in does.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
