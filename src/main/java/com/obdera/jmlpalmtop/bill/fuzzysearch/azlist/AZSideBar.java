/*
 * Draws the 27 labels stacked in equal-height cells and turns the vertical position of a touch
 * into one of them. onTouchEvent maps the finger's Y to a cell index and stores it in selected. It
 * notifies the listener only when that index changes, then redraws so onDraw colours that cell.
 * Lifting or cancelling the touch resets selected to -1 and reports null. selected is the only
 * state that touch handling and drawing share.
 */
package com.obdera.jmlpalmtop.bill.fuzzysearch.azlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obdera.jmlpalmtop.bill.fuzzysearch.azlist.baseline.FontBaseline;

/**
 * A-Z 索引条：竖排 A 到 Z 与 #，手指按到或滑到某个字母时回调 OnLetterChangeListener，松开时回调 null
 */
public class AZSideBar extends View {
    /**
     * The touch index and the drawn row both come from the position in this array, so "#" is the
     * bottom cell.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private OnLetterChangeListener listener;
    private int selected = -1;

    public AZSideBar(Context context) {
        this(context, null);
    }

    public AZSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(TextPaint.Align.CENTER);
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getHeight() == 0) {
            return;
        }
        // Text size is 80% of the cell height or of the view width, whichever is smaller, so a
        // narrow bar shrinks the letters. For example, height 540 and width 40 give cell = 20 and
        // size = min(16, 32) = 16.
        float cell = getHeight() / (float) LETTERS.length;
        int textSize = (int) Math.min(cell * 0.8f, getWidth() * 0.8f);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == selected ? Color.parseColor("#2a9af2") : Color.parseColor("#666666"));
            // The baseline is worked out from the centre of cell i, so each label sits vertically
            // centred in its cell.
            float y = FontBaseline.baselineOffset(cell * i + cell / 2, paint, textSize);
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // For example, height 540 and y 100 give 100 / 540 * 27 = 5.0, so index 5 is "F".
                // Dragging above or below the bar gives an out-of-range index, which the next line
                // clamps to the first or last cell.
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // Only a change of cell fires the listener, so sliding within one cell does not
                // repeat the callback.
                if (index != selected) {
                    selected = index;
                    if (listener != null) {
                        listener.onLetterChange(LETTERS[index]);
                    }
                    invalidate();
                }
                // Returning true on DOWN keeps the following MOVE and UP events coming to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selected = -1;
                if (listener != null) {
                    listener.onLetterChange(null);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnLetterChangeListener {
        /** letter 为按到的字母，手指离开时为 null */
        void onLetterChange(String letter);
    }
}
