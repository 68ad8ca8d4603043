/*
 * Plain holder for one stored verification record. CheckPhoneManager fills it after a successful
 * send, and PhoneVerifyStore.query fills it back from database rows.
 */
package com.obdera.jmlpalmtop.phone.checkphone.data;

/**
 * 本地记下的一条短信验证码：手机号、服务器给的加密验证码、过期时间（毫秒数字符串）
 */
public class PhoneVerifyInfo {

    private String phone;
    private String code;
    private String expireTime;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }
}
