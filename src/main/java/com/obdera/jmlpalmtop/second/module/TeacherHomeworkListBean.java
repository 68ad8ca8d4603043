/*
 * Holds a teacher's homework for one course and class, grouped by chapter. Each chapter carries
 * its list of HomeworkItem entries with publish state, open and close times and completion counts.
 * Every field is read-only after the object is built.
 */
package com.obdera.jmlpalmtop.second.module;

import java.util.List;

/**
 * 老师在一门课程、一个班级下布置的作业，按章节分组：
 * {"code":"1","chapterList":[{chapterID, chapterName, cwareID, workList:[{workID, workName, paperID, classID,
 * className, flag, isIssue, openDate, closeDate, finishCount, totalCount}]}]}
 */
public class TeacherHomeworkListBean {

    /**
     * A String here, unlike the int code in the other beans, so success checks must compare
     * against "1" as text.
     */
    private String code;
    private String msg;
    private List<ChapterItem> chapterList;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<ChapterItem> getChapterList() {
        return chapterList;
    }

    public static class ChapterItem {
        private String chapterID;
        private String chapterName;
        /**
         * Kept per chapter next to chapterID; a caller that needs this ID for a chapter takes it
         * from here.
         */
        private String cwareID;
        private List<HomeworkItem> workList;

        public String getChapterID() {
            return chapterID;
        }

        public String getChapterName() {
            return chapterName;
        }

        public String getCwareID() {
            return cwareID;
        }

        public List<HomeworkItem> getWorkList() {
            return workList;
        }
    }

    /**
     * 一份作业。flag：0 已保存未发布，1 已发布，2 待设置发布时间；isIssue：1 已有学生作答
     */
    public static class HomeworkItem {
        private int workID;
        private String workName;
        /**
         * Separate from workID; callers that need paper data use this ID rather than the
         * homework's own.
         */
        private int paperID;
        private int classID;
        private String className;
        /**
         * Publish state as described in the class comment: 0 saved, 1 published, 2 waiting for a
         * publish time.
         */
        private int flag;
        /**
         * 1 once a student has answered, separate from flag, so a published homework can still
         * have no answers.
         */
        private int isIssue;
        /**
         * Open and close times are kept as the server's strings; callers must parse them for any
         * comparison.
         */
        private String openDate;
        private String closeDate;
        /**
         * Together with totalCount these give a ratio, for example 18 of 30 students finished.
         */
        private int finishCount;
        private int totalCount;

        public int getWorkID() {
            return workID;
        }

        public String getWorkName() {
            return workName;
        }

        public int getPaperID() {
            return paperID;
        }

        public int getClassID() {
            return classID;
        }

        public String getClassName() {
            return className;
        }

        public int getFlag() {
            return flag;
        }

        public int getIsIssue() {
            return isIssue;
        }

        public String getOpenDate() {
            return openDate;
        }

        public String getCloseDate() {
            return closeDate;
        }

        public int getFinishCount() {
            return finishCount;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
