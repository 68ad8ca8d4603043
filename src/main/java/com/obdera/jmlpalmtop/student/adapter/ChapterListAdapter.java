/*
 * List adapter over one chapter's point entries. Each row shows the point name and its question
 * count, with a suffix chosen by questionType; ErrorRecordAdapter uses it to build the rows of an
 * expanded chapter.
 */
package com.obdera.jmlpalmtop.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.student.bean.PointListEntity;

import java.util.List;

/**
 * 错题集一个章节下的小节（错题所在的作业）：名称与错题数
 */
public class ChapterListAdapter extends BaseAdapter {
    private Context context;
    private List<PointListEntity> pointList;
    /** questionType 0 错题，其他为收藏题 */
    private String questionType;

    public ChapterListAdapter(Context context, List<PointListEntity> pointList, String questionType) {
        this.context = context;
        this.pointList = pointList;
        this.questionType = questionType;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return pointList == null ? 0 : pointList.size();
    }

    @Override
    public Object getItem(int position) {
        return pointList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; a new row is inflated only when none is passed in.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_error_record_point, null);
        }
        // The count shows the raw errorNum text followed by the wrong-question suffix when
        // questionType is "0", and the favorite suffix otherwise.
        PointListEntity point = pointList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_point_name)).setText(point.getPointName());
        ((TextView) convertView.findViewById(R.id.tv_point_num)).setText(point.getErrorNum() + ("0".equals(questionType) ? "道错题" : "道收藏题"));
        return convertView;
    }
}
