// Stand-in for the live-class SDK's QuestionnaireStatisInfo (com.bokecc.sdk.mobile.live.pojo); the app only passes it on.
package com.bokecc.sdk.mobile.live.pojo;

public class QuestionnaireStatisInfo {
    private String id;

    public QuestionnaireStatisInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
