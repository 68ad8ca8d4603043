package com.obdera.jmlpalmtop.prepare.entity.gson;

import java.util.ArrayList;

/**
 * 课程列表（Gson 解析，键名同 GsonSimpleCourse，另带班级）：{"courseList":[{"courseID","courseName","CwareID","CwID","classList":[{"classID","className"}]}]}
 */
public class GsonCourse {

    private ArrayList<CourseListEntity> courseList;

    public ArrayList<CourseListEntity> getCourseList() {
        return courseList;
    }

    public static class CourseListEntity {
        private String courseID;
        private String courseName;
        private String CwareID;
        private String CwID;
        private ArrayList<ClassListEntity> classList;

        public String getCourseID() {
            return courseID;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getCwareID() {
            return CwareID;
        }

        public String getCwID() {
            return CwID;
        }

        public ArrayList<ClassListEntity> getClassList() {
            return classList;
        }

        public static class ClassListEntity {
            private String classID;
            private String className;

            public String getClassID() {
                return classID;
            }

            public String getClassName() {
                return className;
            }
        }
    }
}
