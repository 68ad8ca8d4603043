/*
 * A centred white-text cell whose label and background come from an AnswerItemData.
 * StatusAnswerItem colours the cell by whether the question is done, and ScoredAnswerItem by the
 * graded result. Both derive the label from the QuestionArray's question and child indexes. bind
 * keeps the data for getData, so click handlers can read it back.
 */
package com.obdera.jmlpalmtop.exam.newexam.view.answercard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.obdera.jmlpalmtop.exam.newexam.data.entity.UserAnswer;
import com.obdera.jmlpalmtop.homework.entity.QuestionArray;

/**
 * 答题卡上的一个题号格子。作答页显示已答/未答，解析页显示对/错/未答。
 */
public class AnswerItemView extends TextView {

    /** 未作答 */
    public static final int COLOR_UNDONE = Color.parseColor("#BBBBBB");
    /** 已作答 */
    public static final int COLOR_DONE = Color.parseColor("#3D8FE8");
    /**
     * Used for correct results on the solution card; COLOR_WRONG is used for wrong ones.
     */
    public static final int COLOR_RIGHT = Color.parseColor("#2DB84C");
    public static final int COLOR_WRONG = Color.parseColor("#E8453C");

    private AnswerItemData data;

    public AnswerItemView(Context context) {
        super(context);
        init();
    }

    public AnswerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setPadding(0, 20, 0, 20);
    }

    public void bind(AnswerItemData data) {
        this.data = data;
        // A null item clears the text but leaves the previous background colour in place.
        if (data == null) {
            setText("");
            return;
        }
        setText(data.getLabel());
        setBackgroundColor(data.getColor());
    }

    public AnswerItemData getData() {
        return data;
    }

    /**
     * 格子的数据：题号及颜色
     */
    public static abstract class AnswerItemData {
        protected final QuestionArray questionArray;

        public AnswerItemData(QuestionArray questionArray) {
            this.questionArray = questionArray;
        }

        /** 题号，套题小题为 "3-2" */
        public String getLabel() {
            // With no question position the label is empty.
            if (questionArray == null) {
                return "";
            }
            // A child index above zero marks a sub-question: question 3, child 2 gives "3-2",
            // while zero or less gives just "3".
            if (questionArray.getChildIndex() > 0) {
                return questionArray.getQuestionIndex() + "-" + questionArray.getChildIndex();
            }
            return String.valueOf(questionArray.getQuestionIndex());
        }

        public QuestionArray getQuestionArray() {
            return questionArray;
        }

        public abstract int getColor();
    }

    /**
     * 作答页格子：1 已作答，0 未作答
     */
    public static class StatusAnswerItem extends AnswerItemData {
        /**
         * Defaults to 0, so a new item is drawn as not done; any value other than 1 also counts as
         * not done.
         */
        private int status;

        public StatusAnswerItem(QuestionArray questionArray) {
            super(questionArray);
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        @Override
        public int getColor() {
            return status == 1 ? COLOR_DONE : COLOR_UNDONE;
        }
    }

    /**
     * 解析页格子：1 正确，-1 错误，2 未作答，11 主观题已作答
     */
    public static class ScoredAnswerItem extends AnswerItemData {
        /**
         * Until setResult runs, the result is NO_ANSWER; any value other than the three constants
         * checked in getColor is drawn in COLOR_UNDONE.
         */
        private int result = UserAnswer.NO_ANSWER;
        private UserAnswer answer;

        public ScoredAnswerItem(QuestionArray questionArray) {
            super(questionArray);
        }

        public void setResult(int result, UserAnswer answer) {
            this.result = result;
            this.answer = answer;
        }

        public int getResult() {
            return result;
        }

        public UserAnswer getAnswer() {
            return answer;
        }

        @Override
        public int getColor() {
            if (result == UserAnswer.CORRECT_ANSWER) {
                return COLOR_RIGHT;
            } else if (result == UserAnswer.ERROR_ANSWER) {
                return COLOR_WRONG;
            } else if (result == UserAnswer.HAVE_ANSWER) {
                // HAVE_ANSWER reuses the answered blue, matching the class comment's case of a
                // subjective answer that has no right or wrong result.
                return COLOR_DONE;
            }
            return COLOR_UNDONE;
        }
    }
}
