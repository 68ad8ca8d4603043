/*
 * A list adapter for the replay lessons. Each row is the platform's two-line item, showing the
 * courseware name and, below it, the presenting teacher.
 */
package com.obdera.jmlpalmtop.webcast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.jmlpalmtop.ts.bean.LessonListBean;

import java.util.List;

/**
 * 描述：我的直播（录播）列表：课件名和主讲老师
 */
public class BackWareAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Held by reference, so a caller that changes this list must call notifyDataSetChanged itself.
     */
    private final List<LessonListBean.LessonDetail> lessons;

    public BackWareAdapter(Context context, List<LessonListBean.LessonDetail> lessons) {
        this.inflater = LayoutInflater.from(context);
        this.lessons = lessons;
    }

    @Override
    public int getCount() {
        return lessons.size();
    }

    @Override
    public LessonListBean.LessonDetail getItem(int position) {
        return lessons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; both text lines are reset every time, so no old text stays
        // behind.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        LessonListBean.LessonDetail detail = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(detail.cwName);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText("主讲老师：" + detail.teacherName);
        return convertView;
    }
}
