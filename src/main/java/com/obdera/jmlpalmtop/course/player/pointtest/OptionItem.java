/*
 * Holds one answer option: its letter value and content, both fixed at construction, and a state
 * that starts at 0 and that the option list reads to highlight the row.
 */
package com.obdera.jmlpalmtop.course.player.pointtest;

/**
 * 题目的一个选项。状态：0未选 3选中
 */
public class OptionItem {

    private String value;// 选项值，如"A"
    private String content;// 选项内容
    private int state;

    public OptionItem(String value, String content) {
        this.value = value;
        this.content = content;
    }

    public String getValue() {
        return value;
    }

    public String getContent() {
        return content;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
