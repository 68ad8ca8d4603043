// Stand-in for the live-class SDK's answer to a question (com.bokecc.sdk.mobile.live.pojo.Answer).
package com.bokecc.sdk.mobile.live.pojo;

public class Answer {
    private String questionId;
    private String content;
    private String answerUserName;

    public Answer(String questionId, String content, String answerUserName) {
        this.questionId = questionId;
        this.content = content;
        this.answerUserName = answerUserName;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getContent() {
        return content;
    }

    public String getAnswerUserName() {
        return answerUserName;
    }
}
