/*
 * Holds the three strings of one menu entry, set together by the constructor and kept as public
 * fields.
 */
package com.obdera.jmlpalmtop.ts.bean;

/**
 * 课程底部按钮弹出菜单的一项：图标、名称、编号（"1" 备课 … "9" 活动库）
 */
public class TeaCoursePopBean {

    public String icon;
    public String name;
    public String id;

    public TeaCoursePopBean(String icon, String name, String id) {
        this.icon = icon;
        this.name = name;
        this.id = id;
    }
}
