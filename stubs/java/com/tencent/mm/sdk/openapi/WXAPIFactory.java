// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had here: no real WeChat, no real auth.
// The API counts as installed; sendReq only keeps the request in SENT (nothing leaves the device and no code
// comes back by itself). handleIntent passes on a response put in the intent under EXTRA_RESP: that is how a
// test plays WeChat's answer (e.g. a SendAuth.Resp whose code names an account of the server stand-in).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {

    /** Intent extra (a BaseResp) that handleIntent hands to the handler's onResp. */
    public static final String EXTRA_RESP = "wxapi_stand_in_resp";

    /** The requests sendReq was given, oldest first. */
    public static final List<BaseReq> SENT = new CopyOnWriteArrayList<BaseReq>();

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi();
    }

    private static final class StandInApi implements IWXAPI {
        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null) {
                return false;
            }
            SENT.add(req);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null) {
                return false;
            }
            Object resp = intent.getSerializableExtra(EXTRA_RESP);
            if (!(resp instanceof BaseResp)) {
                return false;
            }
            handler.onResp((BaseResp) resp);
            return true;
        }
    }
}
