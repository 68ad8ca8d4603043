// Stand-in for the live-class SDK's PracticeStatisInfo (com.bokecc.sdk.mobile.live.pojo); the app only passes it on.
package com.bokecc.sdk.mobile.live.pojo;

public class PracticeStatisInfo {
    private String id;

    public PracticeStatisInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
