/*
 * Lets the user pick one string from a list by dragging vertically. mCurrentSelected is the
 * centred item, and mMoveLen is the part of the drag not yet turned into a step. onTouchEvent
 * moves both values, and onDraw draws up to two items on either side around that offset. Lifting
 * the finger resets the offset and reports the centred text.
 */
package com.obdera.jmlpalmtop.syllabus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：竖直拖动选择一项，选中项居中放大显示，上下各显示两项；松手时回调选中的文字
 */
public class PickerView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private List<String> mDataList = new ArrayList<String>();
    private int mCurrentSelected;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mLastDownY;
    /**
     * Pixel offset of the list during a drag; it stays within about half an item, except at either
     * end of the list where it keeps growing.
     */
    private float mMoveLen;
    private onSelectListener mSelectListener;

    public PickerView(Context context) {
        super(context);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * Starts again at the first item and does not notify the listener.
     */
    public void setData(List<String> datas) {
        mDataList = datas;
        mCurrentSelected = 0;
        invalidate();
    }

    /**
     * 选中第 selected 项，并回调选中的文字
     */
    public void setSelected(int selected) {
        // Out-of-range indexes are ignored silently.
        if (selected >= 0 && selected < mDataList.size()) {
            mCurrentSelected = selected;
            invalidate();
            if (mSelectListener != null) {
                mSelectListener.onSelect(mDataList.get(selected));
            }
        }
    }

    private float itemHeight() {
        // Five rows share the height, counted as at least 1 pixel: a height of 250 gives 50 per
        // item.
        return Math.max(1, getHeight()) / (float) VISIBLE_ITEMS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.isEmpty()) {
            return;
        }
        float item = itemHeight();
        float centerY = getHeight() / 2f + mMoveLen;
        for (int k = -VISIBLE_ITEMS / 2; k <= VISIBLE_ITEMS / 2; k++) {
            int index = mCurrentSelected + k;
            if (index < 0 || index >= mDataList.size()) {
                continue;
            }
            boolean selected = k == 0;
            // The centre item is drawn at 0.6 of the row height in dark grey, the others at 0.45
            // in light grey.
            mPaint.setTextSize(item * (selected ? 0.6f : 0.45f));
            mPaint.setColor(selected ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            String text = mDataList.get(index);
            float y = centerY + k * item;
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting the mean of ascent and descent puts the text's vertical middle on y.
            canvas.drawText(text, (getWidth() - mPaint.measureText(text)) / 2, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds only the change since the previous event, because mLastDownY moves with
                // each MOVE.
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                float item = itemHeight();
                // 拖过一项的高度就换一项：向下拖选上一项，向上拖选下一项
                while (mMoveLen > item / 2 && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    mMoveLen -= item;
                }
                while (mMoveLen < -item / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += item;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dropping the offset snaps the selected item back to the centre before it is
                // reported.
                mMoveLen = 0;
                invalidate();
                if (mSelectListener != null && !mDataList.isEmpty()) {
                    mSelectListener.onSelect(mDataList.get(mCurrentSelected));
                }
                break;
            default:
                break;
        }
        return true;
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
