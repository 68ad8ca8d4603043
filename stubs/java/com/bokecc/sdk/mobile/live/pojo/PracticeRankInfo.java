// Stand-in for the live-class SDK's PracticeRankInfo (com.bokecc.sdk.mobile.live.pojo); the app only passes it on.
package com.bokecc.sdk.mobile.live.pojo;

public class PracticeRankInfo {
    private String id;

    public PracticeRankInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
