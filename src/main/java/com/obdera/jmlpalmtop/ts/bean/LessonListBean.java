/*
 * Plain serializable holder with public fields. LessonListAdapter reads cwList, the names and
 * boardID, and writes a LessonDetail and its teaClassList out as JSON with Gson.
 */
package com.obdera.jmlpalmtop.ts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 课程列表（服务器 USER_INFO / 课程列表接口的返回）：code 为 "1" 时 cwList 是教师所教（学生所学）的课程，
 * 每门课带它的课件、答疑板和上课的班级
 */
public class LessonListBean implements Serializable {

    public String code;
    public String msg;
    public List<LessonDetail> cwList;

    public static class LessonDetail implements Serializable {
        public String courseID;
        public String courseName;
        public String cwId;
        public String cwName;
        public String cwareId;
        public String cwImg;
        public String teacherName;
        public String boardID;
        public String schoolID;
        /**
         * May be null; LessonListAdapter checks for that before listing the class names.
         */
        public List<ClassDetail> teaClassList;

        public String getBoardID() {
            return boardID;
        }

        public static class ClassDetail implements Serializable {
            public String classID;
            public String className;
        }
    }
}
