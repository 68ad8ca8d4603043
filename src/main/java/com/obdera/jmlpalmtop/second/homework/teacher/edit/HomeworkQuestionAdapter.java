/*
 * Adapter for one question-type part on the homework edit screen. It renders each question with
 * its overall number, content as HTML, and score. When editable, taps on a question's swap button
 * or score go to the listener with this part's index. showChangeResult and showScoreResult change
 * the list in place after a swap or a score edit and redraw it.
 */
package com.obdera.jmlpalmtop.second.homework.teacher.edit;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.second.module.ChangeQuestionResultBean;
import com.obdera.jmlpalmtop.second.module.HomeworkQuestionsBean;
import com.obdera.jmlpalmtop.util.JsonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 作业编辑页一个题型（一部分）的题目：题号、题干、分值，可编辑时每题可换题、改分值
 */
class HomeworkQuestionAdapter extends BaseQuestionAdapter<HomeworkQuestionsBean.QuestionListBean> {
    /**
     * Action codes sent to QuestionActionListener.onItemAction, which the edit screen checks to
     * choose the swap or score dialog.
     */
    static final int ACTION_CHANGE = 1;
    static final int ACTION_SCORE = 2;

    private int partIndex;
    /** 本部分第一题在整份作业里的序号（从 0 起） */
    private int startIndex;

    HomeworkQuestionAdapter(Context context, List<HomeworkQuestionsBean.QuestionListBean> data, int questionType,
                            ArrayList<Integer> selectedIds, QuestionActionListener listener, int partIndex, int startIndex) {
        super(context, data, questionType, selectedIds, listener);
        this.partIndex = partIndex;
        this.startIndex = startIndex;
    }

    /**
     * Linear search by question id. Returns -1 when absent, which the activity uses to find which
     * part holds a question.
     */
    int indexOf(int questionId) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getQuestionID() == questionId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, final HomeworkQuestionsBean.QuestionListBean item) {
        // The index is found by list lookup, not passed in, so the number and click index follow
        // the item's current place in mData.
        final int index = mData.indexOf(item);
        String content = TextUtils.isEmpty(item.getContent()) ? "" : item.getContent();
        // The number shown is startIndex+index+1. For example, startIndex 3 and index 0 give "4.
        // ". Null content shows only the number.
        helper.setText(R.id.tv_question_content, Html.fromHtml((startIndex + index + 1) + ". " + content));
        helper.setText(R.id.tv_question_score, JsonUtils.formatDouble(item.getScore()) + "分");
        View changeView = helper.getView(R.id.tv_change_question);
        changeView.setVisibility(editable ? View.VISIBLE : View.GONE);
        changeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(partIndex, index, ACTION_CHANGE, item);
            }
        });
        // A null listener makes the score plain text when not editable. The swap view is hidden
        // instead.
        helper.getView(R.id.tv_question_score).setOnClickListener(editable ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(partIndex, index, ACTION_SCORE, item);
            }
        } : null);
    }

    /** 换题成功：把这道题换成结果里的新题 */
    @Override
    public void showChangeResult(ChangeQuestionResultBean result, int partPosition, HomeworkEditContract.EditView change,
                                 int questionPosition, String quesID) {
        // Only the first question in the result is used, and it takes the old question's position.
        HomeworkQuestionsBean.QuestionListBean newQuestion = result.getQuesList().get(0);
        // Integer.valueOf makes this remove by value rather than by index, so the old id is
        // swapped for the new one in the shared list.
        selectedIds.remove(Integer.valueOf(quesID));
        selectedIds.add(newQuestion.getQuestionID());
        mData.set(questionPosition, newQuestion);
        notifyDataSetChanged();
    }

    /** 改分值：name 为 题目 id -> 新分值 */
    @Override
    public void showScoreResult(LinkedHashMap<Integer, Float> name, int preScore, HomeworkEditContract.EditView change,
                                int partPosition, String fillScore, String changeScore) {
        // Only questions whose id is in the map get a new score. Ids from other parts are ignored.
        for (HomeworkQuestionsBean.QuestionListBean question : mData) {
            Float score = name.get(question.getQuestionID());
            if (score != null) {
                question.setScore(score);
            }
        }
        notifyDataSetChanged();
    }
}
