/*
 * Wraps a list of course rows, each holding five String values: cwareImg, CwID, CwareID, courseID
 * and courseName. They are set and read only through plain accessors, with no checks.
 */
package com.obdera.jmlpalmtop.prepare.entity.gson;

import java.io.Serializable;
import java.util.List;

public class GsonSimpleCourse implements Serializable {


    private List<CourseListEntity> courseList;


    public void setCourseList(List<CourseListEntity> courseList) {
        this.courseList = courseList;
    }

    public List<CourseListEntity> getCourseList() {
        return courseList;
    }

    /**
     * Static and Serializable, so rows serialize together with the outer list and need no outer
     * instance.
     */
    public static class CourseListEntity implements Serializable {
        private String cwareImg;
        /**
         * CwID and CwareID keep a leading capital letter, while their setters take lowercase
         * parameters and assign through this. Renaming one of these fields means updating its
         * getter and setter together.
         */
        private String CwID;
        private String CwareID;
        private String courseID;
        private String courseName;

        public String getCwID() {
            return CwID;
        }

        public void setCwID(String cwID) {
            this.CwID = cwID;
        }

        public String getCwareID() {
            return CwareID;
        }

        public void setCwareID(String cwareID) {
            this.CwareID = cwareID;
        }

        public void setCwareImg(String cwareImg) {
            this.cwareImg = cwareImg;
        }


        public void setCourseID(String courseID) {
            this.courseID = courseID;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getCwareImg() {
            return cwareImg;
        }

        public String getCourseID() {
            return courseID;
        }

        public String getCourseName() {
            return courseName;
        }


    }
}
