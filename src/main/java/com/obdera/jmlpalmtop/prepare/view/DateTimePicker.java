/*
 * Builds an AlertDialog with five NumberPicker columns for year, month, day, hour and minute, and
 * reports the chosen time as text. The bounds are parsed once in the constructor. setCyclic and
 * setScrollable only take effect if called before show, because column reads them while building
 * each picker. The year column is the only one limited by the range; the full value is clamped to
 * the start and end when the user confirms.
 */
package com.obdera.jmlpalmtop.prepare.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.obdera.jmlpalmtop.prepare.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择框：年、月、日、时、分五列，可选范围为构造时给的起止时间（yyyy-MM-dd HH:mm），
 * 确定后把所选时间（同样格式，超出范围时取边界）交给 OnDateSelectListener
 */
public class DateTimePicker {

    public interface OnDateSelectListener {
        void onSelected(String result);
    }

    private final Context context;
    private final OnDateSelectListener listener;
    /**
     * Null when the text is null or does not fit the pattern; there is then no bound on that side.
     */
    private final Date startDate;
    private final Date endDate;
    private boolean cyclic;
    private boolean scrollable = true;

    public DateTimePicker(Context context, OnDateSelectListener listener, String startTime, String endTime) {
        this.context = context;
        this.listener = listener;
        this.startDate = DateUtil.parse(startTime);
        this.endDate = DateUtil.parse(endTime);
    }

    /**
     * 各列滚到头后是否从另一头接着滚
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    /**
     * 各列能否滚动选择
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * 以给定时间（不合格式时为当前时间）为初值打开选择框
     */
    public void show(String time) {
        Date date = DateUtil.parse(time);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date == null ? new Date() : date);
        Calendar start = Calendar.getInstance();
        // A missing bound falls back to the initial time, so with neither bound set the year
        // column holds a single year.
        start.setTime(startDate == null ? calendar.getTime() : startDate);
        Calendar end = Calendar.getInstance();
        end.setTime(endDate == null ? calendar.getTime() : endDate);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        final NumberPicker year = column(layout, start.get(Calendar.YEAR), end.get(Calendar.YEAR), calendar.get(Calendar.YEAR));
        final NumberPicker month = column(layout, 1, 12, calendar.get(Calendar.MONTH) + 1);
        // The day column always runs from 1 to 31 whatever the month; the confirm handler caps the
        // day to the month's length.
        final NumberPicker day = column(layout, 1, 31, calendar.get(Calendar.DAY_OF_MONTH));
        final NumberPicker hour = column(layout, 0, 23, calendar.get(Calendar.HOUR_OF_DAY));
        final NumberPicker minute = column(layout, 0, 59, calendar.get(Calendar.MINUTE));

        new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar chosen = Calendar.getInstance();
                        // clear zeroes every field, so seconds and milliseconds are 0 and no
                        // leftover values from the current time remain.
                        chosen.clear();
                        chosen.set(Calendar.YEAR, year.getValue());
                        chosen.set(Calendar.MONTH, month.getValue() - 1);
                        // Year and month are set first, so the maximum is for the chosen month: 31
                        // February in a non-leap year becomes 28.
                        int maxDay = chosen.getActualMaximum(Calendar.DAY_OF_MONTH);
                        chosen.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), maxDay));
                        chosen.set(Calendar.HOUR_OF_DAY, hour.getValue());
                        chosen.set(Calendar.MINUTE, minute.getValue());
                        Date result = chosen.getTime();
                        // A time before the start becomes the start and one after the end becomes
                        // the end, so the listener only receives times in range.
                        if (startDate != null && result.before(startDate)) {
                            result = startDate;
                        }
                        if (endDate != null && result.after(endDate)) {
                            result = endDate;
                        }
                        if (listener != null) {
                            listener.onSelected(DateUtil.format(result));
                        }
                    }
                })
                .show();
    }

    private NumberPicker column(LinearLayout layout, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        // Math.max keeps the maximum from falling below the minimum when the end year is earlier
        // than the start year.
        picker.setMaxValue(Math.max(min, max));
        // The initial value is clamped into the column's range, so an initial year after the end
        // year shows the end year.
        picker.setValue(Math.max(min, Math.min(value, max)));
        // Cyclic columns wrap from the maximum back to the minimum.
        picker.setWrapSelectorWheel(cyclic);
        picker.setEnabled(scrollable);
        // Zero width with weight 1 gives all five columns equal widths.
        layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }
}
