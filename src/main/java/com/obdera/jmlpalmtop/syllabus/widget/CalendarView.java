/*
 * Draws one month as a 6×7 grid of square day cells and reports sizes, taps and month changes
 * through CallBack. The constructor picks the month from startTime, one month later when
 * isNextMonth is set. fillDate then fills all 42 cells, starting before the 1st. onSizeChanged
 * fixes the cell size that onDraw and onTouchEvent both use. The shown month is a static field, so
 * rightSilde and leftSilde move it for every instance, while each instance refills only its own
 * cells.
 */
package com.obdera.jmlpalmtop.syllabus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.obdera.jmlpalmtop.syllabus.util.CalendarDate;
import com.obdera.jmlpalmtop.syllabus.util.CalendarDateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 显示月历：6 行 7 列（周日到周六），今天实心圆，有课的日期空心圆，其他月份的日期淡色
 */
public class CalendarView extends View implements SildeCalendarView {

    private static final int TOTAL_ROW = 6;
    private static final int TOTAL_COL = 7;

    /**
     * 所有月历共用：当前展示的月份（day 为 1）
     */
    private static CalendarDate mShowDate;

    private Paint mTextPaint;
    private Paint mSelectCirclePaint;
    private Paint mHasCirclePaint;
    private int mCellSpace;
    /**
     * Limits onMesureCellHeight to this view's first size change; later resizes are not reported.
     */
    private boolean callBackCellSpace;
    /**
     * Days with lessons as yyyy-MM-dd strings, matched in onDraw against text(date), so both
     * formats must agree.
     */
    private ArrayList<String> statusList = new ArrayList<String>();
    private CalendarDate[][] cells = new CalendarDate[TOTAL_ROW][TOTAL_COL];
    private CallBack mCallBack;

    public CalendarView(Context context, boolean isNextMonth, String startTime, ArrayList<String> statusList,
                        CallBack callBack) {
        super(context);
        this.mCallBack = callBack;
        if (statusList != null) {
            this.statusList = statusList;
        }
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectCirclePaint.setStyle(Paint.Style.FILL);
        mSelectCirclePaint.setColor(Color.parseColor("#69b96d"));
        mHasCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHasCirclePaint.setStyle(Paint.Style.STROKE);
        mHasCirclePaint.setColor(Color.parseColor("#69b96d"));
        Calendar ca = Calendar.getInstance();
        try {
            ca.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(startTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (isNextMonth) {
            ca.add(Calendar.MONTH, 1);
        }
        // Calendar months start at 0, hence + 1; day 1 is the anchor that fillDate works from.
        mShowDate = new CalendarDate(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH) + 1, 1);
        fillDate();
    }

    private void fillDate() {
        int first = CalendarDateUtil.firstWeekdayOfMonth(mShowDate.year, mShowDate.month);
        Calendar ca = Calendar.getInstance();
        ca.clear();
        ca.set(mShowDate.year, mShowDate.month - 1, 1);
        // Steps back first days: with first = 3, cells[0][3] is the 1st and cells[0][0..2] are the
        // last three days of the previous month.
        ca.add(Calendar.DATE, -first);
        for (int j = 0; j < TOTAL_ROW; j++) {
            for (int i = 0; i < TOTAL_COL; i++) {
                cells[j][i] = new CalendarDate(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH) + 1,
                        ca.get(Calendar.DATE));
                ca.add(Calendar.DATE, 1);
            }
        }
        mCallBack.changeDate(mShowDate);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cells are square and sized by the tighter dimension: w = 700, h = 480 gives min(100, 80)
        // = 80.
        mCellSpace = Math.min(h / TOTAL_ROW, w / TOTAL_COL);
        if (!callBackCellSpace) {
            mCallBack.onMesureCellHeight(mCellSpace);
            callBackCellSpace = true;
        }
        mTextPaint.setTextSize(mCellSpace / 3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int j = 0; j < TOTAL_ROW; j++) {
            for (int i = 0; i < TOTAL_COL; i++) {
                CalendarDate date = cells[j][i];
                float cx = (float) (mCellSpace * (i + 0.5));
                float cy = (float) (mCellSpace * (j + 0.5));
                // Today gets a filled circle with white text; other days get a ring only when
                // listed in statusList, with dark text for the shown month and light text for
                // neighbouring months.
                if (CalendarDateUtil.isToday(date)) {
                    canvas.drawCircle(cx, cy, mCellSpace / 3, mSelectCirclePaint);
                    mTextPaint.setColor(Color.parseColor("#fffffe"));
                } else {
                    if (statusList.contains(text(date))) {
                        canvas.drawCircle(cx, cy, mCellSpace / 3, mHasCirclePaint);
                    }
                    mTextPaint.setColor(Color.parseColor(date.month == mShowDate.month ? "#80000000" : "#40000000"));
                }
                String content = date.day + "";
                // x centres the number in its cell; the baseline sits at 0.7 of the row, raised by
                // half the width of the first digit.
                canvas.drawText(content, cx - mTextPaint.measureText(content) / 2,
                        (float) ((j + 0.7) * mCellSpace - mTextPaint.measureText(content, 0, 1) / 2), mTextPaint);
            }
        }
    }

    /**
     * 点击一个日期时回调 clickDate
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mCellSpace > 0) {
            // Integer division maps the touch to a cell: with cells of 80, x = 170 gives column 2.
            int i = (int) (event.getX() / mCellSpace);
            int j = (int) (event.getY() / mCellSpace);
            if (i >= 0 && j >= 0 && i < TOTAL_COL && j < TOTAL_ROW) {
                mCallBack.clickDate(cells[j][i]);
            }
        }
        // Consuming every event, ACTION_DOWN included, is what lets ACTION_UP reach this view.
        return true;
    }

    private static String text(CalendarDate date) {
        // Zero-pads month and day, so month 3, day 5 becomes -03-05, the form that statusList
        // holds.
        return date.getYear() + "-" + (date.getMonth() < 10 ? "0" + date.getMonth() : date.getMonth() + "")
                + "-" + (date.getDay() < 10 ? "0" + date.getDay() : date.getDay() + "");
    }

    public void update() {
        fillDate();
        invalidate();
    }

    /**
     * 下一个月
     */
    public void rightSilde() {
        // December rolls over to January of the next year; the shared mShowDate changes before the
        // cells are refilled.
        if (mShowDate.month == 12) {
            mShowDate.month = 1;
            mShowDate.year++;
        } else {
            mShowDate.month++;
        }
        update();
    }

    /**
     * 上一个月
     */
    public void leftSilde() {
        // January rolls back to December of the previous year.
        if (mShowDate.month == 1) {
            mShowDate.month = 12;
            mShowDate.year--;
        } else {
            mShowDate.month--;
        }
        update();
    }

    /**
     * onMesureCellHeight comes once per view with the cell size, changeDate after each refill, and
     * clickDate on a tap with the date under the finger, which may belong to a neighbouring month.
     */
    public interface CallBack {
        public void onMesureCellHeight(int cellSpace);

        public void clickDate(CalendarDate date);

        public void changeDate(CalendarDate date);
    }
}
