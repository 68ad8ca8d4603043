// Stand-in for the live-class SDK's login callback (com.bokecc.sdk.mobile.live.DWLiveLoginListener).
package com.bokecc.sdk.mobile.live;

public interface DWLiveLoginListener {

    void onLogin();

    void onException(Exception e);
}
