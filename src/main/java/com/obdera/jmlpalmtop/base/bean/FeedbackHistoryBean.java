/*
 * Response holder for the feedback history: code, msg, and a list of entries. Each entry carries
 * an ID, text, time, read flag and handling status, exposed through getters only, with no setters.
 */
package com.obdera.jmlpalmtop.base.bean;

import java.util.List;

/**
 * 反馈历史列表（FEEDBACK_HISTORY）：code 为 1 时 feedbackList 为当前用户提交过的反馈
 */
public class FeedbackHistoryBean {

    private int code;
    private String msg;
    private List<FeedbackListBean> feedbackList;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<FeedbackListBean> getFeedbackList() {
        return feedbackList;
    }

    public static class FeedbackListBean {
        /** 反馈编号，打开详情时传给 FeedbackDetailActivity */
        private String questionID;
        private String content;
        private String createTime;
        /** "0" 为有未读的回复 */
        private String isRead;
        /** 1 处理中，2 已处理，其它为待处理 */
        private int status;

        public String getQuestionID() {
            return questionID;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        /**
         * isRead is kept as a String, so compare it with "0" as text, not as a number.
         */
        public String getIsRead() {
            return isRead;
        }

        /**
         * Unlike isRead, status is an int, so a value missing from the JSON parses as 0, which
         * falls under pending.
         */
        public int getStatus() {
            return status;
        }
    }
}
