// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had here: no real WeChat, no real auth.
// Written from this app's callers: the command types a request or response carries.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
}
