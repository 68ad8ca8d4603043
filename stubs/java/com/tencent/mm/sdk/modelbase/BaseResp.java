// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had here: no real WeChat, no real auth.
// A response WeChat would hand back to the app's IWXAPIEventHandler (here only a test does so).
package com.tencent.mm.sdk.modelbase;

import java.io.Serializable;

public abstract class BaseResp implements Serializable {

    /** The outcomes a response reports in errCode. */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    public int errCode;

    /** The ConstantsAPI command this response answers. */
    public abstract int getType();
}
