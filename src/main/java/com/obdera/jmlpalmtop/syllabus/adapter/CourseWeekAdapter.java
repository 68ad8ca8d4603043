/*
 * Lists teaching weeks as text rows. The week whose start and end dates, both inclusive, contain
 * today gets a green style and a fixed label, and every other week is drawn grey with its own
 * name. Week bounds are strings parsed with one shared yyyy-MM-dd format. When clickable is true
 * at draw time, each row's text gets a listener that records the position and passes the
 * CourseWeek to the registered OnWeekClickListener.
 */
package com.obdera.jmlpalmtop.syllabus.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.syllabus.entity.CourseWeek;
import com.obdera.simplelib.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CourseWeekAdapter extends BaseAdapter {
    private Context context;
    private List<CourseWeek> weeks;
    private LayoutInflater inflater;
    /**
     * getView reads this flag, so set it before rows are drawn. Rows drawn while it is false get
     * no click listener.
     */
    public boolean clickable = false;
    /**
     * Set to the tapped row's position just before the listener is called. Nothing in this class
     * reads it.
     */
    private int clickedPosition;
    /**
     * Static, so every instance shares it. SimpleDateFormat keeps internal state, so all parsing
     * here runs inside getView.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    protected OnWeekClickListener listener;

    public interface OnWeekClickListener {
        void onWeekClick(CourseWeek week);
    }

    public CourseWeekAdapter(List<CourseWeek> weeks, Activity activity) {
        this.inflater = activity.getLayoutInflater();
        this.weeks = weeks;
        this.context = activity;
    }

    @Override
    public int getCount() {
        return weeks.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < weeks.size()) {
            return weeks.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        if (position < weeks.size()) {
            return position;
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WeekViewHolder holder;
        if (convertView == null) {
            holder = new WeekViewHolder();
            convertView = inflater.inflate(R.layout.course_week_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.weekTextView);
            convertView.setTag(holder);
        } else {
            holder = (WeekViewHolder) convertView.getTag();
        }
        final CourseWeek week = weeks.get(position);
        try {
            // Today is formatted by DateUtils.formatDay and parsed back with the yyyy-MM-dd
            // pattern. It can then be compared with the week bounds, which are parsed the same
            // way.
            Date date = dateFormat.parse(DateUtils.formatDay(new Date()));

            // Both ends are inclusive: a week matches when its start is before or equal to today
            // and today is before or equal to its end. A week that starts or ends today therefore
            // counts as the current week.
            if ((dateFormat.parse(week.getStartTime()).before(date) || dateFormat.parse(week.getStartTime()).equals(date)) && (date.before(dateFormat.parse(week.getEndTime())) || date.equals(dateFormat.parse(week.getEndTime())))) {
                holder.textView.setText("本周");
                holder.textView.setTextColor(context.getResources().getColor(R.color.common_gb_green));
                holder.textView.setBackgroundResource(R.drawable.btn_green_white_5);
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.common_gb_black_text_66));
                holder.textView.setText(week.getWeekName());
                holder.textView.setBackgroundResource(R.drawable.btn_gray_white_5);
            }
        } catch (ParseException e) {
            // If parsing fails, the row keeps whatever text and colours it already had, which may
            // come from a recycled view.
            e.printStackTrace();
        }
        if (clickable) {
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after drawing still gets
                    // clicks. If none is set, the tap does nothing.
                    if (listener != null) {
                        clickedPosition = position;
                        listener.onWeekClick(week);
                    }
                }
            });
        }
        return convertView;
    }

    public void setOnWeekClickListener(OnWeekClickListener listener) {
        this.listener = listener;
    }

}
