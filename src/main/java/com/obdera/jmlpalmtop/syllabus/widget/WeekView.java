/*
 * Draws a week timetable: a header of weekday names, a left column of lesson numbers with start
 * times, and a coloured block per course in its day's column across its lesson rows. Lesson times
 * and courses are re-read from TimeChangeListener and MonthChangeListener on every draw.
 * placeEvents turns the courses into rectangles held in two parallel lists, which onDraw and tap
 * handling both use. Taps go through a GestureDetector that reports the topmost block hit.
 */
package com.obdera.jmlpalmtop.syllabus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.obdera.jmlpalmtop.syllabus.entity.CourseTime;
import com.obdera.jmlpalmtop.syllabus.util.CalendarDateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 课表周视图：上方一行为周日到周六，左侧一列为节次（第几节和开始时间，来自 TimeChangeListener），
 * 每节课（来自 MonthChangeListener）画在它那天的那一列、它所占的节次上；点一节课回调 EventClickListener。
 */
public class WeekView extends View {

    /**
     * 没有作息时间时显示的节数
     */
    private static final int DEFAULT_LESSONS = 8;

    /**
     * Number of columns drawn; it also bounds which dayID values get placed and is the number
     * reported to SyllabusNumListener.
     */
    private int mNumberOfVisibleDays = 7;
    /**
     * Pixel gap per column; placeEvents centres each block by shifting it half a gap.
     */
    private int mColumnGap;
    private int mTextSize = 24;
    private int mEventTextSize = 24;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEventPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    /**
     * Same index in both lists: mEventRects.get(i) is the block drawn for mDrawnEvents.get(i).
     */
    private final List<RectF> mEventRects = new ArrayList<RectF>();
    private final List<WeekViewEvent> mDrawnEvents = new ArrayList<WeekViewEvent>();
    /**
     * Keeps onSyllabusNum to a single call per view.
     */
    private boolean mNumCalledBack;
    private final GestureDetector mGestureDetector;

