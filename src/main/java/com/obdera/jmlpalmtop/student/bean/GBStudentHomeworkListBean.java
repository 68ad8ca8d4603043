/*
 * Response shape for a student's homework list: a status code and message, a site course ID, and
 * Work entries that each carry their own class list. It has only public fields and no methods;
 * Work and Class are inner, non-static classes.
 */
package com.obdera.jmlpalmtop.student.bean;

import java.util.List;

public class GBStudentHomeworkListBean {

    public int code;
    public String msg;
    public String siteCourseID;
    public List<Work> workList;

    public  class Work {

        public String cwID;
        public String closeDate;
        public String openDate;
        public int flag;
        public int quesNum;
        public String rightRate;
        public String spendTime;
        public String workName;
        public int isRecord;
        public int workID;
        public List<Class> classList;
        public int paperID;
        public String siteCourseID;
        public int isRead;
        public int showAnswer;

        public  class Class {

            public String className;
            public int classID;
        }
    }
}
