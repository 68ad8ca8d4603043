/*
 * A read-only holder for a device-list response with no setters, so its values come from whatever
 * deserializes into these private fields.
 */
package com.obdera.jmlpalmtop.phone.entity;

import java.util.List;

/**
 * 已绑定设备列表（DEVICELIST 的返回）：{"code","msg","deviceList":[{"id","mname","stat"}]}
 */
public class DeviceBean {

    private String code;
    private String msg;
    private List<DeviceListBean> deviceList;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DeviceListBean> getDeviceList() {
        return deviceList;
    }

    /**
     * One entry of deviceList; like the outer class it has only getters, and every value, stat
     * included, is a string.
     */
    public static class DeviceListBean {
        private String id;
        private String mname;
        /** "1"：当前登录所在的设备 */
        private String stat;

        public String getId() {
            return id;
        }

        public String getMname() {
            return mname;
        }

        public String getStat() {
            return stat;
        }
    }
}
