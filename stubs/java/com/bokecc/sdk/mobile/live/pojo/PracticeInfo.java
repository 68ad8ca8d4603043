// Stand-in for the live-class SDK's in-class practice (com.bokecc.sdk.mobile.live.pojo.PracticeInfo).
package com.bokecc.sdk.mobile.live.pojo;

public class PracticeInfo {
    private String id;
    private boolean answered;

    public PracticeInfo(String id, boolean answered) {
        this.id = id;
        this.answered = answered;
    }

    public String getId() {
        return id;
    }

    public boolean isAnswered() {
        return answered;
    }
}
