/*
 * Holds the parsed response of a question swap request; Gson fills the private fields by name, the
 * class exposes them read-only, and quesList reuses HomeworkQuestionsBean's question type.
 */
package com.obdera.jmlpalmtop.second.module;

import java.util.List;

/**
 * 换题的结果：{"code":1, msg, isLastQues (1 这个知识点没有别的题可换), totalMinute (换题后的建议用时),
 * quesList:[换上的题]}
 */
public class ChangeQuestionResultBean {

    private int code;
    private String msg;
    private int isLastQues;
    private int totalMinute;
    private List<HomeworkQuestionsBean.QuestionListBean> quesList;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getIsLastQues() {
        return isLastQues;
    }

    public int getTotalMinute() {
        return totalMinute;
    }

    public List<HomeworkQuestionsBean.QuestionListBean> getQuesList() {
        return quesList;
    }
}
