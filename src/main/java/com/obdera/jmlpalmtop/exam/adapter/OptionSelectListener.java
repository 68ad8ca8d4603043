/*
 * Callback that passes the adapter, the question and the chosen option's index in one call.
 */
package com.obdera.jmlpalmtop.exam.adapter;

import com.obdera.jmlpalmtop.homework.adapter.OptionAdapter;
import com.obdera.jmlpalmtop.homework.entity.Question;

/**
 * 选项列表里点选了一个选项（index 为选项序号）
 */
public interface OptionSelectListener {

    void onOptionClick(OptionAdapter adapter, Question question, int index);
}
