package com.obdera.jmlpalmtop.bill.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Description : 一家公司一个月的票据，按类别分组（服务器 BILL_DETAIL 的返回）
 */

public class BillDetailBean {
    public String code;
    public String msg;
    public List<Bill> noPlanList;//未整理
    public List<Bill> saleList;//销售
    public List<Bill> buyList;//采购
    public List<Bill> costList;//费用
    public List<Bill> accountList;//收款
    public List<Bill> payList;//付款
    public List<Bill> tranList;//转账
    public List<Bill> monthList;//月末事项
    public List<Bill> primeList;//成本
    public List<Bill> salaryList;//工资

    /**
     * 单张票据：编号、图片地址与备注
     */
    public static class Bill implements Serializable {
        public String billID;
        public String billURL;
        public String billMark;
    }
}
