/*
 * Starts WeChat authorization through the WeChat SDK: it creates an IWXAPI for the app id,
 * registers it and sends a SendAuth request carrying the given state. If the WeChat client is not
 * installed, it shows a toast and sends nothing.
 */
package com.obdera.frame.wechat;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信登录第一步：向微信请求授权，结果回到 wxapi.WXEntryActivity（state 原样带回）
 */
public class WeChatLogin {
    private final Context context;
    private final String appId;

    public WeChatLogin(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /**
     * @param state 回调时据此区分登录（"login"）与绑定
     */
    public void sendAuth(String state) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        api.sendReq(req);
    }
}
