/*
 * Holds one task-result response as Gson fills it: a status code and message, submitted and
 * expected head counts, and one ResultEntity per student. TaskResultListFragment treats code "1"
 * as success, copies resultList into its own list and posts the whole object on to its listeners.
 */
package com.obdera.jmlpalmtop.prepare.entity.gson;

import java.io.Serializable;
import java.util.List;

/**
 * 一个任务的学生回答（Gson 解析）：{"code","stuNum"(已提交人数),"totalStuNum"(应提交人数),
 * "resultList":[{"userID","userName","className","isSubmit","content","submitTime"}]}
 */
public class GsonGetTaskResultList implements Serializable {

    private String code;
    private String msg;
    /**
     * Both counts stay strings as received and nothing here parses them, so a reader that converts
     * them must handle null or non-numeric text.
     */
    private String stuNum;
    private String totalStuNum;
    private List<ResultEntity> resultList;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getStuNum() {
        return stuNum;
    }

    public String getTotalStuNum() {
        return totalStuNum;
    }

    public List<ResultEntity> getResultList() {
        return resultList;
    }

    public static class ResultEntity implements Serializable {
        /**
         * userID has no getter, so Gson fills it but nothing can read it through this class.
         */
        private String userID;
        private String userName;
        private String className;
        /**
         * The result list shows the answer and time only when this is exactly "1". Any other
         * value, including null, is shown as not submitted.
         */
        private String isSubmit;
        private String content;
        private String submitTime;

        public String getUserName() {
            return userName;
        }

        public String getClassName() {
            return className;
        }

        public String getIsSubmit() {
            return isSubmit;
        }

        public String getContent() {
            return content;
        }

        public String getSubmitTime() {
            return submitTime;
        }
    }
}
