/*
 * Plain response holder filled by Gson from the server's code and msg fields.
 */
package com.obdera.jmlpalmtop.second.api;

/**
 * 服务器的一般应答：code 1 成功，msg 是说明
 */
public class BaseBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
