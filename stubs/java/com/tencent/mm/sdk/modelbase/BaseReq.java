// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had here: no real WeChat, no real auth.
// A request the app hands to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

import java.io.Serializable;

public abstract class BaseReq implements Serializable {

    /** The ConstantsAPI command this request is. */
    public abstract int getType();
}
