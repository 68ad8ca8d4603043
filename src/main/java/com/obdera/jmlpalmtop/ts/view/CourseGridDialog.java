/*
 * Builds a date-picker dialog entirely in code. At construction it fixes a five-week run of days,
 * lays out a title, a weekday header and a seven-column grid, then asks GO_LESSON_DATES which of
 * those days have lessons. The grid draws at once with no marks and redraws when the reply fills
 * lessonDays. If the request fails or the reply cannot be read, no day is marked but choosing
 * still works.
 */
package com.obdera.jmlpalmtop.ts.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.request.CourseApi;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.golessons.util.HttpRequest;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 上课页的日期格子：从两周前的周一起五周的日子，有课（courseId 为空时任一门课）的日子标出，
 * 点一天把它（yyyy-MM-dd）交给 CourseGridListener 并关闭
 */
public class CourseGridDialog extends Dialog {

    public interface CourseGridListener {
        void onCourseSelected(String date);
    }

    /**
     * Five rows of seven. It fixes both the size of days and the end of the requested date range.
     */
    private static final int DAYS = 35;

    /**
     * Gives the yyyy-MM-dd keys used for the grid, for today and for matching the server's list.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final List<String> days = new ArrayList<String>();
    private final Set<String> lessonDays = new HashSet<String>();
    private final String today;
    private final DayAdapter adapter = new DayAdapter();

    public CourseGridDialog(Context context, String courseId, final CourseGridListener listener) {
        super(context);
        Calendar c = Calendar.getInstance();
        today = dayFormat.format(c.getTime());
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so (d + 5) % 7 is the number of days since
        // Monday: Monday gives 0, Wednesday 2, Sunday 6. Going back 14 more lands on the Monday
        // two weeks earlier; on a Wednesday that is 16 days back, which puts today in the third
        // row.
        c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7) - 14);
        for (int i = 0; i < DAYS; i++) {
            days.add(dayFormat.format(c.getTime()));
            c.add(Calendar.DATE, 1);
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = DensityUtil.dip2px(12);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText("选择日期（标色的日子有课）");
        title.setTextColor(Color.BLACK);
        root.addView(title);
        LinearLayout weekNames = new LinearLayout(context);
        for (String name : new String[]{"一", "二", "三", "四", "五", "六", "日"}) {
            TextView tv = new TextView(context);
            tv.setText(name);
            tv.setGravity(Gravity.CENTER);
            weekNames.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(weekNames);
        GridView grid = new GridView(context);
        // Because days starts on a Monday, each column lines up with its weekday label above.
        grid.setNumColumns(7);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes days directly, since the grid shows them in the same order.
                dismiss();
                listener.onCourseSelected(days.get(position));
            }
        });
        root.addView(grid);
        setContentView(root);
        loadLessonDays(courseId);
    }

    private void loadLessonDays(String courseId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", PageExtra.getUid());
        params.put("classID", PageExtra.getClassId());
        params.put("role", PageExtra.isTeacher() ? "1" : "0");
        params.put("courseID", courseId == null ? "" : courseId);
        params.put("startDate", days.get(0));
        params.put("endDate", days.get(DAYS - 1));
        HttpRequest.send(StringUtils.buildUrl(CourseApi.url("GO_LESSON_DATES"), params), new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A missing dateList gives null and adds nothing; parse errors are caught and
                    // keep any earlier marks.
                    JSONArray list = new JSONObject(response).optJSONArray("dateList");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        // Entries must be exact yyyy-MM-dd strings to match a grid day; other
                        // entries are stored but never shown.
                        lessonDays.add(list.optString(i));
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private class DayAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return days.size();
        }

        @Override
        public Object getItem(int position) {
            return days.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            String day = days.get(position);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, DensityUtil.dip2px(8), 0, DensityUtil.dip2px(8));
            // The characters from index 8 are the day of month, e.g. a date ending "-05" shows
            // "05".
            tv.setText(day.substring(8));
            tv.setTextColor(day.equals(today) ? Color.RED : Color.BLACK);
            // Unmarked days are reset to transparent because the view may be recycled from a
            // marked one; the text color is reset the same way.
            tv.setBackgroundColor(lessonDays.contains(day) ? Color.parseColor("#C8E6C9") : Color.TRANSPARENT);
            return tv;
        }
    }
}
