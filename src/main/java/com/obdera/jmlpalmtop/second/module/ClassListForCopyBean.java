/*
 * Gson target for the list of classes a homework can be copied to; its fields are read-only and
 * filled by name from the response JSON.
 */
package com.obdera.jmlpalmtop.second.module;

import java.util.List;

/**
 * 一份作业可以复制到的班级（老师在这门课下的全部班级）：{"code":"1","classList":[{classID, className}]}
 */
public class ClassListForCopyBean {

    /**
     * Kept as a string, which matches the presenter's text comparison of code with "1".
     */
    private String code;
    private String msg;
    private List<ClassListBean> classList;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<ClassListBean> getClassList() {
        return classList;
    }

    public static class ClassListBean {
        private int classID;
        private String className;

        public int getClassID() {
            return classID;
        }

        public String getClassName() {
            return className;
        }
    }
}
