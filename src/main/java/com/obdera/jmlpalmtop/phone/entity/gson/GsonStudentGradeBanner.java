/*
 * Serializable holder for a response made of a message, a code and a list of per-course entries;
 * it only holds values, with plain getters and setters and no checks or conversion.
 */
package com.obdera.jmlpalmtop.phone.entity.gson;

import java.io.Serializable;
import java.util.List;

public class GsonStudentGradeBanner implements Serializable {

    private String msg;
    private String code;
    /**
     * Null until set, so code that iterates it has to handle a missing list.
     */
    private List<CourseCoinsListBean> courseCoinsList;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<CourseCoinsListBean> getCourseCoinsList() {
        return courseCoinsList;
    }

    public void setCourseCoinsList(List<CourseCoinsListBean> courseCoinsList) {
        this.courseCoinsList = courseCoinsList;
    }

    /**
     * One course entry; every field except updateTime is a String, so counts, ranks and coins
     * arrive as text and need parsing before arithmetic.
     */
    public static class CourseCoinsListBean {
            private String classNum;// "班级人数",
            private String cwName;// "课程名称",
            private String classRank;// "班级排名",
            private String courseID;// "课程id",
            /**
             * Primitive long, so it reads 0 when never set, whereas the String fields read null.
             */
            private long updateTime;
            private String cwID;// "课件id",
            /**
             * totalCoins : 资源金币
             */
            private String totalCoins;
             /**
              * Held separately from cwID, with no code linking the two; each has its own getter
              * and setter.
              */
             private String cwareID;// 课件id

        public String getClassNum() {
            return classNum;
        }

        public void setClassNum(String classNum) {
            this.classNum = classNum;
        }

        public String getCwName() {
            return cwName;
        }

        public void setCwName(String cwName) {
            this.cwName = cwName;
        }

        public String getClassRank() {
            return classRank;
        }

        public void setClassRank(String classRank) {
            this.classRank = classRank;
        }

        public String getCourseID() {
            return courseID;
        }

        public void setCourseID(String courseID) {
            this.courseID = courseID;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public String getCwID() {
            return cwID;
        }

        public void setCwID(String cwID) {
            this.cwID = cwID;
        }

        /**
         * Returns the text as stored; a value such as "120" must be parsed before coins can be
         * summed.
         */
        public String getTotalCoins() {
            return totalCoins;
        }

        public void setTotalCoins(String totalCoins) {
            this.totalCoins = totalCoins;
        }

        public String getCwareID() {
            return cwareID;
        }

        public void setCwareID(String cwareID) {
            this.cwareID = cwareID;
        }
    }
}
