/*
 * Flat holder of one question-and-answer item's identifiers and flags, all kept as strings in
 * public fields with no behaviour.
 */
package com.obdera.jmlpalmtop.ts.bean;

/**
 * 老师待办里一条问答的详情（TsTaskPresenter.loadFaqDetail 的返回）：问答、答疑板、主题、试题、提问人、是否已回答
 */
public class TeaPendItemFaq {

    public String code;
    public String faqID;
    public String boardID;
    public String topicID;
    public String questionID;
    /** 提问人 */
    public String faqer;
    public String isAnswer;
    public String faqFlag;
}
