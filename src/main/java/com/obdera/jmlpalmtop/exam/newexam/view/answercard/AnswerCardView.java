/*
 * Renders the answer card in a vertical container inside a ScrollView and pulls all of its data
 * from an AnswerCardDelegate. The delegate supplies each part's title and question count and one
 * item per global position, and it receives clicks by that position. Setting a delegate does not
 * rebuild anything, so buildPanels must be called after the delegate is set and again whenever the
 * data changes.
 */
package com.obdera.jmlpalmtop.exam.newexam.view.answercard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.exam.newexam.data.entity.QuesPart;

/**
 * 答题卡：每个题型一块（题型名 + 题号格子，每行 columns 个）。
 * 格子的序号是全卷的题目序号，点击后交给 delegate 跳到该题。
 */
public class AnswerCardView extends ScrollView {

    /**
     * The only child of the ScrollView, which allows a single direct child; all titles and rows go
     * in here.
     */
    private LinearLayout container;
    private AnswerCardDelegate delegate;

    public AnswerCardView(Context context) {
        super(context);
        init();
    }

    public AnswerCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDelegate(AnswerCardDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 按题型生成格子
     *
     * @param panelCount 题型数
     * @param columns    每行格子数
     */
    public void buildPanels(int panelCount, int columns) {
        // Old views are dropped first, so with no delegate the card ends up empty.
        container.removeAllViews();
        if (delegate == null) {
            return;
        }
        // The counter runs across all panels, so positions are global: with counts 3 and 2 and
        // columns 2, panel 0 holds rows 0-1 and 2, and panel 1 holds 3-4.
        int position = 0;
        for (int panel = 0; panel < panelCount; panel++) {
            QuesPart part = delegate.getPart(panel);
            TextView title = new TextView(getContext());
            title.setTextColor(Color.parseColor("#333333"));
            title.setPadding(20, 20, 20, 10);
            if (part != null) {
                title.setText(part.getName());
            }
            container.addView(title);
            // The cell count comes from the delegate's getQuestionCount, not from the part's own
            // questionCount field.
            int count = delegate.getQuestionCount(panel);
            LinearLayout row = null;
            for (int i = 0; i < count; i++) {
                // A row starts at every multiple of columns, including i = 0, so row is never null
                // below; columns must be positive, or the modulo throws ArithmeticException.
                if (i % columns == 0) {
                    row = new LinearLayout(getContext());
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    // Because weightSum equals columns and each cell has weight 1 and width 0,
                    // cells in a short last row keep the same width as in full rows instead of
                    // stretching.
                    row.setWeightSum(columns);
                    container.addView(row);
                }
                // Copied to a final local so that each listener reports its own position.
                final int index = position++;
                AnswerItemView item = new AnswerItemView(getContext());
                item.bind(delegate.getItem(index));
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delegate.onItemClick(index);
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                params.setMargins(10, 10, 10, 10);
                row.addView(item, params);
            }
        }
    }

    /**
     * 答题卡数据来源
     */
    public static abstract class AnswerCardDelegate {

        /**
         * Registers this delegate on the view; buildPanels still has to be called afterwards.
         */
        public void attach(AnswerCardView view) {
            view.setDelegate(this);
        }

        /** 全卷第 position 题的格子 */
        public abstract AnswerItemView.AnswerItemData getItem(int position);

        /** 第 panelIndex 个题型的题数 */
        public abstract int getQuestionCount(int panelIndex);

        public abstract void onItemClick(int position);

        public abstract QuesPart getPart(int panelIndex);
    }
}
