/*
 * Subclass that exposes sendAuth under the name login; the state argument works the same way.
 */
package com.obdera.frame.wechat;

import android.content.Context;

/**
 * 微信登录（见 WeChatLogin）
 */
public class WxLogin extends WeChatLogin {

    public WxLogin(Context context, String appId) {
        super(context, appId);
    }

    public void login(String state) {
        sendAuth(state);
    }
}
