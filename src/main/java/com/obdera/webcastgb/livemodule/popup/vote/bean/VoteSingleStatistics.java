/*
 * Holds one option's share of a vote: how often it was chosen, its zero-based index, and the
 * percentage as text. With no setters, a new instance keeps count 0, option 0 and a null percent.
 */
package com.obdera.webcastgb.livemodule.popup.vote.bean;

import java.io.Serializable;

/**
 * 答题单个选项统计信息
 */
public class VoteSingleStatistics implements Serializable {
    private int count;//被选择次数
    private int option;//选项下标，从0开始
    private String percent;//选择百分比

    public int getCount() {
        return count;
    }

    public int getOption() {
        return option;
    }

    public String getPercent() {
        return percent;
    }

    @Override
    public String toString() {
        return "VoteSingleStatisics{" +
                "count=" + count +
                ", option=" + option +
                ", percent='" + percent + '\'' +
                '}';
    }
}
