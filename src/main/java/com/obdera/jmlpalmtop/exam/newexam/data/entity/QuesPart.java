/*
 * Serializable holder for one question-type group, filled and read only through plain setters and
 * getters, with no validation or derived values.
 */
package com.obdera.jmlpalmtop.exam.newexam.data.entity;

import com.obdera.jmlpalmtop.homework.entity.QuestionArray;

import java.io.Serializable;
import java.util.List;

/**
 * 答题卡的一个题型分组：题型名、每题分数、题数（及其题目位置信息）
 */
public class QuesPart implements Serializable {

    private String name;
    /**
     * Per-question score as a float, so fractional values such as 0.5 are kept.
     */
    private float score;
    /**
     * Stored separately from questionArrays; nothing here keeps this count equal to the list size.
     */
    private int questionCount;
    private List<QuestionArray> questionArrays;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public List<QuestionArray> getQuestionArrays() {
        return questionArrays;
    }

    public void setQuestionArrays(List<QuestionArray> questionArrays) {
        this.questionArrays = questionArrays;
    }
}
