/*
 * Gson target for a course list: the top object holds courseList, each course holds its ids, name,
 * image and classList, and each class holds an id and a name.
 */
package com.obdera.jmlpalmtop.prepare.entity.gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 课程列表（Gson 解析，键名同 GsonSimpleCourse，另带班级）：{"courseList":[{"courseID","courseName","CwareID","CwID","classList":[{"classID","className"}]}]}
 */
public class GsonCourse {

    private ArrayList<CourseListEntity> courseList;

    /**
     * Null when the JSON has no courseList key, since Gson leaves a missing field unset.
     */
    public ArrayList<CourseListEntity> getCourseList() {
        return courseList;
    }

    /**
     * Serializable, so a chosen course with its classes can go into an Intent extra or a Bundle.
     */
    public static class CourseListEntity implements Serializable {
        private String courseID;
        private String courseName;
        /**
         * CwareID and CwID keep their capital first letters because, by default, Gson matches
         * field names to JSON keys exactly.
         */
        private String CwareID;
        private String CwID;
        private String cwareImg;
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

        public String getCwareImg() {
            return cwareImg;
        }

        public ArrayList<ClassListEntity> getClassList() {
            return classList;
        }

        public static class ClassListEntity implements Serializable {
            private String classID;
            private String className;

            public String getClassID() {
                return classID;
            }

            public String getClassName() {
                return className;
            }

            /**
             * 班级的一节课
             */
            public static class LessonListEntity implements Serializable {
                private String lessonIndex;

                public String getLessonIndex() {
                    return lessonIndex;
                }
            }
        }
    }
}
