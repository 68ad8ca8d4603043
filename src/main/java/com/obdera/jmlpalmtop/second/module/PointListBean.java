/*
 * Holds a course's chapters and the knowledge points under each chapter, in the JSON shape shown
 * in the class comment. Only read access is exposed.
 */
package com.obdera.jmlpalmtop.second.module;

import java.util.List;

/**
 * 课程的章节和各章的知识点：{"code":1,"chapterList":[{chapterID, chapterName, pointList:[{pointID, pointName}]}]}
 */
public class PointListBean {

    /**
     * Integer status; the class comment shows 1 for a normal reply.
     */
    private int code;
    private String msg;
    private List<ChapterBean> chapterList;

    public int getCode() {
        return code;
    }

    public List<ChapterBean> getChapterList() {
        return chapterList;
    }

    public static class ChapterBean {
        /**
         * Chapter and point IDs are strings here, so compare them with equals rather than ==.
         */
        private String chapterID;
        private String chapterName;
        private List<PointBean> pointList;

        public String getChapterID() {
            return chapterID;
        }

        public String getChapterName() {
            return chapterName;
        }

        public List<PointBean> getPointList() {
            return pointList;
        }
    }

    public static class PointBean {
        private String pointID;
        private String pointName;

        public String getPointID() {
            return pointID;
        }

        public String getPointName() {
            return pointName;
        }
    }
}
