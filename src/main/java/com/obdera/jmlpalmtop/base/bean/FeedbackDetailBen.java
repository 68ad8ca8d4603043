/*
 * Response holder for one feedback thread: a status code, a message, and the list of question and
 * reply entries. Each entry can also carry answer images that are set after parsing.
 */
package com.obdera.jmlpalmtop.base.bean;

import java.util.List;

/**
 * 一条反馈的详情（FEEDBACK_DETAIL）：提问与回复的记录
 */
public class FeedbackDetailBen {

    private int code;
    private String msg;
    private List<FeedbackDetailBean> feedbackDetail;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<FeedbackDetailBean> getFeedbackDetail() {
        return feedbackDetail;
    }

    /**
     * One entry of the thread: content and img describe the question, and dealResult holds the
     * reply, which may be empty.
     */
    public static class FeedbackDetailBean {
        /** 提问内容（html） */
        private String content;
        /** 提问里的图片（html 的 img） */
        private String img;
        private String createTime;
        /** 处理结果（html），没有时为空 */
        private String dealResult;
        /** 从处理结果里抽出的图片地址 */
        private transient List<String> answerImages;

        public String getContent() {
            return content;
        }

        public String getImg() {
            // Returns an empty string instead of null, so callers can pass the image HTML on
            // without a null check.
            return img == null ? "" : img;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDealResult() {
            return dealResult;
        }

        public void setDealResult(String dealResult) {
            this.dealResult = dealResult;
        }

        public List<String> getAnswerImages() {
            return answerImages;
        }

        /**
         * Gson skips transient fields by default, so answerImages stays null after parsing until
         * this is called.
         */
        public void setAnswerImages(List<String> answerImages) {
            this.answerImages = answerImages;
        }
    }
}
