/*
 * Gson target for the order reply; the fields are matched by name from the JSON and all are kept
 * as strings.
 */
package com.obdera.jmlpalmtop.pay.bean;

/**
 * 订单（购买直播等时服务器生成）：code 为 "1" 时成功
 */
public class OrderInfo {
    public String code;
    public String msg;
    public String orderID;
    public String courseID;
    /** 所购的名称（如直播课名） */
    public String name;
    public String price;
    public String createTime;
}
