// Stand-in for the live-class SDK's QuestionnaireInfo (com.bokecc.sdk.mobile.live.pojo); the app only passes it on.
package com.bokecc.sdk.mobile.live.pojo;

public class QuestionnaireInfo {
    private String id;

    public QuestionnaireInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
