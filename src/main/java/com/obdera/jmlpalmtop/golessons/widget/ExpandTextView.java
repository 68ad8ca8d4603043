/*
 * Builds a title, a divider and a content text in code, stacked vertically. Tapping the title
 * toggles the content between shown and gone. The setters change the texts, the divider height and
 * the content padding.
 */
package com.obdera.jmlpalmtop.golessons.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开的说明：标题、分隔线和内容，点标题收起或展开内容
 */
public class ExpandTextView extends LinearLayout {

    private final TextView titleView;
    private final View lineView;
    private final TextView contentView;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    /**
     * The content starts visible, so the first tap on the title hides it.
     */
    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(16);
        addView(titleView);
        lineView = new View(context);
        lineView.setBackgroundColor(Color.LTGRAY);
        // The divider starts 1 px tall across the full width; setLineViewHeight later edits these
        // same layout params.
        addView(lineView, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        contentView = new TextView(context);
        addView(contentView);
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only VISIBLE counts as shown, so INVISIBLE content becomes visible on a tap.
                // Hiding uses GONE, which also removes the content's space from the layout.
                setContentVisibility(contentView.getVisibility() != VISIBLE);
            }
        });
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
    }

    /** 分隔线的高（像素） */
    public void setLineViewHeight(int height) {
        lineView.getLayoutParams().height = height;
        // The params object is changed in place, so requestLayout is needed for the new height to
        // take effect.
        lineView.requestLayout();
    }

    /** 内容左右、上下的内边距（像素） */
    public void setContentPadding(int horizontal, int vertical) {
        contentView.setPadding(horizontal, vertical, horizontal, vertical);
    }

    public void setContentVisibility(boolean visible) {
        contentView.setVisibility(visible ? VISIBLE : GONE);
    }
}
