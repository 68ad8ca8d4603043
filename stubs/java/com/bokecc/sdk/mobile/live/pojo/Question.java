// Stand-in for the live-class SDK's question (com.bokecc.sdk.mobile.live.pojo.Question).
package com.bokecc.sdk.mobile.live.pojo;

public class Question {
    private String id;
    private String content;
    private String questionUserId;
    private String questionUserName;

    public Question(String id, String content, String questionUserId, String questionUserName) {
        this.id = id;
        this.content = content;
        this.questionUserId = questionUserId;
        this.questionUserName = questionUserName;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getQuestionUserId() {
        return questionUserId;
    }

    public String getQuestionUserName() {
        return questionUserName;
    }
}
