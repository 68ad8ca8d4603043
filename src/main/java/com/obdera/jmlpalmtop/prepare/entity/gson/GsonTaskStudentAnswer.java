/*
 * Flat Serializable record of seven String values: msg, code, className, content, classID,
 * recordDate and fullname. They are stored and returned exactly as given, with no conversion or
 * validation.
 */
package com.obdera.jmlpalmtop.prepare.entity.gson;

import java.io.Serializable;

public class GsonTaskStudentAnswer implements Serializable {

    private String msg;
    /**
     * code is a String here, whereas IBoxContent and ResTaskConCntBean hold an int code. Any
     * status test on this class therefore compares text.
     */
    private String code;
    private String className;
    private String content;
    private String classID;

    /**
     * recordDate is raw text; nothing here parses it or checks its format.
     */
    private String recordDate;
    private String fullname;

    public void setContent(String content) {
        this.content = content;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getContent() {
        return content;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public String getClassID() {
        return classID;
    }

    public String getCode() {
        return code;
    }

    public String getClassName() {
        return className;
    }

    public String getMsg() {
        return msg;
    }

    public String getFullname() {
        return fullname;
    }
}
