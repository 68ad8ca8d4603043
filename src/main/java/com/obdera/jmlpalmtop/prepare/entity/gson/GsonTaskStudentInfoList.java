/*
 * Carries a code String and a list of StudentListEntity rows, each row holding seven String
 * values. Values are set and returned without conversion or validation. The list is stored and
 * returned by reference, so callers share it with this object.
 */
package com.obdera.jmlpalmtop.prepare.entity.gson;

import java.io.Serializable;
import java.util.List;

public class GsonTaskStudentInfoList implements Serializable {

    private String code;
    /**
     * Null until setStudentList is called, so a caller must check it before iterating.
     */
    private List<StudentListEntity> studentList;

    public void setCode(String code) {
        this.code = code;
    }

    public void setStudentList(List<StudentListEntity> studentList) {
        this.studentList = studentList;
    }

    public String getCode() {
        return code;
    }

    public List<StudentListEntity> getStudentList() {
        return studentList;
    }

    /**
     * Implements Serializable, like the outer class, so a GsonTaskStudentInfoList can be
     * Java-serialized whatever studentList holds.
     */
    public static class StudentListEntity implements Serializable {

        private String studentID;
        private String className;
        private String iconurl;
        /**
         * isJoin is a String, so any yes/no test compares text rather than a boolean.
         */
        private String isJoin;
        private String classID;
        private String fullname;
        /**
         * Because the field is named getCoins, its accessors are getGetCoins and setGetCoins, and
         * callers must use that doubled prefix.
         */
        private String getCoins;

        public String getGetCoins() {
            return getCoins;
        }

        public void setGetCoins(String getCoins) {
            this.getCoins = getCoins;
        }

        public void setStudentID(String studentID) {
            this.studentID = studentID;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setIconurl(String iconurl) {
            this.iconurl = iconurl;
        }

        public void setIsJoin(String isJoin) {
            this.isJoin = isJoin;
        }

        public void setClassID(String classID) {
            this.classID = classID;
        }

        public void setFullname(String fullname) {
            this.fullname = fullname;
        }

        public String getStudentID() {
            return studentID;
        }

        public String getClassName() {
            return className;
        }

        public String getIconurl() {
            return iconurl;
        }

        public String getIsJoin() {
            return isJoin;
        }

        public String getClassID() {
            return classID;
        }

        public String getFullname() {
            return fullname;
        }
    }
}