    private EventClickListener mEventClickListener;
    private SyllabusNumListener mSyllabusNumListener;
    private MonthChangeListener mMonthChangeListener;
    private TimeChangeListener mTimeChangeListener;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(Color.parseColor("#e5e5e5"));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is needed for the detector to go on and recognise the
                // single tap.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Rectangles are rebuilt from the current listener data and view size, so the hit
                // test matches what a draw would show now.
                placeEvents();
                // Scans from the last block added, which is drawn last and therefore on top where
                // blocks overlap.
                for (int i = mEventRects.size() - 1; i >= 0; i--) {
                    if (mEventRects.get(i).contains(e.getX(), e.getY()) && mEventClickListener != null) {
                        mEventClickListener.onEventClick(mDrawnEvents.get(i), mEventRects.get(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setOnEventClickListener(EventClickListener listener) {
        mEventClickListener = listener;
    }

    public void setmSyllabusNumListener(SyllabusNumListener listener) {
        mSyllabusNumListener = listener;
    }

    public void setMonthChangeListener(MonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setTimeChangeListener(TimeChangeListener listener) {
        mTimeChangeListener = listener;
    }

    public void setNumberOfVisibleDays(int days) {
        mNumberOfVisibleDays = days;
        invalidate();
    }

    public void setColumnGap(int columnGap) {
        mColumnGap = columnGap;
        invalidate();
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
        invalidate();
    }

    public void setEventTextSize(int eventTextSize) {
        mEventTextSize = eventTextSize;
        invalidate();
    }

    private float headerHeight() {
        return mTextSize * 2.2f;
    }

    private float leftWidth() {
        return mTextSize * 3f;
    }

    private float columnWidth() {
        // Width left after the side column and one gap per day, split evenly: width 720, text size
        // 24 and gap 4 give (720 - 72 - 28) / 7 ≈ 88.6.
        return (getWidth() - leftWidth() - mColumnGap * mNumberOfVisibleDays) / mNumberOfVisibleDays;
    }

    private float rowHeight(int lessons) {
        // Rows split the height below the header evenly, so more lessons mean shorter rows.
        return (getHeight() - headerHeight()) / lessons;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 各天的列排好后回调一次列数，课表据此重新画出各节课
        if (!mNumCalledBack && w > 0 && mSyllabusNumListener != null) {
            mNumCalledBack = true;
            mSyllabusNumListener.onSyllabusNum(mNumberOfVisibleDays);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<CourseTime> times = mTimeChangeListener == null ? null : mTimeChangeListener.onTimeChange();
        // No times, or an empty list, falls back to 8 rows showing numbers only.
        int lessons = times == null || times.isEmpty() ? DEFAULT_LESSONS : times.size();
        float header = headerHeight();
        float left = leftWidth();
        float colWidth = columnWidth();
        float rowHeight = rowHeight(lessons);

        // 表头：周日到周六
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(Color.parseColor("#333333"));
        // Stops at whichever is shorter, the visible days or the weekday names.
        for (int d = 0; d < mNumberOfVisibleDays && d < CalendarDateUtil.weekdayNames.length; d++) {
            String name = CalendarDateUtil.weekdayNames[d];
            float x = left + d * (colWidth + mColumnGap) + (colWidth - mTextPaint.measureText(name)) / 2;
            // Names sit at 0.65 of the header height.
            canvas.drawText(name, x, header * 0.65f, mTextPaint);
        }
        canvas.drawLine(0, header, getWidth(), header, mLinePaint);

        // 左侧：节次和开始时间
        for (int n = 0; n < lessons; n++) {
            float top = header + n * rowHeight;
            String no = String.valueOf(n + 1);
            mTextPaint.setTextSize(mTextSize);
            // The lesson number sits at 0.45 of its row; the start time, in smaller text, sits at
            // 0.75 under it.
            canvas.drawText(no, (left - mTextPaint.measureText(no)) / 2, top + rowHeight * 0.45f, mTextPaint);
            if (times != null && n < times.size() && times.get(n).getStartTime() != null) {
                String start = times.get(n).getStartTime();
                mTextPaint.setTextSize(mTextSize * 0.7f);
                canvas.drawText(start, (left - mTextPaint.measureText(start)) / 2, top + rowHeight * 0.75f, mTextPaint);
            }
            canvas.drawLine(0, top + rowHeight, getWidth(), top + rowHeight, mLinePaint);
        }

        // 各节课
        placeEvents();
        for (int i = 0; i < mDrawnEvents.size(); i++) {
            WeekViewEvent event = mDrawnEvents.get(i);
            RectF rect = mEventRects.get(i);
            mEventPaint.setColor(event.getColor());
            canvas.drawRect(rect, mEventPaint);
            mTextPaint.setColor(event.getTextColor());
            mTextPaint.setTextSize(mEventTextSize);
            // The block label is the course name and the room joined by @, wrapped to the block's
            // width.
            drawWrapped(canvas, event.getSchoolCourseName() + "@" + event.getRoomName(), rect);
        }
    }

    /**
     * 算出各节课在表中的位置：第 dayID 天那一列，startIndex 到 endIndex 节那几行
     */
    private void placeEvents() {
        mEventRects.clear();
        mDrawnEvents.clear();
        List<WeekViewEvent> events = mMonthChangeListener == null ? null : mMonthChangeListener.onMonthChange();
        // With no course list both lists stay empty, so nothing is drawn and no tap matches.
        if (events == null) {
            return;
        }
        List<CourseTime> times = mTimeChangeListener == null ? null : mTimeChangeListener.onTimeChange();
        int lessons = times == null || times.isEmpty() ? DEFAULT_LESSONS : times.size();
        float header = headerHeight();
        float colWidth = columnWidth();
        float rowHeight = rowHeight(lessons);
        // Loops over a copy, so the listener's own list is not iterated directly.
        for (WeekViewEvent event : new ArrayList<WeekViewEvent>(events)) {
            // dayID counts from 1; days outside the visible columns are skipped.
            int day = event.getDayID() - 1;
            if (day < 0 || day >= mNumberOfVisibleDays) {
                continue;
            }
            float x = leftWidth() + day * (colWidth + mColumnGap) + mColumnGap / 2f;
            // The block spans rows startIndex up to endIndex with a 1-pixel inset: startIndex 2,
            // endIndex 4 and rows of 60 cover header + 121 to header + 239.
            mEventRects.add(new RectF(x, header + event.getStartIndex() * rowHeight + 1, x + colWidth,
                    header + event.getEndIndex() * rowHeight - 1));
            mDrawnEvents.add(event);
        }
    }

    /**
     * 在矩形内逐行画出文字，放不下的行不画
     */
    private void drawWrapped(Canvas canvas, String text, RectF rect) {
        float lineHeight = mEventTextSize * 1.2f;
        // The first baseline is one line height (1.2 × text size) below the block top; lines
        // continue while the baseline stays inside the block.
        float y = rect.top + lineHeight;
        int start = 0;
        while (start < text.length() && y <= rect.bottom) {
            // breakText fits as many characters as the block width minus 4 pixels of padding
            // allows.
            int count = mTextPaint.breakText(text, start, text.length(), true, rect.width() - 4, null);
            if (count <= 0) {
                // Zero means not even one character fits; stopping here avoids looping forever.
                break;
            }
            canvas.drawText(text, start, start + count, rect.left + 2, y, mTextPaint);
            start += count;
            y += lineHeight;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps handled by the detector count as consumed; otherwise normal View handling applies.
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public interface EventClickListener {
        void onEventClick(WeekViewEvent event, RectF eventRect);
    }

    public interface EventLongPressListener {
        void onEventLongPress(WeekViewEvent event, RectF eventRect);
    }

    public interface MonthChangeListener {
        List<WeekViewEvent> onMonthChange();
    }

    public interface SyllabusNumListener {
        void onSyllabusNum(int position);
    }

    public interface TimeChangeListener {
        List<CourseTime> onTimeChange();
    }
}
