// Stand-in for the live-class SDK's PracticeSubmitResultInfo (com.bokecc.sdk.mobile.live.pojo); the app only passes it on.
package com.bokecc.sdk.mobile.live.pojo;

public class PracticeSubmitResultInfo {
    private String id;

    public PracticeSubmitResultInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
