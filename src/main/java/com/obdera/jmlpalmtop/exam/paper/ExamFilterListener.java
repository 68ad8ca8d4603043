package com.obdera.jmlpalmtop.exam.paper;

/**
 * 题目筛选弹窗的选择回调：选中一项时先给出它的来源编号，再给出它的名称（用作标题）
 */
public interface ExamFilterListener {

    /** 选中项的名称 */
    void onFilterTitle(String title);

    /** 选中项的来源编号，"0" 为全部 */
    void onFilterSource(String sourceId);
}
