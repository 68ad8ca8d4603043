/*
 * Serializable poll question holding a title, an int type, an index and a list of Option objects.
 */
package com.obdera.jmlpalmtop.prepare.entity;

import com.obdera.jmlpalmtop.homework.entity.Option;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 投票问答的一道问题：题目、类型（1 单选，2 多选）、序号和选项
 */
public class Question implements Serializable {

    private String title;
    private int type;
    private int index;
    /**
     * Starts as an empty list, so getOptions is not null unless setOptions is given null;
     * getOptions returns the stored list itself, so adding to it changes the question.
     */
    private List<Option> options = new ArrayList<Option>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }
}
