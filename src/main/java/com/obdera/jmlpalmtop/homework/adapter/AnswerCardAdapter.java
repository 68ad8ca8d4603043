/*
 * Feeds an answer-card list with one cell per question id, in the order of questionIds. Each
 * cell's label comes from the QuestionArray looked up in questionMap. Its look depends on whether
 * the id is in rightIds, wrongIds or doneIds, checked in that order. While building cells it also
 * writes a cell height into QuestionListController.sharedCounter until some cell reports a
 * positive height.
 */
package com.obdera.jmlpalmtop.homework.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.homework.entity.QuestionArray;
import com.obdera.jmlpalmtop.homework.questionlist.QuestionListController;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 作业答题卡适配器
 */
public class AnswerCardAdapter extends BaseAdapter {
    /**
     * 作业中所有题目id，按照题目顺序排列
     */
    private ArrayList<String> questionIds;

    /**
     * 作业对应的答对题目id
     */
    private ArrayList<String> rightIds;
    /**
     * 作业对应的答错的题目id
     */
    private ArrayList<String> wrongIds;
    /**
     * 作业中已经做过的所有题目id，按照题目顺序排列
     */
    private ArrayList<String> doneIds;
    /**
     * 所有题目信息map,可用来获取小题信息
     */
    private HashMap<String, QuestionArray> questionMap;

    /**
     * Viewinflater
     */
    private LayoutInflater inflater;

    /**
     * 构造器
     *
     * @param questionIds
     *            作业所有题目id
     * @param mContext
     *            调用上下文
     * @param rightIds
     *            作业对应的答对的题目id
     * @param wrongIds
     *            作业对应的答错的题目id
     * @param doneIds
     *            作业对应的做过的所有题目id
     * @param questionMap
     *            所有题目信息map
     */
    public AnswerCardAdapter(ArrayList<String> questionIds, Context mContext,
                             ArrayList<String> rightIds, ArrayList<String> wrongIds,
                             ArrayList<String> doneIds,
                             HashMap<String, QuestionArray> questionMap) {
        // The lists and map are kept by reference, not copied, so changes the caller makes to them
        // show up the next time rows are rebuilt.
        this.questionIds = questionIds;
        this.rightIds = rightIds;
        this.wrongIds = wrongIds;
        this.doneIds = doneIds;
        inflater = LayoutInflater.from(mContext);
        this.questionMap = questionMap;
    }

    @Override
    public int getCount() {
        return questionIds.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the question id string, not its QuestionArray.
        return questionIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids shift when questionIds changes.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            view = inflater.inflate(R.layout.homework_questionlist_item, null);
        } else {
            view = convertView;
        }
        // The holder is built only for a view that does not carry one yet, so findViewById runs
        // once per inflated row and recycled rows reuse their lookups.
        ViewHolder vh = (ViewHolder) view.getTag();
        if (vh == null) {
            vh = new ViewHolder();
            vh.doneImage = view.findViewById(R.id.itemDoneImage);
            vh.itemText = (TextView) view.findViewById(R.id.itemText);
            vh.answerImage = (ImageView) view.findViewById(R.id.itemAnswerImage);
            vh.divider = view.findViewById(R.id.divider_btn_answercard);
            view.setTag(vh);
        }
        // 拼装答题卡中题号
        QuestionArray question = questionMap.get(questionIds.get(position));
        // questionMap must hold an entry for every id in questionIds, otherwise the lookup gives
        // null and getQuestionIndex throws. Example: index 3 with child index 2 gives "3<2>",
        // while child index 0 gives just "3".
        String itemText = "" + question.getQuestionIndex();
        if (question.getChildIndex() > 0) {
            itemText = itemText + "<" + question.getChildIndex() + ">";
        }
        // 根据选项判断图片、文字和背景
        if (rightIds.contains(questionIds.get(position))) {
            // Right comes first, then wrong, then done, then not done, so an id in both rightIds
            // and doneIds shows as right. Every branch sets the background, text colour and both
            // visibilities, so a recycled row keeps nothing from the question it showed before.
            vh.doneImage.setBackgroundResource(R.drawable.undo_status_selector);
            vh.itemText.setTextColor(0xff555555);
            vh.answerImage.setVisibility(View.VISIBLE);
            vh.divider.setVisibility(View.VISIBLE);
            vh.answerImage.setImageResource(R.drawable.exam_right);
        } else if (wrongIds.contains(questionIds.get(position))) {
            vh.doneImage.setBackgroundResource(R.drawable.undo_status_selector);
            vh.itemText.setTextColor(0xff555555);
            vh.answerImage.setVisibility(View.VISIBLE);
            vh.divider.setVisibility(View.VISIBLE);
            vh.answerImage.setImageResource(R.drawable.exam_wrong);
        } else if (doneIds.contains(questionIds.get(position))) {
            // Done but not graded: done background, white text and no right/wrong icon.
            vh.doneImage.setBackgroundResource(R.drawable.done_status_selector);
            vh.itemText.setTextColor(0xffffffff);
            vh.answerImage.setVisibility(View.GONE);
            vh.divider.setVisibility(View.GONE);
        } else {
            vh.doneImage.setBackgroundResource(R.drawable.undo_status_selector);
            vh.itemText.setTextColor(0xff555555);
            vh.answerImage.setVisibility(View.GONE);
            vh.divider.setVisibility(View.GONE);
        }
        vh.itemText.setText(itemText);
        // 记录答题卡条目视图的高度
        if (QuestionListController.sharedCounter <= 0) {
            // A row that has not been laid out yet reports a height of 0. The shared value then
            // stays at or below 0 and is written again on later calls until some row reports a
            // positive height.
            QuestionListController.sharedCounter = view.getHeight();
        }
        return view;
    }

    /**
     * 答题卡ViewHolder
     */
    final class ViewHolder {
        /**
         * 背景视图
         */
        View doneImage;
        /**
         * 题号
         */
        TextView itemText;
        /**
         * 对错图标
         */
        ImageView answerImage;
        /**
         * 分割线
         */
        View divider;
    }
}
