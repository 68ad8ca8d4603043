/*
 * Pairs one question with the answers added to it, kept in the order addAnswer receives them.
 */
package com.obdera.webcastgb.livemodule.live.qa.model;

import com.bokecc.sdk.mobile.live.pojo.Answer;
import com.bokecc.sdk.mobile.live.pojo.Question;

import java.util.ArrayList;

/**
 * 问答记录。
 *
 */
public class QuestionRecord {

    private Question question;

    private ArrayList<Answer> answers = new ArrayList<>();

    public QuestionRecord(Question question) {
        this.question = question;
    }

    public void addAnswer(Answer answer) {
        answers.add(answer);
    }

    public Question getQuestion() {
        return question;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this record.
     */
    public ArrayList<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(ArrayList<Answer> answers) {
        this.answers = answers;
    }
}
