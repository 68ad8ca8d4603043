/*
 * Models the response of a student's own FAQ list: a code plus a list of entries filled from JSON
 * by field name. Only content, askImgs, armPath and showPoint have setters. Code that displays an
 * entry can therefore rewrite content and keep the extracted images, voice path and expand flag on
 * the same object.
 */
package com.obdera.jmlpalmtop.second.module;

import java.util.List;

/**
 * 学生自己的答疑列表（FAQ_MY_LIST）：code 1 成功
 */
public class FaqListItemBean {

    private int code;
    private List<FaqListBean> faqList;

    public int getCode() {
        return code;
    }

    public List<FaqListBean> getFaqList() {
        return faqList;
    }

    /**
     * 一条答疑：faqFlag 0 为针对试题（questionID），pointID 非空且不为 "0" 为针对知识点；isAnswer 1 已回答。
     * askImgs、armPath、showPoint 是显示时从内容里取出的图片、语音与知识点的展开状态
     */
    public static class FaqListBean {
        private int faqID;
        private String boardID;
        private String boardName;
        private String topicID;
        private int faqFlag;
        private String questionID;
        private int isAnswer;
        private String title;
        private String content;
        private String createTime;
        /**
         * A string, so a missing point can show up as null, empty or "0"; each of these means the
         * entry is not about a knowledge point.
         */
        private String pointID;
        private String pointName;
        private List<String> askImgs;
        private String armPath;
        private boolean showPoint;

        public int getFaqID() {
            return faqID;
        }

        public String getBoardID() {
            return boardID;
        }

        public String getBoardName() {
            return boardName;
        }

        public String getTopicID() {
            return topicID;
        }

        public int getFaqFlag() {
            return faqFlag;
        }

        public String getQuestionID() {
            return questionID;
        }

        public int getIsAnswer() {
            return isAnswer;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        /**
         * Overwrites the parsed content in place; every later getContent returns the replaced
         * text, not the server's.
         */
        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getPointID() {
            return pointID;
        }

        public String getPointName() {
            return pointName;
        }

        public List<String> getAskImgs() {
            return askImgs;
        }

        public void setAskImgs(List<String> askImgs) {
            // Stored by reference as given; the list is not copied.
            this.askImgs = askImgs;
        }

        public String getArmPath() {
            return armPath;
        }

        public void setArmPath(String armPath) {
            this.armPath = armPath;
        }

        public boolean isShowPoint() {
            return showPoint;
        }

        /**
         * The flag lives on the item object, so it lasts while that object is reused and starts
         * false again whenever the list is parsed anew.
         */
        public void setShowPoint(boolean showPoint) {
            this.showPoint = showPoint;
        }
    }
}
