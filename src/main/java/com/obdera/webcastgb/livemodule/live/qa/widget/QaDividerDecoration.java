/*
 * Item decoration for a RecyclerView that reserves a fixed gap under each item and fills the gaps
 * between neighbouring items with a colour read once from resources when the decoration is built.
 */
package com.obdera.webcastgb.livemodule.live.qa.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdera.webcastgb.R;

/**
 * 问答列表中的divider。
 *
 */
public class QaDividerDecoration extends RecyclerView.ItemDecoration {
    private Paint dividerPaint;

    public QaDividerDecoration(Context context) {
        super();
        dividerPaint = new Paint();
        dividerPaint.setColor(context.getResources().getColor(R.color.qa_list_divider_color));
    }

    // 每个条目底部留出分隔线的高度
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item, the last one included, gets 10 pixels of bottom space, and onDraw paints a
        // band of the same 10 pixels.
        outRect.bottom = 10;
    }

    // 在相邻条目之间绘制分隔线
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        int leftMargin = parent.getPaddingLeft();
        int rightMargin = parent.getWidth() - parent.getPaddingRight();

        // Stops before the last visible child, so the gap under it stays unpainted; each band
        // spans the parent's width inside its padding.
        for (int i = 0; i < childCount - 1; i++) {
            View view = parent.getChildAt(i);
            c.drawRect(leftMargin, view.getBottom(), rightMargin, view.getBottom() + 10, dividerPaint);
        }
    }
}
