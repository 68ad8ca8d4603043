/*
 * Response holder for the company list: a String code and message, plus one Serializable Company
 * per company and month with its bill count.
 */
package com.obdera.jmlpalmtop.bill.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Description : 用户可整理票据的公司列表（服务器 BILL_COMPANY_LIST 的返回）
 */

public class CompanyListBean {
    public String code;
    public String msg;
    public List<Company> companyList;

    /**
     * 一家公司某年某月的票据
     */
    public static class Company implements Serializable {
        public String companyID;
        public String companyName;
        public String year;
        public String month;
        /**
         * billNum is an int, so a missing count parses as 0.
         */
        public int billNum;
    }
}
