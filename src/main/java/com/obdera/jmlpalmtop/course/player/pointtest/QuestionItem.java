/*
 * Data holder for one question of a point test, with its type code, texts, correct answer, scores
 * and option list.
 */
package com.obdera.jmlpalmtop.course.player.pointtest;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识点测试的一道题。题型：1单选 2多选 3判断 4简答 5材料
 */
public class QuestionItem {

    private String id;
    /**
     * One of the type codes listed in the class comment, stored as a plain int with no range
     * check.
     */
    private int type;
    private String title;// 题目
    private String parentTitle;// 材料题的题干标题
    private String parentContent;// 材料题的题干
    private String answer;// 正确答案（选项值连起来，如"AB"）
    private String analysis;// 解析
    private float fullScore;// 满分
    private float partScore;// 多选题每个选对的选项的得分
    /**
     * Starts as an empty list, so getOptions returns null only after setOptions(null); the list
     * itself is returned, so callers that add to it change this question.
     */
    private List<OptionItem> options = new ArrayList<OptionItem>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    public String getParentContent() {
        return parentContent;
    }

    public void setParentContent(String parentContent) {
        this.parentContent = parentContent;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public float getFullScore() {
        return fullScore;
    }

    public void setFullScore(float fullScore) {
        this.fullScore = fullScore;
    }

    public float getPartScore() {
        return partScore;
    }

    public void setPartScore(float partScore) {
        this.partScore = partScore;
    }

    public List<OptionItem> getOptions() {
        return options;
    }

    /**
     * Replaces the list reference rather than copying the elements.
     */
    public void setOptions(List<OptionItem> options) {
        this.options = options;
    }
}
