/*
 * Base adapter for the homework question-editing lists, built on BaseQuickAdapter, with every row
 * inflated from act_paper_question_item. It holds the state subclasses share when binding rows:
 * the selected id list, the question type, an editable flag and a listener for row actions. It
 * also installs an empty view reading "暂无题目". Subclasses supply convert plus the two show*Result
 * methods, and can call addOptionView to render a question's options into a row.
 */
package com.obdera.jmlpalmtop.second.homework.teacher.edit;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.log.Logger;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.newexam.view.question.OptionItemButton;
import com.obdera.jmlpalmtop.golessons.view.EmptyView;
import com.obdera.jmlpalmtop.second.module.ChangeQuestionResultBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 试题编辑adpter的基类
 */

abstract class BaseQuestionAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    /**
     * Callback through which rows report an action, identified by part index, question index, an
     * int type and an optional extra object.
     */
    interface QuestionActionListener {
        void onItemAction(int partIdx, int questionIdx, int type, Object extra);
    }
    /**
     * Stores the same list object the caller passed in, not a copy, so changes made on either side
     * are visible to both.
     */
    ArrayList<Integer> selectedIds;
    int questionType;
    boolean editable;
    QuestionActionListener listener;
    LayoutInflater inflater;
    BaseQuestionAdapter(Context context, List<T> data, int questionType, ArrayList<Integer> selectedIds, QuestionActionListener listener)
    {
        super(R.layout.act_paper_question_item, data);
        this.inflater = LayoutInflater.from(context);
        this.selectedIds = selectedIds;
        this.listener = listener;
        this.questionType = questionType;
        // Rows start editable; setEditable changes this later.
        editable = true;
        EmptyView emptyView = new EmptyView(context);
        emptyView.setNoDataDesc("暂无题目");
        setEmptyView(emptyView);
    }

    boolean isEditable() {
        return editable;
    }

    void setEditable(boolean editable) {
        this.editable = editable;
        // Rebinds every row so that convert can redraw with the new editable state.
        notifyDataSetChanged();
    }

    /**
     * 添加选项view
     */
    protected void addOptionView(LinearLayout rootView, String letter, String content, int index) {
        View view = inflater.inflate(R.layout.view_question_option_for_show, null);
        OptionItemButton button = (OptionItemButton) view.findViewById(R.id.option_button);
        TextView contentView = (TextView) view.findViewById(R.id.option_value);
        ImageView contentImage = (ImageView) view.findViewById(R.id.option_image);
        // The option index is passed to the button as a string, so 2 becomes "2".
        button.bindOption(letter, index + "", false, false);
        Logger.d("AAA","quesOption"+content);
        // Content containing "img" and a double quote is treated as an image, and the text between the first pair
        // of double quotes is taken as its source. For <img src="a.png"> the split gives ["<img
        // src=", "a.png", ">"], so index 1 is a.png. Content that contains "img" but no quote
        // is rendered as HTML.
        String []contents = content.split("\"");
        if(content.contains("img") && contents.length > 1){
            // mContext is the adapter's context from BaseQuickAdapter; Glide loads the extracted
            // source into the option image asynchronously.
            Glide.with(mContext).load(contents[1]).into(contentImage);
            contentImage.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }else{
            contentView.setText(Html.fromHtml(content));
            contentImage.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
        rootView.addView(view);
    }

    public abstract void showChangeResult(ChangeQuestionResultBean result, int partPosition, HomeworkEditContract.EditView change, int questionPosition, String quesID);
    public abstract void showScoreResult(LinkedHashMap<Integer, Float> name, int preScore, HomeworkEditContract.EditView change, int partPosition, String fillScore, String changeScore);

    @Override
    protected abstract void convert(BaseViewHolder helper, T item);
}
